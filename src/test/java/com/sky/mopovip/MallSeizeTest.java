/*
 * Tests the seize zone, where users buy numbered entries in a good with gold: joining, the lucky
 * numbers given, the lists of joiners, own and past seizes, refusals, and the draw when the last
 * entries sell. Each test opens the zone from the activities tab through openSeizing, then checks
 * the screens and the store's seizes, seizeJoins and users tables. The list rows are fixed by the
 * seed: 0 and 1 are running, 2 is coming, 4 has ended.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.sky.mopovip.mall.GoodDetail;
import com.sky.mopovip.mall.JoinedPeopleList;
import com.sky.mopovip.mall.MySeizing;
import com.sky.mopovip.mall.PassedSeizing;
import com.sky.mopovip.mall.SeizRuleActivity;
import com.sky.mopovip.mall.SeizeCartActivity;
import com.sky.mopovip.mall.SeizingActivity;
import com.sky.mopovip.myprize.MyPrizeActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Seizes: joining with gold, lucky numbers, the lists around them, the draw and the prize. */
public class MallSeizeTest extends JobTest {

	private void shows(String... texts) {
		assertTrue(device.describe(), device.texts().containsAll(Arrays.asList(texts)));
	}

	/** The seizing zone from the activities tab; popular: 第1期 游戏手机, 第3期 游戏手柄, 平板电脑 (coming), then ended ones. */
	private void openSeizing(String mobile) {
		signIn(mobile, "abc123");
		device.tap("maintab_tab3").tapItem("topgrid", 3);
		assertScreen(SeizingActivity.class);
	}

	@Test
	public void joinASeizeWithGoldAndSeeMyLuckyNumbers() throws Exception {
		openSeizing("13800000001");
		device.tapItem("pull_refresh_list", 0);
		assertScreen(GoodDetail.class);
		// The first seize has 20 of its 100 entries taken, so ten more are numbered 10000021 to
		// 10000030.
		shows("第1期 游戏手机", "已参与20人次", "剩余80人次");
		device.tap("submitBtn");
		assertScreen(SeizeCartActivity.class);
		// Ten entries at one gold each cost 10.
		assertEquals("10", ((TextView) device.view("total_consume")).getText().toString());
		device.tap("btn_settle");
		shows("我的夺宝号码", "10000021", "10000030");
		device.tap("button_confirm");
		assertScreen(GoodDetail.class);
		shows("已参与30人次", "剩余70人次");
		device.tap("all_lucky_no");
		shows("10000021", "10000030");
		device.tap("button_close").back();
		assertScreen(SeizingActivity.class);
		shows("已参与30人次，剩余70人次", "待揭晓");
		// The 10 spent leave 90 of user 1's 100 gold.
		assertEquals("90", server.store.find("users", "userId", "1").getString("score"));
	}

	@Test
	public void theGoodsDetailOfEachStateComesBackWhenThePhoneTurns() {
		openSeizing("13800000001");
		// Rows 0, 2 and 4 open a running, a coming and an ended good, and each detail screen must
		// survive a rotation.
		for (int row : new int[] { 0, 2, 4 }) {
			device.tapItem("pull_refresh_list", row).rotate();
			assertScreen(GoodDetail.class);
			device.back();
		}
		device.tap("menuMore").tap("myseizing_btn").tapItem("pull_refresh_list", 0).rotate();
		shows("很遗憾，您未中奖");
	}

	@Test
	public void thePeopleWhoJoinedMySeizesPastSeizesAndTheRules() {
		openSeizing("13800000001");
		device.tapItem("pull_refresh_list", 0).tap("joinedpeople");
		assertScreen(JoinedPeopleList.class);
		shows("小冒", "参与了20人次", "2016-06-01 10:20:30");
		device.back().back().tapItem("pull_refresh_list", 2);
		shows("第1期 平板电脑", "总需200人次");
		// The coming seize shows its start time.
		assertTrue(device.texts().toString().contains("开始时间：2030-01-01"));
		device.back().tapItem("pull_refresh_list", 4);
		shows("第1期 游戏耳机", "获奖者：小冒", "10000007");
		device.back();

		device.tap("menuMore").tap("myseizing_btn");
		assertScreen(MySeizing.class);
		shows("第2期 游戏手柄", "获奖者：小冒");
		device.tapItem("pull_refresh_list", 0);
		shows("很遗憾，您未中奖");
		device.tap("my_lucky_no");
		// User 1's own numbers in its ended seize are 10000001 to 10000010.
		shows("10000001", "10000010");
		device.tap("button_close").back().back();

		device.tap("menuMore").tap("passedseizingbtn");
		assertScreen(PassedSeizing.class);
		shows("游戏手柄", "游戏耳机", "获奖者：小冒");
		device.back().tap("menuMore").tap("rulebtn");
		assertScreen(SeizRuleActivity.class);
		shows("夺宝规则");
		assertTrue(shadowOf((WebView) device.view("webview")).getLastLoadedUrl().endsWith("seizing_rule.html"));
	}

	@Test
	public void aSeizeRefusesTooManyEntriesAndTooLittleGold() throws Exception {
		openSeizing("13800000002");
		device.tapItem("pull_refresh_list", 1).tap("submitBtn");
		// Row 1 is the 游戏手柄 seize; the cart shows the 30 entries left.
		shows("游戏手柄", "30");
		device.type("text_seize_num", "40").tap("btn_settle");
		// Asking for 40 of the 30 left is refused in a popup window, whose text view is read
		// through Robolectric's shadow.
		assertEquals("夺宝数量超出上限！", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(com.sky.mopovipandroid.R.id.text)).getText().toString());
		device.type("text_seize_num", "11").tap("btn_settle");
		// 11 entries at 2 gold each need 22, more than user 2's 20, so the buy fails and other
		// games are offered.
		shows("金币余额不足,购买失败", "泡泡消除");
		assertEquals("20", server.store.find("users", "userId", "2").getString("score"));
		// The refusals left no join on seize 2.
		assertEquals(0, joins("2"));
	}

	@Test
	public void fillingASeizeDrawsItAndTheWinnerFindsItInMyPrizes() throws Exception {
		openSeizing("13800000001");
		device.tapItem("pull_refresh_list", 1).tap("submitBtn");
		// Buying the last 30 entries fills the seize, which is drawn at once with user 1 as the
		// winner.
		device.type("text_seize_num", "30").tap("btn_settle").tap("button_confirm");
		assertScreen(GoodDetail.class);
		shows("第3期 游戏手柄", "恭喜您中奖了！", "获奖者：泡泡玩家");
		JSONObject seize = server.store.find("seizes", "snatch_id", "2");
		assertEquals("ended", seize.getString("snatch_status"));
		assertEquals("1", seize.getString("winnerId"));
		// 30 entries at 2 gold each take 60 of 100.
		assertEquals("40", server.store.find("users", "userId", "1").getString("score"));

		device.back().back();
		device.tap("maintab_tab5").tap("my_prize_layout");
		assertScreen(MyPrizeActivity.class);
		// The won good joins the prizes already held as waiting to be sent.
		shows("第3期 游戏手柄", "一元夺宝", "待发放", "大转盘 10金币");
	}

	/**
	 * Counts the join rows whose snatch_id equals the given id.
	 */
	private int joins(String snatchId) {
		int count = 0;
		for (JSONObject join : server.store.table("seizeJoins")) {
			count += join.optString("snatch_id").equals(snatchId) ? 1 : 0;
		}
		return count;
	}
}
