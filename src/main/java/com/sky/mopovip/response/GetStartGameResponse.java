/*
 * Holds a StartGame result with a getter only; no setter is declared.
 */
package com.sky.mopovip.response;

import com.sky.mopovip.response.pojo.StartGame;

public class GetStartGameResponse extends BaseResponse {
    private StartGame result;

    public StartGame getResult() {
        return result;
    }
}
