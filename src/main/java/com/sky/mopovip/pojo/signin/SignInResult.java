/*
 * Holds what a sign-in returns: the sign status, the streak and box day counts, the box status and
 * a gold award. Its fields are those of SignInPage without the nickname and banners, plus
 * gold_award.
 */
package com.sky.mopovip.pojo.signin;

public class SignInResult {
    private String sign_status; // 签到状态
    private Integer duration_days; // 连续签到天数
    private Integer box_remain_days; // 开宝箱剩余天数
    private String box_status; // 宝箱状态
    /**
     * All counts here are boxed Integers, so any unset one reads as null. The accessors come in a
     * different order from the fields, but each one reads or writes its own field.
     */
    private Integer gold_award; // 签到奖励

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

    public Integer getGold_award() {
        return gold_award;
    }

    public void setGold_award(Integer gold_award) {
        this.gold_award = gold_award;
    }

    public String getSign_status() {
        return sign_status;
    }

    public void setSign_status(String sign_status) {
        this.sign_status = sign_status;
    }
}
