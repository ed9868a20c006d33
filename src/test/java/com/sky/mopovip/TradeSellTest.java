/*
 * Walks the sell flow from the trade home: the game list, the condition screen where type,
 * platform and zone are chosen, then the detail form. Each submission is checked by its toast and
 * by the last row of the server's tradeGoods table. openSellForm fixes the game to 梦幻西游 and the
 * platform to 安卓官服. photo writes a PNG into the app cache and hands it to device.photo so the
 * image picker has pictures to list. The tests cover a listing with two pictures that is seen
 * again from the buy side, zone matching with coin titles, and a zone typed before the type.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.sky.maopao.deal.activity.GameSellActivity;
import com.sky.maopao.deal.activity.GoodSellConditionActivity;
import com.sky.maopao.deal.activity.GoodSellDetailActivity;
import com.sky.maopao.deal.activity.GoodsOrderActivity;
import com.sky.maopao.deal.constant.imagepicker.ImagerPickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Selling an item: game, type, platform and zone, then the form of its type, with pictures. */
public class TradeSellTest extends TradeJobTest {

	/** From the trade home through 我要卖 and the game to the form of the type, platform and zone. */
	private void openSellForm(String type, String zone) {
		// The zone is typed last and commit is tapped without an assertion, because an unmatched
		// zone keeps the condition screen open and callers check for that themselves.
		openTradeHome("13800000001");
		device.tap("btn_sale_layout");
		assertScreen(GameSellActivity.class);
		tapRow("game_list", "梦幻西游");
		assertScreen(GoodSellConditionActivity.class);
		device.tap("condition_good_type");
		tapRow("deal_alert_condition_listview", type);
		device.tap("condition_good_platform");
		tapRow("deal_alert_condition_listview", "安卓官服");
		device.type("condition_good_zone_et", zone).tap("condition_commit");
	}

	private List<JSONObject> goods() {
		// Callers take the last row as the newest listing.
		return server.store.table("tradeGoods");
	}

	/** A photo on the phone, from the picture file the host's picture store lists. */
	private void photo(String name) throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		// The stream is closed before the file is handed on, so the 40×40 PNG is fully written
		// when the picker reads it.
		out.close();
		device.photo(picture);
	}

	@Test
	public void sellEquipmentWithPicturesFromThePhone() throws Exception {
		// Both photos are registered before the form opens, so the picker shows them at grid
		// positions 0 and 1.
		photo("sword.png");
		photo("shield.png");
		openSellForm("装备", "2");
		assertScreen(GoodSellDetailActivity.class);
		assertShown("梦幻西游", "装备名称", "商品图片", "13800000001");
		device.tapItem("sale_goodpic_gridview", 0);
		assertScreen(ImagerPickerActivity.class);
		device.tapItem("picker_gridview", 0).tapItem("picker_gridview", 1);
		assertShown("完成(2/9)");
		device.tap("picker_done");
		assertScreen(GoodSellDetailActivity.class);
		device.type("sale_good_name_et", "倚天剑").type("sale_good_intro_et", "锋利无比").type("sale_price_et", "88")
				.type("sale_count_et", "1").type("sale_account_et", "p1acc").type("sale_passwd_et", "p1pw")
				.type("sale_gamerole_et", "泡泡").type("sale_qq_et", "10001").tap("sale_commit");
		assertEquals("发布成功", device.toast());

		JSONObject listed = goods().get(goods().size() - 1);
		// One joined string compares six fields at once: seller 1, the title, type 3, platform 11,
		// zone 112 and price 88.0. Zone 2, typed on the condition screen, must resolve to id 112.
		assertEquals("1 倚天剑 3 11 112 88.0", listed.getString("sellerId") + " " + listed.getString("title") + " "
				+ listed.getInt("typeId") + " " + listed.getInt("platformId") + " " + listed.getInt("zoneId") + " "
				+ listed.getDouble("price"));
		// picUrl holds the stored picture names separated by commas, and each one must exist in
		// the server store with non-empty bytes.
		String[] pictures = listed.getString("picUrl").split(",");
		assertEquals(2, pictures.length);
		for (String picture : pictures) {
			assertTrue(server.store.pictures.get(picture).length > 0);
		}

		// Three backs undo the three screens opened from the trade home (game list, conditions,
		// form), so the buy entry is reachable again.
		device.back().back().back().tap("btn_buy_layout");
		tapRow("game_list", "梦幻西游");
		assertInOrder("倚天剑", "装备 | 2区", "88.0元", "500万金(1元=8.33万金)");
		tapRow("goods_list_view", "倚天剑");
		assertScreen(GoodsOrderActivity.class);
		assertShown("1/2", "倚天剑", "锋利无比", "泡泡玩家", "安卓官服 > 2区");
	}

	@Test
	public void aZoneMustBeFoundOnceAndTheFormOfCoinsTakesTheirUnit() throws Exception {
		openSellForm("游戏币", "3");
		// Zone 3 matches no zone, so the condition screen stays open and only the toast answers.
		assertEquals("该区服不存在", device.toast());
		// "12区" and "2区" both hold "2区"... but 2区 is a zone of that name; "区" is in every zone
		device.type("condition_good_zone_et", "区").tap("condition_commit");
		assertEquals("匹配到多个区服，请输入完整的区服名称", device.toast());
		// 12 matches exactly one zone, so the form finally opens.
		device.type("condition_good_zone_et", "12").tap("condition_commit");
		assertScreen(GoodSellDetailActivity.class);
		assertShown("万金");

		// the title and the rate follow the amount and the price as the user leaves each field
		device.view("sale_good_name_et").requestFocus();
		device.type("sale_good_name_et", "1000");
		device.view("sale_good_price_et").requestFocus();
		device.type("sale_good_price_et", "100");
		device.view("sale_count_et").requestFocus();
		// 1000 万金 at a price of 100 gives 1000 / 100 = 10.00 万金 per yuan.
		assertShown("1000万金", "(1元=10.00万金)");
		device.tap("sale_commit");
		assertEquals("请输入出售数量", device.toast());
		// The count field was left empty, so the form is refused and the goods table still holds
		// five rows, with none added.
		assertEquals(5, goods().size());
	}

	@Test
	public void aZoneTypedFirstStaysAndTheIngotTitleFollowsTheFields() throws Exception {
		openTradeHome("13800000001");
		device.tap("btn_sale_layout");
		tapRow("game_list", "梦幻西游");
		// The zone is typed before the type is picked, and the type and platform dialogs must not
		// clear it, as zoneId 112 below proves.
		device.type("condition_good_zone_et", "2").tap("condition_good_type");
		tapRow("deal_alert_condition_listview", "元宝");
		device.tap("condition_good_platform");
		tapRow("deal_alert_condition_listview", "安卓官服");
		device.tap("condition_commit");
		assertScreen(GoodSellDetailActivity.class);

		// the amount is typed last and its field not left before the form is sent
		device.type("sale_good_price_et", "100").type("sale_count_et", "1").type("sale_account_et", "p1acc")
				.type("sale_passwd_et", "p1pw").type("sale_gamerole_et", "泡泡").type("sale_qq_et", "10001")
				.type("sale_good_name_et", "1000").tap("sale_commit");
		assertEquals("发布成功", device.toast());
		JSONObject listed = goods().get(goods().size() - 1);
		// The title is built from the amount even though that field never lost focus before
		// commit. The message shows the actual title if this fails.
		assertTrue(listed.getString("title"), listed.getString("title").startsWith("1000"));
		assertEquals(112, listed.getInt("zoneId"));
	}
}
