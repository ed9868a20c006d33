/*
 * Holds a list of RecommendGame as result with plain accessors. setResult stores the given list
 * reference, and getResult returns it unchanged.
 */
package com.sky.mopovip.response;

import com.sky.mopovip.response.pojo.RecommendGame;

import java.util.List;

public class GetRecommedGameResponse extends BaseResponse {

    private List<RecommendGame> result;

    public List<RecommendGame> getResult() {
        return result;
    }

    public void setResult(List<RecommendGame> result) {
        this.result = result;
    }
}
