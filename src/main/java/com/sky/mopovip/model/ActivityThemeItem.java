/*
 * Activity record parsed from server JSON and cached per id in a static map. The constructor is
 * private, so instances come only from getInstance. compileItem updates the shared instance in
 * place, including a nested list of FriendItem members. Counts are kept as strings, which
 * increaseReplyCount and increaseClickCount parse and bump locally.
 */
package com.sky.mopovip.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动内容数据结构
 *
 */
public class ActivityThemeItem implements Comparable {
	/**
	 * Id-to-instance cache; every compileItem call for an id mutates the same object, so any
	 * holder of it sees later updates.
	 */
	private static Map<String, ActivityThemeItem> map = new HashMap<String, ActivityThemeItem>();
	
	private String id;
	private String blockId;
	private String userId;
	private String title;
	private String status;
	private String level;
	private String nickname;
	private String content;
	private String clickCount;
	private String replyCount;
	private String upCount;
	private String downCount;
	private String pics;
	private String replyTime;
	private String createTime;
	private String headPic;
	private String honor;      // 获得荣誉数
	private String growthLevel; // 获得成长等级
	private String topLev;
	private String commetFlag;
	private String logoPic;
	private String backPic;
	private String recommendPic;
	private String startTime; 
	private String endTime; 
	private String activityState; 
	private String shareTitle;
	private String shareDesc;
	/**
	 * Starts as an empty list, so getUpMembers has a list before any JSON with upMembers is
	 * parsed. compileItem replaces the whole list rather than adding to it.
	 */
	private ArrayList<FriendItem> upMembers = new ArrayList<FriendItem>();
	private String societyManager; //发布人是社长
	private String medals;     // 获得勋章数

	/**
	 * Private so instances come only from getInstance and stay unique per id.
	 */
	private ActivityThemeItem() {
		
	}
	
	/**
	 * Returns the cached instance for id, creating one with its id set the first time.
	 */
	public synchronized static ActivityThemeItem getInstance(String id) {
		ActivityThemeItem item = null;
		if (map.containsKey(id)) {
			item = map.get(id);
		} else {
			item = new ActivityThemeItem();
			item.setId(id);
			map.put(id, item);
		}
		return item;
	}
	
