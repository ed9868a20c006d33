package com.sky.mopovip.request;

import com.sky.mopovip.annotation.Param;

/**
 * Base info of one game (name, icon, size, download address), answered as one GameItem.
 */
@Param(url = "game/loadGameBaseInfo")
public class GetGameBaseInfoRequest extends BaseRequest {
    private String gameId;

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
