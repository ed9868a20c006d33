/*
 * Reconnects the shared MinaClient connector after a drop, logs the user in again and stores the
 * new session on MinaClient. flag guards the retry loop: tryStart lets one caller in and sets flag
 * to 0, and any other caller returns at once. The loop sleeps 3 seconds before each attempt. It
 * ends only when a connected session is obtained and the login step has run or been queued without
 * an exception; flag then goes back to 1.
 */
package com.sky.maopao.im.service;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.model.UserInfo;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class Reconnection {
    static String TAG = Reconnection.class.getSimpleName();
    private volatile static int flag = 1;

    /**
     * The check and the set happen under one lock, so two callers that both see flag 1 cannot both
     * enter the loop.
     */
    private static synchronized boolean tryStart() {
        if (flag == 0) {
            return false;
        }
        flag = 0;
        return true;
    }

    public static void reconnection() {

        final NioSocketConnector connector = MinaClient.getInstant()
                .getConnector();
        if (tryStart()) {
            // Tries every 3 seconds until a connected session is obtained. An exception keeps flag
            // at 0, and the next pass tries again.
            while (true) {
                flag = 0;
                try {

                    Thread.sleep(3000);

                    // A failed connect makes getSession throw, which lands in the catch below and
                    // leads to another pass.
                    ConnectFuture future = connector.connect();

                    future.awaitUninterruptibly();

                    IoSession session = null;
                    session = future.getSession();

                    if (!session.isConnected()) {
                        continue;
                    }

                    if (ToolUtils.DEBUG_ENABLED) {
                        System.out.println("断线重连["
                                + connector.getDefaultRemoteAddress()
                                .getHostName()
                                + ":"
                                + connector.getDefaultRemoteAddress()
                                .getPort() + "]成功");
                    }
                    final UserInfo userInfo = UserInfo.getUserInfo();

                    // When isStart is false, login is queued on the core pool instead, and isStart
                    // becomes true once that login has run.
                    if (!MyApp.isStart.get()) {
                        // The user id is checked again inside run because it may be cleared before
                        // the queued task starts.
                        MyApp.getInstance().coreThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (!ToolUtils.isNull(UserInfo.getUserId())) {
                                    IMChatService.connectAndLoginMina(userInfo);
                                    MyApp.isStart.compareAndSet(false, true);
                                    if (ToolUtils.DEBUG_ENABLED)
                                        System.out.println(TAG + "userId " +
                                                userInfo.getUser_id() + " 登入mina服务");
                                }
                            }
                        });
                    } else if (!ToolUtils.isNull(UserInfo.getUserId())) {
                        IMChatService.connectAndLoginMina(userInfo);
                    }

                    // The new session is stored only after login has been started or queued.
                    MinaClient.getInstant().setSession(session);

                } catch (Exception ex) {
                    if (ToolUtils.DEBUG_ENABLED)
                        System.out.println("重连服务器登录失败,3秒再次发起连接.......异常如下\r\n" + ex);

                    flag = 0;
                    continue;
                }
                // Resetting flag lets the next drop start a new reconnect.
                flag = 1;
                break;

            }
        } else {
            if (ToolUtils.DEBUG_ENABLED)
                System.out.println("=====================================");

        }
    }

}
