/*
 * Unwraps a GameClassfyResult, the same inner type GetClassifyGamesResponse uses, into the game
 * list and four paging counts.
 */
package com.sky.mopovip.response;

import com.sky.mopovip.response.pojo.GameClassfyResult;
import com.sky.mopovip.response.pojo.GameItem;

import java.util.List;

public class GetSearchByDownOrAtResponse extends BaseResponse {

    private GameClassfyResult result;

    /**
     * Each getter reads the held result on every call, so a null result makes any of them throw
     * NullPointerException.
     */
    public List<GameItem> getResult() {
        return result.getResults();
    }

    public int getPageNo() {
        return result.getPageNo();
    }

    public int getPageSize() {
        return result.getPageSize();
    }

    public int getTotalRecord() {
        return result.getTotalRecord();
    }

    public int getTotalPage() {
        return result.getTotalPage();
    }

}
