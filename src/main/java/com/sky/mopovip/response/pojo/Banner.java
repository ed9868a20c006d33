/*
 * Describes one banner entry: a picture, a banner id, an ad id, a type id and an int bannerType
 * code, plus an optional native ad response from the Youdao SDK. The int constants give names to
 * the bannerType codes.
 */
package com.sky.mopovip.response.pojo;

import com.youdao.sdk.nativeads.NativeResponse;

public class Banner {
	private String bannerPic;
	private int bannerType;// 0：未知类型; 1:游戏详情; 2:活动主题; 3:游戏攻略; 4:游戏咨询; 5:网页; 6:游戏礼包;
	private String bannerId;
	private String adId;
	/**
	 * Youdao SDK native ad object, kept apart from the plain string fields and returned by the
	 * getter as the same reference that was set.
	 */
	private NativeResponse nativeResponse;
	private String typeId;
	
	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	
	/**
	 * Named bannerType codes; each matches one entry in the code list on the bannerType field.
	 */
	public static final int TYPE_UNKOWN=0;
	public static final int TYPE_GAME_DETAIL=1;
	public static final int TYPE_ACTIVITY_THEME=2;
	public static final int TYPE_GAME_TRATEGY=3;
	public static final int TYPE_GAME_NEWS=4;
	public static final int TYPE_WEBVIEW=5;
	public static final int TYPE_GAME_GIFT=6;
	
	/**
	 * 99 lies outside the 0 to 6 range of the other codes, so it can never equal one of them.
	 */
	public static final int TYPE_YOUDAO_ADS=99;//自定义有道广告
	
	public String getBannerId() {
		return bannerId;
	}
	public void setBannerId(String bannerId) {
		this.bannerId = bannerId;
	}
	public String getBannerPic() {
		return bannerPic;
	}
	public void setBannerPic(String bannerPic) {
		this.bannerPic = bannerPic;
	}
	public int getBannerType() {
		return bannerType;
	}
	public void setBannerType(int bannerType) {
		this.bannerType = bannerType;
	}
	public String getAdId() {
		return adId;
	}
	public void setAdId(String adId) {
		this.adId = adId;
	}
	public NativeResponse getNativeResponse() {
		return nativeResponse;
	}
	public void setNativeResponse(NativeResponse nativeResponse) {
		this.nativeResponse = nativeResponse;
	}
	
}
