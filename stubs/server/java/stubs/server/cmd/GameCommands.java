/*
 * Stand-in for the app's server: the game centre, top game groups, search, guide and gift commands -
 * top game groups (1100/1130) and following one (1200/1204), game detail (3500/3500, 3500/3508),
 * categories and lists (3500/3509, 3400/3402, 3500/3510), download reports (3500/3501, 3500/3504),
 * the download page's games (3500/3511), game exposure (800/808), search (3000/3001, 3000/3002,
 * 3000/3005), guides (1400/1400-1404, 1400/1406-1408, the pages game.skills/list.php and
 * game.skills/detail.php), the share task (2200/2202) and gifts (3200/3201-3203). A game's APK is
 * stored with Files.put on first use ("size" bytes; the file part serves byte ranges).
 * Tables: games, channels, game_categories, gifts, gift_codes, guides (gifts and guides with their
 * time, ms), users, tasks (seed);
 * channel_members {userid, channel_id, time}, downloads {userid, did, game_id, action, time},
 * game_exposures, search_words {keywords, userid, type, game_id, time}, collects {userid,
 * strategy_id, strategy_url, strategy_title, strategy_type, channel_id, adate}, strategy_errors,
 * shares. Its static helpers (gameJson, members, guideUrl, ...) are used by other areas' modules.
 */
package stubs.server.cmd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.server.Api;
import stubs.server.Clock;
import stubs.server.Command;
import stubs.server.CommandModule;
import stubs.server.Files;
import stubs.server.Reply;
import stubs.server.Request;
import stubs.server.Store;
import stubs.server.Table;

public class GameCommands implements CommandModule {

