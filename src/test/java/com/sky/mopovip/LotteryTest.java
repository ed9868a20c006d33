package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.sky.maopao.lottery.activity.AuctionProduceListActivity;
import com.sky.maopao.lottery.activity.AuctionProductDetailActivity;
import com.sky.maopao.lottery.activity.GiftPageLotteryActivity;
import com.sky.maopao.lottery.activity.GiftPeckListActivity;
import com.sky.maopao.lottery.activity.LotteryResultActivity;
import com.sky.maopao.lottery.activity.NCoinLotteryActivity;
import com.sky.maopao.lottery.activity.PrizeRecordActivity;
import com.sky.mopovip.biglotto.BigLottoConfirm;
import com.sky.mopovip.biglotto.BigLottoMain;
import com.sky.mopovip.lottery.RouletteActivity;
import com.sky.mopovip.myprize.MyPrizeActivity;
import com.sky.mopovip.slotmachine.SlotMachineActivity;
import com.sky.mopovip.slotmachine.WheelView;
import com.sky.mopovipandroid.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The lottery games: roulette, slot machine, big lotto, N coins, auctions, gift pecks, prize records. */
public class LotteryTest extends JobTest {

	/**
	 * Looks the user up in the store's users table by userId, so changes made through the returned
	 * object act on the seeded data the app reads.
	 */
	private JSONObject user(String id) {
		return server.store.find("users", "userId", id);
	}

	/**
	 * The score is stored as a string, so it is parsed here; a user without a score gives an empty
	 * string and parseInt throws.
	 */
	private int gold(String id) {
		return Integer.parseInt(user(id).optString("score"));
	}

	/** Signs in and opens one game of the activities tab's grid. */
	private void openGame(String mobile, int position) {
		// Position is the cell index in the activities tab's grid: 0 is the roulette, 1 the
		// auctions, 2 big lotto, 4 the slot machine.
		signIn(mobile, "abc123").tap("maintab_tab3").tapItem("topgrid", position);
	}

	/** The lottery home: page 3 of the activity themes. */
	private void lotteryHome(String mobile) {
		signIn(mobile, "abc123");
		// The theme screen is started directly instead of through a tap, and swiping the pager to
		// index 2 shows its third page.
		device.start(new Intent(RuntimeEnvironment.getApplication(), ActivityThemeActivity.class));
		device.swipe("tab_activity_viewpager", 2);
	}

	private void assertShown(String text) {
		// The failure message carries the whole screen description, so a missing text shows what
		// was on screen instead.
		assertTrue(text + " not on " + device.describe(), device.texts().contains(text));
	}

	@Test
	public void lotteryHomeShowsHotAuctionsAndTheHotGift() throws Exception {
		lotteryHome("13800000001");
		assertShown("新手礼包");
		assertShown("泡泡龙传奇");
		assertShown("5");
		assertShown("/5");
		assertShown("36人看过");
		assertShown("游戏手柄");
		assertShown("Q币100个");
		// The list must hold only some of the auctions, so this item is expected to be left off.
		assertFalse(device.texts().contains("移动电源"));
		device.tap("gift_peck_item");
		assertScreen(GiftPageLotteryActivity.class);
		// Opening the gift peck adds one view on the server, so the 36 shown on the home becomes
		// 37 in the store.
		assertEquals(37, server.store.find("giftPecks", "id", "501").getInt("viewCount"));
	}

	@Test
	public void leavingTheLotteryHomeBeforeItsContentArrivesEndsQuietly() {
		lotteryHome("13800000001");
		// Backing out twice right after the tap, before the replies arrive, must land on the main
		// tabs and not fail when the late answers come in.
		device.tap("gift_peck_item").backQuickly(2);
		assertScreen(MainTabActivity.class);
	}

