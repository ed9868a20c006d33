/*
 * Covers the followed-games list and the my-games list. The first test follows game 101 from its
 * detail screen, checks the followed list, then installs a package and checks both the my-games
 * screen and the summary shown on returning. The second test adds 13 copies of game 101 to games
 * and to gamePlaying for user 1. It checks that the last copy appears only after scrolling to the
 * end, so the list is paged.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The games the user follows and the games on the phone. */
public class GamesMineTest extends JobTest {

	@Test
	public void followedGamesAndMyGames() {
		signIn("13800000001", "abc123");
		device.tap("gameName").tap("collect_star_btn").back();
		device.tap("installedGame");
		assertScreen(AttentionGamesListActivity.class);
		assertTrue(device.texts().containsAll(Arrays.asList("我的关注", "泡泡龙传说")));
		device.back();

		device.install("com.example.kapaisanguo");
		device.switchBack();
		// The start intent takes user id "1", the id this mobile signs in as.
		device.start(RecentPlayingGamesActivity.getStartIntent(RuntimeEnvironment.getApplication(), "1"));
		assertTrue(device.texts().containsAll(Arrays.asList("我的游戏", "卡牌三国", "打开")));
		device.back();
		// The summary after going back names the installed game and counts one installed game.
		assertTrue(device.texts().containsAll(Arrays.asList("最近正在玩的游戏:卡牌三国", "已安装1款游戏", "启动游戏")));
	}

	@Test
	public void myGamesLoadTheirNextPageAtTheEnd() throws Exception {
		signIn("13800000001", "abc123");
		JSONObject game = server.store.find("games", "gameId", "101");
		for (int i = 1; i <= 13; i++) {
			// Each copy is built from the original's JSON text, so changing gameId and gameName
			// leaves game 101's row untouched. The ids run from "901" for i=1 to "9013" for i=13.
			server.store.table("games").add(new JSONObject(game.toString()).put("gameId", "90" + i).put("gameName", "游戏" + i));
			server.store.table("gamePlaying").add(new JSONObject().put("userId", "1").put("gameId", "90" + i));
		}
		device.start(RecentPlayingGamesActivity.getStartIntent(RuntimeEnvironment.getApplication(), "1"));
		// The 13th game is not on the first page.
		assertFalse(device.texts().contains("游戏13"));
		// the first scroll to the end loads page 2 below the rows shown, the second shows it
		device.scroll("root", -1).scroll("root", -1);
		assertTrue(device.describe(), device.texts().contains("游戏13"));
	}
}
