/*
 * Opens a new connection with the shared connector and waits up to 20 seconds for it. On success
 * it stores the session on the client and writes msg, which the encoder sends as one
 * newline-terminated line. A timeout throws RuntimeException; a session that is not connected
 * sends nothing and raises no error.
 */
package com.sky.maopao.im.service;

import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class SendMessageCallback {

    public static void callback(String msg) throws RuntimeException {
        MinaClient client = MinaClient.getInstant();
        NioSocketConnector connector = client.getConnector();
        ConnectFuture future = connector.connect();
        boolean completed = future.awaitUninterruptibly(
                20L, TimeUnit.SECONDS);
        if (!completed) {
            throw new RuntimeException("连接服务端失败。");
        }
        IoSession session = future.getSession();
        if (session.isConnected()) {
            client.setSession(session);
            session.write(msg);
        }
    }
}
