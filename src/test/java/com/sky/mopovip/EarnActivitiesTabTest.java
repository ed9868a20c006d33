/*
 * Walks the activities tab: each of the five grid entries opens its own screen, a sixth shows a
 * not-open toast, and the theme list shows running and ended themes and opens a theme's detail.
 * The names and screens arrays are matched by index, so an added game needs an entry at the same
 * place in both.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sky.maopao.lottery.activity.AuctionProduceListActivity;
import com.sky.mopovip.biglotto.BigLottoMain;
import com.sky.mopovip.lottery.RouletteActivity;
import com.sky.mopovip.mall.SeizingActivity;
import com.sky.mopovip.slotmachine.SlotMachineActivity;

import org.junit.Test;

/** The activities tab: its grid opens the games, its list shows the themes. */
public class EarnActivitiesTabTest extends EarnTest {

	@Test
	public void theGridOpensTheGamesAndTheThemeListOpensATheme() throws Exception {
		signIn("13800000001", "abc123");
		device.tap("maintab_tab3");
		String[] games = { "大转盘", "竞拍", "大乐透", "夺宝", "老虎机" };
		Class<?>[] screens = { RouletteActivity.class, AuctionProduceListActivity.class, BigLottoMain.class,
				SeizingActivity.class, SlotMachineActivity.class };
		for (int i = 0; i < games.length; i++) {
			tapIn(row(games[i]), "activity_topgrid_img");
			assertScreen(screens[i]);
			device.back();
		}
		tapIn(row("英雄争霸"), "activity_topgrid_img");
		assertEquals("活动尚未开放", device.toast());

		assertTrue(texts().contains("进行中..."));
		assertTrue(texts().contains("已结束..."));
		tapRow(row("暑期冒泡节"));
		assertScreen(ActivityThemeDetailImageActivity.class);
	}
}
