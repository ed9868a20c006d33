package com.sky.mopovip.request;

import com.sky.mopovip.annotation.Param;

/**
 * The game's discount account offer; its accountId is then used by GetGameDiscountDetailRequest.
 */
@Param(url = "gameAccount/loadGameAccount")
public class GetGameDiscountRequest extends BaseRequest {
    private String gameId;

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
