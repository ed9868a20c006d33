/*
 * The stand-in's lottery games: roulette, slot machine, big lotto, N-coin lottery, auctions, gift
 * pecks and the prize records. Every draw is drawn here from the game's prize pool (weights, and a
 * stock for real goods); gold (users[].score, also the N coins) goes down by the cost of each play
 * and up by what it wins.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Req;
import standin.StandInServer.Route;

class LotteryRoutes {

	private static final Random RANDOM = new Random();

	static void register(final StandInServer server) {
		final Store store = server.store;

		// the lottery home: running auctions and the hot gift peck
		server.route("sweepstake/index", new Route() {
			public Object handle(Req req) throws Exception {
				JSONArray hot = new JSONArray();
				for (JSONObject a : store.table("auctions")) {
					if (status(a) == 2) {
						hot.put(auction(a));
					}
				}
				JSONObject hotGift = null;
				for (JSONObject g : store.table("giftPecks")) {
					if (hotGift == null || g.optInt("isHot") == 1 && hotGift.optInt("isHot") != 1) {
						hotGift = g;
					}
				}
				return Store.ok(new JSONObject().put("hotAuctions", hot).put("hotGift", gift(hotGift)));
			}
		});

		// roulette
		server.route("turntable/toJoin", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject settings = store.table("rouletteSettings").get(0);
				JSONArray wins = new JSONArray();
				List<JSONObject> all = store.table("rouletteWins");
				for (int i = all.size() - 1; i >= 0 && wins.length() < req.intParam("pageSize", 25); i--) {
					wins.put(all.get(i));
				}
				JSONObject results = new JSONObject().put("winHistorys", wins)
						.put("gold_costs_pertime", settings.getInt("gold_costs_pertime"))
						.put("score", gold(user(store, req)))
						.put("days_to_end", settings.getInt("days_to_end"));
				return Store.ok(new JSONObject().put("results", results));
			}
		});
		server.route("turntable/lottery", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				int times = req.intParam("lotteryTimes", 1);
				int cost = store.table("rouletteSettings").get(0).getInt("gold_costs_pertime") * times;
				if (user == null || gold(user) < cost) {
					return notEnoughGold(store, "金币余额不足");
				}
				int won = 0;
				JSONArray prizes = new JSONArray();
				for (int i = 0; i < times; i++) {
					JSONObject prize = draw(store.table("roulettePool"));
					won += prize.optInt("gold");
					prizes.put(new JSONObject().put("prize_level", prize.getString("prize_level"))
							.put("prize_level_desc", prize.getString("prize_level_desc"))
							.put("good_name", prize.getString("good_name")));
					if (prize.getString("prize_level").length() > 0) {
						store.table("rouletteWins").add(new JSONObject().put("userId", user.getString("userId"))
								.put("nick_name", user.optString("nickname")).put("head_pic", user.optString("headPic"))
								.put("prize_level", prize.getString("prize_level")).put("prize_good", prize.getString("good_name"))
								.put("win_time", new SimpleDateFormat("MM-dd HH:mm").format(new Date())));
						if (!prize.has("gold")) {
							// a good (not gold) is sent later: it is among the user's prizes (我的奖品)
							MallRoutes.prize(store, user.getString("userId"), prize.getString("good_name"), "大转盘", "待发放");
						}
					}
				}
				setGold(user, gold(user) - cost + won);
				JSONObject answer = Store.ok(new JSONObject().put("win_prizes", prizes));
				return won > 0 ? answer.put("gold_win", won) : answer;
			}
		});

		// slot machine
		server.route("rocker/detail", new Route() {
			public Object handle(Req req) throws Exception {
				JSONArray his = new JSONArray();
				List<JSONObject> wins = store.table("slotWins");
				for (int i = wins.size() - 1; i >= 0 && his.length() < 10; i--) {
					his.put(wins.get(i));
				}
				return Store.ok(new JSONObject().put("user_gold", gold(user(store, req))).put("win_his", his));
			}
		});
		server.route("rocker/rock", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				int bet = req.intParam("gold", 0);
				if (user == null || gold(user) < bet) {
					return notEnoughGold(store, "金币不足，无法下注");
				}
				JSONObject outcome = draw(store.table("slotPool"));
				int rate = outcome.getInt("award_rate");
				JSONArray symbols = new JSONArray();
				List<JSONObject> all = store.table("slotSymbols");
				if (rate > 0) {
					for (int i = 0; i < 3; i++) {
						symbols.put(outcome.getString("symbol"));
					}
				} else {
					// a losing line: three symbols, never all the same
					int first = RANDOM.nextInt(all.size());
					symbols.put(all.get(first).getString("symbol"));
					symbols.put(all.get(RANDOM.nextInt(all.size())).getString("symbol"));
					symbols.put(all.get((first + 1 + RANDOM.nextInt(all.size() - 1)) % all.size()).getString("symbol"));
				}
				int win = bet * rate;
				setGold(user, gold(user) - bet + win);
				if (win > 0) {
					store.table("slotWins").add(new JSONObject().put("userId", user.getString("userId"))
							.put("nick_name", user.optString("nickname")).put("win_gold", win));
				}
				return Store.ok(new JSONObject().put("symbols", symbols).put("award_rate", rate)
						.put("gold_cost", bet).put("gold_win", win));
			}
		});

		// big lotto: one bet a term a user, on digits 0-9; the term's gold goes to the right digit
		server.route("biglottery/loadPage", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				String userId = user == null ? null : user.getString("userId");
				JSONObject term = openTerm(store);
				JSONObject pre = null;
				for (JSONObject t : store.table("bigLottoTerms")) {
					if ("closed".equals(t.optString("status"))) {
						pre = t;
					}
				}
				int cost = term.getInt("cost_each_time");
				JSONObject r = new JSONObject();
				r.put("cost_each_time", cost).put("user_gold_total", gold(user));
				r.put("end_time", term.getLong("end_time")).put("lottery_time", term.getLong("lottery_time"));
				List<JSONObject> bets = bets(store, term.getString("term"), null);
				r.put("bet_count", count(bets)).put("join_user_count", users(bets));
				r.put("current_term_gold_total", String.valueOf(count(bets) * cost));
				r.put("my_bet_nos", numbers(bets(store, term.getString("term"), userId)));
				if (pre != null) {
					String winNo = pre.getString("win_no");
					List<JSONObject> preBets = bets(store, pre.getString("term"), null);
					List<JSONObject> winning = new ArrayList<JSONObject>();
					for (JSONObject b : preBets) {
						if (winNo.equals(b.getString("number"))) {
							winning.add(b);
						}
					}
					int total = count(preBets) * pre.getInt("cost_each_time");
					int perBet = winning.isEmpty() ? 0 : total / count(winning);
					List<JSONObject> mine = bets(store, pre.getString("term"), userId);
					int myWin = 0;
					Map<String, Integer> winners = new LinkedHashMap<String, Integer>();
					for (JSONObject b : winning) {
						Integer n = winners.get(b.getString("userId"));
						winners.put(b.getString("userId"), (n == null ? 0 : n) + b.getInt("bet_count"));
						if (b.getString("userId").equals(userId)) {
							myWin += b.getInt("bet_count") * perBet;
						}
					}
					JSONArray his = new JSONArray();
					for (Map.Entry<String, Integer> w : winners.entrySet()) {
						JSONObject u = store.find("users", "userId", w.getKey());
						his.put(new JSONObject().put("nickname", u == null ? w.getKey() : u.optString("nickname"))
								.put("win_count", w.getValue()).put("win_gold", w.getValue() * perBet));
					}
					r.put("pre_term_win_no", winNo).put("pre_term_my_bet_nos", numbers(mine));
					r.put("pre_term_my_win_gold", myWin).put("pre_term_win_his", his);
					r.put("pre_term_user_status", mine.isEmpty() ? "未参与" : myWin > 0 ? "已中奖" : "未中奖");
					if (!winning.isEmpty()) {
						r.put("pre_term_total_gold_share", String.valueOf(total));
						r.put("pre_term_win_user_count", winners.size()).put("pre_term_win_bet_count", count(winning));
					}
				}
				return Store.ok(r);
			}
		});
		server.route("biglottery/bet", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				JSONObject term = openTerm(store);
				if (user == null) {
					return Store.fail("100020", "用户不存在");
				}
				if (!bets(store, term.getString("term"), user.getString("userId")).isEmpty()) {
					return Store.fail("5000001", "本期已下注，请等待开奖");
				}
				JSONArray wanted = new JSONArray(req.param("bet_array"));
				int count = 0;
				for (int i = 0; i < wanted.length(); i++) {
					int n = wanted.getJSONObject(i).getInt("bet_count");
					if (n < 1 || !wanted.getJSONObject(i).getString("number").matches("[0-9]")) {
						return Store.fail("5000002", "投注号码或注数有误");
					}
					count += n;
				}
				int cost = count * term.getInt("cost_each_time");
				if (gold(user) < cost) {
					return notEnoughGold(store, "金币余额不足");
				}
				for (int i = 0; i < wanted.length(); i++) {
					store.table("bigLottoBets").add(new JSONObject().put("term", term.getString("term"))
							.put("userId", user.getString("userId")).put("number", wanted.getJSONObject(i).getString("number"))
							.put("bet_count", wanted.getJSONObject(i).getInt("bet_count")));
				}
				setGold(user, gold(user) - cost);
				return Store.ok(new JSONObject().put("gold_costs", cost));
			}
		});

		// N-coin lottery: N coins are the user's gold (user/loadScore is the mall area's)
		server.route("sweepstake/price/takePrice", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				int cost = store.table("nCoinSettings").get(0).getInt("cost");
				if (user == null || gold(user) < cost) {
					return Store.fail("1020004", "N币不足");
				}
				JSONObject prize = draw(store.table("nCoinPool"));
				setGold(user, gold(user) - cost + prize.optInt("n"));
				if (!prize.has("name")) {
					return Store.ok(JSONObject.NULL);
				}
				long now = System.currentTimeMillis();
				store.table("nCoinWins").add(0, new JSONObject().put("nickname", user.optString("nickname"))
						.put("priceName", prize.getString("name")).put("takeTime", now));
				store.table("prizeRecords").add(new JSONObject().put("userId", user.getString("userId")).put("type", 2)
						.put("prizeName", prize.getString("name")).put("content", "").put("takeTime", now));
				return Store.ok(prize.getString("name"));
			}
		});
		server.route("sweepstake/price/take/getLastPriceTakeLogList", new Route() {
			public Object handle(Req req) throws Exception {
				JSONArray list = new JSONArray();
				for (JSONObject w : store.table("nCoinWins")) {
					if (list.length() < 30) {
						list.put(w);
					}
				}
				return Store.ok(list);
			}
		});

		// auctions
		server.route("sweepstake/auction/getAuctionList", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> all = new ArrayList<JSONObject>();
				for (JSONObject a : store.table("auctions")) {
					all.add(auction(a));
				}
				return Store.ok(page(all, req));
			}
		});
		server.route("sweepstake/auction_detail.html", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject a = store.find("auctions", "id", req.param("auctionId"));
				if (a == null) {
					return "<html><body><p>竞拍商品不存在</p></body></html>";
				}
				String[] states = { "", "未开始", "竞拍中", "已结束" };
				return "<html><head><meta charset=\"utf-8\"><title>" + a.getString("name") + "</title></head><body>"
						+ "<h3>" + a.getString("name") + "</h3><p>当前价：" + a.getInt("currentPrice") + "N币</p>"
						+ "<p>已出价" + a.getInt("offerCount") + "次</p><p>" + states[status(a)] + "</p>"
						+ "<button onclick=\"android.charge()\">充值</button></body></html>";
			}
		});

		// gift pecks: a key opens one of six boxes; a box holds one of the gift's codes, or nothing
		server.route("sweepstake/gift/getGiftList", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> all = new ArrayList<JSONObject>();
				for (JSONObject g : store.table("giftPecks")) {
					all.add(gift(g));
				}
				return Store.ok(page(all, req));
			}
		});
		server.route("sweepstake/gift/viewGift", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject g = store.find("giftPecks", "id", req.param("giftId"));
				if (g == null) {
					return Store.fail("2000017", "礼包不存在");
				}
				g.put("viewCount", g.getInt("viewCount") + 1);
				return Store.ok(null);
			}
		});
		server.route("sweepstake/gift/getGift", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject g = store.find("giftPecks", "id", req.param("giftId"));
				if (g == null) {
					return Store.fail("2000017", "礼包不存在");
				}
				JSONObject result = gift(g).put("chanceCount", chances(store, req).getInt("count"));
				return Store.ok(result);
			}
		});
		server.route("sweepstake/gift/getTakeGiftChance", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject g = store.find("giftPecks", "id", req.param("giftId"));
				if (g == null || g.getJSONArray("codes").length() == 0) {
					return Store.fail("2000017", "礼包已领完");
				}
				int state = status(g);
				if (state != 2) {
					return state == 1 ? Store.fail("2000016", "活动未开始") : Store.fail("2000015", "活动已结束");
				}
				JSONObject chances = chances(store, req);
				if (chances.optBoolean("shared")) {
					return Store.fail("2000012", "分享获得钥匙次数已达上限");
				}
				chances.put("shared", true).put("count", chances.getInt("count") + 1);
				JSONObject answer = Store.ok(String.valueOf(chances.getInt("count")));
				return answer.put("msg", "获得一把钥匙");
			}
		});
		server.route("sweepstake/gift/takeGift", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject g = store.find("giftPecks", "id", req.param("giftId"));
				if (g == null || g.getJSONArray("codes").length() == 0) {
					return Store.fail("2000017", "礼包已领完");
				}
				int state = status(g);
				if (state != 2) {
					return state == 1 ? Store.fail("2000016", "活动未开始") : Store.fail("2000015", "活动已结束");
				}
				for (JSONObject r : store.table("prizeRecords")) {
					if (r.getInt("type") == 1 && r.getString("userId").equals(req.param("userId"))
							&& g.getString("id").equals(r.optString("giftId"))) {
						return Store.fail("2000013", "您已抽中过该礼包");
					}
				}
				JSONObject chances = chances(store, req);
				if (chances.getInt("count") <= 0) {
					return Store.fail("2000011", "没有钥匙了，分享可获得钥匙");
				}
				chances.put("count", chances.getInt("count") - 1);
				if (RANDOM.nextInt(100) >= g.getInt("winRate")) {
					return Store.ok(JSONObject.NULL);
				}
				String code = (String) g.getJSONArray("codes").remove(0);
				store.table("prizeRecords").add(new JSONObject().put("userId", req.param("userId")).put("type", 1)
						.put("giftId", g.getString("id")).put("prizeName", g.getString("gameName") + g.getString("name"))
						.put("content", code).put("takeTime", System.currentTimeMillis()));
				return Store.ok(code);
			}
		});

		// prize records: 1 gift peck, 2 N coin, 3 auction; newest first
		server.route("sweepstake/prize/getPrizeRecordList", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> mine = new ArrayList<JSONObject>();
				for (JSONObject r : store.table("prizeRecords")) {
					if (r.getString("userId").equals(req.param("userId")) && r.getInt("type") == req.intParam("type", 1)) {
						mine.add(0, r);
					}
				}
				return Store.ok(page(mine, req));
			}
		});
	}

	private static JSONObject user(Store store, Req req) {
		String id = req.param("user_id") != null ? req.param("user_id") : req.param("userId");
		return store.find("users", "userId", id);
	}

	static int gold(JSONObject user) {
		return user == null ? 0 : Integer.parseInt(user.optString("score", "0"));
	}

	static void setGold(JSONObject user, int gold) throws Exception {
		user.put("score", String.valueOf(gold));
	}

	/** Refused for too little gold, with ways to earn more. */
	private static JSONObject notEnoughGold(Store store, String msg) throws Exception {
		JSONObject answer = Store.fail("3000004", msg);
		return answer.put("result", new JSONObject().put("earngolds", new JSONArray(store.table("earnGoldOffers"))));
	}

	/** One entry of the pool, by weight; an entry whose stock ran out is left out, and a drawn one loses one. */
	static JSONObject draw(List<JSONObject> pool) throws Exception {
		int total = 0;
		for (JSONObject p : pool) {
			total += p.optInt("stock", 1) > 0 ? p.getInt("weight") : 0;
		}
		int pick = RANDOM.nextInt(total);
		for (JSONObject p : pool) {
			if (p.optInt("stock", 1) <= 0) {
				continue;
			}
			pick -= p.getInt("weight");
			if (pick < 0) {
				if (p.has("stock")) {
					p.put("stock", p.getInt("stock") - 1);
				}
				return p;
			}
		}
		throw new IllegalStateException("empty pool");
	}

	/**
	 * 1 not started, 2 running, 3 ended. A seeded record gives its times in hours from the first
	 * time it is read (startsInHours, endsInHours).
	 */
	private static int status(JSONObject timed) throws Exception {
		long now = System.currentTimeMillis();
		if (!timed.has("startTime")) {
			timed.put("startTime", now + timed.getLong("startsInHours") * 3600 * 1000L);
			timed.put("endTime", now + timed.getLong("endsInHours") * 3600 * 1000L);
		}
		return now < timed.getLong("startTime") ? 1 : now > timed.getLong("endTime") ? 3 : 2;
	}

	/** Milliseconds left to the start (not started) or to the end (running). */
	private static long timeTiff(JSONObject timed) throws Exception {
		long to = status(timed) == 1 ? timed.getLong("startTime") : timed.getLong("endTime");
		return Math.max(0, to - System.currentTimeMillis());
	}

	private static JSONObject auction(JSONObject a) throws Exception {
		int state = status(a);
		return new JSONObject(a.toString()).put("auctionStatus", state).put("timeTiff", timeTiff(a));
	}

	/** A gift peck as the lists read it; its time left in seconds (an int there). */
	private static JSONObject gift(JSONObject g) throws Exception {
		int state = status(g);
		JSONObject view = new JSONObject(g.toString());
		view.remove("codes");
		view.remove("winRate");
		return view.put("remainCount", g.getJSONArray("codes").length()).put("giftStatus", state)
				.put("timeTiff", (int) (timeTiff(g) / 1000));
	}

	private static JSONObject chances(Store store, Req req) throws Exception {
		for (JSONObject c : store.table("giftChances")) {
			if (c.getString("userId").equals(req.param("userId")) && c.getString("giftId").equals(req.param("giftId"))) {
				return c;
			}
		}
		// every user has one key a gift peck to start with
		JSONObject c = new JSONObject().put("userId", req.param("userId")).put("giftId", req.param("giftId")).put("count", 1);
		store.table("giftChances").add(c);
		return c;
	}

	/** The open term; betting closes in three hours from its first showing, the draw half an hour later. */
	private static JSONObject openTerm(Store store) throws Exception {
		for (JSONObject t : store.table("bigLottoTerms")) {
			if ("open".equals(t.optString("status"))) {
				if (!t.has("end_time")) {
					t.put("end_time", System.currentTimeMillis() + 3 * 3600 * 1000L);
					t.put("lottery_time", t.getLong("end_time") + 30 * 60 * 1000L);
				}
				return t;
			}
		}
		throw new IllegalStateException("no open term");
	}

	private static List<JSONObject> bets(Store store, String term, String userId) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject b : store.table("bigLottoBets")) {
			if (b.getString("term").equals(term) && (userId == null || userId.equals(b.getString("userId")))) {
				found.add(b);
			}
		}
		return found;
	}

	private static int count(List<JSONObject> bets) throws Exception {
		int n = 0;
		for (JSONObject b : bets) {
			n += b.getInt("bet_count");
		}
		return n;
	}

	private static int users(List<JSONObject> bets) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (JSONObject b : bets) {
			if (!ids.contains(b.getString("userId"))) {
				ids.add(b.getString("userId"));
			}
		}
		return ids.size();
	}

	private static JSONArray numbers(List<JSONObject> bets) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject b : bets) {
			list.put(new JSONObject().put("number", Integer.parseInt(b.getString("number"))).put("bet_count", b.getInt("bet_count")));
		}
		return list;
	}

	/** A page of rows as the lists read it: pageNo, pageSize (the rows given), totals and items. */
	private static JSONObject page(List<JSONObject> all, Req req) throws Exception {
		int pageNo = Math.max(1, req.intParam("pageNo", 1));
		int pageSize = Math.max(1, req.intParam("pageSize", 10));
		JSONArray items = new JSONArray();
		for (int i = (pageNo - 1) * pageSize; i < all.size() && items.length() < pageSize; i++) {
			items.put(all.get(i));
		}
		return new JSONObject().put("pageNo", pageNo).put("pageSize", items.length()).put("totalRecord", all.size())
				.put("totalPage", (all.size() + pageSize - 1) / pageSize).put("items", items);
	}
}
