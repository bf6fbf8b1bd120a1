/*
 * Stand-in for the app's server: the commands of the common base - server time (0/105), statistics
 * (800/800, 800/803, 800/804, 800/805), installed-apps sync (1100/1110, 1100/1112), moderator tools
 * (2800/2800-2806, 1200/1224-1225), tasks and sign-in (2200/2200, 2200/2201) and follows
 * (2100/2100-2104).
 */
package stubs.server.cmd;

import java.util.ArrayList;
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

public class FoundationCommands implements CommandModule {

	@Override
	public void register(Api api) {
		// 0/105: the server's clock in milliseconds (the app keeps timestamp - now as its offset)
		api.on(0, 105, req -> Reply.ok(new JSONObject().put("timestamp", Clock.millis())));

		// 800/800: event rows, "f0^f1^...^f23|" each; answers the accepted local ids joined by "."
		api.on(800, 800, req -> {
			String batch = req.str("batch_tracker");
			List<String> ids = new ArrayList<String>();
			Table events = req.store().table("stat_events");
			for (String record : batch.split("\\|")) {
				if (record.isEmpty()) {
					continue;
				}
				String[] f = record.split("\\^", -1);
				if (f.length < 22) {
					return Reply.error(2, "bad record " + record);
				}
				events.add(new JSONObject().put("local_id", f[0]).put("time", f[1]).put("did", f[4])
						.put("userid", f[6]).put("action_id", f[9]).put("page_id", f[10])
						.put("app_version", f[13]).put("record", record));
				ids.add(f[0]);
			}
			if (ids.isEmpty()) {
				return Reply.error(1, "[]");
			}
			return Reply.ok(new JSONArray().put(String.join(".", ids)));
		});

		// 800/803: online rows (JSON array of {idx, uid, type, ...}); answers the stored idx
		api.on(800, 803, req -> {
			JSONArray rows = new JSONArray(req.str("batch_tracker", "[]"));
			JSONArray idx = new JSONArray();
			Table online = req.store().table("stat_online");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.optJSONObject(i);
				if (row == null) {
					continue;
				}
				online.add(new JSONObject(row.toString()));
				idx.put(row.opt("idx"));
			}
			return Reply.ok(new JSONObject().put("idx", idx));
		});

		// 800/804: a crash report
		api.on(800, 804, req -> {
			if (req.str("log_url").isEmpty()) {
				return Reply.error(1, "no log");
			}
			req.store().table("crashes").add(new JSONObject().put("userid", req.str("userid"))
					.put("did", req.str("did")).put("app_version", req.str("app_version"))
					.put("log_url", req.str("log_url")).put("time", Clock.now()));
			return Reply.ok();
		});

		// 800/805: the five-minute active ping
		api.on(800, 805, req -> {
			req.store().table("stat_active").add(new JSONObject().put("userid", req.str("userid"))
					.put("did", req.str("did")).put("imei", req.str("imei")).put("time", Clock.now()));
			return Reply.ok();
		});

		// 1100/1110: the device's installed packages; answers the groups of the games installed
		api.on(1100, 1110, req -> Reply.ok(new JSONObject().put("local_channel_info",
				installedChannels(req.store(), saveApps(req)))));

		// 1100/1112: the same for the float window, plus the installed games' packages
		api.on(1100, 1112, req -> {
			Set<String> apps = saveApps(req);
			JSONArray games = new JSONArray();
			for (JSONObject g : req.store().table("games").all()) {
				if (apps.contains(g.optString("package_name"))) {
					games.put(g.optString("package_name"));
				}
			}
			return Reply.ok(new JSONObject().put("local_channel_info", installedChannels(req.store(), apps))
					.put("game_apk_info", games));
		});

		// 2200/2201: the user's tasks, finished or not today
		api.on(2200, 2201, req -> {
			String userId = req.str("userid");
			JSONArray list = new JSONArray();
			List<JSONObject> tasks = new ArrayList<JSONObject>(req.store().table("tasks").all());
			tasks.sort((a, b) -> Integer.compare(a.optInt("sortNumber"), b.optInt("sortNumber")));
			for (JSONObject t : tasks) {
				list.put(task(req.store(), t, userId));
			}
			return Reply.ok(list);
		});

