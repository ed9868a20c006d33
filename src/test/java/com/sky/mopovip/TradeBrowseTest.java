/*
 * Browses one game's goods as user 1 and checks their order and filtering after each choice of
 * sort, type, platform and zone. pick opens a filter tab and taps one row of its list;
 * assertInOrder and assertShown read the texts on screen. The unit-price sort only takes effect
 * once coins are the chosen type.
 */
package com.sky.mopovip;

import org.junit.Test;

/** Browsing the goods of a game by type, platform and zone, sorted. */
public class TradeBrowseTest extends TradeJobTest {

	/**
	 * Opens the filter tab, then taps the row showing that text in its list.
	 */
	private void pick(String tab, String list, String row) {
		device.tap(tab);
		tapRow(list, row);
	}

	@Test
	public void browseGoodsByTypePlatformAndZoneSorted() {
		openGoods("13800000001", "梦幻西游");
		// newest first
		assertInOrder("梦幻西游", "500万金(1元=8.33万金)", "129级满修账号", "轩辕剑", "1000万金(1元=10.00万金)");
		// The seller row counts one success and one failure; 60.0元 is the 500万金 item's price.
		assertShown("游戏币 | 2区", "60.0元", "成功1笔  失败1笔");

		pick("good_sort", "listView1", "价格最低");
		// Lowest price first: 500万金 for 60 yuan comes before 1000万金 for 100 yuan. The labels
		// divide coins by price, 500/60 = 8.33 and 1000/100 = 10.00.
		assertInOrder("价格最低", "500万金(1元=8.33万金)", "1000万金(1元=10.00万金)", "轩辕剑", "129级满修账号");

		pick("good_type", "listView1", "游戏币");
		assertInOrder("游戏币", "价格最低", "500万金(1元=8.33万金)", "1000万金(1元=10.00万金)");
		assertNotShown("轩辕剑", "129级满修账号");

		pick("good_platform", "platformList", "安卓官服");
		// Choosing the platform lists its zones under 全部服务器.
		assertInOrder("全部服务器", "1区", "2区", "12区");
		tapRow("zoneList", "1区");
		assertInOrder("游戏币", "1区", "价格最低", "1000万金(1元=10.00万金)", "游戏币 | 1区", "100.0元");
		// Zone 1区 leaves only 1000万金, and 500万金 from 2区 drops out.
		assertNotShown("500万金(1元=8.33万金)");
	}

	@Test
	public void unitPriceSortsCoinsOnlyAndATypeWithoutGoodsShowsNone() {
		openGoods("13800000001", "梦幻西游");
		// the most coins a yuan first: offered only once coins are the type
		pick("good_sort", "listView1", "单价最低");
		assertShown("全部", "单价最低", "价格最低", "发布时间");
		device.tap("good_sort");
		// Without the coin type, the sort keeps 智能排序 and the list order does not change.
		assertInOrder("智能排序", "500万金(1元=8.33万金)", "129级满修账号");

		pick("good_type", "listView1", "游戏币");
		pick("good_sort", "listView1", "单价最低");
		// Most coins per yuan first, so 10.00 comes before 8.33.
		assertInOrder("单价最低", "1000万金(1元=10.00万金)", "500万金(1元=8.33万金)");

		pick("good_type", "listView1", "元宝");
		assertShown("元宝");
		// The 元宝 type has no goods, so no item of this game shows.
		assertNotShown("1000万金(1元=10.00万金)", "500万金(1元=8.33万金)", "轩辕剑", "129级满修账号");
	}
}
