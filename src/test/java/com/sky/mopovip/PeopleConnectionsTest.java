/*
 * Drives the people screens as user 1, signed in by phone and password, then checks both the texts
 * on screen and the server's store. The tests cover the connections pager (follows, fans and
 * visitors), following someone from their page, recommended friends, the search by conditions, the
 * public accounts and the two rankings. Each test begins with a fresh sign-in. The follows check
 * confirms that a tap reached the server and did not only change a label.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** My follows, fans and visitors, another user's page, following; finding friends; rankings; public accounts. */
public class PeopleConnectionsTest extends PeopleTest {

	@Test
	public void followsFansVisitorsThenFollowAFanFromTheirPage() throws Exception {
		signIn("13800000001", "abc123").tap("maintab_tab5").tap("friends_parent");
		assertScreen(ConnectionsActivity.class);
		assertEquals("我的人脉圈", text("maintab_activity_head_middle"));
		// After the swipe, count sees the names of the follow, fan and visitor lists together, so
		// a name that sits in two lists counts twice.
		device.swipe("tab_activity_viewpager", 1);
		assertEquals(1, count("老司机")); // I follow
		assertEquals(1, count("小冒")); // my fans
		assertEquals(2, count("游戏达人")); // a fan and my visitor
		// The visitor row carries how often that user has visited.
		assertTrue(device.texts().contains("第1次访问"));

		// 小冒 shows only once here, so tapIn can tie the icon to a single row.
		tapIn("小冒", "icon");
		assertScreen(UserInformationActivity.class);
		assertEquals("小冒的个人中心", text("head_middle"));
		assertEquals("加Ta好友", text("friend_status_text"));
		device.tap("add_friend_parent");
		assertEquals("删除好友", text("friend_status_text"));
		assertEquals("1", text("fans_num"));
		// This follow from user 1 to user 2 shows that 小冒 is user 2 and that the tap was stored on
		// the server.
		assertTrue(follows("1", "2"));

		device.back();
		// Going back reloads the lists, and 小冒 now stands in both the follows and the fans.
		assertEquals(2, count("小冒")); // now also followed, each list shown once
		assertEquals(1, count("老司机"));
	}

	@Test
	public void recommendedFriendsThenSearchByConditionsWithTheRadar() throws Exception {
		signIn("13800000001", "abc123").tap("maintab_tab5").tap("friends_parent");
		device.tap("maintab_activity_head_right_btn").tap("linelay1");
		assertScreen(SearchFriendsActivity.class);
		// One 游戏达人 appears in each of the three recommendation lists.
		assertEquals(3, count("游戏达人")); // active, same city, other sex
		assertEquals("暂无推荐", text("play_the_same_game_emptyview"));
		tapIn("游戏达人", "status");
		assertEquals("添加成功", device.toast());
		// The status button follows user 3 at once; the store holds the pair from user 1 to user
		// 3.
		assertTrue(follows("1", "3"));
		device.tap("active_user_huanyipi");
		// After that tap, 游戏达人 shows one time fewer than before.
		assertEquals(2, count("游戏达人"));

		device.tap("search_friend_by_condition");
		assertScreen(SearchFriendsByConditionActivity.class);
		// Narrows the search to women whose nickname holds 达人, and the positive button confirms
		// the dialog.
		device.tap("sex_iv").tap("woman").tap("nickname_iv").type("nickname", "达人").tap("positive");
		// Tapping the radar runs the search; 小冒 does not match the filters and is left out.
		device.tap("radarView");
		assertEquals(1, count("游戏达人"));
		assertEquals(0, count("小冒"));
		tapIn("游戏达人", "icon");
		assertScreen(UserInformationActivity.class);
		// 游戏达人 was followed earlier in this test, so the page offers to remove the friend.
		assertEquals("删除好友", text("friend_status_text"));
	}

	@Test
	public void publicAccountsAreListed() {
		signIn("13800000001", "abc123").start(new Intent(RuntimeEnvironment.getApplication(), PublicAccountActivity.class));
		// The whole screen must be exactly the back label, the title and the two accounts.
		assertEquals(Arrays.asList("返回", "公共账号", "冒泡小秘书", "冒泡客服"), device.texts());
	}

	@Test
	public void fansAndGoldRankings() throws Exception {
		signIn("13800000001", "abc123").tap("maintab_tab5").tap("friends_parent");
		device.tap("maintab_activity_head_right_btn").tap("linelay3");
		assertScreen(RankingActivity.class);
		List<String> texts = device.texts();
		// fans: 泡泡玩家 2, 游戏达人 1, 老司机 1, 小冒 0; gold: 游戏达人 500, 老司机 300, 泡泡玩家 100, 小冒 20
		assertEquals("泡泡玩家", texts.get(texts.indexOf("粉丝数 : 2") + 1));
		// The rank text "4" comes two texts before the name, so the fourth place by fans, with 0
		// fans, is 小冒.
		assertEquals("小冒", texts.get(texts.indexOf("4") + 2));
		assertEquals("游戏达人", texts.get(texts.indexOf("财富值 : 500") + 1));
		assertEquals("老司机", texts.get(texts.indexOf("财富值 : 300") + 1));
		// my own place under each list
		assertEquals(Arrays.asList("3", "100", "泡泡玩家"), texts.subList(texts.size() - 4, texts.size() - 1));
		device.swipe("tab_activity_viewpager", 1);
		// Swiping to the second page keeps the ranking screen open.
		assertScreen(RankingActivity.class);
	}
}
