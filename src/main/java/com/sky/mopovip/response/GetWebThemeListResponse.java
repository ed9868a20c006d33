package com.sky.mopovip.response;

import com.sky.mopovip.response.pojo.Banner;

import java.util.List;

/**
 * The web theme row of the home page. Its entries are banners, opened by bannerType like the home
 * banners.
 */
public class GetWebThemeListResponse extends BaseResponse {

    private List<Banner> result;

    public List<Banner> getResult() {
        return result;
    }
}
