/*
 * Drives the my-orders screen through TradeJobTest's device helpers. It signs in, opens my orders,
 * switches between the buyer side and the seller side (rb_tab_right) and between status filters,
 * and checks text order, list contents and the order detail screen. The tests rely on seeded
 * orders: 13800000001 bought 紫金葫芦 (8002) from 13800000002 and sold 200万银元 and 129级满修账号 (8003) to
 * that user.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.sky.maopao.deal.activity.MyOrderDetailActivity;

import org.junit.Test;

/** My orders as buyer and as seller, and an order's detail. */
public class TradeOrdersTest extends TradeJobTest {

	@Test
	public void myOrdersAsBuyerAndSellerAndTheirDetail() {
		signIn("13800000001", "abc123");
		openMyOrders();
		assertInOrder("我买的", "全部", "待收货", "紫金葫芦", "类型：装备", "提醒发货", "已结束", "1000万金(1元=10.00万金)", "删除订单");
		device.tap("rb_myorder_forgoods");
		assertShown("紫金葫芦");
		assertNotShown("1000万金(1元=10.00万金)");
		device.tapItem("lv_myorder_list", 0);
		assertScreen(MyOrderDetailActivity.class);
		assertShown("待收货", "紫金葫芦", "订单号：8002", "付款时间：", "提醒发货");
		device.back();

		// The seller side is chosen before its 全部 filter, so the list holds both sales and none of
		// the purchases.
		device.tap("rb_tab_right").tap("rb_myorder_all");
		assertInOrder("全部", "已付款", "成功订单", "失败订单", "订单成功", "200万银元", "订单失败", "129级满修账号");
		assertFalse(listTexts("lv_myorder_list").contains("紫金葫芦"));
		device.tap("rb_myorder_end");
		assertNotShown("200万银元");
		device.tapItem("lv_myorder_list", 0);
		assertScreen(MyOrderDetailActivity.class);
		assertShown("129级满修账号", "订单号：8003", "关闭时间：", "关闭原因：");
	}

	@Test
	public void everyoneSeesOnlyHisOwnOrders() {
		signIn("13800000002", "abc123");
		openMyOrders();
		assertInOrder("已结束", "200万银元", "已结束", "129级满修账号");
		assertNotShown("紫金葫芦");
		device.tap("rb_myorder_forpayment");
		assertShown("暂无订单");
		device.tap("rb_tab_right").tap("rb_myorder_all");
		assertInOrder("已付款", "紫金葫芦", "订单成功", "1000万金(1元=10.00万金)");
		assertNotShown("129级满修账号");
	}

	@Test
	public void theSalesTabLoadsItsOrdersOnce() {
		signIn("13800000001", "abc123");
		openMyOrders();
		device.tap("rb_tab_right");
		assertInOrder("全部", "订单成功", "200万银元", "订单失败", "129级满修账号");
		ListView list = (ListView) device.view("lv_myorder_list");
		// Footer views are subtracted so only order rows count; two rows means the sales were not
		// loaded twice and appended.
		assertEquals(2, list.getCount() - list.getFooterViewsCount());
	}

	@Test
	public void aListAnsweredAfterTheTabChangedStaysOffTheOtherTab() {
		signIn("13800000001", "abc123");
		openMyOrders();
		// performClick does not wait for the answer, so the buyer filter's reply arrives after the
		// switch to the seller side and must not land in the sales list.
		device.view("rb_myorder_forgoods").performClick();
		device.tap("rb_tab_right");
		assertNotShown("紫金葫芦");
		ListView list = (ListView) device.view("lv_myorder_list");
		assertEquals(2, list.getCount() - list.getFooterViewsCount());
	}
}
