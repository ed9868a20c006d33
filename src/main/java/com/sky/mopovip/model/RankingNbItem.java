/*
 * Represents one entry of a score ranking, kept as a single shared object per user id and filled
 * from JSON. compileItem looks up or creates the item through getInstance and copies in only the
 * keys that are present and non-null, so parsing the same user again updates one object. compareTo
 * sorts by scoreRank as a number, and equals matches on userId alone.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RankingNbItem implements Comparable<RankingNbItem> {

	private String headPic;
	/**
	 * All values, score and scoreRank included, are kept as the strings read from JSON; a numeric
	 * meaning is applied only in compareTo.
	 */
	private String scoreRank, userId, nickname, score,scoreStatus,level,societyManager,medals,growthLevel;;

	/**
	 * Process-wide cache from user id to item, read and written only inside the synchronized
	 * static methods.
	 */
	private static Map<String, RankingNbItem> map = new HashMap<String, RankingNbItem>();

	private RankingNbItem() {
	}

	/**
	 * Creates and registers an item the first time an id is requested and returns that same object
	 * on every later request.
	 */
	public static synchronized RankingNbItem getInstance(String id) {
		RankingNbItem item = null;
		if (map.containsKey(id)) {
			item = map.get(id);
		} else {
			item = new RankingNbItem();
			item.setUserId(id);
			map.put(id, item);
		}
		return item;
	}

	/**
	 * Returns null for an unknown id rather than creating an entry.
	 */
	public static synchronized RankingNbItem getItemFromCache(String id) {
		return (map.containsKey(id)) ? map.get(id) : null;
	}

	/**
	 * An empty userId returns null at once. An absent or JSON-null userId leaves item null, so the
	 * first present field throws inside the try and null is returned after the trace is printed.
	 */
	public static RankingNbItem compileItem(JSONObject jobj) {
		String userId;

		RankingNbItem item = null;

		try {
			if (!jobj.isNull("userId")) {
				userId = jobj.getString("userId");
				if (userId == null || userId.equals("")) {
					return null;
				} else {
					item = RankingNbItem.getInstance(userId);
				}
			}
	
			// Fields absent from this JSON are left as they were, so the cached item gathers
			// values across calls.
			if (!jobj.isNull("headPic")) {
				item.setHeadPic(jobj.getString("headPic"));
			}
			if (!jobj.isNull("nickname")) {
				item.setNickname(jobj.getString("nickname"));
			}
			if (!jobj.isNull("score")) {
				item.setScore(jobj.getString("score"));
			}
			if (!jobj.isNull("scoreRank")) {
				item.setScoreRank(jobj.getString("scoreRank"));
			}
			if (!jobj.isNull("scoreStatus")) {
				item.setScoreStatus(jobj.getString("scoreStatus"));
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
			// After an exception the item is still returned, holding the fields set before the
			// failure.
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

	public String getScoreRank() {
		return scoreRank;
	}

	public void setScoreRank(String scoreRank) {
		this.scoreRank = scoreRank;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScoreStatus() {
		return scoreStatus;
	}

	public void setScoreStatus(String scoreStatus) {
		this.scoreStatus = scoreStatus;
	}

	/**
	 * Ascending by scoreRank parsed as a long. "12" against "5" gives 7, which is returned as 1,
	 * so rank 5 comes first. A null or non-numeric rank throws NumberFormatException.
	 */
	@Override
	public int compareTo(RankingNbItem another) {
		long result=  Long.parseLong(this.getScoreRank()) -Long.parseLong( another.getScoreRank());
		return result < 0 ? -1 :  (result > 0 ? 1 : 0);
		
	}

	/**
	 * Two items are equal when their user ids are equal, so an item can be matched by id even when
	 * it is a different object. A null argument or one of another type returns false.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof RankingNbItem && o!= null) {
			return this.getUserId().equals(((RankingNbItem)o).getUserId());
		}
		return false;
	}
}
