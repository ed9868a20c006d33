/*
 * Caches one category object per id and fills its icon and name from JSON through compileItem.
 * Repeated parses of the same id update the shared instance. getItemFromCache reads the cache
 * without creating entries.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameTypeItem implements Comparable {

	private static Map<String, GameTypeItem> map = new HashMap<String, GameTypeItem>();
	private String id;
	private String icon;
	private String name;

	public static synchronized GameTypeItem getInstance(String id) {
		GameTypeItem item;
		if (map.containsKey(id))
			item = map.get(id);
		else {
			item = new GameTypeItem();
			item.setId(id);
			map.put(id, item);
		}

		return item;
	}

	public static synchronized GameTypeItem getItemFromCache(String id) {
		GameTypeItem item = null;
		if (map.containsKey(id)) {
			item = map.get(id);
		}
		return item;
	}

	/**
	 * Returns null for an empty id, and also when the id key is absent or null. Keys that are
	 * absent or null leave the cached values untouched.
	 */
	public static GameTypeItem compileItem(JSONObject obj) {
		GameTypeItem item = null;
		try {
			if (!(obj.isNull("id"))) {
				String id = obj.getString("id");
				if ((id == null) || (id.equals(""))) {
					return null;
				}
				item = getInstance(id);
			}
			if (!(obj.isNull("icon"))) {
				item.setIcon(obj.getString("icon"));
			}
			if (!(obj.isNull("name"))) {
				item.setName(obj.getString("name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return this.icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Compares ids as strings, so "10" precedes "9"; any other argument gives -1.
	 */
	public int compareTo(Object another) {
		if ((another instanceof GameTypeItem) && (another != null)) {
			GameTypeItem gameType = (GameTypeItem) another;
			return getId().compareTo(gameType.getId());
		}
		return -1;
	}
}
