/*
 * Mutable value object for an exchangeable item: price, stock counts, gold cost, images and a
 * purchase link, filled by the constructor and adjustable through setters.
 */
package com.sky.common.api.vo;

import java.util.List;

public class ExchangeGood{
	private String id;
	private String extendField;
	private String name;
	/**
	 * Held as a double although the constructor takes an int, so values built through it are
	 * whole, e.g. 12 becomes 12.0; only setReal_price can store a fraction.
	 */
	private double real_price; //真实价格
	/**
	 * totalCount and remainCount are independent ints; nothing here keeps remainCount at or below
	 * totalCount.
	 */
	private int totalCount;
	private int remainCount;
	private String description;
	private String user_limit;
	private String pic;
	/**
	 * userCostGolds and goldToGive are separate ints; goldToGive is not derived from the cost or
	 * the price.
	 */
	private int userCostGolds;
	private int goldToGive;
	private String buyUrl; //点击购买的url
	
	/**
	 * Kept apart from description; neither field is computed from the other.
	 */
	private String descriptionHtml;
	
	public void setGoldToGive(int goldToGive) {
		this.goldToGive = goldToGive;
	}

	public int getGoldToGive() {
		return goldToGive;
	}

	public String getDescriptionHtml() {
		return descriptionHtml;
	}

	public void setDescriptionHtml(String descriptionHtml) {
		this.descriptionHtml = descriptionHtml;
	}

	public String getBuyUrl() {
		return buyUrl;
	}

	public void setBuyUrl(String buyUrl) {
		this.buyUrl = buyUrl;
	}

	/**
	 * Sets every field except goldToGive and descriptionHtml, which stay 0 and null until their
	 * setters run.
	 */
	public ExchangeGood(String id, String extendField, List goods, String name, int real_price, int totalCount,
			int remainCount, String description, String user_limit, String pic, int userCostGolds, String buyUrl) {
		super();
		this.id = id;
		this.extendField = extendField;
		this.name = name;
		this.real_price = real_price;
		this.totalCount = totalCount;
		this.remainCount = remainCount;
		this.description = description;
		this.user_limit = user_limit;
		this.pic = pic;
		this.userCostGolds = userCostGolds;
		this.buyUrl = buyUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getExtendField() {
		return extendField;
	}

	public void setExtendField(String extendField) {
		this.extendField = extendField;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getReal_price() {
		return real_price;
	}

	public void setReal_price(double real_price) {
		this.real_price = real_price;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUser_limit() {
		return user_limit;
	}

	public void setUser_limit(String user_limit) {
		this.user_limit = user_limit;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getUserCostGolds() {
		return userCostGolds;
	}

	public void setUserCostGolds(int userCostGolds) {
		this.userCostGolds = userCostGolds;
	}
	
}
