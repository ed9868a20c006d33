/*
 * Runs a one-to-one chat both ways. The peer's text raises a notification and an unread row, and
 * the app's reply and a picture reach the peer. Leaving the chat clears the unread count. The
 * picture is a generated PNG in the cache directory, handed to the app as a picker result.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.sky.maopao.im.activity.SingleChatActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** One to one: 小冒 (user 2, a plain chat client) and 泡泡玩家 (user 1, the app). */
public class ChatSingleTest extends ChatJobTest {

	@Test
	public void twoUsersChatWithTextAndAPicture() throws Exception {
		signInToChat("13800000001");
		Peer other = peer("2");
		other.send("2", "1", "周末一起开黑吗");

		Notification n = notification(0);
		assertEquals("小冒", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("周末一起开黑吗", n.extras.getString(Notification.EXTRA_TEXT));
		openSessions();
		waitForText("周末一起开黑吗");
		assertEquals("1", inRow("小冒", "unread_number"));

		tapRow("小冒");
		assertScreen(SingleChatActivity.class);
		assertTrue(device.texts().contains("周末一起开黑吗"));
		device.type("chat_content", "好啊，晚上八点").tap("chat_sendbtn");
		JSONObject text = other.next("2").getJSONObject("result");
		assertEquals("好啊，晚上八点", text.getString("body"));
		assertEquals("泡泡玩家", text.getString("senderNickname"));
		assertEquals("小冒", text.getString("receiverNickname"));

		device.tap("chat_input_options").tap("pick_photo").tap("btn_pick_photo");
		// device.answer gives the app the file's URI as a successful result of the picker it
		// started.
		device.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		String body = other.next("2").getJSONObject("result").getString("body");
		// A picture is sent as its stored name between ~^ marks, e.g. ~^pic12.jpg~^. substring(2,
		// length - 2) strips both marks, and the remaining name must be among the server's
		// pictures.
		assertTrue(body, body.matches("~\\^pic\\d+\\.jpg~\\^"));
		assertTrue(server.store.pictures.containsKey(body.substring(2, body.length() - 2)));

		device.back();
		assertEquals(null, inRow("小冒", "unread_number"));
	}

	private static File picture() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF66AA33);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
