package com.sky.mopovip.response.pojo;

import java.util.List;

/**
 * One page of a game's gifts with its paging numbers and bannerType. The numbers are 0 and results
 * is null when absent.
 */
public class GameGiftResult {

	private List<GameGift> results;
	private int bannerType;
	private int pageNo;
	private int pageSize;
	private int totalRecord;
	private int totalPage;

	public List<GameGift> getResults() {
		return results;
	}

	public int getBannerType() {
		return bannerType;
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
