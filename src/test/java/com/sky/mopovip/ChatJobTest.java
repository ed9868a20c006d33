package com.sky.mopovip;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import standin.chat.ChatClient;
import standin.host.Device;

/**
 * The chat jobs' common steps. The app is one signed-in user; the other user is a Peer, a plain
 * chat client speaking the protocol to the same chat stand-in.
 */
public abstract class ChatJobTest extends JobTest {

	/** The other user: a plain chat client; reads what comes to it by type. */
	static class Peer extends ChatClient {

		Peer(String userId) {
			super(userId);
		}

		@Override
		public Peer send(String type, String receiver, String body) {
			super.send(type, receiver, body);
			return this;
		}

		/** The next message of that type (its whole line), waiting up to 10 s. */
		JSONObject next(String type) throws Exception {
			long end = System.currentTimeMillis() + 10000;
			JSONObject m;
			while ((m = poll(Math.max(1, end - System.currentTimeMillis()))) != null) {
				if (type.equals(m.optString("type"))) {
					return m;
				}
			}
			throw new AssertionError("user " + userId + " got no message of type " + type);
		}

		/** Nothing of that type comes within a second. */
		void assertNothing(String type) throws Exception {
			long end = System.currentTimeMillis() + 1000;
			JSONObject m;
			while ((m = poll(Math.max(1, end - System.currentTimeMillis()))) != null) {
				if (type.equals(m.optString("type"))) {
					throw new AssertionError("user " + userId + " got " + m);
				}
			}
		}
	}

	private final List<Peer> peers = new ArrayList<Peer>();

	/** The other user, logged in to chat. */
	protected Peer peer(String userId) {
		Peer peer = new Peer(userId);
		peers.add(peer);
		waitUntilOnline(userId);
		return peer;
	}

	@After
	public void peersLeave() {
		for (Peer peer : peers) {
			peer.close();
		}
	}

	/** Signs in and waits until the app has logged in to chat too. */
	protected Device signInToChat(String mobile) {
		signIn(mobile, "abc123");
		waitUntilOnline(com.sky.mopovip.model.UserInfo.getUserId());
		return device;
	}

	protected void waitUntilOnline(final String userId) {
		waitUntil("user " + userId + " logs in to chat", new Callable<Boolean>() {
			public Boolean call() {
				return chat.isOnline(userId);
			}
		});
	}

	/** How many messages the chat stand-in keeps for a user who is away. */
	protected int kept(String userId) {
		int n = 0;
		synchronized (server.store) {
			for (JSONObject m : server.store.table("chatOffline")) {
				n += userId.equals(m.optString("receiver")) ? 1 : 0;
			}
		}
		return n;
	}

	/** Lets the app and the chat stand-in run (up to 10 s) until the check holds. */
	protected void waitUntil(String what, Callable<Boolean> check) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!check.call()) {
				if (System.currentTimeMillis() > end) {
					fail("never: " + what);
				}
				device.settle();
				pause();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the app run until the text shows: messages come over the chat connection, off its own threads. */
	protected void waitForText(String text) {
		long end = System.currentTimeMillis() + 10000;
		while (!device.settle().texts().contains(text)) {
			if (System.currentTimeMillis() > end) {
				fail("no " + text + " on " + device.describe());
			}
			pause();
		}
	}

	/** The chat notification with that id (0 single chat, 1 union, 2 game, 100 system push), waiting for it. */
	protected Notification notification(int id) {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		long end = System.currentTimeMillis() + 10000;
		Notification n;
		while ((n = org.robolectric.Shadows.shadowOf(manager).getNotification(id)) == null
				&& System.currentTimeMillis() < end) {
			device.settle();
			pause();
		}
		assertNotNull("no notification " + id, n);
		return n;
	}

	/** From the main tabs to 我的消息, the session list. */
	protected void openSessions() {
		device.tap("maintab_tab5").tap("message_layout");
		assertScreen(MessageActivity.class);
	}

	/** Taps the row (of a list) that shows the text. */
	protected void tapRow(String text) {
		for (View root : device.roots()) {
			TextView label = shownText(root, text);
			for (View v = label; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				if (v.hasOnClickListeners()) {
					v.performClick();
					device.settle();
					return;
				}
			}
		}
		throw new IllegalStateException("no row " + text + " on " + device.describe());
	}

	/** The text next to the one shown in the same row, by its view id (e.g. the unread count). */
	protected String inRow(String text, String idName) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
				RuntimeEnvironment.getApplication().getPackageName());
		for (View root : device.roots()) {
			TextView label = shownText(root, text);
			for (View v = label; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				View target = v.findViewById(id);
				if (target instanceof TextView) {
					return target.isShown() ? ((TextView) target).getText().toString() : null;
				}
			}
		}
		throw new IllegalStateException("no row " + text + " on " + device.describe());
	}

	private static void pause() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
