/*
 * Checks three chat rules through the screens. An over-long text is refused with a toast and never
 * reaches the peer. A message from the partner of the open chat raises no notification, while one
 * from another user does. Chatting with oneself from the member list is refused, and so is opening
 * the union chat after quitting the union.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sky.maopao.im.activity.GroupChatActivity;
import com.sky.maopao.im.activity.SingleChatActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The rules the chats rest on: message length, whom a notification is for, whose union chat. */
public class ChatRulesTest extends ChatJobTest {

	@Test
	public void aTooLongMessageIsNotSentAndTheOpenChatDoesNotNotify() throws Exception {
		signInToChat("13800000001");
		Peer other = peer("2");
		Peer bear = peer("9503");
		other.send("2", "1", "在吗");
		notification(0);
		openSessions();
		tapRow("小冒");
		assertScreen(SingleChatActivity.class);

		StringBuilder essay = new StringBuilder();
		// The loop builds a 201-character text; the toast and assertNothing show it is refused and
		// not sent.
		for (int i = 0; i < 201; i++) {
			essay.append('长');
		}
		device.type("chat_content", essay.toString()).tap("chat_sendbtn");
		assertEquals("信息太长", device.toast());
		other.assertNothing("2");

		other.send("2", "1", "第二句");
		waitForText("第二句");
		// notifications() reads without waiting, so null means the open chat's message was shown
		// but not notified; user 9503's message then still notifies.
		assertNull(notifications().getNotification(0));
		bear.send("2", "1", "我是大熊");
		assertEquals("大熊", notification(0).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void noChatWithOneselfAndNoUnionChatAfterQuitting() throws Exception {
		Peer bear = peer("9503").send("7", "8201", null);
		signInToChat("13850000002");
		device.start(new Intent(RuntimeEnvironment.getApplication(), UnionActivity.class));
		device.tap("maintab_activity_head_mysociety_btn").tap("chat_btn");
		assertScreen(GroupChatActivity.class);
		waitUntil("小雨 in the union room", new Callable<Boolean>() {
			public Boolean call() {
				return chat.roomUsers("union:8201").contains("9502");
			}
		});
		bear.send("3", "8201", "明早集合");
		waitForText("明早集合");
		device.tap("member_list");
		assertScreen(UnionMembersActivity.class);
		tapRow("小雨");
		assertEquals("不能和本人聊天", device.toast());
		assertScreen(UnionMembersActivity.class);

		device.back().back();
		assertScreen(MyUnionActivity.class);
		device.tap("maintab_activity_head_right_btn").tap("quit_union_tv").tap("positive_btn");
		// The roster is read with no wait, so confirming the quit must take the user out of the
		// union room at once.
		assertFalse(chat.roomUsers("union:8201").contains("9502"));
		device.back();
		openSessions();
		tapRow("龙腾公会");
		assertEquals("你还没加入过一个公会", device.toast());
		assertScreen(MessageActivity.class);
	}

	private static org.robolectric.shadows.ShadowNotificationManager notifications() {
		return Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
