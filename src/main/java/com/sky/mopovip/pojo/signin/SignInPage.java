/*
 * Gathers the data for a sign-in page: a nickname, sign and box status strings, two day counts and
 * two lists of BannerInfo. It has no logic of its own. Fields start null, and each setter stores
 * its argument as given.
 */
package com.sky.mopovip.pojo.signin;

import java.util.List;

public class SignInPage {

    /**
     * Status values are shared as public constants. No code in this class checks sign_status or
     * box_status against them, so either field accepts any string.
     */
    public static final String READY = "ready";
    public static final String PREPARED = "prepared";
    public static final String SIGNED = "signed";
    public static final String DRAWED = "drawed";
    public static final String SIGN_NOW = "sign_now";
    public static final String GIVEUP = "giveup";
    private String nick_name; // 用户昵称
    private String sign_status; // 签到状态
    /**
     * Boxed Integer, like box_remain_days, so a missing count is null rather than 0, and unboxing
     * it into an int would throw NullPointerException.
     */
    private Integer duration_days; // 连续签到天数
    private Integer box_remain_days; // 开宝箱 剩余天数
    private String box_status; // 宝箱状态
    /**
     * Both banner lists have the same element type. The setters keep the caller's list reference
     * rather than a copy.
     */
    private List<BannerInfo> video_banners;
    private List<BannerInfo> geme_banners;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getSign_status() {
        return sign_status;
    }

    public void setSign_status(String sign_status) {
        this.sign_status = sign_status;
    }

    public Integer getDuration_days() {
        return duration_days;
    }

    public void setDuration_days(Integer duration_days) {
        this.duration_days = duration_days;
    }

    public Integer getBox_remain_days() {
        return box_remain_days;
    }

    public void setBox_remain_days(Integer box_remain_days) {
        this.box_remain_days = box_remain_days;
    }

    public String getBox_status() {
        return box_status;
    }

    public void setBox_status(String box_status) {
        this.box_status = box_status;
    }

    public List<BannerInfo> getVideo_banners() {
        return video_banners;
    }

    public void setVideo_banners(List<BannerInfo> video_banners) {
        this.video_banners = video_banners;
    }

    public List<BannerInfo> getGeme_banners() {
        return geme_banners;
    }

    public void setGeme_banners(List<BannerInfo> geme_banners) {
        this.geme_banners = geme_banners;
    }
}
