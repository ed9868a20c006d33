/*
 * Wraps the goods-detail response in an event, and the inherited mHasContent flag records whether
 * a response was supplied.
 */
package com.sky.maopao.deal.http.eventimpl;

import com.sky.maopao.deal.http.BaseEvent;
import com.sky.maopao.deal.http.rspimpl.ShowGoodsInfoRsp;

/**
* Description：展示商品详情Event
*/
public class ShowGoodsInfoEvent extends BaseEvent {

    public ShowGoodsInfoEvent(ShowGoodsInfoRsp _rsp) {
        super();
        // A null response leaves getmRsp returning null and marks the event as having no content.
        if (_rsp == null) {
            mRsp = null;
            mHasContent = false;
        } else {
            mRsp = _rsp;
            mHasContent = true;
        }
    }

    public ShowGoodsInfoRsp getmRsp() {
        return mRsp;
    }

    private ShowGoodsInfoRsp mRsp;

}
