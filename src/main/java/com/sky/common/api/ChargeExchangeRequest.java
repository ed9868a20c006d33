/*
 * Request carrying shop, contact and delivery details, with the fixed relative path
 * plat/ordercenter/addOrder.
 */
package com.sky.common.api;

import com.sky.common.ParamField;

public class ChargeExchangeRequest implements GetURL{

	@ParamField public String shopId;
		
	@ParamField public String mobile;
	
	@ParamField public String qq;
	
	@ParamField public String address;
	
	@ParamField public String receiver;
	
	/**
	 * Stores every argument unchanged; the fields are public, so they can still be reassigned
	 * afterwards.
	 */
	public ChargeExchangeRequest(String shopId, String mobile, String qq, String address, String receiver) {
		super();
		this.shopId = shopId;
		this.mobile = mobile;
		this.qq = qq;
		this.address = address;
		this.receiver = receiver;
	}

	@Override
	public String getURL() {
		return "plat/ordercenter/addOrder";
	}

	
}
