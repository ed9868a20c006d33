package com.sky.mopovip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sky.maopao.deal.activity.DealMainActivity;
import com.sky.maopao.deal.activity.GameBuyActivity;
import com.sky.maopao.deal.activity.GoodsListActivity;
import com.sky.maopao.deal.activity.MyOrderActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The trade jobs' common steps. Nothing in the app opens the trade home (DealMainActivity) or my
 * orders (MyOrderActivity): the tests start them as the activity manager would. Seeded
 * (stubs/data/seed-trade.json): games 梦幻西游 (301, platforms 安卓官服 with zones 1区 2区 12区, and
 * 苹果官服), 大话西游, 问道, 倩女幽魂, 天涯明月刀, 剑侠情缘; 泡泡玩家 (user 1) has the first four as
 * his games; goods of 梦幻西游: 1000万金 (小冒, 安卓官服 1区, 100元, 5 left), 轩辕剑 (小冒, 装备, 2区),
 * 129级满修账号 (泡泡玩家's, 苹果官服 1区), 500万金 (小冒, 苹果官服 2区, 60元); orders: 泡泡玩家 bought
 * 1000万金 (done) and 紫金葫芦 (paid) from 小冒, and sold him 129级满修账号 (failed) and 200万银元 (done).
 * The phone's screen is a little taller than the default one: the tests measure text with
 * Robolectric's legacy graphics, whose lines are taller than a phone's, and the trade home's list
 * of deals would leave no room for my games.
 */
@Config(qualifiers = "h640dp")
public abstract class TradeJobTest extends JobTest {

	/** The screens end, so that none of them still answers the trade events of the next test. */
	@After
	public void leave() {
		device.close();
	}

	protected void openTradeHome(String mobile) {
		signIn(mobile, "abc123");
		device.start(new Intent(RuntimeEnvironment.getApplication(), DealMainActivity.class));
		assertScreen(DealMainActivity.class);
	}

	/** From the trade home through 我要买 to the goods of a game. */
	protected void openGoods(String mobile, String game) {
		openTradeHome(mobile);
		device.tap("btn_buy_layout");
		assertScreen(GameBuyActivity.class);
		tapRow("game_list", game);
		assertScreen(GoodsListActivity.class);
	}

	protected void openMyOrders() {
		device.start(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class));
		assertScreen(MyOrderActivity.class);
	}

	/** Taps the shown row of the list that shows the text. */
	protected void tapRow(String listId, String text) {
		AdapterView<?> list = (AdapterView<?>) device.view(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shownText(list.getChildAt(i), text) != null) {
				device.tapItem(listId, list.getFirstVisiblePosition() + i);
				return;
			}
		}
		throw new IllegalStateException("no row " + text + " in " + listId + " on " + device.describe());
	}

	/** The texts of the shown list with that id (on a pager: the current page's). */
	protected List<String> listTexts(String listId) {
		List<String> texts = new ArrayList<String>();
		collect(device.view(listId), texts);
		return texts;
	}

	private static void collect(View v, List<String> into) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			into.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}

	protected void assertShown(String... texts) {
		for (String text : texts) {
			assertTrue(text + " on " + device.describe(), device.texts().contains(text));
		}
	}

	protected void assertNotShown(String... texts) {
		for (String text : texts) {
			assertFalse(text + " on " + device.describe(), device.texts().contains(text));
		}
	}

	/** The texts shown in this order (not necessarily next to each other). */
	protected void assertInOrder(String... texts) {
		int at = -1;
		for (String text : texts) {
			int next = device.texts().subList(at + 1, device.texts().size()).indexOf(text);
			assertTrue(text + " after " + at + " on " + device.describe(), next >= 0);
			at += next + 1;
		}
	}

	protected JSONObject record(String table, String field, String value) {
		return server.store.find(table, field, value);
	}
}
