/*
 * Opens game 101's news list and strategy list from its detail screen, taps one row of each, and
 * checks the detail screen's header title and the URL its WebView loaded. page() reads the last
 * URL given to the WebView through Robolectric's shadow, and title() reads the header text. Both
 * read whichever screen is on top.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

/** A game's news and strategies: the lists and one of each. */
public class GamesNewsTest extends JobTest {

	private String page() {
		return shadowOf((WebView) device.view("wv")).getLastLoadedUrl();
	}

	private String title() {
		return ((TextView) device.view("maintab_activity_head_middle")).getText().toString();
	}

	@Test
	public void newsListAndDetail() {
		signIn("13800000001", "abc123");
		device.tap("gameName").tap("skipNews");
		assertScreen(GameNewsListActivity.class);
		assertEquals("泡泡龙传说", title());
		assertTrue(device.texts().containsAll(Arrays.asList("泡泡龙传说新版本上线", "新增魔王关卡。", "暑期活动开启")));
		// Row index 1 is the second news item, so the URL must carry gameNewsId N102 along with
		// userId 1 and gameId 101.
		device.tapItem("lv", 1);
		assertScreen(GameNewsDetailActivity.class);
		assertEquals("泡泡龙传说", title());
		assertTrue(page(), page().endsWith("gameNewsDetails.html?userId=1&gameId=101&gameNewsId=N102"));
	}

	@Test
	public void strategyListAndDetail() {
		signIn("13800000001", "abc123");
		device.tap("gameName").tap("skipStrategy");
		assertScreen(StrategyListActivity.class);
		assertTrue(device.texts().containsAll(Arrays.asList("新手入门攻略", "魔王打法详解")));
		// Row 0 is the first strategy, S101.
		device.tapItem("lv", 0);
		assertScreen(StrategyDetailActivity.class);
		assertEquals("泡泡龙传说", title());
		assertTrue(page(), page().endsWith("gameStrategyDetails.html?userId=1&gameId=101&strategyId=S101"));
	}
}
