/*
 * Serializable holder of a user id, game id, picture and game name, filled once by the constructor
 * and read through public fields.
 */
package com.sky.mopovip.model;

import java.io.Serializable;

public class GameInfo implements Serializable{
	private static final long serialVersionUID=1L;
	public String mUserId;
	public String mGameId;
	public String mGamePic;
	public String mGameName;

	public GameInfo(String userId,String gameId,String gamePic, String gameName){
		mUserId=userId;
		mGameId=gameId;
		mGamePic=gamePic;
		mGameName=gameName;
	}
}
