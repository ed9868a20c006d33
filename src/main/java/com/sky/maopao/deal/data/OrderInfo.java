package com.sky.maopao.deal.data;

import java.io.Serializable;

/**
 * 订单列表中的一个订单，由Gson按字段名从返回的items中填充；数字也以文本保存。
 * Serializable so that the list can hand it to the order detail page.
 */
public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 订单号 */
	private String id;
	/** 订单状态，见 DealConstants 的列表类型 */
	private String orderStatus;
	private String goodsTitle;
	/** 商品类型，见 GoodsTypeConstants */
	private String goodsType;
	private String goodsPrice;
	private String goodsCount;
	private String goodsTotalPrice;

	public String getId() {
		return id;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getGoodsTitle() {
		return goodsTitle;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public String getGoodsCount() {
		return goodsCount;
	}

	public String getGoodsTotalPrice() {
		return goodsTotalPrice;
	}
}
