/*
 * Opens the Discover screen with a direct intent, steps through its two guide overlays, and checks
 * that each entry opens its screen and that the surf bar returns to the main tab on WeiBaActivity.
 * The second test opens home theme row 0 as a web page and goes back, then opens the download-code
 * page and its share sheet.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.sky.mopovip.mall.MallActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The Discover screen and the web pages. */
public class GamesWebTest extends JobTest {

	/** Nothing in the app opens Discover now (it was a main tab); its entries open their screens. */
	@Test
	public void discoverGuidesAndEntries() {
		signIn("13800000001", "abc123");
		device.start(new Intent(RuntimeEnvironment.getApplication(), DiscoverActivity.class));
		assertTrue(device.texts().contains("在金币商城用金币兑换好礼"));
		device.tap("store_layout_guide");
		assertTrue(device.texts().contains("游戏礼包都在这里领取"));
		device.tap("game_gifts_layout_guide");
		// Tapping the second guide dismisses the overlay.
		assertFalse(device.texts().contains("游戏礼包都在这里领取"));
		String[] entries = { "game_gifts_layout", "store_layout", "ranking_layout", "search_friends_layout", "message_layout" };
		Class<?>[] screens = { GiftsHomeActivity.class, MallActivity.class, RankingActivity.class, SearchFriendsActivity.class,
				MessageActivity.class };
		// entries and screens are parallel arrays, so entry i must open screens[i]. Going back
		// returns to Discover before the next tap.
		for (int i = 0; i < entries.length; i++) {
			device.tap(entries[i]);
			assertScreen(screens[i]);
			device.back();
		}
		device.tap("surf_bar_layout");
		assertScreen(MainTabActivity.class);
		// The page shown inside the main tab must be WeiBaActivity.
		assertEquals(WeiBaActivity.class, device.current().getClass());
	}

	@Test
	public void webPageFromAHomeThemeAndTheDownloadCodePage() {
		signIn("13800000001", "abc123");
		device.tapItem("listview", 0);
		assertScreen(MyWebview.class);
		// Theme row 0 loads exactly this URL.
		assertEquals("http://www.app.example/webView/statics/summer.html", shadowOf((WebView) device.view("wv")).getLastLoadedUrl());
		device.tap("maintab_activity_head_left");
		assertScreen(MainTabActivity.class);

		// the daily task "share any page" opens the page with the app's download code
		device.start(TwoDimensionCodeWebview.getStartIntent(RuntimeEnvironment.getApplication(), "http://www.chatapp.example/share/code.html"));
		assertTrue(device.texts().contains("扫我下载冒个泡哦"));
		assertEquals("http://www.chatapp.example/share/code.html", shadowOf((WebView) device.view("wv")).getLastLoadedUrl());
		// The right header button opens the share sheet.
		device.tap("maintab_activity_head_right_btn");
		assertTrue(device.texts().containsAll(Arrays.asList("分享到", "QQ好友", "微信朋友圈")));
	}
}
