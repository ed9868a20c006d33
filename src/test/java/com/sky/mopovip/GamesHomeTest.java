/*
 * Checks the home tab's sections after sign-in, then likes the recommended game, opens the first
 * banner and opens the second theme row. The like shows as 13 on screen and in likeCount of the
 * gameRecommends row for game 102. Banner item 0 opens game 101's details. List row 1 opens a
 * strategy page whose URL ends with gameId 101 and strategyId S101.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.sky.mopovip.ui.NewGameDetailActivity;

import java.util.List;

import org.junit.Test;

/** The home tab: its sections, a banner and a theme opened, a recommended game liked. */
public class GamesHomeTest extends JobTest {

	@Test
	public void homeShowsItsSectionsAndOpensBannersThemesAndLikes() throws Exception {
		signIn("13800000001", "abc123");
		List<String> texts = device.texts();
		assertTrue(texts.toString(), texts.contains("为您推荐最高人气:卡牌三国"));
		assertTrue(texts.contains("冒个泡小编力荐的冒险游戏"));
		assertTrue(texts.contains("猜你喜欢"));
		assertTrue(texts.contains("极速飞车"));
		// The text right after the category heading must be the first category's name.
		assertEquals("开心消消乐园", device.texts().get(texts.indexOf("分类") + 1));

		device.tap("likeTv");
		assertTrue(device.texts().contains("13人喜欢"));
		assertEquals(13, server.store.find("gameRecommends", "recommendGameId", "102").getInt("likeCount"));

		device.tapItem("imgnavigationviewpager", 0);
		assertScreen(NewGameDetailActivity.class);
		assertEquals("泡泡龙传说", ((android.widget.TextView) device.view("maintab_activity_head_middle")).getText().toString());
		device.back();

		device.tapItem("listview", 1);
		assertScreen(StrategyDetailActivity.class);
		assertTrue(shadowOf((WebView) device.view("wv")).getLastLoadedUrl().endsWith("gameId=101&strategyId=S101"));
	}
}
