package com.sky.mopovip;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.sky.maopao.deal.activity.DealMainActivity;
import com.sky.maopao.deal.activity.GameChoiceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The trade home: my games, the ticker of recent deals, editing my games. */
public class TradeHomeTest extends TradeJobTest {

	@Test
	public void homeShowsMyGamesAndDealsAndEditsMyGames() throws Exception {
		openTradeHome("13800000001");
		assertInOrder("梦幻西游", "大话西游", "问道", "倩女幽魂");
		// the ticker: the newest paid and done deals, buyer, seller, goods, kind and price
		assertInOrder("小冒", "购买了", "泡泡玩家", "200万银元", "游戏币", "40.0元");
		assertShown("紫金葫芦", "1000万金(1元=10.00万金)");

		device.tap("edit");
		assertShown("编辑定制游戏", "完成");
		device.tapItem("custom_game_list", 0);
		assertScreen(GameChoiceActivity.class);
		assertInOrder("大话西游", "已定制", "剑侠情缘", "梦幻西游", "已定制");
		tapRow("game_list", "剑侠情缘");
		assertScreen(DealMainActivity.class);
		assertInOrder("剑侠情缘", "大话西游", "问道", "倩女幽魂");
		device.tap("edit_finish");
		assertEquals("游戏定制成功", device.toast());
		assertEquals("306,302,303,304", record("tradeCustomGames", "userId", "1").getString("gameIds"));

		device.back();
		device.start(new Intent(RuntimeEnvironment.getApplication(), DealMainActivity.class));
		assertInOrder("剑侠情缘", "大话西游", "问道", "倩女幽魂");
		assertNotShown("梦幻西游");
	}

	@Test
	public void aTraderWithoutChoiceGetsTheFirstGamesAndNoGameTwice() throws Exception {
		openTradeHome("13800000002");
		assertInOrder("梦幻西游", "大话西游", "问道", "倩女幽魂");
		// a failed deal is no news for the ticker
		assertNotShown("129级满修账号");
		device.tap("edit").tapItem("custom_game_list", 1);
		tapRow("game_list", "梦幻西游");
		assertEquals("该游戏已添加", device.toast());
		assertScreen(GameChoiceActivity.class);
		device.back().tap("edit_finish");
		assertEquals("301,302,303,304", record("tradeCustomGames", "userId", "2").getString("gameIds"));
	}
}
