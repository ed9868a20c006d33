/*
 * Caches one module object per id and fills its icon and name from JSON through compileItem.
 * Because getInstance hands back the same object for a given id, a later parse updates what
 * earlier callers hold. getItemFromCache reads without creating. The constructor is not private,
 * so objects made with new stay outside the cache.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HomeModuleItem implements Comparable {

	private static Map<String, HomeModuleItem> map = new HashMap<String, HomeModuleItem>();
	private String id;
	private String icon;
	private String name;

	public static synchronized HomeModuleItem getInstance(String id) {
		HomeModuleItem item;
		if (map.containsKey(id))
			item = map.get(id);
		else {
			item = new HomeModuleItem();
			item.setId(id);
			map.put(id, item);
		}

		return item;
	}

	public static synchronized HomeModuleItem getItemFromCache(String id) {
		HomeModuleItem item = null;
		if (map.containsKey(id)) {
			item = map.get(id);
		}
		return item;
	}

	/**
	 * Returns null for an empty id, and also when the id key is absent or null. Absent or null
	 * icon and name keys keep the earlier values.
	 */
	public static HomeModuleItem compileItem(JSONObject obj) {
		HomeModuleItem item = null;
		try {
			if (!(obj.isNull("id"))) {
				String id = obj.getString("id");
				if ((id == null) || (id.equals(""))) {
					return null;
				}
				item = getInstance(id);
			}
			if (!(obj.isNull("icon"))) {
				String friendStatus = obj.getString("icon");
				item.setIcon(friendStatus);
			}
			if (!(obj.isNull("name"))) {
				String friendStatus = obj.getString("name");
				item.setName(friendStatus);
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
		if ((another instanceof HomeModuleItem) && (another != null)) {
			HomeModuleItem homeModuleItem = (HomeModuleItem) another;
			return getId().compareTo(homeModuleItem.getId());
		}
		return -1;
	}
}
