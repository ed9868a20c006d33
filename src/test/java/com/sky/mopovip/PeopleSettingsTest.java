/*
 * Walks the settings as user 1, with password and phone screens, cache clearing, the sound switch,
 * help topics, feedback, the update check, about and sign-out. It also binds a phone for a QQ user
 * and opens the medal, growth and VIP pages. Each check reads the screen, the store's tables, the
 * app's UserInfo or the web page that a screen loaded.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ff.downpic.AsyncListIconLoader;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovip.selfservice.ArticalDetailsActivity;
import com.sky.mopovip.userinfo.MedalsSystemActivity;
import com.sky.mopovip.userinfo.UpgradeSystemActivity;
import com.sky.mopovip.userinfo.VIPPrivilegeSystemActivity;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Settings, with the help topics and feedback; the medal, growth and VIP pages. */
public class PeopleSettingsTest extends PeopleTest {

	@Test
	public void settingsPasswordCacheSoundHelpUpdateAboutAndSignOut() throws Exception {
		signIn("13800000001", "abc123").tap("maintab_tab5").tap("head_right");
		assertScreen(PersonalSettingActivity.class);
		device.tap("alter_password");
		assertScreen(AlterPasswordActivity.class);
		device.back().tap("change_bind_phone");
		assertScreen(ChangeBindPhoneActivity.class);
		device.back();

		// Puts an empty file into the icon cache folder so that clearing the cache has something
		// to delete.
		File cached = new File(AsyncListIconLoader.SCARD_IMAGE_PATH, "icon.png");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		device.tap("clear_bitmap_cache");
		assertFalse(cached.exists());

		boolean sound = UserInfo.getSoundSwitch();
		device.tap("soundSwitch");
		// One tap flips the stored sound switch, whatever it was before.
		assertEquals(!sound, UserInfo.getSoundSwitch());

		device.tap("help_center");
		assertScreen(HelpActivity.class);
		assertTrue(device.texts().containsAll(Arrays.asList("常见问题", "意见反馈")));
		// Opens the second help topic in the list.
		device.tap("help_self_service").tapItem("list", 1);
		assertScreen(ArticalDetailsActivity.class);
		assertTrue(device.texts().containsAll(Arrays.asList("金币有什么用", "钻石如何兑换")));
		device.back().back().tap("help_feedback").tap("feedback_type_error").type("contents", "签到页面打不开")
				.type("contact_info", "qq 12345").tap("submit_btn");
		assertEquals("您的建议已经提交,感谢您对我们的支持", device.toast());
		JSONObject feedback = server.store.table("feedbacks").get(0);
		// The feedback record holds user 1, type "2" for the error kind, the content and the
		// contact, in this order.
		assertEquals(Arrays.asList("1", "2", "签到页面打不开", "qq 12345"), Arrays.asList(feedback.getString("userId"),
				feedback.getString("type"), feedback.getString("content"), feedback.getString("contact")));
		device.back().back().tap("check_update");
		assertTrue(device.texts().containsAll(Arrays.asList("是否下载更新？", "新增好友排行榜")));
		// android:button2 is the negative button, which declines the update and leaves settings
		// open.
		device.tap("android:button2").tap("about_us");
		assertScreen(AboutUsActivity.class);
		assertTrue(webPage().contains("游戏玩家的社区"));

		device.back().tap("change_account");
		assertScreen(LoginActivity.class);
		// Signing out clears the app's current user.
		assertNull(UserInfo.getUserInfo());
	}

	@Test
	public void aQqUserBindsAPhoneFromSettings() throws Exception {
		// The QQ sign-in reads this property during the tap; finally clears it even when the
		// launch fails, so later tests do not inherit it.
		System.setProperty("stub.qq.openid", "QQSEEDOPENID0003");
		try {
			launchGuided();
			device.tap("qq_login_btn");
		} finally {
			System.clearProperty("stub.qq.openid");
		}
		device.tap("maintab_tab5").tap("head_right");
		// A QQ user without a phone is offered to bind one rather than change it.
		assertEquals("绑定手机", text("change_bind_phone_tv"));
		device.tap("change_bind_phone");
		assertScreen(BindPhoneActivity.class);
		device.type("new_phone_number_edit", "13700000003").tap("getverificationcode_btn");
		// The store hands out the code it sent to that number for user 3.
		device.type("verification_number_edit", server.store.smsCode("13700000003", "3"))
				.type("password_edit", "bind333").tap("submit_btn");
		assertScreen(PersonalSettingActivity.class);
		assertEquals("换绑手机", text("change_bind_phone_tv"));
		// After binding, the label switches to changing the phone, and user 3's record holds the
		// new mobile.
		assertEquals("13700000003", user("3").getString("mobile"));
		device.tap("alter_password");
		assertScreen(AlterPasswordActivity.class);
	}

	@Test
	public void medalGrowthAndVipPages() throws Exception {
		signIn("13800000001", "abc123").tap("maintab_tab5").tap("my_medals_parent");
		assertScreen(MedalsSystemActivity.class);
		assertTrue(webPage().contains("sign: 连续签到30天"));
		device.back();
		// the growth page opens from the earning area's achievement tasks; the VIP page from nothing
		device.start(new Intent(RuntimeEnvironment.getApplication(), UpgradeSystemActivity.class));
		// Each page is checked through the text served at the URL its web view loaded.
		assertTrue(webPage().contains("Lv3: 200经验"));
		device.back().start(new Intent(RuntimeEnvironment.getApplication(), VIPPrivilegeSystemActivity.class));
		assertTrue(webPage().contains("VIP1特权"));
		assertTrue(webPage().contains("每日签到金币加倍"));
	}
}
