/*
 * Parses a JSON object into an ExchangeRecordItem and caches one instance per id in a static map,
 * so parsing the same id twice updates and returns one shared object. compileItem goes through
 * getInstance, which creates an entry on a miss, while getItemFromCache only looks up and never
 * creates.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ExchangeRecordItem implements Comparable<ExchangeRecordItem>{
	private String createTime;
	private String shopName;
	private String status;
	private String price;
	private String id;
	private String order_from;
	private String score;
	private String shopId;
	
	
	/**
	 * Never emptied here; an entry stays once its id has been passed to getInstance.
	 */
	private static Map<String,ExchangeRecordItem> map=new HashMap<String, ExchangeRecordItem>();
	
	public synchronized static ExchangeRecordItem getInstance(String id){
		ExchangeRecordItem item=null;
		if(map.containsKey(id)){
			item=map.get(id);
		}else{
			item=new ExchangeRecordItem();
			item.setId(id);
			map.put(id, item);
		}
		return item;
	}
	
	/**
	 * Returns null for an unknown key instead of adding an entry, unlike getInstance.
	 */
	public synchronized static ExchangeRecordItem getItemFromCache(String key){
		ExchangeRecordItem item=null;
		if(map.containsKey(key)){
			item=map.get(key);
		}
		
		return item;
	}
	
	/**
	 * Returns null for an empty id, and also when id is absent, since item stays null and any
	 * setter on it throws into the catch. Fields missing from the JSON keep their values from an
	 * earlier parse of the same id.
	 */
	public static ExchangeRecordItem compileItem(JSONObject json){
		ExchangeRecordItem item=null;
		try {
			if(!json.isNull("id")){
				String id=json.getString("id");
				if(id==null||id.equals("")){
					return null;
				}
				item=ExchangeRecordItem.getInstance(id);
			}
			if(!json.isNull("createTime")){
				item.setCreateTime(json.getString("createTime"));
			}
			if(!json.isNull("shopName")){
				item.setShopName(json.getString("shopName"));
			}
			if(!json.isNull("status")){
				item.setStatus(json.getString("status"));
			}
			if(!json.isNull("price")){
				item.setPrice(json.getString("price"));
			}
			if(!json.isNull("order_from")){
				item.setOrder_from(json.getString("order_from"));
			}
			if(!json.isNull("score")){
				item.setScore(json.getString("score"));
			}
			if(!json.isNull("shopId")){
				item.setShopId(json.getString("shopId"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	@Override
	public int compareTo(ExchangeRecordItem another) {
		// Every pair compares equal, so a stable sort such as Collections.sort leaves records in
		// their input order.
		return 0;
	}

	public String getOrder_from() {
		return order_from;
	}

	public void setOrder_from(String order_from) {
		this.order_from = order_from;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
