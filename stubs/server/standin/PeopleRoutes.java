/*
 * The stand-in's people, profiles, the personal centre, settings, messages and feedback: gold,
 * diamonds, levels and medals of the "me" tab; profile fields, cover pictures; follows, fans and
 * visitors (tables follows and visits); friend recommendations and the search by conditions;
 * the fans and gold rankings; system messages (sysmsgs); the version check and the web pages of
 * the personal centre; leave messages to the service (questions), feedback (feedbacks), the help
 * topics and their articles (selfServiceTopics, selfServiceArticles); the public accounts
 * (publicAccounts); the shipping address.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Req;
import standin.StandInServer.Route;

class PeopleRoutes {

	/** Profile fields user/modifyInfo (and user/modifyAddr) changes. */
	private static final String[] INFO_FIELDS = { "motto", "sex", "birthday", "mobile", "qq", "vocation",
			"province", "city", "area", "address", "receiver", "interestGame", "netCondition", "payCondition" };
	/** Fields of a user others see. */
	private static final String[] CARD_FIELDS = { "userId", "nickname", "headPic", "backgroundPic", "sex",
			"birthday", "province", "city", "motto", "level", "medals", "societyId" };

	static void register(final StandInServer server) {
		final Store store = server.store;

		// the "me" tab: gold, diamonds, level, counts, medals
		server.route("user/userLevelInfo", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req.param("toUserId"));
				if (user == null) {
					return Store.fail("100020", "用户不存在");
				}
				int exp = user.optInt("exp");
				int rank = 1;
				for (JSONObject other : store.table("users")) {
					if (other.optInt("exp") > exp) {
						rank++;
					}
				}
				return Store.ok(new JSONObject().put("expValue", String.valueOf(exp))
						.put("nextExpValue", String.valueOf(growthLevel(user) * 100)).put("speed", "1")
						.put("growthRankValue", String.valueOf(rank)).put("growthLevel", String.valueOf(growthLevel(user)))
						.put("vipLevel", user.optString("level", "0")).put("medal", user.optString("medals")));
			}
		});
		server.route("user/statistics/ffvCount", new Route() {
			public Object handle(Req req) throws Exception {
				String id = req.param("userId");
				return Store.ok(new JSONObject().put("frientsCount", String.valueOf(following(store, id).size()))
						.put("fansCount", String.valueOf(fans(store, id).size()))
						.put("visitorCount", String.valueOf(visitors(store, id, false).size())));
			}
		});
		server.route("plat/usermedal/medals", new Route() {
			public Object handle(Req req) throws Exception {
				JSONArray keys = new JSONArray();
				JSONObject user = user(store, req.param("userId"));
				for (String key : (user == null ? "" : user.optString("medals")).split(",")) {
					if (key.trim().length() > 0) {
						keys.put(key.trim());
					}
				}
				return Store.ok(keys);
			}
		});

		// my profile
		server.route("user/modifyNickname", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req.param("userId"));
				String nickname = req.param("nickname");
				if (user == null || nickname == null || nickname.trim().length() < 2) {
					return Store.fail("100070", "昵称至少2个字符");
				}
				user.put("nickname", nickname.trim());
				return Store.ok(null);
			}
		});
		// the shipping address (AddressActivity) changes the same profile fields; the receiver's phone is the user's mobile
		Route modifyInfo = new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req.param("userId"));
				if (user == null) {
					return Store.fail("100020", "用户不存在");
				}
				for (String field : INFO_FIELDS) {
					String value = req.param(field);
					if (value == null) {
						continue;
					}
					if (field.equals("birthday")) {
						value = String.valueOf(new SimpleDateFormat("yyyy-M-d").parse(value).getTime());
					}
					user.put(field, value);
				}
				return Store.ok(null);
			}
		};
		server.route("user/modifyInfo", modifyInfo);
		server.route("user/modifyAddr", modifyInfo);
		server.route("user/modifyBackgroundPic", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject user = user(store, req.param("userId"));
				StandInServer.Upload pic = req.files.get("backgroundPic");
				if (user == null || pic == null || pic.data.length == 0) {
					return Store.fail("100060", "上传失败");
				}
				user.put("backgroundPic", UserRoutes.savePicture(store, pic));
				return Store.ok(user.getString("backgroundPic"));
			}
		});

		// follows, fans, visitors, another user's page
		server.route("connections/loadAttention", new Route() {
			public Object handle(Req req) throws Exception {
				return Store.ok(cards(store, page(following(store, req.param("userId")), req, 12)));
			}
		});
		server.route("connections/loadFans", new Route() {
			public Object handle(Req req) throws Exception {
				return Store.ok(cards(store, page(fans(store, req.param("userId")), req, 12)));
			}
		});
		server.route("connections/loadVisitorLog", new Route() {
			public Object handle(Req req) throws Exception {
				String id = req.param("userId");
				List<JSONObject> all = visitors(store, id, false);
				JSONArray results = new JSONArray();
				for (JSONObject visit : page(all, req, 12)) {
					JSONObject card = card(store, user(store, visit.getString("visitorId")));
					results.put(card.put("createTime", String.valueOf(visit.getLong("createTime")))
							.put("count", String.valueOf(visit.getInt("count"))));
				}
				return Store.ok(new JSONObject().put("results", results).put("totalRecord", String.valueOf(all.size()))
						.put("params", new JSONObject().put("dayVisitorCount", String.valueOf(visitors(store, id, true).size()))));
			}
		});
		server.route("user/loadFriendBaseInfo", new Route() {
			public Object handle(Req req) throws Exception {
				String me = req.param("userId");
				JSONObject user = user(store, req.param("toUserId"));
				if (user == null) {
					return Store.fail("100020", "用户不存在");
				}
				if (me != null && user(store, me) != null && !me.equals(user.getString("userId"))) {
					store.table("visits").add(new JSONObject().put("userId", user.getString("userId"))
							.put("visitorId", me).put("createTime", System.currentTimeMillis()));
				}
				return Store.ok(card(store, user).put("friendStatus", follow(store, me, user.getString("userId")) != null ? "1" : "0"));
			}
		});
		server.route("user/addUserAttention", new Route() {
			public Object handle(Req req) throws Exception {
				String me = req.param("userId");
				String to = req.param("toUserId");
				if (user(store, me) == null || user(store, to) == null) {
					return Store.fail("100020", "用户不存在");
				}
				if (me.equals(to)) {
					return Store.fail("100080", "不能关注自己");
				}
				JSONObject follow = follow(store, me, to);
				if (follow != null) {
					store.table("follows").remove(follow);
				} else {
					store.table("follows").add(new JSONObject().put("userId", me).put("toUserId", to)
							.put("createTime", System.currentTimeMillis()));
				}
				return Store.ok(new JSONObject().put("friendStatus", follow != null ? "0" : "1"));
			}
		});

		// the public accounts, as user cards
		server.route("user/loadBaseUsers", new Route() {
			public Object handle(Req req) throws Exception {
				return Store.ok(cards(store, store.table("publicAccounts")));
			}
		});

		// finding friends
		server.route("connections/loadSysCommendActiveFriends", recommend(store, "active"));
		server.route("connections/loadSysCommendSameGameFriends", recommend(store, "game"));
		server.route("connections/loadSysCommendSameAreaFriends", recommend(store, "area"));
		server.route("connections/loadSysCommendOppositeSexFriends", recommend(store, "sex"));
		server.route("connections/searchFriends", new Route() {
			public Object handle(Req req) throws Exception {
				String me = req.param("userId");
				String nickname = req.param("nickname");
				int minAge = req.intParam("minAge", 0);
				int maxAge = req.intParam("maxAge", 200);
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject user : store.table("users")) {
					int age = age(user);
					if (user.getString("userId").equals(me)
							|| nickname != null && !user.optString("nickname").contains(nickname)
							|| req.param("sex") != null && !req.param("sex").equals(user.optString("sex"))
							|| req.param("city") != null && !req.param("city").equals(user.optString("city"))
							|| (req.param("minAge") != null || req.param("maxAge") != null) && (age < minAge || age > maxAge)
							|| req.param("gameIds") != null && !playsOneOf(store, user, req.param("gameIds"))) {
						continue;
					}
					found.add(user);
				}
				return Store.ok(cards(store, page(found, req, 3)));
			}
		});

		// rankings
		server.route("connections/loadFansRanking", ranking(store, "fans"));
		server.route("connections/loadNbRanking", ranking(store, "score"));

		// system messages
		server.route("sysmsg/getUnreadSysmsgCount", new Route() {
			public Object handle(Req req) throws Exception {
				int unread = 0;
				for (JSONObject msg : sysmsgs(store, req.param("userId"))) {
					unread += "0".equals(msg.optString("isRead")) ? 1 : 0;
				}
				return Store.ok(String.valueOf(unread));
			}
		});
		server.route("sysmsg/getLastOneSysmsg", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> msgs = sysmsgs(store, req.param("userId"));
				if (msgs.isEmpty()) {
					return Store.fail("100090", "没有系统消息");
				}
				JSONObject last = new JSONObject(msgs.get(0).toString());
				return Store.ok(last.put("createTime", String.valueOf(last.getLong("createTime"))));
			}
		});
		server.route("sysmsg/readSysmsg", new Route() {
			public Object handle(Req req) throws Exception {
				for (JSONObject msg : sysmsgs(store, req.param("userId"))) {
					msg.put("isRead", "1");
				}
				return Store.ok("0");
			}
		});
		server.route("sysmsg/clearSysmsg", new Route() {
			public Object handle(Req req) throws Exception {
				store.table("sysmsgs").removeAll(sysmsgs(store, req.param("userId")));
				return Store.ok("0");
			}
		});
		server.route("userCenter/user_msg.html", new Route() {
			public Object handle(Req req) throws Exception {
				StringBuilder body = new StringBuilder();
				for (JSONObject msg : sysmsgs(store, req.param("userId"))) {
					body.append("<p>").append(time(msg.getLong("createTime"))).append(" ").append(msg.optString("msg")).append("</p>");
				}
				return page("系统消息", body.length() == 0 ? "<p>暂无系统消息</p>" : body.toString());
			}
		});

		// settings: version check, the update, about
		server.route("index/checkVerstion", new Route() {
			public Object handle(Req req) throws Exception {
				for (JSONObject v : store.table("appVersions")) {
					if (newer(v.getString("version"), req.param("version"))) {
						return Store.ok(new JSONObject().put("type", v.getString("type")).put("desc", v.getString("desc")));
					}
				}
				return Store.ok(new JSONObject().put("type", "0").put("desc", ""));
			}
		});
		server.route("download/app_00.apk", new Route() {
			public Object handle(Req req) throws Exception {
				// an APK is a zip file: this one holds a single note
				java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
				java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out);
				zip.putNextEntry(new java.util.zip.ZipEntry("assets/update.txt"));
				zip.write("stand-in update".getBytes("UTF-8"));
				zip.close();
				return out.toByteArray();
			}
		});
		// the app writes ".example//share/about.html": the server reads "//share" as a host, so the path is /about.html
		server.route("about.html", new Route() {
			public Object handle(Req req) throws Exception {
				return page("关于我们", "<p>冒个泡: 游戏玩家的社区。领礼包、赚金币、交朋友。</p>");
			}
		});

		// medals, growth and VIP pages
		server.route("userCenter/medal.html", new Route() {
			public Object handle(Req req) throws Exception {
				StringBuilder body = new StringBuilder();
				for (JSONObject rule : store.table("medalRules")) {
					body.append("<p>").append(rule.getString("key")).append(": ").append(rule.getString("rule")).append("</p>");
				}
				return page("勋章体系", body.toString());
			}
		});
		server.route("userCenter/growth.html", new Route() {
			public Object handle(Req req) throws Exception {
				StringBuilder body = new StringBuilder();
				for (int level = 1; level <= 5; level++) {
					body.append("<p>Lv").append(level).append(": ").append((level - 1) * 100).append("经验</p>");
				}
				return page("成长体系", body.toString());
			}
		});
		server.route("userCenter/vip.html", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject vip = store.find("vipLevels", "level", req.param("level"));
				return page("VIP" + req.param("level") + "特权", vip == null ? "<p>暂无特权</p>" : "<p>" + vip.getString("privilege") + "</p>");
			}
		});

		// leave messages to the service
		server.route("question/addQuestion", new Route() {
			public Object handle(Req req) throws Exception {
				String desc = req.param("questionDesc");
				if (user(store, req.param("userId")) == null || desc == null || desc.length() == 0) {
					return Store.fail("100100", "留言失败");
				}
				JSONObject question = new JSONObject().put("pid", store.newId()).put("userId", req.param("userId"))
						.put("status", "0").put("telphone", req.param("telphone"))
						.put("items", new JSONArray().put(reply(store, desc)));
				StandInServer.Upload img = req.files.get("imgs");
				if (img != null) {
					question.put("imgs", UserRoutes.savePicture(store, img));
				}
				store.table("questions").add(question);
				return Store.ok(null);
			}
		});
		server.route("question/listQuestion", new Route() {
			public Object handle(Req req) throws Exception {
				JSONArray list = new JSONArray();
				List<JSONObject> mine = questions(store, req.param("userId"));
				for (int i = mine.size() - 1; i >= 0; i--) {
					list.put(mine.get(i));
				}
				return Store.ok(new JSONObject().put("list", list));
			}
		});
		server.route("question/addOtherMsg", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject question = question(store, req);
				String desc = req.param("questionDesc");
				if (question == null || desc == null || desc.length() == 0) {
					return Store.fail("100101", "留言不存在");
				}
				JSONArray items = question.getJSONArray("items");
				JSONObject first = items.getJSONObject(0);
				if (first.optString("answer").length() == 0) {
					first.put("problem", first.getString("problem") + "\n\t补充:" + desc);
				} else {
					items.put(reply(store, desc));
					question.put("status", "0");
				}
				return Store.ok(null);
			}
		});
		server.route("question/feedBack", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject question = question(store, req);
				if (question == null) {
					return Store.fail("100101", "留言不存在");
				}
				question.put("status", "2").put("evaluate", req.param("evaluate"));
				return Store.ok(null);
			}
		});
		server.route("question/deletes", new Route() {
			public Object handle(Req req) throws Exception {
				store.table("questions").removeAll(questions(store, req.param("userId")));
				return Store.ok(null);
			}
		});

		// feedback; the help topics and their articles (read as top-level "topicList" and "list")
		server.route("feedback/insert", new Route() {
			public Object handle(Req req) throws Exception {
				String content = req.param("feedback_content");
				if (content == null || content.trim().length() == 0) {
					return Store.fail("100110", "反馈内容不能为空");
				}
				store.table("feedbacks").add(new JSONObject().put("id", store.newId()).put("userId", req.param("userId"))
						.put("type", req.param("feedback_type")).put("content", content)
						.put("contact", req.param("contact_info")).put("createTime", System.currentTimeMillis()));
				return Store.ok(null);
			}
		});
		server.route("selfservice/topiclist", new Route() {
			public Object handle(Req req) throws Exception {
				return Store.ok(null).put("topicList", new JSONArray(store.table("selfServiceTopics")));
			}
		});
		server.route("selfservice/detail", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> articles = new ArrayList<JSONObject>();
				for (JSONObject article : store.table("selfServiceArticles")) {
					if (article.optString("topicId").equals(req.param("id"))) {
						articles.add(article);
					}
				}
				return Store.ok(null).put("list", new JSONArray(page(articles, req, 10)));
			}
		});
	}


	static JSONObject user(Store store, String id) {
		return store.find("users", "userId", id);
	}

	static int growthLevel(JSONObject user) {
		return user.optInt("exp") / 100 + 1;
	}

	/** Age in years on the birthday, or -1 when it is not known. */
	static int age(JSONObject user) {
		if (user.optString("birthday").length() == 0) {
			return -1;
		}
		Calendar now = Calendar.getInstance();
		Calendar born = Calendar.getInstance();
		born.setTimeInMillis(Long.parseLong(user.optString("birthday")));
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		return now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
	}

	/** What others see of a user. */
	static JSONObject card(Store store, JSONObject user) throws Exception {
		JSONObject card = new JSONObject();
		for (String field : CARD_FIELDS) {
			if (user.has(field)) {
				card.put(field, user.get(field));
			}
		}
		return card.put("growthLevel", String.valueOf(growthLevel(user)));
	}

	static JSONArray cards(Store store, List<JSONObject> users) throws Exception {
		JSONArray cards = new JSONArray();
		for (JSONObject user : users) {
			cards.put(card(store, user));
		}
		return cards;
	}

	/** The page pageNo (from 1) of pageSize rows. */
	static <T> List<T> page(List<T> rows, Req req, int defaultSize) {
		int size = Math.max(1, req.intParam("pageSize", defaultSize));
		int from = (Math.max(1, req.intParam("pageNo", 1)) - 1) * size;
		return new ArrayList<T>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
	}

	static JSONObject follow(Store store, String from, String to) {
		for (JSONObject f : store.table("follows")) {
			if (f.optString("userId").equals(from) && f.optString("toUserId").equals(to)) {
				return f;
			}
		}
		return null;
	}

	/** The users someone follows, latest first. */
	static List<JSONObject> following(Store store, String id) {
		List<JSONObject> users = new ArrayList<JSONObject>();
		List<JSONObject> rows = store.table("follows");
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (rows.get(i).optString("userId").equals(id) && user(store, rows.get(i).optString("toUserId")) != null) {
				users.add(user(store, rows.get(i).optString("toUserId")));
			}
		}
		return users;
	}

	/** The users following someone, latest first. */
	static List<JSONObject> fans(Store store, String id) {
		List<JSONObject> users = new ArrayList<JSONObject>();
		List<JSONObject> rows = store.table("follows");
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (rows.get(i).optString("toUserId").equals(id) && user(store, rows.get(i).optString("userId")) != null) {
				users.add(user(store, rows.get(i).optString("userId")));
			}
		}
		return users;
	}

	/** One row a visitor (latest visit first) with visitorId, createTime and count; today's only if asked. */
	static List<JSONObject> visitors(Store store, String id, boolean today) throws Exception {
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		Map<String, JSONObject> byVisitor = new LinkedHashMap<String, JSONObject>();
		List<JSONObject> rows = store.table("visits");
		for (int i = rows.size() - 1; i >= 0; i--) {
			JSONObject visit = rows.get(i);
			if (!visit.optString("userId").equals(id) || today && visit.getLong("createTime") < midnight.getTimeInMillis()) {
				continue;
			}
			JSONObject row = byVisitor.get(visit.getString("visitorId"));
			if (row == null) {
				row = new JSONObject().put("visitorId", visit.getString("visitorId")).put("createTime", visit.getLong("createTime")).put("count", 0);
				byVisitor.put(visit.getString("visitorId"), row);
			}
			row.put("count", row.getInt("count") + 1);
		}
		return new ArrayList<JSONObject>(byVisitor.values());
	}

	static boolean playsOneOf(Store store, JSONObject user, String gameIds) {
		for (String gameId : gameIds.split(",")) {
			for (JSONObject played : store.table("playingGames")) {
				if (played.optString("userId").equals(user.optString("userId")) && played.optString("gameId").equals(gameId)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Up to five users the signed-in user does not follow yet: the most active (most gold), those
	 * who play one of the same games (table playingGames, kept by the games area), those of the same
	 * city, those of the other sex.
	 */
	static Route recommend(final Store store, final String kind) {
		return new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject me = user(store, req.param("userId"));
				if (me == null) {
					return Store.fail("100020", "用户不存在");
				}
				StringBuilder myGames = new StringBuilder();
				for (JSONObject played : store.table("playingGames")) {
					if (played.optString("userId").equals(me.getString("userId"))) {
						myGames.append(played.optString("gameId")).append(",");
					}
				}
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject user : store.table("users")) {
					if (user == me || follow(store, me.getString("userId"), user.getString("userId")) != null
							|| kind.equals("game") && !playsOneOf(store, user, myGames.toString())
							|| kind.equals("area") && (me.optString("city").length() == 0 || !me.optString("city").equals(user.optString("city")))
							|| kind.equals("sex") && (user.optString("sex").length() == 0 || user.optString("sex").equals(me.optString("sex")))) {
						continue;
					}
					found.add(user);
				}
				if (kind.equals("active")) {
					Collections.sort(found, new Comparator<JSONObject>() {
						public int compare(JSONObject a, JSONObject b) {
							return Long.compare(Long.parseLong(b.optString("score", "0")), Long.parseLong(a.optString("score", "0")));
						}
					});
				}
				JSONArray cards = cards(store, found.subList(0, Math.min(5, found.size())));
				for (int i = 0; i < cards.length(); i++) {
					cards.getJSONObject(i).put("friendStatus", "0");
				}
				return Store.ok(cards);
			}
		};
	}

	/** A ranking of every user by fans or by gold, a page of it, and the place of the user asked about. */
	static Route ranking(final Store store, final String by) {
		return new Route() {
			public Object handle(Req req) throws Exception {
				final Map<String, Long> value = new LinkedHashMap<String, Long>();
				for (JSONObject user : store.table("users")) {
					value.put(user.getString("userId"), by.equals("fans") ? fans(store, user.getString("userId")).size()
							: Long.parseLong(user.optString("score", "0")));
				}
				List<JSONObject> ranked = new ArrayList<JSONObject>(store.table("users"));
				Collections.sort(ranked, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						int c = Long.compare(value.get(b.optString("userId")), value.get(a.optString("userId")));
						return c != 0 ? c : a.optString("userId").compareTo(b.optString("userId"));
					}
				});
				List<JSONObject> rows = new ArrayList<JSONObject>();
				JSONObject info = null;
				for (int i = 0; i < ranked.size(); i++) {
					JSONObject row = card(store, ranked.get(i));
					String id = ranked.get(i).getString("userId");
					row.put(by + "Rank", String.valueOf(i + 1)).put(by.equals("fans") ? "fansValue" : "score",
							String.valueOf(value.get(id))).put(by + "Status", "0");
					if (id.equals(req.param("userId"))) {
						info = row;
					}
					rows.add(row);
				}
				return Store.ok(new JSONObject().put("results", new JSONArray(page(rows, req, 12)))
						.put("totalRecord", String.valueOf(ranked.size()))
						.put("params", new JSONObject().put("info", info == null ? new JSONObject() : info)));
			}
		};
	}

	/** A user's system messages, latest first. */
	static List<JSONObject> sysmsgs(Store store, String userId) {
		List<JSONObject> msgs = new ArrayList<JSONObject>();
		for (JSONObject msg : store.table("sysmsgs")) {
			if (msg.optString("receiver").equals(userId)) {
				msgs.add(0, msg);
			}
		}
		return msgs;
	}

	static List<JSONObject> questions(Store store, String userId) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject q : store.table("questions")) {
			if (q.optString("userId").equals(userId)) {
				mine.add(q);
			}
		}
		return mine;
	}

	/** The signed-in user's message named by questionId. */
	static JSONObject question(Store store, Req req) {
		JSONObject question = store.find("questions", "pid", req.param("questionId"));
		return question != null && question.optString("userId").equals(req.param("userId")) ? question : null;
	}

	static JSONObject reply(Store store, String problem) throws Exception {
		return new JSONObject().put("iid", store.newId()).put("problem", problem).put("ptime", time(System.currentTimeMillis()));
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/** Whether version a is later than b (dotted numbers). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = (b == null ? "0" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}

	static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
				+ body + "</body></html>";
	}
}
