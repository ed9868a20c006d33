/*
 * Wraps the platform list response in an event, and the inherited mHasContent flag records whether
 * a response was supplied.
 */
package com.sky.maopao.deal.http.eventimpl;

import com.sky.maopao.deal.http.BaseEvent;
import com.sky.maopao.deal.http.rspimpl.ShowPlatformRsp;

/**
 * Description：展示平台Event
 */
public class ShowPlatformEvent extends BaseEvent {

    public ShowPlatformEvent(ShowPlatformRsp _rsp) {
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

    public ShowPlatformRsp getmRsp() {
        return mRsp;
    }

    private ShowPlatformRsp mRsp;

}
