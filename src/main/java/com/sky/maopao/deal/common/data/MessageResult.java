/*
 * Holds a result code and message; isSuccess compares the code with the text "200", so a null code
 * counts as failure.
 */
package com.sky.maopao.deal.common.data;

/**
 * 服务器返回的结果码与信息，"200" 表示成功
 */
public class MessageResult {

	private String code;
	private String msg;

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isSuccess() {
		return "200".equals(code);
	}
}
