package com.ff.utils;

/**
 * Share type codes, compared as strings against ForumItem.getShareType(). The fields are mutable
 * statics, so reassigning one changes every comparison that uses it.
 */
public class ShareConstans {

	//礼包
	public static String gift = "0";
	//游戏
	public static String game = "1";
	//论坛
	public static String forum = "2";
	//游戏资讯
	public static String gameNews = "3";
	//攻略秘籍
	public static String strategy = "4";
	//活动专题
	public static String activityTheme = "5";
	//游戏商城
	public static String shop = "6";
	//平台
	public static String pingtai = "7";
	//成就
	public static String chengjiu = "8";
	//帮派开礼包权限
	public static String unionGift = "9";
	//帮派
	public static String union = "10";
	//排行榜
	public static String rank = "11";
	//人脉圈
	public static String renmaiquan = "12";
	//帮派游戏
	public static String unionGame = "13";
	//帮派中旧的开礼包权限
	public static String unionGiftOld = "14";
}
