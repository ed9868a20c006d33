/*
 * Builds a message thread from JSON: a cached OnlineLeaveMsgItem per pid, holding status, reply
 * count and a list of OnlineLeaveMsgReplyItem parsed from the items array. Instances come only
 * from getInstance because the constructor is private. compileItem updates the cached instance in
 * place.
 */
package com.sky.mopovip.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 留言
 */
public class OnlineLeaveMsgItem implements Comparable
{
	/**
	 * Holds one thread per pid, shared by every parse of that pid.
	 */
	private static Map<String, OnlineLeaveMsgItem> map = new HashMap<String, OnlineLeaveMsgItem>();
	
	/** 主留言id  */
	private String pid;
	
	// 主留言状态
	private String status;
	// 回复个数
	private String replyCount;
	
	/**
	 * Starts empty and is replaced wholesale by setItems, so a parse without items keeps the
	 * previous list.
	 */
	private ArrayList<OnlineLeaveMsgReplyItem> items = new ArrayList<OnlineLeaveMsgReplyItem>();

	public static synchronized OnlineLeaveMsgItem getInstance(String key)
	{
		OnlineLeaveMsgItem item = null;
		if (map.containsKey(key))
		{
			item = map.get(key);
		}
		else
		{
			item = new OnlineLeaveMsgItem();
			item.setPid(key);
			map.put(key, item);
		}
		
		return item;
	}
	
	public static OnlineLeaveMsgItem compileItem(JSONObject obj)
	{
		OnlineLeaveMsgItem item = null;
		try
		{
			if(!obj.isNull("pid"))
			{
				String _pid = obj.getString("pid");
				if(_pid == null || _pid.equals(""))
				{
					return null;
				}
				item = OnlineLeaveMsgItem.getInstance(_pid);
			}
			if(!obj.isNull("status"))
			{
				item.setStatus(obj.getString("status"));
			}
			if(!obj.isNull("replyCount"))
			{
				item.setReplyCount(obj.getString("replyCount"));
			}
			if(!obj.isNull("items"))
			{
				JSONArray arr = obj.getJSONArray("items");
				if(arr != null)
				{
					ArrayList<OnlineLeaveMsgReplyItem> replies = new ArrayList<OnlineLeaveMsgReplyItem>();
					for(int i = 0; i < arr.length(); i ++)
					{
						JSONObject jsonObj = arr.getJSONObject(i);
						// The reply parser returns an object for every element, so replies grows
						// by one per array entry.
						OnlineLeaveMsgReplyItem reply = OnlineLeaveMsgReplyItem.compileItem(jsonObj);
						if(reply != null)
						{
							replies.add(reply);
						}
					}
					
					// 一个有用的回复都没有, 就认为没有数据
					if(replies.size() == 0)
					{
						// With an empty items array this returns null, even though getInstance has
						// already cached the item and status and replyCount may have been set on
						// it.
						return null;
					}
					
					item.setItems(replies);
				}
			}
		}
		catch (Exception e)
		{
			// The error is only printed; the item is returned as filled before the failure.
			e.printStackTrace();
		}
		return item;
	}
	
	private OnlineLeaveMsgItem(){}

	public String getPid()
	{
		return pid;
	}

	public void setPid(String pid)
	{
		this.pid = pid;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getReplyCount()
	{
		return replyCount;
	}

	public void setReplyCount(String replyCount)
	{
		this.replyCount = replyCount;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller affect the cached thread.
	 */
	public ArrayList<OnlineLeaveMsgReplyItem> getItems()
	{
		return items;
	}

	public void setItems(ArrayList<OnlineLeaveMsgReplyItem> items)
	{
		this.items = items;
	}

	@Override
	public int compareTo(Object another)
	{
		int ret = -1;
		
		do
		{
			if(!(another instanceof OnlineLeaveMsgItem))
			{
				break;
			}
			
			OnlineLeaveMsgItem target = (OnlineLeaveMsgItem)another;
			if(target == null)
			{
				break;
			}
			
			// Orders threads by pid, compared as strings.
			ret = getPid().compareTo(target.getPid());
			
		} while (false);
		
		return ret;
	}
}
