/*
 * Wraps the goods-type list response in an event, and the inherited mHasContent flag is true only
 * when a non-null response is passed in.
 */
package com.sky.maopao.deal.http.eventimpl;

import com.sky.maopao.deal.http.BaseEvent;
import com.sky.maopao.deal.http.rspimpl.ShowGoodsTypeRsp;

/**
 * Description：展示商品类型Event
 */
public class ShowGoodsTypeEvent extends BaseEvent {

    public ShowGoodsTypeEvent(ShowGoodsTypeRsp _rsp) {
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

    public ShowGoodsTypeRsp getmRsp() {
        return mRsp;
    }

    private ShowGoodsTypeRsp mRsp;

}
