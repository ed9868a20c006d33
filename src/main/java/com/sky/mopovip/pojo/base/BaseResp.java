package com.sky.mopovip.pojo.base;

/**
 * The envelope of every server reply read with Gson: {"flag":"true","code":"200","msg":"...",
 * "result":...}. Subclasses add their result.
 */
public class BaseResp {

	public static final String SUCCESS_CODE = "200";

	private String flag;
	private String code;
	private String msg;

	public boolean isSuccess() {
		return "true".equals(flag);
	}

	/** Marks the reply successful until the parsed reply says otherwise. */
	public void setSuccess() {
		flag = "true";
		code = SUCCESS_CODE;
	}

	public String getFlag() {
		return flag;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
