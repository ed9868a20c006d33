/*
 * Request with the @Param url game/news/loadGameNewsInfo that adds a gameNewsId string, null until
 * set, to BaseRequest.
 */
package com.sky.mopovip.request;

import com.sky.mopovip.annotation.Param;

@Param(url = "game/news/loadGameNewsInfo")
public class GetGameNewsDetailRequest extends BaseRequest {

    private String gameNewsId;

    public String getGameNewsId() {
        return gameNewsId;
    }

    public void setGameNewsId(String gameNewsId) {
        this.gameNewsId = gameNewsId;
    }

}
