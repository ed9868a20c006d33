/*
 * Keeps one shared union object per id and merges JSON into it, the same way gift items are
 * handled. compileItem gets the cached object from getInstance and copies each present, non-null
 * field as a string. jobLevel is parsed to an int, and the activeMembers array is rebuilt through
 * FriendItem.compileItem. Because objects are reused, a JSON that omits a field leaves the earlier
 * value in place. getItemFromMap looks up without creating, and compareTo orders by id text.
 */
package com.sky.mopovip.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnionItem implements Comparable {
	//static union item cache keyed by id
	private static Map<String,UnionItem> map=new HashMap<String,UnionItem>(); 
	private UnionItem(){
		
	}
		
	/**
	 * Returns the stored object for this id, or creates one, sets its id and stores it. The same
	 * id always yields the same instance.
	 */
	public static synchronized UnionItem getInstance(String id){
		UnionItem item = null;
		if(map.containsKey(id)){
			item=map.get(id);
		}else{
			item=new UnionItem();
			item.setId(id);
			map.put(id, item);
		}
		return item;
	}	
	/**
	 * Looks up only, so the result is null for an id that was never compiled or requested.
	 */
	public static synchronized  UnionItem getItemFromMap(String id){
		UnionItem item = null;
		if(map.containsKey(id)){
			item=map.get(id);
		}
		return item;
	}
	
	/**
	 * Without a usable id the result is null. An empty id returns at once. A missing id leaves
	 * item null, so the first setter throws into the catch. A second JSON for the same id updates
	 * the first object rather than making a new one.
	 */
	public static UnionItem compileItem(JSONObject obj){
		UnionItem item = null;
		// An exception partway through leaves the fields already copied on the cached object and
		// returns that partly updated object.
		try {
			if (!obj.isNull("id")) {
				String id = obj.getString("id");
				if (id == null || id.equals("")) {
					return null;
				} else {
					item = getInstance(id);
				}
			}
			
			if(!obj.isNull("societyUnionId")){
				item.setSocietyUnionId(obj.getString("societyUnionId"));
			}
			if(!obj.isNull("societyUnionPic")){
				item.setSocietyUnionPic(obj.getString("societyUnionPic"));
			}
			if(!obj.isNull("giftCount")){
				item.setGiftCount(obj.getString("giftCount"));
			}
			if(!obj.isNull("createTime")){
				item.setCreateTime(obj.getString("createTime"));
			}
			if(!obj.isNull("memberCount")){
				item.setMemberCount(obj.getString("memberCount"));
			}
			if(!obj.isNull("introduction")){
				item.setIntroduction(obj.getString("introduction"));
			}
			if(!obj.isNull("slogan")){
				item.setSlogan(obj.getString("slogan"));
			}
			if(!obj.isNull("presidentId")){
				item.setPresidentId(obj.getString("presidentId"));
			}
			if(!obj.isNull("jobLevel")){
				// "3" sets 3. "abc" keeps the previous value, which is 0 on a fresh item because
				// that is the int default.
				try {
					item.setJobLevel(Integer.parseInt(obj.getString("jobLevel")));
				} catch (Exception e) {
					// a non-numeric jobLevel is ignored
				}
				
			}
			if(!obj.isNull("nickname")){
				item.setNickname(obj.getString("nickname"));
			}
			if(!obj.isNull("pic")){
				item.setPic(obj.getString("pic"));
			}
			if(!obj.isNull("backPic")){
				item.setBackPic(obj.getString("backPic"));
			}
			if(!obj.isNull("presidentheadPic")){
				item.setPresidentheadPic(obj.getString("presidentheadPic"));
			}
			if(!obj.isNull("name")){
				item.setName(obj.getString("name"));
			}
			if(!obj.isNull("no")){
				item.setNo(obj.getString("no"));
			}
			if(!obj.isNull("isSign")){
				item.setIsSign(obj.getString("isSign"));
			}
			if(!obj.isNull("signCount")){
				item.setSignCount(obj.getString("signCount"));
			}
			if(!obj.isNull("type")){
				item.setType(obj.getString("type"));
			}
			if(!obj.isNull("shareTitle")){
				item.setShareTitle(obj.getString("shareTitle"));
			}
			if(!obj.isNull("shareDesc")){
				item.setShareDesc(obj.getString("shareDesc"));
			}
			if(!obj.isNull("activeMembers")){
				// Each time the key is present, a fresh list replaces the old one. Entries for
				// which FriendItem.compileItem returns null are skipped, so three entries with one
				// null give a list of two. If an element is not an object, the exception jumps to
				// the outer catch before setActiveMembers runs, so the previous list stays.
				JSONArray array = obj.getJSONArray("activeMembers");
				if (array != null) {
					ArrayList<FriendItem> members = new ArrayList<FriendItem>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject memberObj = array.getJSONObject(i);
						FriendItem member = FriendItem.compileItem(memberObj);
						if (member != null) {
							members.add(member);
						}
					}
					item.setActiveMembers(members);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return item;
	}
	private String id;
	/**
	 * Unlike the other string fields, these two start as "", so a union whose JSON never had them
	 * returns empty text rather than null.
	 */
	private String shareTitle="";
	private String shareDesc="";
	/**
	 * Stays 0 until a numeric jobLevel is parsed.
	 */
	private int jobLevel;
	private String type;
	private String isSign;
	private String signCount;
	/**
	 * Starts empty, so an item never compiled with activeMembers has an empty list, not null.
	 */
	private ArrayList<FriendItem> activeMembers=new ArrayList<FriendItem>();
	private String backPic;
	private String no;
	private String societyUnionId;
	private String societyUnionPic;
	private String giftCount;
	private String createTime;
	private String memberCount;
	private String introduction;
	private String slogan;
	private String presidentheadPic;
	private String presidentId;
	private String nickname;
	private String pic;
	private String name;
	
	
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

	public int getJobLevel() {
		return jobLevel;
	}

	public void setJobLevel(int jobLevel) {
		this.jobLevel = jobLevel;
	}



	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSocietyUnionId() {
		return societyUnionId;
	}


	public String getIsSign() {
		return isSign;
	}

	public void setIsSign(String isSign) {
		this.isSign = isSign;
	}

	public String getSignCount() {
		return signCount;
	}

	public void setSignCount(String signCount) {
		this.signCount = signCount;
	}

	/**
	 * Returns the stored list itself, so changes made through it affect the cached item that every
	 * holder sees.
	 */
	public ArrayList<FriendItem> getActiveMembers() {
		return activeMembers;
	}

	public void setActiveMembers(ArrayList<FriendItem> activeMembers) {
		this.activeMembers = activeMembers;
	}

	public String getBackPic() {
		return backPic;
	}

	public void setBackPic(String backPic) {
		this.backPic = backPic;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setSocietyUnionId(String societyUnionId) {
		this.societyUnionId = societyUnionId;
	}

	public String getCreateTime() {
		return createTime;
	}


	public String getSocietyUnionPic() {
		return societyUnionPic;
	}

	public void setSocietyUnionPic(String societyUnionPic) {
		this.societyUnionPic = societyUnionPic;
	}

	public String getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(String giftCount) {
		this.giftCount = giftCount;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(String memberCount) {
		this.memberCount = memberCount;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getPresidentId() {
		return presidentId;
	}

	public void setPresidentId(String presidentId) {
		this.presidentId = presidentId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPresidentheadPic() {
		return presidentheadPic;
	}

	public void setPresidentheadPic(String presidentheadPic) {
		this.presidentheadPic = presidentheadPic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int compareTo(Object another) {
		
		// null fails instanceof, so null and other types both give -1. Ids compare as text, so
		// "10" sorts before "9".
		if (another instanceof UnionItem && another!=null) {
			UnionItem anotherItem = (UnionItem) another;
			return this.getId().compareTo(anotherItem.getId());
		}
		return -1;			
	}
	
	
	
}
