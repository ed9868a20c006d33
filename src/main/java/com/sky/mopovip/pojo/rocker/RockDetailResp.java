/*
 * Carries a UserRockPage as the result of a BaseResp subclass; result stays null until setResult
 * is called.
 */
package com.sky.mopovip.pojo.rocker;

import com.sky.mopovip.pojo.base.BaseResp;

public class RockDetailResp extends BaseResp {
    private UserRockPage result;

    public UserRockPage getResult() {
        return result;
    }

    public void setResult(UserRockPage result) {
        this.result = result;
    }
}
