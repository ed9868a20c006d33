/*
 * Flattens a GameGiftResult into the gift list, a banner type and four paging counts, each read
 * from the held result on every call.
 */
package com.sky.mopovip.response;

import com.sky.mopovip.response.pojo.GameGift;
import com.sky.mopovip.response.pojo.GameGiftResult;

import java.util.List;

public class GetGameGiftResponse extends BaseResponse {
    private GameGiftResult result;

    public List<GameGift> getResult() {
        return result.getResults();
    }

    /**
     * Like each getter in this class, throws NullPointerException when result is null, since none
     * of them checks it first.
     */
    public int getBannerType(){
        return result.getBannerType();
    }
    public int getPageNo(){
        return result.getPageNo();
    }

    public int getPageSize(){
        return result.getPageSize();
    }

    public int getTotalRecord(){
        return result.getTotalRecord();
    }

    public int getTotalPage(){
        return result.getTotalPage();
    }
}
