/*
 * The stand-in's earning gold: the daily sign-in and its chest, video rewards, the daily, new-hand
 * and achievement tasks, system messages, the earn-gold tab's games and limited tasks, invites
 * (statistics, details, ranking, the QR picture), VIP (status, daily gold, cards to buy, orders,
 * the trial card for gold, top-up cards) and the activities tab's themes. Gold is users[].score,
 * the VIP level users[].level; the rest lives in this area's tables (stubs/data/seed-earn.json).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Req;
import standin.StandInServer.Route;

class EarnRoutes {

	static final int CHEST_DAYS = 7;
	static final int CHEST_GOLD = 100;
	static final int VIDEO_REWARDS_A_DAY = 3;
	static final int TRIAL_CARD_GOLD = 100000;
	/** Diamonds an inviter gets for each invited friend who does the action (101 .. 105). */
	static final int[] INVITE_ACTIONS = { 101, 102, 103, 104, 105 };
	static final int[] INVITE_DIAMONDS = { 1, 2, 10, 2, 20 };

	static void register(final StandInServer server) {
		final Store store = server.store;

		// Daily sign-in: the streak, a chest every CHEST_DAYS days, gold for each day.
		server.route("plat/signin/load", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				JSONObject sign = signRecord(store, user.getString("userId"));
				JSONObject page = signState(sign);
				page.put("nick_name", user.optString("nickname"));
				page.put("geme_banners", banners(store, "sign"));
				page.put("video_banners", new JSONArray());
				return Store.ok(page);
			}
		});
		server.route("plat/signin/signin", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				Object refused = signToday(store, user);
				if (refused != null) {
					return refused;
				}
				JSONObject sign = signRecord(store, user.getString("userId"));
				return Store.ok(signState(sign).put("gold_award", sign.getInt("lastAward")));
			}
		});
		server.route("user/sign", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				Object refused = signToday(store, user);
				if (refused != null) {
					return refused;
				}
				JSONObject sign = signRecord(store, user.getString("userId"));
				return Store.ok(new JSONObject().put("signScore", String.valueOf(sign.getInt("lastAward")))
						.put("allScore", user.getString("score")));
			}
		});
		server.route("plat/signin/openBox", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				JSONObject sign = signRecord(store, user.getString("userId"));
				int days = streak(sign);
				if (boxRemain(sign) > 0) {
					return Store.ok(new JSONObject().put("gold_award", 0));
				}
				sign.put("boxOpenedAt", days);
				addGold(user, CHEST_GOLD);
				return Store.ok(new JSONObject().put("gold_award", CHEST_GOLD));
			}
		});
		// A watched video pays the gold the app names, a few times a day.
		server.route("plat/watch/complete", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				JSONObject watched = perUser(store, "videoRewards", user.getString("userId"));
				if (!today().equals(watched.optString("date"))) {
					watched.put("date", today()).put("count", 0);
				}
				if (watched.getInt("count") >= VIDEO_REWARDS_A_DAY) {
					return Store.fail("100301", "今天看视频的奖励次数已用完，明天再来吧");
				}
				watched.put("count", watched.getInt("count") + 1);
				addGold(user, req.intParam("gold", 0));
				return Store.ok(user.getString("score"));
			}
		});

		// Tasks: daily ones (the sign-in is task 1), new-hand ones while any is open, achievements.
		server.route("task/userTaskTypes", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				boolean newHandOpen = false;
				for (JSONObject task : newHandTasks(store, user)) {
					newHandOpen |= !"1".equals(task.getString("isFinish"));
				}
				return Store.ok(new JSONObject().put("taskTypes", newHandOpen ? "1,2,3" : "1,2"));
			}
		});
		server.route("task/userDayTaskStatus", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				JSONArray tasks = new JSONArray();
				for (JSONObject def : store.table("dailyTasks")) {
					JSONObject task = new JSONObject(def.toString());
					int done = 0;
					if ("1".equals(def.getString("taskId"))) {
						done = today().equals(signRecord(store, user.getString("userId")).optString("lastDate")) ? 1 : 0;
					}
					tasks.put(task.put("dayTaskCount", String.valueOf(done)));
				}
				return Store.ok(tasks);
			}
		});
		server.route("task/userFirsttaskTaskStatus", new Route() {
			public Object handle(Req req) throws Exception {
				return Store.ok(new JSONArray(newHandTasks(store, user(store, req))));
			}
		});
		server.route("task/userAchievementTaskStatus", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				int invited = invitees(store, user.getString("userId")).size();
				JSONArray tasks = new JSONArray();
				int fans = 0;
				for (JSONObject follow : store.table("follows")) {
					fans += user.getString("userId").equals(follow.optString("toUserId")) ? 1 : 0;
				}
				tasks.put(achievement("1", "粉丝达人", 20, nextMilestone(fans, 10)));
				tasks.put(achievement("2", "成长之路", 50, nextMilestone(user.optInt("exp", 0), 100)));
				tasks.put(achievement("3", "邀请达人", invited * 10, invited));
				return Store.ok(tasks);
			}
		});
		// The invite strategy's list: the users who invited most.
		server.route("user/invitationUserInfo", new Route() {
			public Object handle(Req req) throws Exception {
				JSONArray rows = new JSONArray();
				List<JSONObject> ranking = ranking(store);
				for (int i = 0; i < ranking.size(); i++) {
					JSONObject u = ranking.get(i);
					rows.put(new JSONObject().put("userId", u.getString("userId")).put("nickname", u.optString("nickname"))
							.put("headPic", u.optString("headPic")).put("sort", String.valueOf(i + 1))
							.put("invitationCount", String.valueOf(invitees(store, u.getString("userId")).size())));
				}
				return Store.ok(page(rows, req));
			}
		});

		// The earn-gold tab: banners, limited and boutique games; the limited tasks list.
		server.route("plat/earngold/index", new Route() {
			public Object handle(Req req) throws Exception {
				return Store.ok(null).put("rec_banner", banners(store, "banner")).put("limit_rec", banners(store, "limit"))
						.put("boutique_rec", banners(store, "boutique"));
			}
		});

		// Invites: who the user invited (users[].invitedBy) and what they did since.
		server.route("invite/user_invite_statistic", new Route() {
			public Object handle(Req req) throws Exception {
				String userId = user(store, req).getString("userId");
				List<JSONObject> invited = invitees(store, userId);
				JSONArray list = new JSONArray();
				for (int i = 0; i < INVITE_ACTIONS.length; i++) {
					int done = 0;
					for (JSONObject friend : invited) {
						done += inviteActionDone(store, friend, INVITE_ACTIONS[i]) ? 1 : 0;
					}
					if (done > 0) {
						list.put(new JSONObject().put("action_type", INVITE_ACTIONS[i]).put("invite_cnt", done)
								.put("diamond_total", done * INVITE_DIAMONDS[i]));
					}
				}
				return Store.ok(new JSONObject().put("count", invited.size()).put("list", page(list, req)));
			}
		});
		server.route("invite/invitation_task_detail", new Route() {
			public Object handle(Req req) throws Exception {
				int action = req.intParam("action_type", 101);
				JSONArray rows = new JSONArray();
				for (JSONObject friend : invitees(store, user(store, req).getString("userId"))) {
					rows.put(new JSONObject().put("user_id", friend.getString("userId")).put("nickname", friend.optString("nickname"))
							.put("head_pic", friend.optString("headPic")).put("isdone", inviteActionDone(store, friend, action) ? 1 : 0));
				}
				return Store.ok(new JSONObject().put("results", page(rows, req)));
			}
		});
		server.route("invite/invite_ranking_list", new Route() {
			public Object handle(Req req) throws Exception {
				String me = user(store, req).getString("userId");
				List<JSONObject> ranking = ranking(store);
				JSONArray list = new JSONArray();
				JSONObject mine = null;
				for (int i = 0; i < ranking.size() && i < req.intParam("limit", 30); i++) {
					list.put(rank(store, ranking.get(i)));
				}
				for (JSONObject u : ranking) {
					if (u.getString("userId").equals(me)) {
						mine = rank(store, u);
					}
				}
				JSONObject result = new JSONObject().put("list", list);
				return Store.ok(mine == null ? result : result.put("userRank", mine));
			}
		});
		// The QR picture of a share link: a real QR code of the text, black on white.
		server.route("share/qrcode.png", new Route() {
			public Object handle(Req req) throws Exception {
				return png(QrCode.encode(req.param("text") == null ? "" : req.param("text")), 6);
			}
		});

		// VIP: status, daily gold, the cards on sale and their orders, the trial card, top-up cards.
		server.route("superuser/superUserStatis", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = vipUser(store, req);
				String level = user.optString("level", "0");
				return Store.ok(new JSONObject().put("vip_level", level).put("gold_count", user.getString("score"))
						.put("days_to_expire", user.optString("vipDays", "0"))
						.put("vip_level_intro", "0".equals(level) ? "非会员" : "VIP" + level));
			}
		});
		server.route("superuser/draw", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = vipUser(store, req);
				int level = Integer.parseInt(user.optString("level", "0"));
				if (level <= 0) {
					return Store.fail("300001", "您还不是VIP会员，开通VIP即可每天领取金币");
				}
				JSONObject drawn = perUser(store, "vipDraws", user.getString("userId"));
				if (today().equals(drawn.optString("date"))) {
					return Store.fail("300002", "今天已经领取过了，明天再来吧");
				}
				drawn.put("date", today());
				addGold(user, 100 * level);
				return Store.ok(String.valueOf(100 * level)).put("msg", "VIP" + level + "每日金币已到账：" + 100 * level + "金币");
			}
		});
		server.route("api/plat/shopcenter/loadGoodsByType", new Route() {
			public Object handle(Req req) throws Exception {
				if (!"6".equals(req.param("shopTypeId"))) {
					// the mall's goods (other shop types) are the mall's routes
					Route mall = server.find("plat/shopcenter/loadGoodsByType");
					return mall != null ? mall.handle(req) : Store.fail("404", "not found");
				}
				return Store.ok(new JSONObject().put("results", page(new JSONArray(store.table("vipCards")), req)));
			}
		});
		server.route("superuser/buyVIP", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				if (store.find("vipCards", "id", req.param("shopId")) == null) {
					return Store.fail("300010", "该VIP卡已下架");
				}
				if (!"0".equals(user.optString("level", "0"))) {
					return Store.fail("300011", "您已经是VIP会员了");
				}
				return Store.ok(null);
			}
		});
		server.route("ordercenter/thirdOrder", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				JSONObject card = store.find("vipCards", "id", req.param("shopId"));
				if (card == null) {
					return Store.fail("300010", "该VIP卡已下架");
				}
				String serial = "VIP" + store.newId();
				store.table("vipOrders").add(new JSONObject().put("order_serialno", serial).put("userId", user.getString("userId"))
						.put("shopId", card.getString("id")).put("price", card.getDouble("real_price")).put("status", "unpaid"));
				return Store.ok(new JSONObject().put("order_serialno", serial));
			}
		});
		server.route("superuser/goldExchangeExpCard", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = vipUser(store, req);
				if (!"0".equals(user.optString("level", "0"))) {
					return Store.fail("300011", "您已经是VIP会员了");
				}
				if (Integer.parseInt(user.getString("score")) < TRIAL_CARD_GOLD) {
					JSONObject refused = Store.fail("3000004", "金币余额不足");
					return refused.put("result", new JSONObject().put("earngolds", earnGolds(store)));
				}
				addGold(user, -TRIAL_CARD_GOLD);
				user.put("level", "1").put("vipDays", "3");
				return Store.ok(null).put("msg", "VIP体验卡兑换成功，3天内尊享VIP1特权");
			}
		});
		server.route("superuser/openVIP", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = vipUser(store, req);
				JSONObject card = store.find("topUpCards", "card_no", req.param("card_no"));
				if (card == null || !card.getString("card_pwd").equals(req.param("card_pwd"))) {
					return Store.fail("300020", "卡号或密码错误");
				}
				if (card.has("usedBy")) {
					return Store.fail("300021", "该卡已被使用");
				}
				card.put("usedBy", user.getString("userId"));
				int level = Math.max(card.getInt("level"), Integer.parseInt(user.optString("level", "0")));
				user.put("level", String.valueOf(level)).put("vipDays", String.valueOf(card.getInt("days")));
				addGold(user, card.getInt("gold"));
				return Store.ok(new JSONObject().put("gold_costs", String.valueOf(card.getInt("gold"))));
			}
		});

		// The web pages these screens show.
		page(server, "statics/signin_announce.html", "签到规则",
				"每天签到可领取金币，连续签到天数越多奖励越多（每天10金币起，最多50金币）；连续签到满" + CHEST_DAYS
						+ "天可开启宝箱，获得" + CHEST_GOLD + "金币；中断后重新计算。");
		page(server, "statics/invite_announce.html", "邀请规则",
				"<span id=\"share_content\">我在冒个泡赚金币换话费、Q币，快来和我一起玩吧！</span>");
		page(server, "statics/privilege_announce.html", "VIP特权", "VIP每天可领取金币，等级越高金币越多。");
		page(server, "statics/privilege_announce_trial.html", "VIP体验卡",
				"花费" + TRIAL_CARD_GOLD + "金币即可兑换3天VIP体验卡。");
		page(server, "statics/buying_confirmation_announce.html", "购买须知", "付款成功后VIP即时开通。");
		page(server, "statics/vip_month.html", "VIP月卡", "30天VIP1特权。");
		page(server, "statics/vip_season.html", "VIP季卡", "90天VIP2特权。");
	}


	static void page(StandInServer server, String path, final String title, final String body) {
		server.route(path, new Route() {
			public Object handle(Req req) {
				return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
						+ "</h3><p>" + body + "</p></body></html>";
			}
		});
	}

	static JSONObject user(Store store, Req req) {
		JSONObject user = store.find("users", "userId", req.param("userId"));
		if (user == null) {
			throw new IllegalArgumentException("no user " + req.param("userId"));
		}
		return user;
	}

	/** The VIP requests name the user as user_id. */
	static JSONObject vipUser(Store store, Req req) {
		JSONObject user = store.find("users", "userId", req.param("user_id"));
		return user != null ? user : user(store, req);
	}

	static void addGold(JSONObject user, int gold) throws Exception {
		user.put("score", String.valueOf(Integer.parseInt(user.optString("score", "0")) + gold));
	}

	static String today() {
		return LocalDate.now().toString();
	}

	/** This area's record of one user in a table, made on first use. */
	static JSONObject perUser(Store store, String table, String userId) throws Exception {
		JSONObject row = store.find(table, "userId", userId);
		if (row == null) {
			row = new JSONObject().put("userId", userId);
			store.table(table).add(row);
		}
		return row;
	}

	static JSONObject signRecord(Store store, String userId) throws Exception {
		JSONObject sign = perUser(store, "signins", userId);
		if (!sign.has("days")) {
			sign.put("days", 0).put("lastDate", "");
		}
		if (sign.getString("lastDate").matches("-?\\d+")) {
			// the seed gives the last day signed in days from today
			sign.put("lastDate", LocalDate.now().plusDays(Integer.parseInt(sign.getString("lastDate"))).toString());
		}
		return sign;
	}

	/** The streak still running: signed today or yesterday. */
	static int streak(JSONObject sign) {
		String last = sign.optString("lastDate");
		boolean alive = last.equals(today()) || last.equals(LocalDate.now().minusDays(1).toString());
		return alive ? sign.optInt("days") : 0;
	}

	/** Days still to sign before the chest opens; 0 while a chest waits to be opened. */
	static int boxRemain(JSONObject sign) {
		int days = streak(sign);
		if (days > 0 && days % CHEST_DAYS == 0 && sign.optInt("boxOpenedAt", -1) != days) {
			return 0;
		}
		return CHEST_DAYS - days % CHEST_DAYS;
	}

	static JSONObject signState(JSONObject sign) throws Exception {
		int remain = boxRemain(sign);
		return new JSONObject().put("sign_status", today().equals(sign.optString("lastDate")) ? "signed" : "sign_now")
				.put("duration_days", streak(sign)).put("box_remain_days", remain)
				.put("box_status", remain == 0 ? "ready" : "prepared");
	}

	/** Signs the user in for today (10 gold a day of the streak, at most 50); a refusal, or null. */
	static Object signToday(Store store, JSONObject user) throws Exception {
		JSONObject sign = signRecord(store, user.getString("userId"));
		if (today().equals(sign.optString("lastDate"))) {
			return Store.fail("100201", "今天已经签到过了，明天再来吧");
		}
		int days = streak(sign) + 1;
		int award = 10 * Math.min(days, 5);
		sign.put("days", days).put("lastDate", today()).put("lastAward", award);
		addGold(user, award);
		return null;
	}

	/** The games of the earn-gold tab of one kind, as banners (params: the game's id, name, gold). */
	static JSONArray banners(Store store, String kind) throws Exception {
		JSONArray banners = new JSONArray();
		for (JSONObject game : store.table("earnGames")) {
			if (game.optString("kinds").contains(kind)) {
				JSONObject params = new JSONObject().put("id", game.getString("gameId")).put("name", game.getString("name"))
						.put("gold", game.getInt("gold"));
				banners.put(new JSONObject().put("pic", game.optString("pic")).put("description", game.optString("description"))
						.put("params", params.toString()));
			}
		}
		return banners;
	}

	/** The games to earn gold with, as the "not enough gold" pop-up lists them. */
	static JSONArray earnGolds(Store store) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray banners = banners(store, "boutique");
		for (int i = 0; i < banners.length(); i++) {
			JSONObject b = banners.getJSONObject(i);
			JSONObject params = new JSONObject(b.getString("params"));
			list.put(new JSONObject().put("id", params.getInt("id")).put("pic", b.getString("pic")).put("params", b.getString("params"))
					.put("recommend_content_name", params.getString("name")));
		}
		return list;
	}

	static List<JSONObject> newHandTasks(Store store, JSONObject user) throws Exception {
		List<JSONObject> tasks = new ArrayList<JSONObject>();
		for (JSONObject def : store.table("newHandTasks")) {
			String id = def.getString("taskId");
			boolean done;
			if ("1".equals(id)) {
				done = true;
			} else if ("2".equals(id)) {
				done = user.optString("mobile").length() > 0;
			} else if ("4".equals(id)) {
				done = user.optString("headPic").length() > 0 && user.optString("nickname").length() > 0
						&& user.optString("sex").length() > 0 && user.optString("city").length() > 0;
			} else if ("6".equals(id)) {
				done = user.optString("societyId").length() > 0;
			} else {
				// 3: the first friend (someone the user follows), 5: the first game followed
				done = "3".equals(id) && store.find("follows", "userId", user.getString("userId")) != null;
				for (JSONObject d : store.table("newHandDone")) {
					done |= d.getString("userId").equals(user.getString("userId")) && d.getString("taskId").equals(id);
				}
			}
			tasks.add(new JSONObject(def.toString()).put("isFinish", done ? "1" : "0"));
		}
		return tasks;
	}

	static JSONObject achievement(String id, String name, int score, int value) throws Exception {
		return new JSONObject().put("taskId", id).put("taskName", name).put("score", String.valueOf(score))
				.put("upgrowthValue", String.valueOf(value));
	}

	/** The next target above a count: step, 5 steps, 10 steps, ... */
	static int nextMilestone(int count, int step) {
		int target = step;
		while (target <= count) {
			target = target < 5 * step ? 5 * step : target * 2;
		}
		return target;
	}

	static List<JSONObject> invitees(Store store, String userId) {
		List<JSONObject> invited = new ArrayList<JSONObject>();
		for (JSONObject u : store.table("users")) {
			if (userId.equals(u.optString("invitedBy", null))) {
				invited.add(u);
			}
		}
		return invited;
	}

	/** Whether an invited friend did an action: 101 joined, 102 did a gold task (signed in), 103 is VIP, 104 played big lotto, 105 has 200,000 gold. */
	static boolean inviteActionDone(Store store, JSONObject friend, int action) {
		String id = friend.optString("userId");
		switch (action) {
		case 101:
			return true;
		case 102:
			return store.find("signins", "userId", id) != null || store.find("videoRewards", "userId", id) != null;
		case 103:
			return !"0".equals(friend.optString("level", "0"));
		case 104:
			return friend.optInt("lottoBets", 0) > 0;
		default:
			return Integer.parseInt(friend.optString("score", "0")) >= 200000;
		}
	}

	/** The users who invited someone, most invites first. */
	static List<JSONObject> ranking(final Store store) {
		List<JSONObject> inviters = new ArrayList<JSONObject>();
		for (JSONObject u : store.table("users")) {
			if (!invitees(store, u.optString("userId")).isEmpty()) {
				inviters.add(u);
			}
		}
		Collections.sort(inviters, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return invitees(store, b.optString("userId")).size() - invitees(store, a.optString("userId")).size();
			}
		});
		return inviters;
	}

	static JSONObject rank(Store store, JSONObject user) throws Exception {
		long diamonds = 0;
		List<JSONObject> invited = invitees(store, user.getString("userId"));
		for (int i = 0; i < INVITE_ACTIONS.length; i++) {
			for (JSONObject friend : invited) {
				diamonds += inviteActionDone(store, friend, INVITE_ACTIONS[i]) ? INVITE_DIAMONDS[i] : 0;
			}
		}
		return new JSONObject().put("userid", user.getString("userId")).put("nickname", user.optString("nickname"))
				.put("invitecnt", invited.size()).put("diamondtotal", diamonds);
	}

	/** One page of rows (pageNo from 1, pageSize), all rows when the request names no page. */
	static JSONArray page(JSONArray rows, Req req) throws Exception {
		int size = req.intParam("pageSize", rows.length());
		int from = (req.intParam("pageNo", 1) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = Math.max(from, 0); i < rows.length() && i < from + size; i++) {
			page.put(rows.get(i));
		}
		return page;
	}

	/** A black-on-white PNG of the modules with a 4-module quiet zone, each module scale pixels. */
	static byte[] png(boolean[][] modules, int scale) throws Exception {
		int n = (modules.length + 8) * scale;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < n; y++) {
			z.write(0);
			for (int x = 0; x < n; x++) {
				int mx = x / scale - 4;
				int my = y / scale - 4;
				boolean dark = mx >= 0 && my >= 0 && mx < modules.length && my < modules.length && modules[my][mx];
				z.write(dark ? 0 : 255);
			}
		}
		z.close();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(n);
		h.writeInt(n);
		h.write(new byte[] { 8, 0, 0, 0, 0 });
		chunk(png, "IHDR", header.toByteArray());
		chunk(png, "IDAT", raw.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws Exception {
		DataOutputStream out = new DataOutputStream(png);
		out.writeInt(data.length);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		out.write(type.getBytes("US-ASCII"));
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	/** QR codes of text in byte mode, error correction level L, versions 1 to 5, mask 0. */
	static class QrCode {
		static final int[] DATA_CODEWORDS = { 19, 34, 55, 80, 108 };
		static final int[] EC_CODEWORDS = { 7, 10, 15, 20, 26 };

		static boolean[][] encode(String text) throws Exception {
			byte[] bytes = text.getBytes("UTF-8");
			int version = 1;
			while (version <= 5 && DATA_CODEWORDS[version - 1] * 8 < 12 + bytes.length * 8) {
				version++;
			}
			if (version > 5) {
				throw new IllegalArgumentException("text too long for a QR code here: " + text);
			}
			int capacity = DATA_CODEWORDS[version - 1];
			// mode 0100, an 8-bit count, the bytes, a terminator, then pad bytes
			byte[] data = new byte[capacity];
			int bit = 0;
			bit = put(data, bit, 0x4, 4);
			bit = put(data, bit, bytes.length, 8);
			for (byte b : bytes) {
				bit = put(data, bit, b & 0xFF, 8);
			}
			bit = put(data, bit, 0, Math.min(4, capacity * 8 - bit));
			for (int i = (bit + 7) / 8, pad = 0xEC; i < capacity; i++, pad ^= 0xEC ^ 0x11) {
				data[i] = (byte) pad;
			}
			byte[] ec = remainder(data, EC_CODEWORDS[version - 1]);
			byte[] all = new byte[capacity + ec.length];
			System.arraycopy(data, 0, all, 0, capacity);
			System.arraycopy(ec, 0, all, capacity, ec.length);

			int size = 17 + 4 * version;
			boolean[][] dark = new boolean[size][size];
			boolean[][] fixed = new boolean[size][size];
			for (int i = 0; i < size; i++) {
				set(dark, fixed, 6, i, i % 2 == 0);
				set(dark, fixed, i, 6, i % 2 == 0);
			}
			int[][] finders = { { 3, 3 }, { size - 4, 3 }, { 3, size - 4 } };
			for (int[] f : finders) {
				for (int dy = -4; dy <= 4; dy++) {
					for (int dx = -4; dx <= 4; dx++) {
						int d = Math.max(Math.abs(dx), Math.abs(dy));
						int x = f[0] + dx;
						int y = f[1] + dy;
						if (x >= 0 && x < size && y >= 0 && y < size) {
							set(dark, fixed, x, y, d != 2 && d != 4);
						}
					}
				}
			}
			if (version > 1) {
				for (int dy = -2; dy <= 2; dy++) {
					for (int dx = -2; dx <= 2; dx++) {
						set(dark, fixed, size - 7 + dx, size - 7 + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
					}
				}
			}
			// format information: level L (01), mask 0, BCH(15,5), masked with 0x5412
			int format = 1 << 3;
			int rem = format;
			for (int i = 0; i < 10; i++) {
				rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
			}
			int bits = (format << 10 | rem) ^ 0x5412;
			for (int i = 0; i <= 5; i++) {
				set(dark, fixed, 8, i, (bits >>> i & 1) != 0);
			}
			set(dark, fixed, 8, 7, (bits >>> 6 & 1) != 0);
			set(dark, fixed, 8, 8, (bits >>> 7 & 1) != 0);
			set(dark, fixed, 7, 8, (bits >>> 8 & 1) != 0);
			for (int i = 9; i < 15; i++) {
				set(dark, fixed, 14 - i, 8, (bits >>> i & 1) != 0);
			}
			for (int i = 0; i < 8; i++) {
				set(dark, fixed, size - 1 - i, 8, (bits >>> i & 1) != 0);
			}
			for (int i = 8; i < 15; i++) {
				set(dark, fixed, 8, size - 15 + i, (bits >>> i & 1) != 0);
			}
			set(dark, fixed, 8, size - 8, true);
			// the codewords in the zigzag, then mask 0 on every data module
			int i = 0;
			for (int right = size - 1; right >= 1; right -= 2) {
				if (right == 6) {
					right = 5;
				}
				for (int vert = 0; vert < size; vert++) {
					for (int j = 0; j < 2; j++) {
						int x = right - j;
						int y = ((right + 1) & 2) == 0 ? size - 1 - vert : vert;
						if (!fixed[y][x]) {
							if (i < all.length * 8) {
								dark[y][x] = (all[i >>> 3] >>> (7 - (i & 7)) & 1) != 0;
								i++;
							}
							dark[y][x] ^= (x + y) % 2 == 0;
						}
					}
				}
			}
			return dark;
		}

		private static int put(byte[] data, int bit, int value, int count) {
			for (int i = count - 1; i >= 0; i--, bit++) {
				if ((value >>> i & 1) != 0) {
					data[bit >>> 3] |= 1 << (7 - (bit & 7));
				}
			}
			return bit;
		}

		private static void set(boolean[][] dark, boolean[][] fixed, int x, int y, boolean isDark) {
			dark[y][x] = isDark;
			fixed[y][x] = true;
		}

		/** The Reed-Solomon error correction codewords of the data (GF(256), polynomial 0x11D). */
		private static byte[] remainder(byte[] data, int degree) {
			int[] divisor = new int[degree];
			divisor[degree - 1] = 1;
			int root = 1;
			for (int i = 0; i < degree; i++) {
				for (int j = 0; j < degree; j++) {
					divisor[j] = multiply(divisor[j], root);
					if (j + 1 < degree) {
						divisor[j] ^= divisor[j + 1];
					}
				}
				root = multiply(root, 0x02);
			}
			int[] result = new int[degree];
			for (byte b : data) {
				int factor = (b & 0xFF) ^ result[0];
				System.arraycopy(result, 1, result, 0, degree - 1);
				result[degree - 1] = 0;
				for (int i = 0; i < degree; i++) {
					result[i] ^= multiply(divisor[i], factor);
				}
			}
			byte[] out = new byte[degree];
			for (int i = 0; i < degree; i++) {
				out[i] = (byte) result[i];
			}
			return out;
		}

		private static int multiply(int x, int y) {
			int z = 0;
			for (int i = 7; i >= 0; i--) {
				z = (z << 1) ^ ((z >>> 7) * 0x11D);
				z ^= ((y >>> i) & 1) * x;
			}
			return z;
		}
	}
}
