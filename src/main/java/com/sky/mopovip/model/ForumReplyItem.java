/*
 * Parses one post reply from the server's JSON into a ForumReplyItem, recursing into the replies
 * array so that a floor carries its own replies as children of the same type. Each key is read
 * only when isNull says it is present and not JSON null. The first exception is printed and ends
 * parsing, keeping what was already read. Unlike ActivityThemeReplyItem, this class does not
 * override equals or hashCode, so two items are equal only when they are the same instance.
 */
package com.sky.mopovip.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One reply under a post (a floor), or a reply to a floor. compileItem always returns an object;
 * fields the JSON lacks stay null.
 */
public class ForumReplyItem {

	private String id;
	private String themeId;
	private String parentId;
	private String userId;
	private String nickname;
	private String headPic;
	private String level;
	private String medals;
	private String growthLevel;
	private String floor;
	private String reply;
	private String pics;
	private String createTime;
	/**
	 * Built with the object and never replaced, so getReplies never gives null; callers receive
	 * the live list, and adding to it changes this item.
	 */
	private ArrayList<ForumReplyItem> replies = new ArrayList<ForumReplyItem>();

	public static ForumReplyItem compileItem(JSONObject obj) {
		ForumReplyItem item = new ForumReplyItem();
		try {
			// The order of these checks matters only on failure: a key whose getString throws
			// stops every key after it.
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
			if (!obj.isNull("medals")) {
				item.setMedals(obj.getString("medals"));
			}
			if (!obj.isNull("growthLevel")) {
				item.setGrowthLevel(obj.getString("growthLevel"));
			}
			if (!obj.isNull("floor")) {
				item.setFloor(obj.getString("floor"));
			}
			if (!obj.isNull("reply")) {
				item.setReply(obj.getString("reply"));
			}
			if (!obj.isNull("pics")) {
				item.setPics(obj.getString("pics"));
			}
			if (!obj.isNull("createTime")) {
				item.setCreateTime(obj.getString("createTime"));
			}
			// Children come last, after every scalar field, so a bad replies array costs only the
			// later children and never the parent's own fields. Each child's compileItem catches
			// its own errors, but a non-object element throws here and keeps only the children
			// read before it.
			if (!obj.isNull("replies")) {
				JSONArray array = obj.getJSONArray("replies");
				for (int i = 0; i < array.length(); i++) {
					item.replies.add(compileItem(array.getJSONObject(i)));
				}
			}
		} catch (Exception e) {
			// A null obj also ends here, through the NullPointerException on isNull, and yields an
			// empty item.
			e.printStackTrace();
		}
		return item;
	}

	public ArrayList<ForumReplyItem> getReplies() {
		return replies;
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

	public String getParentId() {
		return parentId;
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

	public String getMedals() {
		return medals;
	}

	public void setMedals(String medals) {
		this.medals = medals;
	}

	public String getGrowthLevel() {
		return growthLevel;
	}

	public void setGrowthLevel(String growthLevel) {
		this.growthLevel = growthLevel;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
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

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
