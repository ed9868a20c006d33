/*
 * Represents one gift pack parsed from JSON, with one shared instance per id in a static cache.
 * compileItem gets the instance through getInstance, then copies each key that is present and
 * non-null, so fields missing from a later response keep their earlier values. Counts, prices and
 * flags all stay strings. The private constructor leaves getInstance as the only way to create
 * one, and getItemFromCache reads without creating.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GiftsItem implements Comparable {

	/**
	 * Keyed by gift id; only getInstance adds entries, and nothing in this class removes them.
	 */
	private static Map<String, GiftsItem> map = new HashMap<String, GiftsItem>();
	private String id;
	private String gamePic;
	private String beginTime;
	private String remainCount;
	private String totalCount;
	private String name;
	private String description;
	private String isGet;
	private String giftType;
	private String conditionsType;
	private String conditionsTypeDesc;
	private String conditionsPrice;
	private String gameId;
	private String gameName;
	private String shareTitle;
	private String shareDesc;

	/**
	 * Private, so every instance is registered in the cache by getInstance.
	 */
	private GiftsItem() {
	}

	public static synchronized GiftsItem getInstance(String id) {
		GiftsItem item;
		if (map.containsKey(id))
			item = map.get(id);
		else {
			item = new GiftsItem();
			item.setId(id);
			map.put(id, item);
		}
		return item;
	}

	/**
	 * Returns the cached gift for id, or null if getInstance has not yet been called with it.
	 */
	public static synchronized GiftsItem getItemFromCache(String id) {
		GiftsItem item = null;
		if (map.containsKey(id)) {
			item = map.get(id);
		}
		return item;
	}

	/**
	 * Returns null for an empty id, and also when the id key is absent or null, because item is
	 * then never assigned. If any read throws, the trace is printed and the item is returned with
	 * the fields copied before the failure, already stored in the cache.
	 */
	public static GiftsItem compileItem(JSONObject obj) {
		GiftsItem item = null;
		try {
			if (!(obj.isNull("id"))) {
				String id = obj.getString("id");
				if ((id == null) || (id.equals(""))) {
					return null;
				}
				item = getInstance(id);
			}
			if (!(obj.isNull("gamePic"))) {
				String friendStatus = obj.getString("gamePic");
				item.setGamePic(friendStatus);
			}
			if (!(obj.isNull("beginTime"))) {
				item.setBeginTime(obj.getString("beginTime"));
			}
			// Counts are kept exactly as the JSON gives them, for example "5", and nothing here
			// converts them to numbers.
			if (!(obj.isNull("remainCount"))) {
				item.setRemainCount(obj.getString("remainCount"));
			}
			// 礼包总数
			if (!(obj.isNull("totalCount"))) {
				item.setTotalCount(obj.getString("totalCount"));
			}
			if (!(obj.isNull("name"))) {
				item.setName(obj.getString("name"));
			}
			if (!(obj.isNull("description"))) {
				item.setDescription(obj.getString("description"));
			}
			// 标识礼包是否已经领取
			if (!(obj.isNull("isGet"))) {
				item.setIsGet(obj.getString("isGet"));
			}
			// 礼包的类型
			if (!(obj.isNull("giftType"))) {
				item.setGiftType(obj.getString("giftType"));
			}
			// 礼包领取条件类型
			if (!(obj.isNull("conditionsType"))) {
				item.setConditionsType(obj.getString("conditionsType"));
			}
			// 礼包领取条件描述
			if (!(obj.isNull("conditionsTypeDesc"))) {
				item.setConditionsTypeDesc(obj.getString("conditionsTypeDesc"));
			}
			// 领取价格
			if (!(obj.isNull("conditionsPrice"))) {
				item.setConditionsPrice(obj.getString("conditionsPrice"));
			}
			//游戏id 
			if (!(obj.isNull("gameId"))) {
				item.setGameId(obj.getString("gameId"));
			}
			//游戏name 
			if (!(obj.isNull("gameName"))) {
				item.setGameName(obj.getString("gameName"));
			}
			// 礼包分享标题 
			if (!(obj.isNull("shareTitle"))) {
				item.setShareTitle(obj.getString("shareTitle"));
			}
			// 礼包分享描述 
			if (!(obj.isNull("shareDesc"))) {
				item.setShareDesc(obj.getString("shareDesc"));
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

	public String getGamePic() {
		return this.gamePic;
	}

	public String getConditionsPrice() {
		return conditionsPrice;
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

	public void setConditionsPrice(String conditionsPrice) {
		this.conditionsPrice = conditionsPrice;
	}

	public String getConditionsType() {
		return conditionsType;
	}

	public void setConditionsType(String conditionsType) {
		this.conditionsType = conditionsType;
	}

	public String getGiftType() {
		return giftType;
	}

	public void setGiftType(String giftType) {
		this.giftType = giftType;
	}

	public String getConditionsTypeDesc() {
		return conditionsTypeDesc;
	}

	public void setConditionsTypeDesc(String conditionsTypeDesc) {
		this.conditionsTypeDesc = conditionsTypeDesc;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setGamePic(String gamePic) {
		this.gamePic = gamePic;
	}

	public String getBeginTime() {
		return this.beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getRemainCount() {
		return this.remainCount;
	}

	public void setRemainCount(String remainCount) {
		this.remainCount = remainCount;
	}

	public String getTotalCount() {
		return this.totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIsGet() {
		return this.isGet;
	}

	public void setIsGet(String isGet) {
		this.isGet = isGet;
	}

	/**
	 * Orders gifts by id as strings, so "100" precedes "20"; a non-gift argument gives -1.
	 */
	public int compareTo(Object another) {
		if ((another instanceof GiftsItem) && (another != null)) {
			GiftsItem gifts = (GiftsItem) another;
			return getId().compareTo(gifts.getId());
		}
		return -1;
	}
}