	@Override
	public void register(Api api) {
		// 1100/1130: the user's game groups (page 1) and the hot game groups he has not joined, paged;
		// with channel_category_id only the hot groups of that category (see inCategory)
		api.on(1100, 1130, req -> {
			Store store = req.store();
			String me = req.userId();
			String category = req.str("channel_category_id");
			int page = Math.max(1, req.integer("page", 1));
			int limit = Math.max(1, req.integer("limit", 24));
			JSONObject content = new JSONObject();
			JSONArray mine = new JSONArray();
			List<JSONObject> hot = new ArrayList<JSONObject>();
			StringBuilder ids = new StringBuilder();
			for (JSONObject c : store.table("channels").all()) {
				String id = c.optString("channel_id");
				ids.append(ids.length() == 0 ? "" : ",").append(id);
				if (isMember(store, me, id)) {
					mine.put(channelJson(store, c, me));
				} else if (category.isEmpty() || inCategory(store, c, category)) {
					hot.add(c);
				}
			}
			Collections.sort(hot, (a, b) -> members(store, b.optString("channel_id")) - members(store, a.optString("channel_id")));
			JSONArray hotPage = new JSONArray();
			for (int i = (page - 1) * limit; i < hot.size() && i < page * limit; i++) {
				hotPage.put(channelJson(store, hot.get(i), me));
			}
			if (page == 1) {
				content.put("profile_info", mine);
			}
			return Reply.ok(content.put("channel_info", hotPage).put("all_channel_ids", ids.toString()));
		});

		// 1200/1204 (userid, channelId): follow a game group; .1 no user, .2 no such group
		shared(api, 1200, 1204, req -> {
			String me = req.userId();
			String channelId = req.str("channelId");
			if (me.isEmpty()) {
				return Reply.error(1, "userid missing");
			}
			if (req.store().table("channels").first("channel_id", channelId) == null) {
				return Reply.error(2, "channel deleted");
			}
			if (!isMember(req.store(), me, channelId)) {
				req.store().table("channel_members").add(new JSONObject().put("userid", me).put("channel_id", channelId)
						.put("time", Clock.now()));
			}
			return Reply.ok();
		});

		// 3500/3500 (game_id): the game's detail with its summary, tags, gifts, its group's news and
		// other games
		api.on(3500, 3500, req -> {
			Store store = req.store();
			JSONObject game = store.table("games").first("game_id", req.str("game_id"));
			if (game == null) {
				return Reply.error(1, "game not exist");
			}
			JSONObject info = gameJson(store, game, req.userId());
			info.put("game_summary", new JSONObject().put("content", game.optString("description"))
					.put("imgurls", "").put("imgWHs", "").toString());
			JSONArray tags = new JSONArray();
			JSONObject category = categoryOf(store, game);
			if (category != null) {
				tags.put(categoryJson(category));
			}
			info.put("game_category_info", tags.toString());
			JSONArray recommend = new JSONArray();
			JSONArray more = new JSONArray();
			for (JSONObject g : store.table("games").all()) {
				if (!Table.same(g, "game_id", game.optString("game_id"))) {
					(Table.same(g, "category", game.optString("category")) ? recommend : more).put(gameJson(store, g, req.userId()));
				}
			}
			String lists = new JSONObject().put("game_recommend", recommend).put("game_more", more).toString();
			JSONArray gifts = new JSONArray();
			for (JSONObject g : store.table("gifts").where("game_id", game.optString("game_id"))) {
				gifts.put(giftMessage(store, g, req.userId()));
			}
			JSONArray news = new JSONArray();
			List<JSONObject> items = HomeCommands.mainTopics(store, game.optString("channel_id"), true);
			Collections.sort(items, TopicCommands.NEWEST_FIRST);
			for (JSONObject t : items) {
				news.put(new JSONObject().put("one_message", TopicCommands.oneMessage(store, t, req.userId())));
			}
			return Reply.ok(new JSONObject().put("game_info", info).put("game_gift", gifts)
					.put("game_news", news).put("game_list_show", lists));
		});

		// 3500/3508 (game_id): one game's info; .2 no such game
		api.on(3500, 3508, req -> {
			JSONObject game = req.store().table("games").first("game_id", req.str("game_id"));
			return game == null ? Reply.error(2, "game not exist") : Reply.ok(gameJson(req.store(), game, req.userId()));
		});

		// 3500/3509: all game categories
		api.on(3500, 3509, req -> {
			JSONArray list = new JSONArray();
			for (JSONObject c : req.store().table("game_categories").all()) {
				list.put(categoryJson(c));
			}
			return Reply.ok(new JSONObject().put("category_info", list));
		});

		// 3400/3402 (type, page, limit): the games of one list, by downloads
		api.on(3400, 3402, req -> {
			final String type = req.str("type");
			return gamePage(req, req.store().table("games").where(g -> (","
					+ g.optString("list_types") + ",").contains("," + type + ",")));
		});

		// 3500/3510 (category_id, page, limit): the games of one category, by downloads
		api.on(3500, 3510, req -> {
			JSONObject category = req.store().table("game_categories").first("category_id", req.str("category_id"));
			final String name = category == null ? null : category.optString("category_name");
			return gamePage(req, req.store().table("games").where(g -> Table.same(g, "category", name)));
		});

		// 3500/3501, 3500/3504 (game_id): a download started, a download completed
		api.on(3500, 3501, req -> download(req, "start"));
		api.on(3500, 3504, req -> download(req, "complete"));

		// 3500/3511 (game_id: ids shown, num): other games for the download page
		api.on(3500, 3511, req -> {
			String shown = "," + req.str("game_id") + ",";
			int num = req.integer("num", 3);
			JSONArray list = new JSONArray();
			for (JSONObject g : byDownloads(req.store(), req.store().table("games").all())) {
				if (list.length() < num && !shown.contains("," + g.optString("game_id") + ",")) {
					list.put(gameJson(req.store(), g, req.userId()));
				}
			}
			return Reply.ok(list);
		});

		// 800/808 (type, category_id, page_id, list_game_data): games shown on a page
		shared(api, 800, 808, req -> {
			req.store().table("game_exposures").add(new JSONObject().put("type", req.str("type"))
					.put("category_id", req.str("category_id")).put("page_id", req.str("page_id"))
					.put("list_game_data", req.str("list_game_data")).put("time", Clock.now()));
			return Reply.ok();
		});
		searchCommands(api);
		guideCommands(api);
		giftCommands(api);
	}

	// ---- search (3000/3001, 3000/3002, 3000/3005) ----

	private static final String[] SEARCH_TYPES = { "game", "channel", "guides", "gift", "information", "message", "user" };

