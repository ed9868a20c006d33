/*
 * Request with the @Param url indexGame/praiseGame that holds one id string.
 */
package com.sky.mopovip.request;

import com.sky.mopovip.annotation.Param;

@Param(url = "indexGame/praiseGame")
public class PraiseGameRequest extends BaseRequest {
    /**
     * Read and written through getGameId and setGameId; no accessor uses this field's own name.
     */
    private String recommendGameId;

    public String getGameId() {
        return recommendGameId;
    }

    public void setGameId(String gameId) {
        this.recommendGameId = gameId;
    }
}
