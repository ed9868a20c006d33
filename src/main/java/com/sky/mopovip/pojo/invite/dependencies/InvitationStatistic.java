/*
 * Per-action invite tally: for one action type it records how many invitations were made, the
 * total diamonds tied to them, and a display name.
 */
package com.sky.mopovip.pojo.invite.dependencies;

/**
 * 邀请统计
 */
public class InvitationStatistic {
    /**
     * The listed codes are 1, 2 and 3, but nothing here checks the value.
     */
    private Integer action_type;//行为类型： 1 分享链接  2 扫一分享二维码  3 填写邀请码
    private int invite_cnt;
    /**
     * Declared long, matching the long diamond balances used in the diamond responses.
     */
    private long diamond_total;
    private String action_name;//行为名称: 分享链接 分享二维码 填写邀请码

    public Integer getAction_type() {
        return action_type;
    }

    public void setAction_type(Integer action_type) {
        this.action_type = action_type;
    }

    public int getInvite_cnt() {
        return invite_cnt;
    }

    public void setInvite_cnt(int invite_cnt) {
        this.invite_cnt = invite_cnt;
    }

    public long getDiamond_total() {
        return diamond_total;
    }

    public void setDiamond_total(long diamond_total) {
        this.diamond_total = diamond_total;
    }

    public String getAction_name() {
        return action_name;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }
}
