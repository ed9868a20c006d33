/*
 * Unwraps a GameStrategyResult into its single GameStrategy and its banner type. Both getters
 * throw NullPointerException while result is null.
 */
package com.sky.mopovip.response;

import com.sky.mopovip.response.pojo.GameStrategy;
import com.sky.mopovip.response.pojo.GameStrategyResult;

public class GetGameStrategyResponse extends BaseResponse {

    private GameStrategyResult result;

    public GameStrategy getResult() {
        return result.getResults();
    }

    public int getBannerType(){
        return result.getBannerType();
    }
}
