/*
 * Wraps the goods-list response in an event. Through the two-argument constructor it also keeps
 * the request that produced the list, so handlers can read back the filters and page the list was
 * made with.
 */
package com.sky.maopao.deal.http.eventimpl;

import com.sky.maopao.deal.http.BaseEvent;
import com.sky.maopao.deal.http.reqimpl.ShowGoodsListReq;
import com.sky.maopao.deal.http.rspimpl.ShowGoodsListRsp;

/**
 * Description：展示商品列表Event
 */
public class ShowGoodsListEvent extends BaseEvent {
    public ShowGoodsListReq getmReq() {
        return mReq;
    }

    public ShowGoodsListRsp getmRsp() {
        return mRsp;
    }

    private ShowGoodsListReq mReq;

    public ShowGoodsListEvent(ShowGoodsListRsp _rsp, ShowGoodsListReq _req) {
        super();
        // mHasContent follows the response only, and the request is stored even when the response
        // is null.
        if (_rsp == null) {
            mRsp = null;
            mHasContent = false;
        } else {
            mRsp = _rsp;
            mHasContent = true;
        }
        mReq = _req;
    }

    private ShowGoodsListRsp mRsp;

    /**
     * This constructor never sets mReq, so getmReq returns null for events built here, and super()
     * still runs implicitly.
     */
    public ShowGoodsListEvent(ShowGoodsListRsp _rsp) {
        if (_rsp == null) {
            mRsp = null;
            mHasContent = false;
        } else {
            mRsp = _rsp;
            mHasContent = true;
        }
    }
}
