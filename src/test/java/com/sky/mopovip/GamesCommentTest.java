/*
 * Rates and comments on a game from a union's game page reached through openMyUnion. It then
 * checks the toasts, the screen texts, and the gameStars and gameComments rows for user 9503 and
 * game 8451.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

/** Rating a game and commenting on it. */
public class GamesCommentTest extends UnionJobTest {

	/** The comments are a tab of a union's game page: my union, a game's icon, 玩家评论. */
	@Test
	public void rateAndCommentOnAGame() throws Exception {
		openMyUnion("13850000003");
		device.tap("list_bmp1");
		assertScreen(UnionGameDetailsActivity.class);
		device.swipe("tab_activity_viewpager", 1);
		assertTrue(device.texts().contains("星辰公会招人"));
		device.tap("comment_hot_btn");
		assertTrue(device.texts().contains("公会副本很热闹"));

		// A rating of 4 is stored as starLevel 4.0, and the page then shows 已评.
		device.type("my_rating", "4").tap("star_comment");
		assertEquals("评分成功", device.toast());
		assertTrue(device.texts().containsAll(Arrays.asList("已评", "我砸了钱的")));
		assertEquals(4.0, row("gameStars", "userId", "9503").getDouble("starLevel"), 0);

		device.type("comment_content_et", "越玩越上瘾").tap("send_comment_btn");
		assertEquals("评论成功", device.toast());
		assertTrue(device.texts().containsAll(Arrays.asList("大熊", "越玩越上瘾", "刚刚")));
		JSONObject comment = row("gameComments", "content", "越玩越上瘾");
		assertEquals("9503 8451", comment.getString("userId") + " " + comment.getString("gameId"));
	}

	@Test
	public void aRatedGameIsNotRatedAgain() throws Exception {
		openMyUnion("13850000003");
		device.tap("list_bmp1").swipe("tab_activity_viewpager", 1);
		device.type("my_rating", "4").tap("star_comment");
		assertEquals("评分成功", device.toast());
		// A second rating tap on the same game raises no toast at all.
		device.tap("star_comment");
		assertNull(device.toast());
	}
}
