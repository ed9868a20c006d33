/*
 * Drives a signed-in user onto a game's detail screen by tapping views and checks what it shows
 * against the server store. Some tests change the store before signing in. The tests cover the
 * pager moving to its second page, following and unfollowing as recorded in the gameFollows table,
 * the open-server strip and its arrows, a game with no welfare or group sections, and welfare
 * accounts that other users have already claimed. Visible text is read through device.texts(), and
 * the effects of requests are read from server.store.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sky.mopovip.ui.NewGameDetailActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A game's page: its tabs and sections, following it. */
public class GamesDetailTest extends JobTest {

	@Test
	public void detailShowsItsSectionsAndFollowsAndUnfollows() throws Exception {
		signIn("13800000001", "abc123");
		device.tap("gameName");
		assertScreen(NewGameDetailActivity.class);
		List<String> texts = device.texts();
		// Every listed string must be among the visible texts, and the failure message carries the
		// whole list so it shows what was on screen.
		for (String shown : new String[] { "泡泡龙传说", "角色 1.2M", "1200人在玩", "详情", "福利", "加群", "双线2服", "今日 10:00",
				"泡泡龙的冒险之旅，收集宝石，击败魔王。", "新手入门攻略", "魔王打法详解", "泡泡龙传说新版本上线", "暑期活动开启" }) {
			assertTrue(shown + " in " + texts, texts.contains(shown));
		}
		device.tap("layout2");
		// Tapping layout2 moves the ViewPager to page index 1, and the account name checked next
		// appears there.
		assertEquals(1, ((ViewPager) device.view("viewPager")).getCurrentItem());
		assertTrue(device.texts().contains("泡泡龙传说-首充返利号"));

		// The first tap follows game 101. This adds a gameFollows row and leaves the game's
		// attentionCount reading 36.
		device.tap("collect_star_btn");
		assertEquals("关注成功", device.toast());
		assertNotNull(server.store.find("gameFollows", "gameId", "101"));
		assertEquals(36, server.store.find("games", "gameId", "101").getInt("attentionCount"));
		// A second tap on the same button toggles the follow back off, and the gameFollows row for
		// game 101 is gone.
		device.tap("collect_star_btn");
		assertEquals("已取消关注", device.toast());
		assertNull(server.store.find("gameFollows", "gameId", "101"));
	}

	@Test
	public void anUnknownGamesDetailsOpenEmptyAndShareNothing() {
		signIn("13800000001", "abc123");
		// Opens the older details screen directly with gameId 999, which has no row in the store.
		device.start(GameDetailsActivity.getStartIntent(RuntimeEnvironment.getApplication(), "999"));
		// Taps the share button and then linelay1. Passing only needs the details screen to still
		// be on top afterwards.
		device.tap("maintab_activity_head_right_btn").tap("linelay1");
		assertScreen(GameDetailsActivity.class);
	}

	@Test
	public void theOpenServersScrollBetweenTheirArrows() {
		signIn("13800000001", "abc123");
		device.tap("gameName");
		// Both arrow views must be shown, and the server name must appear inside the horizontal
		// scroll view between them.
		assertTrue(device.view("left").isShown() && device.view("right").isShown());
		assertNotNull(shownText(device.view("hScrollView"), "双线2服"));
	}

	@Test
	public void aClaimedWelfareAccountStaysViewableWhenNoneAreLeft() throws Exception {
		// Users 1 and 2 each hold a claim on account A101 before sign-in. The page URLs in
		// GamesNewsTest carry userId=1 for this mobile, so one of the claims is this user's own
		// code, taken1.
		for (String user : new String[] { "1", "2" }) {
			server.store.table("gameAccountClaims").add(new JSONObject().put("userId", user).put("accountId", "A101")
					.put("code", "taken" + user).put("password", "pw"));
		}
		// Installing the game's package is needed for manage_btn to claim or view, as
		// GamesDownloadTest shows.
		signIn("13800000001", "abc123").install("com.example.paopaolong");
		device.tap("gameName").tap("layout2").tap("manage_btn");
		assertScreen(DiscountDetailsActivity.class);
		assertTrue(device.texts().contains("taken1"));
	}

	@Test
	public void gameWithoutWelfareOrGroupShowsDetailsOnly() {
		signIn("13800000001", "abc123");
		// gamePic opens a different game from gameName, one whose details carry no welfare, group
		// or strategy sections.
		device.tap("gamePic");
		assertScreen(NewGameDetailActivity.class);
		List<String> texts = device.texts();
		assertTrue(texts.toString(), texts.contains("收集三国名将，组建最强卡组。"));
		assertTrue(texts.contains("卡牌三国新武将"));
		assertTrue(!texts.contains("福利") && !texts.contains("加群") && !texts.contains("新手入门攻略"));
	}

	@Test
	public void welfareAccountsAllClaimedShowsNoneLeft() throws Exception {
		// Two claims on A101 by other users are enough for the welfare page to show the "none
		// left" label and 0% remaining.
		for (String other : new String[] { "2", "7" }) {
			server.store.table("gameAccountClaims").add(new JSONObject().put("userId", other).put("accountId", "A101")
					.put("code", "taken" + other).put("password", "pw"));
		}
		signIn("13800000001", "abc123");
		device.tap("gameName").tap("layout2");
		assertEquals("已领完", ((TextView) device.view("manage_btn")).getText().toString());
		assertTrue(device.texts().contains("剩余0%"));
	}
}
