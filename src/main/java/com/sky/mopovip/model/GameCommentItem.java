/*
 * Represents one comment as strings and keeps one shared instance per comment id in a static
 * cache. compileItem resolves the id through getInstance, then overwrites each field whose JSON
 * key holds a non-null value, so repeated parses of the same id update one object. The private
 * constructor makes getInstance the only way to obtain an instance.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameCommentItem implements Comparable{

	private static Map<String, GameCommentItem> map = new HashMap<String, GameCommentItem>();
	private String id;
	/**
	 * Starts as an empty string, so getContent returns "" rather than null when no JSON has
	 * carried content for this id.
	 */
	private String content = "";
	private String nickname;
	private String createTime;
	private String upCount;
	private String userId;
	private String isUp;

	private GameCommentItem() {
	}

	public static synchronized GameCommentItem getInstance(String id) {
		GameCommentItem item;
		if (map.containsKey(id))
			item = map.get(id);
		else {
			item = new GameCommentItem();
			item.setId(id);
			map.put(id, item);
		}
		return item;
	}

	/**
	 * Looks up an id without creating anything, returning null for ids never passed to
	 * getInstance.
	 */
	public static synchronized GameCommentItem getItemFromCache(String id) {
		GameCommentItem item = null;
		if (map.containsKey(id)) {
			item = map.get(id);
		}
		return item;
	}

	/**
	 * Returns null for an empty id, and also when the id key is absent or null, since item is then
	 * never assigned. On an exception the trace is printed and the partly filled item, already in
	 * the cache, is returned.
	 */
	public static GameCommentItem compileItem(JSONObject obj) {
		GameCommentItem item = null;
		try {
			if (!(obj.isNull("id"))) {
				String id = obj.getString("id");
				if ((id == null) || (id.equals("")))
					return null;
				item = getInstance(id);
			}
			if (!(obj.isNull("content"))) {
				String friendStatus = obj.getString("content");
				item.setContent(friendStatus);
			}
			if (!(obj.isNull("nickname"))) {
				String friendStatus = obj.getString("nickname");
				item.setNickname(friendStatus);
			}
			if (!(obj.isNull("createTime"))) {
				String friendStatus = obj.getString("createTime");
				item.setCreateTime(friendStatus);
			}
			if (!(obj.isNull("upCount"))) {
				String friendStatus = obj.getString("upCount");
				item.setUpCount(friendStatus);
			}
			if (!(obj.isNull("userId"))) {
				String friendStatus = obj.getString("userId");
				item.setUserId(friendStatus);
			}
			if (!(obj.isNull("isUp"))) {
				String friendStatus = obj.getString("isUp");
				item.setIsUp(friendStatus);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNickname() {
		return this.nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpCount() {
		return this.upCount;
	}

	public void setUpCount(String upCount) {
		this.upCount = upCount;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIsUp() {
		return this.isUp;
	}

	public void setIsUp(String isUp) {
		this.isUp = isUp;
	}

	/**
	 * Orders comments by id as strings, so "100" comes before "20"; a non-comment argument gives
	 * -1.
	 */
	public int compareTo(Object another) {
		if ((another instanceof GameCommentItem) && (another != null)) {
			GameCommentItem gameCommentItem = (GameCommentItem) another;
			return getId().compareTo(gameCommentItem.getId());
		}
		return -1;
	}
}
