/*
 * Wraps an order-creation response in an event, and sets the inherited mHasContent flag to show
 * whether a response was given.
 */
package com.sky.maopao.deal.http.eventimpl;

import com.sky.maopao.deal.http.BaseEvent;
import com.sky.maopao.deal.http.BaseRsp;

/**
 * Description：生成订单Event
 */
public class CreateOrdersEvent extends BaseEvent {

    public BaseRsp getmRsp() {
        return mRsp;
    }

    private BaseRsp mRsp;


    public CreateOrdersEvent(BaseRsp _rsp) {
        super();
        // With a null response, getmRsp returns null and mHasContent is false.
        if (_rsp==null){
            mRsp=null;
            mHasContent =false;
        }else {
            mRsp = _rsp;
            mHasContent =true;
        }
    }

}
