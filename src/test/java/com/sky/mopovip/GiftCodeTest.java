/*
 * Tests grabbing and taking gift codes through the gift zone lists, checked against the server
 * store. Helpers tap and read views inside a list row by id name and collect the codes stored in
 * myGiftCodes for a user, gift and code type. Another helper posts a grab for another user
 * straight to the applyGift endpoint, so the server changes while the list is on screen. The tests
 * cover a grab, a take once no codes are left, copying a code, the code box tabs, a repeat grab
 * returning the same code, and a gold price refused until the score covers it.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Gift codes: grab, take a used one, copy, my codes, and the rules a grab follows. */
public class GiftCodeTest extends GiftJobTest {

	/** Taps a view of one row of the list with that id. */
	private void tapInRow(String listId, int row, String idName) {
		// The row's view id is looked up by name in the top screen's resources.
		ListView lv = (ListView) device.view(listId);
		int id = device.top().getResources().getIdentifier(idName, "id", device.top().getPackageName());
		// getChildAt counts only attached rows, so the adapter row is turned into a child index by
		// subtracting the first visible position. For example, row 3 with first visible 1 is child
		// 2.
		lv.getChildAt(row - lv.getFirstVisiblePosition()).findViewById(id).performClick();
		// settle lets the click's work finish before the caller asserts.
		device.settle();
	}

	private String buttonOfRow(int row) {
		ListView lv = (ListView) device.view("lv");
		// Unlike tapInRow, this uses the row number directly as the child index, so it matches
		// only while the list shows its first row at the top.
		return ((TextView) lv.getChildAt(row).findViewById(com.sky.mopovipandroid.R.id.manage_btn)).getText().toString();
	}

	/** The codes the stand-in gave that user for that gift ("1" grabbed, "0" taken). */
	private List<String> codes(String userId, String giftId, String codeType) {
		List<String> codes = new ArrayList<String>();
		// A row counts only when userId, giftId and codeType all match as strings. Codes keep the
		// table's order.
		for (JSONObject row : server.store.table("myGiftCodes")) {
			if (row.optString("userId").equals(userId) && row.optString("giftId").equals(giftId)
					&& row.optString("codeType").equals(codeType)) {
				codes.add(row.optString("code"));
			}
		}
		return codes;
	}

	/** Another phone, signed in as that user, grabs a code of the gift. */
	private void anotherPhoneGrabs(String userId, String giftId) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.server.example/api/gameGift/applyGift").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		// The form body uses codeType 1, the grab type that codes() also uses.
		out.write(("userId=" + userId + "&codeType=1&gameGiftId=" + giftId).getBytes(StandardCharsets.UTF_8));
		out.close();
		// Any status but 200 fails the test, and the response stream is closed unread.
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	@Test
	public void grabACodeThenTakeAUsedOneOnceNoneAreLeft() throws Exception {
		openGiftZone("13800000001");
		device.tap("new_gifts_more_btn");
		assertEquals("抢号", buttonOfRow(0));
		tapInRow("lv", 0, "manage_btn");
		// A grab shows the code and a message and records one type-1 code for user 1. It also
		// empties G01's codes array, so G01 held exactly one code.
		assertTrue(device.describe(), device.texts().containsAll(Arrays.asList("抢号成功", "SYKF-0001", "该礼包已领取,可在存号箱查看!")));
		assertEquals(Arrays.asList("SYKF-0001"), codes("1", "G01", "1"));
		assertEquals(0, server.store.find("gifts", "id", "G01").getJSONArray("codes").length());
		device.tap("negative_btn");
		assertEquals("已抢", buttonOfRow(0));

		// the last code of the next gift goes to another phone while this list shows it
		anotherPhoneGrabs("2", "G02");
		assertEquals("抢号", buttonOfRow(1));
		tapInRow("lv", 1, "manage_btn");
		assertToast("礼包已被抢光，去淘号试试吧");
		assertEquals("淘号", buttonOfRow(1));
		tapInRow("lv", 1, "manage_btn");
		// Taking gives a used code, stored with type 0, and no type-1 code for G02.
		assertTrue(device.describe(), device.texts().containsAll(Arrays.asList("淘号成功", "MCXS-0001", "礼包可能已被使用，请多尝试。")));
		assertEquals(Arrays.asList("MCXS-0001"), codes("1", "G02", "0"));
		assertEquals(Arrays.asList(), codes("1", "G02", "1"));
	}

	@Test
	public void copyAGrabbedCodeToTheClipboard() {
		openGiftZone("13800000001");
		tapIn("hot_game_lv", "item_body1");
		assertScreen(GiftsGameListActivity.class);
		tapInRow("lv", 0, "manage_btn");
		assertTrue(device.describe(), device.texts().containsAll(Arrays.asList("抢号成功", "SYKF-0001")));
		device.tap("copy_btn");
		assertToast("已复制");
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("SYKF-0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void myCodesClaimedAndTaken() {
		signIn("13800000001", "abc123");
		device.tap("maintab_tab5").tap("num_box_layout");
		assertScreen(GiftCodeBoxActivity.class);
		List<String> claimed = device.texts();
		// The first tab lists claimed codes. radiogbutton2 switches to taken codes, which must not
		// include the claimed one.
		assertTrue(claimed.toString(), claimed.containsAll(Arrays.asList("已领取", "王者赛车坐骑礼包", "WZZQ-0000")));
		device.tap("tab_activity_radiogbutton2");
		List<String> taken = device.texts();
		assertTrue(taken.toString(), taken.containsAll(Arrays.asList("已淘号", "水果连连看新手礼包", "SGLX-0000")));
		assertTrue(taken.toString(), !taken.contains("WZZQ-0000"));
	}

	@Test
	public void aGrabbedGiftGivesBackItsCodeAndNoOther() {
		openGiftZone("13800000001");
		device.tap("new_gifts_more_btn");
		tapInRow("lv", 0, "manage_btn");
		device.tap("negative_btn");
		// Tapping grab again on a grabbed gift shows the same code and adds no row.
		tapInRow("lv", 0, "manage_btn");
		assertTrue(device.describe(), device.texts().containsAll(Arrays.asList("已抢", "SYKF-0001")));
		assertEquals(Arrays.asList("SYKF-0001"), codes("1", "G01", "1"));
	}

	@Test
	public void aGiftWithAGoldPriceAsksFirstAndRefusesWhenGoldIsShort() throws Exception {
		openGiftZone("13800000002");
		tapIn("exclusive_gifts_lv", "item_body1");
		tapInRow("lv", 0, "manage_btn");
		// User 2 has score 20 and the gift costs 30. After confirming, the refusal leaves the
		// score at 20 and both X01 codes in place.
		assertTrue(device.describe(), device.texts().contains("领取需消耗30金币，确定领取吗？"));
		device.tap("positive_btn");
		assertToast("金币不足");
		JSONObject user = server.store.find("users", "userId", "2");
		assertEquals("20", user.getString("score"));
		assertEquals(2, server.store.find("gifts", "id", "X01").getJSONArray("codes").length());

		// The score is raised to 50 in the store, so the grab goes through and 50 - 30 leaves 20.
		user.put("score", "50");
		tapInRow("lv", 0, "manage_btn");
		device.tap("positive_btn");
		assertTrue(device.describe(), device.texts().containsAll(Arrays.asList("抢号成功", "SYDJ-0001")));
		assertEquals("20", user.getString("score"));
	}
}
