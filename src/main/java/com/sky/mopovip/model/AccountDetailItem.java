/*
 * Account detail record parsed from server JSON and kept in a static per-id cache. compileItem
 * gets or creates the instance for the JSON id through getInstance and overwrites only the fields
 * present, so repeated parses of one id update one shared object. getItemFromCache reads the cache
 * without creating entries.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountDetailItem implements Comparable<AccountDetailItem>{
	/**
	 * Id-to-instance cache guarded by the synchronized static methods; nothing in this class
	 * removes entries.
	 */
	private static Map<String, AccountDetailItem> map = new HashMap<String, AccountDetailItem>();
    private String id;
    private String userId;
    private String nickname;
    private String score;
    private String createTime;
    private String action;
    private String remainScore;
   
    /**
     * Creates and caches an instance with its id set the first time an id is seen; later calls
     * with that id return the same object.
     */
    public static synchronized AccountDetailItem getInstance(String id) {
    	AccountDetailItem item = null;
		if (map.containsKey(id)) {
			item = map.get(id);
		} else {
			item = new AccountDetailItem();
			item.setId(id);
			map.put(id, item);
		}
		return item;
	}
    
    /**
     * Returns null for an id that has never passed through getInstance.
     */
    public static synchronized AccountDetailItem getItemFromCache(String id){
    	AccountDetailItem result = null;
		if (map.containsKey(id)) {
			result = map.get(id);
		}
		return result;
    }
    
    public static AccountDetailItem compileItem(JSONObject obj) {
    	AccountDetailItem item = null;
        try {
            if (!obj.isNull("id")) {
            	String id = obj.getString("id");
				// An empty id gives no usable item, so null is returned.
				if (id == null || id.equals("")){
                    return null;
                }
                item = AccountDetailItem.getInstance(id);
            }

            // Each field is set only when its key is present and non-null, so a value from an
            // earlier parse of the same id survives when this JSON omits it.
            if (!obj.isNull("userId")) {
                item.setUserId(obj.getString("userId"));
            }

            if (!obj.isNull("nickname")) {
                item.setNickname(obj.getString("nickname"));
            }

            if (!obj.isNull("score")) {
                item.setScore(obj.getString("score"));
            }

            if (!obj.isNull("createTime")) {
                item.setCreateTime(obj.getString("createTime"));
            }

            if (!obj.isNull("action")) {
                item.setAction(obj.getString("action"));
            }

            if (!obj.isNull("remainScore")) {
                item.setRemainScore(obj.getString("remainScore"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getRemainScore() {
		return remainScore;
	}

	public void setRemainScore(String remainScore) {
		this.remainScore = remainScore;
	}

	/**
	 * Orders by userId as strings, so "10" sorts before "9".
	 */
	@Override
	public int compareTo(AccountDetailItem another) {
		if((another instanceof AccountDetailItem)
				&& another != null){
			return this.getUserId().compareTo(another.getUserId());
		} else {
			return -1;
		}
	}

}
