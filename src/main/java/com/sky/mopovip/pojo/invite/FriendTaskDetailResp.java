/*
 * Response listing invited friends' task details. The constructor marks success, then wraps the
 * given list in a nested Result through the chained setResults call.
 */
package com.sky.mopovip.pojo.invite;

import com.sky.mopovip.pojo.base.BaseResp;
import com.sky.mopovip.pojo.invite.dependencies.FriendTaskDetail;

import java.util.List;

/**
 * 用户邀请详情
 */
public class FriendTaskDetailResp extends BaseResp {
    /**
     * Public and also exposed through the getter and setter, so other code can replace it
     * directly.
     */
    public Result result;

    public FriendTaskDetailResp(List<FriendTaskDetail>friend_task_detail){
        setSuccess();
        result=new Result().setResults(friend_task_detail);
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public class Result{
        //用户昵称，用户头像,充值总数（钻石数量），是否领取
        private List<FriendTaskDetail> results;

        public List<FriendTaskDetail> getResults() {
            return results;
        }

        /**
         * Returns this, so construction and assignment fit in one expression.
         */
        public Result setResults(List<FriendTaskDetail> results) {
            this.results = results;
            return this;
        }
    }
}
