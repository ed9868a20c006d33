/*
 * Parses task JSON into NewHandTaskItem objects cached by taskId, so repeated parses of one task
 * update a single shared instance. compileItem gets the instance via getInstance and copies
 * taskName, score and isFinish when present. getItemFromCache looks up without creating.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewHandTaskItem {
	/**
	 * Holds one entry per taskId for the life of the class, guarded by the synchronized static
	 * methods.
	 */
	private static Map<String, NewHandTaskItem> map = new HashMap<String, NewHandTaskItem>();
	
	String taskId;
	String taskName;
	/**
	 * score and isFinish are kept as the raw strings from JSON; nothing here converts them.
	 */
	String score;
	String isFinish;
	
	public synchronized static NewHandTaskItem getInstance(String key)
	{
		NewHandTaskItem item = null;
		if (map.containsKey(key))
		{
			item = map.get(key);
		}
		else
		{
			item = new NewHandTaskItem();
			item.setTaskId(key);
			map.put(key, item);
		}
		
		return item;
	}
	
	/**
	 * Returns null for an unknown key instead of creating an entry.
	 */
	public synchronized static NewHandTaskItem getItemFromCache(String key)
	{
		NewHandTaskItem item = null;
		if (map.containsKey(key))
		{
			item = map.get(key);
		}
		
		return item;
	}
	
	public static NewHandTaskItem compileItem(JSONObject obj)
	{
		NewHandTaskItem item = null;
		try
		{
			if(!obj.isNull("taskId"))
			{
				String _id = obj.getString("taskId");
				// An empty taskId returns null before any cache entry is made.
				if(_id == null || _id.equals(""))
				{
					return null;
				}
				item = NewHandTaskItem.getInstance(_id);
			}
			if(!obj.isNull("taskName"))
			{
				item.setTaskName(obj.getString("taskName"));
			}
			if(!obj.isNull("score"))
			{
				item.setScore(obj.getString("score"));
			}
			if(!obj.isNull("isFinish"))
			{
				item.setIsFinish(obj.getString("isFinish"));
			}
		}
		catch (Exception e)
		{
		}
		
		// Exceptions are swallowed without output, so the caller gets the item as filled so far,
		// with no sign that a read failed.
		return item;
	}

	public String getTaskId()
	{
		return taskId;
	}

	public void setTaskId(String taskId)
	{
		this.taskId = taskId;
	}

	public String getTaskName()
	{
		return taskName;
	}

	public void setTaskName(String taskName)
	{
		this.taskName = taskName;
	}

	public String getScore()
	{
		return score;
	}

	public void setScore(String score)
	{
		this.score = score;
	}

	public String getIsFinish()
	{
		return isFinish;
	}

	public void setIsFinish(String isFinish)
	{
		this.isFinish = isFinish;
	}
}
