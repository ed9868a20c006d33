package com.sky.maopao.im.service;

import com.ff.utils.ToolUtils;
import com.sky.mopovip.model.UserInfo;

import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IoSession;

public class ReConnectionFilter extends IoFilterAdapter {

    /**
     * Passes the close on to nextFilter. It reconnects only while a user id is
     * set, and the call blocks until Reconnection returns.
     */
    @Override
    public void filterClose(NextFilter nextFilter, IoSession session) throws Exception {


        if (session != null) {
            nextFilter.filterClose(session);
            System.out.println("执行session.close(true)");
        }

        if (!ToolUtils.isNull(UserInfo.getUserId())) {

            System.out.println("ReConnectionFilter 发起重连.");
            Reconnection.reconnection();
        }

    }
}
