/*
 * Holds one game entry parsed from a server JSON object, with every attribute kept as a string,
 * and keeps a static id-keyed cache so that each id maps to a single shared instance. compileItem
 * fetches or creates the cached instance through getInstance, then overwrites only the fields
 * whose keys are present and non-null, so repeated parses of partial objects merge into the same
 * object. Each instance also carries a forum list that grows from the front and a page counter
 * starting at 1. Equality, hashing and ordering are all based on id.
 */
package com.sky.mopovip.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serializable covers instance fields only, so the static cache is never written out with an item.
 * The constructor is the implicit public one, so an item built with new is not placed in the
 * cache.
 */
public class SoftItem implements Comparable, Serializable {
	private static final long serialVersionUID = 9060527069391610815L;
	/**
	 * Id-to-instance cache shared by all callers. getInstance adds entries and nothing in this
	 * class removes them, so cached items stay reachable for the life of the class.
	 */
	private static Map<String, SoftItem> map = new HashMap<String, SoftItem>();

	// 主键
	private String id;
	// 名称
	private String name;
	// 游戏Id
	private String gameId;
	// 类别
	private String type;
	// 下载量
	private String downCount;
	// 状态
	private String status;
	// 大小
	private String size;
	// 下载地址
	private String downUrl;
	// 星数
	private String star;
	// 评分
	private String grade;
	// 图片
	private String pic;
	// 礼包总数量
	private String giftCount;
	// 今日礼包总数量
	private String todayGiftCount;
	// 论坛圈子总数量
	private String societyCount;
	private String isAttention;
	private String packName;
	private String description = "";
	private String shareTitle = "";
	private String shareDesc = "";
	private String detailPic;
	private String blockPic;
	private String contactService;
	private String commentCount;// 评论数量
	private String starCount;// 星级数量
	private String starLevel;
	private String isStarCommented;
	// 对应社区Id
	private String societyId;
	private String attentionCount;
	private String forumCount;
	/**
	 * Null until addOneDataOnTop creates it or setForumList sets it, and set back to null by
	 * clearForumList, so callers of getForumList must handle null.
	 */
	List<ForumItem> forumList;

	/**
	 * Page counter that starts at 1. increaseCurrentpageNo adds one and resetCurrentPageNo returns
	 * it to 1.
	 */
	int pageNo = 1;

	/**
	 * Returns the cached item for id, or creates and registers one with only its id set. The class
	 * lock makes the check and the insert one step, so two threads asking for the same new id get
	 * a single instance.
	 */
	public static synchronized SoftItem getInstance(String id) {
		SoftItem item;
		if (map.containsKey(id)) {
			item = map.get(id);
		} else {
			item = new SoftItem();
			item.setId(id);
			map.put(id, item);
		}
		return item;
	}

	/**
	 * Lookup without creation: returns null for any id that was never passed to getInstance.
	 */
	public static synchronized SoftItem getItemFromCache(String id) {
		return map.containsKey(id) ? map.get(id) : null;
	}

	/**
	 * Inserts at index 0 so the newest item comes first. It returns false and changes nothing when
	 * the list already contains the item, as judged by ForumItem's equals.
	 */
	public synchronized boolean addOneDataOnTop(ForumItem item) {
		boolean hasadded = false;
		if (forumList == null) {
			forumList = new ArrayList<ForumItem>();
		}

		if (!forumList.contains(item)) {
			forumList.add(0, item);
			hasadded = true;
		}
		return hasadded;
	}

	/**
	 * Drops the list rather than emptying it, so the next addOneDataOnTop starts a fresh list.
	 */
	public void clearForumList() {
		forumList = null;
	}

