/*
 * Describes one recommended game: its ids, name, reason, description media, counts, download link
 * and size, recommender details and package name. The int constants name the recommendType and
 * desType codes. Most members are plain accessors. getGameId falls back to recommendGameId when
 * gameId is null, and packName can be read but has no setter.
 */
package com.sky.mopovip.response.pojo;

public class RecommendGame {

	private String gameId;
	private String gameName;
	private String reason;
	private String description;
	private String desPic;
	private int giftCount;//礼包数量
	private String gamePic;//游戏图片
	private int desType;//描述类型，1：图片，2：视屏，3：动图
	private int likeCount;//点赞数
	private String desUrl;
	private String userName;//用户名称
	private String userId;
	private int recommendType;//类型 1: MOPO, 2: USER
	private String recommendGameId;
	private String downUrl;
	private String size;
	private int ispraise;
	private String packName;
	
	/**
	 * Values for recommendType: 1 for a MOPO pick, 2 for a user pick.
	 */
	public static final int RECOMMEND_MOPO=1;//MOPO推荐
	public static final int RECOMMEND_USER=2;//用户推荐
	/**
	 * Values for desType, which is read through getDestype.
	 */
	public static final int desc_pic=1;//图片
	public static final int desc_vedio=2;//视频
	public static final int desc_gif=3;//动图
	
	public int getIspraise() {
		return ispraise;
	}
	public void setIspraise(int ispraise) {
		this.ispraise = ispraise;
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
	/**
	 * Returns gameId when it is set. When gameId is null, it returns recommendGameId instead, so
	 * gameId null with recommendGameId "42" yields "42". When both are null, it returns null.
	 */
	public String getGameId() {
		if(gameId==null&&getRecommendGameId()!=null){
			return getRecommendGameId();
		}
		return gameId;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getRecommendType() {
		return recommendType;
	}
	public void setRecommendType(int recommendType) {
		this.recommendType = recommendType;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getGamePic() {
		return gamePic;
	}
	public void setGamePic(String gamePic) {
		this.gamePic = gamePic;
	}
	public int getGiftCount() {
		return giftCount;
	}
	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * The accessors are spelled getDestype and setDestype with a lowercase t, so code that looks
	 * for getDesType will not find them.
	 */
	public int getDestype() {
		return desType;
	}
	public void setDestype(int desType) {
		this.desType = desType;
	}
	public String getDesPic() {
		return desPic;
	}
	public void setDesPic(String desPic) {
		this.desPic = desPic;
	}
	public String getDesUrl() {
		return desUrl;
	}
	public void setDesUrl(String desUrl) {
		this.desUrl = desUrl;
	}
	/**
	 * Spelled with a lowercase c, unlike the likeCount field.
	 */
	public int getLikecount() {
		return likeCount;
	}
	public void setLikecount(int likeCount) {
		this.likeCount = likeCount;
	}
	
	public String getRecommendGameId() {
		return recommendGameId;
	}
	public void setRecommendGameId(String recommendGameId) {
		this.recommendGameId = recommendGameId;
	}
	
	/**
	 * No setter is declared, so packName stays null unless it is assigned some way other than
	 * through this class's methods.
	 */
	public String getPackName(){
		return packName;
	}
	
	
}
