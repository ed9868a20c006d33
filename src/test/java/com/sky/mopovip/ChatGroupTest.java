/*
 * Drives group chats end to end: a peer client joins the room, then the app's user signs in and
 * taps through to the same room, and each side's message is checked to reach the other. inRoom
 * polls the server's room roster through waitUntil, so nothing is sent before both ends are in the
 * room. The game test also seeds a followed game so its board can be reached, and ends by checking
 * the member screen leaves no observer behind.
 */
package com.sky.mopovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sky.maopao.im.activity.GroupChatActivity;
import com.sky.maopao.im.service.IMChatService;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Room chats: 龙腾公会's union chat (小雨 in the app, 大熊 a plain chat client) and 泡泡龙传说's game
 * chat (泡泡玩家 in the app, 小冒 a plain chat client); each joins the room first.
 */
public class ChatGroupTest extends ChatJobTest {

	@Test
	public void unionGroupChat() throws Exception {
		// peer() returns only once user 9503 is online, and its room join is sent before the app
		// signs in.
		Peer bear = peer("9503").send("7", "8201", null);
		signInToChat("13850000002");
		device.tap("maintab_tab4").tap("qushangcheng_lay").tap("maintab_activity_head_mysociety_btn");
		assertScreen(MyUnionActivity.class);
		device.tap("chat_btn");
		assertScreen(GroupChatActivity.class);
		// Waiting for the app's user in the roster keeps the peer's message from going to a room
		// the app has not joined yet.
		inRoom("union:8201", "9502");

		bear.send("3", "8201", "今晚八点公会战集合");
		waitForText("今晚八点公会战集合");
		device.type("chat_content", "收到，准时上线").tap("chat_sendbtn");
		// The app's reply reaches the peer under the same type code the peer used to send to the
		// room.
		JSONObject m = bear.next("3").getJSONObject("result");
		assertEquals("收到，准时上线", m.getString("body"));
		assertEquals("小雨", m.getString("senderNickname"));
		assertEquals("龙腾公会", m.getString("receiverNickname"));
		assertTrue(device.texts().containsAll(Arrays.asList("龙腾公会", "今晚八点公会战集合", "收到，准时上线")));
	}

	@Test
	public void gameGroupChatAndItsMembers() throws Exception {
		Peer other = peer("2").send("9", "101", null);
		// The follow row for user 1 and game 101 is added before sign-in so the game is there when
		// the tab loads.
		server.store.table("gameFollows").add(new JSONObject().put("userId", "1").put("gameId", "101"));
		signInToChat("13800000001");
		// the followed game's board, from the community tab's strip, and its 群聊 entry
		device.tap("maintab_tab4").tap("iv#1").tap("gengduohuati_tv").tap("forum_new_qunliao_lay");
		assertScreen(GroupChatActivity.class);
		inRoom("game:101", "1");

		other.send("11", "101", "有人组队刷副本吗");
		waitForText("有人组队刷副本吗");
		device.type("chat_content", "我来").tap("chat_sendbtn");
		JSONObject m = other.next("11").getJSONObject("result");
		assertEquals("我来", m.getString("body"));
		assertEquals("泡泡龙传说", m.getString("receiverNickname"));

		device.back();
		device.start(GameChatMembersActivity.getStartIntent(RuntimeEnvironment.getApplication(), "101"));
		waitForText("小冒");
		assertTrue(device.describe(), device.texts().containsAll(Arrays.asList("成员列表", "泡泡玩家", "深圳", "小冒")));
		device.back();
		// Zero observers after back shows that closing the member screen unregisters from the
		// service.
		assertEquals(0, IMChatService.getGameChatMemberObservable().countObservers());
	}

	private void inRoom(final String room, final String userId) {
		waitUntil(userId + " in " + room, new Callable<Boolean>() {
			public Boolean call() {
				return chat.roomUsers(room).contains(userId);
			}
		});
	}
}
