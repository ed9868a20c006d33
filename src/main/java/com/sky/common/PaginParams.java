package com.sky.common;

/**
 * 分页参数<br>
 * pageNo and pageSize are posted with the request (ParamField). hasMore is local paging state:
 * it starts true, PaginTask sets it from the size of each page, and the lists stop loading more
 * once it is false. T names the element type of the list being paged; nothing here uses it.
 */
public class PaginParams<T> {

	@ParamField
	public Integer pageNo;

	@ParamField
	public Integer pageSize;

	private boolean hasMore = true;

	public PaginParams(Integer pageNo, Integer pageSize) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
}
