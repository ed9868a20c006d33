/*
 * Host part: plays the phone around the app under Robolectric. It does what Android's activity
 * manager and a user do and no more: starts the launcher activity, starts the activities the app
 * asks for, hands results back, finishes, lets time pass while the app works, and finds, types
 * into and taps views by their R.id names. It prints the screen and draws it to PNG.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.AsyncTask;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ff.application.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class Device {

	/** One activity in the back stack, with who started it for a result. */
	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final Activity caller;
		final int requestCode;

		Entry(ActivityController<? extends Activity> controller, Intent intent, Activity caller, int requestCode) {
			this.controller = controller;
			this.intent = intent;
			this.caller = caller;
			this.requestCode = requestCode;
		}
	}

	private final List<Entry> stack = new ArrayList<Entry>();
	/** A request to another app (a gallery, a camera), waiting for {@link #answer}. */
	private ShadowActivity.IntentForResult pendingOther;
	private Activity pendingOtherCaller;
	private final String pkg;
	private String lastToast;

	public Device() {
		pkg = RuntimeEnvironment.getApplication().getPackageName();
		ShadowToast.reset();
	}

	/** Taps the app's icon: starts the launcher activity, then lets the app run. */
	public Device launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		if (found.isEmpty()) {
			throw new IllegalStateException("no launcher activity");
		}
		main.setClassName(pkg, found.get(0).activityInfo.name);
		return start(main);
	}

	/**
	 * The app's process ends (its activities go, and with them what it held in memory: the
	 * signed-in user) and the user taps its icon again. Saved preferences and files stay.
	 */
	public Device restart() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			stack.get(i).controller.pause().stop().destroy();
		}
		stack.clear();
		com.sky.mopovip.model.UserInfo.userInfo = null;
		com.sky.mopovip.model.UserInfo.tempUserId = null;
		return launch();
	}

	/** The user leaves the app: its activities end (and stop listening for what the app posts). */
	public void close() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			stack.get(i).controller.pause().stop().destroy();
		}
		stack.clear();
	}

	/** Starts an activity as the activity manager does (e.g. from a notification), then settles. */
	public Device start(Intent intent) {
		open(intent, null, -1);
		settle();
		return this;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** The activity the user works with: the top one, or the tab shown inside it. */
	public Activity current() {
		Activity top = top();
		if (top instanceof ActivityGroup) {
			Activity child = ((ActivityGroup) top).getLocalActivityManager().getCurrentActivity();
			if (child != null) {
				return child;
			}
		}
		return top;
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, Activity caller, int requestCode) {
		Class<? extends Activity> cls;
		try {
			cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (Exception e) {
			throw new IllegalStateException("cannot start " + intent, e);
		}
		Activity below = top();
		if (below != null) {
			stack.get(stack.size() - 1).controller.pause().stop();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		stack.add(new Entry(controller, intent, caller, requestCode));
		controller.setup();
	}

	/** Runs the app until it rests: main-thread work, background work, and up to 5 s of its timers. */
	public Device settle() {
		long realDeadline = System.currentTimeMillis() + 20000;
		long virtualBudget = 5000;
		int quiet = 0;
		while (System.currentTimeMillis() < realDeadline) {
			ShadowLooper main = shadowOf(Looper.getMainLooper());
			main.idle();
			// A finished activity goes once the background work that finished it has ended and its
			// last posts (a dialog's dismiss) have run, as on a phone, where destroying comes later.
			boolean working = busy();
			if (!working) {
				main.idle();
			}
			boolean changed = startRequested() | (!working && removeFinished());
			if (changed || working || busy()) {
				quiet = 0;
				pause(20);
				continue;
			}
			long next = main.getNextScheduledTaskTime().toMillis();
			long wait = next - SystemClock.uptimeMillis();
			if (next > 0 && wait <= virtualBudget) {
				main.idleFor(java.time.Duration.ofMillis(Math.max(wait, 0)));
				virtualBudget -= Math.max(wait, 0);
				quiet = 0;
				continue;
			}
			// Work handed to a pool's new thread is neither queued nor active for a moment: only a
			// few quiet looks in a row count as rest.
			if (++quiet >= 5) {
				break;
			}
			pause(40);
		}
		return this;
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static boolean busy() {
		return busy(MyApp.getInstance().coreThreadPool) || busy(AsyncTask.THREAD_POOL_EXECUTOR) || volleyBusy();
	}

	/** The trade screens' Volley queue holds a request until its answer has been delivered. */
	private static boolean volleyBusy() {
		try {
			Field queue = Class.forName("com.sky.maopao.deal.http.net.RequestManager").getDeclaredField("mRequestQueue");
			queue.setAccessible(true);
			Object requestQueue = queue.get(null);
			if (requestQueue == null) {
				return false;
			}
			Field current = requestQueue.getClass().getDeclaredField("mCurrentRequests");
			current.setAccessible(true);
			java.util.Set<?> requests = (java.util.Set<?>) current.get(requestQueue);
			synchronized (requests) {
				return !requests.isEmpty();
			}
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean busy(Object executor) {
		if (executor instanceof ThreadPoolExecutor) {
			ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
			return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
		}
		return false;
	}

	/** Starts what the app asked to start since the last look. */
	private boolean startRequested() {
		boolean any = false;
		Activity top = top();
		if (top == null) {
			return false;
		}
		ShadowActivity shadow = shadowOf(top);
		ShadowActivity.IntentForResult next;
		while ((next = shadow.getNextStartedActivityForResult()) != null) {
			any = true;
			Intent intent = next.intent;
			if (intent.getComponent() == null) {
				List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
				if (found.isEmpty()) {
					// another app (a gallery, a camera, a browser): it answers through answer()
					pendingOther = next;
					pendingOtherCaller = current();
					continue;
				}
				intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
			}
			if (!pkg.equals(intent.getComponent().getPackageName())) {
				continue;
			}
			open(intent, next.requestCode >= 0 ? current() : null, next.requestCode);
			top = top();
			shadow = shadowOf(top);
		}
		return any;
	}

	/** Closes finished activities, handing their results back, and brings back the one below. */
	private boolean removeFinished() {
		boolean any = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry entry = stack.get(i);
			Activity activity = entry.controller.get();
			if (!activity.isFinishing()) {
				continue;
			}
			any = true;
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			Object windowToken = activity.getWindow().getDecorView().getWindowToken();
			entry.controller.pause().stop().destroy();
			closeWindowsOf(activity, windowToken);
			if (entry.caller != null) {
				ShadowActivity done = shadowOf(activity);
				shadowOf(entry.caller).receiveResult(entry.intent, done.getResultCode(), done.getResultIntent());
			}
			if (wasTop && !stack.isEmpty()) {
				stack.get(stack.size() - 1).controller.restart().resume();
			}
		}
		return any;
	}

	/**
	 * Removes the dialogs and pop-ups an activity left on screen when it was destroyed, as Android
	 * does after onDestroy.
	 */
	@SuppressWarnings("unchecked")
	private static void closeWindowsOf(Activity activity, Object windowToken) {
		try {
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			Field views = global.getDeclaredField("mViews");
			views.setAccessible(true);
			Object activityToken = Activity.class.getMethod("getActivityToken").invoke(activity);
			for (View v : new ArrayList<View>((List<View>) views.get(instance))) {
				Object lp = v.getLayoutParams();
				if (lp instanceof android.view.WindowManager.LayoutParams) {
					Object token = ((android.view.WindowManager.LayoutParams) lp).token;
					if (token != null && (token == windowToken || token == activityToken)) {
						global.getMethod("removeView", View.class, boolean.class).invoke(instance, v, true);
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Gives an activity waiting on another app (a gallery, a camera) that app's answer. */
	public Device answer(int resultCode, Intent data) {
		if (pendingOther == null) {
			throw new IllegalStateException("the app asked no other app for anything");
		}
		shadowOf(pendingOtherCaller).receiveResult(pendingOther.intent, resultCode, data);
		pendingOther = null;
		return settle();
	}

	/** The shown view with that R.id name, looking in dialogs and pop-ups first. */
	public View view(String idName) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", pkg);
		if (id == 0) {
			throw new IllegalArgumentException("no id " + idName);
		}
		List<View> roots = roots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View found = find(roots.get(i), id);
			if (found != null) {
				return found;
			}
		}
		throw new IllegalStateException("no shown view " + idName + " on " + describe());
	}

	private static View find(View v, int id) {
		if (v.getVisibility() != View.VISIBLE || offPage(v)) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The windows on screen, bottom first: the activity's, then dialogs and pop-ups. */
	@SuppressWarnings("unchecked")
	public List<View> roots() {
		List<View> roots = new ArrayList<View>();
		try {
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			Field views = global.getDeclaredField("mViews");
			views.setAccessible(true);
			for (View v : (List<View>) views.get(instance)) {
				if (v.getVisibility() == View.VISIBLE && v.getWindowToken() != null) {
					roots.add(v);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Activity top = top();
		for (int i = 0; i < stack.size() - 1; i++) {
			roots.remove(stack.get(i).controller.get().getWindow().getDecorView());
		}
		if (top != null && !roots.contains(top.getWindow().getDecorView())) {
			roots.add(0, top.getWindow().getDecorView());
		}
		return roots;
	}

	/**
	 * A pager's page other than its current one holds no view to tap (a pager keeps its neighbour
	 * pages, often with the same ids). The current page is where the pager goes, even while a smooth
	 * scroll there has not been drawn.
	 */
	private static boolean offPage(View v) {
		if (!(v.getParent() instanceof android.support.v4.view.ViewPager)
				|| ((android.support.v4.view.ViewPager.LayoutParams) v.getLayoutParams()).isDecor) {
			return false;
		}
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) v.getParent();
		int pageWidth = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
		int current = pager.getCurrentItem() * (pageWidth + pager.getPageMargin());
		int left = v.getLeft() - pager.getPaddingLeft();
		return pageWidth > 0 && v.getWidth() > 0 && (left + v.getWidth() <= current || left >= current + pageWidth);
	}

	public Device type(String idName, String text) {
		((EditText) view(idName)).setText(text);
		return settle();
	}

	public Device tap(String idName) {
		View v = view(idName);
		if (!v.performClick() && !(v instanceof android.widget.CompoundButton)) {
			throw new IllegalStateException(idName + " does nothing when tapped");
		}
		return settle();
	}

	/** Swipes the pager with that R.id name to a page. */
	public Device swipe(String idName, int page) {
		((android.support.v4.view.ViewPager) view(idName)).setCurrentItem(page);
		return settle();
	}

	/** Taps the row at position of the list with that R.id name. */
	public Device tapItem(String idName, int position) {
		AdapterView<?> list = (AdapterView<?>) view(idName);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		return settle();
	}

	public Device back() {
		top().onBackPressed();
		return settle();
	}

	/** Every text shown on screen, top window last. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (View root : roots()) {
			collect(root, texts);
		}
		return texts;
	}

	private static void collect(View v, List<String> into) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text != null && text.toString().trim().length() > 0) {
				into.add(text.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), into);
			}
		}
	}

	/** The latest toast's text once; null when no new toast showed. */
	public String toast() {
		String text = ShadowToast.getTextOfLatestToast();
		if (text == null || text.equals(lastToast) && ShadowToast.shownToastCount() == 0) {
			return null;
		}
		lastToast = text;
		ShadowToast.reset();
		return text;
	}

	public String describe() {
		Activity current = current();
		return (current == null ? "(nothing)" : current.getClass().getName()) + " " + texts();
	}

	/** Draws the screen (every window) to a PNG file. */
	public void png(File file) throws IOException {
		Activity top = top();
		int w = top.getResources().getDisplayMetrics().widthPixels;
		int h = top.getResources().getDisplayMetrics().heightPixels;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(0xFFFFFFFF);
		for (View root : roots()) {
			int x = 0;
			int y = 0;
			boolean full = root == top.getWindow().getDecorView();
			android.view.ViewGroup.LayoutParams params = root.getLayoutParams();
			android.view.WindowManager.LayoutParams lp = params instanceof android.view.WindowManager.LayoutParams
					? (android.view.WindowManager.LayoutParams) params : null;
			int wMode = full || lp == null || lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
			int hMode = full || lp == null || lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
			root.measure(View.MeasureSpec.makeMeasureSpec(w, wMode), View.MeasureSpec.makeMeasureSpec(h, hMode));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
			if (!full && lp != null) {
				int hg = lp.gravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK;
				int vg = lp.gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK;
				x = hg == android.view.Gravity.CENTER_HORIZONTAL ? (w - root.getMeasuredWidth()) / 2 + lp.x
						: hg == android.view.Gravity.RIGHT ? w - root.getMeasuredWidth() - lp.x : lp.x;
				y = vg == android.view.Gravity.CENTER_VERTICAL ? (h - root.getMeasuredHeight()) / 2 + lp.y
						: vg == android.view.Gravity.BOTTOM ? h - root.getMeasuredHeight() - lp.y : lp.y;
				if ((lp.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
					canvas.drawColor(((int) (lp.dimAmount * 255) << 24));
				}
			}
			canvas.save();
			canvas.translate(x, y);
			root.draw(canvas);
			canvas.restore();
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
