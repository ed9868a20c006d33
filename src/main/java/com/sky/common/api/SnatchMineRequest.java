/*
 * Paged request listing one user's snatches via mall/snatch/mySnatchs; the user is the only extra
 * field.
 */
package com.sky.common.api;

import com.sky.common.ParamField;

public class SnatchMineRequest extends BaseListRequest{

	@ParamField public String snatch_user_id;
	

	public SnatchMineRequest(Integer pageNo, Integer pageSize,String snatch_user_id) {
		super(pageNo, pageSize);
		this.snatch_user_id = snatch_user_id;
	}

	@Override
	public String getURL() {
		return "mall/snatch/mySnatchs";
	}

}
