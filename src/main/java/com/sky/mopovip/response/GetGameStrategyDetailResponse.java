/*
 * Holds one GameStrategy as result with plain accessors; getResult returns null until setResult
 * stores a value.
 */
package com.sky.mopovip.response;

import com.sky.mopovip.response.pojo.GameStrategy;

public class GetGameStrategyDetailResponse extends BaseResponse {

    private GameStrategy result;

    public GameStrategy getResult() {
        return result;
    }

    public void setResult(GameStrategy result) {
        this.result = result;
    }
}
