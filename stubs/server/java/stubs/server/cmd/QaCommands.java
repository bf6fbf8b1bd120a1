/*
 * Stand-in for the app's server: the commands of com.oblalio.notify, com.oblalio.qa and
 * com.oblalio.question - the notification centre (1800/1800-1814, 1100/1122), recent sessions
 * (1500/1505, 1506, 1512), reward Q&A (1200/1219, 1233, 1500/1507-1510, 1600/1601, 1700/1700-1701)
 * and quick answers (2000/2002-2016, 2500/2500-2501).
 *
 * Tables (other modules may read them; notice() adds a notification):
 *  notifications  {id, userid (receiver), category ("0" system, "1" user, "2" exchange), notify_type,
 *                  time (ms), idx, title, read ("0"/"1"), notify_content {...}, notify_object {...}}
 *                  notify_content/notify_object are what the app's notify list reads
 *  session_hidden {userid, group_id, time}  the user deleted the session at time (a newer message
 *                  brings it back)
 *  chat_groups    (TopicCommands) Q&A chats have group_flag "1" (group_ask_uuid = the question topic,
 *                  user_a the answerer, user_b the asker, status "0" open, "1" comment invited,
 *                  "2" answer picked), quick-answer chats group_flag "2" (group_ask_uuid = the
 *                  question_id, group_ask_channel_id)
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
import stubs.server.PushServer;
import stubs.server.Reply;
import stubs.server.Request;
import stubs.server.Store;
import stubs.server.Table;

public class QaCommands implements CommandModule {

	@Override
	public void register(Api api) {
		registerNotify(api);
		registerQuestion(api);
		registerRewardQa(api);
	}

	// ---------------------------------------------------------------- notification centre

	private void registerNotify(Api api) {
		// 1800/1812: the messages tab, notifications and chat sessions merged, newest first
		// (id: notifications older than this id, time: sessions older than this time, "0" = top)
		api.on(1800, 1812, req -> {
			String user = req.str("userid");
			if (user.isEmpty()) {
				return Reply.error(1, "userid missing");
			}
			Store store = req.store();
			long minId = parseLong(req.str("id"), 0);
			long minTime = parseLong(req.str("time"), 0);
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (JSONObject n : notifications(store, user, null)) {
				if (minId == 0 || n.optLong("id") < minId) {
					items.add(item(n));
				}
			}
			for (JSONObject s : sessionItems(store, user)) {
				if (minTime == 0 || s.optLong("time") < minTime) {
					items.add(s);
				}
			}
			Collections.sort(items, NEWEST);
			int limit = Math.max(1, req.integer("limit", 20));
			List<JSONObject> page = items.subList(0, Math.min(limit, items.size()));
			long nextId = minId == 0 ? maxNotificationId(store) + 1 : minId;
			long nextTime = minTime == 0 ? Clock.millis() + 1 : minTime;
			for (JSONObject i : page) {
				if ("2000".equals(i.optString("notify_type"))) {
					nextTime = Math.min(nextTime, i.optLong("time"));
				} else {
					nextId = Math.min(nextId, i.optLong("id"));
				}
			}
			int total = notifications(store, user, null).size() + sessionItems(store, user).size();
			return Reply.ok(list(store, user, page, total).put("max_id", String.valueOf(nextId))
					.put("max_time", String.valueOf(nextTime)));
		});

		// 1800/1800: one category (flag) of notifications, newest first, older than id (0 = top)
		api.on(1800, 1800, req -> categoryPage(req, req.str("flag"), parseLong(req.str("id"), 0)));
		// 1800/1810: the same for the sub-lists, type "system" (category 0) and "user" (category 1):
		// page 0 the newest, page 1 those older than id
		api.on(1800, 1810, req -> categoryPage(req, "system".equals(req.str("type")) ? "0" : "user".equals(req.str("type")) ? "1" : "",
				req.integer("page", 0) == 0 ? 0 : parseLong(req.str("id"), 0)));

		// 1800/1801: the notifications (cmd 200) the push socket could not deliver to userid, newest
		// first as [{tips}]; they count as delivered, so the push link does not bring them again
		api.on(1800, 1801, req -> {
			List<JSONObject> waiting = req.store().table(PushServer.PACKETS).where(row -> Table.same(row, "user_id", req.str("userid"))
					&& Table.same(row, "cmd", 200) && !row.optBoolean("delivered"));
			JSONArray out = new JSONArray();
			for (int i = waiting.size() - 1; i >= 0; i--) {
				out.put(new JSONObject().put("tips", new JSONObject(waiting.get(i).getString("content")).optString("tips")));
				waiting.get(i).put("delivered", true);
			}
			return Reply.ok(out);
		});

		// 1800/1813 and 1800/1802: read one notification (id) or all (-1; 1802: of category type)
		api.on(1800, 1813, req -> read(req, null, "id"));
		api.on(1800, 1802, req -> read(req, req.str("type"), "id"));
		// 1800/1814 and 1800/1803: delete notifications (ids, -1 all) or, status 1, chat sessions
		api.on(1800, 1814, req -> delete(req, null));
		api.on(1800, 1803, req -> delete(req, req.str("type")));

		// 1100/1122: experience gained offline (total_exp); kept when larger than the stored total
		api.on(1100, 1122, req -> {
			JSONObject u = req.store().table("users").first("userid", req.str("userid"));
			if (u == null) {
				return Reply.error(1, "user not exist");
			}
			int exp = req.integer("total_exp", 0);
			if (exp > u.optInt("total_exp", 0)) {
				u.put("total_exp", String.valueOf(exp));
			}
			return Reply.ok(new JSONObject().put("task_info", new JSONArray())
					.put("user_info", new JSONObject().put("userid", u.optString("userid")).put("total_exp", u.optInt("total_exp", 0))));
		});

		// 1500/1506: the user's recent chat sessions (contact_person_info), newest first
		api.on(1500, 1506, req -> {
			String user = req.str("userid");
			if (user.isEmpty()) {
				return Reply.error(1, "userid missing");
			}
			JSONArray out = new JSONArray();
			int limit = Math.max(1, req.integer("limit", 100));
			for (JSONObject s : sessions(req.store(), user)) {
				if (out.length() < limit) {
					out.put(contact(req.store(), user, s));
				}
			}
			return Reply.ok(new JSONObject().put("contact_person_info", out));
		});

		// 1500/1505: delete one session (group_id) for userid_myself
		api.on(1500, 1505, req -> {
			String user = req.str("userid_myself");
			JSONObject g = req.store().table("chat_groups").first("group_id", req.str("group_id"));
			if (user.isEmpty() || g == null || !member(g, user)) {
				return Reply.error(1, "no such session");
			}
			hide(req.store(), user, g.optString("group_id"));
			return Reply.ok(new JSONObject().put("group_id", g.optString("group_id")));
		});

		// 1500/1512: delete all sessions of userid
		api.on(1500, 1512, req -> {
			String user = req.str("userid");
			if (user.isEmpty()) {
				return Reply.error(1, "userid missing");
			}
			for (JSONObject s : sessions(req.store(), user)) {
				hide(req.store(), user, s.optString("group_id"));
			}
			return Reply.ok(new JSONObject().put("userid", user));
		});
	}

	/** The user's notifications of category older than maxId (0: the newest), limit of them. */
	private static Reply categoryPage(Request req, String category, long maxId) throws Exception {
		String user = req.str("userid");
		if (user.isEmpty() || category.isEmpty()) {
			return Reply.error(1, "userid or category missing");
		}
		List<JSONObject> page = new ArrayList<JSONObject>();
		int limit = Math.max(1, req.integer("limit", 20));
		List<JSONObject> all = notifications(req.store(), user, category);
		for (JSONObject n : all) {
			if ((maxId == 0 || n.optLong("id") < maxId) && page.size() < limit) {
				page.add(item(n));
			}
		}
		long next = page.isEmpty() ? maxId : page.get(page.size() - 1).optLong("id");
		return Reply.ok(list(req.store(), user, page, all.size()).put("max_id", String.valueOf(next))
				.put("max_time", "0"));
	}

	private static Reply read(Request req, String category, String key) throws Exception {
		String user = req.str("userid");
		String id = req.str(key);
		if (user.isEmpty() || id.isEmpty()) {
			return Reply.error(1, "userid or id missing");
		}
		boolean found = false;
		for (JSONObject n : notifications(req.store(), user, category)) {
			if ("-1".equals(id) || id.equals(n.optString("id"))) {
				n.put("read", "1");
				found = true;
			}
		}
		if (!found && !"-1".equals(id)) {
			return Reply.error(2, "notification not exist");
		}
		return Reply.ok(counters(req.store(), user).put("id", id));
	}

	private static Reply delete(Request req, String category) throws Exception {
		String user = req.str("userid");
		String ids = req.str("ids");
		if (user.isEmpty() || ids.isEmpty()) {
			return Reply.error(1, "userid or ids missing");
		}
		Store store = req.store();
		if ("1".equals(req.str("status"))) {
			// chat sessions, by group id
			for (String g : ids.split(",")) {
				JSONObject group = store.table("chat_groups").first("group_id", g.trim());
				if (group != null && member(group, user)) {
					hide(store, user, group.optString("group_id"));
				}
			}
		} else {
			final List<String> list = new ArrayList<String>();
			for (String s : ids.split(",")) {
				list.add(s.trim());
			}
			for (JSONObject n : notifications(store, user, category)) {
				if (list.contains("-1") || list.contains(n.optString("id"))) {
					store.table("notifications").remove("id", n.optString("id"));
				}
			}
		}
		return Reply.ok(counters(store, user).put("ids", ids).put("id", ids));
	}

	/** The user's notifications of a category (null: all), newest first. */
	static List<JSONObject> notifications(Store store, String user, String category) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject n : store.table("notifications").where("userid", user)) {
			if (category == null || category.equals(n.optString("category"))) {
				out.add(n);
			}
		}
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("id"), a.optLong("id"));
			}
		});
		return out;
	}

	private static long maxNotificationId(Store store) {
		long max = 0;
		for (JSONObject n : store.table("notifications").all()) {
			max = Math.max(max, n.optLong("id"));
		}
		return max;
	}

	/** One row of message_notify_info. */
	private static JSONObject item(JSONObject n) throws Exception {
		return new JSONObject().put("id", n.optString("id")).put("time", n.optLong("time")).put("idx", n.optString("idx"))
				.put("notify_category", n.optString("category")).put("notify_type", n.optString("notify_type"))
				.put("notify_read_status", n.optString("read", "0"))
				.put("notify_content", n.optJSONObject("notify_content"))
				.put("notify_object", n.optJSONObject("notify_object"));
	}

	private static JSONObject list(Store store, String user, List<JSONObject> page, int total) throws Exception {
		JSONArray arr = new JSONArray();
		for (JSONObject i : page) {
			arr.put(i);
		}
		return counters(store, user).put("userid", user).put("message_notify_num", total).put("message_notify_info", arr);
	}

	/** Unread counts: message_info_new (all), user_info_new (category 1), system_info_new (0 and 2). */
	private static JSONObject counters(Store store, String user) throws Exception {
		int all = 0, users = 0;
		for (JSONObject n : notifications(store, user, null)) {
			if (!"1".equals(n.optString("read"))) {
				all++;
				if ("1".equals(n.optString("category"))) {
					users++;
				}
			}
		}
		return new JSONObject().put("message_info_new", String.valueOf(all)).put("user_info_new", String.valueOf(users))
				.put("system_info_new", String.valueOf(all - users));
	}

	/**
	 * Adds a notification for receiver and pushes it to the receiver's native core (cmd 200).
	 * content: notify_content.content (prefix_content, reply_messageText ...), object: notify_object.
	 */
	public static JSONObject notice(Store store, String receiver, String category, String type, String title, String sender,
			JSONObject content, JSONObject object) throws Exception {
		JSONObject s = TopicCommands.publicUser(store.table("users").first("userid", sender));
		long id = maxNotificationId(store) + 1;
		JSONObject row = new JSONObject().put("id", String.valueOf(id)).put("userid", receiver).put("category", category)
				.put("notify_type", type).put("time", Clock.millis()).put("idx", "n" + id).put("title", title).put("read", "0")
				.put("notify_content", new JSONObject().put("send_userid", sender).put("nickname", s.optString("nickname"))
						.put("pic_for_user_avatar", s.optString("pic_for_user_avatar"))
						.put("duoduo_user_official_flag", s.optString("duoduo_user_official_flag", "0")).put("content", content))
				.put("notify_object", object == null ? new JSONObject() : object);
		store.table("notifications").add(row);
		JSONObject counts = counters(store, receiver);
		JSONObject pushed = new JSONObject(content.toString());
		if (!pushed.has("messageText")) {
			pushed.put("messageText", content.optString("reply_messageText", content.optString("prefix_content")));
		}
		JSONObject tips = new JSONObject().put("notify_type", type).put("title", title).put("idx", row.optString("idx"))
				.put("notify_category_ex", category).put("nickname", s.optString("nickname"))
				.put("pic_for_user_avatar", s.optString("pic_for_user_avatar"))
				.put("user_info_number", counts.optString("user_info_new"))
				.put("system_info_number", counts.optString("system_info_new")).put("content", pushed);
		PushServer.notify(receiver, tips.toString());
		return row;
	}

	// ---------------------------------------------------------------- quick answers (question)

	/** The rule the reward description (2000/2007) tells: an answer rated n stars earns n*2 duomi. */
	static final int DUOMI_PER_STAR = 2;

	/**
	 * The quick-answer fields of a channel's channel_info for user me: qa_type_info (the channel's
	 * qa_types, has_choose = the types me answers), god_open_status (1 while me takes orders, 0 after
	 * stopping, -1 never set). HomeCommands.channelJson adds them.
	 */
	static JSONObject channelQa(Store store, JSONObject c, String me, JSONObject out) throws Exception {
		JSONArray types = c.optJSONArray("qa_types");
		if (types == null) {
			return out;
		}
		JSONObject setting = setting(store, me, c.optString("channel_id"));
		List<String> chosen = setting == null ? new ArrayList<String>() : split(setting.optString("types"), ",");
		JSONArray info = new JSONArray();
		for (int i = 0; i < types.length(); i++) {
			JSONObject t = new JSONObject(types.getJSONObject(i).toString());
			info.put(t.put("has_choose", chosen.contains(t.optString("id")) ? 1 : 0));
		}
		return out.put("qa_type_info", info.toString()).put("god_open_status", setting == null ? -1 : setting.optInt("status"))
				.put("channel_match_manito_icon", c.optString("channel_head_url"));
	}

	private static JSONObject setting(Store store, String user, String channel) {
		return store.table("answer_settings").first(row -> Table.same(row, "userid", user) && Table.same(row, "channel_id", channel));
	}

	static List<String> split(String s, String sep) {
		List<String> out = new ArrayList<String>();
		for (String p : s.split(java.util.regex.Pattern.quote(sep))) {
			if (!p.trim().isEmpty()) {
				out.add(p.trim());
			}
		}
		return out;
	}

	private static JSONObject question(Store store, String id) {
		return id == null || id.isEmpty() ? null : store.table("questions").first("question_id", id);
	}

	private static String typeName(JSONObject channel, String type) {
		JSONArray types = channel == null ? null : channel.optJSONArray("qa_types");
		for (int i = 0; types != null && i < types.length(); i++) {
			if (type.equals(types.optJSONObject(i).optString("id"))) {
				return types.optJSONObject(i).optString("name");
			}
		}
		return null;
	}

	/** Average of the stars the user got as answerer (asker's ratings), one decimal, "0" for none. */
	private static String answererStars(Store store, String user) {
		int n = 0, sum = 0;
		for (JSONObject q : store.table("questions").where("answerer", user)) {
			if (q.optInt("ask_star") > 0) {
				n++;
				sum += q.optInt("ask_star");
			}
		}
		return n == 0 ? "0" : String.valueOf(Math.round(sum * 10.0 / n) / 10.0);
	}

	/** Average of the stars the user got as asker (answerers' ratings). */
	private static String askerStars(Store store, String user) {
		int n = 0, sum = 0;
		for (JSONObject q : store.table("questions").where("userid", user)) {
			if (q.optInt("answer_star") > 0) {
				n++;
				sum += q.optInt("answer_star");
			}
		}
		return n == 0 ? "0" : String.valueOf(Math.round(sum * 10.0 / n) / 10.0);
	}

	/** True once the answerer has written in the question's chat. */
	private static boolean answered(Store store, JSONObject q) {
		String answerer = q.optString("answerer");
		return !answerer.isEmpty() && store.table("chat_messages").first(row -> Table.same(row, "chatGroupId", q.optString("group_id"))
				&& Table.same(row, "sendUserId", answerer)) != null;
	}

	/** The chat's qa_status: 0 open, 1 solved, 2 cancelled, 3 closed by the server. */
	private static int qaStatus(JSONObject q) {
		switch (q.optString("status")) {
		case "2":
			return 1;
		case "3":
			return 2;
		case "4":
			return 3;
		default:
			return 0;
		}
	}

	/** The asker's button: 1 cancel (no answer yet), 2 solved, 0 none (the answerer, or closed). */
	private static int buttonType(Store store, JSONObject q, String user) {
		if (!user.equals(q.optString("userid")) || !"1".equals(q.optString("status"))) {
			return 0;
		}
		return answered(store, q) ? 2 : 1;
	}

	private static JSONObject orderTips(Store store, JSONObject q, String type, JSONObject content) throws Exception {
		JSONObject u = TopicCommands.publicUser(store.table("users").first("userid", q.optString("userid")));
		return new JSONObject().put("notify_type", type).put("title", "极速回答").put("idx", "q" + q.optString("question_id") + "-" + type)
				.put("pic_for_user_avatar", u.optString("pic_for_user_avatar")).put("content", content);
	}

	/** Tells the answerers a question was sent to that it is gone (10001); showText 1: taken by another. */
	private static void deprecate(Store store, JSONObject q, String except, int showText) throws Exception {
		for (String a : split(q.optString("pushed"), ",")) {
			if (!a.equals(except)) {
				PushServer.send(a, 200, new JSONObject().put("flag", "true").put("tips", orderTips(store, q, "10001",
						new JSONObject().put("question_id", q.optString("question_id")).put("channel_id", q.optString("channel_id"))
								.put("is_show_text", showText)).toString()));
			}
		}
	}

	private void registerQuestion(Api api) {
		// 2000/2002: ask (userid, channel_id, type, server_id) -> content.question_id
		api.on(2000, 2002, req -> {
			Store store = req.store();
			if (req.user() == null) {
				return Reply.error(1, "user not exist");
			}
			JSONObject channel = store.table("channels").first("channel_id", req.str("channel_id"));
			if (channel == null) {
				return Reply.error(2, "channel not exist");
			}
			String name = typeName(channel, req.str("type"));
			if (name == null) {
				return Reply.error(3, "question type empty");
			}
			if (req.str("server_id").isEmpty()) {
				return Reply.error(4, "server id missing");
			}
			long id = Math.max(300001, store.nextId("questions", "question_id"));
			store.table("questions").add(new JSONObject().put("question_id", String.valueOf(id)).put("userid", req.userId())
					.put("channel_id", req.str("channel_id")).put("server_id", req.str("server_id")).put("type", req.str("type"))
					.put("type_name", name).put("status", "0").put("time", Clock.millis()).put("pushed", ""));
			return Reply.ok(new JSONObject().put("question_id", id));
		});

		// 2000/2003: find answerers for a waiting question: sends the order (10000) to every answerer
		// taking that type in the channel; content: [{userId, url}] (is_need_manitos 1) or .7 none
		api.on(2000, 2003, req -> {
			Store store = req.store();
			if (req.user() == null) {
				return Reply.error(1, "user not exist");
			}
			JSONObject q = question(store, req.str("question_id"));
			if (q == null || !req.userId().equals(q.optString("userid"))) {
				return Reply.error(5, "question not exist");
			}
			if (!"0".equals(q.optString("status"))) {
				return Reply.error(6, "answerer found");
			}
			JSONArray manitos = new JSONArray();
			List<String> pushed = split(q.optString("pushed"), ",");
			for (JSONObject s : store.table("answer_settings").where("channel_id", q.optString("channel_id"))) {
				String a = s.optString("userid");
				if (s.optInt("status") != 1 || a.equals(q.optString("userid")) || !split(s.optString("types"), ",").contains(q.optString("type"))) {
					continue;
				}
				JSONObject u = TopicCommands.publicUser(store.table("users").first("userid", a));
				manitos.put(new JSONObject().put("userId", a).put("url", u.optString("pic_for_user_avatar")));
				if (!pushed.contains(a)) {
					pushed.add(a);
					JSONObject asker = TopicCommands.publicUser(store.table("users").first("userid", q.optString("userid")));
					PushServer.send(a, 200, new JSONObject().put("flag", "true").put("tips", orderTips(store, q, "10000",
							new JSONObject().put("question_id", q.optString("question_id")).put("channel_id", q.optString("channel_id"))
									.put("type", q.optString("type")).put("messageText", q.optString("type_name"))
									.put("prefix_content", asker.optString("nickname") + "的提问").put("user_id", q.optString("userid"))
									.put("nickname", asker.optString("nickname")).put("pic_for_user_avatar", asker.optString("pic_for_user_avatar"))
									.put("user_star", askerStars(store, q.optString("userid")))).toString()));
				}
			}
			q.put("pushed", String.join(",", pushed));
			if (manitos.length() == 0) {
				return Reply.error(7, "no answerer");
			}
			return Reply.ok("1".equals(req.str("is_need_manitos")) ? manitos : new JSONArray());
		});

		// 2000/2014: the asker gives up waiting (question_id, userid, is_auto)
		api.on(2000, 2014, req -> {
			JSONObject q = question(req.store(), req.str("question_id"));
			if (q == null || !req.userId().equals(q.optString("userid"))) {
				return Reply.error(1, "question not exist");
			}
			if ("0".equals(q.optString("status"))) {
				q.put("status", "3");
				deprecate(req.store(), q, null, 0);
			}
			return Reply.ok(new JSONObject().put("question_id", q.optString("question_id")));
		});

		// 2000/2004: an answerer grabs a question (userid, type_id, question_id, channel_id, server_id):
		// opens its chat, tells the asker (10002) and the other answerers (10001)
		api.on(2000, 2004, req -> {
			Store store = req.store();
			JSONObject q = question(store, req.str("question_id"));
			String me = req.userId();
			if (q == null || me.isEmpty()) {
				return Reply.error(1, "question not exist");
			}
			if (!"0".equals(q.optString("status"))) {
				return Reply.error(2, "question taken or closed");
			}
			JSONObject g = new JSONObject().put("group_id", String.valueOf(Math.max(900001, store.nextId("chat_groups", "group_id"))))
					.put("group_server_id", q.optString("server_id")).put("group_flag", "2").put("user_a", q.optString("userid"))
					.put("user_b", me).put("group_name", q.optString("type_name")).put("group_ask_uuid", q.optString("question_id"))
					.put("group_ask_channel_id", q.optString("channel_id")).put("group_ask_text", q.optString("type_name"));
			store.table("chat_groups").add(g);
			q.put("status", "1").put("answerer", me).put("group_id", g.optString("group_id")).put("grab_time", Clock.millis());
			JSONObject u = TopicCommands.publicUser(store.table("users").first("userid", me));
			PushServer.send(q.optString("userid"), 200, new JSONObject().put("flag", "true").put("tips", orderTips(store, q, "10002",
					new JSONObject().put("group_id", g.optString("group_id")).put("question_id", q.optString("question_id"))
							.put("manito_info", new JSONObject().put("userid", me).put("nickname", u.optString("nickname"))
									.put("pic_for_user_avatar", u.optString("pic_for_user_avatar")).put("user_star", answererStars(store, me))))
					.toString()));
			deprecate(store, q, me, 1);
			return Reply.ok(new JSONObject().put("question_id", q.optString("question_id")).put("group_id", g.optString("group_id")));
		});

		// 2000/2016: of the orders an answerer holds (questions: ids joined by ^), those that can no
		// longer be grabbed, joined by ^
		api.on(2000, 2016, req -> {
			List<String> gone = new ArrayList<String>();
			for (String id : split(req.str("questions"), "^")) {
				JSONObject q = question(req.store(), id);
				if (q == null || !"0".equals(q.optString("status"))) {
					gone.add(id);
				}
			}
			return Reply.ok(String.join("^", gone));
		});

		// 2000/2005: an answerer starts (status 1, types "1,2,") or stops (status 0) taking orders
		api.on(2000, 2005, req -> {
			Store store = req.store();
			String me = req.userId();
			if (req.user() == null || store.table("channels").first("channel_id", req.str("channel_id")) == null) {
				return Reply.error(1, "用户或群组不存在");
			}
			int status = req.integer("status", 0);
			JSONObject s = setting(store, me, req.str("channel_id"));
			if (s == null) {
				s = store.table("answer_settings").add(new JSONObject().put("userid", me).put("channel_id", req.str("channel_id")).put("types", ""));
			}
			if (status == 1) {
				if (split(req.str("types"), ",").isEmpty()) {
					return Reply.error(2, "请选择问题类型");
				}
				s.put("types", String.join(",", split(req.str("types"), ",")));
			}
			s.put("status", status);
			return Reply.ok(new JSONObject().put("channel_id", req.str("channel_id")).put("userid", me).put("user_id", me)
					.put("types", s.optString("types")).put("status", status));
		});

		// 2000/2007: what an answer earns per star
		api.on(2000, 2007, req -> {
			JSONArray out = new JSONArray();
			for (int star = 1; star <= 5; star++) {
				out.put(new JSONObject().put("qa_manito_award_star", star).put("qa_manito_award_duomi", String.valueOf(star * DUOMI_PER_STAR)));
			}
			return Reply.ok(out);
		});

		// 2000/2008: an answerer's record (userid)
		api.on(2000, 2008, req -> {
			String me = req.userId();
			if (req.user() == null) {
				return Reply.error(1, "用户不存在");
			}
			int answers = 0, duomi = 0, unrated = 0;
			for (JSONObject q : req.store().table("questions").where("answerer", me)) {
				answers++;
				duomi += q.optInt("ask_star") * DUOMI_PER_STAR;
				if (q.optInt("answer_star") == 0 && ("2".equals(q.optString("status")) || "4".equals(q.optString("status")))) {
					unrated++;
				}
			}
			return Reply.ok(new JSONObject().put("userid", me).put("avg_star", Double.parseDouble(answererStars(req.store(), me)))
					.put("answer_num", answers).put("get_duomi", duomi).put("duomi_conf_status", 1).put("has_no_evalate", unrated > 0 ? 1 : 0));
		});

		// 2000/2006: the user's questions (user_type 1) or answers (2), newest first, paged
		api.on(2000, 2006, req -> {
			Store store = req.store();
			String me = req.str("userid");
			if (store.table("users").first("userid", me) == null) {
				return Reply.error(1, "user not exist");
			}
			boolean asker = !"2".equals(req.str("user_type"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject q : store.table("questions").where(asker ? "userid" : "answerer", me)) {
				if (!q.optString("answerer").isEmpty()) {
					list.add(q);
				}
			}
			Collections.sort(list, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Long.compare(b.optLong("time"), a.optLong("time"));
				}
			});
			int limit = Math.max(1, req.integer("limit", 20));
			int page = Math.max(1, req.integer("page", 1));
			JSONArray out = new JSONArray();
			int unrated = 0;
			for (JSONObject q : list) {
				if ((asker ? q.optInt("ask_star") : q.optInt("answer_star")) == 0 && qaStatus(q) == 1) {
					unrated++;
				}
			}
			for (int i = (page - 1) * limit; i < Math.min(list.size(), page * limit); i++) {
				JSONObject q = list.get(i);
				String other = asker ? q.optString("answerer") : q.optString("userid");
				JSONObject u = TopicCommands.publicUser(store.table("users").first("userid", other));
				out.put(new JSONObject().put("question_id", q.optString("question_id")).put("channel_id", q.optString("channel_id"))
						.put("group_id", q.optString("group_id")).put("group_server_id", q.optString("server_id"))
						.put("group_icon", u.optString("pic_for_user_avatar")).put("group_name", u.optString("nickname"))
						.put("group_userid", other).put("adate", String.valueOf(q.optLong("time"))).put("group_qa_status", qaStatus(q))
						.put("group_evaluation_star", String.valueOf(asker ? q.optInt("ask_star") : q.optInt("answer_star")))
						.put("group_type_id", q.optString("type")).put("group_type_name", q.optString("type_name")));
			}
			JSONObject info = new JSONObject().put("userid", me).put("user_star", asker ? askerStars(store, me) : answererStars(store, me))
					.put("total_num", list.size()).put("has_no_evaluate", unrated);
			return Reply.ok(new JSONObject().put("user_info", info).put("group_list", out));
		});

		// 2000/2015: the red dot of the history button: a solved question not yet rated by the user
		api.on(2000, 2015, req -> {
			boolean god = req.integer("is_god", 0) == 1;
			int dot = 0;
			for (JSONObject q : req.store().table("questions").where(god ? "answerer" : "userid", req.userId())) {
				if (req.str("channelId").equals(q.optString("channel_id")) && qaStatus(q) == 1
						&& (god ? q.optInt("answer_star") : q.optInt("ask_star")) == 0) {
					dot = 1;
				}
			}
			return Reply.ok(new JSONObject().put("has_red_dot", dot));
		});

		// 2500/2500: the chat of a grabbed question (userid_myself, userid_other, qa_id, server_id,
		// group_ask_channel_id) with its state (group_info.json_info)
		api.on(2500, 2500, req -> {
			Store store = req.store();
			String me = req.str("userid_myself");
			String other = req.str("userid_other");
			JSONObject q = question(store, req.str("qa_id"));
			if (q == null || q.optString("answerer").isEmpty()) {
				return Reply.error(1, "question not exist");
			}
			JSONObject g = store.table("chat_groups").first("group_id", q.optString("group_id"));
			if (!member(g, me) || !other.equals(other(g, me))) {
				return Reply.error(2, "not in this chat");
			}
			boolean asker = me.equals(q.optString("userid"));
			int count = 0;
			for (JSONObject x : store.table("questions").where(asker ? "answerer" : "userid", other)) {
				if (!x.optString("answerer").isEmpty()) {
					count++;
				}
			}
			JSONObject json = new JSONObject().put("qa_status", qaStatus(q)).put("button_type", buttonType(store, q, me))
					.put("myself_to_other_star", asker ? q.optInt("ask_star") : q.optInt("answer_star"))
					.put("other_to_myself_star", asker ? q.optInt("answer_star") : q.optInt("ask_star"))
					.put("avg_star", asker ? answererStars(store, other) : askerStars(store, other)).put("qa_nums", count).put("has_report", 0);
			JSONObject info = TopicCommands.groupInfo(g).put("channel_id", q.optString("channel_id")).put("json_info", json.toString());
			Table users = store.table("users");
			return Reply.ok(new JSONObject().put("args_info", TopicCommands.args(store, me, other, g).put("group_ask_uuid", q.optString("question_id")))
					.put("group_info", info).put("user_myself_info", TopicCommands.publicUser(users.first("userid", me)))
					.put("user_other_info", TopicCommands.publicUser(users.first("userid", other))));
		});

		// 2500/2501: the state of a question chat (userid_myself, userid_other, qa_id, group_id)
		api.on(2500, 2501, req -> {
			JSONObject q = question(req.store(), req.str("qa_id"));
			if (q == null || !q.optString("group_id").equals(req.str("group_id"))) {
				return Reply.error(1, "question not exist");
			}
			return Reply.ok(new JSONObject().put("group_qa_status", qaStatus(q)).put("button_type", buttonType(req.store(), q, req.str("userid_myself"))));
		});

		// 2000/2010: the asker marks the question solved (userid, qa_id, group_id, channel_id, server_id)
		api.on(2000, 2010, req -> {
			JSONObject q = question(req.store(), req.str("qa_id"));
			if (q == null || !req.userId().equals(q.optString("userid")) || !q.optString("group_id").equals(req.str("group_id"))) {
				return Reply.error(1, "question not exist");
			}
			if (!"1".equals(q.optString("status"))) {
				return Reply.error(2, "question already solved or closed");
			}
			q.put("status", "2").put("solve_time", Clock.millis());
			return Reply.ok(new JSONObject().put("qa_id", q.optString("question_id")));
		});

		// 2000/2011: the asker cancels the question before the answerer has written
		api.on(2000, 2011, req -> {
			JSONObject q = question(req.store(), req.str("qa_id"));
			if (q == null || !req.userId().equals(q.optString("userid")) || !"1".equals(q.optString("status"))) {
				return Reply.error(3, "question not exist");
			}
			if (answered(req.store(), q)) {
				return Reply.error(2, "the answerer has replied");
			}
			q.put("status", "3");
			return Reply.ok(new JSONObject().put("qa_id", q.optString("question_id")));
		});

		// 2000/2009: one side rates the other (userid_myself, userid_other, qa_id, star, group_id);
		// content.star: the rating kept (the first one)
		api.on(2000, 2009, req -> {
			JSONObject q = question(req.store(), req.str("qa_id"));
			String me = req.str("userid_myself");
			int star = req.integer("star", 0);
			if (q == null || star < 1 || star > 5) {
				return Reply.error(1, "question or star missing");
			}
			String field = me.equals(q.optString("userid")) ? "ask_star" : me.equals(q.optString("answerer")) ? "answer_star" : null;
			if (field == null) {
				return Reply.error(2, "not in this question");
			}
			if (q.optInt(field) == 0) {
				q.put(field, star);
			}
			return Reply.ok(new JSONObject().put("star", q.optInt(field)));
		});
	}

	// ---------------------------------------------------------------- reward Q&A (qa)

	/** Coins the first answer of a day earns (1200/1219). */
	static final int DAILY_ANSWER_COINS = 5;

	/**
	 * Called by 1600/1600 (TopicCommands) for every stored chat message: the first answer of a Q&A
	 * chat (messageType 13) carries imReplyMessage, the reply it makes on the question topic
	 * (message_type 5, linked to the chat by chat_group_id).
	 */
	public static void onChatMessage(Store store, JSONObject message) throws Exception {
		JSONObject json = TopicCommands.parse(message.optString("jsonContent"));
		Object reply = json.opt("imReplyMessage");
		if (message.optInt("messageType") != 13 || reply == null) {
			return;
		}
		JSONObject r = reply instanceof JSONObject ? (JSONObject) reply : TopicCommands.parse(reply.toString());
		JSONObject main = TopicCommands.topic(store, r.optString("mainUuid"));
		if (main == null || TopicCommands.topic(store, r.optString("uuid")) != null) {
			return;
		}
		Object content = r.opt("jsonContent");
		store.table("topics").add(new JSONObject().put("uuid", r.optString("uuid")).put("userid", message.optString("sendUserId"))
				.put("server_host_id", main.optString("server_host_id")).put("category_id", main.optString("category_id"))
				.put("channel_id", main.optString("channel_id")).put("main_uuid", main.optString("uuid")).put("message_type", "5")
				.put("content_type", r.optString("contentType", "3001")).put("json", content == null ? "{}" : content.toString())
				.put("server_time", message.optLong("serverTime")).put("at_userid", "").put("deleted", "0")
				.put("floor", store.table("topics").where("main_uuid", main.optString("uuid")).size() + 1)
				.put("chat_group_id", message.optString("chatGroupId")));
	}

	/** The Q&A chat of a question between its asker and one answerer. */
	private static JSONObject qaGroup(Store store, String question, String a, String b) {
		return store.table("chat_groups").first(row -> "1".equals(row.optString("group_flag")) && Table.same(row, "group_ask_uuid", question)
				&& ((Table.same(row, "user_a", a) && Table.same(row, "user_b", b)) || (Table.same(row, "user_a", b) && Table.same(row, "user_b", a))));
	}

	/** A reward question: 3 open, 2 solved (an answer picked). */
	private static boolean solved(JSONObject main) {
		return "2".equals(main.optString("message_type"));
	}

	private static boolean hasAnswered(Store store, JSONObject g) {
		String answerer = g.optString("user_a");
		return store.table("chat_messages").first(row -> Table.same(row, "chatGroupId", g.optString("group_id"))
				&& Table.same(row, "sendUserId", answerer)) != null;
	}

	private static Reply qaGroupReply(Store store, JSONObject g, String me, String other) throws Exception {
		Table users = store.table("users");
		JSONObject info = TopicCommands.groupInfo(g).put("channel_id", g.optString("group_ask_channel_id"));
		info.remove("status");
		return Reply.ok(new JSONObject().put("args_info", TopicCommands.args(store, me, other, g).put("group_ask_uuid", g.optString("group_ask_uuid")))
				.put("group_info", info).put("user_myself_info", TopicCommands.publicUser(users.first("userid", me)))
				.put("user_other_info", TopicCommands.publicUser(users.first("userid", other))));
	}

	private void registerRewardQa(Api api) {
		// 1500/1507: the Q&A chat of a question (group_ask_uuid) between userid_myself and
		// userid_other, opened by the answerer's first visit (user_a the answerer, user_b the asker)
		api.on(1500, 1507, req -> {
			Store store = req.store();
			String me = req.str("userid_myself");
			String other = req.str("userid_other");
			if (me.isEmpty() || other.isEmpty() || store.table("users").first("userid", other) == null) {
				return Reply.error(1, "user not exist");
			}
			JSONObject main = TopicCommands.topic(store, req.str("group_ask_uuid"));
			if (main == null) {
				return Reply.error(3, "question not exist");
			}
			if (TopicCommands.deleted(main)) {
				return Reply.error(2, "question deleted");
			}
			String replyUuid = req.str("reply_uuid");
			if (!replyUuid.isEmpty() && !"0".equals(replyUuid)) {
				JSONObject reply = TopicCommands.topic(store, replyUuid);
				if (reply == null || TopicCommands.deleted(reply)) {
					return Reply.error(4, "reply not exist");
				}
			}
			JSONObject g = qaGroup(store, main.optString("uuid"), me, other);
			if (g == null) {
				String asker = main.optString("userid");
				if (!asker.equals(other) && !asker.equals(me)) {
					return Reply.error(1, "not the asker's chat");
				}
				g = new JSONObject().put("group_id", String.valueOf(Math.max(900001, store.nextId("chat_groups", "group_id"))))
						.put("group_server_id", main.optString("server_host_id", "1")).put("group_flag", "1")
						.put("user_a", asker.equals(me) ? other : me).put("user_b", asker).put("group_name", req.str("group_name"))
						.put("group_ask_uuid", main.optString("uuid")).put("group_ask_channel_id", main.optString("channel_id"))
						.put("group_ask_text", req.str("group_ask_text")).put("group_ask_image_urls", req.str("group_ask_image_urls"))
						.put("status", "0");
				store.table("chat_groups").add(g);
			}
			return qaGroupReply(store, g, me, other);
		});

		// 1500/1510: a Q&A chat again by its group_id
		api.on(1500, 1510, req -> {
			Store store = req.store();
			JSONObject g = store.table("chat_groups").first("group_id", req.str("group_id"));
			String me = req.str("userid_myself");
			if (g == null || !"1".equals(g.optString("group_flag")) || !member(g, me)) {
				return Reply.error(1, "no such chat");
			}
			JSONObject main = TopicCommands.topic(store, g.optString("group_ask_uuid"));
			if (main == null || TopicCommands.deleted(main)) {
				return Reply.error(2, "question deleted");
			}
			return qaGroupReply(store, g, me, other(g, me));
		});

		// 1500/1508: the chat's button for userid (content.base_info.flag): the answerer may invite a
		// comment ("1") once answered, the asker may pick the answer ("2") while unsolved, else "0"
		api.on(1500, 1508, req -> {
			Store store = req.store();
			JSONObject g = store.table("chat_groups").first("group_id", req.str("group_id"));
			if (g == null || req.str("userid").isEmpty()) {
				return Reply.error(1, "parameter missing");
			}
			JSONObject main = TopicCommands.topic(store, g.optString("group_ask_uuid"));
			if (main == null || TopicCommands.deleted(main)) {
				return Reply.error(2, "question deleted");
			}
			String flag = "0";
			boolean open = !solved(main) && hasAnswered(store, g);
			if (req.str("userid").equals(g.optString("user_a")) && open && "0".equals(g.optString("status", "0"))) {
				flag = "1";
			} else if (req.str("userid").equals(g.optString("user_b")) && open) {
				flag = "2";
			}
			return Reply.ok(new JSONObject().put("base_info", new JSONObject().put("flag", flag).put("group_id", g.optString("group_id"))));
		});

		// 1500/1509: operate_id 1: the answerer invites the asker's comment; 2: the asker picks this
		// chat's answer: the question is solved, its coins go to the answerer (content.args_info.duoduo_gold)
		api.on(1500, 1509, req -> {
			Store store = req.store();
			JSONObject g = store.table("chat_groups").first("group_id", req.str("group_id"));
			String me = req.str("userid");
			if (g == null || me.isEmpty() || !member(g, me)) {
				return Reply.error(1, "parameter missing");
			}
			JSONObject main = TopicCommands.topic(store, g.optString("group_ask_uuid"));
			if (main == null || TopicCommands.deleted(main)) {
				return Reply.error(2, "question deleted");
			}
			int coins = 0;
			if ("1".equals(req.str("operate_id"))) {
				if (!me.equals(g.optString("user_a"))) {
					return Reply.error(3, "only the answerer invites");
				}
				g.put("status", "1");
			} else if ("2".equals(req.str("operate_id"))) {
				if (!me.equals(g.optString("user_b")) || solved(main) || !hasAnswered(store, g)) {
					return Reply.error(3, "nothing to pick");
				}
				coins = TopicCommands.parse(main.optString("json")).optInt("rewardCoins", 0);
				main.put("message_type", "2");
				g.put("status", "2");
				for (JSONObject r : TopicCommands.replies(store, main.optString("uuid"))) {
					if (g.optString("group_id").equals(r.optString("chat_group_id"))) {
						r.put("message_type", "4");
					}
				}
				JSONObject answerer = store.table("users").first("userid", g.optString("user_a"));
				if (answerer != null) {
					answerer.put("duoduo_gold", String.valueOf(TopicCommands.parseInt(answerer.optString("duoduo_gold", "0")) + coins));
				}
				notice(store, g.optString("user_a"), "1", "1015", "你的回答被采纳了", me,
						new JSONObject().put("prefix_content", "采纳了你的回答").put("messageText", "获得" + coins + "金币"),
						new JSONObject().put("question_uuid", main.optString("uuid")).put("game_id", main.optString("channel_id"))
								.put("answer_messageText", TopicCommands.parse(main.optString("json")).optString("messageText")));
			} else {
				return Reply.error(1, "operate_id missing");
			}
			return Reply.ok(new JSONObject().put("args_info", new JSONObject().put("group_id", g.optString("group_id"))
					.put("operate_id", req.str("operate_id")).put("duoduo_gold", coins)));
		});

		// 1600/1601: a page of a Q&A chat (anyone may read it: the answers are public), the
		// page_size messages before uuid (empty: the newest), oldest first
		api.on(1600, 1601, req -> {
			Store store = req.store();
			JSONObject g = store.table("chat_groups").first("group_id", req.str("group_id"));
			if (g == null || !"1".equals(g.optString("group_flag"))) {
				return Reply.error(1, "no such chat");
			}
			JSONObject main = TopicCommands.topic(store, g.optString("group_ask_uuid"));
			if (main == null || TopicCommands.deleted(main)) {
				return Reply.error(3, "question deleted");
			}
			List<JSONObject> list = new ArrayList<JSONObject>(store.table("chat_messages").where("chatGroupId", g.optString("group_id")));
			Collections.sort(list, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Long.compare(a.optLong("serverTime"), b.optLong("serverTime"));
				}
			});
			int end = list.size();
			String before = req.str("uuid");
			for (int i = 0; i < list.size(); i++) {
				if (!before.isEmpty() && list.get(i).optString("uuid").equals(before)) {
					end = i;
				}
			}
			int size = Math.max(1, req.integer("page_size", 20));
			JSONArray out = new JSONArray();
			for (int i = Math.max(0, end - size); i < end; i++) {
				JSONObject m = new JSONObject(list.get(i).toString());
				m.remove("receiver");
				out.put(new JSONObject().put("one_message", m));
			}
			return Reply.ok(out);
		});

		// 1200/1219: answering (the answerer of a Q&A chat of mainUuid) earns DAILY_ANSWER_COINS once
		// a day (content.task_info)
		api.on(1200, 1219, req -> {
			Store store = req.store();
			String user = req.str("userId");
			JSONObject u = store.table("users").first("userid", user);
			if (u == null || TopicCommands.topic(store, req.str("mainUuid")) == null) {
				return Reply.error(1, "user or question not exist");
			}
			String today = Clock.now().substring(0, 10);
			boolean answered = false;
			for (JSONObject g : store.table("chat_groups").where("group_ask_uuid", req.str("mainUuid"))) {
				answered |= user.equals(g.optString("user_a"));
			}
			int coins = 0;
			if (answered && store.table("qa_daily_rewards").first(row -> Table.same(row, "userid", user) && Table.same(row, "date", today)) == null) {
				store.table("qa_daily_rewards").add(new JSONObject().put("userid", user).put("date", today));
				coins = DAILY_ANSWER_COINS;
				u.put("duoduo_gold", String.valueOf(TopicCommands.parseInt(u.optString("duoduo_gold", "0")) + coins));
			}
			return Reply.ok(new JSONObject().put("task_info", String.valueOf(coins)));
		});

		// 1200/1233: a reward question's answers: essence_message (the picked ones, first page),
		// ordinary_message (page_size after reply_uuid; sort 1 newest first), main_message
		api.on(1200, 1233, req -> {
			Store store = req.store();
			JSONObject main = TopicCommands.topic(store, req.str("main_uuid"));
			if (main == null || TopicCommands.deleted(main)) {
				return Reply.error(2, "question not exist");
			}
			if (store.table("channels").first("channel_id", main.optString("channel_id")) == null) {
				return Reply.error(3, "channel not exist");
			}
			String viewer = req.str("userid");
			List<JSONObject> picked = new ArrayList<JSONObject>();
			List<JSONObject> answers = new ArrayList<JSONObject>();
			for (JSONObject r : TopicCommands.replies(store, main.optString("uuid"))) {
				String type = r.optString("message_type");
				if ("4".equals(type) || "8".equals(type)) {
					picked.add(r);
				} else if ("5".equals(type)) {
					answers.add(r);
				}
			}
			if (req.integer("sort", 0) == 1) {
				Collections.reverse(answers);
			}
			int start = 0;
			String after = req.str("reply_uuid");
			for (int i = 0; i < answers.size(); i++) {
				if (!after.isEmpty() && !"0".equals(after) && answers.get(i).optString("uuid").equals(after)) {
					start = i + 1;
				}
			}
			int end = Math.min(answers.size(), start + Math.max(1, req.integer("page_size", 20)));
			java.util.Set<String> users = new java.util.LinkedHashSet<String>();
			users.add(main.optString("userid"));
			JSONArray ordinary = new JSONArray();
			for (JSONObject r : answers.subList(Math.min(start, end), end)) {
				ordinary.put(new JSONObject().put("one_message", TopicCommands.oneMessage(store, r, viewer)));
				users.add(r.optString("userid"));
			}
			String flag = "1";
			if (viewer.equals(main.optString("userid"))) {
				flag = "0";
			} else if (qaGroup(store, main.optString("uuid"), viewer, main.optString("userid")) != null) {
				flag = "2";
			}
			JSONObject info = TopicCommands.counts(store, main).put("ask_flag", solved(main) ? "1" : "0").put("flag", flag);
			JSONObject content = new JSONObject().put("view_praise_reply_info", info).put("ordinary_message", ordinary)
					.put("have_more", end < answers.size() ? "1" : "0");
			if (req.integer("is_essence", 0) == 1) {
				JSONArray essence = new JSONArray();
				for (JSONObject r : picked) {
					essence.put(new JSONObject().put("one_message", TopicCommands.oneMessage(store, r, viewer)));
					users.add(r.optString("userid"));
				}
				content.put("essence_message", essence);
			}
			if (req.integer("need_main_message", 0) != 0) {
				content.put("main_message", TopicCommands.oneMessage(store, main, viewer));
			}
			return Reply.ok(content.put("user_info", TopicCommands.userInfo(store, users)));
		});

		// 1700/1700 and 1700/1701: a channel's open (message_type 3) and solved (2) reward
		// questions, newest first, paged, with the solved count and the coins paid
		api.on(1700, 1700, req -> rewardQuestions(req, "3", "unsolve_message_info"));
		api.on(1700, 1701, req -> rewardQuestions(req, "2", "solve_message_info"));
	}

	private static Reply rewardQuestions(Request req, String type, String key) throws Exception {
		Store store = req.store();
		String channel = req.str("channelId");
		if (store.table("channels").first("channel_id", channel) == null) {
			return Reply.error(1, "channel not exist");
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		int solved = 0;
		int paid = 0;
		for (JSONObject t : store.table("topics").where("channel_id", channel)) {
			if (!"0".equals(t.optString("main_uuid")) || TopicCommands.deleted(t)) {
				continue;
			}
			if (type.equals(t.optString("message_type"))) {
				list.add(t);
			}
			if ("2".equals(t.optString("message_type"))) {
				solved++;
				paid += TopicCommands.parse(t.optString("json")).optInt("rewardCoins", 0);
			}
		}
		Collections.sort(list, TopicCommands.NEWEST_FIRST);
		int size = Math.max(1, req.integer("page_size", 20));
		int page = Math.max(1, req.integer("page", 1));
		JSONArray out = new JSONArray();
		java.util.Set<String> users = new java.util.LinkedHashSet<String>();
		for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
			out.put(new JSONObject().put("one_message", TopicCommands.oneMessage(store, list.get(i), req.str("userid"))));
			users.add(list.get(i).optString("userid"));
		}
		// the open list's header: the channel's solved questions and the coins they paid
		JSONObject counts = new JSONObject().put("solve_number", solved).put("gold_number", paid);
		return Reply.ok(new JSONObject().put(key, out).put("user_info", TopicCommands.userInfo(store, users))
				.put("sovle_gold_number", counts));
	}

	// ---------------------------------------------------------------- sessions

	static boolean member(JSONObject g, String user) {
		return user.equals(g.optString("user_a")) || user.equals(g.optString("user_b"));
	}

	static String other(JSONObject g, String user) {
		return user.equals(g.optString("user_a")) ? g.optString("user_b") : g.optString("user_a");
	}

	private static void hide(Store store, String user, String groupId) throws Exception {
		Table hidden = store.table("session_hidden");
		hidden.remove(row -> Table.same(row, "userid", user) && Table.same(row, "group_id", groupId));
		hidden.add(new JSONObject().put("userid", user).put("group_id", groupId).put("time", Clock.millis()));
	}

	/** The last chat message of a group, or null. */
	static JSONObject lastMessage(Store store, String groupId) {
		JSONObject last = null;
		for (JSONObject m : store.table("chat_messages").where("chatGroupId", groupId)) {
			if (last == null || m.optLong("serverTime") >= last.optLong("serverTime")) {
				last = m;
			}
		}
		return last;
	}

	/** The user's chat groups that have a message newer than the user's deletion, newest first. */
	static List<JSONObject> sessions(Store store, String user) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : store.table("chat_groups").all()) {
			if (!member(g, user)) {
				continue;
			}
			JSONObject last = lastMessage(store, g.optString("group_id"));
			JSONObject hidden = store.table("session_hidden").first(row -> Table.same(row, "userid", user)
					&& Table.same(row, "group_id", g.optString("group_id")));
			if (last != null && (hidden == null || last.optLong("serverTime") > hidden.optLong("time"))) {
				out.add(g);
			}
		}
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(lastMessage(store, b.optString("group_id")).optLong("serverTime"),
						lastMessage(store, a.optString("group_id")).optLong("serverTime"));
			}
		});
		return out;
	}

	/** The group's question fields the app reads with the session (empty for a private chat). */
	private static JSONObject askFields(JSONObject g, JSONObject out) throws Exception {
		for (String k : new String[] { "group_ask_uuid", "group_ask_channel_id", "group_ask_text", "group_ask_image_urls" }) {
			out.put(k, g.optString(k));
		}
		return out;
	}

	/** One row of contact_person_info (1506). */
	private static JSONObject contact(Store store, String user, JSONObject g) throws Exception {
		String other = other(g, user);
		JSONObject last = lastMessage(store, g.optString("group_id"));
		JSONObject out = TopicCommands.publicUser(store.table("users").first("userid", other));
		out.put("userid", other).put("group_flag", g.optString("group_flag", "0")).put("group_name", g.optString("group_name"))
				.put("group_id", g.optString("group_id")).put("group_server_id", g.optString("group_server_id"))
				.put("shield_flag", TopicCommands.shielded(store, user, other) ? "1" : "0")
				.put("group_message_jsoncontent", last.optString("jsonContent"))
				.put("group_message_time", String.valueOf(last.optLong("serverTime")));
		return askFields(g, out);
	}

	/** The user's sessions as type 2000 items of the messages tab. */
	private static List<JSONObject> sessionItems(Store store, String user) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : sessions(store, user)) {
			String other = other(g, user);
			JSONObject last = lastMessage(store, g.optString("group_id"));
			JSONObject json = TopicCommands.parse(last.optString("jsonContent"));
			JSONObject u = TopicCommands.publicUser(store.table("users").first("userid", other));
			JSONObject content = new JSONObject().put("reply_messageText", json.optString("messageText"))
					.put("reply_emotionId", json.optString("emotionId"))
					.put("reply_audioUrls", json.optInt("audioTime", 0) > 0 ? json.optString("url") : "")
					.put("reply_imgUrls", json.optInt("audioTime", 0) > 0 ? "" : json.optString("url"));
			if ("1".equals(g.optString("group_flag"))) {
				// a Q&A chat's row shows its prefix only (NotifyHolder): the last message
				content.put("prefix_content", json.optString("messageText") + (json.optInt("audioTime", 0) > 0 ? "[语音]"
						: json.optString("url").isEmpty() ? "" : "[图片]"));
			}
			JSONObject object = new JSONObject(u.toString()).put("userid", other).put("group_id", g.optString("group_id"))
					.put("group_server_id", g.optString("group_server_id")).put("group_flag", g.optString("group_flag", "0"));
			out.add(new JSONObject().put("id", g.optString("group_id")).put("time", last.optLong("serverTime"))
					.put("idx", "").put("notify_category", "1").put("notify_type", "2000").put("notify_read_status", "0")
					.put("notify_content", new JSONObject().put("send_userid", other).put("nickname", u.optString("nickname"))
							.put("pic_for_user_avatar", u.optString("pic_for_user_avatar"))
							.put("duoduo_user_official_flag", u.optString("duoduo_user_official_flag", "0")).put("content", content))
					.put("notify_object", askFields(g, object)));
		}
		return out;
	}

	private static final Comparator<JSONObject> NEWEST = new Comparator<JSONObject>() {
		@Override
		public int compare(JSONObject a, JSONObject b) {
			return Long.compare(b.optLong("time"), a.optLong("time"));
		}
	};

	static long parseLong(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return def;
		}
	}
}
