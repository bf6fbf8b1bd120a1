/*
 * Stand-in for the app's server: the commands of the start, the home screen and the game groups
 * (com.oblalio.aini.SplashActivity, com.oblalio.home, com.oblalio.group): first start 1100/1134,
 * splash image 0/107, search hint 2000/2000, games tab 3500/3503 and 3500/3507, banner 1100/1106,
 * community tab 2700/2701 and its shortcuts 2700/2700, a group 1100/1107 with its tab dots 3200/3204,
 * read 1100/1105, the user's banned groups 0/127, unfollow 1200/1205, topics 1200/1201, news
 * 3100/3100, moderators 1100/1133.
 * Tables: seed games, game_categories, banners, channels (channel_admin_users: moderator ids,
 * guide: the group notice), gifts, guides, users; topics, topic_bans (TopicCommands), channel_members
 * {userid, channel_id, time} (GameCommands, follow 1200/1204); installs {channel, did, time},
 * first_start {channel, goto_type, goto_args, auto_down} (an ad for a first start of that channel),
 * splashes {welcome_url}, signins {userid, date}, home_configs {name, icon, type, goto_url},
 * channel_reads {userid, channel_id, time}, tab_reads {did, userid, channel_id, type, time},
 * channel_ads {channel_id, id, ad_title, ad_content, ad_title_color, ad_goto_type, ad_goto_args},
 * channel_gods {channel_id, userid, reason, medal_id} (medal_id of the seed medals).
 */
package stubs.server.cmd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.server.Api;
import stubs.server.ChatServer;
import stubs.server.Clock;
import stubs.server.CommandModule;
import stubs.server.PushServer;
import stubs.server.Reply;
import stubs.server.Request;
import stubs.server.Store;
import stubs.server.Table;

public class HomeCommands implements CommandModule {

	/** Group tabs (ChannelBean.hasTab): topics, guides, gifts, news, moderators. */
	static final int TAB_TOPICS = -1, TAB_GUIDES = 4, TAB_GIFTS = 8, TAB_NEWS = 16, TAB_MODERATORS = 32;
	/** message_type of a news item. */
	static final String NEWS = "11";

