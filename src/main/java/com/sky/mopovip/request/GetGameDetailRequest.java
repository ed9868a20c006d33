package com.sky.mopovip.request;

import com.sky.mopovip.annotation.Param;

/**
 * Detail page of one game: introduction, open services and the join-society block.
 */
@Param(url = "game/loadGameDetail")
public class GetGameDetailRequest extends BaseRequest {
    private String gameId;

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
