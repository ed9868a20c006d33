/*
 * Exercises the community tab against the server store: community() signs user 1 in and opens tab
 * 4. From there, tests scroll or pull the feed, follow and unfollow games from the icon strip,
 * open a game's board, write posts and dynamics with pictures, and list a user's posts. Checks
 * pair device.texts() with rows in gameFollows, forumThemes, forumBlocks and dynamics. picture()
 * supplies the gallery image each picture slot receives.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.host.Device;

/** The community tab: the feed of followed games, the strip of games, a game's board, writing a post, a user's posts. */
public class ForumFeedTest extends JobTest {

	/** The feed list sits in the tab's pager. */
	static final String FEED = "tab_activity_viewpager";

	/**
	 * Returns the device so a test can chain taps straight after arriving on the community screen.
	 */
	private Device community() {
		signIn("13800000001", "abc123");
		device.tap("maintab_tab4");
		assertEquals(WeiBaActivity.class, device.current().getClass());
		return device;
	}

	/**
	 * Order-insensitive check of several texts at once; the failure message is device.describe()
	 * so a failing run shows the screen.
	 */
	void assertShows(String... texts) {
		assertTrue(device.describe(), device.texts().containsAll(java.util.Arrays.asList(texts)));
	}

	/**
	 * Scans the whole gameFollows table; an empty list means the user follows no game.
	 */
	private List<JSONObject> follows(String userId) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : server.store.table("gameFollows")) {
			if (row.optString("userId").equals(userId)) {
				rows.add(row);
			}
		}
		return rows;
	}

	@Test
	public void feedOfFollowedGamesRefreshesAndLoadsMore() throws Exception {
		community();
		assertShows("冒泡官方", "新人报到");
		// Two scrolls bring in the oldest post, and one more shows the end-of-data text.
		device.scroll(FEED, -1).scroll(FEED, -1);
		assertShows("老帖一则");
		device.scroll(FEED, -1);
		assertShows("没有更多数据了");

		// A post stamped with the current time and added straight to the store only appears after
		// scrolling back to the top and pulling to refresh.
		server.store.table("forumThemes").add(new JSONObject().put("id", "950").put("gameId", "100").put("userId", "2")
				.put("title", "刚刚发的").put("createTime", String.valueOf(System.currentTimeMillis())));
		device.scroll(FEED, 0).pull(FEED);
		assertShows("刚刚发的");
	}

	@Test
	public void followAGameFromTheStripThenUnfollowIt() throws Exception {
		community().tap("add_game");
		assertScreen(SearchGameActivity.class);
		// download_btn follows a game from the search screen and returns; the test does not fix
		// which game, so its name is looked up through forumBlocks by the followed gameId.
		device.tap("download_btn");
		assertEquals(WeiBaActivity.class, device.current().getClass());
		assertEquals(1, follows("1").size());
		String name = server.store.find("forumBlocks", "gameId", follows("1").get(0).getString("gameId")).getString("gameName");
		assertShows(name);

		// Long-pressing the first strip icon and confirming must remove both the follow row and
		// the game's name from the screen.
		device.hold("iv#1").tap("positive_btn");
		assertTrue(follows("1").isEmpty());
		assertFalse(device.describe(), device.texts().contains(name));
	}

	@Test
	public void unfollowingAnotherGameKeepsTheSelectedGame() throws Exception {
		// Seeds two follows so that unfollowing the second while the first is selected can be
		// checked: the board opened afterwards must belong to the one remaining follow.
		server.store.table("gameFollows").add(new JSONObject().put("userId", "1").put("gameId", "101"));
		server.store.table("gameFollows").add(new JSONObject().put("userId", "1").put("gameId", "102"));
		community().tap("iv#1").hold("iv#2").tap("positive_btn");
		assertEquals(1, follows("1").size());
		device.tap("gengduohuati_tv");
		assertScreen(ForumNewActivity.class);
		assertShows(server.store.find("forumBlocks", "gameId", follows("1").get(0).getString("gameId")).getString("gameName"));
	}

	@Test
	public void readAGameBoardWithItsTags() throws Exception {
		server.store.table("gameFollows").add(new JSONObject().put("userId", "1").put("gameId", "101"));
		community().tap("iv#1").tap("gengduohuati_tv");
		assertScreen(ForumNewActivity.class);
		assertShows("泡泡龙传说", "全部", "精华", "活动", "攻略", "讨论", "求助", "泡泡龙周末双倍宝石");

		// radio_btn3 filters the board to one tag, hiding the guide post; radio_btn5's tag has no
		// posts, which shows a toast instead.
		device.tap("radio_btn3");
		assertShows("第十关怎么过");
		assertFalse(device.describe(), device.texts().contains("泡泡龙全宝石攻略"));
		device.tap("radio_btn5");
		assertEquals("此版块下还没有帖子,快来发帖吧!", device.toast());
	}

	@Test
	public void writeAPostWithFourPictures() throws Exception {
		community().tap("neck_edit_btn");
		assertScreen(EditForumActivity.class);
		device.type("content_et", "四张图的新帖").tap("add_pic_iv");
		for (String slot : new String[] { "upload_btn", "upload_btn2", "upload_btn3", "upload_btn4" }) {
			device.tap(slot).tap("btn_pick_photo");
			// Each slot opens the picker, and answering RESULT_OK with the file's URI hands the
			// same PNG back, four times in all.
			device.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		}
		device.tap("maintab_activity_head_right_btn");

		assertEquals(WeiBaActivity.class, device.current().getClass());
		assertShows("四张图的新帖");
		List<String> texts = device.texts();
		// The new post must sit above 新人报到, unless that post is no longer on screen (indexOf gives
		// -1).
		assertTrue(texts.indexOf("新人报到") < 0 || texts.indexOf("四张图的新帖") < texts.indexOf("新人报到"));
		JSONObject post = server.store.find("forumThemes", "content", "四张图的新帖");
		// pics is a comma-separated list of stored picture keys; all four must exist in
		// store.pictures.
		String[] pics = post.getString("pics").split(",");
		assertEquals(4, pics.length);
		for (String pic : pics) {
			assertTrue(server.store.pictures.containsKey(pic));
		}
	}

	@Test
	public void writeADynamicWithPicturesForFriends() throws Exception {
		signIn("13800000001", "abc123");
		// The dynamic editor is started by intent rather than by a tap; ticking checkBox is what
		// stores the range as friend.
		device.start(new Intent(RuntimeEnvironment.getApplication(), EditDynamicActivity.class));
		device.type("content_et", "今天的动态");
		for (String slot : new String[] { "upload_btn", "upload_btn2" }) {
			device.tap(slot).tap("btn_pick_photo");
			device.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		}
		device.tap("checkBox").tap("submit_btn");
		assertFalse(device.top() instanceof EditDynamicActivity);
		JSONObject dynamic = server.store.find("dynamics", "content", "今天的动态");
		assertEquals("1", dynamic.getString("userId"));
		assertEquals("friend", dynamic.getString("range"));
		assertEquals(2, dynamic.getString("pics").split(",").length);
	}

	@Test
	public void aPostWithoutContentIsRefused() {
		int posts = server.store.table("forumThemes").size();
		// Whitespace-only content is refused: a toast, the editor still open, and the forumThemes
		// count unchanged.
		community().tap("neck_edit_btn").type("content_et", "   ").tap("maintab_activity_head_right_btn");
		assertEquals("请输入内容", device.toast());
		assertScreen(EditForumActivity.class);
		assertEquals(posts, server.store.table("forumThemes").size());
	}

	@Test
	public void aUsersPostList() {
		signIn("13800000001", "abc123");
		device.tap("maintab_tab5").tap("weiba_layout");
		assertScreen(WeibaListActivity.class);
		assertShows("我的泡吧", "周末开黑", "泡泡龙全宝石攻略");
		device.scroll("root", -1);
		assertShows("推荐个游戏");
		assertFalse(device.texts().contains("新人报到"));
	}

	/**
	 * Rewrites the same cache file on each call, a 300x300 PNG at quality 100, so every pick hands
	 * back identical bytes.
	 */
	static File picture() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
