/*
 * Base for paged requests: page number and size go to PaginParams, and each subclass must supply
 * its own path.
 */
package com.sky.common.api;

import com.sky.common.PaginParams;

public abstract class BaseListRequest extends PaginParams implements GetURL{

	public BaseListRequest(Integer pageNo, Integer pageSize) {
		super(pageNo, pageSize);
	}

	@Override
	public abstract String getURL();

}
