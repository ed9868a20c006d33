/*
 * Holds a single GameItem, not a list, as result; it is null until setResult is called.
 */
package com.sky.mopovip.response;

import com.sky.mopovip.response.pojo.GameItem;

public class GetPeopleSearchResponse extends BaseResponse {
    private GameItem result;

    public GameItem getResult() {
        return result;
    }

    public void setResult(GameItem result) {
        this.result = result;
    }
}
