/*
 * Supplies MINA's keep-alive filter with the client heartbeat. The client sends the request string
 * and accepts an incoming message equal to the response string as the server's reply.
 */
package com.sky.maopao.im.service;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

public class ClientKeepAliveMessageFactory implements KeepAliveMessageFactory {

	public ClientKeepAliveMessageFactory() {
	}

	private final static String HEARTBEAT_REQUEST = "0X01";
	private final static String HEARTBEAT_RESPONSE = "0X02";

	private static final String TAG = ClientKeepAliveMessageFactory.class.getSimpleName();

	/**
	 * Returning false means the client never treats an incoming message as a heartbeat it must
	 * answer, which is why getResponse can return null.
	 */
	@Override
	public boolean isRequest(IoSession session, Object message) {
		return false;
	}

	@Override
	public boolean isResponse(IoSession session, Object message) {
		// The check uses String.equals, so only a decoded String message can match.
		return HEARTBEAT_RESPONSE.equals(message);
	}

	@Override
	public Object getRequest(IoSession session) {
		return HEARTBEAT_REQUEST;
	}

	@Override
	public Object getResponse(IoSession session, Object request) {
		return null;
	}
}
