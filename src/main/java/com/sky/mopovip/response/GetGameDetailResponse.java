/*
 * Holds a GameDetail result with a getter only; no setter is declared.
 */
package com.sky.mopovip.response;

import com.sky.mopovip.response.pojo.GameDetail;

public class GetGameDetailResponse extends BaseResponse {

    private GameDetail result;

    public GameDetail getResult() {
        return result;
    }

}
