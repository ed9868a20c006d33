/*
 * Turns one reply object from the server's JSON into a tree of ActivityThemeReplyItem. The nested
 * replies array becomes child items of the same type, parsed by the same compileItem. Fields are
 * filled in a fixed order, and parsing stops at the first exception, which is printed and
 * swallowed, so an item can come back partly filled. Identity rests on id alone through equals and
 * hashCode, which list lookups such as contains use.
 */
package com.sky.mopovip.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One floor (reply) under an activity theme, with the second-level replies made to it. Two items
 * are equal when they have the same id, so a page loaded twice adds no row twice. compileItem
 * always returns an object; fields the JSON lacks stay null.
 */
public class ActivityThemeReplyItem {

	private String id;
	private String themeId;
	private String parentId;
	private String userId;
	private String nickname;
	private String headPic;
	private String level;
	private String growthLevel;
	private String medals;
	private String floor;
	private String reply;
	private String pics;
	private String createTime;
	/**
	 * Created with the object and never reassigned, so getReplies never returns null; it hands out
	 * this live list, so changes a caller makes show in the item.
	 */
	private ArrayList<ActivityThemeReplyItem> replies = new ArrayList<ActivityThemeReplyItem>();

	public static ActivityThemeReplyItem compileItem(JSONObject obj) {
		ActivityThemeReplyItem item = new ActivityThemeReplyItem();
		try {
			// isNull is true both for a missing key and for a JSON null, so either one leaves the
			// field null instead of throwing.
			if (!obj.isNull("id")) {
				item.setId(obj.getString("id"));
			}
			if (!obj.isNull("themeId")) {
				item.setThemeId(obj.getString("themeId"));
			}
			if (!obj.isNull("parentId")) {
				item.setParentId(obj.getString("parentId"));
			}
			if (!obj.isNull("userId")) {
				item.setUserId(obj.getString("userId"));
			}
			if (!obj.isNull("nickname")) {
				item.setNickname(obj.getString("nickname"));
			}
			if (!obj.isNull("headPic")) {
				item.setHeadPic(obj.getString("headPic"));
			}
			if (!obj.isNull("level")) {
				item.setLevel(obj.getString("level"));
			}
			if (!obj.isNull("growthLevel")) {
				item.growthLevel = obj.getString("growthLevel");
			}
			if (!obj.isNull("medals")) {
				item.medals = obj.getString("medals");
			}
			if (!obj.isNull("floor")) {
				item.floor = obj.getString("floor");
			}
			if (!obj.isNull("reply")) {
				item.setReply(obj.getString("reply"));
			}
			if (!obj.isNull("pics")) {
				item.pics = obj.getString("pics");
			}
			if (!obj.isNull("createTime")) {
				item.setCreateTime(obj.getString("createTime"));
			}
			// Each child is parsed by a recursive call that catches its own errors and always
			// yields an item, so a bad field inside a child never drops the child. If an element
			// is not an object, getJSONObject throws here and the loop ends with the children read
			// so far.
			if (!obj.isNull("replies")) {
				JSONArray array = obj.getJSONArray("replies");
				for (int i = 0; i < array.length(); i++) {
					item.replies.add(compileItem(array.getJSONObject(i)));
				}
			}
		} catch (Exception e) {
			// A null obj also lands here, through the NullPointerException on isNull, and gives an
			// empty item.
			e.printStackTrace();
		}
		return item;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// An item whose id is null equals only itself; e.g. two parsed items both lacking id are
		// unequal, though both hash to 0.
		if (!(o instanceof ActivityThemeReplyItem) || id == null) {
			return false;
		}
		return id.equals(((ActivityThemeReplyItem) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getThemeId() {
		return themeId;
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getGrowthLevel() {
		return growthLevel;
	}

	public String getMedals() {
		return medals;
	}

	public String getFloor() {
		return floor;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getPics() {
		return pics;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public ArrayList<ActivityThemeReplyItem> getReplies() {
		return replies;
	}
}
