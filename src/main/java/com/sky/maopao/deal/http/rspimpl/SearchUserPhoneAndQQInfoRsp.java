package com.sky.maopao.deal.http.rspimpl;

import com.sky.maopao.deal.http.BaseRsp;

/**
 * Description：查询用户手机和QQ信息Resp
 */
public class SearchUserPhoneAndQQInfoRsp extends BaseRsp {

    /**
     * "" when the user has set no mobile number.
     */
    private String mobile;

    /**
     * "" when the user has set no QQ number.
     */
    private String qq;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }
}
