/*
 * Request to join a snatch, naming the user, the snatch and a bet count, for mall/snatch/joinNow.
 */
package com.sky.common.api;

import com.sky.common.ParamField;

public class SeizeRequest implements GetURL {

	@ParamField public String snatch_user_id;

	@ParamField public String snatch_id;

	/**
	 * Held as a String, so no numeric check happens here.
	 */
	@ParamField public String bet_count;

	public SeizeRequest(String snatch_user_id, String snatch_id, String bet_count) {
		super();
		this.snatch_user_id = snatch_user_id;
		this.snatch_id = snatch_id;
		this.bet_count = bet_count;
	}

	@Override
	public String getURL() {
		return "mall/snatch/joinNow";
	}

}
