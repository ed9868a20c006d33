/*
 * The stand-in's unions (guilds): alliances, guilds, members, notices, gifts.
 * Tables (stubs/data/seed-unions.json): societyUnions (alliances), societies (guilds, with their
 * president and size limit), societyMembers (one row a member: its id is the "societyUserId" the
 * app sends, with the job and the remark), societyJobs (level 1 is the president, a smaller level
 * is higher), societySigns (one row a day a member signed in), societyGames (a guild's games, games
 * of the games area by gameId: the row id is the "societyGameId"), societyGifts (codes handed out
 * once, takers by user) and societyLeaves (when a user last quit: a new join waits 72 hours). A
 * user's guild is users[].societyId. Guild rows carry counts worked out from these tables. Seeded
 * picture names are drawn on first use, as the forum's are.
 */
package standin;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Req;
import standin.StandInServer.Route;

class UnionRoutes {

	static final String NOT_MEMBER = "1080001";
	static final String NOT_MANAGER = "1080006";
	static final long REJOIN_WAIT = 72L * 3600 * 1000;

	static void register(final StandInServer server) {
		final Store store = server.store;

		server.route("societyUnion/listPage", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject a : store.table("societyUnions")) {
					JSONObject row = copy(a, "id", "name", "description");
					rows.add(row.put("pic", ForumRoutes.picture(store, a.getString("pic"))).put("backPic", ForumRoutes.picture(store, a.getString("backPic"))));
				}
				return Store.ok(page(rows, req));
			}
		});
		server.route("society/listActivePageSociety", new Route() {
			public Object handle(final Req req) throws Exception {
				List<JSONObject> guilds = new ArrayList<JSONObject>(store.table("societies"));
				sort(guilds, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						int bySigns = signs(store, b, null) - signs(store, a, null);
						return bySigns != 0 ? bySigns : members(store, b).size() - members(store, a).size();
					}
				});
				return Store.ok(page(views(store, guilds), req));
			}
		});
		server.route("society/listHostPageSocietyForUnion", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> guilds = ofAlliance(store, req.param("societyUnionId"));
				sort(guilds, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return members(store, b).size() - members(store, a).size();
					}
				});
				return Store.ok(page(views(store, guilds), req));
			}
		});
		server.route("society/listNewPageSocietyForUnion", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> guilds = ofAlliance(store, req.param("societyUnionId"));
				sort(guilds, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return Long.compare(b.optLong("createTime"), a.optLong("createTime"));
					}
				});
				return Store.ok(page(views(store, guilds), req));
			}
		});
		server.route("society/searchSociety", new Route() {
			public Object handle(Req req) throws Exception {
				String key = req.param("search") == null ? "" : req.param("search").trim();
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject g : store.table("societies")) {
					boolean hit = g.getString("name").contains(key) || g.getString("no").equals(key);
					for (JSONObject game : rows(store, "societyGames", "societyId", g.getString("id"))) {
						hit |= GameRoutes.game(store, game.getString("gameId")).getString("gameName").contains(key);
					}
					if (hit) {
						found.add(g);
					}
				}
				return Store.ok(page(views(store, found), req));
			}
		});
		server.route("society/loadSociety", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject guild = store.find("societies", "id", req.param("societyId"));
				return guild == null ? Store.fail("1080010", "公会不存在") : Store.ok(view(store, guild));
			}
		});
		server.route("society/laodJoinSociety", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = store.find("users", "userId", req.param("userId"));
				JSONObject guild = user == null ? null : store.find("societies", "id", user.optString("societyId", null));
				if (guild == null) {
					return Store.fail(NOT_MEMBER, "你没加入公会");
				}
				String day = LocalDate.now().toString();
				JSONObject view = view(store, guild);
				view.put("jobLevel", String.valueOf(level(store, member(store, guild.getString("id"), user.getString("userId")))));
				view.put("isSign", signed(store, guild, user.getString("userId"), day) ? "1" : "0");
				JSONArray active = new JSONArray();
				for (JSONObject m : members(store, guild)) {
					if (signed(store, guild, m.getString("userId"), day)) {
						active.put(copy(store.find("users", "userId", m.getString("userId")), "userId", "nickname", "headPic", "sex"));
					}
				}
				view.put("activeMembers", active);
				return Store.ok(view);
			}
		});
		server.route("societyGame/listAllGames", new Route() {
			public Object handle(Req req) throws Exception {
				// the games area's game as the guild has it, with the guild's gifts of it: all, and those out today
				JSONArray games = new JSONArray();
				for (JSONObject g : rows(store, "societyGames", "societyId", req.param("societyId"))) {
					JSONObject game = GameRoutes.view(store, GameRoutes.game(store, g.getString("gameId")), req.param("userId"));
					List<JSONObject> gifts = rows(store, "societyGifts", "societyGameId", g.getString("id"));
					int today = 0;
					for (JSONObject gift : gifts) {
						if (Instant.ofEpochMilli(gift.getLong("beginTime")).atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now())) {
							today++;
						}
					}
					game.put("id", g.getString("id")).put("societyId", g.getString("societyId")).put("pic", ForumRoutes.picture(store, game.getString("pic")));
					games.put(game.put("giftCount", String.valueOf(gifts.size())).put("todayGiftCount", String.valueOf(today)));
				}
				return Store.ok(games);
			}
		});
		server.route("society/joinSociety", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = store.find("users", "userId", req.param("userId"));
				JSONObject guild = store.find("societies", "no", req.param("no"));
				if (user == null || guild == null) {
					return Store.fail("1080010", "公会不存在");
				}
				if (store.find("societies", "id", user.optString("societyId", null)) != null) {
					return Store.fail("1080000", "你已加入公会");
				}
				JSONObject left = store.find("societyLeaves", "userId", user.getString("userId"));
				if (left != null && System.currentTimeMillis() - left.getLong("at") < REJOIN_WAIT) {
					return Store.fail("1080005", "再次加入公会有时间限制");
				}
				if (members(store, guild).size() >= guild.getInt("maxMembers")) {
					return Store.fail("1080008", "成员已满");
				}
				JSONObject m = new JSONObject().put("id", store.newId()).put("societyId", guild.getString("id"))
						.put("userId", user.getString("userId")).put("jobId", "5").put("joinTime", System.currentTimeMillis());
				store.table("societyMembers").add(m);
				user.put("societyId", guild.getString("id"));
				return Store.ok(new JSONObject().put("societyId", guild.getString("id")));
			}
		});
		server.route("society/sign", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject guild = store.find("societies", "id", req.param("societyId"));
				String userId = req.param("userId");
				String day = LocalDate.now().toString();
				if (guild == null || member(store, guild.getString("id"), userId) == null) {
					return Store.fail(NOT_MEMBER, "你没加入公会");
				}
				if (signed(store, guild, userId, day)) {
					return Store.fail("1080002", "你已经签到过了");
				}
				store.table("societySigns").add(new JSONObject().put("societyId", guild.getString("id")).put("userId", userId).put("day", day));
				return Store.ok(String.valueOf(signs(store, guild, day)));
			}
		});
		server.route("society/editSlogan", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject guild = store.find("societies", "id", req.param("societyId"));
				JSONObject me = guild == null ? null : member(store, guild.getString("id"), req.param("userId"));
				if (me == null || level(store, me) > 3) {
					return Store.fail(NOT_MANAGER, "非管理员");
				}
				guild.put("slogan", req.param("slogan"));
				return Store.ok(null);
			}
		});
		server.route("society/leaveSociety", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject me = member(store, req.param("societyId"), req.param("userId"));
				if (me == null) {
					return Store.fail(NOT_MEMBER, "你没加入公会");
				}
				store.table("societyMembers").remove(me);
				store.find("users", "userId", req.param("userId")).remove("societyId");
				store.table("societyLeaves").remove(store.find("societyLeaves", "userId", req.param("userId")));
				store.table("societyLeaves").add(new JSONObject().put("userId", req.param("userId")).put("at", System.currentTimeMillis()));
				return Store.ok(null);
			}
		});
		server.route("society/loadNumbers", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject guild = store.find("societies", "id", req.param("societyId"));
				if (guild == null) {
					return Store.fail("1080010", "公会不存在");
				}
				List<JSONObject> list = members(store, guild);
				sort(list, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						int byJob = level(store, a) - level(store, b);
						return byJob != 0 ? byJob : Long.compare(a.optLong("joinTime"), b.optLong("joinTime"));
					}
				});
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject m : list) {
					JSONObject job = store.find("societyJobs", "jobId", m.getString("jobId"));
					JSONObject row = copy(store.find("users", "userId", m.getString("userId")), "userId", "nickname", "headPic",
							"sex", "province", "city");
					row.put("id", m.getString("id")).put("jobId", job.getString("jobId")).put("jobName", job.getString("name"))
							.put("jobLevel", String.valueOf(job.getInt("level"))).put("remark", m.optString("remark", null));
					rows.add(row);
				}
				return Store.ok(page(rows, req));
			}
		});
		server.route("society/loadAllJobs", new Route() {
			public Object handle(Req req) throws Exception {
				JSONArray jobs = new JSONArray();
				for (JSONObject job : store.table("societyJobs")) {
					if (job.getInt("level") > 1) {
						jobs.put(copy(job, "jobId", "name"));
					}
				}
				return Store.ok(jobs);
			}
		});
		server.route("society/setJob", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject[] pair = manage(store, req);
				JSONObject job = store.find("societyJobs", "jobId", req.param("jobId"));
				if (pair == null) {
					return Store.fail(NOT_MANAGER, "非管理员");
				}
				if (job == null || job.getInt("level") <= level(store, pair[0])) {
					return Store.fail("1080007", "没有该职务");
				}
				pair[1].put("jobId", job.getString("jobId"));
				return Store.ok(null);
			}
		});
		server.route("society/modifyNumberRemark", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject[] pair = manage(store, req);
				if (pair == null) {
					return Store.fail(NOT_MANAGER, "非管理员");
				}
				pair[1].put("remark", req.param("remark"));
				return Store.ok(null);
			}
		});
		server.route("society/deleteMember", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject[] pair = manage(store, req);
				if (pair == null) {
					return Store.fail(NOT_MANAGER, "非管理员");
				}
				store.table("societyMembers").remove(pair[1]);
				store.find("users", "userId", pair[1].getString("userId")).remove("societyId");
				return Store.ok(null);
			}
		});
		server.route("societyGame/listAllGifts", new Route() {
			public Object handle(Req req) throws Exception {
				return Store.ok(page(gifts(store, "societyId", req.param("societyId"), req.param("userId")), req));
			}
		});
		server.route("societyGame/listGameAllGifts", new Route() {
			public Object handle(Req req) throws Exception {
				return Store.ok(page(gifts(store, "societyGameId", req.param("societyGameId"), req.param("userId")), req));
			}
		});
		server.route("societyGame/applyGift", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject gift = store.find("societyGifts", "id", req.param("societyGiftId"));
				String userId = req.param("userId");
				if (gift == null || member(store, gift.getString("societyId"), userId) == null) {
					return Store.fail(NOT_MEMBER, "你没加入公会");
				}
				JSONObject takers = gift.getJSONObject("takers");
				if ("0".equals(req.param("codeType"))) {
					// looking for a code others left unused: one of those handed out
					if (takers.length() == 0) {
						return Store.fail("1080004", "礼包为空");
					}
					JSONArray given = takers.toJSONArray(takers.names());
					return Store.ok(given.getString((int) (Math.random() * given.length())));
				}
				if (takers.has(userId)) {
					return Store.ok(takers.getString(userId));
				}
				JSONArray codes = gift.getJSONArray("codes");
				if (takers.length() >= codes.length()) {
					return Store.fail("1100009", "礼包已被抢光");
				}
				String code = codes.getString(takers.length());
				takers.put(userId, code);
				return Store.ok(code);
			}
		});
	}

	/** A guild as the app reads it (UnionItem), with its counts, president and alliance. */
	static JSONObject view(Store store, JSONObject guild) throws Exception {
		JSONObject v = copy(guild, "id", "no", "name", "societyUnionId", "presidentId", "slogan", "introduction", "createTime");
		v.put("pic", ForumRoutes.picture(store, guild.getString("pic"))).put("backPic", ForumRoutes.picture(store, guild.getString("backPic")));
		int count = members(store, guild).size();
		JSONObject president = store.find("users", "userId", guild.getString("presidentId"));
		JSONObject alliance = store.find("societyUnions", "id", guild.getString("societyUnionId"));
		v.put("memberCount", String.valueOf(count));
		v.put("giftCount", String.valueOf(rows(store, "societyGifts", "societyId", guild.getString("id")).size()));
		v.put("signCount", String.valueOf(signs(store, guild, LocalDate.now().toString())));
		v.put("type", count >= guild.getInt("maxMembers") ? "full" : "open");
		v.put("nickname", president.optString("nickname"));
		v.put("presidentheadPic", president.optString("headPic", null));
		v.put("societyUnionPic", alliance == null ? null : ForumRoutes.picture(store, alliance.getString("pic")));
		v.put("shareTitle", guild.getString("name"));
		v.put("shareDesc", guild.getString("slogan"));
		return v;
	}

	static List<JSONObject> views(Store store, List<JSONObject> guilds) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : guilds) {
			out.add(view(store, g));
		}
		return out;
	}

	/** The gifts whose field equals value, as the app reads them (UnionGiftItem), for one user. */
	static List<JSONObject> gifts(Store store, String field, String value, String userId) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : rows(store, "societyGifts", field, value)) {
			JSONObject game = GameRoutes.game(store, g.getString("gameId"));
			int total = g.getJSONArray("codes").length();
			JSONObject v = copy(g, "id", "societyId", "gameId", "name", "description", "beginTime");
			v.put("gamePic", ForumRoutes.picture(store, game.getString("gamePic")));
			v.put("totalCount", String.valueOf(total));
			v.put("remainCount", String.valueOf(total - g.getJSONObject("takers").length()));
			v.put("isGet", g.getJSONObject("takers").has(String.valueOf(userId)) ? "1" : "0");
			v.put("shareTitle", g.getString("name"));
			v.put("shareDesc", g.getString("description"));
			out.add(v);
		}
		return out;
	}

	/**
	 * The acting member and the member acted on (req's societyUserId), when the one outranks the
	 * other and is a manager (level 3 or higher); otherwise null.
	 */
	static JSONObject[] manage(Store store, Req req) {
		JSONObject me = member(store, req.param("societyId"), req.param("userId"));
		JSONObject target = store.find("societyMembers", "id", req.param("societyUserId"));
		if (me == null || target == null || !target.optString("societyId").equals(req.param("societyId"))) {
			return null;
		}
		int mine = level(store, me);
		return mine <= 3 && mine < level(store, target) ? new JSONObject[] { me, target } : null;
	}

	static JSONObject member(Store store, String societyId, String userId) {
		for (JSONObject m : rows(store, "societyMembers", "societyId", societyId)) {
			if (m.optString("userId").equals(userId)) {
				return m;
			}
		}
		return null;
	}

	static List<JSONObject> members(Store store, JSONObject guild) {
		return rows(store, "societyMembers", "societyId", guild.optString("id"));
	}

	/** The member's job level; 0 for no member. */
	static int level(Store store, JSONObject member) {
		JSONObject job = member == null ? null : store.find("societyJobs", "jobId", member.optString("jobId"));
		return job == null ? 0 : job.optInt("level");
	}

	/** Sign-ins of the guild on that day, or on every day for a null day. */
	static int signs(Store store, JSONObject guild, String day) {
		int n = 0;
		for (JSONObject s : rows(store, "societySigns", "societyId", guild.optString("id"))) {
			if (day == null || day.equals(s.optString("day"))) {
				n++;
			}
		}
		return n;
	}

	static boolean signed(Store store, JSONObject guild, String userId, String day) {
		for (JSONObject s : rows(store, "societySigns", "societyId", guild.optString("id"))) {
			if (s.optString("userId").equals(userId) && day.equals(s.optString("day"))) {
				return true;
			}
		}
		return false;
	}

	static List<JSONObject> ofAlliance(Store store, String allianceId) {
		return rows(store, "societies", "societyUnionId", allianceId);
	}

	static List<JSONObject> rows(Store store, String table, String field, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : store.table(table)) {
			if (value != null && value.equals(row.optString(field, null))) {
				out.add(row);
			}
		}
		return out;
	}

	static JSONObject copy(JSONObject from, String... keys) throws Exception {
		JSONObject to = new JSONObject();
		for (String k : keys) {
			if (from.has(k)) {
				to.put(k, from.get(k));
			}
		}
		return to;
	}

	static void sort(List<JSONObject> rows, Comparator<JSONObject> order) {
		Collections.sort(rows, order);
	}

	/** One page (pageNo from 1, pageSize) as {"results": [...], "totalCount": n}. */
	static JSONObject page(List<JSONObject> rows, Req req) throws Exception {
		int size = Math.max(1, req.intParam("pageSize", 12));
		int from = (Math.max(1, req.intParam("pageNo", 1)) - 1) * size;
		JSONArray results = new JSONArray();
		for (Iterator<JSONObject> it = rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())).iterator(); it.hasNext();) {
			results.put(it.next());
		}
		return new JSONObject().put("results", results).put("totalCount", rows.size());
	}
}
