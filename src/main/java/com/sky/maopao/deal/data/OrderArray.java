/*
 * Gson target for an order-list answer. Only result is mapped here, and Result holds one page: its
 * page number, the total count of orders and that page's orders.
 */
package com.sky.maopao.deal.data;

import java.util.List;

/**
 * 订单列表的返回数据，由Gson从整个返回的JSON填充：
 * {"code":200,"msg":"...","result":{"pageNo":1,"totalRecord":n,"items":[订单...]}}
 */
public class OrderArray {

	private Result result;

	public Result getResult() {
		return result;
	}

	/**
	 * 一页订单
	 */
	public static class Result {

		private int pageNo;
		private int totalRecord;
		private List<OrderInfo> items;

		public int getPageNo() {
			return pageNo;
		}

		public void setPageNo(int pageNo) {
			this.pageNo = pageNo;
		}

		public int getTotalRecord() {
			return totalRecord;
		}

		public List<OrderInfo> getItems() {
			return items;
		}
	}
}
