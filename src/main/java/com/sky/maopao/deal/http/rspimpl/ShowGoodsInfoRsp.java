/*
 * Response that carries one GoodDetailInfo for the goods-detail query.
 */
package com.sky.maopao.deal.http.rspimpl;

import com.sky.maopao.deal.http.BaseRsp;
import com.sky.maopao.deal.obj.GoodDetailInfo;

/**
* Description：展示商品详情Resp
*/
public class ShowGoodsInfoRsp extends BaseRsp{

    /**
     * Stored under the name result but reached through getGoodInfo and setGoodInfo.
     */
    private GoodDetailInfo result;

    public GoodDetailInfo getGoodInfo() {
        return result;
    }

    public void setGoodInfo(GoodDetailInfo goodInfo) {
        this.result = goodInfo;
    }

}
