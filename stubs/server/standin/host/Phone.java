/*
 * Host part: the start command. Starts the stand-in server and the app from its launcher activity
 * under Robolectric, as a phone would, then plays the phone for the steps given in -Dsteps,
 * separated by ';':
 *   type:ID=TEXT      types TEXT into the view with R.id name ID ($sms stands for the last SMS code);
 *                     a rating bar gets TEXT stars
 *   tap:ID            taps the view
 *   item:ID=N         taps row N of the list ID
 *   swipe:ID=N        swipes the pager ID to page N
 *   hold:ID           presses and holds the view (a long press)
 *   pull:ID           pulls the pull-to-refresh list in ID down and lets go (refresh)
 *   scroll:ID=N       scrolls the list in ID to row N (-1: the last row, which loads more)
 *   back              presses back
 *   start:CLASS[,KEY=VALUE...]   starts an activity with string extras, as the activity manager does
 *   pick:FILE         the gallery answers the app's pending request with the picture FILE
 *   photo:FILE        the phone holds the picture FILE as a photo (in DCIM/Camera and its picture
 *                     store, which lists it to apps)
 *   restart           the app's process ends (its windows go, its connections close) and the user
 *                     taps its icon again
 *   wait:ID=TEXT      lets the app run until the view ID shows a text ending with TEXT (a download)
 *   install:PACKAGE   the package installer installs the app PACKAGE (as the app asked it to)
 *   switch            the user goes to another app (a game, the installer) and comes back
 *   screenshot        the user takes a screenshot (it goes to Pictures/Screenshots)
 * An ID may be written ID#N for the N-th (from 0) shown view with that id (e.g. icon#1).
 *   chat:USER,TYPE,RECEIVER[,BODY]   another user's phone (a plain chat client) sends one chat
 *                     message, e.g. chat:2,2,1,hi (user 2 to user 1), chat:9503,7,8201 (joins union
 *                     8201's room), chat:9503,3,8201,hi (to that room)
 * After the start and each step it prints the screen (activity and shown texts), new notifications,
 * what the other users' phones received, and writes target/screens/NN.png.
 */
package standin.host;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import standin.chat.ChatClient;
import standin.chat.ChatServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Phone.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private int shot;
	/** The other users' phones, by user id. */
	private final Map<String, ChatClient> others = new LinkedHashMap<String, ChatClient>();
	/** The notifications printed so far. */
	private final Set<String> notes = new HashSet<String>();

	/**
	 * The native graphics look up the java.nio buffer and FileDescriptor classes once, on the first
	 * thread that needs them, and abort the process if a lookup fails there: on one of the app's threads
	 * one did. A decode from a file descriptor makes that lookup here, on the main thread.
	 */
	private static void warmNativeGraphics() throws java.io.IOException {
		java.io.File file = java.io.File.createTempFile("warm", ".png");
		java.io.FileOutputStream out = new java.io.FileOutputStream(file);
		android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		java.io.FileInputStream in = new java.io.FileInputStream(file);
		android.graphics.BitmapFactory.decodeFileDescriptor(in.getFD());
		in.close();
		file.delete();
	}

	@Test
	public void play() throws Exception {
		StandInServer server = StandInServer.get();
		ChatServer.get();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("chat_server_host", "127.0.0.1").commit();
		// the trade order list and item pictures dial fixed addresses: this machine stands in
		android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
				.putString("trade_order_host", "127.0.0.1").putString("trade_picture_host", "127.0.0.1").commit();
		warmNativeGraphics();
		Device device = new Device().launch();
		show(device, "start");
		String steps = System.getProperty("steps", "");
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.length() == 0 || step.equals("${steps}")) {
				continue;
			}
			String arg = step.indexOf(':') > 0 ? step.substring(step.indexOf(':') + 1) : "";
			if (step.startsWith("type:")) {
				String text = arg.substring(arg.indexOf('=') + 1).replace("$sms", String.valueOf(server.store.lastSmsCode()));
				device.type(arg.substring(0, arg.indexOf('=')), text);
			} else if (step.startsWith("tap:")) {
				device.tap(arg);
			} else if (step.startsWith("item:")) {
				device.tapItem(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
			} else if (step.startsWith("swipe:")) {
				device.swipe(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
			} else if (step.startsWith("hold:")) {
				device.hold(arg);
			} else if (step.startsWith("pull:")) {
				device.pull(arg);
			} else if (step.startsWith("scroll:")) {
				device.scroll(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
			} else if (step.equals("back")) {
				device.back();
			} else if (step.startsWith("start:")) {
				// a comma starts the next KEY=VALUE; a value may hold commas (JSON)
				String[] parts = arg.split(",(?=\\w+=)");
				Intent intent = new Intent().setClassName(device.top().getPackageName(), parts[0]);
				for (int i = 1; i < parts.length; i++) {
					intent.putExtra(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
				}
				device.start(intent);
			} else if (step.startsWith("pick:")) {
				device.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(arg).getAbsoluteFile())));
			} else if (step.startsWith("photo:")) {
				device.photo(new File(arg).getAbsoluteFile());
			} else if (step.startsWith("wait:")) {
				device.waitFor(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
			} else if (step.startsWith("install:")) {
				device.install(arg);
			} else if (step.equals("switch")) {
				device.switchBack();
			} else if (step.equals("screenshot")) {
				device.screenshot();
			} else if (step.equals("restart")) {
				device = device.restart();
			} else if (step.startsWith("chat:")) {
				String[] parts = arg.split(",", 4);
				ChatClient other = others.get(parts[0]);
				if (other == null) {
					other = new ChatClient(parts[0]);
					others.put(parts[0], other);
				}
				other.send(parts[1], parts[2], parts.length > 3 ? parts[3] : null);
				Thread.sleep(1000);
				device.settle();
			} else {
				throw new IllegalArgumentException("unknown step " + step);
			}
			show(device, step);
		}
	}

	private void show(Device device, String step) throws Exception {
		System.out.println("== " + step);
		System.out.println("screen: " + device.describe());
		String toast = device.toast();
		if (toast != null) {
			System.out.println("toast: " + toast);
		}
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : Shadows.shadowOf(manager).getAllNotifications()) {
			String line = n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
			if (notes.add(line)) {
				System.out.println("notification: " + line);
			}
		}
		for (ChatClient other : others.values()) {
			for (JSONObject m = other.poll(500); m != null; m = other.poll(0)) {
				System.out.println("chat to " + other.userId + ": " + m);
			}
		}
		if (device.otherAppRequest() != null) {
			System.out.println("asks another app: " + device.otherAppRequest());
		}
		File png = new File("target/screens", String.format("%02d.png", shot++));
		device.png(png);
		System.out.println("png: " + png);
	}
}
