package com.sky.mopovip.model;

/**
 * One target of the share popup: id names the channel (qq, qzone, weiba, wechat, wechatcircle),
 * icon is its drawable resource and name its label.
 */
public class ShareItem {

	private String id;
	private int icon;
	private String name;

	public ShareItem() {
	}

	public ShareItem(String id, int icon, String name) {
		this.id = id;
		this.icon = icon;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
