/*
 * Mutable holder for a snatch's display details: id, winner, cover image, item name, lottery time
 * and a list of banners, each with a getter and setter.
 */
package com.sky.common.api.vo;

import java.util.List;

public class SnatchDetail {

	private int snatch_id;
	private String snatch_winner;
	private String img_small;
	/**
	 * Package-private, unlike the other fields, so code in this package can reach the list without
	 * the accessors; the getter returns the same list object.
	 */
	List<Banner> banners;
	private String snatch_good_name;
	private String lottery_time;
	public List<Banner> getBanners() {
		return banners;
	}
	public void setBanners(List<Banner> banners) {
		this.banners = banners;
	}
	public int getSnatch_id() {
		return snatch_id;
	}
	public void setSnatch_id(int snatch_id) {
		this.snatch_id = snatch_id;
	}
	public String getImg_small() {
		return img_small;
	}
	public void setImg_small(String img_small) {
		this.img_small = img_small;
	}
	public String getSnatch_good_name() {
		return snatch_good_name;
	}
	public void setSnatch_good_name(String snatch_good_name) {
		this.snatch_good_name = snatch_good_name;
	}
	public String getSnatch_winner() {
		return snatch_winner;
	}
	public void setSnatch_winner(String snatch_winner) {
		this.snatch_winner = snatch_winner;
	}
	public String getLottery_time() {
		return lottery_time;
	}
	public void setLottery_time(String lottery_time) {
		this.lottery_time = lottery_time;
	}
}
