/*
 * Holds a GameDiscountDetail result. getResult returns the stored object itself, not a copy, and
 * returns null while it is unset.
 */
package com.sky.mopovip.response;

import com.sky.mopovip.response.pojo.GameDiscountDetail;

public class GetGameDiscountDetailResponse extends BaseResponse {
    private GameDiscountDetail result;

    public GameDiscountDetail getResult() {
        return result;
    }

    public void setResult(GameDiscountDetail result) {
        this.result = result;
    }
}
