package com.sky.mopovip.request;

import com.sky.mopovip.annotation.Param;

/**
 * Same path and parameters as the classify screen's own search (GameClasscifyActivity.SearchParams):
 * type is the classify name from ConstantValue.CLASSIFY and rankId the ranking tab. The setter for
 * type is spelled settype, as the caller calls it.
 */
@Param(url = "indexGame/getSearchGameByParam")
public class GetClassifyGamesRequest extends BaseRequest {
    private int pageNo;
    private int pageSize;
    private String type;
    private String rankId;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void settype(String type) {
        this.type = type;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }
}
