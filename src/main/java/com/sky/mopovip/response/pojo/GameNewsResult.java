/*
 * Pairs a single GameNew result with an int banner type, using plain getters and setters.
 */
package com.sky.mopovip.response.pojo;

public class GameNewsResult {

	private GameNew results;
	private int bannerType;
	
	public GameNew getResults() {
		return results;
	}
	public void setResults(GameNew results) {
		this.results = results;
	}
	public int getBannerType() {
		return bannerType;
	}
	public void setBannerType(int bannerType) {
		this.bannerType = bannerType;
	}
	
	
}
