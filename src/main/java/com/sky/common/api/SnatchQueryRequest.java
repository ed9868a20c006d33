/*
 * Paged query for snatch info by user, snatch id and type, sent to mall/snatch/loadInfo.
 */
package com.sky.common.api;

import com.sky.common.ParamField;

public class SnatchQueryRequest extends BaseListRequest {

	/**
	 * Package-private fields, so code outside this package can set them only through the
	 * constructor.
	 */
	@ParamField String snatch_user_id;

	@ParamField String snatch_id;

	@ParamField String snatch_type;

	public SnatchQueryRequest(Integer pageNo, Integer pageSize, String snatch_user_id, String snatch_id,String snatch_type) {
		super(pageNo, pageSize);
		this.snatch_user_id = snatch_user_id;
		this.snatch_id = snatch_id;
		this.snatch_type = snatch_type;
	}

	@Override
	public String getURL() {
		return "mall/snatch/loadInfo";
	}

}
