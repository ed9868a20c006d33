/*
 * Posts gameId with pageNo and pageSize to fetch one page of that game's news list; the two ints
 * go as 0 unless set.
 */
package com.sky.mopovip.request;

import com.sky.mopovip.annotation.Param;

@Param(url = "game/news/loadGameNewsList")
public class GetGameNewsListRequest extends BaseRequest {
    private String gameId;
    private int pageNo;
    private int pageSize;

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
