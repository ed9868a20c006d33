/*
 * Request holding an Alipay account and nickname to bind, for plat/usercenter/bindalipay; unlike
 * most requests here, it has no user id field.
 */
package com.sky.common.api;

import com.sky.common.ParamField;

public class ModifyAlipayRequest implements GetURL{

	@ParamField public String alipay_account ;
	@ParamField public String alipay_nickname ;
	
	public ModifyAlipayRequest(String alipay_account, String alipay_nickname) {
		super();
		this.alipay_account = alipay_account;
		this.alipay_nickname = alipay_nickname;
	}

	@Override
	public String getURL() {
		return "plat/usercenter/bindalipay";
	}
	
}
