/*
 * Parses a JSON object into a DynamicItem and keeps one shared instance per dynamicId in a static
 * map, so parsing the same id again updates and returns the same object. compileItem gets or
 * creates that instance through getInstance, copies each present field onto it, and rebuilds the
 * reply list through DynamicReplyItem.compileItem. compareTo orders items by their id string.
 */
package com.sky.mopovip.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicItem implements Comparable{
	private String content;
	private String createTime;
	private String allChildrenCount;
	private String level;
	private String upCount;
	private String range;
	private String downCount;
	private String nickname;
	private String userId;
	private String headPic;
	private String images;
	private String commetFlag;
	private String dynamicId;
	/**
	 * Starts empty, so an item whose JSON never carried "replies" returns an empty list rather
	 * than null; compileItem swaps in a new list rather than adding to this one.
	 */
	private ArrayList<DynamicReplyItem> replies=new ArrayList<DynamicReplyItem>();
	
	/**
	 * Shared by every caller and never emptied by this class, so each id once looked up stays
	 * reachable.
	 */
	private static Map<String,DynamicItem> map=new HashMap<String, DynamicItem>();
	
	private DynamicItem(){}
	
	/**
	 * Synchronized so the lookup and insert happen as one step and two threads asking for the same
	 * id get the same object.
	 */
	public synchronized static DynamicItem getInstance(String dynamicId){
		if(map.containsKey(dynamicId)){
			return map.get(dynamicId);
		}
		
		DynamicItem item=new DynamicItem();
		item.setDynamicId(dynamicId);
		map.put(dynamicId, item);
		return item;
	} 
	
	/**
	 * Returns null for an empty dynamicId. When dynamicId is absent or JSON null, item stays null,
	 * so either no setter runs or the first one throws into the catch; null comes back in both
	 * cases. Because instances are reused, a field missing from this JSON keeps its value from an
	 * earlier parse of the same id.
	 */
	public static DynamicItem compileItem(JSONObject json){
		DynamicItem item=null;
		try {
			if(!json.isNull("dynamicId")){
				String id=json.getString("dynamicId");
				if(id==null||id.equals("")){
					return null;
				}
					
				item=getInstance(id);
			}
			if(!json.isNull("content")){
				item.setContent(json.getString("content"));
			}
			if(!json.isNull("createTime")){
				item.setCreateTime(json.getString("createTime"));
			}
			if(!json.isNull("allChildrenCount")){
				item.setAllChildrenCount(json.getString("allChildrenCount"));
			}else{
				item.setAllChildrenCount(null);
			}
			if(!json.isNull("level")){
				item.setLevel(json.getString("level"));
			}
			if(!json.isNull("upCount")){
				item.setUpCount(json.getString("upCount"));
			}
			if(!json.isNull("range")){
				item.setRange(json.getString("range"));
			}
			if(!json.isNull("downCount")){
				item.setDownCount(json.getString("downCount"));
			}
			if(!json.isNull("nickname")){
				item.setNickname(json.getString("nickname"));
			}
			if(!json.isNull("userId")){
				item.setUserId(json.getString("userId"));
			}
			if(!json.isNull("images")){
				item.setImages(json.getString("images"));
			}
			if(!json.isNull("headPic")){
				item.setHeadPic(json.getString("headPic"));
			}
			if(!json.isNull("commetFlag")){
				item.setCommetFlag(json.getString("commetFlag"));
			}else{
				item.setCommetFlag(null);
			}
			if(!json.isNull("replies")){
				JSONArray rArr=json.getJSONArray("replies");
				if(rArr!=null){
					JSONObject obj=null;
					ArrayList<DynamicReplyItem> rList=new ArrayList<DynamicReplyItem>();
					DynamicReplyItem reply=null;
					for(int i=0;i<rArr.length();i++){
						obj=rArr.getJSONObject(i);
						reply=DynamicReplyItem.compileItem(obj);
						// Replies the nested parser rejects are dropped, so the list can be
						// shorter than the JSON array.
						if(reply!=null){
							rList.add(reply);
						}
					}
					item.setReplies(rList);
				}
			}
		} catch (Exception e) {
			// An exception after the lookup leaves the shared item partly updated, and that item
			// is still returned.
			e.printStackTrace();
		}
		
		return item;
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

	public String getAllChildrenCount() {
		return allChildrenCount;
	}
	
	public String getCommetFlag() {
		return commetFlag;
	}

	public void setCommetFlag(String commetFlag) {
		this.commetFlag = commetFlag;
	}

	public void setAllChildrenCount(String allChildrenCount) {
		this.allChildrenCount = allChildrenCount;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getUpCount() {
		return upCount;
	}

	public void setUpCount(String upCount) {
		this.upCount = upCount;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getDownCount() {
		return downCount;
	}

	public void setDownCount(String downCount) {
		this.downCount = downCount;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public ArrayList<DynamicReplyItem> getReplies() {
		return replies;
	}

	public void setReplies(ArrayList<DynamicReplyItem> replies) {
		this.replies = replies;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	@Override
	public int compareTo(Object another) {
		// This item sorts before any argument that is not a DynamicItem, including null.
		if(!(another instanceof DynamicItem)||another==null){
			return -1;
		}
		
		// Plain string order on ids, so "10" sorts before "9".
		return getDynamicId().compareTo(((DynamicItem)another).getDynamicId());
	}
}
