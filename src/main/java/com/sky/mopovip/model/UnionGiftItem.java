/*
 * Keeps one shared gift object per id and fills it from JSON. compileItem reads the id and asks
 * getInstance for the cached object, which is created and stored the first time an id is seen. It
 * then copies each present, non-null JSON field onto that object as a string. Because the same
 * object is reused, a later JSON for that id overwrites only the fields it carries, and everyone
 * holding the object sees the change. getItemFromCache only looks up, and compareTo orders items
 * by id text.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnionGiftItem implements Comparable {
	//static gift item cache keyed by id
	private static Map<String,UnionGiftItem> map=new HashMap<String,UnionGiftItem>(); 
	private UnionGiftItem(){
		
	}
		
	/**
	 * Returns the stored object for this id, or creates one, sets its id and stores it. Two calls
	 * with "7" therefore give the same instance.
	 */
	public static synchronized UnionGiftItem getInstance(String id){
		UnionGiftItem item = null;
		if(map.containsKey(id)){
			item=map.get(id);
		}else{
			item=new UnionGiftItem();
			item.setId(id);
			map.put(id, item);
		}
		return item;
	}	
	/**
	 * Looks up without creating, so the result is null when the id has not been seen.
	 */
	public static synchronized  UnionGiftItem getItemFromCache(String id){
		UnionGiftItem item = null;
		if(map.containsKey(id)){
			item=map.get(id);
		}
		return item;
	}
	
	/**
	 * Without a usable id the result is null. An empty id returns at once. A missing id leaves
	 * item null, so the first setter throws and the catch below swallows it. Example:
	 * {"id":"7","name":"A"} followed by {"id":"7","remainCount":"3"} yields one object whose name
	 * is still "A".
	 */
	public static UnionGiftItem compileItem(JSONObject obj){
		UnionGiftItem item = null;
		// If a later read fails, fields copied before the failure stay on the cached object, and
		// that partly updated object is still returned.
		try {
			if (!obj.isNull("id")) {
				String id = obj.getString("id");
				if (id == null || id.equals("")) {
					return null;
				} else {
					item = getInstance(id);
				}
			}
			if(!obj.isNull("gamePic")){
				String friendStatus = obj.getString("gamePic");
				item.setGamePic(friendStatus);
			}
			if(!obj.isNull("beginTime")){
				item.setBeginTime(obj.getString("beginTime"));
			}
			if(!obj.isNull("remainCount")){
				item.setRemainCount(obj.getString("remainCount"));
			}
			if(!obj.isNull("totalCount")){
				item.setTotalCount(obj.getString("totalCount"));
			}
			if(!obj.isNull("name")){
				item.setName(obj.getString("name"));
			}
			if(!obj.isNull("description")){
				item.setDescription(obj.getString("description"));
			}
			if(!obj.isNull("isGet")){
				item.setIsGet(obj.getString("isGet"));
			}
			if(!obj.isNull("shareTitle")){
				item.setShareTitle(obj.getString("shareTitle"));
			}
			if(!obj.isNull("shareDesc")){
				item.setShareDesc(obj.getString("shareDesc"));
			}
			if(!obj.isNull("societyId")){
				item.setSocietyId(obj.getString("societyId"));
			}
			if(!obj.isNull("gameId")){
				item.setGameId(obj.getString("gameId"));
			}
			if(!obj.isNull("shareParam")){
				item.setShareParam(obj.getString("shareParam"));
			}
			
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return item;
	}
	private String id;
	private String gamePic;
	private String shareTitle;
	private String shareDesc;
	private String beginTime;
	private String societyId;
	private String remainCount;
	private String totalCount;
	private String name;
	private String description;
	private String isGet;
	private String shareParam;
	private String gameId;
	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getGamePic() {
		return gamePic;
	}

	public void setGamePic(String gamePic) {
		this.gamePic = gamePic;
	}

	public String getShareTitle() {
		return shareTitle;
	}
	
	public String getShareParam() {
		return shareParam;
	}

	public void setShareParam(String shareParam) {
		this.shareParam = shareParam;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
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

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getSocietyId() {
		return societyId;
	}

	public void setSocietyId(String societyId) {
		this.societyId = societyId;
	}

	public String getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(String remainCount) {
		this.remainCount = remainCount;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIsGet() {
		return isGet;
	}

	public void setIsGet(String isGet) {
		this.isGet = isGet;
	}

	@Override
	public int compareTo(Object another) {
		
		// null fails instanceof, so null and other types both give -1. Ids compare as text, so
		// "10" sorts before "9".
		if (another instanceof UnionGiftItem && another!=null) {
			UnionGiftItem anotherItem = (UnionGiftItem) another;
			return this.getId().compareTo(anotherItem.getId());
		}
		return -1;			
	}
	
	
	
}
