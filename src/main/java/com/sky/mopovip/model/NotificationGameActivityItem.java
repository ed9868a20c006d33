/*
 * Turns game-activity JSON into NotificationGameActivityItem objects cached by themeId in a map
 * private to this class. compileItem fetches or creates the instance via getInstance. It
 * overwrites gameId, gameLogo, title and content only where obj has a non-null value, so absent
 * keys keep values from earlier parses.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotificationGameActivityItem
{
	/**
	 * Keyed by themeId. A theme parsed both here and as a classic subject yields two unrelated
	 * objects.
	 */
	private static Map<String, NotificationGameActivityItem> map = new HashMap<String, NotificationGameActivityItem>();
	String themeId;
	String gameId;
	String gameLogo;
	String title;
	String content;
	
	/**
	 * Synchronized, so concurrent first calls for one key cannot create two items.
	 */
	public synchronized static NotificationGameActivityItem getInstance(String key)
	{
		NotificationGameActivityItem item = null;
		if (map.containsKey(key))
		{
			item = map.get(key);
		}
		else
		{
			item = new NotificationGameActivityItem();
			item.setThemeId(key);
			map.put(key, item);
		}
		
		return item;
	}
	
	public static NotificationGameActivityItem compileItem(JSONObject obj)
	{
		NotificationGameActivityItem item = null;
		try
		{
			if(!obj.isNull("themeId"))
			{
				String _id = obj.getString("themeId");
				// An empty themeId ends parsing with null.
				if(_id == null || _id.equals(""))
				{
					return null;
				}
				item = NotificationGameActivityItem.getInstance(_id);
			}
			if(!obj.isNull("gameId"))
			{
				item.setGameId(obj.getString("gameId"));
			}
			if(!obj.isNull("gameLogo"))
			{
				item.setGameLogo(obj.getString("gameLogo"));
			}
			if(!obj.isNull("title"))
			{
				item.setTitle(obj.getString("title"));
			}
			if(!obj.isNull("content"))
			{
				item.setContent(obj.getString("content"));
			}
		}
		catch (Exception e)
		{
			// The error is only printed; the caller still receives the item with the fields set
			// before the error.
			e.printStackTrace();
		}
		return item;
	}

	public String getThemeId()
	{
		return themeId;
	}

	public void setThemeId(String themeId)
	{
		this.themeId = themeId;
	}

	public String getGameLogo()
	{
		return gameLogo;
	}

	public void setGameLogo(String gameLogo)
	{
		this.gameLogo = gameLogo;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getGameId()
	{
		return gameId;
	}

	public void setGameId(String gameId)
	{
		this.gameId = gameId;
	}
	
	
}
