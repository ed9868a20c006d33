package com.sky.mopovip.response.pojo;

import java.util.List;

/**
 * One page of games with its paging numbers. The numbers are 0 and results is null when absent.
 */
public class GameClassfyResult {

	private List<GameItem> results;
	private int pageNo;
	private int pageSize;
	private int totalRecord;
	private int totalPage;

	public List<GameItem> getResults() {
		return results;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalRecord() {
		return totalRecord;
	}

	public int getTotalPage() {
		return totalPage;
	}
}
