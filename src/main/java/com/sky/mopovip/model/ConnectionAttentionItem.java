/*
 * Keeps one shared ConnectionAttentionItem per user id and fills it from the JSON of a followed
 * user. compileItem looks up or creates the cached object through getInstance and then overwrites
 * only the fields the JSON carries. Every holder of that user id therefore sees the latest values.
 * getInstance and getItemFromCache are synchronized on the class, but the setters on a shared item
 * are not. Items sort by user id.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 关注列表
 * */
public class ConnectionAttentionItem implements Comparable<ConnectionAttentionItem> {
	
	/**
	 * Cache from user id to its single item. Nothing in this class removes entries, so an item
	 * stays reachable for as long as the class is loaded.
	 */
	private static Map<String, ConnectionAttentionItem> map = new HashMap<String, ConnectionAttentionItem>();
	
	/**
	 * Private, so outside code can only obtain items through getInstance or compileItem, and this
	 * keeps one object per user id in the map.
	 */
	private ConnectionAttentionItem(){
		
	}
	
	/**
	 * Returns the cached item or creates one with userId already set and stores it. Example: two
	 * calls with "42" return the same object, and a change made through one is visible through the
	 * other.
	 */
	public static synchronized ConnectionAttentionItem getInstance(String userId){
		ConnectionAttentionItem item = null;
		if (map.containsKey(userId)) {
			item = map.get(userId);
		} else {
			item = new ConnectionAttentionItem();
			item.setUserId(userId);
			map.put(userId, item);
		}
		return item;
	}
	
	/**
	 * Read-only lookup that returns null for a user id never parsed and never creates an entry.
	 */
	public static synchronized ConnectionAttentionItem getItemFromCache(String userId) {
		return map.containsKey(userId) ? map.get(userId) : null;
	}
	
	// 用户编号
	private String userId;
	// 用户头像URL
	private String headPic;
	// 用户昵称
	private String nickname;
	// 用户性别
	private String sex;
	// 用户所在省份
	private String province;
	// 用户所在城市
	private String city;
	// 用户的生日
	private String birthday;
	// 访问者数量
	private String visitorCount;
	//等级(显示等级)
	private String level;
	//社团管理
	private String societyManager;
	//勋章
	private String medals;
	//成长等级(打怪等级)
	private String growthLevel;
	
	/**
	 * 封装关注列表
	 * @param obj 关注用户的JSON数据
	 * @return 缓存中的关注项，用户编号为空时返回null
	 * */
	public static ConnectionAttentionItem compileItem(JSONObject obj){
		// Fields absent from obj keep whatever an earlier parse stored on the shared item. Without
		// a userId, item stays null, the first present field throws, and the catch leaves null as the
		// result.
		ConnectionAttentionItem item = null;
		try {
			// isNull is true both for a missing key and for an explicit JSON null, so either case
			// skips the cache lookup.
			if (!obj.isNull("userId")) {
				String key = obj.getString("userId");
				// 用户编号为空则返回null
				if (key == null || key.equals("")) {
					return null;
				} else {
					// From here on, each setter writes into the shared cached object, not a
					// private copy.
					item = getInstance(key);
				}
			}
			if (!obj.isNull("headPic")) {
				item.setHeadPic(obj.getString("headPic"));
			}
			if (!obj.isNull("nickname")) {
				item.setNickname(obj.getString("nickname"));
			}
			if (!obj.isNull("sex")) {
				item.setSex(obj.getString("sex"));
			}
			if (!obj.isNull("province")) {
				item.setProvince(obj.getString("province"));
			}
			if (!obj.isNull("city")) {
				item.setCity(obj.getString("city"));
			}
			if (!obj.isNull("birthday")) {
				item.setBirthday(obj.getString("birthday"));
			}
			if (!obj.isNull("visitorCount")) {
				item.setVisitorCount(obj.getString("visitorCount"));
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
			// The exception is only printed. Fields set before the failing key keep their new
			// values on the cached item, and that item is still returned.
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

	public String getVisitorCount() {
		return visitorCount;
	}

	public void setVisitorCount(String visitorCount) {
		this.visitorCount = visitorCount;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@Override
	public int compareTo(ConnectionAttentionItem another) {
		// With the typed Comparable, instanceof fails only for null, which gives -1. Otherwise the
		// order is the String order of userId, so "10" sorts before "9".
		if (!(another instanceof ConnectionAttentionItem) || another == null) {
			return -1;
		} else {
			return getUserId().compareTo(another.getUserId());
		}
	}
}
