/*
 * Represents a subject collection summary parsed from JSON and cached per subjectId in a static
 * map. Each id maps to one shared instance, which compileItem updates in place with any present,
 * non-null keys.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubjectItem implements Comparable<SubjectItem> {
	private static Map<String, SubjectItem> map = new HashMap<String, SubjectItem>();

	private String subjectId;
	// 主图
	private String headPic;
	// 主标题
	private String mainHead;
	// 副标题
	private String subHead;
	// 时间
	private String createTime;

	/**
	 * Creates and registers an item holding only its id when none is cached. The class lock keeps
	 * the lookup and the insert atomic.
	 */
	public static synchronized SubjectItem getInstance(String subjectId) {
		SubjectItem item;
		if (map.containsKey(subjectId)) {
			item = map.get(subjectId);
		} else {
			item = new SubjectItem();
			item.setSubjectId(subjectId);
			map.put(subjectId, item);
		}
		return item;
	}

	public static synchronized SubjectItem getItemFromCache(String subjectId) {
		return map.containsKey(subjectId) ? map.get(subjectId) : null;
	}

	/**
	 * Keys missing from obj keep their earlier values. An empty subjectId returns null. An absent
	 * one leaves item null, so the first present field's setter throws into the catch and null is
	 * returned.
	 */
	public static SubjectItem compileItem(JSONObject obj) {
		SubjectItem item = null;
		try {
			if (!obj.isNull("subjectId")) {
				String subjectId = obj.getString("subjectId");
				if (subjectId != null && !subjectId.equals(""))
					item = getInstance(subjectId);
				else {
					return null;
				}
			}
			if (!obj.isNull("headPic")) {
				item.setHeadPic(obj.getString("headPic"));
			}
			if (!obj.isNull("mainHead")) {
				item.setMainHead(obj.getString("mainHead"));
			}
			if (!obj.isNull("subHead")) {
				item.setSubHead(obj.getString("subHead"));
			}
			if (!obj.isNull("createTime")) {
				item.setCreateTime(obj.getString("createTime"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getMainHead() {
		return mainHead;
	}

	public void setMainHead(String mainHead) {
		this.mainHead = mainHead;
	}

	public String getSubHead() {
		return subHead;
	}

	public void setSubHead(String subHead) {
		this.subHead = subHead;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	@Override
	public int compareTo(SubjectItem another) {
		// Null and any other type sort first (-1). Ids compare as strings, so "10" precedes "9".
		if (another instanceof SubjectItem && another != null) {
			return getSubjectId().compareTo(
					another.getSubjectId());
		} else
			return -1;
	}

}