	private void searchCommands(Api api) {
		// 3000/3001 (keywords, userid, type, page, limit): what matches the keywords; without type
		// every section, with type that section only, paged
		api.on(3000, 3001, req -> {
			Store store = req.store();
			String kw = req.str("keywords").trim().toLowerCase();
			String type = req.str("type");
			int page = Math.max(1, req.integer("page", 1));
			int limit = Math.max(1, req.integer("limit", 3));
			String me = req.userId();
			JSONObject content = new JSONObject();
			for (String section : SEARCH_TYPES) {
				if (!type.isEmpty() && !type.equals(section)) {
					continue;
				}
				List<JSONObject> found = new ArrayList<JSONObject>();
				if ("game".equals(section)) {
					for (JSONObject g : byDownloads(store, store.table("games").where(r -> matches(kw, r, "game_name", "description")))) {
						found.add(gameJson(store, g, me));
					}
				} else if ("channel".equals(section)) {
					for (JSONObject c : store.table("channels").where(r -> matches(kw, r, "channel_name", "description"))) {
						String id = c.optString("channel_id");
						found.add(new JSONObject().put("channelId", id).put("serverHostId", "1")
								.put("channel_name", c.optString("channel_name")).put("channel_description", c.optString("description"))
								.put("channel_url_for_icon", c.optString("channel_head_url"))
								.put("channel_user_join_flag", isMember(store, me, id) ? 1 : 0).put("like_num", members(store, id)));
					}
				} else if ("guides".equals(section)) {
					for (JSONObject g : store.table("guides").where(r -> matches(kw, r, "title", "content"))) {
						JSONObject c = channelOfGame(store, g.optString("game_id"));
						found.add(new JSONObject().put("channelId", c == null ? "" : c.optString("channel_id")).put("serverHostId", "1")
								.put("adate", g.optLong("time"))
								.put("uuid", guideUuid(g)).put("messageType", 6).put("contentType", 1).put("title", g.optString("title"))
								.put("jsonContent", g.optString("content")).put("strategy_url", guideUrl(g))
								.put("channel_name", c == null ? "" : c.optString("channel_name")).put("user", author(store, g).optString("nickname")));
					}
				} else if ("gift".equals(section)) {
					for (JSONObject g : store.table("gifts").where(r -> matches(kw, r, "gift_name", "content"))) {
						JSONObject c = store.table("channels").first("channel_id", g.optString("channel_id"));
						found.add(new JSONObject().put("channelId", g.optString("channel_id")).put("serverHostId", "1")
								.put("adate", g.optLong("time"))
								.put("uuid", giftUuid(g)).put("messageType", 10).put("contentType", 1).put("title", g.optString("gift_name"))
								.put("jsonContent", g.optString("content")).put("channel_name", c == null ? "" : c.optString("channel_name")));
					}
				} else if ("user".equals(section)) {
					for (JSONObject u : store.table("users").where(r -> matches(kw, r, "nickname"))) {
						found.add(new JSONObject().put("id", u.optString("userid")).put("nickname", u.optString("nickname"))
								.put("pic_for_user_avatar", u.optString("pic_for_user_avatar")).put("signature", u.optString("signature"))
								.put("type", u.optString("duoduo_user_official_flag", "0")));
					}
				}
				JSONArray list = new JSONArray();
				for (int i = (page - 1) * limit; i < found.size() && i < page * limit; i++) {
					list.put(found.get(i));
				}
				content.put(section, list);
			}
			return Reply.ok(content);
		});

		// 3000/3002 (keywords, userid, type, game_id): a search the user made
		api.on(3000, 3002, req -> {
			req.store().table("search_words").add(new JSONObject().put("keywords", req.str("keywords")).put("userid", req.userId())
					.put("type", req.str("type")).put("game_id", req.str("game_id")).put("time", Clock.now()));
			return Reply.ok();
		});

		// 3000/3005: the hot game words, the most downloaded games first
		api.on(3000, 3005, req -> {
			JSONArray words = new JSONArray();
			for (JSONObject g : byDownloads(req.store(), req.store().table("games").all())) {
				words.put(new JSONObject().put("word", g.optString("game_name")));
			}
			return Reply.ok(new JSONObject().put("games", words));
		});
	}

