/*
 * Describes a shop entry with price, stock counts and type, kept as one shared object per id and
 * filled from JSON. compileItem resolves the id through getInstance, which creates and caches the
 * item on first use. It then sets each field whose key is present and non-null, so a later partial
 * JSON leaves the other fields intact. compareTo orders items by id as text.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShopItem implements Comparable {

	private String id, pic, allCount, shopTypeId, hot, remainCount, price, name,
			description;

	/**
	 * Process-wide cache from id to item, read and written only inside the synchronized static
	 * methods.
	 */
	private static Map<String, ShopItem> map = new HashMap<String, ShopItem>();

	private ShopItem() {
	}

	/**
	 * Returns the same object for every call with an equal id; a new item gets its id set before
	 * it is cached.
	 */
	public static synchronized ShopItem getInstance(String id) {
		ShopItem item = null;
		if (map.containsKey(id)) {
			item = map.get(id);
		} else {
			item = new ShopItem();
			item.setId(id);
			map.put(id, item);
		}
		return item;
	}

	/**
	 * Never creates an item; an unknown id yields null.
	 */
	public static synchronized ShopItem getItemFromCache(String id) {
		return (map.containsKey(id)) ? map.get(id) : null;
	}

	/**
	 * An empty id returns null straight away. If id is absent or JSON null, item stays null; a
	 * later setter call throws, the catch prints it, and null comes back.
	 */
	public static ShopItem compileItem(JSONObject jobj) {
		String id;

		ShopItem item = null;

		try {
			if (!jobj.isNull("id")) {
				id = jobj.getString("id");
				if (id == null || id.equals("")) {
					return null;
				} else {
					item = ShopItem.getInstance(id);
				}
			}

			if (!jobj.isNull("pic")) {
				item.setPic(jobj.getString("pic"));
			}
			if (!jobj.isNull("allCount")) {
				item.setAllCount(jobj.getString("allCount"));
			}
			if (!jobj.isNull("shopTypeId")) {
				item.setShopTypeId(jobj.getString("shopTypeId"));
			}
			if (!jobj.isNull("hot")) {
				item.setHot(jobj.getString("hot"));
			}
			// remainCount, allCount and price are stored exactly as received; no arithmetic is
			// done on them here.
			if (!jobj.isNull("remainCount")) {
				item.setRemainCount(jobj.getString("remainCount"));
			}
			if (!jobj.isNull("price")) {
				item.setPrice(jobj.getString("price"));
			}
			if (!jobj.isNull("name")) {
				item.setName(jobj.getString("name"));
			}
			if (!jobj.isNull("description")) {
				item.setDescription(jobj.getString("description"));
			}
		} catch (Exception e) {
			// The item is returned even after a failure, with only the fields set before it
			// updated.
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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getAllCount() {
		return allCount;
	}

	public void setAllCount(String allCount) {
		this.allCount = allCount;
	}

	public String getShopTypeId() {
		return shopTypeId;
	}

	public void setShopTypeId(String shopTypeId) {
		this.shopTypeId = shopTypeId;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public String getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(String remainCount) {
		this.remainCount = remainCount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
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

	/**
	 * Raw Comparable: ids compare as strings, not numbers, so "10" sorts before "9" because '1' is
	 * less than '9'. Any argument that is not a ShopItem, null included, gives -1.
	 */
	@Override
	public int compareTo(Object another) {
		if (another instanceof ShopItem && another!= null) {
			return this.getId().compareTo(((ShopItem)another).getId());
		}
		return -1;
	}
}
