package com.sky.mopovip.model;

import org.json.JSONObject;

/**
 * One member of a game chat room, from the chat server's member list. sex "1" is male. compileItem
 * always returns an object; fields the JSON lacks stay null.
 */
public class GameChatMemberItem {

	private String headPic;
	private String nickname;
	private String sex;
	private String city;

	public static GameChatMemberItem compileItem(JSONObject obj) {
		GameChatMemberItem item = new GameChatMemberItem();
		try {
			if (!obj.isNull("headPic")) {
				item.headPic = obj.getString("headPic");
			}
			if (!obj.isNull("nickname")) {
				item.nickname = obj.getString("nickname");
			}
			if (!obj.isNull("sex")) {
				item.sex = obj.getString("sex");
			}
			if (!obj.isNull("city")) {
				item.city = obj.getString("city");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getCity() {
		return city;
	}
}