	/** Whether one of the fields holds the (lower-case, non-empty) keywords. */
	static boolean matches(String kw, JSONObject row, String... fields) {
		if (kw.isEmpty()) {
			return false;
		}
		for (String f : fields) {
			if (row.optString(f).toLowerCase().contains(kw)) {
				return true;
			}
		}
		return false;
	}

	static JSONObject channelOfGame(Store store, String gameId) {
		return store.table("channels").first("game_id", gameId);
	}

	// ---- guides (1400/1400-1404, 1400/1406-1408, pages game.skills/, 2200/2202) ----

	static String guideUuid(JSONObject g) {
		return "strategy_" + g.optString("strategy_id");
	}

	/** A guide as a row of table topics (see TopicCommands), for the topic commands that open it by its uuid: its text as a text topic (3001). */
	static JSONObject guideTopic(Store store, String uuid) throws Exception {
		JSONObject g = store.table("guides").first(r -> guideUuid(r).equals(uuid));
		if (g == null) {
			return null;
		}
		JSONObject c = channelOfGame(store, g.optString("game_id"));
		String channel = c == null ? "" : c.optString("channel_id");
		return new JSONObject().put("uuid", uuid).put("userid", author(store, g).optString("userid")).put("server_host_id", "1")
				.put("category_id", channel + "01").put("channel_id", channel).put("main_uuid", "0").put("message_type", "6")
				.put("content_type", "3001").put("server_time", g.optLong("time")).put("json", new JSONObject().put("title", g.optString("title"))
						.put("messageText", g.optString("content")).put("h5TopicUrl", guideUrl(g)).toString());
	}

	static String guideUrl(JSONObject g) {
		return Files.url("game.skills/detail.php?strategy_id=" + g.optString("strategy_id"));
	}

	/** The guide's author: its userid, else the official guide account of the seed. */
	static JSONObject author(Store store, JSONObject g) {
		JSONObject u = store.table("users").first("userid", g.optString("userid"));
		if (u == null) {
			u = store.table("users").first("duoduo_user_official_flag", "1");
		}
		return u == null ? new JSONObject() : u;
	}

	static List<JSONObject> collectsOf(Store store, String userId) {
		return store.table("collects").where("userid", userId);
	}

	static JSONObject collectJson(Store store, JSONObject r) throws Exception {
		JSONObject c = store.table("channels").first("channel_id", r.optString("channel_id"));
		return new JSONObject().put("strategy_id", r.optString("strategy_id")).put("strategy_url", r.optString("strategy_url"))
				.put("strategy_title", r.optString("strategy_title")).put("strategy_type", r.optString("strategy_type"))
				.put("channel_id", r.optString("channel_id")).put("channel_name", c == null ? "" : c.optString("channel_name"))
				.put("channel_url_for_icon", c == null ? "" : c.optString("channel_head_url")).put("adate", r.optString("adate"));
	}