		// 2200/2200: the daily sign-in (once a day); gold and experience grow with the days in a row
		api.on(2200, 2200, req -> {
			JSONObject u = req.user();
			if (u == null) {
				return Reply.error(1, "用户不存在");
			}
			String userId = u.optString("userid");
			String today = Clock.now().substring(0, 10);
			Table signins = req.store().table("signins");
			if (signins.first(r -> Table.same(r, "userid", userId) && Table.same(r, "date", today)) != null) {
				return Reply.error(2, "今天已经签到过了");
			}
			JSONObject sign = req.store().table("tasks").first("uuid", SIGN_TASK);
			int days = signDays(req.store(), userId, Clock.millis() - DAY) + 1;
			int gold = sign.optInt("task_gold") + Math.min(days - 1, 6);
			int exp = sign.optInt("task_exp");
			signins.add(new JSONObject().put("userid", userId).put("date", today));
			int beforeExp = u.optInt("total_exp");
			u.put("total_exp", u.optInt("total_exp") + exp).put("duoduo_gold", String.valueOf(u.optInt("duoduo_gold") + gold));
			JSONObject done = task(req.store(), sign, userId).put("task_gold", gold).put("task_exp", exp)
					.put("others", new JSONObject().put("sign_info", new JSONObject()
							.put("next_sign_gold", sign.optInt("task_gold") + Math.min(days, 6)).put("next_sign_exp", exp)));
			return Reply.ok(new JSONObject().put("task_info", new JSONArray().put(done))
					.put("user_info", rewardedUser(u, beforeExp).put("sign_status", 1)));
		});

		// 2100/2102: whom userid_other follows; 2100/2103: who follows userid_other. Newest first, paged;
		// attention_relation is seen from userid_myself
		api.on(2100, 2102, req -> relationList(req, true));
		api.on(2100, 2103, req -> relationList(req, false));

