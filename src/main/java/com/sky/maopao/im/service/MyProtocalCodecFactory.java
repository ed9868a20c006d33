/*
 * Supplies MINA's codec filter with one encoder and one decoder, both built from the same charset
 * so that outgoing and incoming lines use one encoding.
 */
package com.sky.maopao.im.service;

import java.nio.charset.Charset;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * 编解码工厂：一行一条消息（每条是一个JSON字符串，以'\n'结尾）。
 * 发送时由MyProtocolEncoder把String写成一行，接收时由MyProtocolDecoder按'\n'切分成String，
 * 所以IMMessageHandler.messageReceived收到的都是String。
 */
public class MyProtocalCodecFactory implements ProtocolCodecFactory {

	private final MyProtocolEncoder encoder;
	private final MyProtocolDecoder decoder;

	public MyProtocalCodecFactory(Charset charset) {
		encoder = new MyProtocolEncoder(charset);
		decoder = new MyProtocolDecoder(charset);
	}

	/**
	 * Both getters ignore the session and return the same instance every time, so every session
	 * shares this encoder and this decoder.
	 */
	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return decoder;
	}
}
