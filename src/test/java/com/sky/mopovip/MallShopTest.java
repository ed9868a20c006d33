/*
 * Tests the mall as user 1, a VIP who pays 0.9 of the price and has 100 gold: browsing its tabs
 * and goods, exchanging a good with a delivery address, editing that address, exchanging gold for
 * phone credit and QB, and refusals for stock, gold and repeat orders. Screens are driven by taps
 * and typing, and results are checked against the store's goods, orders and users tables.
 * exchangeWithNewAddress holds the shared steps from the good's detail page through the address
 * screens to the success dialog.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sky.mopovip.mall.DeliveryAddressEditActivity;
import com.sky.mopovip.mall.DeliveryAddressEnsureActivity;
import com.sky.mopovip.mall.MallActivity;
import com.sky.mopovip.mall.QBExchangeActivity;
import com.sky.mopovip.mall.ShopItemDetailActivityNew;
import com.sky.mopovip.mall.TelChargeExchangeActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The mall: its tabs and goods, exchanges for gold, the delivery address, phone credit and QB. */
public class MallShopTest extends JobTest {

	private JSONObject user() {
		return server.store.find("users", "userId", "1");
	}

	/**
	 * Reads the text of a text view by its id.
	 */
	private String text(String id) {
		return ((TextView) device.view(id)).getText().toString();
	}

	private void shows(String... texts) {
		List<String> shown = device.texts();
		assertTrue(device.describe(), shown.containsAll(Arrays.asList(texts)));
	}

	/** User 1 (VIP: goods at 0.9 of their price, 100 gold) in the mall. */
	private void openMall() {
		signIn("13800000001", "abc123");
		device.tap("maintab_tab2").tap("maintab_activity_head_right_btn");
		assertScreen(MallActivity.class);
	}

	/**
	 * Starts on a good's detail page with no address saved: the edit screen comes first, then the
	 * confirm screen, and the success dialog is closed.
	 */
	private void exchangeWithNewAddress() {
		device.tap("exchange");
		assertScreen(DeliveryAddressEditActivity.class);
		device.type("recipient", "张三").type("delivery_address", "深圳市南山区科技园1号").tap("maintab_activity_head_right_btn");
		assertScreen(DeliveryAddressEnsureActivity.class);
		device.tap("maintab_activity_head_right_btn");
		shows("兑换成功");
		device.tap("neutral");
	}

	@Test
	public void browseTheMallTabsAndOpenAGood() {
		openMall();
		shows("热门推荐", "居家精品", "机械键盘", "需要72金币", "剩余5件");
		device.rotate();
		// The same texts must be back after a rotation.
		shows("热门推荐", "居家精品", "机械键盘", "需要72金币", "剩余5件");
		device.swipe("viewPage", 4).tapItem("pull_refresh_grid", 1);
		assertScreen(ShopItemDetailActivityNew.class);
		// 300 gold is the price and 270 the VIP's 0.9 of it.
		shows("蓝牙耳机", "300金币", "270金币", "无线蓝牙耳机，续航8小时。");
		// The header shows the user's gold.
		assertEquals("100", text("maintab_activity_head_right_tv"));
		assertEquals("3", text("remain_num_tv"));
	}

	@Test
	public void exchangeAGoodWithADeliveryAddressThenRunOutOfGold() throws Exception {
		openMall();
		device.tapItem("pull_refresh_grid", 0);
		exchangeWithNewAddress();
		assertScreen(ShopItemDetailActivityNew.class);
		assertEquals("4", text("remain_num_tv"));
		// The keyboard costs 72, so 100 leaves 28, and its stock drops from 5 to 4.
		assertEquals("28", text("maintab_activity_head_right_tv"));
		device.tap("maintab_activity_head_left");
		shows("机械键盘", "剩余4件");
		JSONObject order = server.store.table("orders").get(0);
		assertEquals("张三", order.getString("receiver"));
		assertEquals("深圳市南山区科技园1号", order.getString("address"));
		assertEquals("28", user().getString("score"));
		assertEquals(4, server.store.find("goods", "id", "101").getInt("remainCount"));

		device.tapItem("pull_refresh_grid", 2).tap("exchange");
		// Grid item 2 costs more than 28, so the exchange is refused and ways to earn gold are
		// offered.
		shows("金币余额不足", "泡泡消除", "+50金币", "三国战记");
		assertEquals(1, server.store.table("orders").size());
	}

