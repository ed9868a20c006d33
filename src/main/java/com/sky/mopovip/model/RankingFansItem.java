/*
 * Holds one entry of a fans ranking, filled from JSON, with one shared object per user id.
 * compileItem reads the userId and asks getInstance for the cached object, which is created and
 * registered the first time that id is seen. It then overwrites only the fields whose keys are
 * present and non-null, so a later partial JSON keeps earlier values. compareTo orders entries by
 * fansRank read as a number.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RankingFansItem implements Comparable<RankingFansItem> {

	private String fansRank;
	private String fansValue;
	private String headPic;
	private String userId, nickname, fansStatus, level,societyManager,medals,growthLevel;
	
	/**
	 * Static cache keyed by user id and shared across the process; entries are added but never
	 * removed here, and access goes through the synchronized static methods.
	 */
	private static Map<String, RankingFansItem> map = new HashMap<String, RankingFansItem>();

	/**
	 * Private so that instances come only from getInstance, which keeps one object per id.
	 */
	private RankingFansItem() {
	}

	/**
	 * Returns the cached item for id, or creates one, stores its userId and registers it;
	 * synchronized so two threads cannot both create an item for the same id.
	 */
	public static synchronized RankingFansItem getInstance(String id) {
		RankingFansItem item = null;
		if (map.containsKey(id)) {
			item = map.get(id);
		} else {
			item = new RankingFansItem();
			item.setUserId(id);
			map.put(id, item);
		}
		return item;
	}

	/**
	 * Lookup only: unlike getInstance this never creates an entry and returns null for an unknown
	 * id.
	 */
	public static synchronized RankingFansItem getItemFromCache(String id) {
		return (map.containsKey(id)) ? map.get(id) : null;
	}

	/**
	 * Merges jobj into the cached item for its userId. An empty userId returns null at once. If
	 * userId is absent or JSON null, item stays null; any later present key makes its setter call
	 * throw, the catch prints it, and null is returned either way.
	 */
	public static RankingFansItem compileItem(JSONObject jobj) {
		String userId;

		RankingFansItem item = null;

		try {
			if (!jobj.isNull("userId")) {
				userId = jobj.getString("userId");
				if (userId == null || userId.equals("")) {
					return null;
				} else {
					item = RankingFansItem.getInstance(userId);
				}
			}
	
			// Each field is set only when its key is present and non-null, so fields missing from
			// this JSON keep what an earlier call stored.
			if (!jobj.isNull("headPic")) {
				item.setHeadPic(jobj.getString("headPic"));
			}
			if (!jobj.isNull("nickname")) {
				item.setNickname(jobj.getString("nickname"));
			}
			if (!jobj.isNull("fansRank")) {
				item.setFansRank(jobj.getString("fansRank"));
			}
			if (!jobj.isNull("fansValue")) {
				item.setFansValue(jobj.getString("fansValue"));
			}
			if (!jobj.isNull("fansStatus")) {
				item.setFansStatus(jobj.getString("fansStatus"));
			}
			if (!jobj.isNull("level")) {
				item.setLevel(jobj.getString("level"));
			}
			if (!jobj.isNull("societyManager")) {
				item.setSocietyManager(jobj.getString("societyManager"));
			}
			if (!jobj.isNull("medals")) {
				item.setMedals(jobj.getString("medals"));
			}
			if (!jobj.isNull("growthLevel")) {
				item.setGrowthLevel(jobj.getString("growthLevel"));
			}
		} catch (Exception e) {
			// After an exception the item is still returned, with only the fields set before the
			// failure updated.
			e.printStackTrace();
		}
		return item;
	}

	public String getGrowthLevel() {
		return growthLevel;
	}

	public void setGrowthLevel(String growthLevel) {
		this.growthLevel = growthLevel;
	}

	public String getMedals() {
		return medals;
	}

	public void setMedals(String medals) {
		this.medals = medals;
	}

	public String getSocietyManager() {
		return societyManager;
	}

	public void setSocietyManager(String societyManager) {
		this.societyManager = societyManager;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getFansRank() {
		return fansRank;
	}

	public void setFansRank(String fansRank) {
		this.fansRank = fansRank;
	}

	public String getFansValue() {
		return fansValue;
	}

	public void setFansValue(String fansValue) {
		this.fansValue = fansValue;
	}

	public String getFansStatus() {
		return fansStatus;
	}

	public void setFansStatus(String fansStatus) {
		this.fansStatus = fansStatus;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	/**
	 * Orders by fansRank parsed as a long. Ranks "3" and "10" give 3 - 10 = -7, so the result is
	 * -1 and rank 3 sorts first. A null or non-numeric rank makes parseLong throw
	 * NumberFormatException.
	 */
	@Override
	public int compareTo(RankingFansItem another) {
		long result=  Long.parseLong(this.getFansRank()) -Long.parseLong( another.getFansRank());
		return result < 0 ? -1 :  (result > 0 ? 1 : 0);
		
	}
}
