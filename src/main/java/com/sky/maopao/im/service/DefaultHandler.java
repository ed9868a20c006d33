/*
 * Logs MINA session lifecycle events and message traffic to standard output, and prints nothing
 * unless ToolUtils.DEBUG_ENABLED is set.
 */
package com.sky.maopao.im.service;

import com.ff.utils.ToolUtils;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

/**
 * mina客户端处理器的基类：只记录会话的各个事件。
 * 具体的消息处理由子类（IMMessageHandler）完成；断线重连由ReConnectionFilter负责，
 * 心跳由KeepAliveFilter负责，这里都不做。
 */
public class DefaultHandler extends IoHandlerAdapter {

	/**
	 * Fixed to this class's simple name, so subclasses that call these methods through super still
	 * print under DefaultHandler.
	 */
	private static final String TAG = DefaultHandler.class.getSimpleName();

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		if (ToolUtils.DEBUG_ENABLED)
			System.out.println(TAG + " sessionCreated " + session.getId());
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		if (ToolUtils.DEBUG_ENABLED)
			System.out.println(TAG + " sessionOpened " + session.getRemoteAddress());
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		if (ToolUtils.DEBUG_ENABLED)
			System.out.println(TAG + " sessionClosed " + session.getId());
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		if (ToolUtils.DEBUG_ENABLED)
			System.out.println(TAG + " sessionIdle " + status);
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		// The message prints through its toString, so what appears depends on what the decoder
		// produced.
		if (ToolUtils.DEBUG_ENABLED)
			System.out.println(TAG + " messageReceived " + message);
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		if (ToolUtils.DEBUG_ENABLED)
			System.out.println(TAG + " messageSent " + message);
	}
}