	@Test
	public void editTheDeliveryAddressFromTheProfile() throws Exception {
		signIn("13800000001", "abc123");
		device.tap("maintab_tab5").tap("detail_infos").tap("address");
		assertScreen(DeliveryAddressEditActivity.class);
		device.type("recipient", "李四").type("delivery_address", "广州市天河区1号").type("phone", "1391234")
				.tap("maintab_activity_head_right_btn");
		// A phone number shorter than 11 digits is refused by a toast and nothing is saved.
		assertEquals("手机号码格式不对", device.toast());
		device.type("phone", "13912345678").tap("maintab_activity_head_right_btn");
		assertEquals("修改成功", device.toast());
		assertScreen(EditPersonalInfosActivity.class);
		assertEquals("李四", user().getString("receiver"));
		assertEquals("广州市天河区1号", user().getString("address"));
		assertEquals("13912345678", user().getString("mobile"));
	}

	@Test
	public void exchangeGoldForPhoneCreditAndForQb() throws Exception {
		openMall();
		device.tap("exchange_telephone_fee_parent");
		assertScreen(TelChargeExchangeActivity.class);
		shows("100金币", "5元话费", "10元话费", "13800000001");
		device.tap("exchange");
		// The 5 yuan credit costs 45 gold: 100 leaves 55.
		shows("兑换成功", "55金币");
		device.tap("myawards").back();

		device.tap("exchange_q_bi_parent").tap("exchange");
		// A QB exchange needs a QQ number; the dialog's button leads to the profile to add one,
		// and going back returns to the exchange.
		shows("QQ未填写");
		device.tap("myawards");
		assertScreen(EditPersonalInfosActivity.class);
		device.tap("alter_qq").type("nickname", "12345678").tap("ok").back();
		assertScreen(QBExchangeActivity.class);
		device.tap("exchange");
		// 1 QB costs 9 gold: 55 leaves 46.
		shows("兑换成功", "46金币");
		assertEquals("46", user().getString("score"));
		List<JSONObject> orders = server.store.table("orders");
		assertEquals("5元话费", orders.get(0).getString("shopName"));
		assertEquals("13800000001", orders.get(0).getString("mobile"));
		assertEquals("1Q币", orders.get(1).getString("shopName"));
		assertEquals("12345678", orders.get(1).getString("qq"));
	}

	@Test
	public void aSinglePhoneCreditOrQbGoodIsSelectedForTheExchange() throws Exception {
		// Removing these four goods leaves one phone credit and one QB good, which must each still
		// be picked for the exchange.
		for (String id : new String[] { "202", "203", "302", "303" }) {
			server.store.table("goods").remove(server.store.find("goods", "id", id));
		}
		openMall();
		device.tap("exchange_telephone_fee_parent");
		assertScreen(TelChargeExchangeActivity.class);
		device.tap("exchange");
		shows("兑换成功", "55金币");
		device.tap("myawards").back();
		device.tap("exchange_q_bi_parent");
		assertScreen(QBExchangeActivity.class);
		shows("1Q币");
	}

	@Test
	public void anExchangeFromTheLastTabLowersThatTabsStock() throws Exception {
		openMall();
		// Page 6 is the last tab; exchanging its first good must lower the stock that tab shows.
		device.swipe("viewPage", 6).tapItem("pull_refresh_grid", 0);
		exchangeWithNewAddress();
		device.tap("maintab_activity_head_left");
		assertScreen(MallActivity.class);
		shows("卡通抱枕", "剩余5件");
		// The good held 6 before, so the tab and the store both show 5.
		assertEquals(5, server.store.find("goods", "id", "108").getInt("remainCount"));
	}

	@Test
	public void soldOutGoodsAndASecondOrderBeforeDeliveryAreRefused() throws Exception {
		// With an address already saved, the exchange goes straight to the confirm screen.
		user().put("receiver", "张三").put("address", "深圳市南山区科技园1号");
		openMall();
		// Grid item 3 is sold out.
		device.tapItem("pull_refresh_grid", 3).tap("exchange");
		shows("商品不足", "该商品已兑换完，请选择其他商品");
		device.tap("neutral").tap("maintab_activity_head_left");

		device.tapItem("pull_refresh_grid", 1).tap("exchange");
		assertScreen(DeliveryAddressEnsureActivity.class);
		device.tap("maintab_activity_head_right_btn").tap("neutral");
		device.tap("exchange").tap("maintab_activity_head_right_btn");
		// A second order for the same good before the first is sent is refused with a toast.
		assertEquals("同种商品在发放前只能兑换一次", device.toast());
		assertScreen(ShopItemDetailActivityNew.class);
		// Only the first order was charged: 100 less 27 leaves 73, and one order is stored.
		assertEquals("73", user().getString("score"));
		assertEquals(1, server.store.table("orders").size());
	}
}
