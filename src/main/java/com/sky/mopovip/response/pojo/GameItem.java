package com.sky.mopovip.response.pojo;

import com.sky.mopovip.model.SoftItem;

/**
 * One game in the game lists (classify, search, guess, hot search) and the base info of a game.
 * giftCount is 0 when absent; the String fields stay null.
 */
public class GameItem {

	private String gameId;
	private String gameName;
	private String gamePic;
	private String type;
	private String size;
	private String downCount;
	private String attention_count;
	private int giftCount;
	private String downUrl;
	private String packName;
	private String isAttention;// "1" 已关注, "0" 未关注
	private String description;
	private String shareTitle;
	private String shareDesc;

	/**
	 * The download, attention and share views work on SoftItem. The game is taken from the SoftItem
	 * cache under its gameId (so download state and attention are shared with every other view of
	 * that game), and only the values this item carries are copied over it, as
	 * SoftItem.compileItem does.
	 */
	public static SoftItem toSoftItem(GameItem game) {
		SoftItem item = SoftItem.getInstance(game.getGameId());
		item.setGameId(game.getGameId());
		if (game.getGameName() != null)
			item.setName(game.getGameName());
		if (game.getGamePic() != null)
			item.setPic(game.getGamePic());
		if (game.getType() != null)
			item.setType(game.getType());
		if (game.getSize() != null)
			item.setSize(game.getSize());
		if (game.getDownCount() != null)
			item.setDownCount(game.getDownCount());
		if (game.getAttention_count() != null)
			item.setAttentionCount(game.getAttention_count());
		item.setGiftCount(String.valueOf(game.getGiftCount()));
		if (game.getDownUrl() != null)
			item.setDownUrl(game.getDownUrl());
		if (game.getPackName() != null)
			item.setPackName(game.getPackName());
		if (game.isAttention != null)
			item.setIsAttention(game.isAttention);
		if (game.description != null)
			item.setDescription(game.description);
		if (game.shareTitle != null)
			item.setShareTitle(game.shareTitle);
		if (game.shareDesc != null)
			item.setShareDesc(game.shareDesc);
		return item;
	}

	public String getGameId() {
		return gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public String getGamePic() {
		return gamePic;
	}

	public String getType() {
		return type;
	}

	public String getSize() {
		return size;
	}

	public String getDownCount() {
		return downCount;
	}

	public String getAttention_count() {
		return attention_count;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public String getPackName() {
		return packName;
	}
}
