/*
 * Buys the 1000万金 item as user 1 through its detail page and the order form, then checks the new
 * record in tradeOrders and the stock left in tradeGoods. fillOrder supplies the role, QQ, account
 * and password fields, and orders() reads the orders table. Other tests show that an empty role,
 * one's own item, or a quantity above stock or beyond any number makes no extra order or is
 * clamped to the stock of 5.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;

import com.sky.maopao.deal.activity.GoodsListActivity;
import com.sky.maopao.deal.activity.GoodsOrderActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** Buying an item: its detail, the order form, confirming; the order waits unpaid. */
public class TradeBuyTest extends TradeJobTest {

	private void fillOrder(String role) {
		// The role comes in as a parameter, so one test can leave it empty to trigger the form's
		// check.
		device.type("confirm_buyer_edittext", role).type("confirm_qq_edittext", "10001")
				.type("confirm_account_edittext", "myacc").type("confirm_pw_edittext", "secret");
	}

	private List<JSONObject> orders() {
		return server.store.table("tradeOrders");
	}

	@Test
	public void buyAnItemAndTheOrderWaitsUnpaid() throws Exception {
		openGoods("13800000001", "梦幻西游");
		tapRow("goods_list_view", "1000万金(1元=10.00万金)");
		assertScreen(GoodsOrderActivity.class);
		assertShown("商品详情", "1000万金(1元=10.00万金)", "100.0元", "库存：5", "小冒", "成功1笔 失败0笔",
				"安卓官服 > 1区", "立即购买");

		device.tap("orderBtn");
		assertShown("确认订单", "类型：游戏币", "剩余5件", "13800000001", "确认支付");
		device.tap("confirm_count_add");
		// One tap raises the quantity to 2, so the total is 2 × 100 = 200 yuan.
		assertInOrder("购买数量", "2", "合计", "200.0元");
		fillOrder("泡泡");
		device.type("confirm_deal_pw_edittext", "trade1").tap("orderBtn");
		assertEquals("提交成功", device.toast());
		assertScreen(GoodsListActivity.class);

		JSONObject order = orders().get(orders().size() - 1);
		// Buyer user 1, seller user 2, item 5001, state unpaid, 2 pieces for 200.0.
		assertEquals("1 2 5001 unpaid 2 200.0", order.getString("buyerId") + " " + order.getString("sellerId") + " "
				+ order.getString("goodsId") + " " + order.getString("state") + " " + order.getInt("goodsCount") + " "
				+ order.getString("goodsTotalPrice"));
		// the account goes encrypted and the trade service reads it
		assertEquals("泡泡 myacc secret trade1", order.getString("deliveryRole") + " " + order.getString("gameAccount") + " "
				+ order.getString("gamePasswd") + " " + order.getString("gameTradesPasswd"));
		// The stock drops from 5 to 3 by the two pieces ordered.
		assertEquals(3, record("tradeGoods", "goodsId", "5001").getInt("count"));

		openMyOrders();
		// The new order heads my orders as waiting for payment.
		assertInOrder("待付款", "1000万金(1元=10.00万金)", "数量：2", "200.0", "立即付款");
	}

	@Test
	public void anIncompleteFormOrOnesOwnItemMakesNoOrder() throws Exception {
		openGoods("13800000001", "梦幻西游");
		tapRow("goods_list_view", "1000万金(1元=10.00万金)");
		device.tap("orderBtn");
		// no more than the stock
		device.type("confirm_count", "9");
		// 9 is clamped to the stock of 5, and the total follows: 5 × 100 = 500 yuan.
		assertInOrder("购买数量", "5", "合计", "500.0元");
		fillOrder("");
		device.tap("orderBtn");
		assertEquals("请输入游戏角色", device.toast());
		// The table keeps its four earlier orders; the empty role added none.
		assertEquals(4, orders().size());

		device.back();
		tapRow("goods_list_view", "129级满修账号");
		assertShown("泡泡玩家", "成功1笔 失败1笔");
		device.tap("orderBtn");
		fillOrder("泡泡");
		device.tap("orderBtn");
		// The 129级满修账号 item belongs to user 1, so buying it is refused and the form stays open.
		assertEquals("不能购买自己发布的商品", device.toast());
		assertScreen(GoodsOrderActivity.class);
		assertEquals(4, orders().size());
	}

	@Test
	public void aQuantityBeyondAnyNumberIsTheStock() throws Exception {
		openGoods("13800000001", "梦幻西游");
		tapRow("goods_list_view", "1000万金(1元=10.00万金)");
		device.tap("orderBtn");
		// This eleven-digit number is too large for an int, yet the count still falls back to the
		// stock of 5.
		device.type("confirm_count", "99999999999");
		assertInOrder("购买数量", "5", "合计", "500.0元");
	}
}
