/*
 * Holds an Alipay account and nickname as two strings. It extends BaseResp, so it serves as a
 * response type itself rather than as a payload inside one. Both fields start null.
 */
package com.sky.mopovip.pojo.user;

import com.sky.mopovip.pojo.base.BaseResp;

public class UserAlipayDto extends BaseResp {

    private String alipay_account;
    private String alipay_nickname;

    public String getAlipay_account() {
        return alipay_account;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }

    public String getAlipay_nickname() {
        return alipay_nickname;
    }

    public void setAlipay_nickname(String alipay_nickname) {
        this.alipay_nickname = alipay_nickname;
    }
}
