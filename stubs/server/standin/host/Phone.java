/*
 * Host part: the start command. Starts the stand-in server and the app from its launcher activity
 * under Robolectric, as a phone would, then plays the phone for the steps given in -Dsteps,
 * separated by ';':
 *   type:ID=TEXT      types TEXT into the view with R.id name ID ($sms stands for the last SMS code)
 *   tap:ID            taps the view
 *   item:ID=N         taps row N of the list ID
 *   swipe:ID=N        swipes the pager ID to page N
 *   back              presses back
 *   start:CLASS[,KEY=VALUE...]   starts an activity with string extras, as the activity manager does
 *   pick:FILE         the gallery answers the app's pending request with the picture FILE
 *   restart           the app's process ends and the user taps its icon again
 * After the start and each step it prints the screen (activity and shown texts) and writes
 * target/screens/NN.png.
 */
package standin.host;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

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

	@Test
	public void play() throws Exception {
		StandInServer server = StandInServer.get();
		// the trade order list and item pictures dial fixed addresses: this machine stands in
		android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
				.putString("trade_order_host", "127.0.0.1").putString("trade_picture_host", "127.0.0.1").commit();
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
			} else if (step.equals("back")) {
				device.back();
			} else if (step.startsWith("start:")) {
				String[] parts = arg.split(",");
				Intent intent = new Intent().setClassName(device.top().getPackageName(), parts[0]);
				for (int i = 1; i < parts.length; i++) {
					intent.putExtra(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
				}
				device.start(intent);
			} else if (step.startsWith("pick:")) {
				device.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(arg).getAbsoluteFile())));
			} else if (step.equals("restart")) {
				device = device.restart();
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
		File png = new File("target/screens", String.format("%02d.png", shot++));
		device.png(png);
		System.out.println("png: " + png);
	}
}
