package com.sky.mopovip.pojo.invite.dependencies;

/**
 * 被邀请好友的任务详情: the friend and whether the invitation task is done (isdone 0 = not yet).
 */
public class FriendTaskDetail {

    private String user_id;
    private String nickname;
    private String head_pic;
    private int isdone;

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public int isIsdone() {
        return isdone;
    }
}
