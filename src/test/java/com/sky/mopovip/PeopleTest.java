package com.sky.mopovip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

	protected String text(String idName) {
		return ((TextView) device.view(idName)).getText().toString();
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
