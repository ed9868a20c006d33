package com.sky.mopovip.response.pojo;

/**
 * One news item of a game. Its id opens the news detail page.
 */
public class GameNew {

	private String gameNewsId;
	private String title;

	public String getGameNewsId() {
		return gameNewsId;
	}

	public String getTitle() {
		return title;
	}
}
