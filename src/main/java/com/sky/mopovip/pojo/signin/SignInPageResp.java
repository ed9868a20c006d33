/*
 * Carries a SignInPage as the result of a BaseResp subclass; result remains null until setResult
 * is called.
 */
package com.sky.mopovip.pojo.signin;

import com.sky.mopovip.pojo.base.BaseResp;

public class SignInPageResp extends BaseResp {

    private SignInPage result;

    public SignInPage getResult() {
        return result;
    }

    public void setResult(SignInPage result) {
        this.result = result;
    }
}
