/*
 * Checks that messages to a user who is off chat are kept in the server's chatOffline table and
 * delivered once the app is back on chat. The three cases are a fresh sign-in, a restart with a
 * saved sign-in, and a sign-out. Each test first waits through kept() for the stored count, so
 * delivery is only checked against messages really kept.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import com.sky.maopao.im.activity.SingleChatActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;

/** Messages for a user who is away wait on the chat stand-in until that user signs in again. */
public class ChatOfflineTest extends ChatJobTest {

	@Test
	public void messagesSentWhileAwayArriveAtTheNextSignIn() throws Exception {
		// Both sends happen before any sign-in, so user 1 is away and both are kept; the
		// notification then carries only the last one.
		peer("2").send("2", "1", "在吗？").send("2", "1", "明天公会战别忘了");
		waitUntil("both kept for 泡泡玩家, who is away", new Callable<Boolean>() {
			public Boolean call() {
				return kept("1") == 2;
			}
		});

		signInToChat("13800000001");
		Notification n = notification(0);
		assertEquals("明天公会战别忘了", n.extras.getString(Notification.EXTRA_TEXT));
		openSessions();
		waitForText("明天公会战别忘了");
		assertEquals("2", inRow("小冒", "unread_number"));

		tapRow("小冒");
		assertScreen(SingleChatActivity.class);
		assertTrue(device.texts().containsAll(Arrays.asList("在吗？", "明天公会战别忘了")));
		waitUntil("the kept messages are deleted", new Callable<Boolean>() {
			public Boolean call() {
				return kept("1") == 0;
			}
		});
	}

	@Test
	public void aSavedUserIsBackOnChatAtTheNextStart() throws Exception {
		signInToChat("13800000001");
		// The reset is expected to cut the app off without a sign-out; the wait below confirms the
		// next message is kept.
		chat.reset();
		peer("2").send("2", "1", "你掉线了？");
		waitUntil("kept for 泡泡玩家, whose phone lost its connection", new Callable<Boolean>() {
			public Boolean call() {
				return kept("1") == 1;
			}
		});

		device.restart();
		assertScreen(MainTabActivity.class);
		waitUntilOnline("1");
		assertEquals("你掉线了？", notification(0).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void messagesSentAfterSigningOutWaitForTheNextSignIn() throws Exception {
		signInToChat("13800000001");
		device.tap("maintab_tab5").tap("head_right").tap("change_account");
		waitUntil("泡泡玩家 leaves chat when he signs out", new Callable<Boolean>() {
			public Boolean call() {
				return !chat.isOnline("1");
			}
		});
		peer("2").send("2", "1", "还在吗？");
		waitUntil("kept for 泡泡玩家", new Callable<Boolean>() {
			public Boolean call() {
				return kept("1") == 1;
			}
		});
	}
}
