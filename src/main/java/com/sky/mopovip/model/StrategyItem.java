/*
 * Represents a game strategy article parsed from a JSON object and cached per strategy id in a
 * static map, so each id maps to one shared instance. The private constructor makes getInstance
 * the only way to obtain one, and compileItem merges present, non-null keys into that cached
 * instance.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StrategyItem implements Comparable {
	/**
	 * getInstance adds entries and nothing here removes them.
	 */
	private static Map<String, StrategyItem> map = new HashMap<String, StrategyItem>();

	// 游戏攻略Id
	private String strategyId;
	// 游戏Id
	private String gameId;
	// 标题
	private String title = "";
	// 内容
	private String content = "";
	// 添加时间
	private String createTime;
	private String shareTitle;
	private String shareDesc;

	private StrategyItem() {
	}

	/**
	 * Creates and registers an item holding only its strategy id when none is cached. The class
	 * lock keeps the check and the insert together.
	 */
	public static synchronized StrategyItem getInstance(String strategyId) {
		StrategyItem item;
		if (map.containsKey(strategyId)) {
			item = map.get(strategyId);
		} else {
			item = new StrategyItem();
			item.setStrategyId(strategyId);
			map.put(strategyId, item);
		}
		return item;
	}

	public static synchronized StrategyItem getItemFromCache(String strategyId) {
		return map.containsKey(strategyId) ? map.get(strategyId) : null;
	}

	/**
	 * Keys absent from obj leave earlier values in place, and title and content stay "" until set.
	 * An empty strategyId returns null. An absent one leaves item null, so any present field's
	 * setter throws into the catch and null is returned.
	 */
	public static StrategyItem compileItem(JSONObject obj) {
		StrategyItem item = null;
		try {
			if (!obj.isNull("strategyId")) {
				String strategyId = obj.getString("strategyId");
				if (strategyId != null && !strategyId.equals(""))
					item = getInstance(strategyId);
				else {
					return null;
				}
			}
			if (!obj.isNull("gameId")) {
				String value = obj.getString("gameId");
				item.setGameId(value);
			}
			if (!obj.isNull("title")) {
				String value = obj.getString("title");
				item.setTitle(value);
			}
			if (!obj.isNull("content")) {
				String value = obj.getString("content");
				item.setContent(value);
			}
			if (!obj.isNull("createTime")) {
				String value = obj.getString("createTime");
				item.setCreateTime(value);
			}
			if (!obj.isNull("shareTitle")) {
				item.setShareTitle(obj.getString("shareTitle"));
			}
			if (!obj.isNull("shareDesc")) {
				item.setShareDesc(obj.getString("shareDesc"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	public String getStrategyId() {
		return strategyId;
	}

	public void setStrategyId(String strategyId) {
		this.strategyId = strategyId;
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

	@Override
	public int compareTo(Object another) {
		// Any argument that is not a StrategyItem, including null, sorts before this one. Strategy
		// ids compare lexicographically as strings.
		if (another instanceof StrategyItem && another != null) {
			return getStrategyId().compareTo(
					((StrategyItem) another).getStrategyId());
		} else
			return -1;
	}

}
