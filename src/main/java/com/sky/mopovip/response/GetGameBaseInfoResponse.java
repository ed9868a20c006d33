/*
 * Holds one GameItem as its result with a plain getter and setter; the result is null until set.
 */
package com.sky.mopovip.response;

import com.sky.mopovip.response.pojo.GameItem;

public class GetGameBaseInfoResponse extends BaseResponse {

    private GameItem result;

    public GameItem getResult() {
        return result;
    }

    public void setResult(GameItem result) {
        this.result = result;
    }
}
