/*
 * Defines the eight order-list type codes, 0 to 3 for the buyer lists and 4 to 7 for the seller
 * lists, and maps a code to a label, either for a list tab or, by role, for an order's detail
 * status.
 */
package com.sky.maopao.deal.data;

/**
 * 订单列表项目类型列表
 */
public class DealConstants {

	public final static  int TYPE_ORDERLIST_BUY_ALL = 0;		
	public final static  int TYPE_ORDERLIST_BUY_DFK = 1;		//待付款列表
	public final static  int TYPE_ORDERLIST_BUY_DSH = 2;		//待收货列表
	public final static  int TYPE_ORDERLIST_BUY_YJS = 3;		//已结束列表
	
	/**
	 * MyOrderFun treats every code below this one as a buyer list, so buyer codes must stay under
	 * 4.
	 */
	public final static  int TYPE_ORDERLIST_SALE_ALL = 4;
	public final static  int TYPE_ORDERLIST_SALE_YFK = 5;		//已付款列表
	public final static  int TYPE_ORDERLIST_SALE_CGDD = 6;		//成功订单列表
	public final static  int TYPE_ORDERLIST_SALE_SBDD = 7;		//失败订单列表

/**
 * 根据传过来的订单类型标识获取订单类型名称
 * @param listType 订单类型标识
 * @return
 */
private static String orderListType = "";
	/**
	 * The label is kept in a shared static field, so an unknown code returns whatever the previous
	 * call set, or "" before any call.
	 */
	public static String getOrderListType(int listType){
		switch(listType){
		case TYPE_ORDERLIST_BUY_ALL:
		case TYPE_ORDERLIST_SALE_ALL:
			orderListType = "全部";
			break;
		case TYPE_ORDERLIST_BUY_DFK:
			orderListType = "待付款";
			break;
		case TYPE_ORDERLIST_BUY_DSH:
			orderListType = "待收款";
			break;
		case TYPE_ORDERLIST_BUY_YJS:
			orderListType = "已收货";
			break;
		case TYPE_ORDERLIST_SALE_YFK:
			orderListType = "已付款";
			break;
		case TYPE_ORDERLIST_SALE_CGDD:
			orderListType = "成功订单";
			break;
		case TYPE_ORDERLIST_SALE_SBDD:
			orderListType = "失败订单";
			break;
		default:
			break;
		}
		return orderListType;
	}
	
	/**
	 * 购买订单详情 买家与卖家不同的状态
	 * @param listType
	 * @param role
	 * @return
	 */
	public static String getOrderDeatilTypeName(int listType, int role){
		// Role 0 is the buyer and 1 the seller, as in RoleConstants; any other role, or a type
		// without a case, gives an empty string.
		String orderListType = "";
		//买家
		if(role == 0){
			switch(listType){
			case TYPE_ORDERLIST_BUY_DFK:
				orderListType = "待付款";
				break;
			// For the buyer, the seller codes 5 and 4 give the same label.
			case TYPE_ORDERLIST_SALE_YFK:
			case TYPE_ORDERLIST_SALE_ALL:
				orderListType = "已结束";
				break;
			case TYPE_ORDERLIST_BUY_DSH:
				orderListType = "待收货";
				break;
			case TYPE_ORDERLIST_BUY_YJS:
				orderListType = "成功";
				break;
			}
		//卖家
		}else if(role == 1){
			// The seller role has no case for type 1, so that type gives an empty string.
			switch(listType){
			case TYPE_ORDERLIST_SALE_YFK:
			case TYPE_ORDERLIST_SALE_ALL:
				orderListType = "交易失败";
				break;
			case TYPE_ORDERLIST_BUY_DSH:
				orderListType = "待收货";
				break;
			case TYPE_ORDERLIST_BUY_YJS:
				orderListType = "交易成功";
				break;
			}
		}
		
		return orderListType;
	}
}
