/*
 * Invite leaderboard response. The constructor builds a Result holding the ranking list plus the
 * requesting user's own entry, attaches it, and marks success.
 */
package com.sky.mopovip.pojo.invite;

import com.sky.mopovip.pojo.base.BaseResp;
import com.sky.mopovip.pojo.invite.dependencies.Rank;

import java.util.List;

/**
 * 邀请排行榜
 */
public class InviteRankingListResp extends BaseResp {
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * The local variable result shadows the field, so the field is filled only through setResult.
     * Either argument may be null and is stored as given.
     */
    public InviteRankingListResp(List<Rank>rankList,Rank rank){
        Result result=new Result();
        result.setList(rankList);
        result.setUserRank(rank);
        this.setResult(result);
        setSuccess();
    }

    public class Result{

        //排行表
        List<Rank>list;
        //用户自己的排行榜信息
        Rank userRank;

        public Rank getUserRank() {
            return userRank;
        }

        public void setList(List<Rank> list) {
            this.list = list;
        }

        public void setUserRank(Rank userRank) {
            this.userRank = userRank;
        }

        public List<Rank> getList() {
            return list;
        }
    }
}
