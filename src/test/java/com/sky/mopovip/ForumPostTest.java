/*
 * Follows single posts through the app and the server store: community(mobile) signs in as the
 * given user and opens tab 4. Most tests then act on post 901 (新人报到), the first feed row. like()
 * scans forumLikes for one theme and user pair, returning null when there is none. Replies,
 * forwards and deletions are checked on screen and in forumReplies or forumThemes, often again
 * after leaving and reloading.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

/** One post: its page and replies, likes, replies with pictures, replies to replies, forwards, deletes, its pictures. */
public class ForumPostTest extends JobTest {

	/**
	 * Same feed pager id as ForumFeedTest, so both files scroll the same list.
	 */
	private static final String FEED = ForumFeedTest.FEED;

	private void community(String mobile) {
		signIn(mobile, "abc123");
		device.tap("maintab_tab4");
		assertEquals(WeiBaActivity.class, device.current().getClass());
	}

	private void assertShows(String... texts) {
		assertTrue(device.describe(), device.texts().containsAll(Arrays.asList(texts)));
	}

	private JSONObject like(String themeId, String userId) {
		for (JSONObject like : server.store.table("forumLikes")) {
			if (like.optString("themeId").equals(themeId) && like.optString("userId").equals(userId)) {
				return like;
			}
		}
		return null;
	}

	@Test
	public void readAPostWithItsRepliesAndLikeIt() throws Exception {
		community("13800000001");
		device.tap("itembody#1");
		assertScreen(ForumDetailActivity.class);
		assertShows("新人报到", "大家好，我是小冒，一起冒泡吧");
		// Reads love_tv from the view itself, so the check is on the count the screen shows: 1
		// before this user likes the post.
		assertEquals("1", ((TextView) device.view("love_tv")).getText().toString());
		device.scroll("lv", 1);
		assertShows("4楼", "加个好友");
		device.scroll("lv", -1);
		assertShows("1楼", "欢迎欢迎", "小冒:你好呀");

		// Liking raises the count from 1 to 2 and adds a forumLikes row for user 1; clickCount
		// reads 11 afterwards.
		device.tap("love_lay");
		assertEquals("2", ((TextView) device.view("love_tv")).getText().toString());
		assertNotNull(like("901", "1"));
		assertEquals(11, server.store.find("forumThemes", "id", "901").getInt("clickCount"));
	}

	@Test
	public void aPostLikedOnceCannotBeLikedAgain() {
		community("13800000002");
		// User 2 has already liked post 901, so the feed's like icon and the detail's like button
		// each answer with their own toast, and exactly one forumLikes row for 901 remains.
		device.tap("love_iv");
		assertEquals("您已经顶过了哦", device.toast());
		device.tap("itembody#1").tap("love_lay");
		assertEquals("您已经顶或踩过了哦", device.toast());
		assertEquals("1", ((TextView) device.view("love_tv")).getText().toString());
		int likes = 0;
		for (JSONObject like : server.store.table("forumLikes")) {
			likes += like.optString("themeId").equals("901") ? 1 : 0;
		}
		assertEquals(1, likes);
	}

	@Test
	public void replyWithAPictureFromTheFeed() throws Exception {
		community("13800000001");
		device.tap("comment_iv").type("comment_content_et", "带图回复").tap("pick_phote_iv").tap("upload_btn").tap("btn_pick_photo");
		device.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ForumFeedTest.picture())));
		device.tap("send_comment_btn");
		// 5 is the reply count shown on the feed row: the four replies seen in the detail plus
		// this one.
		assertShows("泡泡玩家 : 带图回复", "5");

		// Checks the reply line is still shown after the row is scrolled away and back; pics then
		// holds a single stored picture key.
		device.scroll(FEED, 4).scroll(FEED, 1);
		assertShows("泡泡玩家 : 带图回复");
		JSONObject reply = server.store.find("forumReplies", "reply", "带图回复");
		assertEquals("901", reply.getString("themeId"));
		assertTrue(server.store.pictures.containsKey(reply.getString("pics")));
	}

	@Test
	public void replyWithAPictureOnAGameBoard() throws Exception {
		server.store.table("gameFollows").add(new JSONObject().put("userId", "1").put("gameId", "101"));
		community("13800000001");
		device.tap("iv#1").tap("gengduohuati_tv");
		device.tap("comment_iv").type("comment_content_et", "版块里带图").tap("pick_phote_iv").tap("upload_btn").tap("btn_pick_photo");
		device.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ForumFeedTest.picture())));
		device.tap("send_comment_btn");
		JSONObject reply = server.store.find("forumReplies", "reply", "版块里带图");
		// The first post on board 101 is theme 911, so the reply is stored against it.
		assertEquals("911", reply.getString("themeId"));
		assertTrue(server.store.pictures.containsKey(reply.getString("pics")));
	}

	@Test
	public void replyToAReply() throws Exception {
		community("13800000001");
		device.tap("itembody#1").scroll("lv", 1).tap("reply_btn_lay").type("comment_content_et", "同意").tap("send_comment_btn");
		assertShows("泡泡玩家:同意");
		// The reply to the fourth-floor reply records R4 as its parent; reopening the post after
		// back shows it again.
		assertEquals("R4", server.store.find("forumReplies", "reply", "同意").getString("parentId"));

		device.back().tap("itembody#1").scroll("lv", 1);
		assertShows("泡泡玩家:同意");
	}

	@Test
	public void forwardAPost() throws Exception {
		community("13800000001");
		device.tap("transpond_lay").type("comment_content_et", "好帖转一下").tap("send_comment_btn");
		assertEquals("已转发到泡吧", device.toast());
		JSONObject forward = server.store.find("forumThemes", "forwardFromId", "901");
		// A forward is a new forumThemes row of type 4 by the forwarding user; after a refresh the
		// feed shows it with the [转] prefix and the original author and text.
		assertEquals("4", forward.getString("type"));
		assertEquals("1", forward.getString("userId"));

		device.pull(FEED);
		assertShows("[转] 好帖转一下", "小冒 大家好，我是小冒，一起冒泡吧");
	}

	@Test
	public void deleteMyOwnPost() {
		community("13800000001");
		// Feed position 2 is user 1's post 902 (周末开黑); the deletion is checked in the store, on
		// screen, and again after a refresh.
		device.scroll(FEED, 2).tap("delete_tv").tap("positive_btn");
		assertNull(server.store.find("forumThemes", "id", "902"));
		assertFalse(device.describe(), device.texts().contains("周末开黑"));
		device.scroll(FEED, 0).pull(FEED).scroll(FEED, 2);
		assertFalse(device.describe(), device.texts().contains("周末开黑"));
	}

	@Test
	public void viewPicturesFullScreenAndSaveOne() {
		community("13800000001");
		device.tap("content_iv");
		assertScreen(ImageDetailActivity.class);
		// Long-press then linelay1 saves the picture as forum901a.png under mp in external
		// storage, and that file must decode as a bitmap.
		device.hold("content_iv").tap("linelay1");
		assertEquals("图片已保存至/sdcard/mp/ 文件夹下", device.toast());
		File saved = new File(new File(Environment.getExternalStorageDirectory(), "mp"), "forum901a.png");
		assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
	}
}
