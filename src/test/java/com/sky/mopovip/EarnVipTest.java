/*
 * Drives the VIP screen end to end: openVip signs a user in and walks to the VIP page. Each test
 * then taps through buying a card, the daily gold, the trial card or a top-up card. It checks the
 * screen texts, the toast and pop-up texts, and the users, vipOrders and topUpCards rows in the
 * server store. User 2 starts as a non-member with 20 gold, and user 1 as VIP1 with 100.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sky.mopovip.earning.BuyVIPTrialActivity;
import com.sky.mopovip.earning.BuyVipActivity;
import com.sky.mopovip.earning.BuyVipConfirmActivity;
import com.sky.mopovip.earning.TopPopCardActivity;
import com.sky.mopovip.earning.TopPopCardResult;

import org.json.JSONObject;
import org.junit.Test;

/** VIP: buying a card, the daily gold, the trial card for gold, top-up cards. */
public class EarnVipTest extends EarnTest {

	/**
	 * Page 2 of the tab2 pager holds the superVIP entry; the assertion stops the test at once if
	 * the navigation lands elsewhere.
	 */
	private void openVip(String mobile) {
		signIn(mobile, "abc123");
		device.tap("maintab_tab2").swipe("viewPage", 2).tap("superVIP");
		assertScreen(BuyVipActivity.class);
	}


	@Test
	public void buyAVipCardEachWayToPayLeavesItUnpaid() throws Exception {
		openVip("13800000002");
		device.rotate();
		assertTrue(texts().contains("VIP等级：非会员"));
		assertTrue(texts().contains("VIP月卡"));
		// btn2Right picks the second card, the quarterly one, whose confirm screen shows the price
		// 80.0.
		device.tap("btn2Right").tap("chargeNow");
		assertScreen(BuyVipConfirmActivity.class);
		assertTrue(texts().contains("VIP季卡"));
		assertTrue(texts().contains("80.0"));

		// The taobao path leaves the app for another screen; answering it with RESULT_CANCELED is
		// how this test backs out without paying.
		device.tap("pay_taobao").tap("confirmbtn");
		device.answer(Activity.RESULT_CANCELED, null);
		device.tap("pay_wechat").tap("confirmbtn");
		assertEquals("支付失败", device.toast());
		device.tap("pay_alipay").tap("confirmbtn");
		assertEquals("支付失败", device.toast());
		assertEquals(2, server.store.table("vipOrders").size());
		for (JSONObject order : server.store.table("vipOrders")) {
			assertEquals("602", order.getString("shopId"));
			assertEquals("unpaid", order.getString("status"));
		}
		assertEquals("0", user("2").getString("level"));
	}

	/**
	 * Worked numbers: user 1 goes from 100 to 200 on the first tap, and a second tap the same day
	 * is refused with the balance still 200.
	 */
	@Test
	public void vipDailyGoldOnceADay() throws Exception {
		openVip("13800000001");
		assertTrue(texts().contains("VIP等级：VIP1"));
		device.tap("getGold");
		assertEquals("+100", goldToast());
		assertTrue(popupTexts().contains("领取成功"));
		assertEquals(200, gold("1"));
		device.tap("getGold");
		assertTrue(popupTexts().contains("今天已经领取过了，明天再来吧"));
		assertEquals(200, gold("1"));
		device.tap("chargeNow");
		assertTrue(popupTexts().contains("您已经是VIP"));
	}

	@Test
	public void aNonVipGetsNoDailyGold() throws Exception {
		openVip("13800000002");
		device.tap("getGold");
		assertTrue(popupTexts().contains("领取失败"));
		assertTrue(popupTexts().contains("您还不是VIP会员，开通VIP即可每天领取金币"));
		assertEquals(20, gold("2"));
	}

	/**
	 * The trial card costs 100000 gold: with 20 the exchange fails, and after the score is set to
	 * 120000 it leaves 120000 - 100000 = 20000 and level 1.
	 */
	@Test
	public void aVipTrialCardForGold() throws Exception {
		openVip("13800000002");
		device.tap("buycardbtn");
		assertScreen(BuyVIPTrialActivity.class);
		device.tap("exchange_now");
		assertTrue(texts().contains("金币余额不足,兑换失败"));
		assertTrue(texts().contains("泡泡龙传说"));
		assertEquals("0", user("2").getString("level"));

		user("2").put("score", "120000");
		device.tap("closebtn").tap("exchange_now");
		assertTrue(popupTexts().contains("兑换成功"));
		assertEquals("-100000", goldToast());
		assertEquals(20000, gold("2"));
		assertEquals("1", user("2").getString("level"));
	}

	/**
	 * Card MGP20160001 with password 888666 adds 3000 gold, so 20 + 3000 = 3020, and raises the
	 * level to 1.
	 */
	@Test
	public void topUpVipWithACardNumberAndPassword() throws Exception {
		openVip("13800000002");
		device.tap("cardrecharge");
		assertScreen(TopPopCardActivity.class);
		device.type("cardserial", "MGP20160001").type("cardserialpwd", "888666").tap("submitBtn");
		assertScreen(TopPopCardResult.class);
		assertEquals("+3000", goldToast());
		assertEquals(3020, gold("2"));
		assertEquals("1", user("2").getString("level"));
		device.tap("getBack");
		assertScreen(MainTabActivity.class);
	}

	@Test
	public void wrongAndUsedCardsAreRefused() throws Exception {
		// Marks the second card as used by another user before sign-in, so its refusal comes from
		// the usedBy field; gold stays 20 and level 0 throughout.
		server.store.find("topUpCards", "card_no", "MGP20160002").put("usedBy", "301");
		openVip("13800000002");
		device.tap("cardrecharge");
		device.type("cardserial", "MGP20160001").type("cardserialpwd", "000000").tap("submitBtn");
		assertTrue(popupTexts().contains("卡号或密码错误"));
		device.type("cardserial", "MGP20160002").type("cardserialpwd", "123789").tap("submitBtn");
		assertTrue(popupTexts().contains("该卡已被使用"));
		assertScreen(TopPopCardActivity.class);
		assertEquals("0", user("2").getString("level"));
		assertEquals(20, gold("2"));
	}
}