	private void guideCommands(Api api) {
		// 1400/1400 (userid, channel_id): the guides of the group the user collected
		api.on(1400, 1400, req -> {
			JSONArray list = new JSONArray();
			for (JSONObject r : collectsOf(req.store(), req.userId())) {
				if (Table.same(r, "channel_id", req.str("channel_id"))) {
					list.put(collectJson(req.store(), r));
				}
			}
			return Reply.ok(new JSONObject().put("strategy_info", list));
		});

		// 1400/1401 (userid, strategy_id, strategy_url, strategy_title, strategy_type, channel_id):
		// collect a guide page; answers the user's collects; .1 no user, .2 no guide page
		api.on(1400, 1401, req -> {
			String me = req.userId();
			if (me.isEmpty()) {
				return Reply.error(1, "userid missing");
			}
			String url = req.str("strategy_url");
			if (url.isEmpty()) {
				return Reply.error(2, "strategy_url missing");
			}
			Table collects = req.store().table("collects");
			collects.remove(r -> Table.same(r, "userid", me) && Table.same(r, "strategy_url", url));
			collects.add(new JSONObject().put("userid", me).put("strategy_id", req.str("strategy_id")).put("strategy_url", url)
					.put("strategy_title", req.str("strategy_title")).put("strategy_type", req.str("strategy_type"))
					.put("channel_id", req.str("channel_id")).put("adate", Clock.now()));
			JSONArray list = new JSONArray();
			for (JSONObject r : collectsOf(req.store(), me)) {
				list.put(collectJson(req.store(), r));
			}
			return Reply.ok(new JSONObject().put("strategy_info", list));
		});

		// 1400/1402 (userid, strategy_url): uncollect; .2 not collected
		api.on(1400, 1402, req -> {
			String me = req.userId();
			String url = req.str("strategy_url");
			if (req.store().table("collects").remove(r -> Table.same(r, "userid", me) && Table.same(r, "strategy_url", url)) == 0) {
				return Reply.error(2, "not collected");
			}
			return Reply.ok(new JSONObject().put("base_info", new JSONObject().put("strategy_url", url)));
		});

		// 1400/1403 (userid, strategy_url, strategy_title): rename a collect; .2 not collected
		api.on(1400, 1403, req -> {
			String me = req.userId();
			String url = req.str("strategy_url");
			JSONObject r = req.store().table("collects").first(c -> Table.same(c, "userid", me) && Table.same(c, "strategy_url", url));
			if (r == null) {
				return Reply.error(2, "not collected");
			}
			r.put("strategy_title", req.str("strategy_title"));
			return Reply.ok(new JSONObject().put("base_info", new JSONObject().put("strategy_url", url)));
		});

		// 1400/1404 (userid, strategy_id, strategy_url, strategy_type, correct_content, correct_pic,
		// channel_id): an error report on a guide; .1 nothing to report
		api.on(1400, 1404, req -> {
			if (req.str("correct_content").trim().isEmpty() && req.str("correct_pic").isEmpty()) {
				return Reply.error(1, "content missing");
			}
			req.store().table("strategy_errors").add(new JSONObject().put("userid", req.userId())
					.put("strategy_id", req.str("strategy_id")).put("strategy_url", req.str("strategy_url"))
					.put("strategy_type", req.str("strategy_type")).put("correct_content", req.str("correct_content"))
					.put("correct_pic", req.str("correct_pic")).put("channel_id", req.str("channel_id")).put("time", Clock.now()));
			return Reply.ok();
		});

		// 1400/1406 (userid, page, limit): a user's collects, newest first
		api.on(1400, 1406, req -> {
			List<JSONObject> mine = new ArrayList<JSONObject>(collectsOf(req.store(), req.userId()));
			Collections.reverse(mine);
			int page = Math.max(1, req.integer("page", 1));
			int limit = Math.max(1, req.integer("limit", 20));
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * limit; i < mine.size() && i < page * limit; i++) {
				list.put(collectJson(req.store(), mine.get(i)));
			}
			return Reply.ok(new JSONObject().put("strategy_info", list));
		});

		// 1400/1407 (channel_id, server_id, limit): the guide categories of a group: one category
		// with one list sub-category holding its game's guides
		shared(api, 1400, 1407, req -> {
			JSONObject c = req.store().table("channels").first("channel_id", req.str("channel_id"));
			if (c == null) {
				return Reply.error(1, "channel not exist");
			}
			String id = c.optString("channel_id");
			JSONObject sub = new JSONObject().put("id", id + "01").put("name", "全部攻略").put("sort_id", 1).put("show_mode", "0")
					.put("icon", Files.url("pic.x/strategy_" + id + ".png"));
			JSONObject category = new JSONObject().put("id", id + "0").put("name", "攻略").put("channel_id", id).put("server_id", "1")
					.put("sort_id", 1).put("icon", Files.url("pic.x/strategy_" + id + ".png")).put("sub_category", new JSONArray().put(sub));
			return Reply.ok(new JSONObject().put("channel_info", new JSONObject().put("is_strategy", 0).put("is_strategy_god", 0))
					.put("category", new JSONArray().put(category)));
		});

