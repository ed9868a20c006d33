/*
 * Holds a GameItem list as result. The accessors neither copy nor check it, so null and empty
 * lists pass through as given.
 */
package com.sky.mopovip.response;

import com.sky.mopovip.response.pojo.GameItem;

import java.util.List;

public class GetPeoplePlayingResponse extends BaseResponse {
    private List<GameItem> result;

    public List<GameItem> getResult() {
        return result;
    }

    public void setResult(List<GameItem> result) {
        this.result = result;
    }
}
