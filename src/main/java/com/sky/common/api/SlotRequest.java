/*
 * Request carrying only a gold amount, for the rocker/rock path.
 */
package com.sky.common.api;

import com.sky.common.ParamField;

public class SlotRequest implements GetURL{

	@ParamField public int gold;

	public SlotRequest( int gold) {
		super();
		this.gold = gold;
	}

	@Override
	public String getURL() {
		return "rocker/rock";
	}
	
}