	/**
	 * Fields are updated in place on the shared cached instance, so a key missing from obj keeps
	 * whatever an earlier parse stored. Without a usable id the result is null. An empty id
	 * returns at once, and an absent or null id leaves item null, so the first present field's
	 * setter throws into the catch.
	 */
	public static SoftItem compileItem(JSONObject obj) {
		SoftItem item = null;
		try {
			if (!obj.isNull("id")) {
				String id = obj.getString("id");
				if (id != null && !id.equals(""))
					item = getInstance(id);
				else {
					return null;
				}
			}
			if (!obj.isNull("gameId"))
				item.setGameId(obj.getString("gameId"));
			if (!obj.isNull("status"))
				item.setStatus(obj.getString("status"));
			if (!obj.isNull("name"))
				item.setName(obj.getString("name"));
			if (!obj.isNull("type"))
				item.setType(obj.getString("type"));
			if (!obj.isNull("size"))
				item.setSize(obj.getString("size"));
			if (!obj.isNull("downUrl"))
				item.setDownUrl(obj.getString("downUrl"));
			if (!obj.isNull("star"))
				item.setStar(obj.getString("star"));
			if (!obj.isNull("grade"))
				item.setGrade(obj.getString("grade"));
			if (!obj.isNull("pic"))
				item.setPic(obj.getString("pic"));
			if (!obj.isNull("downCount"))
				item.setDownCount(obj.getString("downCount"));
			if (!obj.isNull("giftCount"))
				item.setGiftCount(obj.getString("giftCount"));
			if (!obj.isNull("todayGiftCount"))
				item.setTodayGiftCount(obj.getString("todayGiftCount"));
			if (!obj.isNull("isAttention"))
				item.setIsAttention(obj.getString("isAttention"));
			if (!obj.isNull("description"))
				item.setDescription(obj.getString("description"));
			if (!obj.isNull("societyCount"))
				item.setSocietyCount(obj.getString("societyCount"));
			if (!obj.isNull("shareTitle"))
				item.setShareTitle(obj.getString("shareTitle"));
			if (!obj.isNull("shareDesc"))
				item.setShareDesc(obj.getString("shareDesc"));
			if (!obj.isNull("packName"))
				item.setPackName(obj.getString("packName"));
			if (!obj.isNull("detailPic"))
				item.setDetailPic(obj.getString("detailPic"));
			if (!obj.isNull("commentCount"))
				item.setCommentCount(obj.getString("commentCount"));
			if (!obj.isNull("starCount"))
				item.setStarCount(obj.getString("starCount"));
			if (!obj.isNull("starLevel"))
				item.setStarLevel(obj.getString("starLevel"));
			if (!obj.isNull("isStarCommented"))
				item.setIsStarCommented(obj.getString("isStarCommented"));
			if (!obj.isNull("contactService"))
				item.setContactService(obj.getString("contactService"));
			if (!obj.isNull("societyId"))
				item.setSocietyId(obj.getString("societyId"));
			if (!obj.isNull("blockPic"))
				item.setBlockPic(obj.getString("blockPic"));
			if (!obj.isNull("attentionCount"))
				item.setAttentionCount(obj.getString("attentionCount"));
			if (!obj.isNull("forumCount"))
				item.setForumCount(obj.getString("forumCount"));
		} catch (Exception e) {
			// A failure part way through leaves the fields set so far in place, and the item
			// reached is still returned.
			e.printStackTrace();

		}
		return item;
	}

	/**
	 * Parses the stored count, adds one and stores it back as text, so "12" becomes "13". A null,
	 * non-numeric or out-of-int-range value such as "3000000000" makes parseInt throw, and the
	 * count is left unchanged.
	 */
	public void increaseCommentCount() {
		try {
			int count = Integer.parseInt(commentCount);
			commentCount = "" + (count + 1);
		} catch (Exception e) {
			// 非数字时保持不变
		}
	}

	public void increaseCurrentpageNo() {
		pageNo++;
	}

	public void resetCurrentPageNo() {
		pageNo = 1;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getSocietyId() {
		return societyId;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public List<ForumItem> getForumList() {
		return forumList;
	}

	public void setForumList(List<ForumItem> forumList) {
		this.forumList = forumList;
	}

	public void setSocietyId(String societyId) {
		this.societyId = societyId;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}

	public String getContactService() {
		return contactService;
	}

	public void setContactService(String contactService) {
		this.contactService = contactService;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getStatus() {
		return status;
	}

	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public String getSocietyCount() {
		return societyCount;
	}

	public void setSocietyCount(String societyCount) {
		this.societyCount = societyCount;
	}

	public String getGiftCount() {
		return giftCount;
	}

	public String getDescription() {
		return description;
	}

	public String getDetailPic() {
		return detailPic;
	}

	public void setDetailPic(String detailPic) {
		this.detailPic = detailPic;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getStarCount() {
		return starCount;
	}

	public void setStarCount(String starCount) {
		this.starCount = starCount;
	}

	public String getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(String starLevel) {
		this.starLevel = starLevel;
	}

	public String getIsStarCommented() {
		return isStarCommented;
	}

	public void setIsStarCommented(String isStarCommented) {
		this.isStarCommented = isStarCommented;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGiftCount(String giftCount) {
		this.giftCount = giftCount;
	}

	public String getTodayGiftCount() {
		return todayGiftCount;
	}

	public void setTodayGiftCount(String todayGiftCount) {
		this.todayGiftCount = todayGiftCount;
	}

	public String getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getName() {
		return name;
	}

	public String getDownCount() {
		return downCount;
	}

	public void setDownCount(String downCount) {
		this.downCount = downCount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	@Override
	public int compareTo(Object another) {
		// The instanceof test already rejects null, and any non-SoftItem sorts before this one
		// (-1). Ids compare as strings, so "10" orders before "9".
		if (another instanceof SoftItem && another != null) {
			return getId().compareTo(((SoftItem) another).getId());
		} else
			return -1;
	}

	@Override
	public boolean equals(Object other) {
		// Two SoftItems are equal when their ids are equal, which requires this item's id to be
		// non-null. Any other type falls back to Object.equals, which is identity.
		if (other instanceof SoftItem && other != null) {
			return getId().equals(((SoftItem) other).getId());
		} else {
			return super.equals(other);
		}
	}

	@Override
	public int hashCode() {
		// Hashes the id alone to match equals, so items with the same id share a hash, and a null
		// id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}

}
