/*
 * Wraps the unit-price unit lookup response in an event, and the inherited mHasContent flag marks
 * whether a response arrived.
 */
package com.sky.maopao.deal.http.eventimpl;

import com.sky.maopao.deal.http.BaseEvent;
import com.sky.maopao.deal.http.rspimpl.SelecteUnitRsp;

/**
 * Description：获取单价单位Event
 */
public class SelecteUnitEvent extends BaseEvent {

    public SelecteUnitRsp getmRsp() {
        return mRsp;
    }

    private SelecteUnitRsp mRsp;


    public SelecteUnitEvent(SelecteUnitRsp _rsp) {
        super();
        // A null response gives an event whose getmRsp returns null and whose flag is false.
        if (_rsp == null) {
            mRsp = null;
            mHasContent = false;
        } else {
            mRsp = _rsp;
            mHasContent = true;
        }
    }
}
