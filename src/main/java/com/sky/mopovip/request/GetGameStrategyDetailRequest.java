/*
 * Request with the @Param url game/strategy/loadGameStrategyInfo that adds one strategyId string,
 * null until set, to BaseRequest.
 */
package com.sky.mopovip.request;

import com.sky.mopovip.annotation.Param;

@Param(url = "game/strategy/loadGameStrategyInfo")
public class GetGameStrategyDetailRequest extends BaseRequest {

    private String strategyId;

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }
}
