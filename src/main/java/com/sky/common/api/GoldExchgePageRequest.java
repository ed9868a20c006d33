/*
 * Paged request scoped to one user id, addressed to plat/shopcenter/qqGoldExchgePage; paging
 * values pass through to PaginParams.
 */
package com.sky.common.api;

import com.sky.common.ParamField;

public class GoldExchgePageRequest extends BaseListRequest {
	
	
	@ParamField public String user_id;
			
	
	public GoldExchgePageRequest(Integer pageNo, Integer pageSize,String user_id) {
		super(pageNo, pageSize);
		this.user_id = user_id;
	}

	@Override
	public String getURL() {
		return "plat/shopcenter/qqGoldExchgePage";
	}

}
