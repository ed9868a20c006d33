/*
 * Drives the task screen, started directly by openTasks, through its three pager pages. The tests
 * cover the daily sign-in, the task links to other screens, the invite strategy's ranking and
 * share sheet, and the system message list. Data is seeded or changed in the server's store before
 * sign-in wherever a screen reads it on load. The retry test instead removes user 1 only while the
 * achievement page loads, so that load fails, and restores the row before tapping retry.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.sky.mopovip.task.SystemMessageActivity;
import com.sky.mopovipandroid.R;

import com.sky.mopovip.task.ShareStrategyActivity;
import com.sky.mopovip.task.TaskActivity;
import com.sky.mopovip.userinfo.UpgradeSystemActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The tasks: daily, new-hand and achievement ones with their links; the invite strategy; system messages. */
public class EarnTasksTest extends EarnTest {

	private void openTasks() {
		device.start(new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class));
		assertScreen(TaskActivity.class);
	}

	@Test
	public void dailyNewHandAndAchievementTasksWithTheirLinks() throws Exception {
		signIn("13800000001", "abc123");
		openTasks();
		tapIn(row("每日签到"), "manage_tv");
		// The sign-in task takes user 1 from 100 to 110 gold, the same as the sign-in screen does.
		assertEquals(110, gold("1"));
		assertTrue(texts().contains("已签到"));
		tapIn(row("添加一个好友"), "itembody");
		tapIn(row("添加一个好友"), "go_to_complete");
		assertScreen(SearchFriendsActivity.class);
		device.back();

		device.swipe("tab_activity_viewpager", 1);
		assertTrue(texts().contains("邀请好友数达到2"));
		tapIn(row("成长攻略"), "right_tv");
		assertScreen(UpgradeSystemActivity.class);
		device.back();

		device.swipe("tab_activity_viewpager", 2);
		tapIn(row("完善个人资料"), "itembody");
		tapIn(row("完善个人资料"), "go_to_complete");
		assertScreen(EditPersonalInfosActivity.class);
	}

	@Test
	public void aFailedAchievementLoadOffersARetry() throws Exception {
		signIn("13800000001", "abc123");
		openTasks();
		JSONObject me = user("1");
		// The same object is removed and re-added, so user 1's row is unchanged; only the page
		// load in between finds no user.
		server.store.table("users").remove(me);
		device.swipe("tab_activity_viewpager", 1);
		server.store.table("users").add(me);
		device.tap("fail_btn");
		assertTrue(texts().contains("邀请好友数达到2"));
	}

	@Test
	public void noNewHandPageOnceEveryNewHandTaskIsDone() throws Exception {
		// Together with the done rows for tasks 3 and 5, these fields leave no new-hand task open,
		// so the pager has no new-hand page.
		user("1").put("headPic", "pic1.jpg").put("societyId", "9");
		server.store.table("newHandDone").add(new JSONObject().put("userId", "1").put("taskId", "3"));
		server.store.table("newHandDone").add(new JSONObject().put("userId", "1").put("taskId", "5"));
		signIn("13800000001", "abc123");
		openTasks();
		assertTrue(texts().contains("成就任务"));
		assertFalse(texts().contains("新手任务"));
	}

	@Test
	public void theInviteStrategyRanksTheInvitersAndSharesTheApp() throws Exception {
		signIn("13800000001", "abc123");
		openTasks();
		device.swipe("tab_activity_viewpager", 1);
		tapIn(row("邀请攻略"), "right_tv");
		assertScreen(ShareStrategyActivity.class);
		// Each row is read through its own view, rank_value_tv in one and rank_tv in the other,
		// and both must show 2.
		assertEquals("2", ((TextView) row("泡泡玩家").findViewById(R.id.rank_value_tv)).getText().toString());
		assertEquals("2", ((TextView) row("小冒").findViewById(R.id.rank_tv)).getText().toString());

		device.tap("share_maogepao_btn");
		assertTrue(texts().contains("微信好友"));
		device.tap("copy_btn");
		assertEquals("已复制", device.toast());
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clipboard.getText().toString().startsWith("http://www.share-site.example/share/"));
	}

	@Test
	public void readAndClearTheSystemMessages() throws Exception {
		// The test keeps a reference to this stored object, so the later isRead check sees what
		// the server wrote when the message was opened.
		JSONObject message = new JSONObject().put("id", "91").put("receiver", "1").put("isRead", "0")
				.put("msg", "您邀请的好友小龙已开通VIP").put("status", "1").put("createTime", 1464831000000L);
		server.store.table("sysmsgs").add(message);
		signIn("13800000001", "abc123");
		device.tap("maintab_tab5").tap("message_layout");
		assertTrue(texts().contains("您邀请的好友小龙已开通VIP"));
		device.tap("itembody");
		assertScreen(SystemMessageActivity.class);
		assertTrue(page(shown(WebView.class)).contains("您邀请的好友小龙已开通VIP"));
		assertEquals("1", message.getString("isRead"));

		// The header's right text clears the messages, after which the page shows the empty-list
		// text.
		device.tap("maintab_activity_head_right_textview");
		assertEquals("清除成功", device.toast());
		assertTrue(page(shown(WebView.class)).contains("暂无系统消息"));
	}
}
