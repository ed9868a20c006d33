/*
 * Paged request for winner history, narrowed by a public snatch_user_id field, sent to
 * mall/snatch/winnerhistory.
 */
package com.sky.common.api;

import com.sky.common.ParamField;

public class WinnerHistoryQueryRequest extends BaseListRequest {

	@ParamField public String snatch_user_id;

	public WinnerHistoryQueryRequest(Integer pageNo, Integer pageSize,String snatch_user_id) {
		super(pageNo, pageSize);
		this.snatch_user_id = snatch_user_id;
	}

	@Override
	public String getURL() {
		return "mall/snatch/winnerhistory";
	}

}
