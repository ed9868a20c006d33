/*
 * Wraps a typed phone-and-QQ lookup response in an event, and the constructor sets the inherited
 * mHasContent flag true only when the response is non-null.
 */
package com.sky.maopao.deal.http.eventimpl;

import com.sky.maopao.deal.http.BaseEvent;
import com.sky.maopao.deal.http.rspimpl.SearchUserPhoneAndQQInfoRsp;

/**
 * Description：查询用户手机和QQ信息Event
 */
public class SearchUserPhoneAndQQInfoEvent extends BaseEvent {

    public SearchUserPhoneAndQQInfoRsp getmRsp() {
        return mRsp;
    }


    private SearchUserPhoneAndQQInfoRsp mRsp;

    public SearchUserPhoneAndQQInfoEvent(SearchUserPhoneAndQQInfoRsp _rsp) {
        super();
        // On null, getmRsp returns null and the event reports no content.
        if (_rsp == null) {
            mRsp = null;
            mHasContent = false;
        } else {
            mRsp = _rsp;
            mHasContent = true;
        }
    }
}
