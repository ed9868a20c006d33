/*
 * Represents an entry with a name, a description and two picture fields, cached as one object per
 * id and filled from JSON. compileItem gets the shared item from getInstance and sets only the
 * present, non-null fields. compareTo orders items by id as text.
 */
package com.sky.mopovip.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SocietyUnionItem implements Comparable{
	private String id, pic, backPic, description, name;

	/**
	 * Cache keyed by id; only the synchronized getInstance adds to it, and nothing removes
	 * entries.
	 */
	private static Map<String, SocietyUnionItem> map = new HashMap<String, SocietyUnionItem>();

	private SocietyUnionItem() {
	}

	/**
	 * Returns the existing item for id, or creates one with its id set and caches it, so each id
	 * maps to one object.
	 */
	public static synchronized SocietyUnionItem getInstance(String id) {
		SocietyUnionItem item = null;
		if (map.containsKey(id)) {
			item = map.get(id);
		} else {
			item = new SocietyUnionItem();
			item.setId(id);
			map.put(id, item);
		}
		return item;
	}

	/**
	 * Returns null for an empty id. With no id key the item stays null, and null is returned after
	 * any setter call fails inside the try.
	 */
	public static SocietyUnionItem compileItem(JSONObject jobj) {
		String id;

		SocietyUnionItem item = null;

		try {
			if (!jobj.isNull("id")) {
				id = jobj.getString("id");
				if (id == null || id.equals("")) {
					return null;
				} else {
					item = SocietyUnionItem.getInstance(id);
				}
			}

			if (!jobj.isNull("pic")) {
				item.setPic(jobj.getString("pic"));
			}
			if (!jobj.isNull("backPic")) {
				item.setBackPic(jobj.getString("backPic"));
			}
			if (!jobj.isNull("description")) {
				item
						.setDescription(jobj.getString("description"));
			}
			if (!jobj.isNull("name")) {
				item.setName(jobj.getString("name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	public String getId() {
		return id;
	}
	public String getBackPic() {
		return backPic;
	}

	public void setBackPic(String backPic) {
		this.backPic = backPic;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Compares ids as strings, so "2" sorts after "10". A null argument or one that is not a
	 * SocietyUnionItem yields -1.
	 */
	@Override
	public int compareTo(Object another) {
		if (another instanceof SocietyUnionItem && another!= null) {
			return this.getId().compareTo(((SocietyUnionItem)another).getId());
		}
		return -1;
	}

}
