/*
 * Tests the diamond bank end to end: exchanging diamonds for gold, saving the Alipay account,
 * withdrawing, the refusals for too little or too large amounts, and replies that arrive after the
 * screen is left. The default seed gives user 1 60 diamonds and 100 gold; some tests raise the
 * diamonds first. Each check reads the store's user record and, where it matters, the signed-in
 * UserInfo, and page texts are read only from the pager page in view so that text on the pages
 * either side cannot match.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sky.mopovip.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The diamond bank and the Alipay account, account details, and the screens nothing starts. */
public class MallDiamondTest extends JobTest {

	private JSONObject user() {
		return server.store.find("users", "userId", "1");
	}

	private void shows(String... texts) {
		assertTrue(device.describe(), device.texts().containsAll(Arrays.asList(texts)));
	}

	/**
	 * Signs in as user 1 and opens the bank from the fifth main tab.
	 */
	private void openDiamondBank() {
		signIn("13800000001", "abc123");
		device.tap("maintab_tab5").tap("diamond_bank_layout");
		assertScreen(DiamondBankActivity.class);
	}

	/** The texts of the pager's page on screen. */
	private List<String> page() {
		// A ViewPager keeps the pages next to the current one attached; only the child whose left
		// edge equals the pager's scroll offset is the page in view.
		ViewPager pager = (ViewPager) device.view("viewPage");
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				collect(pager.getChildAt(i), texts);
			}
		}
		return texts;
	}

	/**
	 * Collects, depth first, the text of every text view under v, whatever its visibility.
	 */
	private static void collect(View v, List<String> into) {
		if (v instanceof TextView) {
			into.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), into);
		}
	}

	@Test
	public void exchangeDiamondsForGoldSetTheAlipayAccountAndWithdraw() throws Exception {
		user().put("diamond", 600000);
		openDiamondBank();
		// Exchanging 100000 diamonds gives 100000 gold on top of 100, making 100100, and leaves
		// 500000.
		shows("当前钻石：600000", "600000");
		device.type("exchange_gold_num", "100000").tap("exchange_btn");
		shows("兑换成功！");
		device.tap("btn_cancel");
		assertTrue(page().contains("当前钻石：500000"));
		assertEquals("100100", user().getString("score"));

		device.swipe("viewPage", 1).tap("modify_alipay_account");
		assertScreen(AlipayInfoActivity.class);
		device.type("alipay_account", "player@example.com").type("alipay_username", "张三")
				.tap("modify_alipay_commit").tap("btn_confirm");
		assertScreen(DiamondBankActivity.class);
		// At that balance the bank offers 50 yuan, so 10000 diamonds make one yuan.
		assertTrue(page().containsAll(Arrays.asList("支付宝账号：player@example.com", "支付宝姓名：张三", "当前钻石：500000 (可提现50元)")));
		assertEquals("player@example.com", user().getString("alipayAccount"));

		device.type("other_withdraw_num", "30").tap("withdraw_btn");
		// 30 is under the minimum of 50 and is refused by a toast before anything is sent.
		assertEquals("请填写大于50的金额！", device.toast());
		device.tap("cash_num_50").tap("withdraw_btn");
		shows("提现申请已提交，请等待到账");
		// Withdrawing 50 takes all 500000 diamonds and records them in one withdrawal.
		assertEquals(0, user().getLong("diamond"));
		assertEquals(500000, server.store.table("withdrawals").get(0).getInt("diamond"));
	}

	@Test
	public void exchangesAndWithdrawalsBeyondTheDiamondsAreRefused() throws Exception {
		user().put("alipayAccount", "player@example.com").put("alipayName", "张三");
		openDiamondBank();
		// From the 60 seeded diamonds, 25 go to gold, leaving 35, which is less than the 99 asked
		// next or the 100 yuan withdrawal.
		device.type("exchange_gold_num", "25").tap("exchange_btn");
		shows("兑换成功！");
		device.tap("btn_cancel").type("exchange_gold_num", "99").tap("exchange_btn");
		shows("兑换失败，钻石余额不足");
		device.tap("btn_cancel").swipe("viewPage", 1).tap("cash_num_100").tap("withdraw_btn");
		shows("提现失败，钻石余额不足");
		assertEquals(35, user().getLong("diamond"));
		// 100 seeded gold plus the 25 exchanged.
		assertEquals("125", user().getString("score"));
		assertTrue(server.store.table("withdrawals").isEmpty());
	}

	@Test
	public void amountsTooLongForANumberAreRefused() throws Exception {
		openDiamondBank();
		// Eleven digits is too large for the amount, and each screen refuses it with its own
		// toast.
		device.type("exchange_gold_num", "99999999999").tap("exchange_btn");
		assertEquals("兑换数量过大，请重新输入！", device.toast());
		device.swipe("viewPage", 1).type("other_withdraw_num", "99999999999").tap("withdraw_btn");
		assertEquals("提现金额过大，请重新输入！", device.toast());
		assertTrue(server.store.table("withdrawals").isEmpty());
	}

	@Test
	public void anExchangeAnsweredAfterLeavingKeepsTheNewBalance() throws Exception {
		openDiamondBank();
		// The click is made straight on the view and the screen left at once, so the reply arrives
		// after leaving; 60 less 20 must still reach both the store and the signed-in user.
		device.type("exchange_gold_num", "20").view("exchange_btn").performClick();
		device.backQuickly(1);
		assertEquals(40, user().getLong("diamond"));
		assertEquals(40, UserInfo.getUserInfo().getDiamond());
	}

	@Test
	public void aWithdrawalAndABalanceAnsweredAfterLeavingEndQuietly() throws Exception {
		user().put("diamond", 600000).put("alipayAccount", "player@example.com").put("alipayName", "张三");
		openDiamondBank();
		// Same for a withdrawal: 600000 less 500000 must be kept locally after leaving.
		device.swipe("viewPage", 1).tap("cash_num_50").view("withdraw_btn").performClick();
		device.backQuickly(1);
		assertEquals(100000, user().getLong("diamond"));
		assertEquals(100000, UserInfo.getUserInfo().getDiamond());
		// Leaving the Alipay screen quickly must end on the main tabs.
		device.tap("diamond_bank_layout").swipe("viewPage", 1).tap("modify_alipay_account").backQuickly(2);
		assertScreen(MainTabActivity.class);
	}

	@Test
	public void accountDetailsShowAllIncomeAndExpense() {
		openDiamondBank();
		// The details list shows an exchange of 60 diamonds for 60 gold, made by tapping exchange
		// with the amount field as the screen fills it.
		device.tap("exchange_btn").tap("btn_cancel").back();
		device.tap("my_prize_layout").tap("maintab_activity_head_right_tv");
		assertScreen(AccountDetailsNewActivity.class);
		// Page 0 lists all entries, page 1 only income and page 2 only expense.
		assertTrue(page().containsAll(Arrays.asList("钻石兑换金币", "-60钻石", "60金币", "每日签到", "10金币", "邀请好友")));
		device.swipe("viewPage", 1);
		assertTrue(page().containsAll(Arrays.asList("60金币", "10金币", "60钻石")));
		assertFalse(page().contains("-60钻石"));
		device.swipe("viewPage", 2);
		// Only texts that look like an amount are compared, so the expense page must hold exactly
		// the one spent 60 diamonds.
		assertEquals(Arrays.asList("-60钻石"), descs(page()));
	}

	private static List<String> descs(List<String> texts) {
		List<String> found = new ArrayList<String>();
		for (String text : texts) {
			// Matches an optional minus, digits, then gold or diamond, such as "-60钻石".
			if (text.matches("-?\\d+(金币|钻石)")) {
				found.add(text);
			}
		}
		return found;
	}

	@Test
	public void theScreensNothingStartsComeUp() {
		signIn("13800000001", "abc123");
		String[][] screens = { { "AccountDetailsActivity", "每日签到" }, { "ExchangeRecordActivity", "兑换记录" },
				{ "mall.ExchangeQBiActivity", "兑换Q币" }, { "mall.ExchangeSkyActivity", "兑换游戏币" },
				{ "mall.ExchangeTelephoneFeeActivity", "兑换话费" }, { "mall.ExchangeZhiFuBaoActivity", "兑换支付宝" },
				{ "mall.ShopItemDetailActivity", "游戏大礼包" } };
		for (String[] screen : screens) {
			// Each screen is started by its class name under the app package with an objStr extra
			// holding one good as JSON, and must come up with its title text.
			Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.sky.mopovip." + screen[0])
					.putExtra("objStr", "{\"id\":\"102\",\"name\":\"游戏大礼包\",\"remainCount\":\"12\",\"price\":\"30\"}");
			device.start(intent);
			assertEquals(intent.getComponent().getClassName(), device.top().getClass().getName());
			shows(screen[1]);
			device.back();
		}
	}

	@Test
	public void aBlankAlipayNameIsNotSentAsItsLabel() throws Exception {
		openDiamondBank();
		device.swipe("viewPage", 1).tap("modify_alipay_account");
		device.type("alipay_account", "player@example.com").tap("modify_alipay_commit").tap("btn_confirm");
		// optString gives an empty string both for a missing key and for a stored empty one, so
		// either passes.
		assertEquals("", user().optString("alipayName"));
	}
}