	/**
	 * Returns null for an unknown id and adds nothing to the cache.
	 */
	public synchronized static ActivityThemeItem getItemFromCache(String id){
		ActivityThemeItem result = null;
		if (map.containsKey(id)) {
			result = map.get(id);
		}
		return result;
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

	/**
	 * Copies each present, non-null key onto the cached instance, and absent keys keep earlier
	 * values, except commetFlag. An empty id returns null. An exception while reading is printed,
	 * and the partly filled item is still returned.
	 */
	public static ActivityThemeItem compileItem (JSONObject obj) {
		ActivityThemeItem item = null;
		try {
			if (!obj.isNull("id")) {
				String id = obj.getString("id");
				if(id == null
						|| id.equals("")){
					return null;
				}
				item = getInstance(id);
			}
			
			if (!obj.isNull("blockId")) {
				item.setBlockId(obj.getString("blockId"));
			}
			
			if (!obj.isNull("userId")) {
				item.setUserId(obj.getString("userId"));
			}
			
			if (!obj.isNull("title")) {
				item.setTitle(obj.getString("title"));
			}
			
			if (!obj.isNull("status")) {
				item.setStatus(obj.getString("status"));
			}
			
			if (!obj.isNull("level")) {
				item.setLevel(obj.getString("level"));
			}
			
			if (!obj.isNull("nickname")) {
				item.setNickname(obj.getString("nickname"));
			}
			
			if (!obj.isNull("clickCount")) {
				item.setClickCount(obj.getString("clickCount"));
			}
			if (!obj.isNull("replyCount")) {
				item.setReplyCount(obj.getString("replyCount"));
			}
			if (!obj.isNull("upCount")) {
				item.setUpCount(obj.getString("upCount"));
			}
			if (!obj.isNull("downCount")) {
				item.setDownCount(obj.getString("downCount"));
			}
			
			if (!obj.isNull("pics")) {
				item.setPics(obj.getString("pics"));
			}
			
			if (!obj.isNull("replyTime")) {
				item.setReplyTime(obj.getString("replyTime"));
			}
			
			if (!obj.isNull("createTime")) {
				item.setCreateTime(obj.getString("createTime"));
			}
			
			if (!obj.isNull("headPic")) {
				item.setHeadPic(obj.getString("headPic"));
			}
			
			if (!obj.isNull("honor")) {
				item.setHonor(obj.getString("honor"));
			}

			if (!obj.isNull("topLev")) {
				item.setTopLev(obj.getString("topLev"));
			}
			
			if (!obj.isNull("content")) {
				item.setContent(obj.getString("content"));
			}
			
			// Unlike the other fields, commetFlag is cleared when its key is missing or null, so a
			// flag from an earlier parse of this id does not carry over.
			if(!obj.isNull("commetFlag")){
				item.setCommetFlag(obj.getString("commetFlag"));
			} else
				item.setCommetFlag(null);
			
			if(!obj.isNull("logoPic")){
				item.setLogoPic(obj.getString("logoPic"));
			} 
			
			if(!obj.isNull("backPic")){
				item.setBackPic(obj.getString("backPic"));
			}
			
			if(!obj.isNull("recommendPic")){
				item.setRecommendPic(obj.getString("recommendPic"));
			}
			if (!obj.isNull("startTime")) {
				item.setStartTime(obj.getString("startTime"));
			}
			if (!obj.isNull("endTime")) {
				item.setEndTime(obj.getString("endTime"));
			}
			
			if (!obj.isNull("activityState")) {
				item.setActivityState(obj.getString("activityState"));
			}
			if(!obj.isNull("shareTitle")){
				item.setShareTitle(obj.getString("shareTitle"));
			}
			if(!obj.isNull("shareDesc")){
				item.setShareDesc(obj.getString("shareDesc"));
			}
			// Builds a fresh list, skipping entries that FriendItem.compileItem returns null for.
			// An element that is not an object throws before setUpMembers, so the old list stays.
			if (!obj.isNull("upMembers")) {
				JSONArray array = obj.getJSONArray("upMembers");
				if (array != null) {
					ArrayList<FriendItem> members = new ArrayList<FriendItem>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject memberObj = array.getJSONObject(i);
                        FriendItem member = FriendItem.compileItem(memberObj);
						if (member != null) {
							members.add(member);
						}
					}
					item.setUpMembers(members);
				}
			}
			if(!obj.isNull("societyManager")) {
				item.setSocietyManager(obj.getString("societyManager"));
			}
			if(!obj.isNull("medals")){
				item.setMedals(obj.getString("medals"));
			}
			if(!obj.isNull("growthLevel")){
				item.setGrowthLevel(obj.getString("growthLevel"));
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
		return item;
	}
	
	/**
	 * Parses replyCount, adds one and stores it back as text, so "7" becomes "8". A null or
	 * non-numeric count makes parseInt throw and leaves the value unchanged.
	 */
	public void increaseReplyCount(){
		try {
			int count = Integer.parseInt(replyCount);
			// count + 1 is an int sum before the string concatenation, giving "8" rather than
			// "71".
			replyCount = count + 1 + "";
		} catch (Exception e) {
		}
	}
	
	/**
	 * Works like increaseReplyCount on clickCount; only this object's copy changes.
	 */
	public void increaseClickCount(){
		try {
			int count = Integer.parseInt(clickCount);
			clickCount = count + 1 + "";
		} catch (Exception e) {
		}
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public String getLogoPic() {
		return logoPic;
	}

	public void setLogoPic(String logoPic) {
		this.logoPic = logoPic;
	}

	public String getBackPic() {
		return backPic;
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

	public void setBackPic(String backPic) {
		this.backPic = backPic;
	}

	public String getRecommendPic() {
		return recommendPic;
	}

	public void setRecommendPic(String recommendPic) {
		this.recommendPic = recommendPic;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getActivityState() {
		return activityState;
	}

	public void setActivityState(String activityState) {
		this.activityState = activityState;
	}

	/**
	 * Returns the stored list itself, so changes to it change this item.
	 */
	public ArrayList<FriendItem> getUpMembers() {
		return upMembers;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show through here.
	 */
	public void setUpMembers(ArrayList<FriendItem> upMembers) {
		this.upMembers = upMembers;
	}

	public String getBlockId() {
		return blockId;
	}

	public String getCommetFlag() {
		return commetFlag;
	}

	public void setCommetFlag(String commetFlag) {
		this.commetFlag = commetFlag;
	}

	public void setBlockId(String blockId) {
		this.blockId = blockId;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getClickCount() {
		return clickCount;
	}

	public void setClickCount(String clickCount) {
		this.clickCount = clickCount;
	}

	public String getUpCount() {
		return upCount;
	}

	public void setUpCount(String upCount) {
		this.upCount = upCount;
	}

	public String getDownCount() {
		return downCount;
	}

	public void setDownCount(String downCount) {
		this.downCount = downCount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getHonor() {
		return honor;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public String getTopLev() {
		return topLev;
	}

	public void setTopLev(String topLev) {
		this.topLev = topLev;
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
	
	public String getPics() {
		return pics;
	}
	
	public void setPics(String pics) {
		this.pics = pics;
	}
	
	public String getReplyTime() {
		return replyTime;
	}
	
	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getReplyCount() {
		return replyCount;
	}
	
	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}
	
	/**
	 * Orders by id as strings, so "100" sorts before "99". Anything that is not an
	 * ActivityThemeItem gets -1.
	 */
	@Override
	public int compareTo(Object another) {
		if((another instanceof ActivityThemeItem)
				&& another != null){
			return this.getId().compareTo(((ActivityThemeItem)another).getId());
		} else {
		return -1;
		}
	}
	
}
