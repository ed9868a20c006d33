package com.sky.maopao.deal.http;

/**
 * the base response of this deal http module: every trade answer carries a code (200 is success)
 * and a message. The parsers set the code only for a failed answer, so a response starts as a
 * success (200) until they do.
 */
public class BaseRsp {

	protected int code = 200;

	protected String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
