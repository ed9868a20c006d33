/*
 * Holds one user's profile as strings and keeps one shared instance per user id, so data from
 * several JSON responses merges into the same object. compileItem reads a JSONObject and asks
 * getInstance for the cached item of its userId. It then copies each field the JSON carries as
 * non-null, and absent or null keys leave earlier values in place. The static map is shared by
 * every caller, and nothing in this class removes entries. compareTo and equals both look only at
 * userId.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FriendItem implements Comparable {

	private String growthLevel;

	public String getGrowthLevel() {
		return growthLevel;
	}

	public void setGrowthLevel(String growthLevel) {
		this.growthLevel = growthLevel;
	}

	private String medals;

	public String getMedals() {
		return medals;
	}

	public void setMedals(String medals) {
		this.medals = medals;
	}

	private String societyManager;

	public String getSocietyManager() {
		return societyManager;
	}

	public void setSocietyManager(String societyManager) {
		this.societyManager = societyManager;
	}

	private String sex;

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	private String birthday;

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	private String province;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	private String motto;

	public String getMotto() {
		return motto;
	}

	public void setMotto(String motto) {
		this.motto = motto;
	}

	private String backgroundPic;

	public String getBackgroundPic() {
		return backgroundPic;
	}

	public void setBackgroundPic(String backgroundPic) {
		this.backgroundPic = backgroundPic;
	}

	/**
	 * Cache keyed by user id; it is a plain HashMap, so it is read and written only inside the
	 * synchronized getInstance. The constructor is not private, so an object made with new
	 * bypasses this cache.
	 */
	private static Map<String, FriendItem> map = new HashMap<String, FriendItem>();
	private String userId;
	private String nickname;
	private String friendStatus;
	private String headPic;
	private String level;
	private String societyId;
	private String honor;
	private String active;
	private String societyName;

	/**
	 * Returns the cached item for id, or creates one with its userId set and registers it on the
	 * first request. Two calls with "42" return the same object, so a setter called through one
	 * reference is seen through the other. Only this lookup is synchronized; the setter calls that
	 * follow are not.
	 */
	public static synchronized FriendItem getInstance(String id) {
		FriendItem item;
		if (map.containsKey(id)) {
			item = map.get(id);
		} else {
			item = new FriendItem();
			item.setUserId(id);
			map.put(id, item);
		}

		return item;
	}

	/**
	 * Copies fields from one JSON object into the cached item for its userId and returns that
	 * item. The result is null when userId is empty, and also when it is absent or JSON null,
	 * because item is then never assigned. If reading a field throws, the trace is printed and the
	 * item is still returned with the fields set before the failure; it is already stored in the
	 * cache.
	 */
	public static FriendItem compileItem(JSONObject obj) {
		FriendItem item = null;
		try {
			if (!(obj.isNull("userId"))) {
				String userId = obj.getString("userId");
				if ((userId == null) || (userId.equals(""))) {
					return null;
				}
				item = getInstance(userId);
			}
			// Each field is written only when its key is present and not JSON null. A later
			// response without "nickname" therefore keeps the nickname from an earlier response
			// for the same userId.
			if (!(obj.isNull("nickname"))) {
				item.setNickname(obj.getString("nickname"));
			}
			if (!(obj.isNull("friendStatus"))) {
				String friendStatus = obj.getString("friendStatus");
				item.setFriendStatus(friendStatus);
			}
			if (!(obj.isNull("level")))
				item.setLevel(obj.getString("level"));
			if (!(obj.isNull("societyId")))
				item.setSocietyId(obj.getString("societyId"));
			if (!(obj.isNull("honor")))
				item.setHonor(obj.getString("honor"));
			if (!(obj.isNull("active")))
				item.setActive(obj.getString("active"));
			if (!(obj.isNull("societyName")))
				item.setSocietyName(obj.getString("societyName"));
			if (!obj.isNull("headPic")) {
				item.setHeadPic(obj.getString("headPic"));
			}
			if (!obj.isNull("sex")) {
				item.setSex(obj.getString("sex"));
			}

			if (!obj.isNull("birthday")) {
				item.setBirthday(obj.getString("birthday"));
			}
			if (!obj.isNull("province")) {
				item.setProvince(obj.getString("province"));
			}
			if (!obj.isNull("city")) {
				item.setCity(obj.getString("city"));
			}
			if (!obj.isNull("motto")) {
				item.setMotto(obj.getString("motto"));
			}
			if (!obj.isNull("backgroundPic")) {
				item.setBackgroundPic(obj.getString("backgroundPic"));
			}
			if (!obj.isNull("societyManager")) {
				item.setSocietyManager(obj.getString("societyManager"));
			}
			if (!obj.isNull("medals")) {
				item.setMedals(obj.getString("medals"));
			}
			if (!obj.isNull("growthLevel")) {
				item.setGrowthLevel(obj.getString("growthLevel"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return this.nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFriendStatus() {
		return this.friendStatus;
	}

	public void setFriendStatus(String friendStatus) {
		this.friendStatus = friendStatus;
	}

	public String getHeadPic() {
		return this.headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getLevel() {
		return this.level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getSocietyId() {
		return this.societyId;
	}

	public void setSocietyId(String societyId) {
		this.societyId = societyId;
	}

	public String getHonor() {
		return this.honor;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public String getActive() {
		return this.active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getSocietyName() {
		return this.societyName;
	}

	public void setSocietyName(String societyName) {
		this.societyName = societyName;
	}

	/**
	 * Orders by userId using plain string comparison, so "10" sorts before "9". Any argument that
	 * is not a FriendItem makes this return -1.
	 */
	public int compareTo(Object another) {
		if ((another instanceof FriendItem) && (another != null)) {
			FriendItem friend = (FriendItem) another;
			return getUserId().compareTo(friend.getUserId());
		}
		return -1;
	}

	/**
	 * Two FriendItems are equal when their userIds match, even if they are distinct objects; any
	 * other argument falls back to identity.
	 */
	public boolean equals(Object other) {
		if ((other instanceof FriendItem) && (other != null)) {
			FriendItem u = (FriendItem) other;
			return getUserId().equals(u.getUserId());
		}
		return super.equals(other);
	}
}
