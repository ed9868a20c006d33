/*
 * The stand-in's gift packs and their codes. Seeded gifts (stubs/data/seed-gifts.json) carry the
 * codes still free; a grab hands out the first of them once, to one user, and says when none
 * remain ("1100009"); a take hands out a code someone already grabbed. Each user's grabbed and
 * taken codes are kept in myGiftCodes. Gift games are giftGames (or the games area's games).
 */
package standin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Req;
import standin.StandInServer.Route;

class GiftRoutes {

	static final long DAY = 24L * 3600 * 1000;

	static void register(final StandInServer server) {
		final Store store = server.store;

		Route hotGames = new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> games = new ArrayList<JSONObject>();
				for (JSONObject g : store.table("giftGames")) {
					if (!giftsOf(store, g.getString("gameId")).isEmpty()) {
						games.add(gameView(store, g.getString("gameId"), req.param("userId")));
					}
				}
				java.util.Collections.sort(games, new java.util.Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return b.optInt("giftCount") - a.optInt("giftCount");
					}
				});
				return page(req, games);
			}
		};
		server.route("gameGift/loadHotGames", hotGames);
		server.route("gameGift/gameGiftList", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject gift : newestFirst(store)) {
					if (gift.getString("giftType").equals(req.param("giftType"))) {
						found.add(giftView(store, gift, req.param("userId")));
					}
				}
				return page(req, found);
			}
		});
		server.route("gameGift/listAllGifts", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject gift : newestFirst(store)) {
					if (gift.getString("gameId").equals(req.param("gameId"))) {
						found.add(giftView(store, gift, req.param("userId")));
					}
				}
				return page(req, found);
			}
		});
		// a gift game of this area; other games are the games area's (its route, registered before)
		final Route gamesInfo = server.find("gameGift/loadGameInfo");
		server.route("gameGift/loadGameInfo", new Route() {
			public Object handle(Req req) throws Exception {
				if (store.find("giftGames", "gameId", req.param("gameId")) == null && gamesInfo != null) {
					return gamesInfo.handle(req);
				}
				JSONObject game = gameView(store, req.param("gameId"), req.param("userId"));
				return game == null ? Store.fail("1100001", "游戏不存在") : Store.ok(game);
			}
		});
		server.route("gameGift/searchGifts", new Route() {
			public Object handle(Req req) throws Exception {
				String key = req.param("search") == null ? "" : req.param("search").trim();
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject gift : newestFirst(store)) {
					JSONObject view = giftView(store, gift, req.param("userId"));
					if (key.length() > 0 && (view.getString("name").contains(key) || view.getString("gameName").contains(key))) {
						found.add(view);
					}
				}
				return page(req, found);
			}
		});
		server.route("gameGift/canApplyGift", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = store.find("users", "userId", req.param("userId"));
				if (user == null) {
					return Store.fail("100020", "请先登录");
				}
				return Store.ok(new JSONObject().put("can", vip(user) ? "1" : "0"));
			}
		});
		server.route("gameGift/applyGift", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = store.find("users", "userId", req.param("userId"));
				JSONObject gift = store.find("gifts", "id", req.param("gameGiftId"));
				if (user == null) {
					return Store.fail("100020", "请先登录");
				}
				if (gift == null) {
					return Store.fail("1100002", "礼包不存在");
				}
				String userId = user.getString("userId");
				JSONObject mine = myCode(store, userId, gift.getString("id"), "1");
				if ("0".equals(req.param("codeType"))) {
					return take(store, userId, gift);
				}
				if (mine != null) {
					return Store.ok(mine.getString("code"));
				}
				JSONArray free = StandInServer.array(gift, "codes");
				if (free.length() == 0) {
					return Store.fail("1100009", "礼包已被抢光，去淘号试试吧");
				}
				int price = "2".equals(gift.optString("conditionsType")) && !vip(user) ? gift.optInt("conditionsPrice") : 0;
				int gold = Integer.parseInt(user.optString("score", "0"));
				if (gold < price) {
					return Store.fail("1100010", "金币不足");
				}
				user.put("score", String.valueOf(gold - price));
				String code = (String) free.remove(0);
				return Store.ok(record(store, userId, gift, code, "1").getString("code"));
			}
		});
		server.route("gameGift/loadMyGiftList", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> found = new ArrayList<JSONObject>();
				List<JSONObject> rows = store.table("myGiftCodes");
				for (int i = rows.size() - 1; i >= 0; i--) {
					JSONObject row = rows.get(i);
					if (row.getString("userId").equals(req.param("userId")) && row.getString("codeType").equals(req.param("codeType"))) {
						JSONObject gift = store.find("gifts", "id", row.getString("giftId"));
						JSONObject game = game(store, gift.getString("gameId"));
						found.add(new JSONObject().put("id", row.getString("id")).put("code", row.getString("code"))
								.put("createTime", String.valueOf(row.getLong("createTime")))
								.put("giftType", gift.getString("giftType")).put("gameGiftName", gift.getString("name"))
								.put("gameName", game.getString("name")).put("description", gift.optString("description")));
					}
				}
				return page(req, found);
			}
		});
	}

	/** A used code: one already grabbed from this gift, a different one on each try. */
	private static Object take(Store store, String userId, JSONObject gift) throws Exception {
		List<JSONObject> used = new ArrayList<JSONObject>();
		int tries = 0;
		for (JSONObject row : store.table("myGiftCodes")) {
			if (row.getString("giftId").equals(gift.getString("id"))) {
				if ("1".equals(row.getString("codeType"))) {
					used.add(row);
				} else if (row.getString("userId").equals(userId)) {
					tries++;
				}
			}
		}
		if (used.isEmpty()) {
			return Store.fail("1100011", "暂无可淘的号");
		}
		String code = used.get(tries % used.size()).getString("code");
		return Store.ok(record(store, userId, gift, code, "0").getString("code"));
	}

	private static JSONObject record(Store store, String userId, JSONObject gift, String code, String codeType) throws Exception {
		JSONObject row = new JSONObject().put("id", store.newId()).put("userId", userId).put("giftId", gift.getString("id"))
				.put("code", code).put("codeType", codeType).put("createTime", System.currentTimeMillis());
		store.table("myGiftCodes").add(row);
		return row;
	}

	private static JSONObject myCode(Store store, String userId, String giftId, String codeType) {
		for (JSONObject row : store.table("myGiftCodes")) {
			if (row.optString("userId").equals(userId) && row.optString("giftId").equals(giftId)
					&& row.optString("codeType").equals(codeType)) {
				return row;
			}
		}
		return null;
	}

	private static boolean vip(JSONObject user) {
		try {
			return Integer.parseInt(user.optString("level", "0")) >= 1;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** A gift game: this area's giftGames, or a game of the games area. */
	static JSONObject game(Store store, String gameId) throws Exception {
		JSONObject game = store.find("giftGames", "gameId", gameId);
		if (game == null && (game = store.find("games", "gameId", gameId)) != null) {
			game = new JSONObject(game.toString()).put("name", game.optString("gameName")).put("pic", game.optString("gamePic"));
		}
		return game;
	}

	private static JSONObject gameView(Store store, String gameId, String userId) throws Exception {
		JSONObject game = game(store, gameId);
		if (game == null) {
			return null;
		}
		List<JSONObject> gifts = giftsOf(store, gameId);
		int today = 0;
		for (JSONObject gift : gifts) {
			if (gift.optInt("daysAgo") == 0) {
				today++;
			}
		}
		JSONObject view = new JSONObject(game.toString()).put("id", gameId).put("giftCount", String.valueOf(gifts.size()))
				.put("todayGiftCount", String.valueOf(today));
		if (!view.has("isAttention")) {
			view.put("isAttention", "0");
		}
		return view;
	}

	private static List<JSONObject> giftsOf(Store store, String gameId) {
		List<JSONObject> gifts = new ArrayList<JSONObject>();
		for (JSONObject gift : store.table("gifts")) {
			if (gift.optString("gameId").equals(gameId)) {
				gifts.add(gift);
			}
		}
		return gifts;
	}

	/** The gifts, the newest first (seed order within a day). */
	private static List<JSONObject> newestFirst(Store store) {
		List<JSONObject> gifts = new ArrayList<JSONObject>(store.table("gifts"));
		java.util.Collections.sort(gifts, new java.util.Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return a.optInt("daysAgo") - b.optInt("daysAgo");
			}
		});
		return gifts;
	}

	/** A gift as the app's GiftsItem reads it, with what is left and whether the user grabbed it. */
	private static JSONObject giftView(Store store, JSONObject gift, String userId) throws Exception {
		int remain = StandInServer.array(gift, "codes").length();
		int handedOut = 0;
		for (JSONObject row : store.table("myGiftCodes")) {
			if (row.getString("giftId").equals(gift.getString("id")) && "1".equals(row.getString("codeType"))) {
				handedOut++;
			}
		}
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 10);
		day.set(Calendar.MINUTE, 0);
		JSONObject game = game(store, gift.getString("gameId"));
		return new JSONObject().put("id", gift.getString("id")).put("gameId", gift.getString("gameId"))
				.put("gameName", game.getString("name")).put("gamePic", game.optString("pic")).put("name", gift.getString("name"))
				.put("description", gift.optString("description")).put("giftType", gift.getString("giftType"))
				.put("beginTime", String.valueOf(day.getTimeInMillis() - gift.optInt("daysAgo") * DAY))
				.put("remainCount", String.valueOf(remain)).put("totalCount", String.valueOf(remain + handedOut))
				.put("isGet", myCode(store, userId, gift.getString("id"), "1") != null ? "1" : "0")
				.put("conditionsType", gift.optString("conditionsType", "0"))
				.put("conditionsTypeDesc", gift.optString("conditionsTypeDesc", ""))
				.put("conditionsPrice", gift.optString("conditionsPrice", "0"))
				.put("shareTitle", game.getString("name") + gift.getString("name")).put("shareDesc", gift.optString("description"));
	}

	/** One page (pageNo, pageSize) of rows, as {"results": [...]}. */
	static JSONObject page(Req req, List<JSONObject> rows) throws Exception {
		int size = req.intParam("pageSize", 12);
		int from = (req.intParam("pageNo", 1) - 1) * size;
		JSONArray results = new JSONArray();
		for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++) {
			results.put(rows.get(i));
		}
		return Store.ok(new JSONObject().put("results", results).put("totalCount", rows.size()));
	}
}
