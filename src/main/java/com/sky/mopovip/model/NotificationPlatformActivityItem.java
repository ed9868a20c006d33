package com.sky.mopovip.model;

import org.json.JSONObject;

/**
 * A platform activity pushed by the system (push type 22): the activity theme's id, title and logo.
 * compileItem always returns an object; callers check getActivityId() and getTitle() for null.
 */
public class NotificationPlatformActivityItem
{
	String activityId;
	String title;
	String logoPic;

	public static NotificationPlatformActivityItem compileItem(JSONObject obj)
	{
		NotificationPlatformActivityItem item = new NotificationPlatformActivityItem();
		try
		{
			if(!obj.isNull("activityId"))
			{
				item.activityId = obj.getString("activityId");
			}
			if(!obj.isNull("title"))
			{
				item.title = obj.getString("title");
			}
			if(!obj.isNull("logoPic"))
			{
				item.logoPic = obj.getString("logoPic");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return item;
	}

	public String getActivityId()
	{
		return activityId;
	}

	public String getTitle()
	{
		return title;
	}

	public String getLogoPic()
	{
		return logoPic;
	}
}
