package com.sky.mopovip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** What the people tests share: reading the screen and the stand-in, and the gallery's picture. */
public abstract class PeopleTest extends JobTest {

	protected JSONObject user(String id) {
		return server.store.find("users", "userId", id);
	}

	protected boolean follows(String userId, String toUserId) {
		for (JSONObject f : server.store.table("follows")) {
			if (f.optString("userId").equals(userId) && f.optString("toUserId").equals(toUserId)) {
				return true;
			}
		}
		return false;
	}

	protected String text(String idName) {
		return ((TextView) device.view(idName)).getText().toString();
	}

	/** Taps the view idName of the row (or block) that shows text. */
	protected void tapIn(String text, String idName) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
				RuntimeEnvironment.getApplication().getPackageName());
		for (View root : device.roots()) {
			TextView shown = shownText(root, text);
			for (View v = shown; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
				View target = v.findViewById(id);
				if (target != null) {
					target.performClick();
					device.settle();
					return;
				}
			}
		}
		throw new IllegalStateException("no " + idName + " by " + text + " on " + device.describe());
	}

	/** How many times text shows on screen. */
	protected int count(String text) {
		int n = 0;
		for (String shown : device.texts()) {
			n += shown.equals(text) ? 1 : 0;
		}
		return n;
	}

	/** The gallery answers the app's request with a picture. */
	protected void pickPicture() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		device.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** The page the screen's web view shows, as the stand-in serves it. */
	protected String webPage() throws Exception {
		String url = shadowOf((WebView) device.view("wv")).getLastLoadedUrl();
		InputStream in = new URL(url).openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
