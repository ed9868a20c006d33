/*
 * Wraps the response to saving a published item in an event, and the inherited mHasContent flag
 * tells whether a response was given.
 */
package com.sky.maopao.deal.http.eventimpl;

import com.sky.maopao.deal.http.BaseEvent;
import com.sky.maopao.deal.http.BaseRsp;

/**
* Description：保存发布商品Event
*/
public class SaveIssueGoodsEvent extends BaseEvent{

    public BaseRsp getRsp() {
        return mRsp;
    }

    /**
     * Package-private, so classes in this package can read it directly.
     */
    BaseRsp mRsp;
    public SaveIssueGoodsEvent(BaseRsp _rsp) {
        super();
        if (_rsp==null){
            mRsp=null;
            mHasContent =false;
        }else {
            mRsp = _rsp;
            mHasContent =true;
        }
    }
}
