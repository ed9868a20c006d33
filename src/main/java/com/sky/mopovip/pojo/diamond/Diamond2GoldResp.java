/*
 * Response for a diamond-to-gold exchange. The constructor packs both remaining balances into a
 * nested Result and calls setSuccess, so callers pass only the two counts.
 */
package com.sky.mopovip.pojo.diamond;

import com.sky.mopovip.pojo.base.BaseResp;

/**
 * 钻石兑换成金币
 */
public class Diamond2GoldResp extends BaseResp {

    private Result result;

    /**
     * The arguments come in diamond-then-gold order, but Result's constructor takes gold then
     * diamonds. The swapped call below keeps each value in its matching field: (5, 200) gives
     * gold_remaind 200 and diamond_remaind 5.
     */
    public Diamond2GoldResp(long diamond_remaind,long gold_remaind){
        result=new Result(gold_remaind,diamond_remaind);
        setSuccess();
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public class Result{
        /** 剩余金币数量*/
        private long gold_remaind;
        /** 剩余钻石数量*/
        private long diamond_remaind;

        public Result(long gold_remaind,long diamond_remaind){
            this.gold_remaind=gold_remaind;
            this.diamond_remaind=diamond_remaind;
        }

        public long getGold_remaind() {
            return gold_remaind;
        }

        public void setGold_remaind(long gold_remaind) {
            this.gold_remaind = gold_remaind;
        }

        public long getDiamond_remaind() {
            return diamond_remaind;
        }

        public void setDiamond_remaind(long diamond_remaind) {
            this.diamond_remaind = diamond_remaind;
        }
    }

}
