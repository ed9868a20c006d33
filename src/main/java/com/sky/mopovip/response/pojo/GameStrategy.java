package com.sky.mopovip.response.pojo;

/**
 * One strategy (guide) of a game. Its id opens the strategy detail page.
 */
public class GameStrategy {

	private String strategyId;
	private String title;

	public String getStrategyId() {
		return strategyId;
	}

	public String getTitle() {
		return title;
	}
}
