package com.sky.mopovip.response.pojo;

/**
 * A game's discount account offer (福利号). isGet is 1 once the user has claimed one. remainCount
 * of totalCount are still free.
 */
public class GameDiscount {

	private String accountId;
	private String name;
	private String discountDesc;
	private int totalCount;
	private int remainCount;
	private int isGet;

	public String getAccountId() {
		return accountId;
	}

	public String getName() {
		return name;
	}

	public String getDiscountDesc() {
		return discountDesc;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getRemainCount() {
		return remainCount;
	}

	public int getIsGet() {
		return isGet;
	}
}
