/*
 * Wraps the game-zone list response in an event, and the inherited mHasContent flag records
 * whether a response was supplied.
 */
package com.sky.maopao.deal.http.eventimpl;

import com.sky.maopao.deal.http.BaseEvent;
import com.sky.maopao.deal.http.rspimpl.ShowGameZoneRsp;

/**
 * Description：展示游戏区服列表Event
 */
public class ShowGameZoneEvent extends BaseEvent {


    public ShowGameZoneRsp getmRsp() {
        return mRsp;
    }

    private ShowGameZoneRsp mRsp;


    public ShowGameZoneEvent(ShowGameZoneRsp _rsp) {
        super();
        // A null response leaves getmRsp returning null and marks the event as having no content.
        if (_rsp==null){
            mRsp=null;
            mHasContent =false;
        }else {
            mRsp = _rsp;
            mHasContent =true;
        }
    }
}