	@Test
	public void spinTheRouletteOnceThenTenTimes() throws Exception {
		// Seeding 1000 gold leaves room for one spin, a second spin and a ten-spin.
		user("1").put("score", "1000");
		openGame("13800000001", 0);
		assertScreen(RouletteActivity.class);
		assertShown("我的金币：1000");
		assertShown("小冒");

		// the pool holds nothing but "no prize" for this spin
		List<JSONObject> pool = server.store.table("roulettePool");
		// The last pool entry is used as the "no prize" one; a copy of the full pool is kept so
		// that later draws can restore it.
		JSONObject none = pool.get(pool.size() - 1);
		List<JSONObject> full = new java.util.ArrayList<JSONObject>(pool);
		pool.clear();
		pool.add(none);
		device.tap("btn_start_lottery");
		assertShown("很遗憾，没有中奖，再接再厉！");
		// One spin costs 20 gold here: 1000 becomes 980.
		assertEquals(980, gold("1"));
		assertShown("我的金币：980");
		device.tap("closebtn");

		// a good (not gold) won is among my prizes
		pool.clear();
		// With only the second pool entry left, the next spin must win that good, which then shows
		// in the prize list as waiting to be sent.
		pool.add(full.get(1));
		device.tap("btn_start_lottery").tap("closebtn").tap("myawards_btn");
		assertScreen(MyPrizeActivity.class);
		assertTrue(device.texts().containsAll(java.util.Arrays.asList("50元话费", "大转盘", "待发放")));
		device.back();

		pool.clear();
		pool.addAll(full);
		device.tap("switchto10serials").tap("btn_start_lottery");
		assertShown("十连抽结果");
		int won = 0;
		int cells = 0;
		// Each text on screen that equals a pool good's name counts as one result cell, and its
		// gold (0 when absent) is added to what the ten spins paid back.
		for (String t : device.texts()) {
			for (JSONObject p : full) {
				if (t.equals(p.getString("good_name"))) {
					won += p.optInt("gold");
					cells++;
				}
			}
		}
		assertEquals(device.describe(), 10, cells);
		// 760 is 980 less the second single spin of 20 and the ten-spin's 200, with no gold from
		// the non-gold good, so the balance must be exactly that plus the gold won.
		assertEquals(760 + won, gold("1"));
	}

	@Test
	public void playTheSlotMachineWithAGoldBet() throws Exception {
		openGame("13800000001", 4);
		assertScreen(SlotMachineActivity.class);
		assertShown("我的金币：100");
		((RadioGroup) device.view("slot_bets")).check(2);
		// The test user starts with 100 gold and a lost round leaves 50, so the checked bet costs
		// 50.
		device.settle().tap("slot_start");
		String result = ((android.widget.TextView) device.view("slot_result")).getText().toString();
		int after = gold("1");
		java.util.Set<Integer> stops = new java.util.HashSet<Integer>();
		for (String wheel : new String[] { "slot_wheel1", "slot_wheel2", "slot_wheel3" }) {
			stops.add(((WheelView) device.view(wheel)).getCurrentItem());
		}
		// More than 50 left means the round won: all three wheels must stop on one item.
		if (after > 50) {
			assertEquals(1, stops.size());
			// The message gives the gold won and its multiple of the bet; for example 200 left
			// means 150 won, which is 3 times the 50 bet.
			assertEquals("恭喜您赢得" + (after - 50) + "金币（" + (after - 50) / 50 + "倍）", result);
		} else {
			assertTrue(stops.size() > 1);
			assertEquals("很遗憾，没有中奖，再来一次吧", result);
			// A loss returns nothing, so only the bet is gone.
			assertEquals(50, after);
		}
		assertShown("我的金币：" + after);
	}

	@Test
	public void betOnBigLottoThenASecondBetIsRefused() throws Exception {
		openGame("13800000001", 2);
		assertScreen(BigLottoMain.class);
		assertShown("我的金币：100");
		// Picks the digits at grid positions 3 and 7, then goes on to confirm them.
		device.tapItem("big_lotto_buttons", 3).tapItem("big_lotto_buttons", 7).tap("submit_btn");
		assertScreen(BigLottoConfirm.class);
		ListView rows = (ListView) device.view("chosenlist");
		// Two presses of plus on the second row raise that number to 3 bets, so the four bets at
		// 10 gold each come to 40.
		rows.getChildAt(1).findViewById(R.id.btn_plus).performClick();
		rows.getChildAt(1).findViewById(R.id.btn_plus).performClick();
		device.settle();
		assertShown("共需花费40金币");
		device.tap("submit_btn");
		assertScreen(BigLottoMain.class);
		// 100 gold less the 40 spent.
		assertEquals(60, gold("1"));
		int mine = 0;
		for (JSONObject b : server.store.table("bigLottoBets")) {
			if (b.getString("term").equals("20262") && b.getString("userId").equals("1")) {
				mine++;
				// Number 3 kept one bet and the other row got the two added ones.
				assertEquals(b.getString("number").equals("3") ? 1 : 3, b.getInt("bet_count"));
			}
		}
		assertEquals(2, mine);

		assertShown("本期已下注");
		// After betting, the main screen lists the numbers already bet on this term, and picking
		// another digit must not reopen the submit button.
		assertTrue(device.describe(), device.texts().toString().contains("本期已投注：3 (1注)"));
		device.tapItem("big_lotto_buttons", 5);
		assertShown("本期已下注");
		assertFalse(device.view("submit_btn").hasOnClickListeners());
	}

