/*
 * Holds the detail of a subject collection, parsed from JSON and cached per subjectDetailId in a
 * static map: header pictures, two headings and a list of games. compileItem merges present keys
 * into the cached instance and turns a comma-separated picture string into a list. It hands each
 * games element to SoftItem.compileItem, so the listed games are the shared instances from
 * SoftItem's own cache.
 */
package com.sky.mopovip.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectDetailItem implements Comparable<SubjectDetailItem> {
	private static Map<String, SubjectDetailItem> map = new HashMap<String, SubjectDetailItem>();
	private String subjectDetailId;
	// 集合ID
	private String subjectId;
	// 头图
	private ArrayList<String> headPics = new ArrayList<String>();
	
	/**
	 * Returns the stored list itself, so changes made by a caller are seen by every holder of this
	 * cached item.
	 */
	public ArrayList<SoftItem> getGames() {
		return games;
	}

	public void setGames(ArrayList<SoftItem> games) {
		this.games = games;
	}

	// 主标题
	private String mainHead;
	// 副标题
	private String subHead;
	private ArrayList<SoftItem> games = new ArrayList<SoftItem>();

	public static synchronized SubjectDetailItem getInstance(
			String subjectDetailId) {
		SubjectDetailItem item;
		if (map.containsKey(subjectDetailId)) {
			item = map.get(subjectDetailId);
		} else {
			item = new SubjectDetailItem();
			item.setSubjectDetailId(subjectDetailId);
			map.put(subjectDetailId, item);
		}
		return item;
	}

	public static synchronized SubjectDetailItem getItemFromCache(
			String subjectDetailId) {
		return map.containsKey(subjectDetailId) ? map.get(subjectDetailId)
				: null;
	}

	/**
	 * An empty subjectDetailId returns null. An absent one leaves item null, so any present
	 * field's setter throws into the catch and null is returned.
	 */
	public static SubjectDetailItem compileItem(JSONObject obj) {
		SubjectDetailItem item = null;
		try {
			if (!obj.isNull("subjectDetailId")) {
				String subjectDetailId = obj
						.getString("subjectDetailId");
				if (subjectDetailId != null && !subjectDetailId.equals(""))
					item = getInstance(subjectDetailId);
				else {
					return null;
				}
			}
			if (!obj.isNull("subjectId")) {
				item.setSubjectId(obj.getString("subjectId"));
			}
			if (!obj.isNull("headPics")) {
				String headPics = obj.getString("headPics");

				if (headPics != null) {
					ArrayList<String> pics = new ArrayList<String>();
					// Splitting "a.jpg,b.jpg" gives two entries, and String.split drops trailing
					// empty pieces, so "a.jpg,b.jpg," also gives two. The new list replaces the
					// old one rather than being appended to it.
					String[] parts = headPics.split(",");
					for (int i = 0; i < parts.length; i++) {
						if (parts[i] != null) {
							pics.add(parts[i]);
						}
					}
					item.setHeadPics(pics);
				}
			}

			if (!obj.isNull("mainHead")) {
				item.setMainHead(obj.getString("mainHead"));
			}
			if (!obj.isNull("subHead")) {
				item.setSubHead(obj.getString("subHead"));
			}

			if (!obj.isNull("games")) {
				JSONArray array = obj.getJSONArray("games");
				if (array != null) {
					ArrayList<SoftItem> games = new ArrayList<SoftItem>();
					// Elements for which SoftItem.compileItem returns null, such as ones with an
					// empty id, are skipped. If an element is not an object, getJSONObject throws
					// and the catch leaves games unchanged.
					for (int i = 0; i < array.length(); i++) {
						JSONObject gameObj = array.getJSONObject(i);
						SoftItem softItem = SoftItem.compileItem(gameObj);
						if (softItem != null) {
							games.add(softItem);
						}
					}
					item.setGames(games);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	public String getSubjectDetailId() {
		return subjectDetailId;
	}

	public void setSubjectDetailId(String subjectDetailId) {
		this.subjectDetailId = subjectDetailId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public ArrayList<String> getHeadPics() {
		return headPics;
	}

	public void setHeadPics(ArrayList<String> headPics) {
		this.headPics = headPics;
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

	@Override
	public int compareTo(SubjectDetailItem another) {
		// Orders by subjectId, not subjectDetailId, so two details of the same subject compare as
		// 0.
		if (another instanceof SubjectDetailItem && another != null) {
			return getSubjectId().compareTo(another.getSubjectId());
		} else
			return -1;
	}
	

}
