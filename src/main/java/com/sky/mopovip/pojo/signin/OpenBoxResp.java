/*
 * Carries an OpenBoxResult as the result of a BaseResp subclass; the field is null until setResult
 * stores one.
 */
package com.sky.mopovip.pojo.signin;

import com.sky.mopovip.pojo.base.BaseResp;

public class OpenBoxResp extends BaseResp {
    private OpenBoxResult result;

    public OpenBoxResult getResult() {
        return result;
    }

    public void setResult(OpenBoxResult result) {
        this.result = result;
    }
}
