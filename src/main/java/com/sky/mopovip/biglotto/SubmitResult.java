package com.sky.mopovip.biglotto;

import com.sky.mopovip.pojo.base.BaseResp;

/**
 * 大乐透下注结果: on success result tells how much gold the bet cost.
 */
public class SubmitResult extends BaseResp {

    private BigLotteryBetResultDTO result;

    public BigLotteryBetResultDTO getResult() {
        return result;
    }
}
