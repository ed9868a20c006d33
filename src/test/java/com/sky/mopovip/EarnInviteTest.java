/*
 * Covers invites across the three pager pages. The share sheet copies the user's invite link, and
 * the QR page shows that link and draws the code. The records page shows totals and opens details,
 * and the ranking page shows the user's place. The other tests clear every invitedBy field to see
 * zero totals on a details screen started directly, and open a record no friend has done to reach
 * the share page.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.sky.mopovip.earning.RecordDetails;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Inviting friends: the share text, my QR code, the invite records and their details, the ranking. */
public class EarnInviteTest extends EarnTest {

	private static final String MY_LINK = "http://www.share-site.example/share/invite.html?fromUserId=1";

	@Test
	public void shareTheInviteShowMyQrCodeAndSeeRecordsAndRanking() throws Exception {
		signIn("13800000001", "abc123");
		device.tap("maintab_tab2").swipe("viewPage", 2).tap("inviteFriends");
		device.type("customsharetext", "来冒个泡一起赚金币").tap("shareBtn");
		assertTrue(texts().contains("微信朋友圈"));
		device.tap("copy_btn");
		assertEquals("已复制", device.toast());
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text must equal MY_LINK exactly, including user 1's id as fromUserId.
		assertEquals(MY_LINK, clipboard.getText().toString());

		device.tap("myqr");
		assertTrue(texts().contains(MY_LINK));
		// The pause gives the QR image time to be drawn before its drawable is checked.
		waitFor(1000);
		assertNotNull(shown(ImageView.class).getDrawable());
		((View) shown(ImageView.class).getParent()).performClick();

		device.swipe("viewPage", 1);
		assertTrue(texts().contains("已邀请好友：2人"));
		assertTrue(texts().contains("邀请获得钻石：14"));
		AdapterView<?> records = (AdapterView<?>) row("开通会员").getParent();
		tapRow(records, 0);
		assertScreen(RecordDetails.class);
		assertTrue(texts().contains("小龙"));
		assertTrue(texts().contains("阿紫"));
		assertTrue(texts().contains("共邀请好友：2人"));
		device.back();

		device.swipe("viewPage", 2);
		assertTrue(texts().contains("我的排名：1"));
		assertEquals("1", ((android.widget.TextView) row("小冒").findViewById(com.sky.mopovipandroid.R.id.invited_total))
				.getText().toString());
	}

	@Test
	public void detailsOfNoInvitedFriendShowZeroTotals() throws Exception {
		for (JSONObject friend : server.store.table("users")) {
			// Removing invitedBy from every user leaves user 1 with no invited friends, so the
			// details screen must show zeros.
			friend.remove("invitedBy");
		}
		signIn("13800000001", "abc123");
		device.start(new Intent(RuntimeEnvironment.getApplication(), RecordDetails.class).putExtra("action_type", 102));
		assertTrue(texts().contains("共邀请好友：0人"));
		assertTrue(texts().contains("未完成任务：0人"));
	}

	@Test
	public void aRecordNoFriendHasDoneAsksToInviteMore() throws Exception {
		signIn("13800000001", "abc123");
		device.tap("maintab_tab5").tap("invite_record_layout");
		assertTrue(texts().contains("参与竞猜"));
		tapRow(row("参与竞猜"));
		assertTrue(texts().contains("还没有好友完成该任务，快去邀请好友吧"));
		device.tap("btn_myawards");
		assertTrue(texts().contains("立即分享"));
		// The button returns to the invite pager on its first page, the share page.
		assertEquals(0, ((android.support.v4.view.ViewPager) device.view("viewPage")).getCurrentItem());
	}
}
