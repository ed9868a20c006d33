package com.sky.mopovip;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.sky.mopovipandroid.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the earning-gold jobs share: the user's gold and level, rows, and web pages. */
public abstract class EarnTest extends JobTest {

	protected JSONObject user(String userId) {
		return server.store.find("users", "userId", userId);
	}

	protected int gold(String userId) {
		return Integer.parseInt(user(userId).optString("score"));
	}

	/** Signs in and, from the home screen's sign-in prompt, goes to the "me" tab and its sign-in. */
	protected void openSignIn(String mobile) {
		signIn(mobile, "abc123");
		device.tap("gosign").tap("sign_btn");
		assertScreen(SignActivity.class);
	}

	/** Taps a row of a list (the row itself, as a finger does, then the list's item click). */
	protected void tapRow(AdapterView<?> list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (!row.performClick()) {
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
		device.settle();
	}

	/** The list row (or grid cell) that shows the text, top window first. */
	protected View row(String text) {
		List<View> roots = device.roots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View found = withText(roots.get(i), text);
			while (found != null && !(found.getParent() instanceof AdapterView)) {
				found = found.getParent() instanceof View ? (View) found.getParent() : null;
			}
			if (found != null) {
				return found;
			}
		}
		throw new IllegalStateException("no row shows " + text + " on " + device.describe());
	}

	private static View withText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the shown text (a dialog's button), top window first. */
	protected void tapText(String text) {
		List<View> roots = device.roots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View found = withText(roots.get(i), text);
			if (found != null && found.performClick()) {
				device.settle();
				return;
			}
		}
		throw new IllegalStateException("no tappable " + text + " on " + device.describe());
	}

	/** Taps the shown view with that R.id name inside a row. */
	protected void tapIn(View row, String idName) {
		int id = row.getResources().getIdentifier(idName, "id", row.getContext().getPackageName());
		View v = row.findViewById(id);
		if (v == null || !v.isShown() || !v.performClick()) {
			throw new IllegalStateException("no tappable " + idName + " in the row on " + device.describe());
		}
		device.settle();
	}

	/** Taps a list row found by row(text). */
	protected void tapRow(View row) {
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		tapRow(list, list.getPositionForView(row));
	}

	/** The first shown view of that type under the screen's windows, top window first. */
	protected <T extends View> T shown(Class<T> type) {
		List<View> roots = device.roots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			T found = find(roots.get(i), type);
			if (found != null) {
				return found;
			}
		}
		throw new IllegalStateException("no shown " + type.getSimpleName() + " on " + device.describe());
	}

	private static <T extends View> T find(View v, Class<T> type) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The page a web view shows, as the stand-in serves it. */
	protected String page(WebView webView) throws Exception {
		String url = shadowOf(webView).getLastLoadedUrl();
		InputStream in = new URL(url).openStream();
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	/** The text of the latest gold toast (a toast with its own view: "+200", "-100000"). */
	protected String goldToast() {
		Toast toast = ShadowToast.getLatestToast();
		View view = toast == null ? null : toast.getView();
		return view == null ? null : ((TextView) view.findViewById(R.id.msg)).getText().toString();
	}

	/** Lets time pass on the phone (the picture loader batches its results), then lets the app rest. */
	protected void waitFor(long ms) throws InterruptedException {
		for (long passed = 0; passed < ms; passed += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		device.settle();
	}

	/** The texts of the latest pop-up window, shown or already gone (message pop-ups close themselves). */
	protected List<String> popupTexts() {
		List<String> texts = new ArrayList<String>();
		android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null) {
			collect(popup.getContentView(), texts);
		}
		return texts;
	}

	private static void collect(View v, List<String> into) {
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
			into.add(((TextView) v).getText().toString().trim());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}

	protected List<String> texts() {
		return new ArrayList<String>(device.texts());
	}
}
