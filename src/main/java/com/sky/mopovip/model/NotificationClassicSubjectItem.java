/*
 * Builds NotificationClassicSubjectItem objects from JSON and caches them by themeId, so each
 * theme maps to one shared instance that later parses update in place. compileItem resolves the
 * instance through getInstance, then copies blockPic, headPic and title when present.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotificationClassicSubjectItem
{
	/**
	 * This cache is separate from the one in NotificationGameActivityItem, so the same themeId
	 * there gives a different object.
	 */
	private static Map<String, NotificationClassicSubjectItem> map = new HashMap<String,NotificationClassicSubjectItem>();
	String themeId;
	String blockPic;
	String headPic;
	String title;

	/**
	 * Creates and stores an item with only themeId set on first use; later calls with the same key
	 * return that object.
	 */
	public synchronized static NotificationClassicSubjectItem getInstance(String key)
	{
		NotificationClassicSubjectItem item = null;
		if (map.containsKey(key))
		{
			item = map.get(key);
		}
		else
		{
			item = new NotificationClassicSubjectItem();
			item.setThemeId(key);
			map.put(key, item);
		}
		
		return item;
	}
	
	public static NotificationClassicSubjectItem compileItem(JSONObject obj)
	{
		NotificationClassicSubjectItem item = null;
		try
		{
			if(!obj.isNull("themeId"))
			{
				String _id = obj.getString("themeId");
				// An empty themeId returns null and leaves the cache unchanged.
				if(_id == null || _id.equals(""))
				{
					return null;
				}
				item = NotificationClassicSubjectItem.getInstance(_id);
			}
			if(!obj.isNull("blockPic"))
			{
				item.setBlockPic(obj.getString("blockPic"));
			}
			if(!obj.isNull("headPic"))
			{
				item.setHeadPic(obj.getString("headPic"));
			}
			if(!obj.isNull("title"))
			{
				item.setTitle(obj.getString("title"));
			}
		}
		catch (Exception e)
		{
			// Errors are printed, and the partly filled item is still returned.
			e.printStackTrace();
		}
		return item;
	}
	
	public String getBlockPic()
	{
		return blockPic;
	}

	public void setBlockPic(String blockPic)
	{
		this.blockPic = blockPic;
	}

	public String getHeadPic()
	{
		return headPic;
	}

	public void setHeadPic(String headPic)
	{
		this.headPic = headPic;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getThemeId()
	{
		return themeId;
	}

	public void setThemeId(String themeId)
	{
		this.themeId = themeId;
	}

}
