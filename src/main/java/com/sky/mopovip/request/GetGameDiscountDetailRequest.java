/*
 * Request with the @Param url gameAccount/loadGameAccountInfo, carrying an accountId string and an
 * opt int.
 */
package com.sky.mopovip.request;

import com.sky.mopovip.annotation.Param;

@Param(url = "gameAccount/loadGameAccountInfo")
public class GetGameDiscountDetailRequest extends BaseRequest {
    private String accountId;
    /**
     * Primitive int, so an unset opt is 0, while an unset accountId stays null.
     */
    private int opt;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getOpt() {
        return opt;
    }

    public void setOpt(int opt) {
        this.opt = opt;
    }
}
