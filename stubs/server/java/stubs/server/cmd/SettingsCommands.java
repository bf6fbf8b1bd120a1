/*
 * Stand-in for the app's server: the profile and settings commands of com.oblalio.settings (and the
 * relation calls its user space makes): profile 0/130 and its edits 0/15, 0/16, 0/52, 0/90, 0/129,
 * report 0/128, phone bind 900/904 + 0/131, unbind 0/132, feedback 0/40, version 0/56, debug log
 * 800/801, follow 2100/2100-2101, remove fan 2100/2104, game accounts 2400/2401-2405, game picker
 * 2000/2001, task and medal explanations 2200/2209-2210, help list 3100/3101, app guide 1100/1114-1115,
 * a user's topics, replies and collected guides 1200/1234-1236 (tables topics of TopicCommands, collects).
 * Tables: users (seed), follows {userid, friend_userid}, reports, sms_codes, oauth_bindings
 * (AccountCommands), feedbacks, debug_logs, game_relations, signins {userid, date},
 * seed tables games, versions, bind_rules, task_descs, medals, faqs, app_guides (+ app_guide_closed).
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
import stubs.server.Clock;
import stubs.server.CommandModule;
import stubs.server.Reply;
import stubs.server.Request;
import stubs.server.Store;
import stubs.server.Table;

public class SettingsCommands implements CommandModule {

	@Override
	public void register(Api api) {
		// 0/130: one user's profile, with the counts and the relation seen from userid_myself
		api.on(0, 130, req -> {
			JSONObject u = req.store().table("users").first("userid", req.str("userid_other"));
			if (u == null) {
				return Reply.error(1, "user not exist");
			}
			return Reply.ok(new JSONObject().put("user_info", profile(req.store(), u, req.str("userid_myself"))));
		});
		// 0/15: nickname, once per user, unique among users
		api.on(0, 15, req -> {
			JSONObject u = req.user();
			String name = req.str("nickname").trim();
			if (u == null || name.isEmpty()) {
				return Reply.error(1, "param error");
			}
			JSONObject other = req.store().table("users").first("nickname", name);
			if (other != null && !Table.same(other, "userid", u.optString("userid"))) {
				return Reply.error(3, "nickname exist");
			}
			if ("1".equals(u.optString("nickname_changed"))) {
				return Reply.error(4, "nickname changed already");
			}
			u.put("nickname", name).put("nickname_changed", "1");
			return Reply.ok(new JSONObject());
		});
		// 0/16: signature, at most 20 characters
		api.on(0, 16, req -> {
			JSONObject u = req.user();
			String sign = req.str("signature");
			if (u == null || sign.length() > 20) {
				return Reply.error(1, "param error");
			}
			u.put("signature", sign);
			return Reply.ok(new JSONObject());
		});
		// 0/52: gender 0 male / 1 female
		api.on(0, 52, req -> {
			JSONObject u = req.user();
			String gender = req.str("gender");
			if (u == null || !("0".equals(gender) || "1".equals(gender))) {
				return Reply.error(1, "param error");
			}
			u.put("gender", gender);
			return Reply.ok(new JSONObject());
		});
		// 0/90: avatar url (a default head or an uploaded picture)
		api.on(0, 90, req -> {
			JSONObject u = req.user();
			String url = req.str("pic_for_user_avatar");
			if (u == null || url.isEmpty()) {
				return Reply.error(1, "param error");
			}
			u.put("pic_for_user_avatar", url).put("pic_for_user_avatar_big", url);
			return Reply.ok(new JSONObject().put("pic_for_user_avatar", url));
		});
		// 0/129: background of the user space
		api.on(0, 129, req -> {
			JSONObject u = req.user();
			String url = req.str("pic_for_user_center_background");
			if (u == null || url.isEmpty()) {
				return Reply.error(1, "param error");
			}
			u.put("pic_for_user_center_background", url);
			return Reply.ok(new JSONObject());
		});
		// 0/128: report a user; one report per pair
		api.on(0, 128, req -> {
			String src = req.str("report_src_userid");
			String dst = req.str("report_dst_userid");
			if (dst.isEmpty()) {
				return Reply.error(1, "report user is empty");
			}
			if (req.str("report_reason").isEmpty()) {
				return Reply.error(2, "report reason is empty");
			}
			Table reports = req.store().table("reports");
			if (reports.first(r -> Table.same(r, "src", src) && Table.same(r, "dst", dst)) != null) {
				return Reply.error(3, "reported already");
			}
			reports.add(new JSONObject().put("src", src).put("dst", dst).put("reason", req.str("report_reason"))
					.put("time", Clock.now()));
			return Reply.ok(new JSONObject().put("report_dst_userid", dst));
		});
		// 900/904: SMS code for binding a phone; is_use 1 when another user has that phone
		api.on(900, 904, req -> {
			String mobile = req.str("mobile").trim();
			if (!mobile.matches("1\\d{10}")) {
				return Reply.error(1, "not a phone number");
			}
			Table codes = req.store().table("sms_codes");
			if (codes.where("mobile", mobile).size() >= 5) {
				return Reply.error(2, "too many codes");
			}
			String code = String.format("%06d", (Math.abs((mobile + Clock.millis()).hashCode()) % 1000000));
			codes.add(new JSONObject().put("mobile", mobile).put("code", code).put("time", Clock.now()));
			boolean used = req.store().table("users").first("mobile", mobile) != null;
			return Reply.ok(new JSONObject().put("mobile", mobile).put("verify", code).put("is_use", used ? "1" : "0"));
		});
		// 0/131: bind (or change) the phone of a user; a phone of another user answers 131.2
		api.on(0, 131, req -> {
			JSONObject u = req.user();
			String mobile = req.str("mobile").trim();
			if (u == null || mobile.isEmpty()) {
				return Reply.error(1, "param error");
			}
			JSONObject other = req.store().table("users").first("mobile", mobile);
			if (other != null && !Table.same(other, "userid", u.optString("userid"))) {
				return Reply.error(2, "mobile band already");
			}
			u.put("mobile", mobile).put("bind_mobile_type", "1");
			if (req.has("password")) {
				u.put("password", req.str("password"));
			}
			return Reply.ok(new JSONObject().put("mobile", mobile));
		});
		// 0/132: remove a third-party binding; the last way to log in stays (132.5)
		api.on(0, 132, req -> {
			String userId = req.str("userid");
			String type = req.str("type");
			JSONObject u = req.user();
			Table binds = req.store().table("oauth_bindings");
			if (u == null || binds.first(r -> Table.same(r, "userid", userId) && Table.same(r, "type", type)) == null) {
				return Reply.error(1, "not band");
			}
			if (u.optString("mobile").isEmpty() && binds.where("userid", userId).size() <= 1) {
				return Reply.error(5, "last login way");
			}
			binds.remove(r -> Table.same(r, "userid", userId) && Table.same(r, "type", type));
			return Reply.ok(new JSONObject());
		});
		// 0/40: feedback
		api.on(0, 40, req -> {
			if (req.str("bug_info").trim().isEmpty() && req.str("bug_pic").isEmpty()) {
				return Reply.error(1, "bug info is empty");
			}
			JSONObject row = new JSONObject().put("id", req.store().nextId("feedbacks", "id"));
			for (String k : new String[] { "userid", "bug_info", "bug_type", "bug_pic", "contact", "os_type",
					"os_version", "app_version", "did" }) {
				row.put(k, req.str(k));
			}
			req.store().table("feedbacks").add(row.put("time", Clock.now()));
			return Reply.ok(new JSONObject().put("id", row.get("id")));
		});
		// 0/56: the release notes of one version (app_version_inner) of table versions
		api.on(0, 56, req -> {
			JSONObject v = req.store().table("versions").first("version_code", req.str("app_version_inner"));
			if (v == null) {
				return Reply.error(1, "version not exist");
			}
			return Reply.ok(new JSONObject().put("app_version_inner", v.optString("version_code"))
					.put("current_version", v.optString("version_name")).put("update_info", v.optString("update_info"))
					.put("status", v.optString("status", "0")).put("apk_url", v.optString("apk_url"))
					.put("download_number", v.optString("download_number", "0"))
					.put("app_name", v.optString("app_name")));
		});
		// 800/801: an uploaded debug log
		api.on(800, 801, req -> {
			if (req.str("log_url").isEmpty()) {
				return Reply.error(1, "log url is empty");
			}
			req.store().table("debug_logs").add(new JSONObject().put("userid", req.str("userid"))
					.put("log_url", req.str("log_url")).put("app_version", req.str("app_version")).put("time", Clock.now()));
			return Reply.ok(new JSONObject());
		});
		// 2100/2100, 2101: follow / unfollow; 2100/2104: remove a fan. Content: the new relation.
		api.on(2100, 2100, req -> follow(req, true));
		api.on(2100, 2101, req -> follow(req, false));
		api.on(2100, 2104, req -> {
			String me = req.str("userid_for_myself");
			String fan = req.str("userid_for_friend");
			if (me.isEmpty() || fan.isEmpty()) {
				return Reply.error(1, "param error");
			}
			if (req.store().table("follows").remove(r -> Table.same(r, "userid", fan) && Table.same(r, "friend_userid", me)) == 0) {
				return Reply.error(2, "not a fan");
			}
			return Reply.ok(new JSONObject().put("attention_relation", relation(req.store(), me, fan)));
		});
		// 2000/2001: games to pick for a game account
		api.on(2000, 2001, req -> {
			JSONArray list = new JSONArray();
			for (JSONObject g : req.store().table("games").all()) {
				list.put(new JSONObject().put("game_id", g.optString("game_id")).put("userid", req.str("userid"))
						.put("game_name", g.optString("game_name")).put("game_description", g.optString("description"))
						.put("game_icon", g.optString("icon")).put("game_server_id", g.optString("channel_id"))
						.put("flag", req.store().table("bind_rules").first("game_id", g.optString("game_id")) != null ? "1" : "0"));
			}
			return Reply.ok(list);
		});
		// 2400/2405: the fields to fill in for a game's account
		api.on(2400, 2405, req -> {
			JSONObject rule = req.store().table("bind_rules").first("game_id", req.str("game_id"));
			if (rule == null) {
				return Reply.error(1, "no rule for game");
			}
			return Reply.ok(new JSONObject().put("rule_id", rule.optString("rule_id"))
					.put("rule_name", rule.optString("rule_name")).put("game_info", rule.optJSONArray("game_info")));
		});
		// 2400/2404: a user's game accounts (game_id "" or "0": all)
		api.on(2400, 2404, req -> {
			String userId = req.str("user_id");
			String gameId = req.str("game_id");
			int page = Math.max(1, req.integer("page", 1));
			int size = Math.max(1, req.integer("page_size", 20));
			List<JSONObject> rows = req.store().table("game_relations").where(r -> Table.same(r, "user_id", userId)
					&& (gameId.isEmpty() || "0".equals(gameId) || Table.same(r, "game_id", gameId)));
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
				list.put(new JSONObject().put("game_info", relationInfo(req.store(), rows.get(i))));
			}
			return Reply.ok(list);
		});
		// 2400/2401: add a game account (one per user and game: 2401.2)
		api.on(2400, 2401, req -> {
			String userId = req.str("user_id");
			String gameId = req.str("game_id");
			if (userId.isEmpty() || req.store().table("games").first("game_id", gameId) == null) {
				return Reply.error(1, "param error");
			}
			Table rel = req.store().table("game_relations");
			if (rel.first(r -> Table.same(r, "user_id", userId) && Table.same(r, "game_id", gameId)) != null) {
				return Reply.error(2, "game relation exist");
			}
			JSONObject row = rel.add(new JSONObject().put("id", String.valueOf(req.store().nextId("game_relations", "id")))
					.put("user_id", userId).put("game_id", gameId).put("rule_id", req.str("rule_id"))
					.put("game_url", req.str("game_url")).put("show_info", req.str("show_info")).put("status", "1"));
			return Reply.ok(relationInfo(req.store(), row));
		});
		// 2400/2402: change a game account (another of the same game: 2402.3; unknown id: 2402.4)
		api.on(2400, 2402, req -> {
			String id = req.str("id");
			String userId = req.str("user_id");
			String gameId = req.str("game_id");
			Table rel = req.store().table("game_relations");
			JSONObject row = rel.first(r -> Table.same(r, "id", id) && Table.same(r, "user_id", userId));
			if (row == null) {
				return Reply.error(4, "game relation not exist");
			}
			if (rel.first(r -> !Table.same(r, "id", id) && Table.same(r, "user_id", userId) && Table.same(r, "game_id", gameId)) != null) {
				return Reply.error(3, "game relation exist");
			}
			row.put("game_id", gameId).put("rule_id", req.str("rule_id")).put("game_url", req.str("game_url"))
					.put("show_info", req.str("show_info")).put("status", "1");
			return Reply.ok(relationInfo(req.store(), row));
		});
		// 2400/2403: delete a game account
		api.on(2400, 2403, req -> {
			if (req.store().table("game_relations").remove("id", req.str("id")) == 0) {
				return Reply.error(1, "game relation not exist");
			}
			return Reply.ok(new JSONObject().put("id", req.str("id")));
		});
		// 2200/2209: the sign-in task with the user's level and sign-in days, and the other tasks
		api.on(2200, 2209, req -> {
			JSONArray tasks = new JSONArray();
			JSONObject sign = null;
			for (JSONObject t : req.store().table("task_descs").all()) {
				if (sign == null && "sign".equals(t.optString("kind"))) {
					sign = new JSONObject(t.toString());
				} else {
					tasks.put(new JSONObject(t.toString()));
				}
			}
			if (sign == null) {
				return Reply.error(1, "no task");
			}
			JSONObject u = req.user();
			int days = req.store().table("signins").where("userid", req.str("userid")).size();
			sign.put("userid", req.str("userid")).put("level", u == null ? 0 : FoundationCommands.level(u.optInt("total_exp")).optInt("level"))
					.put("rate", Math.min(days, sign.optInt("max_rate", 7)));
			return Reply.ok(new JSONObject().put("sign_info", sign).put("task_desc", tasks));
		});
		// 2200/2210: the medals and how to get them
		api.on(2200, 2210, req -> Reply.ok(new JSONArray(req.store().table("medals").all())));
		// 3100/3101: help list, paged
		api.on(3100, 3101, req -> {
			int page = Math.max(1, req.integer("page", 1));
			int size = Math.max(1, req.integer("page_size", 20));
			List<JSONObject> all = req.store().table("faqs").all();
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
				list.put(all.get(i));
			}
			return Reply.ok(new JSONObject().put("has_more", page * size < all.size() ? 1 : 0).put("list", list));
		});
		// a help row's page (goto_type 3, a web page; goto_args .../events/faq/<faq_id>): its title and answer
		api.page("/events/faq/", req -> {
			JSONObject faq = req.store().table("faqs").first("faq_id", req.path.replaceAll(".*/", ""));
			return faq == null ? Reply.notFound() : Reply.html("<html><body><h3>" + faq.optString("title") + "</h3><p>"
					+ faq.optString("answer") + "</p></body></html>");
		});
		// 1200/1234: a user's topics; 1200/1235: a user's replies with their topics; 1200/1236: a
		// user's collected guides (table collects of GameCommands). Newest first, page/limit.
		api.on(1200, 1234, req -> userMessages(req, false));
		api.on(1200, 1235, req -> userMessages(req, true));
		api.on(1200, 1236, req -> {
			Store store = req.store();
			List<JSONObject> rows = new ArrayList<JSONObject>(store.table("collects").where("userid", req.str("userid_other")));
			Collections.reverse(rows);
			JSONArray out = new JSONArray();
			for (JSONObject c : page(req, rows)) {
				JSONObject strategy = new JSONObject(c.toString());
				JSONObject channel = store.table("channels").first("channel_id", c.optString("channel_id"));
				if (channel != null) {
					strategy.put("channel_name", channel.optString("channel_name")).put("channel_url_for_icon",
							channel.optString("channel_url_for_icon", channel.optString("icon")));
				}
				out.put(new JSONObject().put("one_message", new JSONObject().put("strategy_message", strategy.toString())));
			}
			return Reply.ok(new JSONObject().put("message_info", out));
		});
		// 1200/1207: the topics userid_other loves (topic_loves), newest love first; 1200/1209: the topics
		// userid_other sent, newest first. page/limit; both screens show topics, not replies.
		api.on(1200, 1207, req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject love : req.store().table("topic_loves").where("userid", req.str("userid_other"))) {
				JSONObject t = TopicCommands.topic(req.store(), love.optString("uuid"));
				if (t != null) {
					rows.add(0, t);
				}
			}
			return topics(req, rows);
		});
		api.on(1200, 1209, req -> {
			List<JSONObject> rows = req.store().table("topics").where("userid", req.str("userid_other"));
			Collections.sort(rows, TopicCommands.NEWEST_FIRST);
			return topics(req, rows);
		});
		// 1100/1114: the newest app guide this device has not closed; 1100/1115 closes one
		api.on(1100, 1114, req -> {
			String did = req.str("did");
			JSONObject focus = null;
			for (JSONObject g : req.store().table("app_guides").all()) {
				String id = g.optString("discover_focus_id");
				if (req.store().table("app_guide_closed").first(r -> Table.same(r, "did", did)
						&& Table.same(r, "discover_focus_id", id)) == null) {
					focus = g;
				}
			}
			JSONObject content = new JSONObject();
			if (focus != null) {
				content.put("focus_info", focus);
			}
			return Reply.ok(content);
		});
		api.on(1100, 1115, req -> {
			if (req.str("discover_focus_id").isEmpty()) {
				return Reply.error(1, "param error");
			}
			req.store().table("app_guide_closed").add(new JSONObject().put("did", req.str("did"))
					.put("discover_focus_id", req.str("discover_focus_id")));
			return Reply.ok(new JSONObject());
		});
	}

	static List<JSONObject> page(Request req, List<JSONObject> rows) {
		int page = Math.max(1, req.integer("page", 1));
		int size = Math.max(1, req.integer("limit", 20));
		return rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size));
	}

	/** Topics (replies false) or replies of userid_other as the topic commands send them. */
	static Reply userMessages(Request req, boolean replies) throws Exception {
		Store store = req.store();
		String other = req.str("userid_other");
		String viewer = req.str("userid_myself");
		List<JSONObject> rows = store.table("topics").where(t -> Table.same(t, "userid", other) && !TopicCommands.deleted(t)
				&& ("0".equals(t.optString("main_uuid")) != replies));
		Collections.sort(rows, TopicCommands.NEWEST_FIRST);
		JSONArray out = new JSONArray();
		Set<String> users = new LinkedHashSet<String>();
		for (JSONObject t : page(req, rows)) {
			users.add(t.optString("userid"));
			if (!replies) {
				out.put(new JSONObject().put("one_message", TopicCommands.oneMessage(store, t, viewer)));
				continue;
			}
			JSONObject main = store.table("topics").first("uuid", t.optString("main_uuid"));
			if (main == null) {
				continue;
			}
			users.add(main.optString("userid"));
			out.put(new JSONObject().put("one_message", new JSONObject().put("main_message", TopicCommands.oneMessage(store, main, viewer))
					.put("reply_message", TopicCommands.oneMessage(store, t, viewer))));
		}
		return Reply.ok(new JSONObject().put("message_info", out).put("user_info", TopicCommands.userInfo(store, users)));
	}

	/** A page of the live topics of rows (replies left out) as message_info {one_message: {main_message}}. */
	static Reply topics(Request req, List<JSONObject> rows) throws Exception {
		List<JSONObject> live = new ArrayList<JSONObject>();
		for (JSONObject t : rows) {
			if ("0".equals(t.optString("main_uuid")) && !TopicCommands.deleted(t)) {
				live.add(t);
			}
		}
		JSONArray out = new JSONArray();
		Set<String> users = new LinkedHashSet<String>();
		for (JSONObject t : page(req, live)) {
			users.add(t.optString("userid"));
			out.put(new JSONObject().put("one_message", new JSONObject().put("main_message",
					TopicCommands.oneMessage(req.store(), t, req.str("userid_myself")))));
		}
		return Reply.ok(new JSONObject().put("message_info", out).put("user_info", TopicCommands.userInfo(req.store(), users)));
	}

	/** The user row without server-only fields, with counts, level, medals, game accounts and the relation from me to it. */
	static JSONObject profile(Store store, JSONObject u, String me) throws Exception {
		JSONObject info = new JSONObject(u.toString());
		info.remove("password");
		info.remove("device_uuid");
		String id = u.optString("userid");
		Table follows = store.table("follows");
		info.put("fans_num", follows.where("friend_userid", id).size());
		info.put("attention_num", follows.where("userid", id).size());
		info.put("attention_relation", relation(store, me, id));
		info.put("sign_status", store.table("signins").first(r -> Table.same(r, "userid", id)
				&& Table.same(r, "date", Clock.now().substring(0, 10))) != null ? 1 : 0);
		FoundationCommands.putLevel(info, u);
		return info.put("medal_info_json", medals(store, id)).put("game_info_json", games(store, id));
	}

	/**
	 * The user's game accounts (game_relations) as game_info_json: each its game_info with the fields
	 * the app reads, its game's group as channel_id and the role and area of its show_info.
	 */
	static String games(Store store, String userId) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject r : store.table("game_relations").where("user_id", userId)) {
			JSONObject rel = relationInfo(store, r);
			JSONObject game = store.table("games").first("game_id", r.optString("game_id"));
			JSONObject info = new JSONObject(rel, new String[] { "id", "game_name", "game_icon", "status", "show_info" })
					.put("user_id", userId).put("channel_id", game == null ? "" : game.optString("channel_id"));
			for (int i = 0; i < rel.getJSONArray("show_info").length(); i++) {
				JSONObject field = rel.getJSONArray("show_info").getJSONObject(i);
				if ("role".equals(field.optString("type")) || "area".equals(field.optString("type"))) {
					info.put("game_" + field.optString("type"), field.optString("value"));
				}
			}
			out.put(new JSONObject().put("game_info", info));
		}
		return out.toString();
	}

	/**
	 * Every medal of table medals as medal_info_json: has_medal 1 with the groups where the user
	 * holds it (channel_gods rows with its medal_id).
	 */
	static String medals(Store store, String userId) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject m : store.table("medals").all()) {
			StringBuilder groups = new StringBuilder();
			for (JSONObject g : store.table("channel_gods").where(r -> Table.same(r, "userid", userId)
					&& Table.same(r, "medal_id", m.optString("medal_id")))) {
				groups.append(groups.length() == 0 ? "" : ",").append(g.optString("channel_id"));
			}
			out.put(new JSONObject().put("medal_info", new JSONObject().put("medal_id", m.optInt("medal_id"))
					.put("medal_name", m.optString("medal_name")).put("medal_icon", m.optString("medal_big_icon"))
					.put("medal_big_icon", m.optString("medal_big_icon")).put("medal_dark_icon", m.optString("medal_dark_icon"))
					.put("has_medal", groups.length() > 0 ? 1 : 0).put("medal_channel_id", groups.toString())
					.put("user_id", userId).put("medal_sort_id", out.length()).put("is_overall", 0)));
		}
		return out.toString();
	}

	/** 0 none, 1 me follows other, 2 other follows me, 3 both. */
	static int relation(Store store, String me, String other) {
		Table follows = store.table("follows");
		boolean mine = follows.first(r -> Table.same(r, "userid", me) && Table.same(r, "friend_userid", other)) != null;
		boolean theirs = follows.first(r -> Table.same(r, "userid", other) && Table.same(r, "friend_userid", me)) != null;
		return (mine ? 1 : 0) + (theirs ? 2 : 0);
	}

	static Reply follow(Request req, boolean add) throws Exception {
		String me = req.str("userid_for_myself");
		String other = req.str("userid_for_friend");
		if (me.isEmpty() || other.isEmpty() || me.equals(other)) {
			return Reply.error(1, "param error");
		}
		if (req.store().table("users").first("userid", other) == null) {
			return Reply.error(2, "user not exist");
		}
		Table follows = req.store().table("follows");
		boolean followed = follows.remove(r -> Table.same(r, "userid", me) && Table.same(r, "friend_userid", other)) > 0;
		if (add) {
			follows.add(new JSONObject().put("userid", me).put("friend_userid", other).put("time", Clock.now()));
		}
		if (add && !followed) {
			// a new fan: notice 1019 to the user followed
			QaCommands.notice(req.store(), other, "1", "1019", "你有新的粉丝", me,
					new JSONObject().put("prefix_content", "关注了你").put("messageText", "关注了你"), new JSONObject());
		}
		return Reply.ok(new JSONObject().put("attention_relation", relation(req.store(), me, other)));
	}

	/** A game account as the app reads it: game, rule and the filled-in fields ("type=:value^|^"). */
	static JSONObject relationInfo(Store store, JSONObject row) throws Exception {
		JSONObject game = store.table("games").first("game_id", row.optString("game_id"));
		JSONObject rule = store.table("bind_rules").first("game_id", row.optString("game_id"));
		JSONArray fields = rule == null ? new JSONArray() : rule.optJSONArray("game_info");
		JSONArray show = new JSONArray();
		for (String part : row.optString("show_info").split("\\^\\|\\^")) {
			int eq = part.indexOf("=:");
			if (eq < 0) {
				continue;
			}
			String type = part.substring(0, eq);
			JSONObject field = new JSONObject().put("type", type).put("value", part.substring(eq + 2));
			for (int i = 0; fields != null && i < fields.length(); i++) {
				if (type.equals(fields.getJSONObject(i).optString("type"))) {
					field.put("name", fields.getJSONObject(i).optString("name")).put("desc", fields.getJSONObject(i).optString("desc"));
				}
			}
			show.put(field);
		}
		return new JSONObject().put("id", row.optString("id")).put("game_id", row.optString("game_id"))
				.put("game_name", game == null ? "" : game.optString("game_name"))
				.put("game_icon", game == null ? "" : game.optString("icon"))
				.put("game_confirm_icon", row.optString("game_url")).put("rule_id", row.optString("rule_id"))
				.put("game_confirm_rule", rule == null ? "" : rule.optString("rule_name"))
				.put("status", row.optString("status")).put("show_info", show);
	}
}
