/*
 * Holds a single GameNew as result with plain accessors; it is null until setResult is called.
 */
package com.sky.mopovip.response;

import com.sky.mopovip.response.pojo.GameNew;

public class GetGameNewsDetailResponse extends BaseResponse {

    private GameNew result;

    public GameNew getResult() {
        return result;
    }

    public void setResult(GameNew result) {
        this.result = result;
    }
}
