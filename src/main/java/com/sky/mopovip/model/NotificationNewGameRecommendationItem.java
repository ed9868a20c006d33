package com.sky.mopovip.model;

import org.json.JSONObject;

/**
 * A new-game recommendation pushed by the system (push type 21): the game's id, name and logo and
 * the recommendation title. compileItem always returns an object; callers check getGameId() for
 * null.
 */
public class NotificationNewGameRecommendationItem
{
	String gameId;
	String name;
	String gameLogo;
	String title;

	public static NotificationNewGameRecommendationItem compileItem(JSONObject obj)
	{
		NotificationNewGameRecommendationItem item = new NotificationNewGameRecommendationItem();
		try
		{
			if(!obj.isNull("gameId"))
			{
				item.gameId = obj.getString("gameId");
			}
			if(!obj.isNull("name"))
			{
				item.name = obj.getString("name");
			}
			if(!obj.isNull("gameLogo"))
			{
				item.gameLogo = obj.getString("gameLogo");
			}
			if(!obj.isNull("title"))
			{
				item.title = obj.getString("title");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return item;
	}

	public String getGameId()
	{
		return gameId;
	}

	public String getName()
	{
		return name;
	}

	public String getGameLogo()
	{
		return gameLogo;
	}

	public String getTitle()
	{
		return title;
	}
}
