/*
 * Parses gift JSON into NotificationGameGiftItem objects, one per giftId, kept in a static cache
 * that lasts as long as the class. compileItem gets the instance via getInstance, then fills gift
 * name, game id, game name, logo and description from any non-null keys. Keys that are missing
 * leave previous values in place.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotificationGameGiftItem
{
	/**
	 * Nothing in this class removes entries, so every distinct giftId seen stays referenced.
	 */
	private static Map<String, NotificationGameGiftItem> map = new HashMap<String, NotificationGameGiftItem>();
	
	String giftId;
	String giftName;
	String description;
	String gameId;
	String gameName;
	String gameLogo;
	
	/**
	 * Only giftId is set on a new item; the other fields stay null until compileItem or a setter
	 * fills them.
	 */
	public synchronized static NotificationGameGiftItem getInstance(String key)
	{
		NotificationGameGiftItem item = null;
		if (map.containsKey(key))
		{
			item = map.get(key);
		}
		else
		{
			item = new NotificationGameGiftItem();
			item.setGiftId(key);
			map.put(key, item);
		}
		
		return item;
	}
	
	public static NotificationGameGiftItem compileItem(JSONObject obj)
	{
		NotificationGameGiftItem item = null;
		try
		{
			if(!obj.isNull("giftId"))
			{
				String _id = obj.getString("giftId");
				// An empty giftId gives null rather than a cached item keyed by the empty string.
				if(_id == null || _id.equals(""))
				{
					return null;
				}
				item = NotificationGameGiftItem.getInstance(_id);
			}
			if(!obj.isNull("giftName"))
			{
				item.setGiftName(obj.getString("giftName"));
			}
			if(!obj.isNull("gameId"))
			{
				item.setGameId(obj.getString("gameId"));
			}
			if(!obj.isNull("gameName"))
			{
				item.setGameName(obj.getString("gameName"));
			}
			if(!obj.isNull("gameLogo"))
			{
				item.setGameLogo(obj.getString("gameLogo"));
			}
			if(!obj.isNull("description"))
			{
				item.setDescription(obj.getString("description"));
			}
		}
		catch (Exception e)
		{
			// A failed read is printed and not rethrown; fields after the failing key are not
			// updated.
			e.printStackTrace();
		}
		return item;
	}
	
	public String getGiftId()
	{
		return giftId;
	}
	public void setGiftId(String giftId)
	{
		this.giftId = giftId;
	}
	public String getGameLogo()
	{
		return gameLogo;
	}
	public void setGameLogo(String gameLogo)
	{
		this.gameLogo = gameLogo;
	}
	public String getDescription()
	{
		return description;
	}
	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getGameId()
	{
		return gameId;
	}

	public void setGameId(String gameId)
	{
		this.gameId = gameId;
	}

	public String getGiftName()
	{
		return giftName;
	}

	public void setGiftName(String giftName)
	{
		this.giftName = giftName;
	}

	public String getGameName()
	{
		return gameName;
	}

	public void setGameName(String gameName)
	{
		this.gameName = gameName;
	}
	
}
