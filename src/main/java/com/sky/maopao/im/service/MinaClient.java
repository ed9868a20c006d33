/*
 * Builds and holds one shared MINA TCP client. The connector has a reconnect filter at the head of
 * its chain, then a newline-delimited text codec and a keep-alive filter, plus a handler created
 * from the given class. start blocks its caller and retries the connect every 5 seconds until it
 * gets a session, which getSession and closeSession then use. Reconnection and SendMessageCallback
 * read the connector through getInstant and replace the session, so start must run first; until
 * then getConnector returns null.
 */
package com.sky.maopao.im.service;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class MinaClient {
    private IoSession session = null;
    private static final int DEFAULT_PORT = 8080;
    private static final String DEFAULT_CHARSET = "utf-8";
    private static MinaClient client;
    private NioSocketConnector connector = null;

    private MinaClient() {

    }

    /**
     * Creates the single instance on first call. The method is synchronized so two threads calling
     * at the same moment cannot each create one.
     */
    public synchronized static MinaClient getInstant() {

        if (client == null) {
            client = new MinaClient();

        }
        return client;
    }

    public IoSession getSession() {
        return session;
    }

    public void setSession(IoSession session) {
        this.session = session;
    }

    public NioSocketConnector getConnector() {
        return connector;
    }

    public void setConnector(NioSocketConnector connector) {
        this.connector = connector;
    }

    /**
     * @param ipAddress 服务器ip地址
     * @param clazz     处理客户端请求对象的实现类class
     */
    public void start(String ipAddress,
                      Class<? extends IoHandlerAdapter> clazz) {

        // 创建一个socket连接
        connector = new NioSocketConnector();

        // 设置链接超时时间
        connector.setConnectTimeoutMillis(30000);

        // Added with addFirst, so it sits ahead of the codec and keep-alive filters that are
        // appended below, and its filterClose sees every close on this connector's sessions.
        connector.getFilterChain().addFirst("reconnection", // 给connector的过滤器链添加一个自动重连的过滤器
                new ReConnectionFilter());

        // 添加编码过滤器 处理乱码、编码问题
        MyProtocalCodecFactory factory = new MyProtocalCodecFactory(Charset.forName("utf-8"));
        connector.getFilterChain().addLast("codec",
                new ProtocolCodecFilter(factory));

        connector.getSessionConfig().setReceiveBufferSize(10240);
        connector.getSessionConfig().setSendBufferSize(10240);
        //读写通道30秒内无操作进入空闲状态
        connector.getSessionConfig().setKeepAlive(true);
        // A session counts as BOTH_IDLE after 30 seconds with no read and no write; the keep-alive
        // filter below watches that same idle status.
        connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 30);
        //客户端与服务器间20秒通讯一次
        KeepAliveMessageFactory kamf = new ClientKeepAliveMessageFactory();
        final KeepAliveFilter kaf = new KeepAliveFilter(kamf, IdleStatus.BOTH_IDLE);
        // With forwardEvent on, idle events still reach the handler instead of being consumed by
        // the keep-alive filter.
        kaf.setForwardEvent(true);
        kaf.setRequestInterval(20);
        connector.getFilterChain().addLast("kaf", kaf);

        // 添加业务处理器类
        try {
            // 设置事件处理器
            connector.setHandler(clazz.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            // A handler that cannot be instantiated is only printed; start does not stop and goes
            // on to set the address and connect.
            System.out.println("初始化[{}]失败 " + clazz.getName());
        }

        // 设置远程服务器地址
        connector.setDefaultRemoteAddress(new InetSocketAddress(ipAddress,
                DEFAULT_PORT));

        // The only exit is the break after getSession returns. A failed connect makes getSession
        // throw RuntimeIoException, which is caught below, so each failed pass costs up to the 30
        // second connect timeout plus a 5 second pause.
        while (true) {
            try {

                ConnectFuture future = connector.connect();

                future.awaitUninterruptibly();// 等待连接创建成功

                session = future.getSession();// 获取会话

                System.out.println("连接服务端" + ipAddress + ":" + DEFAULT_PORT
                        + "[成功]" + ",时间:"
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date()));

                break;

            } catch (RuntimeIoException e) {
                System.out.println("连接服务端" + ipAddress + ":" + DEFAULT_PORT
                        + "失败,时间:"
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date()) + ", 异常内容:"
                        + e.getMessage());

                System.out.println("连接服务端" + ipAddress + ":" + DEFAULT_PORT
                        + "失败,时间:"
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date()) + ", 异常内容:"
                        + e.getMessage());

                try {
                    // An interrupt is only printed and not passed on, so the loop keeps retrying.
                    Thread.sleep(5000);

                } catch (InterruptedException e1) {
                    e1.printStackTrace();

                }

            }

        }

    }

    /**
     * close(true) closes at once without flushing queued writes. The close passes through
     * ReConnectionFilter, which starts a reconnect whenever a user id is set.
     */
    public void closeSession() {

        if (getSession() != null) {
            getSession().close(true);
        }
    }

}
