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
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.sky.maopao.im.service.MinaClient;
import com.sky.maopao.im.service.Reconnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.mina.core.service.IoService;
import org.apache.mina.core.session.IoSession;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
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
		// a phone's storage (the app's "SD card") is mounted, with room to spare
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 250000, 250000, 250000);
		// the phone's picture store, which lists its pictures to apps
		Robolectric.buildContentProvider(PictureStore.class).create(android.provider.MediaStore.AUTHORITY);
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
	 * The app's process ends (its activities and every window of it go, its connections close, and
	 * what it held in memory goes: the signed-in user) and the user taps its icon again. Saved
	 * preferences and files stay.
	 */
	public Device restart() {
		List<View> windows;
		try {
			windows = shownWindows();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			stack.get(i).controller.pause().stop().destroy();
		}
		stack.clear();
		close(windows);
		pendingOther = null;
		closeChat();
		com.sky.mopovip.model.UserInfo.userInfo = null;
		com.sky.mopovip.model.UserInfo.tempUserId = null;
		MyApp.isStart.set(false);
		return launch();
	}

	/**
	 * What the process held of the chat goes as a process's threads and sockets do: a reconnect
	 * loop it was running stops where it is; the connector the chat client holds, and the one its
	 * session came from, stop with their sessions, none of the app's code hearing of it but their
	 * sessions' closing. The client and the reconnect flag start afresh, as in a new process.
	 */
	@SuppressWarnings("deprecation")
	private static void closeChat() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : thread.getStackTrace()) {
				if (frame.getClassName().equals(Reconnection.class.getName())) {
					thread.stop();
					try {
						thread.join(2000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					break;
				}
			}
		}
		MinaClient client = MinaClient.getInstant();
		java.util.Set<IoService> services = new java.util.LinkedHashSet<IoService>();
		if (client.getSession() != null) {
			services.add(client.getSession().getService());
		}
		if (client.getConnector() != null) {
			services.add(client.getConnector());
		}
		List<IoSession> sessions = new ArrayList<IoSession>();
		for (IoService service : services) {
			sessions.addAll(service.getManagedSessions().values());
			service.dispose(false);
		}
		for (IoSession session : sessions) {
			session.getCloseFuture().awaitUninterruptibly(2000);
		}
		client.setSession(null);
		client.setConnector(null);
		try {
			Field flag = Reconnection.class.getDeclaredField("flag");
			flag.setAccessible(true);
			flag.setInt(null, 1);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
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
			adoptTab();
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

	/**
	 * Robolectric answers getParent() from its shadow, which LocalActivityManager does not set:
	 * the tab shown in the main tabs' ActivityGroup is given its group as parent, as on a phone.
	 */
	private void adoptTab() {
		Activity top = top();
		Activity child = current();
		if (child != top && child.getParent() == null) {
			shadowOf(child).setParent(top);
		}
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static boolean busy() {
		return busy(MyApp.getInstance().coreThreadPool) || busy(AsyncTask.THREAD_POOL_EXECUTOR) || volleyBusy() || picturesBusy();
	}

	/** The picture loading pool (ThreadManager) while it downloads pictures for the screen. */
	private static boolean picturesBusy() {
		try {
			Field instance = Class.forName("com.ff.downpic.ThreadManager").getDeclaredField("instance");
			instance.setAccessible(true);
			Object manager = instance.get(null);
			if (manager == null) {
				return false;
			}
			Field pool = manager.getClass().getDeclaredField("pool");
			pool.setAccessible(true);
			return busy(pool.get(manager));
		} catch (Exception e) {
			return false;
		}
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
			entry.controller.pause().stop();
			// as Android does: onDestroy first (it may dismiss its dialogs), then what it left open goes
			List<View> windows = windowsOf(activity);
			entry.controller.destroy();
			close(windows);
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

	/** The dialogs and pop-ups of an activity. */
	@SuppressWarnings("unchecked")
	private static List<View> windowsOf(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		List<View> windows = new ArrayList<View>();
		try {
			Object activityToken = Activity.class.getMethod("getActivityToken").invoke(activity);
			for (View v : shownWindows()) {
				Object lp = v.getLayoutParams();
				if (lp instanceof android.view.WindowManager.LayoutParams) {
					Object token = ((android.view.WindowManager.LayoutParams) lp).token;
					if (token != null && (token == decor.getWindowToken() || token == activityToken)) {
						windows.add(v);
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return windows;
	}

	/** Removes those of the windows still shown, as Android does for an activity that went away. */
	private static void close(List<View> windows) {
		try {
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			List<View> shown = shownWindows();
			for (View v : windows) {
				if (shown.contains(v)) {
					global.getMethod("removeView", View.class, boolean.class).invoke(instance, v, true);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<View> shownWindows() throws Exception {
		Class<?> global = Class.forName("android.view.WindowManagerGlobal");
		Object instance = global.getMethod("getInstance").invoke(null);
		Field views = global.getDeclaredField("mViews");
		views.setAccessible(true);
		return new ArrayList<View>((List<View>) views.get(instance));
	}

	/**
	 * Gives an activity waiting on another app (a gallery, a camera, a crop) that app's answer. A
	 * picture given to a request that names an output file (MediaStore.EXTRA_OUTPUT) is written
	 * there, as such apps do.
	 */
	public Device answer(int resultCode, Intent data) {
		if (pendingOther == null) {
			throw new IllegalStateException("the app asked no other app for anything");
		}
		Object output = pendingOther.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		if (resultCode == Activity.RESULT_OK && output instanceof android.net.Uri && data != null && data.getData() != null
				&& "file".equals(data.getData().getScheme())) {
			// the other app (a camera, a crop) writes its picture where the request asked
			try {
				java.nio.file.Files.copy(new File(data.getData().getPath()).toPath(),
						new File(((android.net.Uri) output).getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(pendingOtherCaller).receiveResult(pendingOther.intent, resultCode, data);
		pendingOther = null;
		return settle();
	}

	/** What the app last asked of another app (an installer, a browser) and still waits for, or null. */
	public Intent otherAppRequest() {
		return pendingOther == null ? null : pendingOther.intent;
	}

	/**
	 * The shown view with that R.id name (android:NAME for android.R.id, e.g. a dialog's
	 * android:button1), looking in dialogs and pop-ups first, and in a pager only in its current
	 * page. "ID#N" names the N-th (from 0) such view, e.g. the second icon of a strip.
	 */
	public View view(String idName) {
		int n = idName.indexOf('#') > 0 ? Integer.parseInt(idName.substring(idName.indexOf('#') + 1)) : 0;
		String name = idName.indexOf('#') > 0 ? idName.substring(0, idName.indexOf('#')) : idName;
		int id = name.startsWith("android:")
				? RuntimeEnvironment.getApplication().getResources().getIdentifier(name.substring(8), "id", "android")
				: RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", pkg);
		if (id == 0) {
			throw new IllegalArgumentException("no id " + idName);
		}
		List<View> roots = roots();
		List<View> found = new ArrayList<View>();
		for (int i = roots.size() - 1; i >= 0; i--) {
			all(roots.get(i), id, found);
		}
		if (found.size() > n) {
			return found.get(n);
		}
		throw new IllegalStateException("no shown view " + idName + " on " + describe());
	}

	private static void all(View v, int id, List<View> into) {
		if (v.getVisibility() != View.VISIBLE || offPage(v)) {
			return;
		}
		if (v.getId() == id) {
			into.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				all(((ViewGroup) v).getChildAt(i), id, into);
			}
		}
	}

	/** The windows on screen, bottom first: the activity's, then dialogs and pop-ups. */
	public List<View> roots() {
		List<View> roots = new ArrayList<View>();
		try {
			for (View v : shownWindows()) {
				if (v.getVisibility() == View.VISIBLE && v.getWindowToken() != null) {
					roots.add(v);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Activity top = top();
		for (int i = 0; i < stack.size() - 1; i++) {
			Activity below = stack.get(i).controller.get();
			roots.remove(below.getWindow().getDecorView());
			// its dialogs and pop-ups go out of sight with it, as on a phone
			roots.removeAll(windowsOf(below));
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

	/** Types into a text field, or sets a rating bar to a number of stars. */
	public Device type(String idName, String text) {
		View v = view(idName);
		if (v instanceof RatingBar) {
			((RatingBar) v).setRating(Float.parseFloat(text));
		} else {
			EditText field = (EditText) v;
			// the user taps into the field, which takes the focus, then types
			field.requestFocus();
			shadowOf(current()).setCurrentFocus(field);
			field.setText(text);
		}
		return settle();
	}

	public Device tap(String idName) {
		View v = view(idName);
		if (!v.performClick() && !(v instanceof android.widget.CompoundButton) && !touch(v)) {
			throw new IllegalStateException(idName + " does nothing when tapped");
		}
		return settle();
	}

	/** A finger down and up in the middle of a view that answers touches rather than clicks. */
	private static boolean touch(View v) {
		long now = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		float y = v.getHeight() / 2f;
		if (!v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0))) {
			return false;
		}
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
		return true;
	}

	/** Swipes the pager with that R.id name to a page. */
	public Device swipe(String idName, int page) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) view(idName);
		// a pager inside a page of a pager with the same id: the one that has that page
		while (pager.getAdapter() != null && page >= pager.getAdapter().getCount()) {
			View inner = null;
			List<View> found = new ArrayList<View>();
			for (int i = 0; i < pager.getChildCount(); i++) {
				all(pager.getChildAt(i), pager.getId(), found);
			}
			inner = found.isEmpty() ? null : found.get(0);
			if (!(inner instanceof android.support.v4.view.ViewPager)) {
				break;
			}
			pager = (android.support.v4.view.ViewPager) inner;
		}
		pager.setCurrentItem(page, false);
		return settle();
	}

	/**
	 * Taps the row at position of the list (or grid) with that R.id name; where the view holds no
	 * list (a pager's pages, a strip's items), its child at position.
	 */
	public Device tapItem(String idName, int position) {
		View v = view(idName);
		AdapterView<?> list = adapterView(v);
		if (list == null) {
			View child = ((ViewGroup) v).getChildAt(position);
			View target = listening(child);
			(target != null ? target : child).performClick();
			return settle();
		}
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			// the user scrolls the row into view first
			list.setSelection(position);
			settle();
		}
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (!list.performItemClick(row, position, list.getItemIdAtPosition(position))) {
			// no item listener: the row, or the part of it that listens, takes the tap
			View target = listening(row);
			(target != null ? target : row).performClick();
		}
		return settle();
	}

	/** The package installer installs an app (with a launcher activity), as the app asked it to. */
	public Device install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
		pendingOther = null;
		return this;
	}

	/** Lets the app run (up to about a minute) until the view with that R.id name shows a text ending so. */
	public Device waitFor(String idName, String ending) {
		for (int i = 0; i < 200; i++) {
			if (((TextView) view(idName)).getText().toString().endsWith(ending)) {
				return this;
			}
			settle();
		}
		throw new IllegalStateException(idName + " never showed " + ending + " on " + describe());
	}

	/** The user takes a screenshot: the screen goes to the phone's Pictures/Screenshots folder and its pictures. */
	public Device screenshot() throws IOException {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
		File file = new File(dir, "Screenshot_" + System.currentTimeMillis() + ".png");
		png(file);
		PictureStore.scan(file);
		return this;
	}

	/** The phone holds a photo (the picture file, as if its camera took it): in DCIM/Camera and its pictures. */
	public Device photo(File picture) throws IOException {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		File file = new File(dir, picture.getName());
		java.nio.file.Files.copy(picture.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		PictureStore.scan(file);
		return this;
	}

	/** The user goes to another app (a game just opened, the installer) and comes back to this one. */
	public Device switchBack() {
		stack.get(stack.size() - 1).controller.pause().stop().restart().resume();
		return settle();
	}

	private static View listening(View v) {
		if (v.hasOnClickListeners()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = listening(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The list itself, or the first list inside a wrapper (a pull-to-refresh view). */
	private static AdapterView<?> adapterView(View v) {
		if (v instanceof AdapterView) {
			return (AdapterView<?>) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> found = adapterView(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Presses and holds the view with that R.id name (a long press). */
	public Device hold(String idName) {
		View v = view(idName);
		if (!v.isLongClickable()) {
			throw new IllegalStateException(idName + " does nothing when held");
		}
		v.performLongClick();
		return settle();
	}

	/** Drags the pull-to-refresh list in (or at) the view with that R.id name down and lets go. */
	public Device pull(String idName) {
		View list = kindIn(view(idName), "PullToRefresh");
		touchMode();
		float x = list.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int i = 1; i <= 12; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 10 + i * 50, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 13 * 16, MotionEvent.ACTION_UP, x, 610, 0));
		return settle();
	}

	/** Scrolls the list in (or at) the view with that R.id name to a row at the top (-1: to its end) and lets it rest. */
	public Device scroll(String idName, int position) {
		AbsListView list = (AbsListView) kindIn(view(idName), "AbsListView");
		touchMode();
		list.setSelection(position < 0 ? list.getCount() - 1 : position); // in touch mode: that row at the top
		settle();
		try {
			java.lang.reflect.Method report = AbsListView.class.getDeclaredMethod("reportScrollStateChange", int.class);
			report.setAccessible(true);
			report.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			report.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return settle();
	}

	/** A finger on the screen puts its windows in touch mode (lists then keep no selection). */
	private void touchMode() {
		try {
			java.lang.reflect.Method local = Class.forName("android.view.ViewRootImpl").getDeclaredMethod("ensureTouchModeLocally", boolean.class);
			local.setAccessible(true);
			for (View root : roots()) {
				if (root.getViewRootImpl() != null) {
					local.invoke(root.getViewRootImpl(), true);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The first shown view in v (v included) whose class or a superclass has that simple name part. */
	private static View kindIn(View v, String kind) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		for (Class<?> c = v.getClass(); c != null; c = c.getSuperclass()) {
			if (c.getSimpleName().contains(kind)) {
				return v;
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = kindIn(((ViewGroup) v).getChildAt(i), kind);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The phone turns: the top activity is destroyed and built again from its saved state, then the app runs. */
	public Device rotate() {
		stack.get(stack.size() - 1).controller.recreate();
		return settle();
	}

	public Device back() {
		top().onBackPressed();
		return settle();
	}

	/** Back pressed again and again at once: each screen goes before the work it started answers. */
	public Device backQuickly(int times) {
		for (int i = 0; i < times; i++) {
			top().onBackPressed();
			removeFinished();
		}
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
		canvas.drawColor(Color.WHITE);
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
