package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Rating a game and commenting on it. */
public class GamesCommentTest extends JobTest {

	/**
	 * The comments are a tab of a union's game page, which the union screens open for a game
	 * they have loaded; here the game is loaded by its news list first.
	 */
	@Test
	public void rateAndCommentOnAGame() throws Exception {
		signIn("13800000001", "abc123");
		device.tap("gameName").tap("skipNews");
		device.start(UnionGameDetailsActivity.getStartIntent(RuntimeEnvironment.getApplication(), "101", null));
		device.swipe("tab_activity_viewpager", 1);
		assertTrue(device.texts().contains("魔王关有点难"));
		device.tap("comment_hot_btn");
		assertTrue(device.texts().contains("画面很可爱"));

		device.type("my_rating", "4").tap("star_comment");
		assertEquals("评分成功", device.toast());
		assertTrue(device.texts().containsAll(Arrays.asList("已评", "我砸了钱的")));
		assertEquals(4.0, server.store.find("gameStars", "userId", "1").getDouble("starLevel"), 0);

		device.type("comment_content_et", "越玩越上瘾").tap("send_comment_btn");
		assertEquals("评论成功", device.toast());
		assertTrue(device.texts().containsAll(Arrays.asList("泡泡玩家", "越玩越上瘾", "刚刚")));
		assertEquals("1", server.store.find("gameComments", "content", "越玩越上瘾").getString("userId"));
	}
}
