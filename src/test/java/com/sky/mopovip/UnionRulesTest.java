/*
 * Checks the server rules behind the union screens, each from a fresh sign-in. A second sign-in on
 * the same day is refused, a member who quits cannot join another guild at once, a vice can manage
 * and grant only lower jobs, and a non-member cannot grab a guild gift. Each refusal is checked
 * both by its toast and by the unchanged store row.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.Spinner;

import java.util.Arrays;

import org.junit.Test;

/** The rules the union jobs rest on: one sign-in a day, the wait after quitting, ranks, members only. */
public class UnionRulesTest extends UnionJobTest {

	@Test
	public void oneSignInADayAndSignInsRaiseTheRanking() {
		openMyUnion("13850000003");
		device.tap("sign_btn").tap("negative_btn");
		device.tap("sign_btn");
		assertEquals("你已经签到过了", device.toast());
		device.back();
		assertScreen(UnionActivity.class);
		// The ranking tab is opened only after backing out to the union home, so it reflects the
		// sign-in made here.
		device.tap("tab_activity_radiogbutton2");
		// 龙腾公会 now has 3 sign-ins as 满员公会 has, and more members
		assertEquals(Arrays.asList("龙腾公会", "满员公会", "星辰公会"), shown(GUILDS));
	}

	@Test
	public void whoQuitsWaits72HoursToJoinAgain() {
		openMyUnion("13850000003");
		device.tap("maintab_activity_head_right_btn").tap("quit_union_tv").tap("positive_btn");
		device.tap("tab_activity_radiogbutton2");
		// The other guild is reached straight after quitting, well inside the 72-hour wait.
		tapIn("星辰公会", "itembody");
		device.tap("join_union_btn");
		assertEquals("再次加入公会有时间限制", device.toast());
		assertScreen(UnionDetailActivity.class);
		assertNull(row("societyMembers", "userId", "9503"));
	}

	@Test
	public void onlyAHigherJobManagesAndGivesOnlyLowerJobs() throws Exception {
		openMyUnion("13850000002");
		device.tap("maintab_activity_head_right_btn").tap("member_list_btn");
		// the vice manages the member, not the president nor herself
		assertEquals(1, count("manage_btn"));
		tapIn("大熊", "manage_btn");
		device.tap("edit_job_btn");
		((Spinner) device.view("job_spinner")).setSelection(0);
		// Position 0 is not below the vice's job, so the server refuses it and jobId stays 5.
		device.tap("positive_btn");
		assertEquals("没有该职务", device.toast());
		assertEquals("5", row("societyMembers", "id", "8303").getString("jobId"));
	}

	@Test
	public void onlyMembersGrabGuildGifts() throws Exception {
		openUnionHome("13800000001");
		device.tap("tab_activity_radiogbutton2");
		tapIn("龙腾公会", "itembody");
		device.tap("gift_btn");
		assertScreen(UnionGiftActivity.class);
		tapIn("王者冒险公会礼包", "manage_btn");
		assertEquals("你没加入公会", device.toast());
		// takers stays an empty object.
		assertEquals(0, row("societyGifts", "id", "8501").getJSONObject("takers").length());
	}
}
