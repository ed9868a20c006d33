/*
 * Walks a limited game task from the task tab: join it, download and install the game, then upload
 * a screenshot. After each step it checks the user's score in the users table. The class extends
 * GamesPhoneTest, so downloads start fresh. The second test fills the task beforehand by setting
 * limitNum to 1 and adding another user's join. Joining is then refused and no row is added.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.sky.mopovip.newgame.GameActivity;
import com.sky.mopovip.newgame.LimitedTaskActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

/** Game tasks for gold: the limited tasks, a game's tasks, join, download complete, the screenshot. */
public class GamesTaskTest extends GamesPhoneTest {

	@Test
	public void joinDownloadThenUploadAScreenshotForGold() throws Exception {
		signIn("13800000001", "abc123");
		device.tap("maintab_tab2").tap("bar_limit");
		assertScreen(LimitedTaskActivity.class);
		assertTrue(device.texts().containsAll(Arrays.asList("泡泡龙传说", "限量100份", "+50")));
		device.tapItem("list", 0);
		assertScreen(GameActivity.class);
		assertTrue(device.texts().containsAll(Arrays.asList("限量100份，剩余100份", "下载并安装游戏", "+20", "打开游戏截图上传", "+30")));

		// Joining with confirmation starts the download, and waiting for the install label means
		// it has finished.
		device.tap("join_btn").tap("btn_confirm");
		assertEquals("参与成功，继续安装游戏才能做任务哦！", device.toast());
		device.waitFor("download_btn", "安装");
		device.install("com.example.paopaolong");
		// Reopening the task after installing counts this join: the remaining places drop from 100
		// to 99, and the score reads 120.
		device.back();
		device.tapItem("list", 0);
		device.switchBack();
		assertTrue(device.texts().contains("限量100份，剩余99份"));
		JSONObject user = server.store.find("users", "userId", "1");
		assertEquals("120", user.getString("score"));

		// Uploading asks for confirmation first. After the screenshot the score rises by 30 to
		// 150.
		device.tap("upload_pic");
		assertTrue(device.texts().contains("上传截图前请先打开游戏完成任务，是否继续？"));
		device.tap("btn_confirm");
		device.screenshot();
		device.switchBack();
		assertEquals("截屏上传成功！", device.toast());
		assertEquals("150", user.getString("score"));
		JSONObject join = server.store.find("gameTaskJoins", "userId", "1");
		// The join row's picture name must be a key in the store's uploaded pictures.
		assertTrue(server.store.pictures.containsKey(join.getString("picture")));
	}

	@Test
	public void joiningAFullTaskIsRefused() throws Exception {
		server.store.find("gameTasks", "gameId", "101").put("limitNum", 1);
		server.store.table("gameTaskJoins").add(new JSONObject().put("userId", "2").put("gameId", "101").put("flowId", "F1"));
		signIn("13800000001", "abc123");
		device.tap("maintab_tab2").tap("bar_limit");
		device.tapItem("list", 0);
		// With limitNum 1 and one join already stored, zero places remain.
		assertTrue(device.texts().contains("限量1份，剩余0份"));
		device.tap("join_btn").tap("btn_confirm");
		assertEquals("名额已满", device.toast());
		assertEquals(1, server.store.table("gameTaskJoins").size());
	}
}
