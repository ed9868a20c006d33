/*
 * Parses one banner entry from server JSON into a BannerItem whose type tag decides which nested
 * model is built from its info object. compileItem copies the top-level fields first. For a
 * recognised tag it then hands info to the matching model's own compileItem and fills only that
 * one reference, so the other nested fields stay null. A banner whose target cannot be built comes
 * back as null rather than half-filled, and compareTo orders banners by picture URL.
 */
package com.sky.mopovip.model;

import com.ff.utils.ToolUtils;

import org.json.JSONObject;

/**
 * Comparable is used raw, so compareTo receives Object and checks the argument type itself. The
 * public static strings above are the values of type that compileItem compares against.
 */
public class BannerItem implements Comparable {
	// 跳转到网页
	public static String webview = "webview";
	// 跳转到软件详情
	public static String gameDetail = "gameDetail";
	// 跳转到论坛主题帖
	public static String forum = "forumTheme";
	// 跳转到论坛主题帖
	public static String forum_huodong= "forumTheme_huodong";
	// 跳转到论坛主题帖
	public static String forum_gonggao= "forumTheme_gonggao";
	// 跳转到论坛主题帖
	public static String forum2 = "forumTheme2";
	// ——活动主题帖
	public static String activityTheme = "activityTheme";
	// ——攻略
	public static String gameStrategy = "gameStrategy";
	// ——资讯
	public static String gameNews = "gameNews";

	// type:跳转类型
	private String type;
	// pic:图片url
	private String pic;
	// url:跳转链接
	private String url;
	// title:图片描述
	private String title;
	// info:跳转目标的数据对象
	private String info;
	// 创建时间
	private String createTime;
	
	// 软件基础信息,(例如 - 游戏，应用)
	SoftItem softItem;

	// 活动主题帖
	ActivityThemeItem activityThemeItem;
	// 游戏攻略
	StrategyItem strategyItem;
	// 游戏资讯
	GameNewsItem gameNewsItem;
	// 论坛主题帖
	ForumItem forumItem;

	/**
	 * Always builds a new BannerItem; nothing is cached. title, type, pic and createTime are
	 * copied only when present and not JSON null. For gameDetail, the three forum tags,
	 * activityTheme, gameStrategy and gameNews, info is stored as a string and then parsed as an
	 * object by the matching model, and the result becomes null if that model returns null. Other
	 * tags, including forum2 or a missing type, skip this step and return just the four top-level
	 * fields.
	 */
	public static BannerItem compileItem(JSONObject obj) {
		BannerItem banner = new BannerItem();
		try {
			if (!obj.isNull("title")) {
				banner.setTitle(obj.getString("title"));
			}
			if (!obj.isNull("type")) {
				banner.setType(obj.getString("type"));
			}
			if (!obj.isNull("pic")) {
				banner.setPic(obj.getString("pic"));
			}
			if (!obj.isNull("createTime")) {
				banner.setCreateTime(obj.getString("createTime"));
			}
			if (gameDetail.equals(banner.getType())) {
				if (!obj.isNull("info")) {
					banner.setInfo(obj.getString("info"));
					banner.setSoftItem(SoftItem.compileItem(obj
							.getJSONObject("info")));
					if (banner.getSoftItem() == null) {
						banner = null;
					}
				} else {
					// Example: {"type":"gameDetail","title":"t"} has no info, so the banner
					// already holding title "t" is thrown away and null is returned.
					banner = null;
				}
			} else if (forum.equals(banner.getType()) || forum_huodong.equals(banner.getType()) || forum_gonggao.equals(banner.getType())) {
				// The three forum tags share this branch and all fill forumItem, so afterwards
				// only type tells them apart.
				if (!obj.isNull("info")) {
					banner.setInfo(obj.getString("info"));
					banner.setForumItem(ForumItem.compileItem(obj
							.getJSONObject("info")));
					if (banner.getForumItem() == null) {
						banner = null;
					}
				} else {
					banner = null;
				}
			} else if (activityTheme.equals(banner.getType())) {
				if (!obj.isNull("info")) {
					banner.setInfo(obj.getString("info"));
					banner.setActivityThemeItem(ActivityThemeItem
							.compileItem(obj.getJSONObject("info")));
					if (banner.getActivityThemeItem() == null) {
						banner = null;
					}
				} else {
					banner = null;
				}
			} else if (gameStrategy.equals(banner.getType())) {
				if (!obj.isNull("info")) {
					banner.setInfo(obj.getString("info"));
					banner.setStrategyItem(StrategyItem.compileItem(obj
							.getJSONObject("info")));
					if (banner.getStrategyItem() == null) {
						banner = null;
					}
				} else {
					banner = null;
				}
			} else if (gameNews.equals(banner.getType())) {
				if (!obj.isNull("info")) {
					banner.setInfo(obj.getString("info"));
					banner.setGameNewsItem(GameNewsItem.compileItem(obj
							.getJSONObject("info")));
					if (banner.getGameNewsItem() == null) {
						banner = null;
					}
				} else {
					banner = null;
				}
			} else if (webview.equals(banner.getType())) {
				if (!obj.isNull("info")) {
					banner.setInfo(obj.getString("info"));
					// webview needs info to be an object with a url key. A missing key makes
					// getString throw, which the catch below turns into a null banner.
					String url = obj.getJSONObject("info").getString("url");
					banner.setUrl(url);
					// 判断是否URL为NULL
					if (ToolUtils.isNull(url)) {
						banner = null;
					}
				} else {
					banner = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure, such as info being a string instead of an object, discards the
			// whole banner rather than returning it partly filled.
			banner = null;
		}
		return banner;
	}

	public String getPic() {
		return pic;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public StrategyItem getStrategyItem() {
		return strategyItem;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public GameNewsItem getGameNewsItem() {
		return gameNewsItem;
	}

	public void setGameNewsItem(GameNewsItem gameNewsItem) {
		this.gameNewsItem = gameNewsItem;
	}

	public void setStrategyItem(StrategyItem strategyItem) {
		this.strategyItem = strategyItem;
	}

	public String getUrl() {
		return url;
	}

	public ActivityThemeItem getActivityThemeItem() {
		return activityThemeItem;
	}

	public void setActivityThemeItem(ActivityThemeItem activityThemeItem) {
		this.activityThemeItem = activityThemeItem;
	}

	public SoftItem getSoftItem() {
		return softItem;
	}

	public void setSoftItem(SoftItem softItem) {
		this.softItem = softItem;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getType() {
		return type;
	}

	public ForumItem getForumItem() {
		return forumItem;
	}

	public void setForumItem(ForumItem forumItem) {
		this.forumItem = forumItem;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	@Override
	public int compareTo(Object another) {
		// null fails instanceof, so null and foreign objects both give -1. Two banners compare by
		// the lexicographic order of pic, for example "a.png" before "b.png".
		if (!(another instanceof BannerItem) || another == null) {
			return -1;
		} else {
			BannerItem g = (BannerItem) another;
			return getPic().compareTo(g.getPic());
		}
	}

}
