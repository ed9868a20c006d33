/*
 * Fetches one page of games in the order downOrAt selects; pageNo and pageSize pick the page, and
 * downOrAt stays the same across pages of one list.
 */
package com.sky.mopovip.request;

import com.sky.mopovip.annotation.Param;

/**
 * downOrAt picks the list: "0" by downloads, "1" by attention.
 */
@Param(url = "indexGame/getSearchGameByDownOrAt")
public class GetSearchGameByDownOrAtRequest extends BaseRequest {
    private int pageNo;
    private int pageSize;
    private String downOrAt;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setDownOrAt(String downOrAt) {
        this.downOrAt = downOrAt;
    }
}
