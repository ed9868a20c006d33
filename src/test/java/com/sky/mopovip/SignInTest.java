/*
 * Covers the ways into the app: the guide on first launch, phone and password, a wrong password,
 * QQ for a known and a new user, a Sky account, and a saved user after a restart. Each test checks
 * the screen reached and the signed-in user held by UserInfo. The QQ tests pick their user through
 * the stub.qq.openid system property, and forgetQqUser clears it after every test.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sky.mopovip.model.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** The start and the sign-ins: guide, phone, QQ (known and first time), Sky, saved user. */
public class SignInTest extends JobTest {

	@After
	public void forgetQqUser() {
		// Runs after every test, so a QQ user set by one test never reaches the next.
		System.clearProperty("stub.qq.openid");
	}

	@Test
	public void firstStartShowsTheGuideThenTheLoginScreen() {
		device.launch();
		assertScreen(GuideActivity.class);
		// The start button is tapped after swiping to the guide's page 2.
		device.swipe("guide_viewpager", 2).tap("guide_start_btn");
		assertScreen(LoginActivity.class);
	}

	@Test
	public void phoneAndPasswordSignIn() {
		signIn("13800000001", "abc123");
		// Phone 13800000001 signs in as user 1 with nickname 泡泡玩家.
		assertEquals("1", UserInfo.getUserId());
		assertEquals("泡泡玩家", UserInfo.getUserInfo().getNickname());
	}

	@Test
	public void wrongPasswordIsRefused() {
		launchGuided();
		device.type("username", "13800000001").type("userpwd", "wrong99").tap("loginactivity_btn_login");
		assertScreen(LoginActivity.class);
		// A refused sign-in stays on the login screen and leaves no current user.
		assertEquals("账号或密码错误", device.toast());
		assertNull(UserInfo.getUserInfo());
	}

	@Test
	public void knownQqUserSignsIn() {
		// This open id belongs to user 2, so QQ sign-in goes straight to the tabs with the QQ
		// login type.
		System.setProperty("stub.qq.openid", "QQSEEDOPENID0002");
		launchGuided();
		device.tap("qq_login_btn");
		assertScreen(MainTabActivity.class);
		assertEquals("2", UserInfo.getUserId());
		assertEquals(UserInfo.qqLoginType, UserInfo.getUserInfo().getLoginType());
	}

	@Test
	public void firstQqSignInCompletesTheProfile() {
		// An unknown open id leads first to the profile-completion screen, and the new account
		// keeps that open id.
		System.setProperty("stub.qq.openid", "QQNEWOPENID0009");
		launchGuided();
		device.tap("qq_login_btn");
		assertScreen(AfterRegistActivity.class);
		device.tap("submit_btn");
		assertScreen(MainTabActivity.class);
		assertEquals("QQNEWOPENID0009", UserInfo.getUserInfo().getQqId());
	}

	@Test
	public void skyAccountSignIn() {
		launchGuided();
		device.tap("sky_login_btn");
		assertScreen(SkyLoginActivity.class);
		device.type("username", "skyplayer").type("userpwd", "sky123").tap("loginactivity_btn_login");
		assertScreen(MainTabActivity.class);
		assertEquals("skyplayer", UserInfo.getUserInfo().getSkyAccount());
	}

	@Test
	public void savedUserGoesStraightToTheTabsAndSignsInAgain() throws Exception {
		signIn("13800000001", "abc123");
		JSONObject user = server.store.find("users", "userId", "1");
		user.put("nickname", "改过的名字");
		// The nickname is changed on the server before the restart, so the one shown after it
		// proves that the app signed in again and did not reuse its saved copy.
		device.restart();
		assertScreen(MainTabActivity.class);
		// the old app's sign-in dialog went with its process: only the new one's shows
		assertEquals(1, java.util.Collections.frequency(device.texts(), "我也要签到"));
		assertEquals("改过的名字", UserInfo.getUserInfo().getNickname());
		assertTrue(UserInfo.getUserInfo() != null);
	}
}
