/*
 * The stand-in's the mall: goods, exchanges, seizes, diamonds, account details, prizes.
 * Gold is users[].score, diamonds users[].diamond; the delivery address, QQ and Alipay account
 * live on the user record. Every change of gold or diamonds is written to accountFlow, orders to
 * orders, prizes to prizes. A good costs its gold price times the user's discount (VIP: 0.9).
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Req;
import standin.StandInServer.Route;

class MallRoutes {

	/** The first lucky number of a seize. */
	static final int FIRST_NO = 10000001;

	static void register(final StandInServer server) {
		final Store store = server.store;

		// goods of the mall's tabs
		server.route("shopcenter/hot", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject good : store.table("goods")) {
					if (good.optBoolean("hot")) {
						found.add(good);
					}
				}
				return Store.ok(new JSONObject().put("results", goods(page(found, req), user(store, req))));
			}
		});
		server.route("shopcenter/loadGoodsByType", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject good : store.table("goods")) {
					if (good.optString("shopTypeId").equals(req.param("shopTypeId"))) {
						found.add(good);
					}
				}
				return Store.ok(new JSONObject().put("results", goods(page(found, req), user(store, req))));
			}
		});
		server.route("shopcenter/telCostsExchgePage", new Route() {
			public Object handle(Req req) throws Exception {
				return Store.ok(new JSONObject().put("goods", goods(page(kind(store, "tel"), req), user(store, req))));
			}
		});
		server.route("shopcenter/qqGoldExchgePage", new Route() {
			public Object handle(Req req) throws Exception {
				return Store.ok(new JSONObject().put("goods", goods(page(kind(store, "qb"), req), user(store, req))));
			}
		});
		server.route("user/loadScore", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				if (user == null) {
					return Store.fail("100020", "用户不存在");
				}
				return Store.ok(new JSONObject().put("score", String.valueOf(gold(user))).put("discounts", String.valueOf(discount(user))));
			}
		});
		server.route("insufficient/gold", new Route() {
			public Object handle(Req req) throws Exception {
				return Store.ok(new JSONObject().put("earngolds", new JSONArray(page(store.table("earnGolds"), req))));
			}
		});
		// an exchange: a good for gold (with address), phone credit (user's mobile), QB (user's QQ)
		server.route("ordercenter/addOrder", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				JSONObject good = store.find("goods", "id", req.param("shopId"));
				if (user == null || good == null) {
					return Store.fail("1090001", "商品不存在");
				}
				String kind = good.optString("kind");
				String mobile = req.param("mobile") != null ? req.param("mobile") : user.optString("mobile", null);
				if ("qb".equals(kind) && user.optString("qq", "").length() == 0) {
					return Store.fail("1090002", "QQ未填写");
				}
				if ("tel".equals(kind) && (mobile == null || mobile.length() == 0)) {
					return Store.fail("1090003", "手机号未填写");
				}
				if ("real".equals(kind) && (req.param("address") == null || req.param("address").length() == 0)) {
					return Store.fail("1090004", "收货地址未填写");
				}
				if (good.optInt("remainCount") <= 0) {
					return Store.fail("1090005", "该商品已兑换完");
				}
				for (JSONObject order : store.table("orders")) {
					if (order.getString("userId").equals(user.getString("userId")) && order.getString("shopId").equals(good.getString("id"))
							&& "处理中".equals(order.optString("status"))) {
						return Store.fail("1090006", "同种商品在发放前只能兑换一次");
					}
				}
				int cost = cost(good, user);
				if (gold(user) < cost) {
					return Store.fail("1090007", "金币不足");
				}
				good.put("remainCount", good.getInt("remainCount") - 1);
				addGold(store, user, -cost, "兑换" + good.getString("name"));
				JSONObject order = new JSONObject().put("id", store.newId()).put("userId", user.getString("userId"))
						.put("shopId", good.getString("id")).put("shopName", good.getString("name")).put("kind", kind)
						.put("price", cost).put("status", "处理中").put("create_time", System.currentTimeMillis())
						.put("address", req.param("address")).put("receiver", req.param("receiver")).put("mobile", mobile)
						.put("qq", "qb".equals(kind) ? user.optString("qq") : null);
				store.table("orders").add(order);
				prize(store, user.getString("userId"), good.getString("name"), "金币商城", "处理中");
				return Store.ok(new JSONObject().put("orderId", order.getString("id")).put("score", String.valueOf(gold(user))));
			}
		});

		// seizes: lists, detail, joining, the people who joined, mine, past ones
		server.route("snatch/loadInfo", new Route() {
			public Object handle(Req req) throws Exception {
				String userId = req.param("userId");
				List<JSONObject> found = new ArrayList<JSONObject>();
				JSONArray banners = new JSONArray();
				String snatchId = req.param("snatch_id");
				if (snatchId != null) {
					JSONObject seize = store.find("seizes", "snatch_id", snatchId);
					if (seize != null) {
						found.add(seize);
						banners.put(new JSONObject().put("id", seize.getInt("snatch_id")).put("pic", seize.optString("img_small")));
					}
				} else {
					found.addAll(store.table("seizes"));
					// popular: open ones first, then coming, then ended, the most joined first; new: the latest start first
					final boolean popular = "popular".equals(req.param("snatch_type"));
					final List<String> states = Arrays.asList("join_now", "not_started", "ended");
					Collections.sort(found, new Comparator<JSONObject>() {
						public int compare(JSONObject a, JSONObject b) {
							int byState = states.indexOf(a.optString("snatch_status")) - states.indexOf(b.optString("snatch_status"));
							if (popular && byState != 0) {
								return byState;
							}
							long x = popular ? joined(store, a) : a.optLong("start_time");
							long y = popular ? joined(store, b) : b.optLong("start_time");
							return x > y ? -1 : x < y ? 1 : 0;
						}
					});
					banners = new JSONArray(store.table("seizeBanners"));
				}
				return Store.ok(new JSONObject().put("banners", banners).put("results", seizes(store, page(found, req), userId)));
			}
		});
		server.route("snatch/joinNow", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				JSONObject seize = store.find("seizes", "snatch_id", req.param("snatch_id"));
				int count = req.intParam("bet_count", 0);
				if (user == null || seize == null) {
					return Store.fail("3000001", "夺宝不存在");
				}
				if (!"join_now".equals(seize.optString("snatch_status"))) {
					return Store.fail("3000002", "该期夺宝未开始或已结束");
				}
				int joined = joined(store, seize);
				if (count <= 0 || count > seize.getInt("total_need") - joined) {
					return Store.fail("3000003", "夺宝人次超出剩余人次");
				}
				int cost = count * Integer.parseInt(seize.getString("gold_costs"));
				if (gold(user) < cost) {
					JSONObject answer = Store.fail("3000004", "金币不足");
					answer.put("result", new JSONObject().put("earngolds", new JSONArray(store.table("earnGolds"))));
					return answer;
				}
				addGold(store, user, -cost, "参与" + seize.getString("snatch_title"));
				JSONObject join = new JSONObject().put("snatch_id", seize.getInt("snatch_id")).put("userId", user.getString("userId"))
						.put("first", FIRST_NO + joined).put("count", count)
						.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
				store.table("seizeJoins").add(join);
				if (joined + count == seize.getInt("total_need")) {
					draw(store, seize);
				}
				return Store.ok(numbers(join));
			}
		});
		server.route("snatch/userJoins", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> joins = joins(store, req.param("snatch_id"), null);
				Collections.reverse(joins);
				JSONArray people = new JSONArray();
				for (JSONObject join : page(joins, req)) {
					JSONObject user = store.find("users", "userId", join.getString("userId"));
					people.put(new JSONObject().put("user_nick_name", user.optString("nickname")).put("img_user", user.optString("headPic"))
							.put("user_jonin_time", join.getString("time")).put("user_joined_count", join.getInt("count"))
							.put("user_joined_nos", numbers(join)).put("country", "中国").put("province", user.optString("province"))
							.put("city", user.optString("city")));
				}
				return Store.ok(new JSONObject().put("results", people));
			}
		});
		server.route("snatch/mySnatchs", new Route() {
			public Object handle(Req req) throws Exception {
				String userId = req.param("userId");
				List<JSONObject> mine = new ArrayList<JSONObject>();
				List<JSONObject> joins = joins(store, null, userId);
				for (int i = joins.size() - 1; i >= 0; i--) {
					JSONObject seize = store.find("seizes", "snatch_id", joins.get(i).getString("snatch_id"));
					if (!mine.contains(seize)) {
						mine.add(seize);
					}
				}
				return Store.ok(new JSONObject().put("results", seizes(store, page(mine, req), userId)));
			}
		});
		server.route("snatch/winnerhistory", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> ended = new ArrayList<JSONObject>();
				for (JSONObject seize : store.table("seizes")) {
					if ("ended".equals(seize.optString("snatch_status"))) {
						ended.add(seize);
					}
				}
				Collections.sort(ended, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return Long.compare(b.optLong("start_time"), a.optLong("start_time"));
					}
				});
				return Store.ok(new JSONObject().put("results", seizes(store, page(ended, req), req.param("userId"))));
			}
		});

		// the diamond bank and the Alipay account
		server.route("diamond/getuserdiamond", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				if (user == null) {
					return Store.fail("100020", "用户不存在");
				}
				return Store.ok(new JSONObject().put("diamond_remaind", user.optLong("diamond")));
			}
		});
		server.route("diamond/diamond2gold", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				int diamonds = req.intParam("gold", 0);
				if (user == null || diamonds <= 0 || diamonds > user.optLong("diamond")) {
					return Store.fail("4000001", "钻石余额不足");
				}
				addDiamond(store, user, -diamonds, "钻石兑换金币");
				addGold(store, user, diamonds, "钻石兑换金币");
				return Store.ok(new JSONObject().put("gold_remaind", gold(user)).put("diamond_remaind", user.optLong("diamond")));
			}
		});
		server.route("diamond/diamond2cash", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				int diamonds = req.intParam("rmb", 0);
				if (user == null || user.optString("alipayAccount", "").length() == 0) {
					return Store.fail("4000002", "请先绑定支付宝");
				}
				if (diamonds <= 0 || diamonds > user.optLong("diamond")) {
					return Store.fail("4000001", "钻石余额不足");
				}
				addDiamond(store, user, -diamonds, "钻石提现");
				store.table("withdrawals").add(new JSONObject().put("id", store.newId()).put("userId", user.getString("userId"))
						.put("diamond", diamonds).put("alipayAccount", user.getString("alipayAccount"))
						.put("alipayName", user.optString("alipayName")).put("create_time", System.currentTimeMillis()));
				return Store.ok(new JSONObject().put("diamond_remaind", user.optLong("diamond")));
			}
		});
		server.route("usercenter/useralipay", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				if (user == null) {
					return Store.fail("100020", "用户不存在");
				}
				// read at the top level, beside the flag
				return Store.ok(null).put("alipay_account", user.opt("alipayAccount")).put("alipay_nickname", user.opt("alipayName"));
			}
		});
		server.route("usercenter/bindalipay", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req);
				String account = req.param("alipay_account");
				if (user == null || account == null || account.length() == 0) {
					return Store.fail("4000003", "支付宝账号不能为空");
				}
				user.put("alipayAccount", account).put("alipayName", req.param("alipay_nickname"));
				return Store.ok(null);
			}
		});

		// account details, prizes, and the older screens' exchange and gold logs
		server.route("usercenter/accountflow", new Route() {
			public Object handle(Req req) throws Exception {
				String type = req.param("type");
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject row : store.table("accountFlow")) {
					long count = row.getLong("count");
					if (row.getString("userId").equals(req.param("userId"))
							&& ("income".equals(type) ? count > 0 : "expense".equals(type) ? count < 0 : true)) {
						found.add(0, row);
					}
				}
				// read as top-level "infos" when there is no "result"
				return Store.ok(null).put("infos", new JSONArray(page(found, req)));
			}
		});
		server.route("prize/his/list", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject row : store.table("prizes")) {
					if (row.getString("user_id").equals(req.param("userId"))) {
						found.add(0, row);
					}
				}
				return Store.ok(new JSONObject().put("results", new JSONArray(page(found, req))));
			}
		});
		server.route("statistics/loadScoreConvertLog", new Route() {
			public Object handle(Req req) throws Exception {
				JSONArray rows = new JSONArray();
				for (JSONObject order : page(mine(store, "orders", req.param("userId")), req)) {
					rows.put(new JSONObject().put("id", order.getString("id")).put("shopId", order.getString("shopId"))
							.put("shopName", order.getString("shopName")).put("status", order.getString("status"))
							.put("price", String.valueOf(order.getInt("price"))).put("score", String.valueOf(order.getInt("price")))
							.put("order_from", "金币商城").put("createTime", String.valueOf(order.getLong("create_time"))));
				}
				return Store.ok(rows);
			}
		});
		server.route("statistics/loadScoreLog", new Route() {
			public Object handle(Req req) throws Exception {
				JSONArray rows = new JSONArray();
				JSONObject user = user(store, req);
				List<JSONObject> flows = new ArrayList<JSONObject>();
				for (JSONObject row : mine(store, "accountFlow", req.param("userId"))) {
					if ("gold".equals(row.optString("type"))) {
						flows.add(row);
					}
				}
				for (JSONObject row : page(flows, req)) {
					rows.put(new JSONObject().put("id", row.getString("id")).put("userId", row.getString("userId"))
							.put("nickname", user.optString("nickname")).put("score", String.valueOf(row.getLong("count")))
							.put("action", row.getString("action")).put("remainScore", String.valueOf(row.optLong("remain")))
							.put("createTime", String.valueOf(row.getLong("create_time"))));
				}
				return Store.ok(rows);
			}
		});
	}

	static JSONObject user(Store store, Req req) {
		return store.find("users", "userId", req.param("userId"));
	}

	static int gold(JSONObject user) {
		return Integer.parseInt(user.optString("score", "0"));
	}

	/** The price factor of the user's VIP level. */
	static double discount(JSONObject user) {
		return Integer.parseInt(user.optString("level", "0")) > 0 ? 0.9 : 1.0;
	}

	static int cost(JSONObject good, JSONObject user) {
		return (int) (good.optInt("gold") * discount(user));
	}

	/** Changes a user's gold and writes it to the account details. */
	static void addGold(Store store, JSONObject user, long delta, String action) throws Exception {
		user.put("score", String.valueOf(gold(user) + delta));
		flow(store, user.getString("userId"), action, "gold", delta, gold(user));
	}

	static void addDiamond(Store store, JSONObject user, long delta, String action) throws Exception {
		user.put("diamond", user.optLong("diamond") + delta);
		flow(store, user.getString("userId"), action, "diamond", delta, user.getLong("diamond"));
	}

	/** One row of the account details: type "gold" or "diamond", a signed count, the balance after. */
	static void flow(Store store, String userId, String action, String type, long count, long remain) throws Exception {
		store.table("accountFlow").add(new JSONObject().put("id", store.newId()).put("userId", userId).put("action", action)
				.put("type", type).put("count", count).put("remain", remain).put("create_time", System.currentTimeMillis()));
	}

	static void prize(Store store, String userId, String name, String from, String status) throws Exception {
		store.table("prizes").add(new JSONObject().put("platprizehis_id", Long.parseLong(store.newId())).put("user_id", userId)
				.put("prize_name", name).put("prize_count", 1).put("create_time", System.currentTimeMillis())
				.put("prize_from", from).put("process_status", status).put("record_status", 1));
	}

	static List<JSONObject> kind(Store store, String kind) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject good : store.table("goods")) {
			if (kind.equals(good.optString("kind"))) {
				found.add(good);
			}
		}
		return found;
	}

	/** The user's rows of a table, newest first. */
	static List<JSONObject> mine(Store store, String table, String userId) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : store.table(table)) {
			if (row.getString("userId").equals(userId)) {
				found.add(0, row);
			}
		}
		return found;
	}

	/** Goods as the app reads them, priced for the user. */
	static JSONArray goods(List<JSONObject> goods, JSONObject user) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject good : goods) {
			JSONObject view = new JSONObject(good.toString());
			view.put("userCostGolds", user == null ? good.optInt("gold") : cost(good, user));
			out.put(view);
		}
		return out;
	}

	/** The page pageNo (from 1) of pageSize rows. */
	static List<JSONObject> page(List<JSONObject> rows, Req req) {
		int size = req.intParam("pageSize", 10);
		int from = (Math.max(req.intParam("pageNo", 1), 1) - 1) * size;
		return new ArrayList<JSONObject>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
	}

	static List<JSONObject> joins(Store store, String snatchId, String userId) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject join : store.table("seizeJoins")) {
			if ((snatchId == null || snatchId.equals(join.optString("snatch_id"))) && (userId == null || userId.equals(join.optString("userId")))) {
				found.add(join);
			}
		}
		return found;
	}

	static int joined(Store store, JSONObject seize) {
		int count = 0;
		for (JSONObject join : joins(store, seize.optString("snatch_id"), null)) {
			count += join.optInt("count");
		}
		return count;
	}

	static JSONArray numbers(JSONObject join) {
		JSONArray nos = new JSONArray();
		for (int i = 0; i < join.optInt("count"); i++) {
			nos.put(join.optInt("first") + i);
		}
		return nos;
	}

	/**
	 * A full seize ends: the lucky number is the sum of the join times (ms) modulo the total,
	 * from the first number on; its holder wins the good as a prize.
	 */
	static void draw(Store store, JSONObject seize) throws Exception {
		long sum = 0;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		List<JSONObject> joins = joins(store, seize.optString("snatch_id"), null);
		for (JSONObject join : joins) {
			sum += format.parse(join.getString("time")).getTime();
		}
		int lucky = FIRST_NO + (int) (sum % seize.getInt("total_need"));
		for (JSONObject join : joins) {
			if (lucky >= join.getInt("first") && lucky < join.getInt("first") + join.getInt("count")) {
				seize.put("winnerId", join.getString("userId"));
			}
		}
		seize.put("snatch_status", "ended").put("snatch_lottery_no", String.valueOf(lucky));
		prize(store, seize.getString("winnerId"), seize.getString("snatch_title"), "一元夺宝", "待发放");
	}

	/** Seizes as the app reads them, seen by one user: counts, the user's numbers and state. */
	static JSONArray seizes(Store store, List<JSONObject> seizes, String userId) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject seize : seizes) {
			JSONObject view = new JSONObject(seize.toString());
			int joined = joined(store, seize);
			JSONArray nos = new JSONArray();
			for (JSONObject join : joins(store, seize.optString("snatch_id"), userId)) {
				JSONArray some = numbers(join);
				for (int i = 0; i < some.length(); i++) {
					nos.put(some.getInt(i));
				}
			}
			boolean ended = "ended".equals(seize.optString("snatch_status"));
			String status = nos.length() == 0 ? "not_join" : !ended ? "not_lotteryed"
					: seize.optString("winnerId").equals(userId) ? "winned" : "not_winned";
			JSONObject winner = store.find("users", "userId", seize.optString("winnerId", null));
			view.put("user_id", userId).put("join_count", joined).put("surplus_count", seize.getInt("total_need") - joined)
					.put("user_joined_nos", nos).put("snatch_user_join_no", nos.length() == 0 ? "" : nos.join(","))
					.put("snatch_user_status", status).put("snatch_winner_name", winner == null ? "" : winner.optString("nickname"));
			out.put(view);
		}
		return out;
	}
}
