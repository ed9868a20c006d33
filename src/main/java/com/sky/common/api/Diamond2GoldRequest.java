/*
 * Request pairing a user id with a gold amount for the diamond/diamond2gold path; both fields are
 * public and marked @ParamField.
 */
package com.sky.common.api;

import com.sky.common.ParamField;

public class Diamond2GoldRequest implements GetURL{

	
	@ParamField public int gold;
	@ParamField public String user_id;
	
	public Diamond2GoldRequest(int gold, String user_id) {
		super();
		this.gold = gold;
		this.user_id = user_id;
	}

	@Override
	public String getURL() {
		return "diamond/diamond2gold";
	}
}
