/*
 * Covers subjects and activity themes: themes() signs user 1 in and starts ActivityThemeActivity
 * by intent. One test swipes to the subjects tab and opens a subject's game list. The others open
 * activity theme A1 to like, comment and reply, checked against activityLikes and activityReplies,
 * or open a theme with a picture whose detail leads on to the text detail.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Subjects and activity themes (ActivityThemeActivity: nothing in the app starts it, so the host does). */
public class ForumThemeTest extends JobTest {

	private void themes() {
		signIn("13800000001", "abc123");
		device.start(new Intent(RuntimeEnvironment.getApplication(), ActivityThemeActivity.class));
		assertScreen(ActivityThemeActivity.class);
	}

	private void assertShows(String... texts) {
		assertTrue(device.describe(), device.texts().containsAll(Arrays.asList(texts)));
	}

	@Test
	public void subjectsListAndSubjectDetail() {
		themes();
		device.swipe("tab_activity_viewpager", 1);
		assertShows("暑期必玩", "这个夏天一起冒泡", "新游尝鲜");
		device.tap("subject_icon");
		assertScreen(SubjectDetailActivity.class);
		assertShows("暑期必玩", "休闲消除", "开心消消乐园", "泡泡龙传说", "热血对战", "卡牌三国", "极速飞车");
	}

	@Test
	public void activityThemeLikeCommentAndReplyToAReply() throws Exception {
		themes();
		assertShows("晒截图赢金币", "进行中...");
		device.tap("itembody");
		assertScreen(ActivityThemeDetailActivity.class);
		assertShows("晒截图赢金币", "晒出你的游戏截图，点赞最多的送金币", "1楼", "我来晒一张");

		device.tap("love_lay");
		assertEquals("1", ((TextView) device.view("love_tv")).getText().toString());
		assertNotNull(server.store.find("activityLikes", "themeId", "A1"));

		// A new comment becomes floor 2; its stored id is then the parentId that the reply to it
		// must carry.
		device.tap("comment_lay").type("comment_content_et", "我也参加").tap("send_comment_btn");
		assertShows("2楼", "我也参加");
		JSONObject comment = server.store.find("activityReplies", "reply", "我也参加");
		assertEquals("A1", comment.getString("themeId"));

		device.scroll("lv", 1).tap("reply_btn_lay").type("comment_content_et", "好的").tap("send_comment_btn");
		assertShows("泡泡玩家:好的");
		assertEquals(comment.getString("id"), server.store.find("activityReplies", "reply", "好的").getString("parentId"));

		// Going back and reopening must show the comment and reply again, not only the views built
		// before leaving.
		device.back().tap("itembody");
		assertShows("2楼", "我也参加", "泡泡玩家:好的");
	}

	@Test
	public void anActivityThemeWithAPictureOpensItsDetail() {
		themes();
		device.scroll("tab_activity_viewpager", 2).tap("itembody");
		assertScreen(ActivityThemeDetailImageActivity.class);
		assertShows("暑期冒泡节");
		device.tap("relativelayout");
		assertScreen(ActivityThemeDetailActivity.class);
		assertShows("暑期冒泡节", "暑期活动详情见图");
	}
}
