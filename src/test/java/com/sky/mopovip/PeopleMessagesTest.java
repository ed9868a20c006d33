/*
 * Checks the message centre and the service's leave-a-message flow as user 1, reading the screen,
 * the web page the app loads and the store's sysmsgs and questions tables. The system messages are
 * opened, shown as a web page and then cleared. A question with a picture is sent, added to, and
 * an answered one is rated. Finally the whole list is cleared and the questions table is empty.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** My messages; leave messages to the service. */
public class PeopleMessagesTest extends PeopleTest {

	@Test
	public void systemMessagesReadThenCleared() throws Exception {
		signIn("13800000001", "abc123").tap("maintab_tab5").tap("message_layout");
		assertScreen(MessageActivity.class);
		// One unread system message waits, and its text is the newest one shown.
		assertEquals("1", text("unread_number"));
		assertEquals("你获得了签到勋章", text("last_message"));
		device.tap("itembody");
		assertScreen(com.sky.mopovip.task.SystemMessageActivity.class);
		// webPage fetches the URL the web view last loaded and returns its body.
		String page = webPage();
		assertTrue(page.contains("你获得了签到勋章"));
		assertTrue(page.contains("欢迎来到冒个泡"));
		device.tap("maintab_activity_head_right_textview");
		assertEquals("清除成功", device.toast());
		assertTrue(server.store.table("sysmsgs").isEmpty());
		device.back();
		// Back on the list, the cleared message no longer shows.
		assertFalse(device.texts().contains("你获得了签到勋章"));
	}

	@Test
	public void leaveAMessageWithAPictureAddToOneRateAReplyThenClear() throws Exception {
		signIn("13800000001", "abc123");
		// nothing in the app opens the service menu (only the unused BannerView names it)
		device.start(new Intent(RuntimeEnvironment.getApplication(), MopoServiceActivity.class));
		device.tap("online_leave_msg_lay");
		device.type("phone_et", "13800000001").type("content", "礼包码无法兑换").tap("upload_btn").tap("btn_pick_photo");
		pickPicture();
		// The submit button of this form reuses the login button's id.
		device.tap("loginactivity_btn_login");
		assertScreen(OnlineLeaveMsgListActivity.class);
		assertTrue(device.texts().containsAll(Arrays.asList("礼包码无法兑换", "未回复", "签到的金币没有到账", "已回复")));
		JSONObject answered = server.store.find("questions", "pid", "1");
		// This is the second record in the table, and the picture check ties it to the question
		// just sent.
		JSONObject asked = server.store.table("questions").get(1);
		assertTrue(server.store.pictures.containsKey(asked.getString("imgs")));

		tapIn("礼包码无法兑换", "main_ll_layout");
		tapIn("礼包码无法兑换", "add_question_btn");
		device.type("comment_content_et", "兑换时提示已过期").tap("send_comment_btn");
		// The supplement is appended to the question's text after a newline, a tab and the 补充:
		// label.
		assertEquals("礼包码无法兑换\n\t补充:兑换时提示已过期", asked.getJSONArray("items").getJSONObject(0).getString("problem"));

		tapIn("签到的金币没有到账", "main_ll_layout");
		tapIn("签到的金币没有到账", "comment_btn");
		// android:button1 is the positive button of the rating dialog.
		device.tap("android:button1");
		assertEquals("2", answered.getString("status"));
		// Rating the answer sets its status to "2" and its evaluation to "1".
		assertEquals("1", answered.getString("evaluate"));
		assertTrue(device.texts().contains("已评论"));

		device.tap("maintab_activity_head_right_btn");
		assertEquals("清除成功", device.toast());
		assertScreen(MopoServiceActivity.class);
		// Clearing removes every question, the answered one included, and returns to the service
		// menu.
		assertTrue(server.store.table("questions").isEmpty());
	}
}
