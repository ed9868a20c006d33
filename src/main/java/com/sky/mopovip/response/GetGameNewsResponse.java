/*
 * Unwraps a GameNewsResult: getResult returns its single GameNew and getBannerType returns its
 * banner type. Both throw NullPointerException when result is null.
 */
package com.sky.mopovip.response;

import com.sky.mopovip.response.pojo.GameNew;
import com.sky.mopovip.response.pojo.GameNewsResult;

public class GetGameNewsResponse extends BaseResponse {

    private GameNewsResult result;

    public GameNew getResult() {
        return result.getResults();
    }

    public int getBannerType() {
        return result.getBannerType();
    }
}
