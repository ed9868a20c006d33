/*
 * Exercises three search flows: the game search reached from the news list header, the home search
 * box, and the picker that returns a chosen game to the screen that opened it. Each test types
 * into the search field, taps search, and checks the screen that follows, the toasts for an empty
 * or unmatched keyword, and the history shown on returning. The first test also checks that the
 * server counted the search in game 102's searchCount.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.sky.mopovip.ui.NewSearchActivity;
import com.sky.mopovip.ui.NewSearchResultActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Searching games: hot keywords, history, results, an empty keyword; picking a game to follow. */
public class GamesSearchTest extends JobTest {

	/**
	 * Reads the text of the TextView with that id on the top screen.
	 */
	private String text(String id) {
		return ((TextView) device.view(id)).getText().toString();
	}

	@Test
	public void searchGamesWithHotKeywordsHistoryAndResults() throws Exception {
		signIn("13800000001", "abc123");
		device.tap("gameName").tap("skipNews").tap("maintab_activity_head_search_btn");
		assertScreen(SearchGamesActivity.class);
		assertEquals("开心消消乐园", text("hot_search_0"));
		device.type("search_input", "三国").tap("search");
		assertScreen(SearchGamesResultActivity.class);
		// The player-count text as shown begins with a bar and a space.
		assertTrue(device.texts().containsAll(Arrays.asList("卡牌三国", "| 3400人在玩")));
		assertEquals(1, server.store.find("games", "gameId", "102").getInt("searchCount"));
		device.type("search_input", "").tap("search");
		assertEquals("搜索不能为空", device.toast());
		device.type("search_input", "仙侠").tap("search");
		assertEquals("无搜索结果", device.toast());

		// Back on the search screen, both keywords typed earlier are listed as history. Tapping
		// hot keyword 0 searches with that keyword.
		device.back();
		assertTrue(device.texts().containsAll(Arrays.asList("三国", "仙侠")));
		device.tap("hot_search_0");
		assertScreen(SearchGamesResultActivity.class);
		assertTrue(device.texts().contains("| 900人在玩"));
	}

	@Test
	public void searchFromTheHomeSearchBox() {
		signIn("13800000001", "abc123");
		device.tap("search_go_search");
		assertScreen(NewSearchActivity.class);
		// The input starts filled with the first hot keyword.
		assertEquals("开心消消乐园", text("search_input"));
		assertTrue(device.texts().containsAll(Arrays.asList("泡泡龙传说", "卡牌三国", "极速飞车")));
		device.type("search_input", "").tap("search");
		assertEquals("输入不能为空", device.toast());
		device.type("search_input", "飞车").tap("search");
		assertScreen(NewSearchResultActivity.class);
		assertEquals("飞车", text("search_input"));
		assertEquals("极速飞车", text("soft_name1"));
		// After going back twice and opening search again, 飞车 is still listed, so the history
		// outlives the screens.
		device.back().back().tap("search_go_search");
		assertTrue(device.texts().contains("飞车"));
	}

	/** The community tab asks for a game to follow (it opens this screen for a result). */
	@Test
	public void pickAGameToFollow() {
		signIn("13800000001", "abc123");
		// Both extra arguments are null.
		device.start(SearchGameActivity.getStartIntent(RuntimeEnvironment.getApplication(), null, null));
		assertTrue(device.texts().containsAll(Arrays.asList("关注游戏", "卡牌三国", "极速飞车")));
		device.tap("search_btn");
		assertEquals("请输入关键词", device.toast());
		device.type("search_key_et", "泡泡").tap("search_btn");
		assertTrue(device.texts().contains("泡泡龙传说") && !device.texts().contains("卡牌三国"));
		assertEquals("关注", text("download_btn"));
		// The picker is kept before the tap so that its result code and gameId extra can be read
		// from that same instance afterwards.
		Activity picker = device.top();
		device.tap("download_btn");
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("101", shadowOf(picker).getResultIntent().getStringExtra("gameId"));
	}
}