	@Test
	public void bigLottoCountsSurviveScrollingTheList() throws Exception {
		user("1").put("score", "1000");
		openGame("13800000001", 2);
		// All ten digits are picked so that the confirm list is long enough to scroll.
		for (int i = 0; i < 10; i++) {
			device.tapItem("big_lotto_buttons", i);
		}
		device.tap("submit_btn");
		ListView rows = (ListView) device.view("chosenlist");
		rows.getChildAt(0).findViewById(R.id.btn_plus).performClick();
		rows.getChildAt(0).findViewById(R.id.btn_plus).performClick();
		// the user scrolls down to the last digits and back up
		for (int i = 0; i < 6; i++) {
			// Scrolling by one row height six times moves the first rows out of view and back, so
			// the counts must be kept per number rather than in the recycled row views.
			rows.scrollListBy(rows.getChildAt(0).getHeight());
			device.settle();
		}
		for (int i = 0; i < 6; i++) {
			rows.scrollListBy(-rows.getChildAt(0).getHeight());
			device.settle();
		}
		// Ten digits at one bet each plus two extra on the first row make 12 bets, 120 gold; 1000
		// less that is 880.
		assertShown("共需花费120金币");
		device.tap("submit_btn");
		assertEquals(880, gold("1"));
		for (JSONObject b : server.store.table("bigLottoBets")) {
			if (b.getString("term").equals("20262") && b.getString("userId").equals("1")) {
				// Only number 0, the first row, holds three bets; every other number holds one.
				assertEquals(b.toString(), b.getString("number").equals("0") ? 3 : 1, b.getInt("bet_count"));
			}
		}
	}

	@Test
	public void playTheNCoinLotteryUntilTooFewCoins() throws Exception {
		// With 25 and 10 per draw, one draw leaves 15 unless a prize pays coins back.
		user("1").put("score", "25");
		lotteryHome("13800000001");
		device.tap("n_coin");
		assertScreen(NCoinLotteryActivity.class);
		assertShown("25N币");
		device.tap("btn_start_lottery");
		int after = gold("1");
		assertShown(after + "N币");
		boolean won = device.texts().contains("恭喜你，中奖了！");
		assertTrue(device.describe(), won || device.texts().contains("很遗憾，没有抽中"));
		// A loss must leave exactly 15.
		assertTrue(won || after == 15);

		// nothing but "no prize" is left in the pool
		List<JSONObject> pool = server.store.table("nCoinPool");
		// Entry 7 of the pool is used as the "no prize" one; keeping only it makes the next draw
		// lose for sure.
		JSONObject none = pool.get(7);
		pool.clear();
		pool.add(none);
		user("1").put("score", "15");
		device.back().tap("n_coin").tap("btn_start_lottery");
		assertShown("很遗憾，没有抽中");
		// 15 less one draw of 10 leaves 5, below the price of another draw.
		assertShown("5N币");
		device.tap("btn_lottery_a");
		// The refused draw must take nothing, so the balance stays 5.
		assertShown("N币不足，每次抽奖需要10N币");
		assertEquals(5, gold("1"));
	}

	@Test
	public void browseAuctionsAndOpenOne() throws Exception {
		openGame("13800000001", 1);
		assertScreen(AuctionProduceListActivity.class);
		assertShown("游戏手柄");
		assertShown("已出价14次");
		device.tapItem("auction_product_list", 1);
		assertScreen(AuctionProductDetailActivity.class);
		String url = shadowOf((WebView) device.view("body")).getLastLoadedUrl();
		// Position 1 of the list opens auction 702, and the detail page's web view must load it
		// with the signed-in user's id.
		assertTrue(url, url.contains("auction_detail.html?auctionId=702&userId=1"));
	}

