/*
 * Request pairing a user id with an integer rmb amount for the diamond/diamond2cash path, both set
 * by the constructor.
 */
package com.sky.common.api;

import com.sky.common.ParamField;

public class DiamondWithdrawRequest implements GetURL{
	
	@ParamField public int rmb;
	@ParamField public String user_id;
	
	public DiamondWithdrawRequest(int rmb, String user_id) {
		super();
		this.rmb = rmb;
		this.user_id = user_id;
	}

	@Override
	public String getURL() {
		return "diamond/diamond2cash";
	}

}
