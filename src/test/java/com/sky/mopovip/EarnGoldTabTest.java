/*
 * Checks the earn-gold tab page by page. On the first page, the recommended game and the limited
 * tasks open the game screen for game 101. The second page's offer walls open and close one at a
 * time, and the third page opens the invite and VIP screens. The last test checks the limited grid
 * holds one item, and not the game already shown on the left.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import com.sky.mopovip.earning.BuyVipActivity;
import com.sky.mopovip.earning.InviteFriends;
import com.sky.mopovip.newgame.GameActivity;
import com.sky.mopovip.newgame.LimitedTaskActivity;

import org.junit.Test;

/** The earn-gold tab: recommended games and limited tasks, the offer walls, the rest. */
public class EarnGoldTabTest extends EarnTest {

	@Test
	public void recommendedGamesAndLimitedTasks() throws Exception {
		signIn("13800000001", "abc123");
		device.tap("maintab_tab2");
		assertTrue(texts().contains("下载试玩3分钟，领300金币"));
		assertTrue(texts().contains("+150金币"));
		device.tap("leftview");
		assertScreen(GameActivity.class);
		assertEquals("101", device.top().getIntent().getStringExtra("gameId"));
		device.back();

		device.tap("bar_limit");
		assertScreen(LimitedTaskActivity.class);
		assertTrue(texts().contains("限量100份"));
		// The row's parent is the list itself, so position 0 taps its first limited task.
		tapRow((AdapterView<?>) row("泡泡龙传说").getParent(), 0);
		assertScreen(GameActivity.class);
		assertEquals("101", device.top().getIntent().getStringExtra("gameId"));
	}

	@Test
	public void theOfferWallsOpenTheirWallsAndCreditNothing() throws Exception {
		signIn("13800000001", "abc123");
		device.tap("maintab_tab2").swipe("viewPage", 1);
		String[] walls = { "有米积分墙", "点乐积分墙", "第七传媒积分墙", "磨盘积分墙", "大头鸟积分墙" };
		AdapterView<?> list = (AdapterView<?>) row("小米快速赚币").getParent();
		for (int i = 0; i < walls.length; i++) {
			// setSelection scrolls row i into the list before tapRow looks for it; settle lets the
			// layout catch up.
			list.setSelection(i);
			device.settle();
			tapRow(list, i);
			assertTrue(device.describe(), texts().contains(walls[i]));
			tapText("关闭");
			assertFalse(texts().contains(walls[i]));
		}
		// User 1's gold staying at 100 shows that opening and closing every wall credits nothing.
		assertEquals("全屏积分墙退出了", device.toast());
		assertEquals(100, gold("1"));
	}

	@Test
	public void theRestInvitesFriendsAndBuysVip() throws Exception {
		signIn("13800000001", "abc123");
		device.tap("maintab_tab2").swipe("viewPage", 2);
		device.tap("inviteFriends");
		assertScreen(InviteFriends.class);
		device.back().tap("superVIP");
		assertScreen(BuyVipActivity.class);
	}

	@Test
	public void theLimitedGridLeavesOutTheGameOnTheLeft() {
		signIn("13800000001", "abc123");
		device.tap("maintab_tab2");
		AdapterView<?> limited = (AdapterView<?>) device.view("gridViewLimited");
		assertEquals(1, limited.getCount());
		assertNull(shownText(limited, "泡泡龙传说"));
	}
}
