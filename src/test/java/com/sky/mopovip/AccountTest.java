/*
 * Drives account screens end to end through the device helper, checking the server store's user
 * records and the locally saved UserInfo after each flow. The tests cover SMS registration with
 * profile completion, a rejected SMS code, password recovery and change, binding and rebinding a
 * phone on a QQ-login account, and linking or unlinking QQ and a sky account. SMS codes are read
 * back from server.store instead of being typed blind.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;

import com.sky.mopovip.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Registering, passwords and bound accounts. */
public class AccountTest extends JobTest {

	/**
	 * Finds one stored user record by a field value; the assertions read fields from the returned
	 * JSON.
	 */
	private JSONObject user(String field, String value) {
		return server.store.find("users", field, value);
	}

	@Test
	public void registerWithSmsCodeThenCompleteTheProfile() throws Exception {
		launchGuided();
		device.tap("loginactivity_btn_register");
		assertScreen(RegistActivity.class);
		device.type("phone_number_edit", "13900000007").tap("getverificationcode_btn");
		// Reads the code the server issued for this number from its store, so the form receives a
		// code the server will accept.
		String code = server.store.smsCode("13900000007", "1");
		device.type("verification_number_edit", code).type("password_edit", "pass1234").tap("regist_btn");
		assertScreen(AfterRegistActivity.class);

		device.tap("userIcon_small").tap("icon").tap("btn_pick_photo");
		// Answers the photo picker with a generated image file, so the avatar step has a picture;
		// headPic on the stored user is checked below.
		device.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		device.tap("submit_btn");
		assertScreen(AfterRegistActivity.class);
		device.type("invite_code_input", "INV1").tap("finishInviteBtn");
		assertEquals("邀请码关联成功", device.toast());
		device.type("nickname_et", "新玩家").tap("submit_btn");

		assertScreen(MainTabActivity.class);
		JSONObject created = user("mobile", "13900000007");
		assertEquals("新玩家", created.getString("nickname"));
		assertEquals("1", created.getString("invitedBy"));
		assertTrue(created.has("headPic"));
		// The new account must also be the signed-in user kept locally.
		assertEquals(created.getString("userId"), UserInfo.getUserId());
	}

	@Test
	public void wrongSmsCodeDoesNotRegister() {
		launchGuided();
		device.tap("loginactivity_btn_register");
		device.type("phone_number_edit", "13900000008").tap("getverificationcode_btn");
		device.type("verification_number_edit", "000000x").type("password_edit", "pass1234").tap("regist_btn");
		assertScreen(RegistActivity.class);
		assertEquals("验证码错误", device.toast());
	}

	@Test
	public void recoverThePasswordBySmsCode() {
		launchGuided();
		device.tap("login_userpwd_forget_btn");
		assertScreen(FindPasswordActivity.class);
		device.type("phone_number_edit", "13800000001").tap("getverificationcode_btn");
		device.type("verification_number_edit", server.store.smsCode("13800000001", "2"))
				.type("new_password_edit", "newpass9").tap("next_step");
		// The flow returns to login after the reset, and signing in with the new password shows
		// the server stored it.
		assertScreen(LoginActivity.class);
		device.type("username", "13800000001").type("userpwd", "newpass9").tap("loginactivity_btn_login");
		assertScreen(MainTabActivity.class);
	}

	@Test
	public void changeThePassword() throws Exception {
		signIn("13800000001", "abc123");
		device.start(new Intent(RuntimeEnvironment.getApplication(), AlterPasswordActivity.class));
		device.type("old_password_edit", "abc123").type("new_password_edit", "fresh777").tap("submit_btn");
		// Both the server record and the locally cached user must carry the new password.
		assertEquals("fresh777", user("userId", "1").getString("password"));
		assertEquals("fresh777", UserInfo.getUserInfo().getPassword());
	}

	@Test
	public void bindAPhoneToAQqAccountThenChangeIt() throws Exception {
		// The openid property is set only around the QQ login and cleared in finally, so it cannot
		// carry over into other tests.
		System.setProperty("stub.qq.openid", "QQBINDOPENID0001");
		try {
			launchGuided();
			device.tap("qq_login_btn").tap("submit_btn");
		} finally {
			System.clearProperty("stub.qq.openid");
		}
		device.start(new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class));
		device.type("new_phone_number_edit", "13700000001").tap("getverificationcode_btn");
		device.type("verification_number_edit", server.store.smsCode("13700000001", "3"))
				.type("password_edit", "bindpw1").tap("submit_btn");
		JSONObject bound = user("qqId", "QQBINDOPENID0001");
		assertEquals("13700000001", bound.getString("mobile"));
		assertEquals("13700000001", UserInfo.getUserInfo().getAccount());

		device.start(new Intent(RuntimeEnvironment.getApplication(), ChangeBindPhoneActivity.class));
		device.type("new_phone_number_edit", "13700000002").tap("getverificationcode_btn");
		device.type("verification_number_edit", server.store.smsCode("13700000002", "4"))
				.type("password_edit", "bindpw1").tap("submit_btn");
		assertEquals("13700000002", bound.getString("mobile"));
	}

	@Test
	public void bindAndUnbindQqThenVerifyASkyAccount() throws Exception {
		signIn("13800000001", "abc123");
		System.setProperty("stub.qq.openid", "QQLINKOPENID0001");
		try {
			device.start(new Intent(RuntimeEnvironment.getApplication(), Bind3rdPartyActivity.class));
			((CheckBox) device.view("bind_qq")).setChecked(true);
			device.settle();
		} finally {
			System.clearProperty("stub.qq.openid");
		}
		assertEquals("QQLINKOPENID0001", user("userId", "1").getString("qqId"));
		((CheckBox) device.view("bind_qq")).setChecked(false);
		// Unbinding is confirmed by tapping ok; after that the stored user has no qqId field.
		device.settle().tap("ok");
		assertFalse(user("userId", "1").has("qqId"));

		device.start(new Intent(RuntimeEnvironment.getApplication(), BindSkyAccountActivity.class));
		device.type("username", "skyplayer").type("userpwd", "sky123").tap("loginactivity_btn_login");
		// The sky login links its id to user 1 on the server and its account name to the local
		// UserInfo.
		assertEquals("90001", user("userId", "1").getString("skyId"));
		assertEquals("skyplayer", UserInfo.getUserInfo().getSkyAccount());
	}

	/**
	 * Writes a solid-colour 300x300 PNG to the app cache for the photo picker answer, overwriting
	 * the same file name on each call.
	 */
	private static File picture() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertNotNull(file);
		return file;
	}
}
