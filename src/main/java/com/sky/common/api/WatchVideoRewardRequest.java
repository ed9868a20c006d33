/*
 * Request reporting a gold amount to plat/watch/complete; it has the same single int field as
 * SlotRequest.
 */
package com.sky.common.api;

import com.sky.common.ParamField;

public class WatchVideoRewardRequest implements GetURL{

	@ParamField public int gold;

	public WatchVideoRewardRequest( int gold) {
		super();
		this.gold = gold;
	}

	@Override
	public String getURL() {
		return "plat/watch/complete";
	}
	
}
