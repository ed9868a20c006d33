/*
 * Role codes, 0 for the buyer and 1 for the seller, with the same values as MyOrderFun's page
 * indexes.
 */
package com.sky.maopao.deal.data;

/**
 * 买家与卖家类型
 */
public class RoleConstants {

	public final static  int TYPE_ROLE_BUY = 0;		//买家
	public final static  int TYPE_ROLE_SALE = 1;		//卖家
	
private static String orderListType = "";
}
