/*
 * Represents one news entry as strings, with one shared instance per news id kept in a static
 * cache. compileItem looks the id up through getInstance and then copies over each field present
 * and non-null in the JSON, so later responses update the object earlier callers already hold.
 * getItemFromCache reads the cache without adding to it, and the private constructor forces all
 * creation through getInstance.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameNewsItem implements Comparable{
	
	/**
	 * Keyed by gameNewsId; entries are added by getInstance and never removed by this class.
	 */
	private static Map<String, GameNewsItem> map = new HashMap<String, GameNewsItem>();
	
	private String gameNewsId;
	private String gameId;
	/**
	 * Title and content start as empty strings, so a news item parsed without them still returns
	 * "" instead of null.
	 */
	private String title = "";
	private String content = "";
	private String createTime;
	private String shareTitle;
	private String shareDesc;
	private String icon;
	
	private GameNewsItem() {
	}
	public static synchronized GameNewsItem getInstance(String id) {
		GameNewsItem item;
		if (map.containsKey(id))
			item = map.get(id);
		else {
			item = new GameNewsItem();
			item.setGameNewsId(id);
			map.put(id, item);
		}
		return item;
	}
	/**
	 * Returns the cached item or null, and never creates one.
	 */
	public static synchronized GameNewsItem getItemFromCache(String id) {
		GameNewsItem item = null;
		if (map.containsKey(id)) {
			item = map.get(id);
		}
		return item;
	}
	/**
	 * Returns null for an empty gameNewsId, and also when the key is absent or null, since item
	 * stays unassigned. Fields missing from this JSON keep their earlier values. If a read throws,
	 * the trace is printed and the partly updated item is returned.
	 */
	public static GameNewsItem compileItem(JSONObject obj) {
		GameNewsItem item = null;
		try {
			if (!(obj.isNull("gameNewsId"))) {
				String gameNewsId = obj.getString("gameNewsId");
				if ((gameNewsId == null) || (gameNewsId.equals("")))
					return null;
				item = getInstance(gameNewsId);
			}
			if (!(obj.isNull("icon"))) {
				String friendStatus = obj.getString("icon");
				item.setIcon(friendStatus);
			}
			if (!(obj.isNull("gameId"))) {
				String friendStatus = obj.getString("gameId");
				item.setGameId(friendStatus);
			}
			if (!(obj.isNull("title"))) {
				String friendStatus = obj.getString("title");
				item.setTitle(friendStatus);
			}
			if (!(obj.isNull("content"))) {
				String friendStatus = obj.getString("content");
				item.setContent(friendStatus);
			}
			if (!(obj.isNull("createTime"))) {
				String friendStatus = obj.getString("createTime");
				item.setCreateTime(friendStatus);
			}
			if (!(obj.isNull("shareTitle"))) {
				item.setShareTitle(obj.getString("shareTitle"));
			}
			if (!(obj.isNull("shareDesc"))) {
				item.setShareDesc(obj.getString("shareDesc"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}
	public String getGameNewsId() {
		return gameNewsId;
	}
	public void setGameNewsId(String gameNewsId) {
		this.gameNewsId = gameNewsId;
	}
	public String getGameId() {
		return gameId;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	public String getTitle() {
		return title;
	}
	public String getShareTitle() {
		return shareTitle;
	}
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}
	public String getShareDesc() {
		return shareDesc;
	}
	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	/**
	 * Sorts by gameNewsId as strings, so "100" comes before "20"; anything else yields -1.
	 */
	@Override
	public int compareTo(Object another) {
		if (another instanceof GameNewsItem
				&& (another != null)) {
			GameNewsItem Item = (GameNewsItem) another;
			return getGameNewsId().compareTo(Item.getGameNewsId());
		}
		return -1;
	}

	
}
