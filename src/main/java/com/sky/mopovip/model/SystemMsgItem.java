/*
 * Represents a system message with an id, a creation time and text, parsed from JSON into an
 * instance cached per id. The private constructor leaves getInstance as the only source of
 * instances.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SystemMsgItem implements Comparable {
	private static Map<String, SystemMsgItem> map = new HashMap<String, SystemMsgItem>();

	// id
	private String id;

	private String createTime;

	private String msg;

	private SystemMsgItem() {
	}

	public static synchronized SystemMsgItem getInstance(String id) {
		SystemMsgItem item;
		if (map.containsKey(id)) {
			item = map.get(id);
		} else {
			item = new SystemMsgItem();
			item.setId(id);
			map.put(id, item);
		}
		return item;
	}

	/**
	 * Only present, non-null keys overwrite the cached item. An empty id yields null, and so does
	 * an absent id once a field setter meets the null item.
	 */
	public static SystemMsgItem compileItem(JSONObject obj) {
		SystemMsgItem item = null;
		try {
			if (!obj.isNull("id")) {
				String id = obj.getString("id");
				if (id != null && !id.equals(""))
					item = getInstance(id);
				else {
					return null;
				}
			}
			if (!obj.isNull("createTime")) {
				item.setCreateTime(obj.getString("createTime"));
			}
			if (!obj.isNull("msg")) {
				item.setMsg(obj.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public int compareTo(Object another) {
		// Any argument that is not a SystemMsgItem sorts first, and ids compare as strings.
		if (another instanceof SystemMsgItem && another != null) {
			return getId().compareTo(((SystemMsgItem) another).getId());
		} else
			return -1;
	}
}
