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

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The trade jobs' common steps. Nothing in the app opens the trade home (DealMainActivity) or my
 * orders (MyOrderActivity): the tests start them as the activity manager would. Seeded
 * (stubs/data/seed-trade.json): games 梦幻西游 (301, platforms 安卓官服 with zones 1区 2区 12区, and
 * 苹果官服), 大话西游, 问道, 倩女幽魂, 天涯明月刀, 剑侠情缘; 泡泡玩家 (user 1) has the first four as
 * his games; goods of 梦幻西游: 1000万金 (小冒, 安卓官服 1区, 100元, 5 left), 轩辕剑 (小冒, 装备, 2区),
 * 129级满修账号 (泡泡玩家's, 苹果官服 1区), 500万金 (小冒, 苹果官服 2区, 60元); orders: 泡泡玩家 bought
 * 1000万金 (done) and 紫金葫芦 (paid) from 小冒, and sold him 129级满修账号 (failed) and 200万银元 (done).
 * Text is measured as on a phone (native graphics, as the start command has it), so the trade
 * home's list of deals leaves room for my games.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class TradeJobTest extends JobTest {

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
			if (shows(list.getChildAt(i), text)) {
				device.tapItem(listId, list.getFirstVisiblePosition() + i);
				return;
			}
		}
		throw new IllegalStateException("no row " + text + " in " + listId + " on " + device.describe());
	}

	private static boolean shows(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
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
