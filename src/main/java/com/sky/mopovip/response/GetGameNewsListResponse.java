/*
 * Returns the GameNew list held inside a GameNews result. A null result makes getResult throw
 * NullPointerException, and no setter is declared.
 */
package com.sky.mopovip.response;

import com.sky.mopovip.response.pojo.GameNew;
import com.sky.mopovip.response.pojo.GameNews;

import java.util.List;

public class GetGameNewsListResponse extends BaseResponse {

    private GameNews result;

    public List<GameNew> getResult() {
        return result.getGameNews();
    }

}
