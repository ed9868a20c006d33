/*
 * Runs a game APK download from the detail screen against the HTTP server. It checks the download
 * button's states, the partly written file after a pause, the full file after resuming, and the
 * install request handed to the system. The class extends GamesPhoneTest, so each test starts with
 * no download manager. served() fetches the same URL directly so the downloaded bytes can be
 * compared. The second test links the download to the welfare tab: claiming needs the package
 * installed, and after installation the claim is stored once and can be viewed again.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ff.download.MyDownloadManager;
import com.sky.mopovip.ui.NewGameDetailActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** Downloading a game's APK: progress, pause, resume, then the installer. */
public class GamesDownloadTest extends GamesPhoneTest {

	/** The file as the stand-in serves it. */
	private static byte[] served(String url) throws Exception {
		// The loop stops when read reports no bytes, and the whole file is held in memory.
		java.io.InputStream in = new java.net.URL(url).openStream();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void downloadPauseResumeThenInstall() throws Exception {
		signIn("13800000001", "abc123");
		device.tap("gameName");
		assertScreen(NewGameDetailActivity.class);
		assertEquals("下载", ((TextView) device.view("download_btn")).getText().toString());

		device.tap("download_btn");
		// The first tap starts the download and the wait lasts until the button shows a
		// percentage. The second tap pauses it, and the button then shows the resume label.
		device.waitFor("download_btn", "%");
		device.tap("download_btn");
		device.waitFor("download_btn", "继续");
		// The task for gameId "101" gives the path being written. After the pause the file holds
		// some bytes, but fewer than the full file.
		File apk = new File(MyDownloadManager.instance.getDownLoadFileTask("101").getDownLoadPath());
		byte[] served = served("http://www.app-server.example/api/game/downApk?gameId=101");
		assertTrue(apk.length() > 0 && apk.length() < served.length);

		device.tap("download_btn");
		// Resuming runs to completion, which the install label marks. settle lets the install
		// request go out.
		device.waitFor("download_btn", "安装");
		device.settle();
		// The request to another app must be a VIEW of the downloaded file with the APK MIME type.
		Intent install = device.otherAppRequest();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// Byte-for-byte equality with the served file shows that resuming appended the rest with
		// no gap or repeated bytes.
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		device.settle();
		// After the completed download the game's downCount reads 1201.
		assertEquals(1201, server.store.find("games", "gameId", "101").getInt("downCount"));
	}

	@Test
	public void installFromTheWelfareTabThenClaimAndViewTheAccount() throws Exception {
		signIn("13800000001", "abc123");
		device.tap("gameName");
		device.tap("download_btn");
		device.waitFor("download_btn", "安装");
		device.settle();
		// Keeps the installer's path so it can be compared with the one the welfare dialog
		// requests.
		String apk = device.otherAppRequest().getData().getPath();

		device.tap("layout2").tap("manage_btn");
		// Without the package installed, manage_btn opens a dialog. Its positive button sends the
		// same install request again, and the download button still reads install.
		assertTrue(device.texts().contains("需要安装游戏才能领取礼包"));
		device.tap("positive_btn");
		assertEquals(apk, device.otherAppRequest().getData().getPath());
		assertEquals("安装", ((TextView) device.view("download_btn")).getText().toString());

		// Once the package is installed, the claim succeeds and shows account pp1001, its password
		// and 50% remaining.
		device.install("com.example.paopaolong");
		device.tap("manage_btn");
		assertEquals("福利号领取成功！", device.toast());
		assertScreen(DiscountDetailsActivity.class);
		List<String> texts = device.texts();
		assertTrue(texts.toString(), texts.contains("pp1001") && texts.contains("pw1001") && texts.contains("剩余50%"));

		// Back on the game's welfare page, the button now reads view and opens the same account.
		// The claims table still holds one row, so viewing does not claim again.
		device.back().back();
		device.tap("gameName").tap("layout2");
		assertEquals("查看", ((TextView) device.view("manage_btn")).getText().toString());
		device.tap("manage_btn");
		assertScreen(DiscountDetailsActivity.class);
		assertTrue(device.texts().contains("pp1001"));
		assertEquals(1, server.store.table("gameAccountClaims").size());
	}
}