		// 1400/1408 (channel_id, category_id, page, limit): the guides of a sub-category, as posts
		shared(api, 1400, 1408, req -> {
			Store store = req.store();
			JSONObject c = store.table("channels").first("channel_id", req.str("channel_id"));
			if (c == null || !req.str("category_id").equals(c.optString("channel_id") + "01")) {
				return Reply.error(1, "category not exist");
			}
			int page = Math.max(1, req.integer("page", 1));
			int limit = Math.max(1, req.integer("limit", 20));
			List<JSONObject> guides = store.table("guides").where("game_id", c.optString("game_id"));
			JSONArray items = new JSONArray();
			JSONArray users = new JSONArray();
			for (int i = (page - 1) * limit; i < guides.size() && i < page * limit; i++) {
				JSONObject g = guides.get(i);
				JSONObject u = author(store, g);
				items.put(new JSONObject().put("one_message", TopicCommands.oneMessage(store, guideTopic(store, guideUuid(g)), req.userId())));
				users.put(new JSONObject().put("one_user", TopicCommands.publicUser(u)));
			}
			return Reply.ok(new JSONObject().put("strategy", items).put("user_info", users));
		});

		// pages: a game's guide list and one guide
		api.page("/game.skills/", req -> {
			Store store = req.store();
			if (req.path.contains("detail")) {
				JSONObject g = store.table("guides").first("strategy_id", req.str("strategy_id"));
				if (g == null) {
					return Reply.notFound();
				}
				return Reply.html("<html><head><title>" + g.optString("title") + "</title></head><body><h1>" + g.optString("title")
						+ "</h1><p>" + g.optString("content") + "</p></body></html>");
			}
			StringBuilder html = new StringBuilder("<html><head><title>攻略</title></head><body><ul>");
			JSONObject c = store.table("channels").first("channel_id", req.str("game_id"));
			for (JSONObject g : store.table("guides").where("game_id", c == null ? req.str("game_id") : c.optString("game_id"))) {
				html.append("<li><a href=\"").append(guideUrl(g)).append("\">").append(g.optString("title")).append("</a></li>");
			}
			return Reply.html(html.append("</ul></body></html>").toString());
		});

