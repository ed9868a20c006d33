/*
 * Follows unread counts from arriving messages to the session rows and the main tab's indicator,
 * and back to none once the chat is opened. It then does the same for a system push, which must
 * also be marked received in the server's chatPushes table. shown() turns a missing view into
 * false, so the indicator can be checked whether or not it exists.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import com.sky.maopao.im.activity.NotificationActivity;
import com.sky.maopao.im.activity.SingleChatActivity;

import java.util.concurrent.Callable;

import org.junit.Test;

/** The session list (我的消息), the unread dot on the main tabs, and the system pushes. */
public class ChatSessionsTest extends ChatJobTest {

	@Test
	public void sessionListAndUnreadBadge() throws Exception {
		signInToChat("13800000001");
		Peer other = peer("2");
		openSessions();
		assertFalse(device.texts().contains("小冒"));

		other.send("2", "1", "上线了吗");
		waitForText("上线了吗");
		assertEquals("1", inRow("小冒", "unread_number"));
		other.send("2", "1", "来打一局");
		waitForText("来打一局");
		assertEquals("2", inRow("小冒", "unread_number"));
		device.back();
		assertScreen(MainTabActivity.class);
		assertTrue(shown("maintab_msg_indicator"));

		openSessions();
		tapRow("小冒");
		assertScreen(SingleChatActivity.class);
		device.back();
		// inRow returns null when the count view is hidden, so null means opening the chat cleared
		// the count.
		assertNull(inRow("小冒", "unread_number"));
		device.back();
		assertFalse(shown("maintab_msg_indicator"));
	}

	@Test
	public void systemPushOpensNotifications() throws Exception {
		signInToChat("13800000002");
		Notification n = notification(100);
		assertEquals("暑期狂欢周", n.extras.getString(Notification.EXTRA_TEXT));
		openSessions();
		waitForText("[热门活动]暑期狂欢周");
		assertEquals("1", inRow("平台活动", "unread_number"));

		tapRow("平台活动");
		assertScreen(NotificationActivity.class);
		waitForText("[热门活动]暑期狂欢周");
		device.back();
		assertNull(inRow("平台活动", "unread_number"));
		// The store is read under its lock, as kept() does, because it is written while the app
		// runs.
		waitUntil("the push is marked received", new Callable<Boolean>() {
			public Boolean call() {
				synchronized (server.store) {
					return server.store.find("chatPushes", "advertId", "7001").has("status");
				}
			}
		});
	}

	/** Whether the view with that id is on screen. */
	private boolean shown(String idName) {
		try {
			return device.view(idName).isShown();
		} catch (IllegalStateException e) {
			return false;
		}
	}
}
