/*
 * Copies the "code" and "msg" fields of a server reply into a MessageResult; optString gives an
 * empty string for either field when it is missing.
 */
package com.sky.maopao.deal.common.parser;

import com.sky.maopao.deal.common.data.MessageResult;

import org.json.JSONObject;

/**
 * 将Message result 数据解析
 */
public class MessageResultParser {
	
	
	public static MessageResult getMessageResult(JSONObject jsonObj){
		MessageResult messageResult = new MessageResult();
		messageResult.setCode(jsonObj.optString("code"));
		messageResult.setMsg(jsonObj.optString("msg"));
		return messageResult;
	}
	
}
