/*
 * Parses a JSON object into a ForumDetailItem and caches one instance per gameId in a static map,
 * so repeated parses update one shared object. compileItem creates or reuses an entry through
 * getInstance, getInstanceFromCache only reads, and compareTo orders by gameId.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForumDetailItem implements Comparable{
	private String gameId;
	private String blockPic;
	private String attentionCount;
	private String forumCount;
	private String societyCount;
	private String isAttention;

	private static Map<String,ForumDetailItem> map=new HashMap<String, ForumDetailItem>();
	/**
	 * Private so instances come only from getInstance, which keeps one object per gameId.
	 */
	private ForumDetailItem(){}
	
	public synchronized static ForumDetailItem getInstance(String gameId){
		if(map.containsKey(gameId)){
			return map.get(gameId);
		}
		
		ForumDetailItem item=new ForumDetailItem();
		item.setGameId(gameId);
		map.put(gameId, item);
		return item;
	} 
	
	/**
	 * Returns null on a miss and, unlike getInstance, adds nothing to the map.
	 */
	public synchronized static ForumDetailItem getInstanceFromCache(String key){
		if(map.containsKey(key)){
			return map.get(key);
		}
		
		return null;
	}
	
	/**
	 * An empty gameId yields null; a missing one leaves item null, so any setter throws into the
	 * catch and null is returned. Absent fields keep the values set by earlier parses of the same
	 * gameId.
	 */
	public static ForumDetailItem compileItem(JSONObject json){
		ForumDetailItem item=null;
		try {
			if(!json.isNull("gameId")){
				String id=json.getString("gameId");
				if(id==null||id.equals("")){
					return null;
				}
				item=getInstance(id);
			}
			if(!json.isNull("blockPic")){
				item.setBlockPic(json.getString("blockPic"));
			}
			if(!json.isNull("attentionCount")){
				item.setAttentionCount(json.getString("attentionCount"));
			}
			if(!json.isNull("forumCount")){
				item.setForumCount(json.getString("forumCount"));
			}
			if(!json.isNull("societyCount")){
				item.setSocietyCount(json.getString("societyCount"));
			}
			if(!json.isNull("isAttention")){
				item.setIsAttention(json.getString("isAttention"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}
	
	public String getGameId() {
		return gameId;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	public String getBlockPic() {
		return blockPic;
	}
	public void setBlockPic(String blockPic) {
		this.blockPic = blockPic;
	}
	public String getAttentionCount() {
		return attentionCount;
	}
	public void setAttentionCount(String attentionCount) {
		this.attentionCount = attentionCount;
	}
	public String getForumCount() {
		return forumCount;
	}
	public void setForumCount(String forumCount) {
		this.forumCount = forumCount;
	}
	public String getSocietyCount() {
		return societyCount;
	}
	public void setSocietyCount(String societyCount) {
		this.societyCount = societyCount;
	}
	public String getIsAttention() {
		return isAttention;
	}
	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}

	@Override
	public int compareTo(Object another) {
		// This item sorts before any argument that is not a ForumDetailItem, including null.
		if(!(another instanceof ForumDetailItem)||another==null){
			return -1;
		}
		
		// Lexicographic string order on gameId, so "100" comes before "20".
		return getGameId().compareTo(((ForumDetailItem)another).getGameId());
	}
}
