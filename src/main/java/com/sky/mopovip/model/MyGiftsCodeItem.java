/*
 * Turns JSON objects describing a gift code into MyGiftsCodeItem objects held in one shared cache
 * keyed by id, so every parse of the same id updates and returns the same instance. compileItem
 * looks up or creates the instance through getInstance, then copies each present, non-null field
 * onto it. getItemFromCache reads without creating, and compareTo orders items by id.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyGiftsCodeItem implements Comparable
{
	/**
	 * Nothing in this class removes entries, so each distinct id stays cached. All access goes
	 * through the synchronized static methods.
	 */
	private static Map<String, MyGiftsCodeItem> map = new HashMap<String, MyGiftsCodeItem>();
	
	private String id;
	private String description;
	private String giftType;
	private String gameName;
	private String gameGiftName;
	private String createTime;
	private String code;
	
	/**
	 * Returns the cached item for key, creating one with only its id set on the first call. Both
	 * paths hold the class lock, so two threads asking for a new key get the same object.
	 */
	public synchronized static MyGiftsCodeItem getInstance(String key)
	{
		MyGiftsCodeItem item = null;
		if (map.containsKey(key))
		{
			item = map.get(key);
		}
		else
		{
			item = new MyGiftsCodeItem();
			item.setId(key);
			map.put(key, item);
		}
		
		return item;
	}
	
	/**
	 * Unlike getInstance, this never creates an entry: an unknown key yields null.
	 */
	public synchronized static MyGiftsCodeItem getItemFromCache(String key)
	{
		MyGiftsCodeItem item = null;
		if (map.containsKey(key))
		{
			item = map.get(key);
		}
		
		return item;
	}
	
	public static MyGiftsCodeItem compileItem(JSONObject obj)
	{
		MyGiftsCodeItem item = null;
		try
		{
			if(!obj.isNull("id"))
			{
				String _id = obj.getString("id");
				// An empty id string gives null and touches no cache entry.
				if(_id == null || _id.equals(""))
				{
					return null;
				}
				item = MyGiftsCodeItem.getInstance(_id);
			}
			// Fields that are missing or JSON null in obj keep whatever value the cached item
			// already had from an earlier parse.
			if(!obj.isNull("description"))
			{
				item.setDescription(obj.getString("description"));
			}
			if(!obj.isNull("giftType"))
			{
				item.setGiftType(obj.getString("giftType"));
			}
			if(!obj.isNull("gameName"))
			{
				item.setGameName(obj.getString("gameName"));
			}
			if(!obj.isNull("gameGiftName"))
			{
				item.setGameGiftName(obj.getString("gameGiftName"));
			}
			if(!obj.isNull("createTime"))
			{
				item.setCreateTime(obj.getString("createTime"));
			}
			if(!obj.isNull("code"))
			{
				item.setCode(obj.getString("code"));
			}
		}
		catch (Exception e)
		{
			// A failing read is only printed; the item is returned with the fields set before the
			// failure.
			e.printStackTrace();
		}
		return item;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getGiftType()
	{
		return giftType;
	}

	public void setGiftType(String giftType)
	{
		this.giftType = giftType;
	}

	public String getGameName()
	{
		return gameName;
	}

	public void setGameName(String gameName)
	{
		this.gameName = gameName;
	}

	public String getGameGiftName()
	{
		return gameGiftName;
	}

	public void setGameGiftName(String gameGiftName)
	{
		this.gameGiftName = gameGiftName;
	}

	public String getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}
	
	@Override
	public int compareTo(Object another)
	{
		// Any argument that is not a MyGiftsCodeItem, including null, gives -1.
		int ret = -1;
		
		do
		{
			if(!(another instanceof MyGiftsCodeItem))
			{
				break;
			}
			
			MyGiftsCodeItem target = (MyGiftsCodeItem)another;
			if(target == null)
			{
				break;
			}
			
			// Ids compare as strings, not numbers: "10" sorts before "9" because '1' < '9'.
			ret = getId().compareTo(target.getId());
			
		} while (false);
		
		return ret;
	}
}
