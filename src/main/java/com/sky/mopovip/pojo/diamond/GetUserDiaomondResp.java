/*
 * Response carrying a user's current diamond count. The constructor stores the count inside a
 * nested Result and marks the response successful.
 */
package com.sky.mopovip.pojo.diamond;

import com.sky.mopovip.pojo.base.BaseResp;

/**
 * 获取用户钻石数量
 */
public class GetUserDiaomondResp extends BaseResp {

    private Result result;

    public GetUserDiaomondResp(long userDiamond){
        result=new Result(userDiamond);
        setSuccess();
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public class Result{
        /** 剩余钻石数量*/
        private long diamond_remaind;

        /**
         * The incoming userDiamond is stored under diamond_remaind, so clients read the balance
         * from that field.
         */
        public Result(long userDiamond){
            this.diamond_remaind=userDiamond;
        }

        public long getDiamond_remaind() {
            return diamond_remaind;
        }

        public void setDiamond_remaind(long diamond_remaind) {
            this.diamond_remaind = diamond_remaind;
        }
    }

}
