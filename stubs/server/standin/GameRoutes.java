/*
 * The stand-in's games, game details, news, strategies, search, downloads and game tasks.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Req;
import standin.StandInServer.Route;

class GameRoutes {

	static void register(final StandInServer server) {
		final Store store = server.store;

		// home: banners, web themes, the start card, recommended and guessed games, search hint
		server.route("index/loadAdvsRev", new Route() {
			public Object handle(Req req) throws Exception {
				return Store.ok(banners(store, "home"));
			}
		});
		server.route("index/loadAdvsRevForSub", new Route() {
			public Object handle(Req req) throws Exception {
				return Store.ok(banners(store, "theme"));
			}
		});
		server.route("index/loadAdvsRevInfo", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject banner = store.find("gameBanners", "bannerId", req.param("bannerId"));
				if (banner == null) {
					return Store.fail("300001", "广告不存在");
				}
				JSONObject info = new JSONObject().put("bannerType", banner.getInt("bannerType"));
				JSONObject game = game(store, banner.optString("gameId", null));
				JSONObject target = new JSONObject();
				if (game != null) {
					target.put("gameId", game.getString("gameId")).put("gameName", game.getString("gameName"));
				}
				target.put("gameNewsId", banner.optString("gameNewsId", null));
				target.put("strategyId", banner.optString("strategyId", null));
				info.put("results", target).put("url", banner.optString("url", null));
				return Store.ok(info);
			}
		});
		server.route("indexGame/loadStartGameInfo", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> installed = installedGames(store, req.param("userId"));
				JSONObject game;
				int status;
				if (installed.isEmpty()) {
					game = sorted(store.table("games"), "downCount").get(0);
					status = 0;
				} else {
					game = installed.get(installed.size() - 1);
					status = 1;
				}
				JSONObject card = view(store, game, req.param("userId"));
				card.put("startCount", installed.size()).put("status", status);
				return Store.ok(card);
			}
		});
		server.route("indexGame/loadRecommendGame", new Route() {
			public Object handle(Req req) throws Exception {
				JSONArray list = new JSONArray();
				for (JSONObject rec : store.table("gameRecommends")) {
					JSONObject item = view(store, game(store, rec.getString("gameId")), req.param("userId"));
					merge(item, rec);
					item.put("ispraise", praise(store, req.param("userId"), rec.getString("recommendGameId")) != null ? 1 : 0);
					list.put(item);
				}
				return Store.ok(list);
			}
		});
		server.route("indexGame/praiseGame", new Route() {
			public Object handle(Req req) throws Exception {
				String userId = req.param("userId");
				JSONObject rec = store.find("gameRecommends", "recommendGameId", req.param("recommendGameId"));
				if (rec == null) {
					return Store.fail("300002", "推荐不存在");
				}
				if (praise(store, userId, rec.getString("recommendGameId")) != null) {
					return Store.fail("300003", "已经喜欢过了");
				}
				store.table("gamePraises").add(new JSONObject().put("userId", userId)
						.put("recommendGameId", rec.getString("recommendGameId")));
				rec.put("likeCount", rec.optInt("likeCount") + 1);
				return Store.ok(null);
			}
		});
		server.route("indexGame/loadGuessGame", new Route() {
			public Object handle(Req req) throws Exception {
				String userId = req.param("userId");
				List<JSONObject> installed = installedGames(store, userId);
				JSONArray list = new JSONArray();
				for (JSONObject game : sorted(store.table("games"), "attentionCount")) {
					if (!installed.contains(game) && follow(store, userId, game.getString("gameId")) == null && list.length() < 4) {
						list.put(view(store, game, userId));
					}
				}
				return Store.ok(list);
			}
		});
		server.route("indexGame/getUserSearchGameName", new Route() {
			public Object handle(Req req) throws Exception {
				return Store.ok(view(store, sorted(store.table("games"), "searchCount").get(0), req.param("userId")));
			}
		});
		server.route("game/updatePlayingGames", new Route() {
			public Object handle(Req req) throws Exception {
				String userId = req.param("userId");
				String packages = req.param("packageName");
				for (JSONObject game : store.table("games")) {
					boolean has = packages != null && ("," + packages).contains("," + game.getString("packName") + ",");
					JSONObject playing = playing(store, userId, game.getString("gameId"));
					if (has && playing == null) {
						store.table("gamePlaying").add(new JSONObject().put("userId", userId).put("gameId", game.getString("gameId")));
					} else if (!has && playing != null) {
						store.table("gamePlaying").remove(playing);
					}
				}
				return Store.ok(null);
			}
		});
		// a game's page: base info, details, news, strategies, follow, recharge-return accounts
		Route gameInfo = new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject game = game(store, req.param("gameId"));
				return game == null ? Store.fail("300010", "游戏不存在") : Store.ok(view(store, game, req.param("userId")));
			}
		};
		server.route("game/loadGameBaseInfo", gameInfo);
		server.route("gameGift/loadGameInfo", gameInfo);
		server.route("game/loadGameDetail", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject game = game(store, req.param("gameId"));
				if (game == null) {
					return Store.fail("300010", "游戏不存在");
				}
				JSONObject detail = new JSONObject();
				detail.put("gameIntroduce", new JSONObject().put("description", game.getString("description"))
						.put("detailPic", game.getString("detailPic")));
				detail.put("openService", rows(store, "gameOpenServices", "gameId", game.getString("gameId")));
				JSONObject group = store.find("gameQqGroups", "gameId", game.getString("gameId"));
				if (group != null) {
					JSONArray members = new JSONArray();
					JSONArray ids = group.getJSONArray("members");
					for (int i = 0; i < ids.length(); i++) {
						JSONObject user = store.find("users", "userId", ids.getString(i));
						members.put(new JSONObject().put("headPic", user.optString("headPic", "head" + ids.getString(i) + ".jpg")));
					}
					detail.put("joinSociety", new JSONObject().put("qqNum", group.getString("qqNum"))
							.put("groupName", group.getString("groupName")).put("joinSocietyUser", members));
				}
				return Store.ok(detail);
			}
		});
		server.route("gameGift/attention", new Route() {
			public Object handle(Req req) throws Exception {
				String userId = req.param("userId");
				JSONObject game = game(store, req.param("gameId"));
				if (game == null) {
					return Store.fail("300010", "游戏不存在");
				}
				JSONObject follow = follow(store, userId, game.getString("gameId"));
				if (follow == null) {
					store.table("gameFollows").add(new JSONObject().put("userId", userId).put("gameId", game.getString("gameId")));
					game.put("attentionCount", game.optInt("attentionCount") + 1);
				} else {
					store.table("gameFollows").remove(follow);
					game.put("attentionCount", game.optInt("attentionCount") - 1);
				}
				return Store.ok(null);
			}
		});
		// the games the user follows (the community tab's game strip reads them too), and those on the phone
		server.route("user/loadAttentionGameList", new Route() {
			public Object handle(Req req) throws Exception {
				return Store.ok(views(store, followedGames(store, req.param("userId")), req.param("userId")));
			}
		});
		server.route("game/loadPlayingGames", new Route() {
			public Object handle(Req req) throws Exception {
				JSONArray games = views(store, installedGames(store, req.param("userId")), req.param("userId"));
				return Store.ok(page(games, req.intParam("pageNo", 1), 12).get("results"));
			}
		});
		server.route("game/news/loadGameNewsList", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject page = page(rows(store, "gameNews", "gameId", req.param("gameId")), req.intParam("pageNo", 1), req.intParam("pageSize", 12));
				return Store.ok(new JSONObject().put("gameNews", page.get("results")));
			}
		});
		server.route("game/strategy/loadGameStrategyList", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject page = page(rows(store, "gameStrategies", "gameId", req.param("gameId")), req.intParam("pageNo", 1), req.intParam("pageSize", 12));
				return Store.ok(new JSONObject().put("gameStrategys", page.get("results")));
			}
		});
		server.route("gameAccount/loadGameAccount", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject account = store.find("gameAccounts", "gameId", req.param("gameId"));
				return Store.ok(account == null ? null : discount(store, account, req.param("userId")));
			}
		});
		server.route("gameAccount/loadGameAccountInfo", new Route() {
			public Object handle(Req req) throws Exception {
				String userId = req.param("userId");
				JSONObject account = store.find("gameAccounts", "accountId", req.param("accountId"));
				if (account == null) {
					return Store.fail("300020", "福利号不存在");
				}
				JSONObject claim = row(store, "gameAccountClaims", userId, "accountId", account.getString("accountId"));
				if (claim == null && "2".equals(req.param("opt"))) {
					JSONArray codes = account.getJSONArray("codes");
					int taken = claims(store, account.getString("accountId"));
					if (taken >= codes.length()) {
						return Store.fail("300021", "福利号已领完");
					}
					claim = merge(new JSONObject().put("userId", userId).put("accountId", account.getString("accountId")), codes.getJSONObject(taken));
					store.table("gameAccountClaims").add(claim);
				}
				JSONObject detail = discount(store, account, userId);
				for (String key : new String[] { "attentionDesc", "useProcess", "managerQq", "remainTime" }) {
					detail.put(key, account.getString(key));
				}
				detail.put("gamePic", game(store, account.getString("gameId")).getString("gamePic"));
				if (claim != null) {
					detail.put("code", claim.getString("code")).put("password", claim.getString("password"));
				}
				return Store.ok(detail);
			}
		});
		// game lists: by category and rank, by download or follow count, by type and sort, by grade
		server.route("indexGame/getSearchGameByParam", new Route() {
			public Object handle(Req req) throws Exception {
				String type = req.param("type");
				String rank = req.param("rankId");
				List<JSONObject> games = sorted(store.table("games"), "1".equals(rank) ? "onlineDate" : "downCount");
				for (java.util.Iterator<JSONObject> it = games.iterator(); it.hasNext();) {
					JSONObject game = it.next();
					if ((type != null && !"全部".equals(type) && !type.equals(game.getString("type"))) || ("2".equals(rank) && game.optInt("isNew") != 1)) {
						it.remove();
					}
				}
				return Store.ok(page(views(store, games, req.param("userId")), req.intParam("pageNo", 1), req.intParam("pageSize", 12)));
			}
		});
		server.route("indexGame/getSearchGameByDownOrAt", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> games = sorted(store.table("games"), "1".equals(req.param("downOrAt")) ? "attentionCount" : "downCount");
				return Store.ok(page(views(store, games, req.param("userId")), req.intParam("pageNo", 1), req.intParam("pageSize", 12)));
			}
		});
		server.route("game/loadAllByType", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject type = store.find("gameTypes", "id", req.param("type"));
				String sort = req.param("sortType");
				List<JSONObject> games = "1".equals(sort) ? sorted(store.table("games"), "downCount")
						: "2".equals(sort) ? sorted(store.table("games"), "onlineDate") : new ArrayList<JSONObject>(store.table("games"));
				for (java.util.Iterator<JSONObject> it = games.iterator(); it.hasNext();) {
					if (type == null || !type.getString("name").equals(it.next().getString("type"))) {
						it.remove();
					}
				}
				return Store.ok(page(views(store, games, req.param("userId")), req.intParam("pageNo", 1), req.intParam("pageSize", 12)));
			}
		});
		server.route("game/loadAllByGrade", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> games = new ArrayList<JSONObject>();
				for (JSONObject game : sorted(store.table("games"), "downCount")) {
					if (game.getString("grade").equals(req.param("grade"))) {
						games.add(game);
					}
				}
				return Store.ok(page(views(store, games, req.param("userId")), req.intParam("pageNo", 1), req.intParam("pageSize", 12)));
			}
		});

		// search: hot keywords and games (most searched first), and the search itself
		server.route("game/loadKeys", new Route() {
			public Object handle(Req req) throws Exception {
				JSONArray keys = new JSONArray();
				for (JSONObject game : sorted(store.table("games"), "searchCount")) {
					if (keys.length() < 9) {
						keys.put(game.getString("gameName"));
					}
				}
				return Store.ok(keys);
			}
		});
		server.route("indexGame/getHotSearchGame", new Route() {
			public Object handle(Req req) throws Exception {
				// a page of 6; "换一批" goes round to the first page after the last
				JSONArray hot = views(store, sorted(store.table("games"), "searchCount"), req.param("userId"));
				int pages = Math.max((hot.length() + 5) / 6, 1);
				return Store.ok(page(hot, (Math.max(req.intParam("pageNo", 1), 1) - 1) % pages + 1, 6).get("results"));
			}
		});
		server.route("game/search", new Route() {
			public Object handle(Req req) throws Exception {
				String key = req.param("search") == null ? "" : req.param("search").trim();
				if (key.length() == 0) {
					return Store.fail("300040", "请输入关键词");
				}
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject game : store.table("games")) {
					if (game.getString("gameName").contains(key) || game.getString("type").equals(key)) {
						found.add(game);
						if (req.intParam("pageNo", 1) <= 1) {
							game.put("searchCount", game.optInt("searchCount") + 1);
						}
					}
				}
				return Store.ok(page(views(store, found, req.param("userId")), req.intParam("pageNo", 1), req.intParam("pageSize", 12)));
			}
		});

		// news and strategies: a game's pages of them, and each one as a web page
		server.route("game/news/loadPage", new Route() {
			public Object handle(Req req) throws Exception {
				return Store.ok(page(rows(store, "gameNews", "gameId", req.param("gameId")), req.intParam("pageNo", 1), req.intParam("pageSize", 12)));
			}
		});
		server.route("game/strategy/showPage", new Route() {
			public Object handle(Req req) throws Exception {
				return Store.ok(page(rows(store, "gameStrategies", "gameId", req.param("gameId")), req.intParam("pageNo", 1), req.intParam("pageSize", 12)));
			}
		});
		server.route("resources/html/gameNewsDetails.html", new Route() {
			public Object handle(Req req) throws Exception {
				return article(store.find("gameNews", "gameNewsId", req.param("gameNewsId")));
			}
		});
		server.route("resources/html/gameStrategyDetails.html", new Route() {
			public Object handle(Req req) throws Exception {
				return article(store.find("gameStrategies", "strategyId", req.param("strategyId")));
			}
		});

		// a game's ratings and comments
		server.route("game/comment/listPage", new Route() {
			public Object handle(Req req) throws Exception {
				List<JSONObject> comments = new ArrayList<JSONObject>();
				for (JSONObject comment : sorted(store.table("gameComments"), "1".equals(req.param("sortType")) ? "upCount" : "createTime")) {
					if (comment.getString("gameId").equals(req.param("gameId"))) {
						comments.add(comment(store, comment, req.param("userId")));
					}
				}
				return Store.ok(page(new JSONArray(comments), req.intParam("pageNo", 1), req.intParam("pageSize", 12)));
			}
		});
		server.route("game/comment/add", new Route() {
			public Object handle(Req req) throws Exception {
				String content = req.param("content") == null ? "" : req.param("content").trim();
				if (game(store, req.param("gameId")) == null || content.length() == 0) {
					return Store.fail("300050", "评论内容不能为空");
				}
				JSONObject comment = new JSONObject().put("id", "C" + store.newId()).put("gameId", req.param("gameId"))
						.put("userId", req.param("userId")).put("content", content)
						.put("createTime", System.currentTimeMillis()).put("upCount", 0);
				store.table("gameComments").add(comment);
				return Store.ok(comment(store, comment, req.param("userId")));
			}
		});
		server.route("game/doStar", new Route() {
			public Object handle(Req req) throws Exception {
				String userId = req.param("userId");
				float level;
				try {
					level = Float.parseFloat(req.param("starLevel"));
				} catch (RuntimeException e) {
					level = 0;
				}
				if (game(store, req.param("gameId")) == null || level <= 0 || level > 5) {
					return Store.fail("300051", "评分无效");
				}
				if (row(store, "gameStars", userId, "gameId", req.param("gameId")) != null) {
					return Store.fail("300052", "已经评过分了");
				}
				store.table("gameStars").add(new JSONObject().put("userId", userId).put("gameId", req.param("gameId")).put("starLevel", level));
				return Store.ok(null);
			}
		});
		server.route("upDown/doGameComment", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject comment = store.find("gameComments", "id", req.param("fromId"));
				if (comment == null) {
					return Store.fail("300053", "评论不存在");
				}
				if (row(store, "gameCommentUps", req.param("userId"), "commentId", comment.getString("id")) != null) {
					return Store.fail("300054", "已经赞过了");
				}
				store.table("gameCommentUps").add(new JSONObject().put("userId", req.param("userId")).put("commentId", comment.getString("id")));
				comment.put("upCount", comment.getInt("upCount") + 1);
				return Store.ok(null);
			}
		});

		// the page with the app's download code (the daily task "share any page" opens it)
		server.route("share/code.html", new Route() {
			public Object handle(Req req) throws Exception {
				return "<html><head><meta charset=\"utf-8\"><title>扫我下载冒个泡哦</title></head><body>"
						+ "<img src=\"http://www.picserver.example/picapp/imageZoom?imgName=appcode.png\"/>"
						+ "<p>扫一扫二维码，下载冒个泡</p></body></html>";
			}
		});

		// downloads: the game's APK (a small package named after the game), and the download count
		server.route("game/downApk", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject game = game(store, req.param("gameId"));
				return game == null ? Store.fail("300010", "游戏不存在") : apk(game);
			}
		});
		server.route("game/downLog", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject game = game(store, req.param("gameId"));
				if (game == null) {
					return Store.fail("300010", "游戏不存在");
				}
				if ("down".equals(req.param("action"))) {
					game.put("downCount", game.optInt("downCount") + 1);
				}
				return Store.ok(null);
			}
		});
		// game tasks for gold: the limited tasks, a game's page and tasks, join, download complete, screenshot
		server.route("plat/gametask/limitTasks", new Route() {
			public Object handle(Req req) throws Exception {
				JSONArray infos = new JSONArray();
				for (JSONObject task : store.table("gameTasks")) {
					JSONObject game = game(store, task.getString("gameId"));
					infos.put(new JSONObject().put("gameId", task.getString("gameId")).put("gameName", game.getString("gameName"))
							.put("headPic", game.getString("gamePic")).put("size", game.getString("size"))
							.put("limitNum", task.getInt("limitNum")).put("goldCount", gold(task, null)));
				}
				return Store.ok(null).put("taskInfos", infos);
			}
		});
		server.route("game_new/gameinfo", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject game = game(store, req.param("gameId"));
				if (game == null) {
					return Store.fail("300010", "游戏不存在");
				}
				JSONObject task = store.find("gameTasks", "gameId", game.getString("gameId"));
				JSONObject group = store.find("gameQqGroups", "gameId", game.getString("gameId"));
				JSONObject topic = new JSONObject().put("gameId", game.getString("gameId")).put("game_name", game.getString("gameName"))
						.put("game_pic", game.getString("gamePic")).put("game_size", game.getString("size"))
						.put("people_count", game.optInt("downCount")).put("qq_group_param", group == null ? "" : group.getString("qqNum"))
						.put("giftAvailable", game.optInt("giftCount") > 0 ? 1 : 0).put("general", game.getString("description"))
						.put("gallery", new JSONArray(java.util.Arrays.asList(game.getString("detailPic").split(","))))
						.put("download_param", view(store, game, null).getString("downUrl")).put("app", 0)
						.put("hasTask", task == null ? 0 : 1);
				if (task != null) {
					topic.put("task_type", task.getString("task_type")).put("task_title", task.getString("title"))
							.put("task_remark", task.getString("remark")).put("limit", "limit".equals(task.getString("task_type")) ? 1 : 0);
				}
				return Store.ok(topic);
			}
		});
		server.route("plat/gametask/tasks", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject task = store.find("gameTasks", "gameId", req.param("gameId"));
				if (task == null) {
					return Store.fail("300030", "该游戏没有任务");
				}
				JSONObject join = row(store, "gameTaskJoins", req.param("userId"), "gameId", task.getString("gameId"));
				JSONArray intros = new JSONArray();
				JSONArray steps = task.getJSONArray("tasks");
				for (int i = 0; i < steps.length(); i++) {
					JSONObject intro = new JSONObject(steps.getJSONObject(i).toString());
					boolean upload = "upload_img".equals(intro.getString("task_type"));
					boolean done = join != null && join.optBoolean(upload ? "uploaded" : "downloaded");
					intro.put("task_status", done ? "completed" : "to_do");
					if (upload) {
						intro.put("img_exaples", task.getString("examplePic"));
						if (join != null) {
							intro.put("flow_id", join.getString("flowId")).put("img_urls", join.optString("picture", ""));
						}
					}
					intros.put(intro);
				}
				String status = join == null ? "prepared" : join.optBoolean("uploaded") ? "completed"
						: join.optBoolean("downloaded") ? "to_upload" : "to_download";
				return Store.ok(null).put("task_type", task.getString("task_type")).put("startDate", task.getString("startDate"))
						.put("endDate", task.getString("endDate")).put("limitNum", task.getInt("limitNum"))
						.put("remainNum", task.getInt("limitNum") - rows(store, "gameTaskJoins", "gameId", task.getString("gameId")).length())
						.put("task_complete_status", status).put("hasJoin", join != null && join.optBoolean("downloaded"))
						.put("tasks", intros);
			}
		});
		server.route("plat/gametask/join", new Route() {
			public Object handle(Req req) throws Exception {
				String userId = req.param("userId");
				JSONObject task = store.find("gameTasks", "gameId", req.param("gameId"));
				if (task == null) {
					return Store.fail("300030", "该游戏没有任务");
				}
				if (row(store, "gameTaskJoins", userId, "gameId", task.getString("gameId")) != null) {
					return Store.fail("300031", "已经参加过该任务");
				}
				if (rows(store, "gameTaskJoins", "gameId", task.getString("gameId")).length() >= task.getInt("limitNum")) {
					return Store.fail("300032", "名额已满");
				}
				store.table("gameTaskJoins").add(new JSONObject().put("userId", userId).put("gameId", task.getString("gameId"))
						.put("flowId", "F" + store.newId()));
				return Store.ok(null);
			}
		});
		server.route("plat/gametask/downloadComplete", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject join = row(store, "gameTaskJoins", req.param("userId"), "gameId", req.param("gameId"));
				if (join == null) {
					return Store.fail("300033", "请先参加任务");
				}
				if (!join.optBoolean("downloaded")) {
					join.put("downloaded", true);
					award(store, req.param("userId"), gold(store.find("gameTasks", "gameId", req.param("gameId")), "download"));
				}
				return Store.ok(null);
			}
		});
		server.route("plat/gametask/upload", new Route() {
			public Object handle(Req req) throws Exception {
				JSONObject join = store.find("gameTaskJoins", "flowId", req.param("flowId"));
				StandInServer.Upload picture = req.files.get("images");
				if (join == null || !join.getString("userId").equals(req.param("userId"))) {
					return Store.fail("300033", "请先参加任务");
				}
				if (!join.optBoolean("downloaded")) {
					return Store.fail("300034", "请先下载游戏");
				}
				if (picture == null) {
					return Store.fail("300035", "请选择截图");
				}
				join.put("picture", UserRoutes.savePicture(store, picture));
				if (!join.optBoolean("uploaded")) {
					join.put("uploaded", true);
					award(store, join.getString("userId"), gold(store.find("gameTasks", "gameId", join.getString("gameId")), "upload_img"));
				}
				return Store.ok(join.getString("picture"));
			}
		});
		server.route("task/openGame", new Route() {
			public Object handle(Req req) throws Exception {
				if (game(store, req.param("gameId")) == null) {
					return Store.fail("300010", "游戏不存在");
				}
				store.table("gameOpens").add(new JSONObject().put("userId", req.param("userId"))
						.put("gameId", req.param("gameId")).put("status", req.param("status")));
				return Store.ok(null);
			}
		});
	}

	/** A comment as the list shows it: the writer's nickname and whether the user liked it. */
	static JSONObject comment(Store store, JSONObject comment, String userId) throws Exception {
		JSONObject writer = store.find("users", "userId", comment.getString("userId"));
		return new JSONObject(comment.toString()).put("nickname", writer == null ? "" : writer.optString("nickname"))
				.put("createTime", String.valueOf(comment.getLong("createTime")))
				.put("upCount", String.valueOf(comment.getInt("upCount")))
				.put("isUp", row(store, "gameCommentUps", userId, "commentId", comment.getString("id")) != null ? "up" : "");
	}

	/** A news item or strategy as the page the app's web view shows. */
	static String article(JSONObject item) throws Exception {
		if (item == null) {
			return "<html><body><p>内容不存在</p></body></html>";
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + item.getString("title") + "</title></head><body><h3>"
				+ item.getString("title") + "</h3>" + item.getString("content") + "</body></html>";
	}

	/** The gold of a task's step of that type, or of all its steps (type null). */
	static int gold(JSONObject task, String type) throws Exception {
		int gold = 0;
		JSONArray steps = task.getJSONArray("tasks");
		for (int i = 0; i < steps.length(); i++) {
			if (type == null || type.equals(steps.getJSONObject(i).getString("task_type"))) {
				gold += steps.getJSONObject(i).getInt("task_complete_award_count");
			}
		}
		return gold;
	}

	/** Adds gold to the user's balance. */
	static void award(Store store, String userId, int gold) throws Exception {
		JSONObject user = store.find("users", "userId", userId);
		user.put("score", String.valueOf(Integer.parseInt(user.optString("score", "0")) + gold));
	}

	/** A recharge-return account as the user sees it: how many are left and whether they hold one. */
	static JSONObject discount(Store store, JSONObject account, String userId) throws Exception {
		int total = account.getJSONArray("codes").length();
		return new JSONObject().put("accountId", account.getString("accountId")).put("name", account.getString("name"))
				.put("discountDesc", account.getString("discountDesc")).put("totalCount", total)
				.put("remainCount", total - claims(store, account.getString("accountId")))
				.put("isGet", row(store, "gameAccountClaims", userId, "accountId", account.getString("accountId")) != null ? 1 : 0);
	}

	static int claims(Store store, String accountId) throws Exception {
		int n = 0;
		for (JSONObject claim : store.table("gameAccountClaims")) {
			if (claim.getString("accountId").equals(accountId)) {
				n++;
			}
		}
		return n;
	}

	/** The rows of a table whose field holds value, in table order. */
	static JSONArray rows(Store store, String table, String field, String value) {
		JSONArray list = new JSONArray();
		for (JSONObject row : store.table(table)) {
			if (row.optString(field).equals(value)) {
				list.put(row);
			}
		}
		return list;
	}

	/** An APK-shaped zip: a manifest naming the game's package and 640 KB of game data. */
	static byte[] apk(JSONObject game) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		ZipEntry manifest = new ZipEntry("AndroidManifest.xml");
		ZipEntry data = new ZipEntry("assets/game.dat");
		manifest.setTime(1467331200000L);
		data.setTime(1467331200000L);
		zip.putNextEntry(manifest);
		zip.write(("<manifest package=\"" + game.getString("packName") + "\" android:versionName=\"1.0\"/>").getBytes("UTF-8"));
		zip.putNextEntry(data);
		byte[] content = new byte[640 * 1024];
		new Random(game.getString("gameId").hashCode()).nextBytes(content);
		zip.write(content);
		zip.close();
		return bytes.toByteArray();
	}

	static JSONObject merge(JSONObject into, JSONObject from) throws Exception {
		for (java.util.Iterator<String> keys = from.keys(); keys.hasNext();) {
			String key = keys.next();
			into.put(key, from.get(key));
		}
		return into;
	}

	static JSONObject game(Store store, String gameId) {
		return store.find("games", "gameId", gameId);
	}

	/**
	 * A game as the app's parsers read it: GameItem and SoftItem names both, the user's follow, and
	 * how many guilds have the game (societyGames).
	 */
	static JSONObject view(Store store, JSONObject game, String userId) throws Exception {
		JSONObject v = new JSONObject(game.toString());
		String id = game.getString("gameId");
		v.put("id", id).put("name", game.getString("gameName")).put("pic", game.getString("gamePic"));
		v.put("attention_count", game.optInt("attentionCount")).put("downCount", String.valueOf(game.optInt("downCount")));
		v.put("downUrl", "http://www.app-server.example/api/game/downApk?gameId=" + id);
		v.put("isAttention", follow(store, userId, id) != null ? "1" : "0");
		JSONObject star = row(store, "gameStars", userId, "gameId", id);
		v.put("isStarCommented", star != null ? "1" : "0").put("starLevel", star != null ? String.valueOf(star.getDouble("starLevel")) : "0");
		v.put("commentCount", String.valueOf(rows(store, "gameComments", "gameId", id).length()));
		v.put("societyCount", String.valueOf(rows(store, "societyGames", "gameId", id).length()));
		return v;
	}

	static JSONArray views(Store store, List<JSONObject> games, String userId) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject game : games) {
			list.put(view(store, game, userId));
		}
		return list;
	}

	/** The rows of one page (pageNo from 1; 0 counts as 1) with the paging numbers. */
	static JSONObject page(JSONArray rows, int pageNo, int pageSize) throws Exception {
		int page = Math.max(pageNo, 1);
		JSONArray results = new JSONArray();
		for (int i = (page - 1) * pageSize; i < rows.length() && i < page * pageSize; i++) {
			results.put(rows.get(i));
		}
		return new JSONObject().put("results", results).put("pageNo", page).put("pageSize", pageSize)
				.put("totalRecord", rows.length()).put("totalPage", (rows.length() + pageSize - 1) / pageSize);
	}

	/** The rows sorted by a number (or date) field, highest (latest) first. */
	static List<JSONObject> sorted(List<JSONObject> rows, final String field) {
		List<JSONObject> copy = new ArrayList<JSONObject>(rows);
		Collections.sort(copy, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				if (a.opt(field) instanceof String || b.opt(field) instanceof String) {
					return b.optString(field).compareTo(a.optString(field));
				}
				return b.optInt(field) - a.optInt(field);
			}
		});
		return copy;
	}

	static JSONArray banners(Store store, String slot) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject banner : store.table("gameBanners")) {
			if (slot.equals(banner.getString("slot"))) {
				list.put(banner);
			}
		}
		return list;
	}

	static JSONObject follow(Store store, String userId, String gameId) {
		return row(store, "gameFollows", userId, "gameId", gameId);
	}

	static JSONObject playing(Store store, String userId, String gameId) {
		return row(store, "gamePlaying", userId, "gameId", gameId);
	}

	static JSONObject praise(Store store, String userId, String recommendGameId) {
		return row(store, "gamePraises", userId, "recommendGameId", recommendGameId);
	}

	/** The user's row of a table whose field holds value. */
	static JSONObject row(Store store, String table, String userId, String field, String value) {
		for (JSONObject row : store.table(table)) {
			if (row.optString("userId").equals(userId) && row.optString(field).equals(value)) {
				return row;
			}
		}
		return null;
	}

	static List<JSONObject> followedGames(Store store, String userId) {
		List<JSONObject> games = new ArrayList<JSONObject>();
		for (JSONObject row : store.table("gameFollows")) {
			if (row.optString("userId").equals(userId)) {
				games.add(game(store, row.optString("gameId")));
			}
		}
		return games;
	}

	/** The games the user has on the phone, as the app last reported them. */
	static List<JSONObject> installedGames(Store store, String userId) {
		List<JSONObject> games = new ArrayList<JSONObject>();
		for (JSONObject row : store.table("gamePlaying")) {
			if (row.optString("userId").equals(userId)) {
				games.add(game(store, row.optString("gameId")));
			}
		}
		return games;
	}
}