	@Override
	public void register(Api api) {
		// 1100/1134 (channel): a device's first start; answers where home should go first
		api.on(1100, 1134, req -> {
			String channel = req.str("channel");
			req.store().table("installs").add(new JSONObject().put("channel", channel).put("did", req.did())
					.put("time", Clock.now()));
			JSONObject ad = req.store().table("first_start").first("channel", channel);
			JSONObject content = new JSONObject().put("goto_type", 0).put("goto_args", "").put("auto_down", 0);
			if (ad != null) {
				content.put("goto_type", ad.optInt("goto_type")).put("goto_args", ad.optString("goto_args"))
						.put("auto_down", ad.optInt("auto_down"));
			}
			return Reply.ok(content);
		});
		// 0/107: the splash picture the server wants shown (the last one stored), "" for none
		api.on(0, 107, req -> {
			List<JSONObject> all = req.store().table("splashes").all();
			String url = all.isEmpty() ? "" : all.get(all.size() - 1).optString("welcome_url");
			return Reply.ok(new JSONObject().put("welcome_url", url));
		});
		// 2000/2000: the hint of the search box, naming how many games can be searched
		api.on(2000, 2000, req -> Reply.ok("在" + req.store().table("games").size() + "款游戏中搜索"));

		// 3500/3503 (userid, did): the games tab, one section of every game, most downloaded first
		api.on(3500, 3503, req -> {
			Store store = req.store();
			JSONArray games = new JSONArray();
			List<JSONObject> rows = GameCommands.byDownloads(store, store.table("games").all());
			for (int i = 0; i < rows.size(); i++) {
				games.put(GameCommands.gameJson(store, rows.get(i), req.userId()).put("rank_num", i + 1));
			}
			JSONArray sections = new JSONArray();
			if (games.length() > 0) {
				sections.put(new JSONObject().put("id", 1).put("name", "热门游戏").put("is_more", 1).put("type", 1)
						.put("game", games));
			}
			return Reply.ok(sections);
		});
		// 3500/3507 (userid, recommend_num): the games tab header - sign-in state, banners, the
		// recommended pictures (the first recommend_num banners) and the game categories
		api.on(3500, 3507, req -> {
			JSONArray banners = bannerJson(req.store());
			JSONArray recommend = new JSONArray();
			for (int i = 0; i < banners.length() && i < req.integer("recommend_num", 2); i++) {
				recommend.put(banners.get(i));
			}
			JSONArray categories = new JSONArray();
			for (JSONObject c : req.store().table("game_categories").all()) {
				categories.put(GameCommands.categoryJson(c));
			}
			return Reply.ok(new JSONObject().put("sign_status", signStatus(req.store(), req.userId()))
					.put("banner_info", banners).put("recommend_info", recommend).put("category_info", categories));
		});
		// 1100/1106 (userid, channel_category_id): the banner of the games tab and the sign-in state
		api.on(1100, 1106, req -> Reply.ok(new JSONObject().put("sign_status", signStatus(req.store(), req.userId()))
				.put("banner_info", bannerJson(req.store()))));

		// 2700/2701 (userid, did, page, page_size, last_channel_id): the community tab - the user's
		// groups (followed ones first, then others up to 8) and the newest topics of the groups he
		// follows (of all groups when he follows none), paged
		api.on(2700, 2701, req -> {
			Store store = req.store();
			String me = req.userId();
			int page = Math.max(1, req.integer("page", 1));
			int size = Math.max(1, req.integer("page_size", 10));
			List<JSONObject> followed = new ArrayList<JSONObject>();
			List<JSONObject> others = new ArrayList<JSONObject>();
			for (JSONObject c : store.table("channels").all()) {
				(GameCommands.isMember(store, me, c.optString("channel_id")) ? followed : others).add(c);
			}
			List<JSONObject> source = followed.isEmpty() ? store.table("channels").all() : followed;
			List<JSONObject> topics = new ArrayList<JSONObject>();
			for (JSONObject c : source) {
				topics.addAll(mainTopics(store, c.optString("channel_id"), false));
			}
			Collections.sort(topics, TopicCommands.NEWEST_FIRST);
			JSONObject content = new JSONObject().put("total_channel_num", store.table("channels").size());
			if (page == 1) {
				JSONArray mine = new JSONArray();
				for (JSONObject c : followed) {
					mine.put(channelJson(store, c, me).put("channel_essential_status", 1));
				}
				for (int i = 0; i < others.size() && mine.length() < 8; i++) {
					mine.put(channelJson(store, others.get(i), me).put("channel_essential_status", 0));
				}
				content.put("my_channel_info", mine);
			}
			JSONArray messages = new JSONArray();
			Set<String> users = new LinkedHashSet<String>();
			Set<String> channels = new LinkedHashSet<String>();
			for (int i = (page - 1) * size; i < topics.size() && i < page * size; i++) {
				messages.put(new JSONObject().put("one_message", TopicCommands.oneMessage(store, topics.get(i), me)));
				users.add(topics.get(i).optString("userid"));
				channels.add(topics.get(i).optString("channel_id"));
			}
			JSONArray channelInfo = new JSONArray();
			for (String id : channels) {
				channelInfo.put(channelJson(store, store.table("channels").first("channel_id", id), me));
			}
			return Reply.ok(content.put("attention_channel_info", new JSONObject().put("channel_info", channelInfo)
					.put("message_info", messages)).put("user_info", TopicCommands.userInfo(store, users))
					.put("is_end", page * size >= topics.size() ? 1 : 0));
		});
		// 2700/2700 (userid): the shortcuts of the community tab header
		api.on(2700, 2700, req -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : req.store().table("home_configs").all()) {
				out.put(new JSONObject().put("name", c.optString("name")).put("icon", c.optString("icon"))
						.put("type", c.optInt("type", -1)).put("goto_url", c.optString("goto_url")));
			}
			return Reply.ok(out);
		});

		// 1100/1107 (userid, channel_id, did): one group with its game, its tabs and their new items
		api.on(1100, 1107, req -> {
			Store store = req.store();
			String id = req.str("channel_id");
			if (id.isEmpty()) {
				return Reply.error(1, "channel missing");
			}
			JSONObject c = store.table("channels").first("channel_id", id);
			if (c == null || "1".equals(c.optString("deleted"))) {
				// the app reads 1107.5 as "the group no longer exists"
				return Reply.error(5, "channel deleted");
			}
			String me = req.userId();
			JSONObject info = channelJson(store, c, me);
			JSONArray tabs = new JSONArray();
			for (int type : new int[] { TAB_TOPICS, TAB_GUIDES, TAB_GIFTS, TAB_NEWS, TAB_MODERATORS }) {
				List<Long> items = tabItems(store, c, type);
				if (type == TAB_TOPICS || !items.isEmpty()) {
					long read = lastRead(store, req.did(), me, id, type);
					int fresh = 0;
					for (long time : items) {
						if (time > read) {
							fresh++;
						}
					}
					tabs.put(new JSONObject().put("type", type).put("red_dot", fresh));
				}
			}
			info.put("tab_types", tabs.toString()).put("game_id", c.optString("game_id", "0"))
					.put("channel_user_join_flag", GameCommands.isMember(store, me, id) ? 1 : 0)
					.put("channel_bw_status", tabItems(store, c, TAB_MODERATORS).isEmpty() ? 0 : 1)
					.put("channel_lb_status", tabItems(store, c, TAB_GIFTS).isEmpty() ? 0 : 1)
					.put("channel_url_for_cover", c.optString("cover_url"));
			JSONObject content = new JSONObject().put("channel_info", new JSONArray().put(info));
			JSONObject game = store.table("games").first("game_id", c.optString("game_id"));
			if (game != null) {
				content.put("game_info", GameCommands.gameJson(store, game, me));
			}
			return Reply.ok(content);
		});
		// 3200/3204 (did, channel_id, userid, type, server_id): the user has seen a group tab
		api.on(3200, 3204, req -> {
			if (req.str("channel_id").isEmpty()) {
				return Reply.error(1, "channel missing");
			}
			req.store().table("tab_reads").add(new JSONObject().put("did", req.did()).put("userid", req.userId())
					.put("channel_id", req.str("channel_id")).put("type", req.integer("type", 0)).put("time", Clock.millis()));
			return Reply.ok();
		});
		// 1100/1105 (userid, channel_id): the user has read a group
		api.on(1100, 1105, req -> {
			if (req.userId().isEmpty() || req.str("channel_id").isEmpty()) {
				return Reply.error(1, "param missing");
			}
			req.store().table("channel_reads").add(new JSONObject().put("userid", req.userId())
					.put("channel_id", req.str("channel_id")).put("time", Clock.now()));
			return Reply.ok();
		});
		// 0/127 (userid): the groups the user may not post in, ids joined by ","
		api.on(0, 127, req -> {
			if (req.userId().isEmpty()) {
				return Reply.error(1, "userid missing");
			}
			StringBuilder ids = new StringBuilder();
			for (JSONObject b : req.store().table("topic_bans").where("userid", req.userId())) {
				ids.append(ids.length() == 0 ? "" : ",").append(b.optString("channel_id"));
			}
			return Reply.ok(new JSONObject().put("user_banned_channels", ids.toString()));
		});
		// 1200/1205 (userid, channelId, serverHostId): unfollow a group; .1 no user, .2 no such group
		api.on(1200, 1205, req -> {
			String me = req.userId();
			String id = req.str("channelId");
			if (me.isEmpty()) {
				return Reply.error(1, "userid missing");
			}
			if (req.store().table("channels").first("channel_id", id) == null) {
				return Reply.error(2, "channel deleted");
			}
			req.store().table("channel_members").remove(r -> Table.same(r, "userid", me) && Table.same(r, "channel_id", id));
			return Reply.ok();
		});
		// 1200/1201 (channelId, userid, page, page_size, sort 0 by last reply / 1 by post time): the
		// topics of a group, its top ads on page 1
		api.on(1200, 1201, req -> {
			Store store = req.store();
			String id = req.str("channelId");
			if (store.table("channels").first("channel_id", id) == null) {
				return Reply.error(2, "channel deleted");
			}
			List<JSONObject> topics = mainTopics(store, id, false);
			final boolean byReply = req.integer("sort", 0) == 0;
			Collections.sort(topics, (a, b) -> Long.compare(activity(store, b, byReply), activity(store, a, byReply)));
			JSONObject content = page(req, topics, "message_info");
			if (req.integer("page", 1) == 1) {
				JSONArray ads = new JSONArray();
				for (JSONObject ad : store.table("channel_ads").where("channel_id", id)) {
					ads.put(new JSONObject(ad.toString()).put("ad_sort_id", String.valueOf(ads.length())));
				}
				content.put("banner_info", ads);
			}
			return Reply.ok(content);
		});
		// 3100/3100 (channel_id, userid, server_id, page, limit): the news of a group, newest first
		api.on(3100, 3100, req -> {
			Store store = req.store();
			String id = req.str("channel_id");
			if (store.table("channels").first("channel_id", id) == null) {
				return Reply.error(2, "channel deleted");
			}
			List<JSONObject> news = mainTopics(store, id, true);
			Collections.sort(news, TopicCommands.NEWEST_FIRST);
			return Reply.ok(page(req, news, "information"));
		});
		// 1100/1133 (channel_id): a group's notice, its moderators and its gods, with who is online
		api.on(1100, 1133, req -> {
			Store store = req.store();
			JSONObject c = store.table("channels").first("channel_id", req.str("channel_id"));
			if (c == null) {
				return Reply.error(2, "channel deleted");
			}
			JSONArray moderators = new JSONArray();
			for (String id : c.optString("channel_admin_users").split(",")) {
				JSONObject u = store.table("users").first("userid", id.trim());
				if (u != null) {
					moderators.put(bwUser(u));
				}
			}
			JSONArray gods = new JSONArray();
			for (JSONObject g : store.table("channel_gods").where("channel_id", c.optString("channel_id"))) {
				JSONObject u = store.table("users").first("userid", g.optString("userid"));
				JSONObject medal = store.table("medals").first("medal_id", g.optString("medal_id"));
				if (u != null) {
					gods.put(bwUser(u).put("reason", g.optString("reason"))
							.put("medal_big_icon", medal == null ? "" : medal.optString("medal_big_icon"))
							.put("medal_icon", medal == null ? "" : medal.optString("medal_big_icon")));
				}
			}
			return Reply.ok(new JSONObject().put("guide", c.optString("guide")).put("moderator_info", moderators)
					.put("medal_info", gods));
		});
	}

	/** "1" when the user signed in today (a row of signins), else "0"; "0" for a guest. */
	static String signStatus(Store store, String userId) {
		if (userId.isEmpty()) {
			return "0";
		}
		String today = Clock.now().substring(0, 10);
		return store.table("signins").first(r -> Table.same(r, "userid", userId) && Table.same(r, "date", today)) != null
				? "1" : "0";
	}

	/** Banners as the app's GameImgBean reads them; each opens its page (goto_type 3). */
	static JSONArray bannerJson(Store store) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject b : store.table("banners").all()) {
			out.put(new JSONObject().put("id", b.optString("banner_id")).put("img_url", b.optString("img_url"))
					.put("title", b.optString("title")).put("goto_type", 3).put("goto_args", b.optString("url")));
		}
		return out;
	}

	/** A group as the app's channel parsers read it. */
	static JSONObject channelJson(Store store, JSONObject c, String me) throws Exception {
		String id = c.optString("channel_id");
		List<JSONObject> topics = mainTopics(store, id, false);
		String today = Clock.now().substring(0, 10);
		int todays = 0;
		for (JSONObject t : topics) {
			if (Clock.date(t.optLong("server_time")).startsWith(today)) {
				todays++;
			}
		}
		// the quick-answer fields (question types, answering on/off) come from QaCommands
		return QaCommands.channelQa(store, c, me, new JSONObject().put("channel_id", id).put("channel_name", c.optString("channel_name"))
				.put("channel_server_id", c.optString("channel_server_id", "1"))
				.put("channel_category_id", c.optString("channel_category_id", "1"))
				.put("channel_description", c.optString("description"))
				.put("channel_url_for_icon", c.optString("channel_head_url"))
				.put("channel_admin_users", c.optString("channel_admin_users"))
				.put("channel_message_number", topics.size()).put("channel_user_unread_number", todays)
				.put("channel_user_number", GameCommands.members(store, id)));
	}

	/** The group's live topics (message_type 11: its news) that are not replies. */
	static List<JSONObject> mainTopics(Store store, String channelId, boolean news) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : store.table("topics").where("channel_id", channelId)) {
			if ("0".equals(t.optString("main_uuid")) && !TopicCommands.deleted(t)
					&& NEWS.equals(t.optString("message_type")) == news) {
				out.add(t);
			}
		}
		return out;
	}

	/** The time of the topic's last reply (byReply) or of the topic itself. */
	static long activity(Store store, JSONObject t, boolean byReply) {
		long time = t.optLong("server_time");
		if (byReply) {
			for (JSONObject r : TopicCommands.replies(store, t.optString("uuid"))) {
				time = Math.max(time, r.optLong("server_time"));
			}
		}
		return time;
	}

	/** One page (page, page_size or limit) of topics as one_message rows, with their senders. */
	static JSONObject page(Request req, List<JSONObject> topics, String key) throws Exception {
		int page = Math.max(1, req.integer("page", 1));
		int size = Math.max(1, req.integer("page_size", req.integer("limit", 10)));
		JSONArray rows = new JSONArray();
		Set<String> users = new LinkedHashSet<String>();
		for (int i = (page - 1) * size; i < topics.size() && i < page * size; i++) {
			rows.put(new JSONObject().put("one_message", TopicCommands.oneMessage(req.store(), topics.get(i), req.userId())));
			users.add(topics.get(i).optString("userid"));
		}
		return new JSONObject().put(key, rows).put("user_info", TopicCommands.userInfo(req.store(), users));
	}

	/** When each item of a group tab appeared (ms); moderators have no times but count as items. */
	static List<Long> tabItems(Store store, JSONObject c, int type) {
		String id = c.optString("channel_id");
		List<Long> out = new ArrayList<Long>();
		if (type == TAB_TOPICS || type == TAB_NEWS) {
			for (JSONObject t : mainTopics(store, id, type == TAB_NEWS)) {
				out.add(t.optLong("server_time"));
			}
		} else if (type == TAB_GUIDES || type == TAB_GIFTS) {
			for (JSONObject row : store.table(type == TAB_GUIDES ? "guides" : "gifts").where("game_id", c.optString("game_id"))) {
				out.add(row.optLong("time", 0));
			}
		} else if (type == TAB_MODERATORS && !c.optString("channel_admin_users").trim().isEmpty()) {
			out.add(0L);
		}
		return out;
	}

	/** When the device or user last opened the tab of the group (ms), 0 if never. */
	static long lastRead(Store store, String did, String me, String channelId, int type) {
		long read = 0;
		for (JSONObject r : store.table("tab_reads").where("channel_id", channelId)) {
			boolean mine = me.isEmpty() ? Table.same(r, "did", did) : Table.same(r, "userid", me);
			if (mine && r.optInt("type") == type) {
				read = Math.max(read, r.optLong("time"));
			}
		}
		return read;
	}

	/** A moderator or god as the moderators page reads it; online while the user's chat or push link is up. */
	static JSONObject bwUser(JSONObject u) throws Exception {
		String id = u.optString("userid");
		return new JSONObject().put("userid", id).put("pic_for_user_avatar", u.optString("pic_for_user_avatar"))
				.put("nickname", u.optString("nickname")).put("signature", u.optString("signature"))
				.put("online_status", ChatServer.isOnline(id) || PushServer.isOnline(id) ? 1 : 0);
	}
}
