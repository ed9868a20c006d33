/*
 * Response for a diamond-to-cash exchange. The constructor wraps the remaining diamond count in a
 * nested Result and marks the base response successful, so a new instance is ready to return with
 * no further calls.
 */
package com.sky.mopovip.pojo.diamond;

import com.sky.mopovip.pojo.base.BaseResp;

/**
 * 钻石兑换成现金
 */
public class Diamond2CashResp extends BaseResp {

    private Result result;

    public Diamond2CashResp(long diamond_remaind){
        result=new Result(diamond_remaind);
        setSuccess();
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Non-static inner class, so each Result belongs to an enclosing response instance.
     */
    public class Result{
        /** 剩余钻石数量*/
        private long diamond_remaind;

        public Result(long diamond_remaind){
            this.diamond_remaind=diamond_remaind;
        }

        public long getDiamond_remaind() {
            return diamond_remaind;
        }

        public void setDiamond_remaind(long diamond_remaind) {
            this.diamond_remaind = diamond_remaind;
        }
    }

}
