/*
 * Stand-in for the app's server: the floating window's commands (com.oblalio.floatwindow,
 * com.oblalio.floattest) - game check 1100/1111, the panel's home 3300/3300, the icon's gift bubble
 * 3300/3301, sensitive words 3300/3303, forbid / unforbid / delete in the float chat 3300/3305-3307,
 * top-ad clicks 3300/3308, joining a game's chat group 1500/1513, the search inside a channel 3000/3004.
 * Tables: float_menus (a channel's menu rows), float_ads (kind "top": a text ad with goto fields,
 * kind "bottom": an image with goto_url), chat_groups rows of group_flag "3" with a channel_id (a game's
 * chat group, as TopicCommands keeps groups; 1600/1600 and 1600/1603 serve their messages), group_members,
 * forbid_options (forbid_id, forbid_desc, seconds), forbids, sensitive_words (id, word),
 * float_ad_clicks; gifts / gift_codes / games / channels / users of the seed.
 */
package stubs.server.cmd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.server.Api;
import stubs.server.Clock;
import stubs.server.CommandModule;
import stubs.server.Ids;
import stubs.server.Reply;
import stubs.server.Request;
import stubs.server.Store;

public class FloatCommands implements CommandModule {

	@Override
	public void register(Api api) {
		// 1100/1111: is the package on top a game the server knows? -> its group (channel_info)
		api.on(1100, 1111, req -> {
			JSONObject game = req.store().table("games").first("package_name", req.str("apk_name"));
			JSONObject channel = game == null ? null : req.store().table("channels").first("game_id", game.optString("game_id"));
			if (channel == null) {
				return Reply.error(1, "not a game");
			}
			return Reply.ok(new JSONObject().put("channel_info", channelInfo(req.store(), channel)));
		});

		// 3300/3300: the panel's home page of a channel
		api.on(3300, 3300, req -> {
			Store store = req.store();
			String channelId = req.str("channel_id");
			JSONObject channel = store.table("channels").first("channel_id", channelId);
			if (channel == null) {
				return Reply.error(1, "channel not exist");
			}
			String userId = req.userId();
			JSONObject content = new JSONObject();
			content.put("channel_info", channelInfo(store, channel));
			content.put("sign_status", signedToday(store, userId) ? 1 : 0);
			content.put("keywords", keywords(store, channel));
			JSONArray fw = new JSONArray();
			for (JSONObject m : sorted(store.table("float_menus").where("channel_id", channelId), "fw_sort_id")) {
				boolean gifts = "12".equals(m.optString("fw_goto_type"));
				fw.put(new JSONObject().put("id", m.optString("id")).put("fw_title", m.optString("fw_title"))
						.put("fw_icon", m.optString("fw_icon")).put("fw_goto_type", m.optString("fw_goto_type"))
						.put("fw_goto_args", m.optString("fw_goto_args")).put("fw_sort_id", m.optString("fw_sort_id"))
						.put("fw_channel_id", channelId).put("fw_server_id", channelId)
						.put("fw_red_dot", gifts && claimableGifts(store, channelId, userId) > 0 ? "1" : "0"));
			}
			content.put("fw", fw);
			JSONObject chat = new JSONObject().put("group_info", groups(store, channelId, userId));
			JSONObject user = req.user();
			if (user != null) {
				chat.put("user_info", new JSONObject().put("duoduo_user_official_flag", user.optInt("duoduo_user_official_flag")));
			}
			content.put("chat_info", chat);
			content.put("forbid_info", forbidOptions(store));
			JSONObject top = ad(store, channelId, "top");
			content.put("fw_popularize_text", top == null ? "" : new JSONObject().put("id", top.optString("id"))
					.put("title", top.optString("title")).put("goto_type", top.optInt("goto_type"))
					.put("goto_args", top.optString("goto_args")).put("uuid", top.optString("uuid")).toString());
			JSONObject bottom = ad(store, channelId, "bottom");
			content.put("fw_popularize_h5", bottom == null ? "" : new JSONObject().put("icon", bottom.optString("icon"))
					.put("goto_url", bottom.optString("goto_url")).toString());
			return Reply.ok(content);
		});

		// 3300/3301: the icon's bubble - gifts the user can still claim in the channel, and the top ad's title
		api.on(3300, 3301, req -> {
			JSONObject top = ad(req.store(), req.str("channel_id"), "top");
			return Reply.ok(new JSONObject().put("fw_red_dot", claimableGifts(req.store(), req.str("channel_id"), req.userId()))
					.put("ad_title", top == null ? "" : top.optString("title")));
		});

		// 3300/3303: sensitive words newer than update_id, page by page
		api.on(3300, 3303, req -> {
			long since = req.number("update_id", 0);
			int page = Math.max(1, req.integer("page", 1));
			int size = Math.max(1, req.integer("page_size", 100));
			List<JSONObject> words = sorted(req.store().table("sensitive_words").all(), "id");
			long newest = words.isEmpty() ? 0 : words.get(words.size() - 1).optLong("id");
			if (newest <= since) {
				return Reply.ok(new JSONObject().put("need_update", 0).put("old_id", String.valueOf(since)));
			}
			JSONArray out = new JSONArray();
			for (int i = (page - 1) * size; i < words.size() && i < page * size; i++) {
				out.put(words.get(i).optString("word"));
			}
			return Reply.ok(new JSONObject().put("need_update", 1).put("old_id", String.valueOf(newest)).put("keywords", out));
		});

		// 3300/3305: an official user forbids another one in a group for one of forbid_options
		api.on(3300, 3305, req -> {
			Store store = req.store();
			String groupId = req.str("group_id");
			String banned = req.str("banned_user");
			if (!official(store, req.str("operate_user"))) {
				return Reply.error(2, "没有权限");
			}
			JSONObject option = store.table("forbid_options").first("forbid_id", req.str("forbid_id"));
			if (option == null || banned.isEmpty()) {
				return Reply.error(1, "参数错误");
			}
			JSONObject old = forbid(store, groupId, banned);
			if (old != null) {
				return Reply.error(4, "该用户已被禁言").put("content",
						new JSONObject().put("forbid_time", (old.optLong("until") - Clock.millis()) / 1000));
			}
			long seconds = option.optLong("seconds");
			store.table("forbids").add(new JSONObject().put("group_id", groupId).put("userid", banned)
					.put("operate_user", req.str("operate_user")).put("until", Clock.millis() + seconds * 1000));
			JSONObject message = systemMessage(req, groupId, banned, 301, nickname(store, banned) + "被管理员" + option.optString("forbid_desc"));
			store.table("chat_messages").add(new JSONObject(message.toString()));
			return Reply.ok(new JSONObject().put("banned_user", banned).put("forbid_time", seconds).put("one_message", message));
		});

		// 3300/3306: lifts a forbid
		api.on(3300, 3306, req -> {
			Store store = req.store();
			String groupId = req.str("group_id");
			String banned = req.str("banned_user");
			if (!official(store, req.str("operate_user"))) {
				return Reply.error(2, "没有权限");
			}
			if (forbid(store, groupId, banned) == null) {
				return Reply.error(4, "该用户未被禁言");
			}
			store.table("forbids").remove(r -> r.optString("group_id").equals(groupId) && r.optString("userid").equals(banned));
			JSONObject message = systemMessage(req, groupId, banned, 302, nickname(store, banned) + "被管理员解除禁言");
			store.table("chat_messages").add(new JSONObject(message.toString()));
			return Reply.ok(new JSONObject().put("banned_user", banned).put("one_message", message.put("banned_user", banned)));
		});

		// 3300/3307: the sender or an official user deletes a chat message
		api.on(3300, 3307, req -> {
			Store store = req.store();
			String uuid = req.str("uuid");
			String operator = req.str("operate_user");
			JSONObject message = store.table("chat_messages").first("uuid", uuid);
			if (message == null) {
				return Reply.error(1, "消息不存在");
			}
			String sender = message.optString("sendUserId");
			if (!operator.equals(sender) && !official(store, operator)) {
				return Reply.error(2, "没有权限");
			}
			store.table("chat_messages").remove("uuid", uuid);
			return Reply.ok(new JSONObject().put("uuid", uuid).put("banned_user", sender));
		});

		// 3300/3308: a click on the top ad
		api.on(3300, 3308, req -> {
			req.store().table("float_ad_clicks").add(new JSONObject().put("channel_id", req.str("channel_id"))
					.put("did", req.did()).put("time", Clock.now()));
			return Reply.ok();
		});

		// 3000/3004 (channel_id, keywords, userid, page, limit | type): the panel's search inside one
		// channel - its game's guides, its gifts, its news (information) and its topics (message),
		// in 3000/3001's fields; with type that section only
		api.on(3000, 3004, req -> {
			Store store = req.store();
			String channelId = req.str("channel_id");
			JSONObject channel = store.table("channels").first("channel_id", channelId);
			if (channel == null) {
				return Reply.error(1, "channel not exist");
			}
			String kw = req.str("keywords").trim().toLowerCase();
			String type = req.str("type");
			int page = Math.max(1, req.integer("page", 1));
			int limit = Math.max(1, req.integer("limit", 3));
			JSONObject content = new JSONObject();
			for (String section : new String[] { "guides", "gift", "information", "message" }) {
				if (!type.isEmpty() && !type.equals(section)) {
					continue;
				}
				List<JSONObject> found = new ArrayList<JSONObject>();
				if ("guides".equals(section)) {
					for (JSONObject g : store.table("guides").where(r -> channel.optString("game_id").equals(r.optString("game_id"))
							&& GameCommands.matches(kw, r, "title", "content"))) {
						found.add(new JSONObject().put("channelId", channelId).put("serverHostId", channelId).put("uuid", GameCommands.guideUuid(g))
								.put("adate", g.optLong("time"))
								.put("messageType", 6).put("contentType", 1).put("title", g.optString("title")).put("jsonContent", g.optString("content"))
								.put("strategy_url", GameCommands.guideUrl(g)).put("channel_name", channel.optString("channel_name"))
								.put("user", GameCommands.author(store, g).optString("nickname")));
					}
				} else if ("gift".equals(section)) {
					for (JSONObject g : store.table("gifts").where(r -> channelId.equals(r.optString("channel_id"))
							&& GameCommands.matches(kw, r, "gift_name", "content"))) {
						found.add(new JSONObject().put("channelId", channelId).put("serverHostId", channelId).put("uuid", GameCommands.giftUuid(g))
								.put("adate", g.optLong("time"))
								.put("messageType", 10).put("contentType", 1).put("title", g.optString("gift_name"))
								.put("jsonContent", g.optString("content")).put("channel_name", channel.optString("channel_name")));
					}
				} else {
					for (JSONObject t : HomeCommands.mainTopics(store, channelId, "information".equals(section))) {
						JSONObject json = new JSONObject(t.optString("json", "{}"));
						if (!kw.isEmpty() && !json.optString("title").toLowerCase().contains(kw)
								&& !json.optString("messageText").toLowerCase().contains(kw)) {
							continue;
						}
						JSONObject u = store.table("users").first("userid", t.optString("userid"));
						found.add(new JSONObject().put("channelId", channelId).put("serverHostId", t.optString("server_host_id", channelId))
								.put("uuid", t.optString("uuid")).put("adate", t.optLong("server_time"))
								.put("messageType", t.optInt("message_type")).put("contentType", t.optInt("content_type"))
								.put("title", json.optString("title")).put("jsonContent", json.optString("messageText"))
								.put("channel_name", channel.optString("channel_name")).put("user", u == null ? "" : u.optString("nickname"))
								.put("avatar_url", u == null ? "" : u.optString("pic_for_user_avatar")));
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

		// 1500/1513: the user joins the chat group of the channel's game
		api.on(1500, 1513, req -> {
			Store store = req.store();
			String userId = req.userId();
			String channelId = req.str("channel_id");
			JSONObject user = req.user();
			if (user == null) {
				return Reply.error(1, "用户不存在");
			}
			for (JSONObject g : floatGroups(store, channelId)) {
				String groupId = g.optString("group_id");
				if (store.table("group_members").first(r -> r.optString("group_id").equals(groupId)
						&& r.optString("userid").equals(userId)) == null) {
					store.table("group_members").add(new JSONObject().put("group_id", groupId).put("userid", userId));
				}
			}
			return Reply.ok(new JSONObject().put("group_info", groups(store, channelId, userId))
					.put("args_info", new JSONObject().put("userid_myself", userId))
					.put("user_info", new JSONObject().put("duoduo_user_official_flag", user.optInt("duoduo_user_official_flag")))
					.put("forbid_info", forbidOptions(store)));
		});
	}

	/** A channel in the app's channel fields, with its status ("1": it has a chat group) and admins. */
	static JSONObject channelInfo(Store store, JSONObject channel) throws Exception {
		JSONObject game = store.table("games").first("game_id", channel.optString("game_id"));
		JSONObject info = FoundationCommands.channelInfo(store, channel, game);
		String id = channel.optString("channel_id");
		info.put("channel_status", floatGroups(store, id).isEmpty() ? "0" : "1");
		JSONArray admins = new JSONArray();
		for (JSONObject u : store.table("users").where("duoduo_user_official_flag", "1")) {
			admins.put(u.optString("userid"));
		}
		info.put("channel_admin_users", join(admins));
		return info;
	}

	/** The channel's chat groups in the app's group fields; a logged-in user becomes a member. */
	private static JSONArray groups(Store store, String channelId, String userId) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject g : floatGroups(store, channelId)) {
			String groupId = g.optString("group_id");
			if (!userId.isEmpty() && store.table("group_members").first(r -> r.optString("group_id").equals(groupId)
					&& r.optString("userid").equals(userId)) == null) {
				store.table("group_members").add(new JSONObject().put("group_id", groupId).put("userid", userId));
			}
			JSONObject f = forbid(store, groupId, userId);
			out.put(new JSONObject().put("group_id", groupId)
					.put("forbid_time", f == null ? 0 : Math.max(1, (f.optLong("until") - Clock.millis()) / 1000))
					.put("group_info", new JSONObject().put("group_id", groupId).put("group_server_id", g.optString("group_server_id", channelId))
							.put("group_flag", "3").put("group_name", g.optString("group_name")).put("channel_id", channelId)
							.put("group_pic_for_user_avatars", g.optString("group_pic", "")))
					.put("args_info", new JSONObject().put("userid_myself", userId)));
		}
		return out;
	}

	/** The chat groups of a channel's game (chat_groups rows of group_flag "3"). */
	static List<JSONObject> floatGroups(Store store, String channelId) {
		return store.table("chat_groups").where(r -> "3".equals(r.optString("group_flag")) && channelId.equals(r.optString("channel_id")));
	}

	/** The forbid of a user in a group that has not run out yet, or null. */
	private static JSONObject forbid(Store store, String groupId, String userId) {
		return store.table("forbids").first(r -> r.optString("group_id").equals(groupId) && r.optString("userid").equals(userId)
				&& r.optLong("until") > Clock.millis());
	}

	private static JSONArray forbidOptions(Store store) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject o : sorted(store.table("forbid_options").all(), "forbid_id")) {
			out.put(new JSONObject().put("forbid_id", o.optInt("forbid_id")).put("forbid_desc", o.optString("forbid_desc")));
		}
		return out;
	}

	/** A group's system message in the app's local chat fields (chat.bean.ChatInfo), message type 100. */
	private static JSONObject systemMessage(Request req, String groupId, String aboutUser, int contentType, String text) throws Exception {
		return new JSONObject().put("uuid", Ids.uuid()).put("serverHostId", req.str("server_id", req.str("channel_id")))
				.put("chatGroupId", groupId).put("sendUserId", req.str("operate_user")).put("messageType", 100)
				.put("contentType", contentType).put("serverTime", Clock.millis())
				.put("jsonContent", new JSONObject().put("messageText", text).put("banned_user", aboutUser).toString());
	}

	private static boolean official(Store store, String userId) {
		JSONObject u = store.table("users").first("userid", userId);
		int flag = u == null ? 0 : u.optInt("duoduo_user_official_flag");
		return flag == 1 || flag == 2;
	}

	private static String nickname(Store store, String userId) {
		JSONObject u = store.table("users").first("userid", userId);
		return u == null ? userId : u.optString("nickname", userId);
	}

	/** Gifts of the channel that still have a free code and that the user holds no code of. */
	private static int claimableGifts(Store store, String channelId, String userId) {
		int n = 0;
		for (JSONObject g : store.table("gifts").where("channel_id", channelId)) {
			String giftId = g.optString("gift_id");
			boolean free = store.table("gift_codes").first(r -> r.optString("gift_id").equals(giftId) && r.optString("userid").isEmpty()) != null;
			boolean mine = !userId.isEmpty() && store.table("gift_codes").first(r -> r.optString("gift_id").equals(giftId)
					&& r.optString("userid").equals(userId)) != null;
			if (free && !mine) {
				n++;
			}
		}
		return n;
	}

	/** Has the user done the daily sign-in (2200/2200) today? */
	private static boolean signedToday(Store store, String userId) {
		if (userId.isEmpty()) {
			return false;
		}
		String today = Clock.now().substring(0, 10);
		for (String t : new String[] { "sign_ins", "signins" }) {
			if (store.table(t).first(r -> r.optString("userid").equals(userId)
					&& (r.optString("date").startsWith(today) || r.optString("time").startsWith(today))) != null) {
				return true;
			}
		}
		return false;
	}

	/** Hot words of a channel: the titles of its game's guides and gifts. */
	private static JSONArray keywords(Store store, JSONObject channel) {
		JSONArray out = new JSONArray();
		for (JSONObject g : store.table("guides").where("game_id", channel.optString("game_id"))) {
			out.put(g.optString("title"));
		}
		for (JSONObject g : store.table("gifts").where("channel_id", channel.optString("channel_id"))) {
			out.put(g.optString("gift_name"));
		}
		return out;
	}

	private static JSONObject ad(Store store, String channelId, String kind) {
		return store.table("float_ads").first(r -> r.optString("channel_id").equals(channelId) && r.optString("kind").equals(kind));
	}

	private static List<JSONObject> sorted(List<JSONObject> rows, final String field) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(a.optLong(field), b.optLong(field));
			}
		});
		return out;
	}

	private static String join(JSONArray a) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < a.length(); i++) {
			b.append(i == 0 ? "" : ",").append(a.optString(i));
		}
		return b.toString();
	}
}
