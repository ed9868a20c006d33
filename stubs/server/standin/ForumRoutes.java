/*
 * The stand-in's forum: posts, replies, likes, dynamics, subjects and activity themes.
 * Boards are games (forumBlocks, by gameId; "0" holds posts of no game); a user's boards are the
 * official ones and the games he follows (gameFollows, shared with the games area). Posts
 * (forumThemes), their replies (forumReplies; a reply to a reply has a parentId), likes
 * (forumLikes), dynamics (a user's short posts, public or for friends), and activity themes with
 * their replies and likes change with what the app sends. Seeded picture names that were never
 * uploaded are drawn on first use.
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Req;
import standin.StandInServer.Route;

class ForumRoutes {

	static void register(final StandInServer server) {
		final Store store = server.store;

		server.route("forum/theme/loadForumGames", new Route() {
			public Object handle(Req req) throws Exception {
				String userId = req.param("userId");
				JSONArray list = new JSONArray();
				for (JSONObject block : store.table("forumBlocks")) {
					if (block.optBoolean("official")) {
						list.put(board(store, block.getString("gameId"), userId));
					}
				}
				for (JSONObject follow : store.table("gameFollows")) {
					JSONObject block = store.find("forumBlocks", "gameId", follow.optString("gameId"));
					if (follow.optString("userId").equals(userId) && (block == null || !block.optBoolean("official"))) {
						list.put(board(store, follow.getString("gameId"), userId));
					}
				}
				return Store.ok(list);
			}
		});
		server.route("forum/theme/loadBlockDetail", new Route() {
			public Object handle(Req req) throws Exception {
				String gameId = req.param("gameId");
				if (gameName(store, gameId) == null) {
					return Store.fail("300001", "版块不存在");
				}
				JSONObject board = board(store, gameId, req.param("userId"));
				JSONObject block = store.find("forumBlocks", "gameId", gameId);
				return Store.ok(board.put("blockPic", picture(store, block == null ? "" : block.optString("blockPic")))
						.put("societyCount", "0"));
			}
		});
		server.route("forum/theme/listPageLabelName", new Route() {
			public Object handle(Req req) throws Exception {
				return Store.ok(new JSONArray(store.table("forumLabels")));
			}
		});
		server.route("forum/theme/listPageForWeiba", new Route() {
			public Object handle(Req req) throws Exception {
				List<String> games = Arrays.asList(String.valueOf(req.param("gameId")).split(","));
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject t : store.table("forumThemes")) {
					if (games.contains(t.optString("gameId"))) {
						rows.add(t);
					}
				}
				return Store.ok(page(themes(store, rows, req.param("userId")), req));
			}
		});
		server.route("forum/theme/listPage", new Route() {
			public Object handle(Req req) throws Exception {
				String label = req.param("labelName");
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject t : store.table("forumThemes")) {
					if (t.optString("gameId").equals(req.param("gameId"))
							&& (label == null || "all".equals(label) || label.equals(t.optString("labelId")))) {
						rows.add(t);
					}
				}
				return Store.ok(page(themes(store, rows, req.param("userId")), req));
			}
		});
		server.route("forum/theme/listPageForOwn", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject t : store.table("forumThemes")) {
					if (t.optString("userId").equals(req.param("userId"))) {
						rows.add(t);
					}
				}
				return Store.ok(page(themes(store, rows, req.param("userId")), req));
			}
		});
		server.route("forum/theme/loadThemeDetailContent", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject t = store.find("forumThemes", "id", req.param("themeId"));
				return t == null ? Store.fail("300002", "帖子不存在") : Store.ok(theme(store, t, req.param("userId")));
			}
		});
		server.route("forum/theme/themeScan", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject t = store.find("forumThemes", "id", req.param("themeId"));
				if (t == null) {
					return Store.fail("300002", "帖子不存在");
				}
				t.put("clickCount", t.optInt("clickCount") + 1);
				return Store.ok(null);
			}
		});
		server.route("forum/theme/addTheme", new Route() {
			public Object handle(Req req) throws Exception {
				String userId = req.param("userId");
				if (store.find("users", "userId", userId) == null) {
					return Store.fail("100020", "用户不存在");
				}
				JSONObject t = new JSONObject().put("id", store.newId()).put("userId", userId)
						.put("gameId", req.params.containsKey("gameId") ? req.param("gameId") : "0")
						.put("labelId", req.param("labelName")).put("title", req.param("title"))
						.put("content", req.param("content")).put("type", req.params.containsKey("type") ? req.param("type") : "0")
						.put("pics", pictures(store, req, "imgs")).put("clickCount", 0)
						.put("createTime", String.valueOf(System.currentTimeMillis()));
				if ("4".equals(t.getString("type"))) {
					JSONObject from = store.find("forumThemes", "id", req.param("forwardFromId"));
					if (from == null) {
						return Store.fail("300002", "帖子不存在");
					}
					t.put("forwardFromId", from.getString("id")).put("forwardUserId", from.getString("userId"))
							.put("forwardType", from.optString("type", "0")).put("forwardPics", from.optString("pics"))
							.put("forwardContent", from.optString("content").length() > 0 ? from.optString("content") : from.optString("title"));
				}
				store.table("forumThemes").add(t);
				return Store.ok(theme(store, t, userId).put("resultValueMap", new JSONObject()));
			}
		});
		server.route("forum/theme/del", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject t = store.find("forumThemes", "id", req.param("themeId"));
				JSONObject user = store.find("users", "userId", req.param("userId"));
				if (t == null) {
					return Store.fail("300002", "帖子不存在");
				}
				String medals = user == null ? "" : user.optString("medals");
				if (user == null || !t.optString("userId").equals(req.param("userId")) && !medals.contains("7") && !medals.contains("8")) {
					return Store.fail("300003", "只能删除自己的帖子");
				}
				store.table("forumThemes").remove(t);
				removeAll(store.table("forumReplies"), "themeId", t.getString("id"));
				removeAll(store.table("forumLikes"), "themeId", t.getString("id"));
				return Store.ok(null);
			}
		});
		server.route("upDown/doTheme", new Route() {
			public Object handle(Req req) throws Exception {
				return like(store, "forumThemes", "forumLikes", req);
			}
		});
		server.route("forum/reply/showPageReply", new Route() {
			public Object handle(Req req) throws Exception {
				return Store.ok(page(replies(store, "forumReplies", req.param("themeId")), req));
			}
		});
		server.route("forum/reply/replyFirst", new Route() {
			public Object handle(Req req) throws Exception {
				return reply(store, "forumThemes", "forumReplies", req);
			}
		});
		server.route("forum/reply/replySecond", new Route() {
			public Object handle(Req req) throws Exception {
				return replySecond(store, "forumReplies", req);
			}
		});

		server.route("friend/dynamic/addDynamic", new Route() {
			public Object handle(Req req) throws Exception {
				if (store.find("users", "userId", req.param("userId")) == null) {
					return Store.fail("100020", "用户不存在");
				}
				JSONObject d = new JSONObject().put("id", store.newId()).put("userId", req.param("userId"))
						.put("content", req.param("content")).put("range", "friend".equals(req.param("range")) ? "friend" : "public")
						.put("pics", pictures(store, req, "images")).put("createTime", String.valueOf(System.currentTimeMillis()));
				store.table("dynamics").add(d);
				return Store.ok(author(store, new JSONObject(d.toString()), d.getString("userId")));
			}
		});

		server.route("forum/subject/listPage", new Route() {
			public Object handle(Req req) throws Exception {
				JSONArray list = new JSONArray();
				for (JSONObject s : newestFirst(store.table("subjects"))) {
					list.put(new JSONObject().put("subjectId", s.getString("subjectId")).put("mainHead", s.optString("mainHead"))
							.put("subHead", s.optString("subHead")).put("headPic", picture(store, s.optString("headPic")))
							.put("createTime", s.optString("createTime")));
				}
				return Store.ok(page(list, req).getJSONArray("results"));
			}
		});
		server.route("forum/subject/loadDetail", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject s = store.find("subjects", "subjectId", req.param("subjectId"));
				if (s == null) {
					return Store.fail("300004", "专题不存在");
				}
				JSONArray sections = new JSONArray();
				JSONArray rows = StandInServer.array(s, "sections");
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					JSONArray games = new JSONArray();
					JSONArray ids = StandInServer.array(row, "gameIds");
					for (int j = 0; j < ids.length(); j++) {
						games.put(board(store, ids.getString(j), req.param("userId")));
					}
					sections.put(new JSONObject().put("subjectDetailId", row.getString("subjectDetailId"))
							.put("subjectId", s.getString("subjectId")).put("mainHead", row.optString("mainHead"))
							.put("subHead", row.optString("subHead")).put("headPics", picture(store, row.optString("headPics")))
							.put("games", games));
				}
				return Store.ok(sections);
			}
		});

		server.route("activety/theme/show", new Route() {
			public Object handle(Req req) throws Exception {
				return Store.ok(page(activityThemes(store, store.table("activityThemes"), req.param("userId")), req));
			}
		});
		server.route("activety/theme/recommendThemes", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject a : store.table("activityThemes")) {
					if (a.optBoolean("recommend")) {
						rows.add(a);
					}
				}
				return Store.ok(activityThemes(store, rows, req.param("userId")));
			}
		});
		server.route("activety/theme/scan", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject a = store.find("activityThemes", "id", req.param("themeId"));
				if (a == null) {
					return Store.fail("300005", "活动不存在");
				}
				a.put("clickCount", a.optInt("clickCount") + 1);
				return Store.ok(null);
			}
		});
		server.route("upDown/doActivetyTheme", new Route() {
			public Object handle(Req req) throws Exception {
				return like(store, "activityThemes", "activityLikes", req);
			}
		});
		server.route("activety/reply/showPageReply", new Route() {
			public Object handle(Req req) throws Exception {
				return Store.ok(page(replies(store, "activityReplies", req.param("themeId")), req));
			}
		});
		server.route("activety/reply/replyFirst", new Route() {
			public Object handle(Req req) throws Exception {
				return reply(store, "activityThemes", "activityReplies", req);
			}
		});
		server.route("activety/reply/replySecond", new Route() {
			public Object handle(Req req) throws Exception {
				return replySecond(store, "activityReplies", req);
			}
		});
	}

	/** A board (a game) as SoftItem reads it, with the user's follow and its counts. */
	static JSONObject board(Store store, String gameId, String userId) throws Exception {
		JSONObject block = store.find("forumBlocks", "gameId", gameId);
		JSONObject game = store.find("games", "gameId", gameId);
		int follows = 0;
		for (JSONObject f : store.table("gameFollows")) {
			follows += f.optString("gameId").equals(gameId) ? 1 : 0;
		}
		int themes = 0;
		for (JSONObject t : store.table("forumThemes")) {
			themes += t.optString("gameId").equals(gameId) ? 1 : 0;
		}
		String pic = block != null ? block.optString("gamePic") : game != null ? game.optString("gamePic") : "";
		return new JSONObject().put("id", gameId).put("gameId", gameId).put("name", gameName(store, gameId))
				.put("pic", picture(store, pic)).put("attentionCount", String.valueOf(game != null && game.has("attentionCount") ? game.optInt("attentionCount") : follows))
				.put("forumCount", String.valueOf(themes)).put("isAttention", follow(store, userId, gameId) != null ? "1" : "0");
	}

	static String gameName(Store store, String gameId) {
		JSONObject block = store.find("forumBlocks", "gameId", gameId);
		JSONObject game = store.find("games", "gameId", gameId);
		return block != null ? block.optString("gameName") : game != null ? game.optString("gameName") : "0".equals(gameId) ? "泡吧" : null;
	}

	static JSONObject follow(Store store, String userId, String gameId) {
		for (JSONObject f : store.table("gameFollows")) {
			if (f.optString("userId").equals(userId) && f.optString("gameId").equals(gameId)) {
				return f;
			}
		}
		return null;
	}

	/** The author's fields of a post or reply, read from the user as he is now. */
	static JSONObject author(Store store, JSONObject into, String userId) throws Exception {
		JSONObject user = store.find("users", "userId", userId);
		if (user == null) {
			user = new JSONObject();
		}
		return into.put("userId", userId).put("nickname", user.optString("nickname")).put("headPic", user.optString("headPic"))
				.put("level", user.optString("level", "0")).put("medals", user.optString("medals"))
				.put("growthLevel", user.optString("growthLevel", "0"));
	}

	/** Posts newest first, as the app's ForumItem reads them. */
	static JSONArray themes(Store store, List<JSONObject> rows, String viewer) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject t : newestFirst(rows)) {
			list.put(theme(store, t, viewer));
		}
		return list;
	}

	/** A post with every field set (the app keeps posts by id and keeps fields a reply leaves out). */
	static JSONObject theme(Store store, JSONObject t, String viewer) throws Exception {
		String id = t.getString("id");
		JSONObject label = store.find("forumLabels", "id", t.optString("labelId"));
		JSONObject v = author(store, new JSONObject(), t.optString("userId"));
		v.put("id", id).put("blockId", t.optString("gameId")).put("gameName", gameName(store, t.optString("gameId")))
				.put("type", t.optString("type", "0")).put("title", t.optString("title")).put("content", t.optString("content"))
				.put("pics", picture(store, t.optString("pics"))).put("labelName", label == null ? "" : label.optString("labelName"))
				.put("topLev", t.optString("topLev", "0")).put("createTime", t.optString("createTime"))
				.put("clickCount", String.valueOf(t.optInt("clickCount")));
		likes(store, v, "forumLikes", id, viewer);
		List<JSONObject> firsts = replies(store, "forumReplies", id, null);
		JSONArray shown = new JSONArray();
		for (int i = 0; i < firsts.size() && i < 3; i++) {
			shown.put(reply(store, "forumReplies", firsts.get(i), i + 1));
		}
		v.put("replyCount", String.valueOf(firsts.size())).put("replies", shown);
		if ("4".equals(v.getString("type"))) {
			JSONObject from = author(store, new JSONObject(), t.optString("forwardUserId"));
			v.put("forwardFromId", t.optString("forwardFromId")).put("forwardUserId", from.getString("userId"))
					.put("forwardNickname", from.getString("nickname")).put("forwardHeadPic", from.getString("headPic"))
					.put("forwardContent", t.optString("forwardContent")).put("forwardType", t.optString("forwardType"))
					.put("forwardPics", picture(store, t.optString("forwardPics")));
		}
		return v;
	}

	/** upCount, the viewer's commetFlag ("up" once liked) and the likers. */
	static void likes(Store store, JSONObject v, String likes, String id, String viewer) throws Exception {
		JSONArray members = new JSONArray();
		Object flag = JSONObject.NULL;
		for (JSONObject like : store.table(likes)) {
			if (like.optString("themeId").equals(id)) {
				members.put(author(store, new JSONObject(), like.optString("userId")));
				if (like.optString("userId").equals(viewer)) {
					flag = "up";
				}
			}
		}
		v.put("upCount", String.valueOf(members.length())).put("downCount", "0").put("commetFlag", flag).put("upMembers", members);
	}

	static Object like(Store store, String themes, String likes, Req req) throws Exception {
		String themeId = req.param("fromId");
		if (store.find(themes, "id", themeId) == null) {
			return Store.fail("300002", "帖子不存在");
		}
		for (JSONObject like : store.table(likes)) {
			if (like.optString("themeId").equals(themeId) && like.optString("userId").equals(req.param("userId"))) {
				return Store.fail("300006", "您已经顶过了哦");
			}
		}
		store.table(likes).add(new JSONObject().put("themeId", themeId).put("userId", req.param("userId")).put("action", req.param("action")));
		return Store.ok(null);
	}

	/** The first-level replies of a post, oldest first (parentId null), or the replies to a reply. */
	static List<JSONObject> replies(Store store, String table, String themeId, String parentId) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : store.table(table)) {
			if (parentId == null ? r.optString("themeId").equals(themeId) && !r.has("parentId") : parentId.equals(r.optString("parentId"))) {
				rows.add(r);
			}
		}
		rows = newestFirst(rows);
		Collections.reverse(rows);
		return rows;
	}

	/** A post's replies for its detail page: newest first, each with its floor and its own replies. */
	static JSONArray replies(Store store, String table, String themeId) throws Exception {
		List<JSONObject> firsts = replies(store, table, themeId, null);
		JSONArray list = new JSONArray();
		for (int i = firsts.size() - 1; i >= 0; i--) {
			list.put(reply(store, table, firsts.get(i), i + 1));
		}
		return list;
	}

	static JSONObject reply(Store store, String table, JSONObject r, int floor) throws Exception {
		JSONArray children = new JSONArray();
		for (JSONObject child : replies(store, table, null, r.getString("id"))) {
			children.put(reply(store, table, child, 0));
		}
		return author(store, new JSONObject(), r.optString("userId")).put("id", r.getString("id"))
				.put("themeId", r.optString("themeId")).put("parentId", r.opt("parentId")).put("floor", String.valueOf(floor))
				.put("reply", r.optString("reply")).put("pics", picture(store, r.optString("pics")))
				.put("createTime", r.optString("createTime")).put("replies", children);
	}

	static Object reply(Store store, String themes, String table, Req req) throws Exception {
		String themeId = req.param("themeId");
		if (store.find(themes, "id", themeId) == null) {
			return Store.fail("300002", "帖子不存在");
		}
		JSONObject r = new JSONObject().put("id", store.newId()).put("themeId", themeId).put("userId", req.param("userId"))
				.put("reply", req.param("reply")).put("pics", pictures(store, req, "pics"))
				.put("createTime", String.valueOf(System.currentTimeMillis()));
		store.table(table).add(r);
		return Store.ok(reply(store, table, r, replies(store, table, themeId, null).size()).put("resultValueMap", new JSONObject()));
	}

	static Object replySecond(Store store, String table, Req req) throws Exception {
		JSONObject parent = store.find(table, "id", req.param("parentId"));
		if (parent == null) {
			return Store.fail("300007", "回复不存在");
		}
		JSONObject r = new JSONObject().put("id", store.newId()).put("themeId", parent.optString("themeId"))
				.put("parentId", parent.getString("id")).put("userId", req.param("userId")).put("reply", req.param("reply"))
				.put("createTime", String.valueOf(System.currentTimeMillis()));
		store.table(table).add(r);
		return Store.ok(reply(store, table, r, 0).put("resultValueMap", new JSONObject()));
	}

	/** Activity themes newest first, as ActivityThemeItem reads them. */
	static JSONArray activityThemes(Store store, List<JSONObject> rows, String viewer) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject a : newestFirst(rows)) {
			JSONObject v = author(store, new JSONObject(a.toString()), a.optString("userId"));
			v.remove("recommend");
			v.put("blockId", "").put("clickCount", String.valueOf(a.optInt("clickCount"))).put("topLev", "0")
					.put("logoPic", picture(store, a.optString("logoPic"))).put("backPic", picture(store, a.optString("backPic")))
					.put("recommendPic", picture(store, a.optString("recommendPic"))).put("pics", picture(store, a.optString("pics")))
					.put("replyCount", String.valueOf(replies(store, "activityReplies", a.getString("id"), null).size()));
			likes(store, v, "activityLikes", a.getString("id"), viewer);
			list.put(v);
		}
		return list;
	}

	static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> copy = new ArrayList<JSONObject>(rows);
		Collections.sort(copy, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(Long.parseLong(b.optString("createTime", "0")), Long.parseLong(a.optString("createTime", "0")));
			}
		});
		return copy;
	}

	/** One page of rows (pageNo from 1) as {"results", "pageNo", "pageSize", "totalRecord"}. */
	static JSONObject page(JSONArray rows, Req req) throws Exception {
		int pageNo = Math.max(req.intParam("pageNo", 1), 1);
		int pageSize = req.intParam("pageSize", 12);
		JSONArray results = new JSONArray();
		for (int i = (pageNo - 1) * pageSize; i < rows.length() && i < pageNo * pageSize; i++) {
			results.put(rows.get(i));
		}
		return new JSONObject().put("results", results).put("pageNo", pageNo).put("pageSize", pageSize).put("totalRecord", rows.length());
	}

	static void removeAll(List<JSONObject> rows, String field, String value) {
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (value.equals(rows.get(i).optString(field))) {
				rows.remove(i);
			}
		}
	}

	/** The uploaded files of a part (sent once per picture under one name), kept as pictures. */
	static String pictures(Store store, Req req, String part) {
		StringBuilder names = new StringBuilder();
		for (Map.Entry<String, StandInServer.Upload> file : req.files.entrySet()) {
			if (file.getKey().equals(part) || file.getKey().startsWith(part + "#")) {
				names.append(names.length() > 0 ? "," : "").append(UserRoutes.savePicture(store, file.getValue()));
			}
		}
		return names.toString();
	}

	/** Picture names as given; a seeded name never uploaded gets a small drawn picture. */
	static String picture(Store store, String names) throws Exception {
		for (String name : names.split(",")) {
			if (name.length() > 0 && !store.pictures.containsKey(name)) {
				BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics g = image.getGraphics();
				g.setColor(new Color(name.hashCode() & 0xFFFFFF));
				g.fillRect(0, 0, 120, 120);
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(image, "png", out);
				store.pictures.put(name, out.toByteArray());
			}
		}
		return names;
	}
}
