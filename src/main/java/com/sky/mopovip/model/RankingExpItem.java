/*
 * Turns ranking JSON into RankingExpItem objects, one per userId, kept in a static cache so
 * repeated list loads update the same instance. The constructor is private, so getInstance is the
 * only way to create one. compileItem resolves the instance there and copies each non-null field,
 * while getItemFromCache reads without creating. Every value, including ranks and levels, is
 * stored as the raw string from JSON.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 经验排行榜列表项
 */
public class RankingExpItem {
	/**
	 * Entries are never removed within this class; access is synchronized through getInstance and
	 * getItemFromCache.
	 */
	private static Map<String, RankingExpItem> map = new HashMap<String, RankingExpItem>();
	
	private String userId;
	/** 用户头像 */
	private String headPic;
	/** 用户昵称 */
	private String nickname;
	/** 经验排行榜排名 */
	private String expRank;
	/** 经验总数 */
	private String expValue;
	/** 是否排名 */
	private String expStatus;
	private String level;
	private String growthLevel;
	/**
	 * medals is one string as received; no splitting happens here.
	 */
	private String medals;
	
	/**
	 * The first call for a userId creates and stores an item carrying only that id.
	 */
	public synchronized static RankingExpItem getInstance(String key) {
		RankingExpItem item = null;
		if (map.containsKey(key)) {
			item = map.get(key);
		} else {
			item = new RankingExpItem();
			item.setUserId(key);
			map.put(key, item);
		}
		
		return item;
	}
	/**
	 * Returns null for a userId not yet parsed.
	 */
	public synchronized static RankingExpItem getItemFromCache(String key) {
		RankingExpItem item = null;
		if (map.containsKey(key)) {
			item = map.get(key);
		}
		
		return item;
	}
	public static RankingExpItem compileItem(JSONObject obj) {
		RankingExpItem item = null;
		try {
			if (!obj.isNull("userId")) {
				String _id = obj.getString("userId");
				// An empty userId yields null with no cache entry.
				if (_id == null || _id.equals("")) {
					return null;
				}
				item = RankingExpItem.getInstance(_id);
			}
			// Keys that are absent or null in obj leave values from an earlier parse untouched, so
			// an older headPic or rank survives a partial response.
			if (!obj.isNull("headPic")) {
				item.setHeadPic(obj.getString("headPic"));
			}
			if (!obj.isNull("nickname")) {
				item.setNickname(obj.getString("nickname"));
			}
			if (!obj.isNull("expRank")) {
				item.setExpRank(obj.getString("expRank"));
			}
			if (!obj.isNull("expValue")) {
				item.setExpValue(obj.getString("expValue"));
			}
			if (!obj.isNull("expStatus")) {
				item.setExpStatus(obj.getString("expStatus"));
			}
			if ( !obj.isNull("level")) {
				item.setLevel(obj.getString("level"));
			}
			if (!obj.isNull("growthLevel")) {
				item.setGrowthLevel(obj.getString("growthLevel"));
			}
			if (!obj.isNull("medals")) {
				item.setMedals(obj.getString("medals"));
			}
			
		} catch(Exception e) {
			// The error is printed and not rethrown; the caller gets the item as filled before the
			// failure.
			e.printStackTrace();
		}
		return item;
	}
	private RankingExpItem(){}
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
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getExpRank() {
		return expRank;
	}
	public void setExpRank(String expRank) {
		this.expRank = expRank;
	}
	public String getExpValue() {
		return expValue;
	}
	public void setExpValue(String expValue) {
		this.expValue = expValue;
	}
	public String getExpStatus() {
		return expStatus;
	}
	public void setExpStatus(String expStatus) {
		this.expStatus = expStatus;
	}
	public String getUserId()
	{
		return userId;
	}
	public void setUserId(String userId)
	{
		this.userId = userId;
	}
	public String getHeadPic()
	{
		return headPic;
	}
	public void setHeadPic(String headPic)
	{
		this.headPic = headPic;
	}
	public String getNickname()
	{
		return nickname;
	}
	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}
	
}
