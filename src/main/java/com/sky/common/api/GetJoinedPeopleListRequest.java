/*
 * Paged request for the participants of one snatch, keyed by user id and snatch id.
 */
package com.sky.common.api;

import com.sky.common.ParamField;

public class GetJoinedPeopleListRequest extends BaseListRequest {

	/**
	 * Package-private, so only code in this package can reach these fields directly.
	 */
	@ParamField String snatch_user_id;

	@ParamField String snatch_id;

	public GetJoinedPeopleListRequest(Integer pageNo, Integer pageSize, String snatch_user_id, String snatch_id) {
		super(pageNo, pageSize);
		this.snatch_user_id = snatch_user_id;
		this.snatch_id = snatch_id;
	}

	@Override
	public String getURL() {
		return "mall/snatch/userJoins";
	}

}
