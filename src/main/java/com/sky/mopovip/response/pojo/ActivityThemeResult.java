/*
 * Holds one ActivityTheme result together with an int banner type, each set and read through plain
 * getters and setters.
 */
package com.sky.mopovip.response.pojo;

public class ActivityThemeResult {

	private ActivityTheme results;
	private int bannerType;
	
	public ActivityTheme getResults() {
		return results;
	}
	public void setResults(ActivityTheme results) {
		this.results = results;
	}
	public int getBannerType() {
		return bannerType;
	}
	public void setBannerType(int bannerType) {
		this.bannerType = bannerType;
	}
	
	
}
