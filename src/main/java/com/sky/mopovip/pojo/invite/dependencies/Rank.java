package com.sky.mopovip.pojo.invite.dependencies;

/**
 * 邀请排行: one user's invite count and the diamonds gained by inviting.
 */
public class Rank {

    private String userid;
    private String nickname;
    private int invitecnt;
    private long diamondtotal;

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getInvitecnt() {
        return invitecnt;
    }

    public long getDiamondtotal() {
        return diamondtotal;
    }
}
