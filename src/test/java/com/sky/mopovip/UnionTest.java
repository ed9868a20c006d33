/*
 * Covers finding and joining guilds as 13800000001, who starts in no guild. It checks the union
 * home's two alliance rows and sign-in ranking, an alliance's hot and new pages, search by name or
 * number, a game's guilds reached from the game search, and joining from a guild's detail.
 * shown(GUILDS) keeps only the three seeded guild names in screen order, so each list assertion
 * checks the server's sort order.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.Arrays;

import org.junit.Test;

/** Finding guilds: the union home, an alliance's guilds, search, a game's guilds; joining one. */
public class UnionTest extends UnionJobTest {

	@Test
	public void theUnionHomeShowsAlliancesAndTheActiveRanking() {
		openUnionHome("13800000001");
		// This user has no guild yet, so the my-guild head button is gone.
		assertEquals(View.GONE, device.top().findViewById(R.id.maintab_activity_head_mysociety_btn).getVisibility());
		assertEquals(2, count("itembody"));
		// an alliance row is its picture, one the stand-in serves
		String url = (String) device.view("icon").getTag();
		// The icon's tag is its picture URL; the text after imgName= (8 characters) must name a
		// picture held in the server store.
		assertTrue(url, server.store.pictures.containsKey(url.substring(url.indexOf("imgName=") + 8)));
		device.tap("tab_activity_radiogbutton2");
		// most sign-ins first: 满员公会 3, 龙腾公会 2, 星辰公会 0
		assertEquals(Arrays.asList("满员公会", "龙腾公会", "星辰公会"), shown(GUILDS));
	}

	@Test
	public void anAllianceListsItsGuildsHotAndNew() {
		openUnionHome("13800000001");
		device.tap("itembody");
		assertScreen(HotAndNewUnionActivity.class);
		assertSees("王者联盟", "热门", "最新");
		// most members first
		assertEquals(Arrays.asList("龙腾公会", "星辰公会"), shown(GUILDS));
		// Both pages stay in the view tree after the switch, so shown returns the hot page's two
		// names followed by the new page's two.
		device.tap("tab_activity_radiogbutton2");
		// the hot page, then the new page: newest first
		assertEquals(Arrays.asList("龙腾公会", "星辰公会", "星辰公会", "龙腾公会"), shown(GUILDS));
	}

	@Test
	public void searchGuildsByNameOrNumber() {
		openUnionHome("13800000001");
		device.tap("maintab_activity_head_search_btn");
		assertScreen(SearchUnionActivity.class);
		// An empty key is refused by toast before any search runs.
		device.tap("search_btn");
		assertEquals("请输入关键词", device.toast());
		device.type("search_key_et", "星辰").tap("search_btn");
		assertEquals(Arrays.asList("星辰公会"), shown(GUILDS));
		// A number matches by guild number, and 10003 is 满员公会.
		device.type("search_key_et", "10003").tap("search_btn");
		assertEquals(Arrays.asList("满员公会"), shown(GUILDS));
		device.type("search_key_et", "没有这个公会").tap("search_btn");
		assertEquals("无搜索结果", device.toast());
		assertEquals(0, shown(GUILDS).size());
	}

	@Test
	public void theGuildsOfAGame() {
		signIn("13800000001", "abc123");
		// the community tab's 找游戏, then the found game's row, opened, and its 公会 entry
		device.tap("maintab_tab4").tap("zhaoyouxi_lay");
		device.type("search_input", "王者冒险").tap("search");
		assertScreen(SearchGamesResultActivity.class);
		// The first result row opens the game, and its union_layout leads to that game's guilds.
		device.tap("itembody").tap("union_layout");
		assertScreen(HomeSoftItemUnionActivity.class);
		assertSees("王者冒险");
		assertEquals(Arrays.asList("龙腾公会", "星辰公会"), shown(GUILDS));
		tapIn("星辰公会", "itembody");
		assertScreen(UnionDetailActivity.class);
	}

	@Test
	public void viewAGuildAndJoinIt() throws Exception {
		openUnionHome("13800000001");
		device.tap("tab_activity_radiogbutton2");
		tapIn("龙腾公会", "itembody");
		assertScreen(UnionDetailActivity.class);
		// 3 is the member count before joining; after the join, my union shows 4.
		assertSees("龙腾公会", "3", "10001", "龙腾会长", "龙腾公会欢迎你，每天记得签到！", "王者冒险", "梦幻西游记");
		device.tap("join_union_btn");
		assertScreen(MyUnionActivity.class);
		assertSees("我的公会", "4");
		// User 1 is 13800000001; both the store row and the cached UserInfo now hold 龙腾公会's id
		// 8201.
		assertEquals("8201", row("users", "userId", "1").getString("societyId"));
		assertEquals("8201", UserInfo.getUserInfo().getSocietyId());
	}

	@Test
	public void aFullGuildOffersNoJoin() {
		openUnionHome("13800000001");
		device.tap("tab_activity_radiogbutton2");
		tapIn("满员公会", "itembody");
		assertScreen(UnionDetailActivity.class);
		// Both of 满员公会's two places are taken, so the join button is hidden.
		assertEquals(View.GONE, device.top().findViewById(R.id.join_union_btn).getVisibility());
	}
}
