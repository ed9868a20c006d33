package com.sky.mopovip.pojo.signin;

import com.sky.mopovip.pojo.base.BaseResp;

/**
 * 签到结果: wraps a SignInResult as result.
 */
public class SignInResp extends BaseResp {

    private SignInResult result;

    public SignInResult getResult() {
        return result;
    }
}
