/*
 * Covers a member's own guild screen, reached through openMyUnion, for the seeded 龙腾公会 users. The
 * vice (user 9502) signs in for the day, edits and reads the notice, and quits. The member (9503)
 * opens a guild game and takes gifts, and the president manages a member. Each step checks the
 * screen first and then the server store rows and, where it applies, the cached UserInfo.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;

/** My union: the day's sign-in, the notice, quitting, its games, its members and its gifts. */
public class UnionMineTest extends UnionJobTest {

	@Test
	public void signInEditTheNoticeReadItAndQuit() throws Exception {
		openMyUnion("13850000002");
		assertSees("我的公会", "龙腾公会", "10001", "签到");
		device.tap("sign_btn");
		assertSees("公会签到");
		device.tap("negative_btn");
		// The sign-in is recorded with the dialog itself; once the dialog is closed, the day's
		// count reads 1.
		assertSees("今日签到：1");
		assertTrue(signedToday("9502"));

		device.tap("maintab_activity_head_right_btn").tap("edit_union_notice_btn");
		device.type("remark_et", "周六晚八点一起打副本").tap("positive_btn");
		assertEquals("周六晚八点一起打副本", ((TextView) device.view("introduction_tv")).getText().toString());
		// Society 8201 is 龙腾公会, and the notice is stored in its slogan field.
		assertEquals("周六晚八点一起打副本", row("societies", "id", "8201").getString("slogan"));
		device.tap("introduction_tv");
		assertScreen(UnionNoticeDetailActivity.class);
		assertSees("公会公告", "周六晚八点一起打副本");
		device.back();

		device.tap("maintab_activity_head_right_btn").tap("quit_union_tv").tap("positive_btn");
		assertScreen(UnionActivity.class);
		// Quitting hides the my-guild head button and clears the society id in both the server
		// user row and the cached UserInfo.
		assertEquals(View.GONE, device.top().findViewById(R.id.maintab_activity_head_mysociety_btn).getVisibility());
		assertFalse(row("users", "userId", "9502").has("societyId"));
		assertNull(UserInfo.getUserInfo().getSocietyId());
	}

	/**
	 * Matches a societySigns row for the user whose day equals LocalDate.now() in ISO form
	 * (yyyy-MM-dd), so the check follows the test machine's clock and zone.
	 */
	private boolean signedToday(String userId) {
		for (JSONObject s : server.store.table("societySigns")) {
			if (s.optString("userId").equals(userId) && s.optString("day").equals(LocalDate.now().toString())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aGuildGameHasItsDetailAndCommentTabs() {
		openMyUnion("13850000003");
		device.tap("list_bmp1");
		assertScreen(UnionGameDetailsActivity.class);
		assertSees("王者冒险", "游戏详情", "玩家评论(3)", "热血冒险，公会组队打副本。");
		// Swiping the pager to page 1 must also check the second tab's radio button.
		device.swipe("tab_activity_viewpager", 1);
		assertTrue(((RadioButton) device.view("tab_activity_radiogbutton2")).isChecked());
		assertSees("最新评论", "最热评论");
	}

	@Test
	public void managersSetARemarkAJobAndRemoveAMember() throws Exception {
		openMyUnion("13850000001");
		device.tap("maintab_activity_head_right_btn").tap("member_list_btn");
		assertScreen(UnionMembersActivity.class);
		assertSees("龙腾会长", "(会长)", "小雨", "(副会长)", "大熊", "(成员)");

		tapIn("大熊", "manage_btn");
		device.tap("edit_remark_btn").type("remark_et", "熊队长").tap("positive_btn");
		assertSees("熊队长");
		assertEquals("熊队长", row("societyMembers", "id", "8303").getString("remark"));

		// The row is now found by its new remark, because the remark replaced the shown name.
		tapIn("熊队长", "manage_btn");
		device.tap("edit_job_btn");
		((Spinner) device.view("job_spinner")).setSelection(1);
		// Spinner position 1 is stored as jobId 3 and shown as 长老.
		device.tap("positive_btn");
		assertSees("长老");
		assertEquals("3", row("societyMembers", "id", "8303").getString("jobId"));

		tapIn("熊队长", "manage_btn");
		device.tap("kickout_union_btn").tap("positive_btn");
		assertFalse(device.texts().contains("熊队长"));
		assertNull(row("societyMembers", "id", "8303"));
		// Removing the member deletes their societyMembers row and clears the user's societyId.
		assertFalse(row("users", "userId", "9503").has("societyId"));
	}

	@Test
	public void grabAGuildGiftThenSeeItTakenInTheGameGifts() throws Exception {
		openMyUnion("13850000003");
		device.tap("gift_btn");
		assertScreen(UnionGiftActivity.class);
		// The 王者冒险 gift is untaken (100%) and offers grabbing; the 梦幻西游记 gift is empty (0%) and
		// offers only 淘号.
		assertSees("王者冒险公会礼包", "剩余:100.0%", "抢号", "梦幻西游记公会礼包", "剩余:0.0%", "淘号");
		tapIn("王者冒险公会礼包", "manage_btn");
		assertSees("抢号成功", "WZMX-A1");
		// takers maps a user id to the code that user got, so key 9503 holds WZMX-A1.
		assertEquals("WZMX-A1", row("societyGifts", "id", "8501").getJSONObject("takers").getString("9503"));
		device.tap("negative_btn");
		tapIn("梦幻西游记公会礼包", "manage_btn");
		assertSees("淘号成功", "MHXY-B1");
		device.tap("negative_btn").back();

		device.tap("list_bmp1").tap("more_gifts_btn");
		assertScreen(UnionGiftsGamesListActivity.class);
		// After the grab, the same gift shows 67% left and 已抢 for this user.
		assertSees("王者冒险", "王者冒险公会礼包", "剩余:67.0%", "已抢");
		// the guild's gifts of the game: none out today, one in all
		assertEquals("0", ((TextView) device.view("today_gift_count_tv1")).getText().toString());
		assertEquals("1", ((TextView) device.view("gift_count_tv1")).getText().toString());
	}
}
