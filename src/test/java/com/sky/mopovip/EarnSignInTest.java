/*
 * Checks the daily sign-in and video rewards against seeded gold and sign-in rows. A sign-in adds
 * 50 gold, and on the seventh day in a row the chest adds 100 more. A second sign-in the same day
 * is refused and adds nothing, whether made on this phone or already recorded by the server. Each
 * video adds 200 gold until the day's count reaches 3.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;

/** The daily sign-in: gold for the day, the chest, the rules; videos for gold. */
public class EarnSignInTest extends EarnTest {

	@Test
	public void signInForTheDayOpenTheChestAndReadTheRules() throws Exception {
		openSignIn("13800000002");
		assertTrue(texts().contains("已连续签到6天"));
		assertTrue(texts().contains("再签到1天即可开启宝箱"));

		device.tap("sign_btn");
		assertEquals("+50", goldToast());
		// User 2 starts at 20 gold: +50 gives 70, and the chest's 100 then gives 170.
		assertEquals(70, gold("2"));
		assertTrue(texts().contains("已签到"));
		assertTrue(texts().contains("已连续签到7天"));
		assertTrue(texts().contains("宝箱已可开启，快去打开吧"));

		device.tap("sign_box");
		assertTrue(texts().contains("恭喜获得100金币"));
		assertEquals(170, gold("2"));
		device.tap("closebtn");

		device.tap("sign_rules");
		assertTrue(page(shown(WebView.class)).contains("连续签到满7天可开启宝箱"));
	}

	@Test
	public void aSecondSignInTheSameDayIsRefused() throws Exception {
		openSignIn("13800000001");
		device.tap("sign_btn");
		assertEquals(110, gold("1"));
		device.tap("sign_btn");
		assertEquals("已经签到过了，明天再来吧！", device.toast());
		device.back().tap("sign_btn");
		assertTrue(texts().contains("已签到"));
		device.tap("sign_btn");
		assertEquals("已经签到过了，明天再来吧！", device.toast());
		assertEquals(110, gold("1"));
	}

	@Test
	public void theServerRefusesASignInMadeMeanwhileOnAnotherPhone() throws Exception {
		openSignIn("13800000002");
		assertTrue(texts().contains("立即签到"));
		// Writing today's date into user 2's row after the screen loaded leaves the screen
		// offering the sign-in while the server refuses it.
		server.store.find("signins", "userId", "2").put("days", 7).put("lastDate", LocalDate.now().toString());
		device.tap("sign_btn");
		assertEquals("今天已经签到过了，明天再来吧", device.toast());
		assertTrue(texts().contains("立即签到"));
		assertEquals(20, gold("2"));
	}

	@Test
	public void watchVideosForGold() throws Exception {
		openSignIn("13800000001");
		device.tap("videoItem");
		assertEquals("+200", goldToast());
		assertEquals(300, gold("1"));

		device.tap("watch_video_more");
		assertScreen(WatchVideoActivity.class);
		assertTrue(texts().contains("+200金币"));
		device.tap("videoItem");
		assertScreen(WatchVideoActivity.class);
		assertEquals(500, gold("1"));
	}

	@Test
	public void videoRewardsStopAfterThreeADay() throws Exception {
		// A count of 3 for today is already the limit, so user 1's gold stays at its starting 100.
		server.store.table("videoRewards").add(new JSONObject().put("userId", "1").put("date", LocalDate.now().toString())
				.put("count", 3));
		openSignIn("13800000001");
		device.tap("videoItem");
		assertEquals("今天看视频的奖励次数已用完，明天再来吧", device.toast());
		assertEquals(100, gold("1"));
	}
}
