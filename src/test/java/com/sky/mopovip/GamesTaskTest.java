package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.TextView;

import com.ff.download.FileDB;
import com.ff.download.FileOpenHelper;
import com.ff.download.MyDownloadManager;
import com.sky.mopovip.newgame.GameActivity;
import com.sky.mopovip.newgame.LimitedTaskActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Game tasks for gold: the limited tasks, a game's tasks, join, download complete, the screenshot. */
public class GamesTaskTest extends JobTest {

	@Before
	public void freshDownloads() throws Exception {
		MyDownloadManager.instance = null;
		for (Class<?> c : new Class<?>[] { FileDB.class, FileOpenHelper.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	@Test
	public void joinDownloadThenUploadAScreenshotForGold() throws Exception {
		signIn("13800000001", "abc123");
		device.tap("maintab_tab2").tap("bar_limit");
		assertScreen(LimitedTaskActivity.class);
		assertTrue(device.texts().containsAll(Arrays.asList("泡泡龙传说", "限量100份", "+50")));
		tapRow("list", 0);
		assertScreen(GameActivity.class);
		assertTrue(device.texts().containsAll(Arrays.asList("限量100份，剩余100份", "下载并安装游戏", "+20", "打开游戏截图上传", "+30")));

		device.tap("join_btn").tap("btn_confirm");
		assertEquals("参与成功，继续安装游戏才能做任务哦！", device.toast());
		for (int i = 0; i < 100 && !"安装".equals(((TextView) device.view("download_btn")).getText().toString()); i++) {
			device.settle();
		}
		installGame();
		device.back();
		tapRow("list", 0);
		device.switchBack();
		assertTrue(device.texts().contains("限量100份，剩余99份"));
		JSONObject user = server.store.find("users", "userId", "1");
		assertEquals("120", user.getString("score"));

		device.tap("upload_pic");
		assertTrue(device.texts().contains("上传截图前请先打开游戏完成任务，是否继续？"));
		device.tap("btn_confirm");
		takeScreenshot();
		device.switchBack();
		assertEquals("截屏上传成功！", device.toast());
		assertEquals("150", user.getString("score"));
		JSONObject join = server.store.find("gameTaskJoins", "userId", "1");
		assertTrue(server.store.pictures.containsKey(join.getString("picture")));
	}

	/** Taps a row that answers taps itself (rather than through its list). */
	private void tapRow(String list, int row) {
		((android.view.ViewGroup) device.view(list)).getChildAt(row).performClick();
		device.settle();
	}

	private void installGame() {
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.paopaolong";
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
		ComponentName main = new ComponentName(game.packageName, game.packageName + ".MainActivity");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	private void takeScreenshot() throws Exception {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
		dir.mkdirs();
		Bitmap shot = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(new File(dir, "Screenshot_game.png"));
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
