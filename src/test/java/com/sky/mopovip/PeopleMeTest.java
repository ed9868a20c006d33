/*
 * Checks the me tab and the profile and address screens as user 1, comparing what the screen shows
 * with the user record in the server's store. Edits travel from the dialogs to the server and are
 * read back with user("1"). Pictures go through pickPicture, which answers the app's gallery
 * request, and they land in the store's pictures map. Two tests sign out and back in, or go back,
 * to confirm that saved values reappear on screen.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The "me" tab, my profile and my shipping address. */
public class PeopleMeTest extends PeopleTest {

	@Test
	public void meTabShowsCountsLevelMedalsGoldAndDiamonds() {
		signIn("13800000001", "abc123").tap("maintab_tab5");
		// These counts match the connections data: one follow, two fans and one visitor.
		assertEquals("1", text("attention_num"));
		assertEquals("2", text("fans_num"));
		assertEquals("1", text("visitor_num"));
		List<String> texts = device.texts();
		assertTrue(texts.contains("金币：100"));
		assertTrue(texts.contains("当前钻石：60"));
		// owned medals come first; VIP level 1 gives a red name
		assertEquals(texts.indexOf("我的勋章") + 1, texts.indexOf("签到勋章"));
		assertEquals(texts.indexOf("我的勋章") + 2, texts.indexOf("人气勋章"));
		TextView name = (TextView) device.view("name");
		// Compares the resolved red colour with the colour the name is actually drawn in.
		assertEquals(name.getResources().getColor(R.color.red), name.getCurrentTextColor());
	}

	@Test
	public void leavingTheMeTabBeforeItsCountsArriveEndsTheAppQuietly() {
		// Both screens are left before the tab's counts come back. With no screen left on top,
		// nothing was reopened by a late response.
		signIn("13800000001", "abc123").tap("maintab_tab5").tap("diamond_bank_layout").backQuickly(2);
		assertEquals(null, device.top());
	}

	@Test
	public void editMyProfileAvatarAndCover() throws Exception {
		signIn("13800000001", "abc123").tap("maintab_tab5").tap("name");
		assertScreen(EditPersonalInfosActivity.class);
		device.tap("alter_nickname").type("nickname", "泡泡大王").tap("ok");
		assertEquals("修改成功", device.toast());
		device.tap("alter_motto").type("motto", "天天向上").tap("ok");
		device.tap("alter_sex").tap("woman");
		device.tap("alter_birthday");
		((DatePicker) device.view("datepicker")).updateDate(1992, 1, 3);
		device.tap("ok").tap("alter_region").tap("ok");
		device.tap("alter_headpic").tap("btn_pick_photo");
		pickPicture();
		assertEquals("修改成功", device.toast());

		JSONObject me = user("1");
		assertEquals("泡泡大王", me.getString("nickname"));
		assertEquals("天天向上", me.getString("motto"));
		// Choosing woman stores the sex as "2".
		assertEquals("2", me.getString("sex"));
		// The stored birthday is the epoch milliseconds of local midnight, since SimpleDateFormat
		// parses in the default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("1992-02-03").getTime(), me.getLong("birthday"));
		// Removing 北京 from the city accepts a city stored either empty or as 北京. For province 北京
		// and city 北京 this gives "北京" + "" = "北京".
		assertEquals("北京", me.getString("province") + me.getString("city").replace("北京", ""));
		// The new head picture's key must name an uploaded picture in the store.
		assertTrue(server.store.pictures.containsKey(me.getString("headPic")));

		device.back();
		assertTrue(device.texts().contains("泡泡大王"));
		assertTrue(device.texts().contains("天天向上"));
		device.tap("top_image").tap("btn_pick_photo");
		pickPicture(); // the gallery
		// The cover needs two answers, one for the gallery and one for the crop screen.
		pickPicture(); // the crop
		assertEquals("修改成功", device.toast());
		assertTrue(server.store.pictures.get(me.getString("backgroundPic")).length > 0);
		// The signed-in user held by the app must point at the same cover as the server record.
		assertEquals(me.getString("backgroundPic"), UserInfo.getUserInfo().getBackgroundPic());
	}

	@Test
	public void aShippingAddressIsSavedAndShownAfterSigningInAgain() throws Exception {
		Intent address = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class);
		signIn("13800000001", "abc123").start(address);
		device.type("city_et", "广州").type("area_et", "天河区").type("address_detail_et", "体育西路1号")
				.type("receiver_name_et", "张三").tap("next_step");
		assertEquals("修改成功", device.toast());
		// change_account signs out, so the address below has to come back from the server after a
		// new sign-in.
		device.tap("maintab_tab5").tap("head_right").tap("change_account");
		device.type("username", "13800000001").type("userpwd", "abc123").tap("loginactivity_btn_login").start(address);
		// On failure the message describes the whole screen.
		assertTrue(device.describe(), device.texts().containsAll(Arrays.asList("广州", "天河区", "体育西路1号", "张三")));
	}

	@Test
	public void aOneCharacterNicknameIsRefused() throws Exception {
		signIn("13800000001", "abc123").tap("maintab_tab5").tap("name");
		device.tap("alter_nickname").type("nickname", "泡").tap("ok");
		assertEquals("昵称至少2个字符", device.toast());
		// A refused nickname leaves both the server record and the field on screen unchanged.
		assertEquals("泡泡玩家", user("1").getString("nickname"));
		assertEquals("泡泡玩家", text("nickname"));
	}
}
