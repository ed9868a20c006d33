package com.sky.mopovip;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.TextView;

import com.ff.download.FileDB;
import com.ff.download.FileOpenHelper;
import com.ff.download.MyDownloadManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

/** A phone with an SD card with room for downloads, and a package installer (the test plays it). */
public abstract class GamesPhoneTest extends JobTest {

	/** A new process has no download manager yet (its singletons go with the process). */
	@Before
	public void sdCardAndFreshDownloads() throws Exception {
		MyDownloadManager.instance = null;
		for (Class<?> c : new Class<?>[] { FileDB.class, FileOpenHelper.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/** Lets the app run until the download button shows a text ending with the given one. */
	protected String waitForButton(String ending) {
		for (int i = 0; i < 200; i++) {
			String text = ((TextView) device.view("download_btn")).getText().toString();
			if (text.endsWith(ending)) {
				return text;
			}
			device.settle();
		}
		throw new AssertionError("the download button never showed " + ending);
	}

	/** The package installer installs a game, with a launcher activity. */
	protected void install(String packageName) {
		PackageInfo game = new PackageInfo();
		game.packageName = packageName;
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = packageName;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(game);
		ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
	}
}