		// 2800/2800: a moderator deletes a topic or reply, deducting duomi from its sender
		api.on(2800, 2800, req -> {
			Object[] m = moderated(req);
			if (m[0] instanceof Reply) {
				return (Reply) m[0];
			}
			JSONObject t = (JSONObject) m[0];
			t.put("deleted", "1");
			JSONObject sender = req.store().table("users").first("userid", t.optString("userid"));
			int duomi = req.integer("duomi", 0);
			if (sender != null && duomi > 0) {
				sender.put("duoduo_gold", String.valueOf(Math.max(0, sender.optInt("duoduo_gold") - duomi)));
			}
			req.store().table("topic_deletions").add(new JSONObject().put("uuid", t.optString("uuid"))
					.put("userid", req.str("userid")).put("reason", req.str("reason")).put("duomi", duomi).put("time", Clock.now()));
			return Reply.ok(new JSONObject().put("uuid", t.optString("uuid")));
		});
		// 2800/2801: marks a topic as chosen (tag 1, essence "1": 1200/1214 lists it), giving its sender gold;
		// 2800/2805 takes it back
		api.on(2800, 2801, req -> {
			Object[] m = moderated(req);
			if (m[0] instanceof Reply) {
				return (Reply) m[0];
			}
			JSONObject t = (JSONObject) m[0];
			Table tags = req.store().table("topic_tags");
			if (tags.first(r -> Table.same(r, "uuid", t.optString("uuid")) && Table.same(r, "message_tag_id", 1)) == null) {
				tags.add(new JSONObject().put("uuid", t.optString("uuid")).put("message_tag_id", 1)
						.put("userid", req.str("userid")).put("reward_coin", ELITE_GOLD).put("adate", Clock.now()));
				gold(req.store(), t.optString("userid"), ELITE_GOLD);
			}
			String tagId = String.valueOf(req.store().nextId("topic_tags", "tag_id"));
			t.put("essence", "1");
			editJson(t, "eliteGold", ELITE_GOLD);
			editJson(t, "tagId", tagId);
			return Reply.ok(new JSONObject().put("tagId", tagId).put("main_message_status", tagList(req.store(), t)));
		});
		api.on(2800, 2805, req -> {
			Object[] m = moderated(req);
			if (m[0] instanceof Reply) {
				return (Reply) m[0];
			}
			JSONObject t = (JSONObject) m[0];
			req.store().table("topic_tags").remove(r -> Table.same(r, "uuid", t.optString("uuid")) && Table.same(r, "message_tag_id", 1));
			t.put("essence", "0");
			editJson(t, "eliteGold", 0);
			editJson(t, "tagId", "");
			return Reply.ok(new JSONObject().put("uuid", t.optString("uuid")));
		});
		// 2800/2802: type 1 locks a topic (no more replies), type 2 sinks it; 2800/2806 undoes either
		api.on(2800, 2802, req -> confine(req, true));
		api.on(2800, 2806, req -> confine(req, false));
		// 2800/2803: a moderator rewards a topic (type 1) or reply (type 2) with duomi, at most
		// REWARDS_A_DAY times a day; the sender gets them
		api.on(2800, 2803, req -> {
			Object[] m = moderated(req);
			if (m[0] instanceof Reply) {
				return (Reply) m[0];
			}
			JSONObject t = (JSONObject) m[0];
			int duomi = req.integer("duomi", 0);
			if (duomi <= 0) {
				return Reply.error(1, "duomi missing");
			}
			final String me = req.str("userid");
			final String today = Clock.now().substring(0, 10);
			Table tags = req.store().table("topic_tags");
			if (tags.where(r -> Table.same(r, "userid", me) && Table.same(r, "message_tag_id", 3)
					&& r.optString("adate").startsWith(today)).size() >= REWARDS_A_DAY) {
				return Reply.error(4, "rewards of today used up");
			}
			tags.add(new JSONObject().put("uuid", t.optString("uuid")).put("message_tag_id", 3).put("userid", me)
					.put("reward_coin", duomi).put("adate", Clock.now()));
			gold(req.store(), t.optString("userid"), duomi);
			int total = 0;
			for (JSONObject r : tags.where(r -> Table.same(r, "uuid", t.optString("uuid")) && Table.same(r, "message_tag_id", 3))) {
				total += r.optInt("reward_coin");
			}
			editJson(t, "giftGold", total);
			JSONObject content = new JSONObject().put("duomi", total);
			if (req.integer("type", 0) == 1) {
				content.put("main_message_status", tagList(req.store(), t));
			}
			return Reply.ok(content);
		});
	}

	/** Keeps the package list ("a|b|" or "a|b") the device sent under its did; returns it. */
	private static Set<String> saveApps(Request req) throws Exception {
		Set<String> apps = new LinkedHashSet<String>();
		for (String p : req.str("apk_name").split("\\|")) {
			if (!p.isEmpty()) {
				apps.add(p);
			}
		}
		Table t = req.store().table("device_apps");
		JSONObject row = t.first("did", req.did());
		if (row == null) {
			row = t.add(new JSONObject().put("did", req.did()));
		}
		row.put("apk_name", String.join("|", apps)).put("time", Clock.now());
		return apps;
	}

	/** The groups whose game's package is among apps, in the app's channel fields. */
	private static JSONArray installedChannels(Store store, Set<String> apps) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject c : store.table("channels").all()) {
			JSONObject game = store.table("games").first("game_id", c.optString("game_id"));
			if (game == null || !apps.contains(game.optString("package_name"))) {
				continue;
			}
			out.put(channelInfo(store, c, game));
		}
		return out;
	}

	static JSONObject channelInfo(Store store, JSONObject c, JSONObject game) throws Exception {
		String id = c.optString("channel_id");
		return new JSONObject().put("channel_id", id).put("channel_server_id", id)
				.put("channel_name", c.optString("channel_name"))
				.put("channel_description", c.optString("description"))
				.put("channel_url_for_icon", c.optString("channel_head_url"))
				.put("channel_category_name", game == null ? "" : game.optString("category"))
				.put("channel_status", FloatCommands.floatGroups(store, id).isEmpty() ? "0" : "1")
				.put("channel_apk_names", new JSONArray().put(new JSONObject().put("apk_name",
						game == null ? "" : game.optString("package_name"))));
	}

	private static final String SIGN_TASK = "20000";
	private static final String BIND_PHONE_TASK = "30002";
	private static final long DAY = 24L * 3600 * 1000;

	/** Days in a row the user signed in, counted back from the day of millis. */
	private static int signDays(Store store, String userId, long millis) {
		int days = 0;
		for (long t = millis;; t -= DAY) {
			final String date = Clock.date(t).substring(0, 10);
			if (store.table("signins").first(r -> Table.same(r, "userid", userId) && Table.same(r, "date", date)) == null) {
				return days;
			}
			days++;
		}
	}

	/**
	 * user_info of a reward: the user's level before (at total experience beforeExp) and now, the
	 * levels passed, and his gold now (after_level_info.gold, which the app stores).
	 */
	static JSONObject rewardedUser(JSONObject u, int beforeExp) throws Exception {
		JSONObject before = level(beforeExp);
		JSONObject after = level(u.optInt("total_exp")).put("gold", u.optString("duoduo_gold"));
		JSONArray upgrades = new JSONArray();
		for (int l = before.optInt("level"); l < after.optInt("level"); l++) {
			upgrades.put(new JSONObject().put("level", l + 1).put("level_exp", (l + 1) * 100));
		}
		return new JSONObject().put("userid", u.optString("userid")).put("upgrade_info", upgrades)
				.put("level_info", new JSONObject().put("before_level_info", before).put("after_level_info", after));
	}

	/**
	 * One more doing of a task (table tasks) by user u: counted (task_done) and rewarded while the
	 * task is not finished; answers task_info (the task done, with this time's gold and
	 * experience, or none) and user_info.
	 */
	static JSONObject taskDone(Store store, JSONObject u, String uuid) throws Exception {
		String userId = u.optString("userid");
		JSONObject t = store.table("tasks").first("uuid", uuid);
		int beforeExp = u.optInt("total_exp");
		JSONArray done = new JSONArray();
		if (t != null && task(store, t, userId).optInt("finished") == 0) {
			store.table("task_done").add(new JSONObject().put("userid", userId).put("uuid", uuid)
					.put("date", Clock.now().substring(0, 10)));
			u.put("total_exp", beforeExp + t.optInt("task_exp"))
					.put("duoduo_gold", String.valueOf(u.optInt("duoduo_gold") + t.optInt("task_gold")));
			done.put(task(store, t, userId).put("task_exp", t.optInt("task_exp")));
		}
		return new JSONObject().put("task_info", done).put("user_info", rewardedUser(u, beforeExp));
	}

	/** The level fields of a profile (user_level, exp, level_exp, total_exp) from the user's total experience. */
	static JSONObject putLevel(JSONObject info, JSONObject u) throws Exception {
		JSONObject l = level(u.optInt("total_exp"));
		return info.put("user_level", l.getInt("level")).put("exp", l.getInt("exp")).put("level_exp", l.getInt("level_exp"))
				.put("total_exp", l.getInt("total_exp"));
	}

	/** Level of a total experience: level n needs n * 100 to pass. */
	static JSONObject level(int totalExp) throws Exception {
		int level = 1;
		int exp = totalExp;
		while (exp >= level * 100) {
			exp -= level * 100;
			level++;
		}
		return new JSONObject().put("level", level).put("level_exp", level * 100).put("exp", exp)
				.put("total_exp", totalExp).put("level_small_icon", "").put("level_big_icon", "");
	}

	/** A task of table tasks as the app reads it, finished (today, for daily ones) or not. */
	private static JSONObject task(Store store, JSONObject t, String userId) throws Exception {
		final String uuid = t.optString("uuid");
		final String today = Clock.now().substring(0, 10);
		boolean daily = t.optInt("taskType") == 0;
		int count = store.table("task_done").where(r -> Table.same(r, "userid", userId) && Table.same(r, "uuid", uuid)
				&& (!daily || Table.same(r, "date", today))).size();
		boolean finished;
		if (SIGN_TASK.equals(uuid)) {
			finished = store.table("signins").first(r -> Table.same(r, "userid", userId) && Table.same(r, "date", today)) != null;
		} else if (BIND_PHONE_TASK.equals(uuid)) {
			JSONObject u = store.table("users").first("userid", userId);
			finished = u != null && !u.optString("mobile").isEmpty();
		} else {
			finished = count >= Math.max(1, t.optInt("task_sum", 1));
		}
		JSONObject out = new JSONObject().put("id", t.optInt("uuid")).put("uuid", t.optLong("uuid"))
				.put("userid", userId).put("name", t.optString("name")).put("description", t.optString("description"))
				.put("finished", finished ? 1 : 0).put("taskType", t.optInt("taskType"))
				.put("actionType", t.optInt("actionType")).put("sortNumber", t.optInt("sortNumber"))
				.put("others_type", t.optInt("others_type")).put("actionUrl", t.optString("actionUrl"))
				.put("task_gold", t.optInt("task_gold")).put("task_experience", t.optInt("task_exp"))
				.put("task_exp", t.optInt("task_exp") * Math.max(1, t.optInt("task_sum", 1)))
				.put("finished_exp", t.optInt("task_exp") * count);
		if (t.has("task_sum")) {
			out.put("others", new JSONObject().put("task_sum", t.optInt("task_sum")).put("task_sum_finished", count).toString());
		}
		return out;
	}

	private static final int ELITE_GOLD = 50;
	private static final int REWARDS_A_DAY = 10;

	private static Reply relationList(Request req, boolean following) throws Exception {
		final String other = req.str("userid_other");
		if (req.store().table("users").first("userid", other) == null) {
			return Reply.error(1, "user not exist");
		}
		String me = req.str("userid_myself");
		List<JSONObject> rows = req.store().table("follows").where(following ? "userid" : "friend_userid", other);
		rows.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
		int page = Math.max(1, req.integer("page", 1));
		int limit = Math.max(1, req.integer("limit", 20));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * limit; i < rows.size() && i < page * limit; i++) {
			String id = rows.get(i).optString(following ? "friend_userid" : "userid");
			JSONObject u = req.store().table("users").first("userid", id);
			if (u == null) {
				continue;
			}
			list.put(new JSONObject().put("userid", id).put("nickname", u.optString("nickname"))
					.put("gender", u.optString("gender")).put("pic_for_user_avatar", u.optString("pic_for_user_avatar"))
					.put("signature", u.optString("signature"))
					.put("duoduo_user_official_flag", u.optString("duoduo_user_official_flag", "0"))
					.put("attention_relation", SettingsCommands.relation(req.store(), me, id)));
		}
		return Reply.ok(list);
	}

	/**
	 * The topic or reply (uuid) a moderator acts on, as {row}, or {error reply}: 1 missing parameter,
	 * 2 no such message (or deleted), 3 userid is no moderator of its group.
	 */
	private static Object[] moderated(Request req) throws Exception {
		String me = req.str("userid");
		String uuid = req.str("uuid");
		if (me.isEmpty() || uuid.isEmpty()) {
			return new Object[] { Reply.error(1, "param missing") };
		}
		JSONObject t = req.store().table("topics").first("uuid", uuid);
		if (t == null || "1".equals(t.optString("deleted"))) {
			return new Object[] { Reply.error(2, "message not exist") };
		}
		JSONObject c = req.store().table("channels").first("channel_id", t.optString("channel_id"));
		boolean admin = false;
		for (String id : (c == null ? "" : c.optString("channel_admin_users")).split(",")) {
			admin |= id.trim().equals(me);
		}
		return new Object[] { admin ? t : Reply.error(3, "not a moderator") };
	}

	private static Reply confine(Request req, boolean on) throws Exception {
		Object[] m = moderated(req);
		if (m[0] instanceof Reply) {
			return (Reply) m[0];
		}
		JSONObject t = (JSONObject) m[0];
		int type = req.integer("type", 0);
		if (type != 1 && type != 2) {
			return Reply.error(1, "type missing");
		}
		t.put(type == 1 ? "locked" : "sunk", on ? "1" : "0");
		editJson(t, type == 1 ? "isLock" : "isSink", on ? 1 : 0);
		return Reply.ok(new JSONObject().put("uuid", t.optString("uuid")).put("type", type));
	}

	/** Sets a key of the message JSON the app reads (the row's "json" text). */
	private static void editJson(JSONObject t, String key, Object value) throws Exception {
		String text = t.optString("json");
		JSONObject json = text.isEmpty() ? new JSONObject() : new JSONObject(text);
		t.put("json", json.put(key, value).toString());
	}

	private static void gold(Store store, String userId, int add) throws Exception {
		JSONObject u = store.table("users").first("userid", userId);
		if (u != null) {
			u.put("duoduo_gold", String.valueOf(u.optInt("duoduo_gold") + add));
		}
	}

	/** The tags of a message (1 chosen, 3 rewarded) as main_message_status. */
	private static JSONArray tagList(Store store, JSONObject t) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject tag : store.table("topic_tags").where("uuid", t.optString("uuid"))) {
			JSONObject u = store.table("users").first("userid", tag.optString("userid"));
			out.put(new JSONObject().put("message_status", new JSONObject(tag.toString())
					.put("nickname", u == null ? "" : u.optString("nickname"))
					.put("user_official_flag", u == null ? 0 : u.optInt("duoduo_user_official_flag"))));
		}
		return out;
	}
}
