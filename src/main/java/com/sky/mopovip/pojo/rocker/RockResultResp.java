/*
 * Carries a UserRockResult as the result of a BaseResp subclass in one field with plain accessors;
 * it is null until set.
 */
package com.sky.mopovip.pojo.rocker;

import com.sky.mopovip.pojo.base.BaseResp;

public class RockResultResp extends BaseResp {

    private UserRockResult result;

    public UserRockResult getResult() {
        return result;
    }

    public void setResult(UserRockResult result) {
        this.result = result;
    }
}
