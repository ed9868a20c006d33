package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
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
		List<String> hot = textsOf(zone.pagerItemList.get(1).getView());
		assertTrue(hot.toString(), hot.containsAll(Arrays.asList("神域仙侠", "王者赛车", "萌宠大作战", "三国志战记", "水果连连看")));

		device.tap("tab_activity_radiogbutton3");
		List<String> mine = textsOf(zone.pagerItemList.get(2).getView());
		assertTrue(mine.toString(), mine.containsAll(Arrays.asList("王者赛车坐骑礼包", "WZZQ-0000")));
		assertEquals(mine.toString(), 1, java.util.Collections.frequency(mine, "WZZQ-0000"));
		assertFalse(hot.contains("WZZQ-0000") || textsOf(zone.pagerItemList.get(1).getView()).contains("WZZQ-0000"));
	}
}
