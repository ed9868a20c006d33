/*
 * Response that holds a single GoodUnit for the unit lookup, set and read through plain accessors.
 */
package com.sky.maopao.deal.http.rspimpl;

import com.sky.maopao.deal.http.BaseRsp;
import com.sky.maopao.deal.obj.GoodUnit;

/**
 * Description：获取单价单位Resp
 */
public class SelecteUnitRsp extends BaseRsp {

    public GoodUnit getmGoodUnit() {
        return mGoodUnit;
    }

    public void setmGoodUnit(GoodUnit mGoodUnit) {
        this.mGoodUnit = mGoodUnit;
    }

    private GoodUnit mGoodUnit;
}
