/*
 * Pairs a single GameStrategy result with an int banner type, using plain getters and setters.
 */
package com.sky.mopovip.response.pojo;

public class GameStrategyResult {

	private GameStrategy results;
	private int bannerType;
	
	public GameStrategy getResults() {
		return results;
	}
	public void setResults(GameStrategy results) {
		this.results = results;
	}
	public int getBannerType() {
		return bannerType;
	}
	public void setBannerType(int bannerType) {
		this.bannerType = bannerType;
	}
	
	
}
