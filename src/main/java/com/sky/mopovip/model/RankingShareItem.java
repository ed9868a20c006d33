/*
 * Holds one ranking entry for a user, with a sort position and an invitation count. It is cached
 * as a single object per user id and filled from JSON. getInstance creates or returns the shared
 * object, and compileItem overwrites only the fields that are present and non-null in the JSON,
 * leaving the rest as they were.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RankingShareItem {

	private String userId, headPic, nickname, sort, invitationCount;
	/**
	 * Static cache keyed by user id; only objects obtained through getInstance are registered in
	 * it.
	 */
	private static Map<String, RankingShareItem> map = new HashMap<String, RankingShareItem>();

	/**
	 * Synchronized so that concurrent first requests for one id still yield a single cached
	 * object.
	 */
	public static synchronized RankingShareItem getInstance(String id) {
		RankingShareItem shareItem = null;
		if (map.containsKey(id)) {
			shareItem = map.get(id);
		} else {
			shareItem = new RankingShareItem();
			shareItem.setUserId(id);
			map.put(id, shareItem);
		}
		return shareItem;
	}

	/**
	 * Plain lookup that returns null for an id never passed to getInstance.
	 */
	public static synchronized RankingShareItem getItemFromCache(String id) {
		return (map.containsKey(id)) ? map.get(id) : null;
	}

	/**
	 * Returns null for an empty userId. If no usable userId is present, the item stays null and
	 * null is returned, with a trace printed if any other key was present.
	 */
	public static RankingShareItem compileItem(JSONObject jobj) {
		String userId;
		RankingShareItem shareItem = null;
		try {
			if (!jobj.isNull("userId")) {
				userId = jobj.getString("userId");
				if (userId == null || userId.equals("")) {
					return null;
				} else {
					shareItem = RankingShareItem.getInstance(userId);
				}
			}

			if (!jobj.isNull("headPic")) {
				shareItem.setHeadPic(jobj.getString("headPic"));
			}
			if (!jobj.isNull("nickname")) {
				shareItem.setNickname(jobj.getString("nickname"));
			}
			// sort and invitationCount stay strings; nothing here parses or orders by them.
			if (!jobj.isNull("sort")) {
				shareItem.setSort(jobj.getString("sort"));
			}
			if (!jobj.isNull("invitationCount")) {
				shareItem.setInvitationCount(jobj
						.getString("invitationCount"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shareItem;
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

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getInvitationCount() {
		return invitationCount;
	}

	public void setInvitationCount(String invitationCount) {
		this.invitationCount = invitationCount;
	}

}
