package com.sky.mopovip.model;

/**
 * One privilege or medal icon with its name. icon holds a drawable resource id as text; the adapter
 * parses it.
 */
public class IconItem {

	private String icon;
	private String name;

	public IconItem(String icon, String name) {
		this.icon = icon;
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}
}
