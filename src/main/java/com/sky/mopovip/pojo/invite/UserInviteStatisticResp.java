package com.sky.mopovip.pojo.invite;

import com.sky.mopovip.pojo.base.BaseResp;
import com.sky.mopovip.pojo.invite.dependencies.InvitationStatistic;

import java.util.List;

/**
 * 用户邀请统计: the number of invited friends and the statistics per invite action.
 */
public class UserInviteStatisticResp extends BaseResp {

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private Integer count;
        private List<InvitationStatistic> list;

        public Integer getCount() {
            return count;
        }
    }
}
