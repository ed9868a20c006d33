package com.sky.mopovip.response;

import com.sky.mopovip.response.pojo.Banner;

import java.util.List;

/**
 * The home banners. result stays null until the reply or setResult fills it.
 */
public class GetBannersResponse extends BaseResponse {

    private List<Banner> result;

    public List<Banner> getResult() {
        return result;
    }

    public void setResult(List<Banner> result) {
        this.result = result;
    }
}
