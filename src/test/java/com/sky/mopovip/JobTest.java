package com.sky.mopovip;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.sky.maopao.im.db.DBManager;
import com.sky.maopao.im.manager.MessageManager;
import com.sky.maopao.im.manager.NoticeManager;
import com.sky.maopao.im.service.IMMessageHandler;
import com.sky.mopovip.model.UserInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.chat.ChatServer;
import standin.host.Device;

/**
 * A job as the user does it: the stand-in server with its seed, a phone, and the app started
 * from its launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	protected StandInServer server;
	protected Device device;
	protected ChatServer chat;

	@Before
	public void freshPhone() {
		server = StandInServer.get();
		server.store.reset();
		UserInfo.userInfo = null;
		UserInfo.tempUserId = null;
		chat = ChatServer.get();
		chat.reset();
		MyApp.isStart.set(false);
		IMMessageHandler.do_not_notify_user_id = null;
		DBManager.close(null);
		MessageManager.close(null);
		NoticeManager.close(null);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("chat_server_host", "127.0.0.1").commit();
		device = new Device();
		// the trade order list and item pictures dial fixed addresses: this machine stands in
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("trade_order_host", "127.0.0.1").putString("trade_picture_host", "127.0.0.1").commit();
	}

	/** A phone that has seen the guide once. */
	protected Device launchGuided() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("hasGuided", true).commit();
		return device.launch();
	}

	/** Signs in with a phone number and password from the start, and lands on the main tabs. */
	protected Device signIn(String mobile, String password) {
		launchGuided();
		device.type("username", mobile).type("userpwd", password).tap("loginactivity_btn_login");
		assertScreen(MainTabActivity.class);
		return device;
	}

	/** The first shown text view under v whose text is exactly text, or null. */
	protected static TextView shownText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = shownText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected void assertScreen(Class<?> screen) {
		assertEquals(device.describe(), screen, device.top().getClass());
	}
}
