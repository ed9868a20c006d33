/*
 * The stand-in's trade market: the games one can trade and each user's own games on the trade
 * home, the ticker of recent deals, goods by game, type, platform and zone, listings (with
 * pictures), orders (created unpaid) and the order lists of buyers and sellers. Seeded from
 * stubs/data/seed-trade.json. Trade answers carry an int code (200 = success) and a msg.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Req;
import standin.StandInServer.Route;

class TradeRoutes {

	static void register(final StandInServer server) {
		final Store store = server.store;

		// the trade home: my games (a user without a choice of his own gets the first four games)
		server.route("trade/gameCustom", new Route() {
			public Object handle(Req req) throws Exception {
				JSONArray games = new JSONArray();
				for (String gameId : customGameIds(store, req.param("userId"))) {
					JSONObject game = store.find("tradeGames", "gameId", gameId);
					if (game != null) {
						games.put(new JSONObject().put("userId", req.param("userId")).put("gameId", gameId)
								.put("gamePic", game.getString("gamePic")).put("name", game.getString("name")));
					}
				}
				return ok(games);
			}
		});
		server.route("trade/saveUserCustomGame", new Route() {
			public Object handle(Req req) throws Exception {
				String ids = req.param("gameIds");
				if (store.find("users", "userId", req.param("userId")) == null || ids == null) {
					return fail(400, "定制失败");
				}
				for (String id : ids.split(",")) {
					if (store.find("tradeGames", "gameId", id) == null) {
						return fail(404, "游戏不存在");
					}
				}
				JSONObject mine = store.find("tradeCustomGames", "userId", req.param("userId"));
				if (mine == null) {
					mine = new JSONObject().put("userId", req.param("userId"));
					store.table("tradeCustomGames").add(mine);
				}
				mine.put("gameIds", ids);
				return ok(null);
			}
		});
		server.route("trade/saveUserBrowseCustomGame", new Route() {
			public Object handle(Req req) throws Exception {
				store.table("tradeBrowses").add(new JSONObject().put("userId", req.param("userId"))
						.put("gameId", req.param("gameId")).put("time", System.currentTimeMillis()));
				return ok(null);
			}
		});
		// the ticker: the latest paid and finished deals
		server.route("trade/showOrders", new Route() {
			public Object handle(Req req) throws Exception {
				JSONArray deals = new JSONArray();
				for (JSONObject order : newestFirst(store.table("tradeOrders"), "createTime")) {
					if (order.getString("state").equals("unpaid") || order.getString("state").equals("failed") || deals.length() == 9) {
						continue;
					}
					JSONObject buyer = user(store, order.getString("buyerId"));
					JSONObject seller = user(store, order.getString("sellerId"));
					JSONObject game = store.find("tradeGames", "gameId", order.getString("gameId"));
					deals.put(new JSONObject().put("payHeadPic", buyer.optString("headPic"))
							.put("payNickName", buyer.optString("nickname")).put("payUserId", order.getString("buyerId"))
							.put("sellerHeadPic", seller.optString("headPic")).put("sellerNickName", seller.optString("nickname"))
							.put("sellerUserId", order.getString("sellerId")).put("goodsOrderId", order.getString("id"))
							// the ticker shows this field as the kind of goods, never the account itself
							.put("gameAccount", typeName(store, order.getInt("goodsType")))
							.put("goodsTotalPrice", Double.parseDouble(order.getString("goodsTotalPrice")))
							.put("goodsLogo", game == null ? "" : game.getString("gamePic"))
							.put("goodsTitle", order.getString("goodsTitle")));
				}
				return ok(deals);
			}
		});

		// the games one can trade, as "id,name,pic,customState,updateTime" rows changed since createTime
		server.route("trade/choiceGame", new Route() {
			public Object handle(Req req) throws Exception {
				long since = time(req.param("createTime"));
				List<String> mine = customGameIds(store, req.param("userId"));
				List<Object> rows = new ArrayList<Object>();
				for (JSONObject game : store.table("tradeGames")) {
					if (game.getLong("updateTime") > since && !game.has("deleteTime")) {
						rows.add(game.getString("gameId") + "," + game.getString("name") + "," + game.getString("gamePic") + ","
								+ (mine.contains(game.getString("gameId")) ? 1 : 0) + "," + game.getLong("updateTime"));
					}
				}
				return ok(page(rows, req));
			}
		});
		server.route("trade/choiceDeleteAndUpdateGame", new Route() {
			public Object handle(Req req) throws Exception {
				long since = time(req.param("operateTime"));
				JSONArray changes = new JSONArray();
				for (JSONObject game : store.table("tradeGames")) {
					if (game.optLong("deleteTime") > since) {
						changes.put(new JSONObject().put("gameId", game.getString("gameId")).put("operCode", 2));
					}
				}
				return ok(changes);
			}
		});
		server.route("trade/searchGame", new Route() {
			public Object handle(Req req) throws Exception {
				String name = req.param("name") == null ? "" : req.param("name");
				List<String> mine = customGameIds(store, req.param("userId"));
				List<Object> found = new ArrayList<Object>();
				for (JSONObject game : store.table("tradeGames")) {
					if (game.getString("name").contains(name) && !game.has("deleteTime")) {
						found.add(new JSONObject().put("gameId", game.getString("gameId")).put("gamePic", game.getString("gamePic"))
								.put("name", game.getString("name")).put("customStatus", mine.contains(game.getString("gameId")) ? 1 : 0));
					}
				}
				return ok(page(found, req));
			}
		});

		// what a game's goods are sorted by: types, platforms, zones, the unit of its coins
		server.route("trade/showGoodsType", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject game = store.find("tradeGames", "gameId", req.param("gameId"));
				if (game == null) {
					return fail(404, "游戏不存在");
				}
				JSONArray types = new JSONArray();
				for (JSONObject type : store.table("tradeTypes")) {
					JSONArray ids = game.getJSONArray("types");
					for (int i = 0; i < ids.length(); i++) {
						if (ids.getInt(i) == type.getInt("id")) {
							types.put(type);
						}
					}
				}
				return ok(types);
			}
		});
		server.route("trade/showPlatform", new Route() {
			public Object handle(Req req) throws Exception {
				JSONArray platforms = new JSONArray();
				for (JSONObject platform : store.table("tradePlatforms")) {
					if (platform.getString("gameId").equals(req.param("gameId"))) {
						platforms.put(new JSONObject().put("id", platform.getInt("id")).put("name", platform.getString("name")));
					}
				}
				return ok(platforms);
			}
		});
		server.route("trade/showGameZone", new Route() {
			public Object handle(Req req) throws Exception {
				return ok(page(new ArrayList<Object>(zones(store, req.param("platformId"), null)), req));
			}
		});
		// a zone by (part of) its name; a zone named exactly so is the only answer
		server.route("trade/keySearchGameZone", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> exact = zones(store, req.param("platformId"), req.param("zoneName"));
				for (JSONObject zone : exact) {
					if (zone.getString("name").equals(req.param("zoneName"))) {
						return ok(new JSONArray().put(zone));
					}
				}
				return ok(new JSONArray(exact));
			}
		});
		server.route("trade/selectUnit", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject game = store.find("tradeGames", "gameId", req.param("gameId"));
				JSONObject unit = game == null ? null : game.getJSONObject("units").optJSONObject(req.param("typeId"));
				if (unit == null) {
					return fail(404, "该类型没有计价单位");
				}
				return ok(new JSONArray().put(new JSONObject().put("gameId", req.param("gameId"))
						.put("typeId", Integer.parseInt(req.param("typeId"))).put("unit", unit.getString("unit"))
						.put("unitPrice", unit.getString("unitPrice"))));
			}
		});

		// goods on sale
		server.route("trade/showGoodsList", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> goods = new ArrayList<JSONObject>();
				for (JSONObject g : store.table("tradeGoods")) {
					if (g.getString("gameId").equals(req.param("gameId")) && g.getInt("status") == 1
							&& matches(g, "typeId", req) && matches(g, "platformId", req) && matches(g, "zoneId", req)) {
						goods.add(g);
					}
				}
				String sort = req.param("orderStatus");
				if ("price".equals(sort) || "unit_price".equals(sort)) {
					final String field = "price".equals(sort) ? "price" : "unitPrice";
					Collections.sort(goods, new Comparator<JSONObject>() {
						public int compare(JSONObject a, JSONObject b) {
							// the lowest price first; by unit price (coins a yuan) the most coins a yuan first
							return field.equals("price") ? Double.compare(a.optDouble(field), b.optDouble(field))
									: Double.compare(b.optDouble(field), a.optDouble(field));
						}
					});
				} else {
					goods = newestFirst(goods, "issueTime");
				}
				List<Object> items = new ArrayList<Object>();
				for (JSONObject g : goods) {
					JSONObject platform = store.find("tradePlatforms", "id", g.getString("platformId"));
					int[] deals = deals(store, g.getString("sellerId"));
					items.add(new JSONObject().put("goodsId", g.getString("goodsId")).put("gameLogo", gamePic(store, g))
							.put("zoneName", zoneName(store, g)).put("platformPic", platform.getString("pic"))
							.put("typeId", g.getInt("typeId")).put("typeName", typeName(store, g.getInt("typeId")))
							.put("discount", JSONObject.NULL).put("price", g.getDouble("price")).put("title", g.getString("title"))
							.put("tradeSuccessCount", deals[0]).put("tradeFailureCount", deals[1]));
				}
				return ok(page(items, req));
			}
		});
		server.route("trade/showGoodsInfo", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject g = store.find("tradeGoods", "goodsId", req.param("goodsId"));
				if (g == null) {
					return fail(404, "商品不存在");
				}
				JSONObject seller = user(store, g.getString("sellerId"));
				int[] deals = deals(store, g.getString("sellerId"));
				JSONObject game = store.find("tradeGames", "gameId", g.getString("gameId"));
				JSONObject platform = store.find("tradePlatforms", "id", g.getString("platformId"));
				JSONObject info = new JSONObject().put("id", g.getString("goodsId")).put("gameId", g.getString("gameId"))
						.put("gameName", game.getString("name")).put("gameLogo", game.getString("gamePic"))
						.put("sellerId", g.getString("sellerId")).put("zoneName", zoneName(store, g))
						.put("platformName", platform.getString("name")).put("typeId", g.getInt("typeId"))
						.put("typeName", typeName(store, g.getInt("typeId"))).put("discount", JSONObject.NULL)
						.put("status", g.getInt("status")).put("issueTime", g.getLong("issueTime"))
						.put("number", g.has("number") ? g.get("number") : JSONObject.NULL).put("price", g.getDouble("price"))
						.put("title", g.getString("title")).put("unitPrice", g.has("unitPrice") ? g.get("unitPrice") : JSONObject.NULL)
						.put("count", g.getInt("count"))
						// the seller's account stays with the trade service
						.put("gameAccount", JSONObject.NULL).put("gamePasswd", JSONObject.NULL).put("gameTradersPasswd", JSONObject.NULL)
						.put("gameRole", JSONObject.NULL).put("contactPhone", JSONObject.NULL).put("validity", JSONObject.NULL)
						.put("description", g.has("description") ? g.getString("description") : JSONObject.NULL)
						.put("picUrl", g.has("picUrl") ? g.getString("picUrl") : JSONObject.NULL)
						.put("zoneId", g.getInt("zoneId")).put("platformId", g.getInt("platformId"))
						.put("tradeSuccessCount", deals[0]).put("tradeFailureCount", deals[1])
						.put("nickname", seller.optString("nickname")).put("underDay", JSONObject.NULL)
						.put("platformPic", platform.getString("pic")).put("putawayTime", JSONObject.NULL)
						.put("headPic", seller.optString("headPic")).put("successTradeTime", lastDeal(store, g));
				return ok(info);
			}
		});
		server.route("trade/searchUserPhoneAndQQInfo", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = store.find("users", "userId", req.param("userId"));
				if (user == null) {
					return fail(404, "用户不存在");
				}
				JSONObject contact = store.find("tradeContacts", "userId", req.param("userId"));
				return ok(new JSONObject().put("mobile", contact != null ? contact.getString("mobile") : user.optString("mobile"))
						.put("qq", contact != null ? contact.getString("qq") : ""));
			}
		});

		// a buyer orders: the order waits unpaid, the goods are held for it
		server.route("trade/createOrders", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject g = store.find("tradeGoods", "goodsId", req.param("goodsId"));
				String buyerId = req.param("buyerId");
				int count = req.intParam("goodsCount", 0);
				if (g == null || g.getInt("status") != 1 || store.find("users", "userId", buyerId) == null) {
					return fail(404, "商品已下架");
				}
				if (buyerId.equals(g.getString("sellerId"))) {
					return fail(403, "不能购买自己发布的商品");
				}
				if (count <= 0 || count > g.getInt("count")) {
					return fail(409, "库存不足");
				}
				String account = decrypt(req.param("gameAccount"));
				String passwd = decrypt(req.param("gamePasswd"));
				if (account == null || passwd == null) {
					return fail(400, "游戏账号信息有误");
				}
				JSONObject order = new JSONObject().put("id", store.newId()).put("buyerId", buyerId)
						.put("sellerId", g.getString("sellerId")).put("goodsId", g.getString("goodsId"))
						.put("gameId", g.getString("gameId")).put("goodsTitle", g.getString("title"))
						.put("goodsType", g.getInt("typeId")).put("goodsPrice", String.valueOf(g.getDouble("price")))
						.put("goodsCount", count).put("goodsTotalPrice", String.valueOf(g.getDouble("price") * count))
						.put("state", "unpaid").put("createTime", System.currentTimeMillis())
						.put("deliveryRole", req.param("deliveryRole")).put("deliveryQq", req.param("deliveryQq"))
						.put("deliveryPhone", req.param("deliveryPhone")).put("entrustServer", req.intParam("entrustServer", 0))
						.put("gameAccount", account).put("gamePasswd", passwd)
						.put("gameTradesPasswd", req.param("gameTradesPasswd") == null ? "" : decrypt(req.param("gameTradesPasswd")));
				store.table("tradeOrders").add(order);
				g.put("count", g.getInt("count") - count);
				if (g.getInt("count") == 0) {
					g.put("status", 2);
				}
				contact(store, buyerId, req.param("deliveryPhone"), req.param("deliveryQq"));
				return ok(null).put("msg", "下单成功");
			}
		});
		// a seller lists goods; the pictures (file parts "images") are served under imgs/
		server.route("trade/saveIssueGoods", new Route() {
			public Object handle(Req req) throws Exception {
				String sellerId = req.param("sellerId");
				JSONObject platform = store.find("tradePlatforms", "id", req.param("platformId"));
				JSONObject zone = store.find("tradeZones", "id", req.param("zoneId"));
				int typeId = req.intParam("typeId", 0);
				if (store.find("users", "userId", sellerId) == null || platform == null || zone == null
						|| !platform.getString("gameId").equals(req.param("gameId")) || zone.getInt("platformId") != platform.getInt("id")
						|| typeId < 1 || typeId > 4) {
					return fail(400, "商品分类有误");
				}
				double price;
				try {
					price = Double.parseDouble(req.param("price"));
				} catch (RuntimeException e) {
					return fail(400, "价格有误");
				}
				StringBuilder pics = new StringBuilder();
				for (String part : req.files.keySet()) {
					if (part.equals("images") || part.startsWith("images#")) {
						String name = UserRoutes.savePicture(store, req.files.get(part));
						server.route("imgs/" + name, picture(store, name));
						pics.append(pics.length() > 0 ? "," : "").append(name);
					}
				}
				JSONObject g = new JSONObject().put("goodsId", store.newId()).put("gameId", req.param("gameId"))
						.put("sellerId", sellerId).put("typeId", typeId).put("platformId", platform.getInt("id"))
						.put("zoneId", zone.getInt("id")).put("title", req.param("title")).put("price", price)
						.put("count", req.intParam("count", 1)).put("issueTime", System.currentTimeMillis()).put("status", 1)
						.put("gameAccount", req.param("gameAccount")).put("gamePasswd", req.param("gamePasswd"))
						.put("gameRole", req.param("gameRole")).put("contactPhone", req.param("contactPhone"))
						.put("contactQq", req.param("contactQq"));
				for (String optional : new String[] { "number", "unitPrice", "description", "gameTradesPasswd" }) {
					if (req.param(optional) != null) {
						g.put(optional, req.param(optional));
					}
				}
				if (pics.length() > 0) {
					g.put("picUrl", pics.toString());
				}
				store.table("tradeGoods").add(g);
				contact(store, sellerId, req.param("contactPhone"), req.param("contactQq"));
				return ok(null).put("msg", "发布成功");
			}
		});

		// my orders: the list type picks the side and the state
		Route orders = new Route() {
			public Object handle(Req req) throws Exception {
				int type = req.intParam("orderStatus", 0);
				boolean seller = req.path.endsWith("showSellerOrdersList");
				List<Object> items = new ArrayList<Object>();
				for (JSONObject order : newestFirst(store.table("tradeOrders"), "createTime")) {
					int status = status(order.getString("state"), seller);
					if (order.getString(seller ? "sellerId" : "buyerId").equals(req.param("userId")) && status > 0
							&& (type == 0 || type == 4 || type == status)) {
						items.add(new JSONObject().put("id", order.getString("id")).put("orderStatus", String.valueOf(status))
								.put("goodsTitle", order.getString("goodsTitle")).put("goodsType", order.get("goodsType").toString())
								.put("goodsPrice", order.getString("goodsPrice")).put("goodsCount", order.get("goodsCount").toString())
								.put("goodsTotalPrice", order.getString("goodsTotalPrice")));
					}
				}
				return ok(page(items, req));
			}
		};
		server.route("trade/showBuyerOrdersList", orders);
		server.route("trade/showSellerOrdersList", orders);
	}

	/** The list type an order shows as: to its buyer 1 unpaid, 2 paid, 3 ended; to its seller 5 paid, 6 done, 7 failed (unpaid: not shown). */
	static int status(String state, boolean seller) {
		if (seller) {
			return state.equals("paid") ? 5 : state.equals("success") ? 6 : state.equals("failed") ? 7 : 0;
		}
		return state.equals("unpaid") ? 1 : state.equals("paid") ? 2 : 3;
	}

	static JSONObject ok(Object result) throws Exception {
		JSONObject answer = new JSONObject().put("code", 200).put("msg", "成功");
		if (result != null) {
			answer.put("result", result);
		}
		return answer;
	}

	static JSONObject fail(int code, String msg) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	/** One page of rows (pageNo from 1, pageSize; all when not asked) with its paging fields. */
	static JSONObject page(List<Object> rows, Req req) throws Exception {
		int size = req.intParam("pageSize", Math.max(rows.size(), 1));
		int no = Math.max(req.intParam("pageNo", 1), 1);
		JSONArray items = new JSONArray();
		for (int i = (no - 1) * size; i < Math.min(no * size, rows.size()); i++) {
			items.put(rows.get(i));
		}
		return new JSONObject().put("pageNo", no).put("pageSize", size).put("totalRecord", rows.size())
				.put("totalPage", (rows.size() + size - 1) / size).put("items", items);
	}

	static List<String> customGameIds(Store store, String userId) throws Exception {
		List<String> ids = new ArrayList<String>();
		JSONObject mine = store.find("tradeCustomGames", "userId", userId);
		if (mine != null) {
			Collections.addAll(ids, mine.getString("gameIds").split(","));
		} else {
			for (JSONObject game : store.table("tradeGames")) {
				if (ids.size() < 4 && !game.has("deleteTime")) {
					ids.add(game.getString("gameId"));
				}
			}
		}
		return ids;
	}

	static List<JSONObject> zones(Store store, String platformId, String name) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject zone : store.table("tradeZones")) {
			if (String.valueOf(zone.getInt("platformId")).equals(platformId) && (name == null || zone.getString("name").contains(name))) {
				found.add(zone);
			}
		}
		return found;
	}

	static boolean matches(JSONObject goods, String field, Req req) throws Exception {
		return req.param(field) == null || String.valueOf(goods.getInt(field)).equals(req.param(field));
	}

	static List<JSONObject> newestFirst(List<JSONObject> rows, final String field) throws Exception {
		List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong(field), a.optLong(field));
			}
		});
		return sorted;
	}

	/** A seller's successful and failed deals. */
	static int[] deals(Store store, String sellerId) throws Exception {
		int[] deals = new int[2];
		for (JSONObject order : store.table("tradeOrders")) {
			if (order.getString("sellerId").equals(sellerId)) {
				deals[0] += order.getString("state").equals("success") ? 1 : 0;
				deals[1] += order.getString("state").equals("failed") ? 1 : 0;
			}
		}
		return deals;
	}

	/** When the seller of the goods last dealt successfully; 0 for never. */
	static long lastDeal(Store store, JSONObject goods) throws Exception {
		long last = 0;
		for (JSONObject order : store.table("tradeOrders")) {
			if (order.getString("sellerId").equals(goods.getString("sellerId")) && order.getString("state").equals("success")) {
				last = Math.max(last, order.getLong("createTime"));
			}
		}
		return last;
	}

	static JSONObject user(Store store, String userId) throws Exception {
		JSONObject user = store.find("users", "userId", userId);
		return user == null ? new JSONObject() : user;
	}

	static String typeName(Store store, int typeId) throws Exception {
		JSONObject type = store.find("tradeTypes", "id", String.valueOf(typeId));
		return type == null ? "" : type.getString("name");
	}

	static String gamePic(Store store, JSONObject goods) throws Exception {
		return store.find("tradeGames", "gameId", goods.getString("gameId")).getString("gamePic");
	}

	static String zoneName(Store store, JSONObject goods) throws Exception {
		return store.find("tradeZones", "id", String.valueOf(goods.getInt("zoneId"))).getString("name");
	}

	static void contact(Store store, String userId, String mobile, String qq) throws Exception {
		JSONObject contact = store.find("tradeContacts", "userId", userId);
		if (contact == null) {
			contact = new JSONObject().put("userId", userId);
			store.table("tradeContacts").add(contact);
		}
		contact.put("mobile", mobile == null ? "" : mobile).put("qq", qq == null ? "" : qq);
	}

	static Route picture(final Store store, final String name) {
		return new Route() {
			public Object handle(Req req) throws Exception {
				byte[] data = store.pictures.get(name);
				return data != null ? data : fail(404, "no such picture");
			}
		};
	}

	/** "yyyy-MM-dd HH:mm:ss" as the app writes it (its own time zone), 0 when missing. */
	static long time(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** The buyer's game account as the app encrypts it: DES/ECB/PKCS5 with the shared key, Base64. */
	static String decrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec("mgptrade".getBytes(StandardCharsets.UTF_8))));
			return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
