/*
 * Copies the keys of one comment object from the server's JSON into a DynamicReplyItem, checking
 * each key with isNull so that a missing key or a JSON null leaves its field untouched.
 */
package com.sky.mopovip.model;

import org.json.JSONObject;

/**
 * One comment under a dynamic (feed entry). compileItem always returns an object; fields the JSON
 * lacks stay null.
 */
public class DynamicReplyItem {

	private String dynamicId;
	private String userId;
	private String nickname;
	private String headPic;
	private String level;
	private String content;
	private String createTime;

	public static DynamicReplyItem compileItem(JSONObject obj) {
		DynamicReplyItem item = new DynamicReplyItem();
		try {
			if (!obj.isNull("dynamicId")) {
				item.setDynamicId(obj.getString("dynamicId"));
			}
			if (!obj.isNull("userId")) {
				item.setUserId(obj.getString("userId"));
			}
			if (!obj.isNull("nickname")) {
				item.setNickname(obj.getString("nickname"));
			}
			if (!obj.isNull("headPic")) {
				// headPic and level have no setters, so they are assigned on the field directly.
				item.headPic = obj.getString("headPic");
			}
			if (!obj.isNull("level")) {
				item.level = obj.getString("level");
			}
			if (!obj.isNull("content")) {
				item.setContent(obj.getString("content"));
			}
			if (!obj.isNull("createTime")) {
				item.setCreateTime(obj.getString("createTime"));
			}
		} catch (Exception e) {
			// The first exception ends parsing: keys read before it keep their values and every
			// later one stays null. A null obj lands here too and gives an empty item.
			e.printStackTrace();
		}
		return item;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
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

	public String getLevel() {
		return level;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