		// 2200/2202 (userid): a share, counted by the share task (tasks 10004) while it has shares
		// left today; answers the task done (or none) and the user's level and gold
		shared(api, 2200, 2202, req -> {
			JSONObject u = req.user();
			if (u == null) {
				return Reply.error(1, "userid missing");
			}
			req.store().table("shares").add(new JSONObject().put("userid", u.optString("userid")).put("time", Clock.now()));
			return Reply.ok(FoundationCommands.taskDone(req.store(), u, "10004"));
		});
	}

	// ---- gifts (3200/3201-3203) ----

	static String giftUuid(JSONObject g) {
		return "gift_" + g.optString("gift_id");
	}

	/**
	 * A gift as a post of type 10, its status for the user: 0 open, -1 his, -2 none left;
	 * channel_status 1 while its group is open.
	 */
	static JSONObject giftMessage(Store store, JSONObject g, String me) throws Exception {
		String id = g.optString("gift_id");
		List<JSONObject> codes = store.table("gift_codes").where("gift_id", id);
		JSONObject mine = null;
		int used = 0;
		for (JSONObject code : codes) {
			if (!code.optString("userid").isEmpty()) {
				used++;
				if (!me.isEmpty() && Table.same(code, "userid", me)) {
					mine = code;
				}
			}
		}
		int status = mine != null ? -1 : used >= codes.size() ? -2 : 0;
		JSONObject c = store.table("channels").first("channel_id", g.optString("channel_id"));
		JSONObject game = store.table("games").first("game_id", g.optString("game_id"));
		JSONObject body = new JSONObject().put("title", g.optString("gift_name")).put("messageText", g.optString("content"))
				.put("gift_status", status).put("atUserId", mine == null ? "" : mine.optString("code")).put("is_overdue", 0)
				.put("gift_sum_total", String.valueOf(codes.size())).put("gift_use_total", String.valueOf(used))
				.put("gift_group_name", c == null ? "" : c.optString("channel_name"))
				.put("gift_group_head", c == null ? "" : c.optString("channel_head_url")).put("game_id", g.optString("game_id"))
				.put("channel_status", c == null || "1".equals(c.optString("deleted")) ? 0 : 1)
				.put("game_apk_name", game == null ? "" : game.optString("package_name"));
		return new JSONObject().put("one_message", Clock.millis() + "____" + giftUuid(g) + "____0____1____0____"
				+ g.optString("channel_id") + "____" + giftUuid(g) + "____10____1____" + body);
	}

	private void giftCommands(Api api) {
		// 3200/3202 (userid, channel_id, page, page_size | uuid): a group's gifts, or one gift with
		// its game; .1 no such gift
		shared(api, 3200, 3202, req -> giftList(req, req.str("channel_id")));
		// 3200/3203 (userid, page, page_size): the gifts of all groups
		shared(api, 3200, 3203, req -> giftList(req, null));

		// 3200/3201 (userid, uuid): claim a gift's code; .1 no user, .2 no such gift, .4 claimed
		// before, .7 none left
		shared(api, 3200, 3201, req -> {
			Store store = req.store();
			String me = req.userId();
			if (me.isEmpty()) {
				return Reply.error(1, "请先登录");
			}
			JSONObject g = store.table("gifts").first(r -> giftUuid(r).equals(req.str("uuid")));
			if (g == null) {
				return Reply.error(2, "礼包不存在");
			}
			List<JSONObject> codes = store.table("gift_codes").where("gift_id", g.optString("gift_id"));
			for (JSONObject code : codes) {
				if (Table.same(code, "userid", me)) {
					return Reply.error(4, "礼包已经领取过");
				}
			}
			for (JSONObject code : codes) {
				if (code.optString("userid").isEmpty()) {
					code.put("userid", me).put("time", Clock.now());
					return Reply.ok(new JSONObject().put("gift_message_info", giftMessage(store, g, me)));
				}
			}
			return Reply.error(7, "礼包已经被领取完了");
		});
	}

	static Reply giftList(Request req, String channelId) throws Exception {
		Store store = req.store();
		String me = req.userId();
		if (!req.str("uuid").isEmpty()) {
			JSONObject g = store.table("gifts").first(r -> giftUuid(r).equals(req.str("uuid")));
			if (g == null) {
				return Reply.error(1, "礼包不存在");
			}
			JSONObject game = store.table("games").first("game_id", g.optString("game_id"));
			JSONObject content = new JSONObject().put("message_info", new JSONArray().put(giftMessage(store, g, me)));
			if (game != null) {
				content.put("game_info", gameJson(store, game, me));
			}
			return Reply.ok(content);
		}
		List<JSONObject> gifts = channelId == null ? store.table("gifts").all() : store.table("gifts").where("channel_id", channelId);
		int page = Math.max(1, req.integer("page", 1));
		int size = Math.max(1, req.integer("page_size", 20));
		JSONArray list = new JSONArray();
		JSONArray games = new JSONArray();
		for (int i = (page - 1) * size; i < gifts.size() && i < page * size; i++) {
			list.put(giftMessage(store, gifts.get(i), me));
			JSONObject game = store.table("games").first("game_id", gifts.get(i).optString("game_id"));
			if (game != null) {
				games.put(gameJson(store, game, me));
			}
		}
		return Reply.ok(new JSONObject().put("message_info", list).put("game_list", games));
	}

	/** Registers a command that another area may register too; the first one stays. */
	private static void shared(Api api, int vclass, int vcmd, Command command) {
		try {
			api.on(vclass, vcmd, command);
		} catch (IllegalStateException e) {
			System.err.println("stub server: GameCommands leaves " + vclass + "/" + vcmd + " to " + e.getMessage());
		}
	}

	static boolean isMember(Store store, String userId, String channelId) {
		return !userId.isEmpty() && store.table("channel_members")
				.first(r -> Table.same(r, "userid", userId) && Table.same(r, "channel_id", channelId)) != null;
	}

	static int members(Store store, String channelId) {
		return store.table("channel_members").where("channel_id", channelId).size();
	}

	/** A game group as the app's channel parser reads it. */
	static JSONObject channelJson(Store store, JSONObject c, String me) throws Exception {
		String id = c.optString("channel_id");
		return new JSONObject().put("channel_id", id).put("channel_server_id", "1")
				.put("channel_name", c.optString("channel_name")).put("channel_description", c.optString("description"))
				.put("channel_url_for_icon", c.optString("channel_head_url"))
				.put("channel_user_number", members(store, id)).put("channel_user_join_flag", isMember(store, me, id) ? 1 : 0)
				.put("game_id", c.optString("game_id", "0"));
	}

	/** The APK of a game, stored on first use: "size" bytes of the game's own pattern. */
	static String apkUrl(JSONObject game) {
		String path = "game.x/apk/" + game.optString("game_id") + ".apk";
		if (Files.get(path) == null) {
			byte[] data = new byte[Math.max(1, game.optInt("size", 1024))];
			int seed = game.optString("package_name").hashCode();
			for (int i = 0; i < data.length; i++) {
				seed = seed * 1103515245 + 12345;
				data[i] = (byte) (seed >>> 16);
			}
			return Files.put(path, data, "application/vnd.android.package-archive");
		}
		return Files.url(path);
	}

	static int downloads(Store store, String gameId) {
		return store.table("downloads").where(r -> Table.same(r, "game_id", gameId) && Table.same(r, "action", "complete")).size();
	}

	/**
	 * Whether group c is of category: its own channel_category_id ("1", the game groups, unless the
	 * row names another) or the category of its game (game_categories).
	 */
	static boolean inCategory(Store store, JSONObject c, String category) {
		JSONObject game = store.table("games").first("game_id", c.optString("game_id"));
		JSONObject gameCategory = game == null ? null : categoryOf(store, game);
		return category.equals(c.optString("channel_category_id", "1"))
				|| (gameCategory != null && category.equals(gameCategory.optString("category_id")));
	}

	static JSONObject categoryOf(Store store, JSONObject game) {
		return store.table("game_categories").first("category_name", game.optString("category"));
	}

	static JSONObject categoryJson(JSONObject c) throws Exception {
		return new JSONObject().put("category_id", c.optString("category_id")).put("category_name", c.optString("category_name"))
				.put("category_icon", c.optString("category_icon"));
	}

	/**
	 * A game as the app's game parser (RedGameBean) reads it. Button type 3 is a download (with the
	 * APK's URL), 1 open for reservation at order_url, 2 reserved.
	 */
	static JSONObject gameJson(Store store, JSONObject g, String me) throws Exception {
		JSONObject category = categoryOf(store, g);
		String channelId = g.optString("channel_id");
		int size = g.optInt("size", 0);
		int button = g.optInt("button_type", 3);
		return new JSONObject().put("game_id", g.optString("game_id")).put("game_name", g.optString("game_name"))
				.put("game_icon", g.optString("icon")).put("game_description", g.optString("description"))
				.put("game_category", g.optString("category"))
				.put("game_category_id", category == null ? 0 : category.optInt("category_id"))
				.put("game_size", size >= 1048576 ? (size / 1048576) + "M" : (size / 1024) + "K")
				.put("game_server_id", "1").put("game_channel_id", channelId).put("game_url", button == 3 ? apkUrl(g) : "")
				.put("game_version", g.optString("version_name")).put("game_apk_name", g.optString("package_name"))
				.put("game_download_num", String.valueOf(downloads(store, g.optString("game_id"))))
				.put("game_button_type", button).put("game_order_url", g.optString("order_url"))
				.put("bind_status", store.table("channels").first("channel_id", channelId) == null ? 0 : 1)
				.put("gift_num", store.table("gifts").where("game_id", g.optString("game_id")).size());
	}

	static List<JSONObject> byDownloads(Store store, List<JSONObject> games) {
		List<JSONObject> list = new ArrayList<JSONObject>(games);
		Collections.sort(list, (a, b) -> downloads(store, b.optString("game_id")) - downloads(store, a.optString("game_id")));
		return list;
	}

	static Reply gamePage(Request req, List<JSONObject> games) throws Exception {
		int page = Math.max(1, req.integer("page", 1));
		int limit = Math.max(1, req.integer("limit", 25));
		List<JSONObject> sorted = byDownloads(req.store(), games);
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * limit; i < sorted.size() && i < page * limit; i++) {
			list.put(gameJson(req.store(), sorted.get(i), req.userId()));
		}
		return Reply.ok(list);
	}

	static Reply download(Request req, String action) throws Exception {
		if (req.store().table("games").first("game_id", req.str("game_id")) == null) {
			return Reply.error(1, "game not exist");
		}
		req.store().table("downloads").add(new JSONObject().put("userid", req.userId()).put("did", req.did())
				.put("game_id", req.str("game_id")).put("action", action).put("time", Clock.now()));
		return Reply.ok();
	}
}
