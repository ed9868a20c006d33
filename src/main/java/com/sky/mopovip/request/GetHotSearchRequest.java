package com.sky.mopovip.request;

import com.sky.mopovip.annotation.Param;

/**
 * Each call asks for the next page of hot searches; the server picks the page size.
 */
@Param(url = "indexGame/getHotSearchGame")
public class GetHotSearchRequest extends BaseRequest {
    private int pageNo;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