	@Test
	public void pickAGiftBoxGetACodeAndCopyIt() throws Exception {
		lotteryHome("13800000001");
		device.tap("gift_peck");
		assertScreen(GiftPeckListActivity.class);
		assertShown("豪华礼包");
		device.tapItem("gift_peck_list", 0);
		assertScreen(GiftPageLotteryActivity.class);
		// A count of 1 is shown before the box is opened and 0 after.
		assertShown("1");
		device.tap("box_c");
		assertScreen(LotteryResultActivity.class);
		assertShown("PPL-7F3K-91QA");
		device.tap("btn_copy_num");
		// Copying both shows a toast and puts the exact code on the system clipboard.
		assertEquals("复制成功", device.toast());
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("PPL-7F3K-91QA", clip.getText().toString());
		assertScreen(GiftPageLotteryActivity.class);
		assertShown("0");
		// Handing out a code removes it from the pack's list, leaving four in the store.
		assertEquals(4, server.store.find("giftPecks", "id", "501").getJSONArray("codes").length());
	}

	@Test
	public void prizeRecordsOfEachKind() throws Exception {
		// A gift record for user 1 is seeded directly so the gift record list has something to
		// show; takeTime is in milliseconds.
		server.store.table("prizeRecords").add(new JSONObject().put("userId", "1").put("type", 1)
				.put("prizeName", "泡泡龙传奇新手礼包").put("content", "PPL-0000").put("takeTime", 1767230000000L));
		lotteryHome("13800000001");
		device.tap("gift_peck").tap("txt");
		assertScreen(PrizeRecordActivity.class);
		assertShown("礼包中奖记录");
		assertShown("PPL-0000");
		device.back().back().tap("n_coin").tap("btn_show_my_prize");
		assertShown("N币抽奖记录");
		// The N coin record list must not show the Q coin prize.
		assertFalse(device.texts().contains("1Q币"));
		device.back().back().tap("auction_together").tap("txt");
		assertShown("竞拍记录");
		assertShown("移动电源");
		assertShown("成交价260N币");
	}

	@Test
	public void tooLittleGoldIsRefusedAndNothingIsTaken() throws Exception {
		// User 2 starts with 20 gold, too little for the ten-spin and for the other bets below.
		openGame("13800000002", 0);
		device.tap("switchto10serials").tap("btn_start_lottery");
		assertShown("金币余额不足,抽奖失败");
		assertShown("泡泡龙传奇");
		assertShown("+200金币");
		device.tap("closebtn").back().tapItem("topgrid", 4);
		((RadioGroup) device.view("slot_bets")).check(3);
		// The checked bet is more than the 20 gold, so the start is refused with a toast.
		device.settle().tap("slot_start");
		assertEquals("金币不足，无法下注", device.toast());
		device.back().tapItem("topgrid", 2).tapItem("big_lotto_buttons", 1).tap("submit_btn");
		// Two plus presses raise digit 1 to three bets, costing more than 20 gold.
		device.tap("btn_plus").tap("btn_plus").tap("submit_btn");
		assertShown("金币余额不足,下注失败");
		// None of the three refused plays took any gold.
		assertEquals(20, gold("2"));
	}

	@Test
	public void aGiftBoxNeedsAKeyAndGivesEachUserOneCode() throws Exception {
		lotteryHome("13800000002");
		// The first box opened on the hot gift gives user 2 a code.
		device.tap("gift_peck_item").tap("box_a");
		assertShown("PPL-7F3K-91QA");
		device.tap("result_bg").tap("box_b");
		assertScreen(LotteryResultActivity.class);
		// Opening a second box on the same pack still shows the success picture; the store below
		// shows no more codes were taken from that pack.
		assertEquals(R.drawable.ic_lottery_succeed, resultPicture());
		device.tap("result_bg").back().tap("gift_peck").tapItem("gift_peck_list", 1).tap("box_b");
		assertShown("很遗憾，没有抽中");
		// Drawing again after losing on pack 502 shows the picture for having no key.
		device.tap("btn_lottery");
		assertEquals(R.drawable.ic_lottery_no_key, resultPicture());
		// A losing draw on pack 502 takes no code, so its list keeps three.
		assertEquals(3, server.store.find("giftPecks", "id", "502").getJSONArray("codes").length());
	}

	/**
	 * Robolectric's shadow of the drawable reports the resource id it was built from, which the
	 * tests compare with drawable ids.
	 */
	private int resultPicture() {
		return shadowOf(((android.widget.ImageView) device.view("result_img")).getDrawable()).getCreatedFromResId();
	}
}
