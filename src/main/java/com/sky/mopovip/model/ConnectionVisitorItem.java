/*
 * Turns visitor JSON into ConnectionVisitorItem objects and also offers a per-user cache.
 * compileItem always builds a new, uncached item, while getInstance and getItemFromCache work on
 * the static map. The two paths never meet: a parsed visitor is not stored in the map, and the
 * map's items are not filled by parsing. Visitors sort by user id.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 访问者列表
 * */
public class ConnectionVisitorItem implements Comparable<ConnectionVisitorItem> {
	
	/**
	 * Cache keyed by user id and filled only through getInstance; compileItem neither reads nor
	 * writes it.
	 */
	private static Map<String, ConnectionVisitorItem> map = new HashMap<String, ConnectionVisitorItem>();
	
	/**
	 * Public constructor aside, this returns one shared item per user id, creating and registering
	 * it with userId set on first request.
	 */
	public static synchronized ConnectionVisitorItem getInstance(String userId){
		ConnectionVisitorItem item = null;
		if (map.containsKey(userId)) {
			item = map.get(userId);
		} else {
			item = new ConnectionVisitorItem();
			item.setUserId(userId);
			map.put(userId, item);
		}
		return item;
	}
	
	/**
	 * Returns null unless getInstance has already been called for this id.
	 */
	public static synchronized ConnectionVisitorItem getItemFromCache(String userId) {
		return map.containsKey(userId) ? map.get(userId) : null;
	}
	
	// 类型
	private int type = -1;
	
	// create:访问时间
	private String createTime;
	// id:用户编号
	private String userId;
	// pic:用户头像
	private String headPic;
	// name:用户昵称
	private String nickname;
	// count:访问次数
	private String count;
	// 等级(显示等级)
	private String level;
	// 社团管理
	private String societyManager;
	//勋章
	private String medals;
	//成长等级(打怪等级)
	private String growthLevel;
	
	/**
	 * 封装访问者列表
	 * @param obj 访问者的JSON数据
	 * @return 新建的访问者项
	 * */
	public static ConnectionVisitorItem compileItem(JSONObject obj){
		// A fresh object for every call, so two parses of the same visitor give two independent
		// items whose fields do not share updates.
		ConnectionVisitorItem item = new ConnectionVisitorItem();
		try {
			if (!obj.isNull("userId")) {
				item.setUserId(obj.getString("userId"));
			}
			if (!obj.isNull("headPic")) {
				item.setHeadPic(obj.getString("headPic"));
			}
			if (!obj.isNull("nickname")) {
				item.setNickname(obj.getString("nickname"));
			}
			if (!obj.isNull("createTime")) {
				item.setCreateTime(obj.getString("createTime"));
			}
			if (!obj.isNull("count")) {
				item.setCount(obj.getString("count"));
			}
			if (!obj.isNull("level")) {
				item.setLevel(obj.getString("level"));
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
			// Any exception is printed, and the item is returned with whatever fields were set
			// before it, never null.
			e.printStackTrace();
		}
		return item;
	}
	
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

	public String getSocietyManager() {
		return societyManager;
	}

	public void setSocietyManager(String societyManager) {
		this.societyManager = societyManager;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCreateTime() {
		return createTime;
	}
	
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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

	@Override
	public int compareTo(ConnectionVisitorItem another) {
		if (!(another instanceof ConnectionVisitorItem) || another == null) {
			return -1;
		} else {
			// Orders by lexicographic userId. Only a null argument fails instanceof and gives -1.
			return getUserId().compareTo(another.getUserId());
		}
	}
}
