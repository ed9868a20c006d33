package com.sky.mopovip.response.pojo;

/**
 * The game on the home page's start card. status 1 means it is the game the user played last and
 * is installed; otherwise it is the most popular one, recommended for download. startCount is the
 * number of installed games.
 */
public class StartGame {

	private String gameId;
	private String gameName;
	private String gamePic;
	private String packName;
	private int giftCount;
	private int startCount;
	private int status;

	public String getGameId() {
		return gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public String getGamePic() {
		return gamePic;
	}

	public String getPackName() {
		return packName;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public int getStartCount() {
		return startCount;
	}

	public int getStatus() {
		return status;
	}
}
