/*
 * Exposes the inner ActivityThemeResult through two delegating getters; no setter is declared.
 */
package com.sky.mopovip.response;

import com.sky.mopovip.response.pojo.ActivityTheme;
import com.sky.mopovip.response.pojo.ActivityThemeResult;

public class GetActivityThemeResponse extends BaseResponse {
    private ActivityThemeResult result;

    /**
     * Throws NullPointerException when result is null, as getBannerType does too.
     */
    public ActivityTheme getResult() {
        return result.getResults();
    }
    public int getBannerType(){
        return result.getBannerType();
    }
}
