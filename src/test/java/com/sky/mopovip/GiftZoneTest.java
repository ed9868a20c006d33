/*
 * Opens the gift zone and checks its three pager pages, the longer list for each gift type, a list
 * holding a single gift, one game's gifts, and the keyword search. List sizes come from rows(),
 * which leaves out a footer. Pager pages are read with textsOf on each page's own view.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The gift zone: its three pages, the lists of one type, one gift, one game's gifts, search. */
public class GiftZoneTest extends GiftJobTest {

	@Test
	public void openTheGiftZoneAndItsThreePages() {
		openGiftZone("13800000001");
		assertTrue(device.texts().containsAll(Arrays.asList("礼包专区", "礼包中心", "抢号", "我的礼包")));
		// the gift centre: hot games, new-server gifts, exclusive gifts
		assertEquals("神域仙侠", textIn("hot_game_lv", "game_name_tv1"));
		assertEquals("开服礼包", textIn("new_gifts_lv", "name_tv1"));
		assertEquals("独家至尊礼包", textIn("exclusive_gifts_lv", "name_tv1"));

		GiftsHomeActivity zone = (GiftsHomeActivity) device.top();
		device.tap("tab_activity_radiogbutton2");
		// pagerItemList index 1 is the hot page and index 2 is my gifts. Reading each page's own
		// view keeps the texts of other pages out.
		List<String> hot = textsOf(zone.pagerItemList.get(1).getView());
		assertTrue(hot.toString(), hot.containsAll(Arrays.asList("神域仙侠", "王者赛车", "萌宠大作战", "三国志战记", "水果连连看")));

		device.tap("tab_activity_radiogbutton3");
		List<String> mine = textsOf(zone.pagerItemList.get(2).getView());
		assertTrue(mine.toString(), mine.containsAll(Arrays.asList("王者赛车坐骑礼包", "WZZQ-0000")));
		// The claimed code appears exactly once on my gifts and not at all on the hot page.
		assertEquals(mine.toString(), 1, java.util.Collections.frequency(mine, "WZZQ-0000"));
		assertFalse(textsOf(zone.pagerItemList.get(1).getView()).contains("WZZQ-0000"));
	}

	@Test
	public void moreGiftsOfOneTypePageByPageAndOneGiftAlone() throws Exception {
		openGiftZone("13800000001");
		device.tap("new_gifts_more_btn");
		assertScreen(GiftsListActivity.class);
		assertTrue(device.texts().contains("新服礼包"));
		ListView lv = (ListView) device.view("lv");
		// The new-server list starts with 12 rows. Scrolling to the end loads 2 more, making 14.
		assertEquals(12, rows(lv));
		scrollToEnd(lv);
		assertEquals(14, rows(lv));
		device.back();

		// The exclusive more button asks for confirmation first.
		device.tap("exclusive_gifts_more_btn").tap("positive_btn");
		assertScreen(GiftsListActivity.class);
		assertEquals(2, rows((ListView) device.view("lv")));
		assertTrue(device.texts().contains("独家礼包"));
		device.back();

		// item_body2 opens a list holding only the second exclusive gift.
		tapIn("exclusive_gifts_lv", "item_body2");
		assertScreen(GiftsListActivity.class);
		assertEquals(1, rows((ListView) device.view("lv")));
		assertTrue(device.describe(), device.texts().containsAll(Arrays.asList("独家豪华礼包", "王者赛车独家豪华礼包")));
	}

	@Test
	public void oneGamesGifts() {
		openGiftZone("13800000001");
		tapIn("hot_game_lv", "item_body1");
		assertScreen(GiftsGameListActivity.class);
		// The first hot game has five gifts.
		assertEquals(5, rows((ListView) device.view("lv")));
		List<String> texts = device.texts();
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("神域仙侠", "角色", "56.3M", "开服礼包", "独家至尊礼包")));
	}

	@Test
	public void searchGiftsByKeyword() {
		openGiftZone("13800000001");
		device.tap("maintab_activity_head_search_btn");
		assertScreen(SearchGiftsActivity.class);
		// An empty keyword is refused. A matching keyword leaves one gift, and an unmatched one
		// shows a toast and empties the list.
		device.tap("search_btn");
		assertToast("请输入关键词");
		device.type("search_key_et", "坐骑").tap("search_btn");
		assertEquals(1, rows((ListView) device.view("lv")));
		assertTrue(device.texts().contains("王者赛车坐骑礼包"));
		device.type("search_key_et", "不存在的礼包").tap("search_btn");
		assertToast("无搜索结果");
		assertEquals(0, rows((ListView) device.view("lv")));
	}
}
