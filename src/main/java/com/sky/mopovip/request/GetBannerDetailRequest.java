/*
 * Request type whose @Param url names index/loadAdvsRevInfo; it adds one bannerId string to
 * BaseRequest.
 */
package com.sky.mopovip.request;

import com.sky.mopovip.annotation.Param;

@Param(url = "index/loadAdvsRevInfo")
public class GetBannerDetailRequest extends BaseRequest {
    private String bannerId;

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }
}
