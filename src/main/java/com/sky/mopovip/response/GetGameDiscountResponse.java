/*
 * Holds a GameDiscount result with plain accessors; nothing is unwrapped, unlike the responses
 * that delegate to an inner result.
 */
package com.sky.mopovip.response;

import com.sky.mopovip.response.pojo.GameDiscount;

public class GetGameDiscountResponse extends BaseResponse {

    private GameDiscount result;

    public GameDiscount getResult() {
        return result;
    }

    public void setResult(GameDiscount result) {
        this.result = result;
    }
}
