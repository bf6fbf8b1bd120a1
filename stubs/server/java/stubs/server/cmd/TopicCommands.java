/*
 * Stand-in for the app's server: the topic and chat commands of com.oblalio.message and
 * com.oblalio.chat - posting topics and replies (1200/1200, 1210, 1217), reading them (1200/1230,
 * 1231, 1232, 1212, 1214, 1208), a topic's video page (1200/1218), views, praise and love
 * (1200/1202, 1203, 1206, 1220-1225), delete (1100/1117), report (1100/1116), user profiles
 * (0/118), the private chat group (1500/1500), shield (1500/1502, 1503), chat messages
 * (1600/1600, sent on through ChatServer.deliver) and chat history (1600/1603).
 *
 * Tables (other modules may read and change them):
 *  topics        one row per topic or reply: uuid, userid (sender), server_host_id, category_id,
 *                channel_id, main_uuid ("0" for a topic, the topic's uuid for a reply),
 *                message_type, content_type, json (the app's JSON content), server_time (ms),
 *                at_userid, floor (replies: 1, 2, ... per topic), deleted ("1" when deleted),
 *                essence ("1" for a chosen post), locked ("1" when replies are closed)
 *  topic_views   {uuid, userid, did}      one row per view (1202)
 *  topic_loves   {uuid, userid}           loves of topics (1203/1206) and replies (1224/1225)
 *  topic_praises {uuid, userid}           praises of topics (1220/1221) and replies (1222/1223)
 *  topic_reports {uuid, main_uuid, channel_id, src, dst, reason, type, time}
 *  topic_bans    {channel_id, userid}     users who may not post in a channel
 *  chat_groups   {group_id, group_server_id, group_flag ("0" private chat), user_a, user_b, group_name}
 *  chat_shields  {userid, other}          userid has shielded other
 *  chat_messages {uuid, serverHostId, chatGroupId, sendUserId, messageType, contentType,
 *                 serverTime, jsonContent, receiver}
 * A message goes out as the app's "one_message" text: serverTime____uuid____sender____host____
 * category____channel____mainUuid____messageType____contentType____json, the json carrying the
 * counts and the viewer's own praise and love.
 */
package stubs.server.cmd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.server.Api;
import stubs.server.ChatServer;
import stubs.server.Clock;
import stubs.server.CommandModule;
import stubs.server.Files;
import stubs.server.Reply;
import stubs.server.Request;
import stubs.server.Store;
import stubs.server.Table;

public class TopicCommands implements CommandModule {

	static final String SEP = "____";

	@Override
	public void register(Api api) {
		// 1200/1200: post a topic or a reply (v_message: uuid____sender____host____category____channel____
		// mainUuid____messageType____contentType____json; again_edit=1 replaces an own topic)
		api.on(1200, 1200, req -> post(req, 4, 6, null));
		// 1200/1210: a reply with @ (userid = the @ target)
		api.on(1200, 1210, req -> post(req, 4, 6, req.str("userid")));
		// 1200/1217: a reward question; its rewardCoins are taken from the sender's duoduo_gold
		api.on(1200, 1217, req -> post(req, 2, -1, null));

		// 0/118: the profiles of the users named in userid_other (comma-separated); left to another
		// module that registers it first
		if (!api.commandNames().contains("0/118")) {
			api.on(0, 118, req -> {
				JSONArray out = new JSONArray();
				for (String id : req.str("userid_other").split(",")) {
					JSONObject u = req.store().table("users").first("userid", id.trim());
					if (u != null) {
						out.put(publicUser(u));
					}
				}
				return Reply.ok(new JSONObject().put("user_info", out));
			});
		}

		// 1200/1202: one more view of a topic
		api.on(1200, 1202, req -> {
			JSONObject t = topic(req.store(), req.str("uuid"));
			if (req.str("uuid").isEmpty()) {
				return Reply.error(1, "uuid missing");
			}
			if (t == null || deleted(t)) {
				return Reply.error(3, "topic deleted");
			}
			req.store().table("topic_views").add(new JSONObject().put("uuid", t.optString("uuid"))
					.put("userid", req.str("userid")).put("did", req.did()));
			return Reply.ok(new JSONObject().put("view_number", count(req.store(), "topic_views", t.optString("uuid"))));
		});

		// 1200/1212: the counts of a topic
		api.on(1200, 1212, req -> {
			JSONObject t = topic(req.store(), req.str("uuid"));
			if (req.str("uuid").isEmpty()) {
				return Reply.error(1, "uuid missing");
			}
			if (t == null || deleted(t)) {
				return Reply.error(3, "topic deleted");
			}
			return Reply.ok(new JSONObject().put("view_praise_reply_info", counts(req.store(), t)));
		});

		// praise (zan) and love of topics and replies
		mark(api, 1220, "topic_praises", true, false);
		mark(api, 1221, "topic_praises", false, false);
		mark(api, 1222, "topic_praises", true, true);
		mark(api, 1223, "topic_praises", false, true);
		mark(api, 1203, "topic_loves", true, false);
		mark(api, 1206, "topic_loves", false, false);
		mark(api, 1224, "topic_loves", true, true);
		mark(api, 1225, "topic_loves", false, true);

		// 1200/1230: one message by uuid
		api.on(1200, 1230, req -> {
			if (req.str("uuid").isEmpty()) {
				return Reply.error(1, "uuid missing");
			}
			JSONObject t = topic(req.store(), req.str("uuid"));
			if (t == null || deleted(t)) {
				return Reply.error(2, "message deleted");
			}
			return Reply.ok(new JSONObject().put("one_message", oneMessage(req.store(), t, req.str("userid"))));
		});

		// 1200/1231: a page of the replies of a topic, after reply_uuid (the last one the app holds)
		api.on(1200, 1231, req -> {
			Store store = req.store();
			if (req.str("main_uuid").isEmpty()) {
				return Reply.error(1, "main uuid missing");
			}
			JSONObject main = topicOrGuide(store, req.str("main_uuid"));
			if (main == null || deleted(main)) {
				return Reply.error(2, "topic deleted");
			}
			String viewer = req.str("userid");
			List<JSONObject> replies = replies(store, main.optString("uuid"));
			int sort = req.integer("sort", 0);
			if (sort == 1) {
				Collections.reverse(replies);
			} else if (sort == 2) {
				List<JSONObject> own = new ArrayList<JSONObject>();
				for (JSONObject r : replies) {
					if (r.optString("userid").equals(main.optString("userid"))) {
						own.add(r);
					}
				}
				replies = own;
			}
			String after = req.str("reply_uuid");
			int start = 0;
			if (!after.isEmpty() && !"0".equals(after)) {
				for (int i = 0; i < replies.size(); i++) {
					if (replies.get(i).optString("uuid").equals(after)) {
						start = i + 1;
					}
				}
			}
			int size = Math.max(1, req.integer("page_size", 20));
			int end = Math.min(replies.size(), start + size);
			Set<String> users = new LinkedHashSet<String>();
			users.add(main.optString("userid"));
			JSONArray ordinary = new JSONArray();
			for (JSONObject r : replies.subList(Math.min(start, end), end)) {
				ordinary.put(new JSONObject().put("one_message", oneMessage(store, r, viewer)));
				users.add(r.optString("userid"));
			}
			JSONObject content = new JSONObject();
			content.put("view_praise_reply_info", counts(store, main));
			content.put("ordinary_message", ordinary);
			content.put("have_more", end < replies.size() ? "1" : "0");
			if (req.integer("is_essence", 0) == 1) {
				JSONArray essence = new JSONArray();
				for (JSONObject r : replies(store, main.optString("uuid"))) {
					if ("1".equals(r.optString("essence"))) {
						essence.put(new JSONObject().put("one_message", oneMessage(store, r, viewer)));
						users.add(r.optString("userid"));
					}
				}
				content.put("essence_message", essence);
			}
			String at = req.str("need_at_message_uuid");
			if (!at.isEmpty() && !"0".equals(at)) {
				JSONObject a = topic(store, at);
				if (a != null && !deleted(a)) {
					content.put("at_message", new JSONArray().put(new JSONObject().put("one_message", oneMessage(store, a, viewer))));
					users.add(a.optString("userid"));
				}
			}
			if (req.integer("need_main_message", 0) != 0) {
				content.put("main_message", oneMessage(store, main, viewer));
			}
			content.put("user_info", userInfo(store, users));
			return Reply.ok(content);
		});

		// 1200/1208 (main_uuid, reply_uuid, page_size): the replies of a topic after reply_uuid ("0":
		// from the first), oldest first, as message_info
		api.on(1200, 1208, req -> {
			Store store = req.store();
			if (req.str("main_uuid").isEmpty()) {
				return Reply.error(1, "main uuid missing");
			}
			JSONObject main = topic(store, req.str("main_uuid"));
			if (main == null || deleted(main)) {
				return Reply.error(3, "topic deleted");
			}
			List<JSONObject> replies = replies(store, main.optString("uuid"));
			int start = 0;
			String after = req.str("reply_uuid");
			for (int i = 0; i < replies.size(); i++) {
				if (replies.get(i).optString("uuid").equals(after)) {
					start = i + 1;
				}
			}
			int size = Math.max(1, req.integer("page_size", 30));
			JSONArray out = new JSONArray();
			Set<String> users = new LinkedHashSet<String>();
			for (int i = start; i < Math.min(replies.size(), start + size); i++) {
				out.put(new JSONObject().put("one_message", oneMessage(store, replies.get(i), req.str("userid"))));
				users.add(replies.get(i).optString("userid"));
			}
			return Reply.ok(new JSONObject().put("view_praise_reply_info", counts(store, main)).put("message_info", out)
					.put("user_info", userInfo(store, users)));
		});

		// 1200/1232: one reply, with its topic when need_main_message=1
		api.on(1200, 1232, req -> {
			Store store = req.store();
			if (req.str("uuid").isEmpty()) {
				return Reply.error(1, "uuid missing");
			}
			JSONObject reply = topic(store, req.str("uuid"));
			JSONObject main = reply == null ? null : topic(store, reply.optString("main_uuid"));
			if (main == null || deleted(main)) {
				return Reply.error(3, "topic deleted");
			}
			if (deleted(reply)) {
				return Reply.error(2, "reply deleted");
			}
			String viewer = req.str("userid");
			Set<String> users = new LinkedHashSet<String>();
			users.add(main.optString("userid"));
			users.add(reply.optString("userid"));
			JSONObject content = new JSONObject();
			content.put("view_praise_reply_info", counts(store, main));
			content.put("reply_message", oneMessage(store, reply, viewer));
			if (req.integer("need_main_message", 0) == 1) {
				content.put("main_message", oneMessage(store, main, viewer));
			}
			content.put("user_info", userInfo(store, users));
			return Reply.ok(content);
		});

		// 1200/1214 (channelId, uuid, page_size, flag 1 first page / 2 the page after topic uuid): the
		// chosen (essence) topics of a channel, newest first
		api.on(1200, 1214, req -> {
			Store store = req.store();
			String channel = req.str("channelId");
			if (channel.isEmpty()) {
				return Reply.error(1, "channel missing");
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject t : store.table("topics").all()) {
				if ("0".equals(t.optString("main_uuid")) && !deleted(t) && "1".equals(t.optString("essence"))
						&& channel.equals(t.optString("channel_id"))) {
					list.add(t);
				}
			}
			Collections.sort(list, NEWEST_FIRST);
			int start = 0;
			if ("2".equals(req.str("flag"))) {
				start = list.size();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).optString("uuid").equals(req.str("uuid"))) {
						start = i + 1;
					}
				}
			}
			int size = Math.max(1, req.integer("page_size", 20));
			JSONArray out = new JSONArray();
			Set<String> users = new LinkedHashSet<String>();
			for (int i = start; i < Math.min(list.size(), start + size); i++) {
				out.put(new JSONObject().put("one_message", oneMessage(store, list.get(i), req.str("userid"))));
				users.add(list.get(i).optString("userid"));
			}
			return Reply.ok(new JSONObject().put("message_info", out).put("user_info", userInfo(store, users)));
		});

		// 1200/1218 (channel_id, uuid): the H5 page that plays a topic's video (videoUrl of its json)
		api.on(1200, 1218, req -> {
			JSONObject t = topic(req.store(), req.str("uuid"));
			if (t == null || deleted(t) || !t.optString("channel_id").equals(req.str("channel_id"))) {
				return Reply.error(1, "topic not found");
			}
			JSONObject info = new JSONObject();
			if (!parse(t.optString("json")).optString("videoUrl").isEmpty()) {
				info.put("url", Files.url("events/video/" + t.optString("uuid") + ".html"));
			}
			return Reply.ok(new JSONObject().put("base_info", info));
		});
		api.page("/events/video/", req -> {
			JSONObject t = topic(req.store(), req.path.replaceAll(".*/|\\.html$", ""));
			String video = t == null ? "" : parse(t.optString("json")).optString("videoUrl");
			return video.isEmpty() ? Reply.notFound() : Reply.html("<html><body><video controls src=\"" + video + "\"></video></body></html>");
		});

		// 1100/1117: the sender deletes a topic or a reply
		api.on(1100, 1117, req -> {
			String user = req.str("userid");
			if (user.isEmpty() || req.str("uuid").isEmpty()) {
				return Reply.error(1, "userid or uuid missing");
			}
			JSONObject t = topic(req.store(), req.str("uuid"));
			if (t == null || deleted(t)) {
				return Reply.error(2, "message not found");
			}
			if (!user.equals(t.optString("userid"))) {
				return Reply.error(3, "not the sender");
			}
			t.put("deleted", "1");
			return Reply.ok(new JSONObject().put("uuid", t.optString("uuid")));
		});

		// 1100/1116: report a topic or a reply
		api.on(1100, 1116, req -> {
			if (req.str("channel_id").isEmpty() || req.str("main_uuid").isEmpty()) {
				return Reply.error(1, "channel or topic missing");
			}
			JSONObject t = topic(req.store(), req.str("uuid"));
			if (t == null || deleted(t)) {
				return Reply.error(3, "message not found");
			}
			req.store().table("topic_reports").add(new JSONObject().put("uuid", t.optString("uuid"))
					.put("main_uuid", req.str("main_uuid")).put("channel_id", req.str("channel_id"))
					.put("src", req.str("report_src_userid")).put("dst", req.str("report_dst_userid"))
					.put("reason", req.str("reason")).put("type", req.str("type")).put("time", Clock.now()));
			return Reply.ok(new JSONObject().put("uuid", t.optString("uuid")));
		});

		// 1500/1500: the private chat group of two users (made on first use)
		api.on(1500, 1500, req -> {
			String me = req.str("userid_myself");
			String other = req.str("userid_other");
			if (me.isEmpty() || other.isEmpty()) {
				return Reply.error(1, "user missing");
			}
			Table users = req.store().table("users");
			if (users.first("userid", other) == null) {
				return Reply.error(2, "user not exist");
			}
			JSONObject group = chatGroup(req.store(), me, other, true);
			return Reply.ok(new JSONObject().put("args_info", args(req.store(), me, other, group))
					.put("group_info", groupInfo(group))
					.put("user_myself_info", publicUser(users.first("userid", me)))
					.put("user_other_info", publicUser(users.first("userid", other))));
		});

		// 1500/1502 and 1500/1503: shield the other user, and lift it
		api.on(1500, 1502, req -> shield(req, true));
		api.on(1500, 1503, req -> shield(req, false));

		// 1600/1600: a chat message (v_message: uuid____sender____serverHostId____groupId____messageType____
		// contentType____json____serverTime), stored and handed to the receiver's chat socket
		api.on(1600, 1600, req -> {
			String[] f = req.str("v_message").split(SEP, -1);
			if (f.length < 8) {
				return Reply.error(2, "bad message");
			}
			Store store = req.store();
			JSONObject group = store.table("chat_groups").first("group_id", f[3]);
			if (group == null) {
				return Reply.error(3, "group not exist");
			}
			String sender = f[1];
			String receiver = sender.equals(group.optString("user_a")) ? group.optString("user_b") : group.optString("user_a");
			if (shielded(store, receiver, sender)) {
				return Reply.error(1, "shielded by the other user");
			}
			long time = Clock.millis();
			JSONObject message = new JSONObject().put("uuid", f[0]).put("sendUserId", sender)
					.put("serverHostId", f[2]).put("chatGroupId", f[3]).put("messageType", parseInt(f[4]))
					.put("contentType", parseInt(f[5])).put("jsonContent", f[6]).put("serverTime", time);
			JSONObject row = new JSONObject(message.toString()).put("receiver", receiver);
			store.table("chat_messages").add(row);
			// a Q&A chat's first answer also becomes a reply of the question (QaCommands)
			QaCommands.onChatMessage(store, row);
			JSONObject packet = new JSONObject().put("message", message)
					.put("senduser_info", publicUser(store.table("users").first("userid", sender)))
					.put("group_info", groupInfo(group));
			if ("3".equals(group.optString("group_flag"))) {
				// a game's chat group of the floating window (FloatCommands): to every member but the sender
				for (JSONObject m : store.table("group_members").where("group_id", f[3])) {
					if (!sender.equals(m.optString("userid"))) {
						ChatServer.deliver(m.optString("userid"), packet);
					}
				}
			} else {
				ChatServer.deliver(receiver, packet);
			}
			return Reply.ok(new JSONObject().put("uuid", f[0]).put("server_time", time));
		});

		// 1600/1603: chat history of a group, paged from the newest back by page or by last_uuid;
		// each page in time order, oldest first, as ChatListActivity and FloatChatPage show it
		api.on(1600, 1603, req -> {
			String groupId = req.str("group_id");
			if (groupId.isEmpty()) {
				return Reply.error(1, "group missing");
			}
			Store store = req.store();
			JSONObject group = store.table("chat_groups").first("group_id", groupId);
			if (group == null) {
				return Reply.error(2, "group not exist");
			}
			List<JSONObject> list = new ArrayList<JSONObject>(store.table("chat_messages").where("chatGroupId", groupId));
			Collections.sort(list, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Long.compare(b.optLong("serverTime"), a.optLong("serverTime"));
				}
			});
			int size = Math.max(1, req.integer("page_size", 20));
			int start = (Math.max(1, req.integer("page", 1)) - 1) * size;
			String last = req.str("last_uuid");
			if (!last.isEmpty()) {
				start = list.size();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).optString("uuid").equals(last)) {
						start = i + 1;
					}
				}
			}
			JSONArray out = new JSONArray();
			for (int i = Math.min(list.size(), start + size) - 1; i >= start; i--) {
				JSONObject m = new JSONObject(list.get(i).toString());
				m.remove("receiver");
				out.put(new JSONObject().put("one_message", m));
			}
			return Reply.ok(out);
		});
	}

	static final Comparator<JSONObject> NEWEST_FIRST = new Comparator<JSONObject>() {
		@Override
		public int compare(JSONObject a, JSONObject b) {
			return Long.compare(b.optLong("server_time"), a.optLong("server_time"));
		}
	};

	/** Posts v_message; banned is the error number of a banned sender, gone that of a deleted topic (-1: none). */
	private static Reply post(Request req, int banned, int gone, String atUser) throws Exception {
		String[] f = req.str("v_message").split(SEP, -1);
		if (f.length < 9) {
			return Reply.error(1, "bad message");
		}
		Store store = req.store();
		String uuid = f[0], sender = f[1], channel = f[4], mainUuid = f[5];
		if (uuid.isEmpty() || sender.isEmpty()) {
			return Reply.error(1, "uuid or sender missing");
		}
		if (store.table("topic_bans").first(row -> Table.same(row, "channel_id", channel)
				&& Table.same(row, "userid", sender)) != null) {
			return Reply.error(banned, "banned in this channel");
		}
		// the JSON is the rest of the text, even when it holds the separator
		StringBuilder json = new StringBuilder(f[8]);
		for (int i = 9; i < f.length; i++) {
			json.append(SEP).append(f[i]);
		}
		boolean reply = !mainUuid.isEmpty() && !"0".equals(mainUuid);
		JSONObject main = reply ? topic(store, mainUuid) : null;
		if (reply && (main == null || deleted(main))) {
			return gone > 0 ? Reply.error(gone, "topic deleted") : Reply.error(1, "topic not found");
		}
		JSONObject content = parse(json.toString());
		if (req.vcmd == 1217) {
			JSONObject user = store.table("users").first("userid", sender);
			int coins = content.optInt("rewardCoins", 0);
			int gold = user == null ? 0 : Integer.parseInt(user.optString("duoduo_gold", "0").isEmpty() ? "0" : user.optString("duoduo_gold", "0"));
			if (coins > gold) {
				return Reply.error(3, "not enough coins");
			}
			if (user != null && coins > 0) {
				user.put("duoduo_gold", String.valueOf(gold - coins));
			}
		}
		JSONObject old = topic(store, uuid);
		if (old != null && "1".equals(req.str("again_edit"))) {
			if (!sender.equals(old.optString("userid"))) {
				return Reply.error(1, "not the sender");
			}
			old.put("json", json.toString()).put("content_type", f[7]).put("edit_time", Clock.millis());
			return Reply.ok(new JSONObject().put("uuid", uuid).put("server_time", old.optLong("server_time")));
		}
		if (old != null) {
			// the same message sent again (a resend after a lost reply)
			return Reply.ok(new JSONObject().put("uuid", uuid).put("server_time", old.optLong("server_time")));
		}
		long time = Clock.millis();
		JSONObject row = new JSONObject().put("uuid", uuid).put("userid", sender).put("server_host_id", f[2])
				.put("category_id", f[3]).put("channel_id", channel).put("main_uuid", reply ? mainUuid : "0")
				.put("message_type", f[6]).put("content_type", f[7]).put("json", json.toString())
				.put("server_time", time).put("at_userid", atUser == null ? content.optString("atUserId") : atUser)
				.put("deleted", "0");
		if (reply) {
			row.put("floor", store.table("topics").where("main_uuid", mainUuid).size() + 1);
		}
		store.table("topics").add(row);
		if (reply) {
			replyNotices(store, main, row);
		}
		return Reply.ok(new JSONObject().put("uuid", uuid).put("server_time", time));
	}

	/** A reply tells the topic's sender (notice 1003) and the user it names with @ (1002). */
	private static void replyNotices(Store store, JSONObject main, JSONObject reply) throws Exception {
		String sender = reply.optString("userid");
		String owner = main.optString("userid");
		String at = reply.optString("at_userid");
		JSONObject json = parse(reply.optString("json"));
		JSONObject content = new JSONObject().put("reply_uuid", reply.optString("uuid"))
				.put("reply_messageText", json.optString("messageText")).put("reply_imgUrls", json.optString("imgUrls"))
				.put("reply_emotionId", json.optString("emotionId"));
		if (!sender.equals(owner)) {
			QaCommands.notice(store, owner, "1", "1003", "你的帖子有新回复", sender, new JSONObject(content.toString())
					.put("prefix_content", question(main) ? "回复了你的问题" : "回复了你的帖子："), postObject(store, main, null));
		}
		if (!at.equals(sender) && !at.equals(owner) && store.table("users").first("userid", at) != null) {
			QaCommands.notice(store, at, "1", "1002", "有人回复了你", sender, content.put("prefix_content", "回复了你："),
					postObject(store, main, null));
		}
	}

	/** A reward question (message type 3, solved 2): its notices have subtype 1 and open the Q&A detail. */
	static boolean question(JSONObject main) {
		return "3".equals(main.optString("message_type")) || "2".equals(main.optString("message_type"));
	}

	/** The notify_object of a notice about a topic (and one of its replies): its group and its texts. */
	static JSONObject postObject(Store store, JSONObject main, JSONObject reply) throws Exception {
		JSONObject c = store.table("channels").first("channel_id", main.optString("channel_id"));
		JSONObject m = parse(main.optString("json"));
		JSONObject o = new JSONObject().put("channel_id", main.optString("channel_id"))
				.put("channel_name", c == null ? "" : c.optString("channel_name"))
				.put("channel_description", c == null ? "" : c.optString("description"))
				.put("channel_url_for_icon", c == null ? "" : c.optString("channel_head_url"))
				.put("subtype", question(main) ? 1 : 0).put("main_uuid", main.optString("uuid"))
				.put("main_serverHostId", main.optString("server_host_id")).put("main_messageText", m.optString("messageText"))
				.put("main_imgUrls", m.optString("imgUrls")).put("main_imgRatios", m.optString("imgRatios"))
				.put("main_emotionId", m.optString("emotionId"));
		if (reply != null) {
			JSONObject r = parse(reply.optString("json"));
			o.put("reply_uuid", reply.optString("uuid")).put("reply_serverHostId", reply.optString("server_host_id"))
					.put("reply_messageText", r.optString("messageText")).put("reply_imgUrls", r.optString("imgUrls"))
					.put("reply_imgRatios", r.optString("imgRatios")).put("reply_emotionId", r.optString("emotionId"));
		}
		return o;
	}

	/**
	 * Registers 1200/cmd: add (or remove) a mark of the user on a topic (or a reply); left to
	 * another module that registers it first.
	 */
	private static void mark(Api api, final int cmd, final String table, final boolean add, final boolean onReply) {
		if (api.commandNames().contains("1200/" + cmd)) {
			return;
		}
		api.on(1200, cmd, req -> {
			String user = req.str("userid");
			String uuid = req.str("uuid");
			if (user.isEmpty() || uuid.isEmpty()) {
				return Reply.error(1, "userid or uuid missing");
			}
			JSONObject t = topicOrGuide(req.store(), uuid);
			JSONObject main = t == null ? null : onReply ? topic(req.store(), t.optString("main_uuid")) : t;
			if (t == null || main == null || deleted(main) || deleted(t)) {
				return Reply.error(3, "topic deleted");
			}
			Table marks = req.store().table(table);
			Table.Where mine = row -> Table.same(row, "uuid", uuid) && Table.same(row, "userid", user);
			if (add) {
				if (marks.first(mine) != null) {
					return Reply.error(4, "already marked");
				}
				marks.add(new JSONObject().put("uuid", uuid).put("userid", user));
				if ("topic_praises".equals(table) && !user.equals(t.optString("userid"))) {
					// a praise tells the sender of the topic (notice 1006) or of the reply (1007)
					QaCommands.notice(req.store(), t.optString("userid"), "1", onReply ? "1007" : "1006",
							onReply ? "你的回复被赞了" : "你的帖子被赞了", user, new JSONObject()
									.put("prefix_content", onReply ? "赞了你的回复" : "赞了你的帖子")
									.put("messageText", parse(t.optString("json")).optString("messageText")),
							postObject(req.store(), main, onReply ? t : null));
				}
			} else {
				marks.remove(mine);
			}
			// base_info.task_info: the coins the mark earned (no task of table tasks rewards marks)
			return Reply.ok(new JSONObject().put("uuid", uuid).put("number", count(req.store(), table, uuid))
					.put("base_info", new JSONObject().put("task_info", "0")));
		});
	}

	private static Reply shield(Request req, boolean on) throws Exception {
		String me = req.str("userid_myself");
		String other = req.str("userid_other");
		if (me.isEmpty() || other.isEmpty()) {
			return Reply.error(1, "user missing");
		}
		Table shields = req.store().table("chat_shields");
		Table.Where w = row -> Table.same(row, "userid", me) && Table.same(row, "other", other);
		shields.remove(w);
		if (on) {
			shields.add(new JSONObject().put("userid", me).put("other", other));
		}
		JSONObject group = chatGroup(req.store(), me, other, true);
		return Reply.ok(new JSONObject().put("args_info", args(req.store(), me, other, group)));
	}

	static JSONObject topic(Store store, String uuid) {
		return uuid == null || uuid.isEmpty() ? null : store.table("topics").first("uuid", uuid);
	}

	/** A topic, else the guide of that uuid (GameCommands.guideTopic), which the float pages open as a topic. */
	static JSONObject topicOrGuide(Store store, String uuid) throws Exception {
		JSONObject t = topic(store, uuid);
		return t != null ? t : GameCommands.guideTopic(store, uuid);
	}

	static boolean deleted(JSONObject t) {
		return "1".equals(t.optString("deleted"));
	}

	static List<JSONObject> replies(Store store, String mainUuid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : store.table("topics").where("main_uuid", mainUuid)) {
			if (!deleted(r)) {
				out.add(r);
			}
		}
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Integer.compare(a.optInt("floor"), b.optInt("floor"));
			}
		});
		return out;
	}

	static int count(Store store, String table, String uuid) {
		return store.table(table).where("uuid", uuid).size();
	}

	static boolean has(Store store, String table, String uuid, String user) {
		return store.table(table).first(row -> Table.same(row, "uuid", uuid) && Table.same(row, "userid", user)) != null;
	}

	static JSONObject counts(Store store, JSONObject t) throws Exception {
		String uuid = t.optString("uuid");
		return new JSONObject().put("view_number", count(store, "topic_views", uuid))
				.put("praise_number", count(store, "topic_loves", uuid))
				.put("real_praise_number", count(store, "topic_praises", uuid))
				.put("reply_number", replies(store, uuid).size())
				.put("locked", "1".equals(t.optString("locked")) ? 1 : 0)
				.put("interactTime", String.valueOf(t.optLong("server_time")));
	}

	/** The app's one_message text of a row, its JSON carrying the counts and the viewer's marks. */
	static String oneMessage(Store store, JSONObject t, String viewer) throws Exception {
		String uuid = t.optString("uuid");
		JSONObject json = parse(t.optString("json"));
		boolean reply = !"0".equals(t.optString("main_uuid"));
		json.put("scanNums", count(store, "topic_views", uuid));
		json.put("loveNums", count(store, "topic_loves", uuid));
		json.put("praiseNums", count(store, "topic_praises", uuid));
		json.put("replyNums", reply ? 0 : replies(store, uuid).size());
		json.put("meHadLove", viewer != null && has(store, "topic_loves", uuid, viewer));
		json.put("meHadPraise", viewer != null && has(store, "topic_praises", uuid, viewer));
		json.put("meHadReport", viewer != null && store.table("topic_reports")
				.first(row -> Table.same(row, "uuid", uuid) && Table.same(row, "src", viewer)) != null);
		if (reply) {
			json.put("floor", t.optInt("floor"));
		}
		if (t.has("edit_time")) {
			json.put("editTime", t.optLong("edit_time"));
		}
		if ("1".equals(t.optString("locked"))) {
			json.put("isLock", 1);
		}
		return t.optLong("server_time") + SEP + uuid + SEP + t.optString("userid") + SEP + t.optString("server_host_id")
				+ SEP + t.optString("category_id") + SEP + t.optString("channel_id") + SEP + t.optString("main_uuid")
				+ SEP + t.optString("message_type") + SEP + t.optString("content_type") + SEP + json.toString();
	}

	static JSONObject parse(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** [{"one_user": {...}}] of the users table, without passwords, with their levels. */
	static JSONArray userInfo(Store store, Set<String> ids) throws Exception {
		JSONArray out = new JSONArray();
		for (String id : ids) {
			JSONObject u = store.table("users").first("userid", id);
			if (u != null) {
				out.put(new JSONObject().put("one_user", publicUser(u)));
			}
		}
		return out;
	}

	static JSONObject publicUser(JSONObject u) throws Exception {
		if (u == null) {
			return new JSONObject();
		}
		JSONObject out = new JSONObject(u.toString());
		out.remove("password");
		return FoundationCommands.putLevel(out, u);
	}

	static JSONObject chatGroup(Store store, String me, String other, boolean make) throws Exception {
		Table groups = store.table("chat_groups");
		JSONObject g = groups.first(row -> "0".equals(row.optString("group_flag", "0"))
				&& ((Table.same(row, "user_a", me) && Table.same(row, "user_b", other))
						|| (Table.same(row, "user_a", other) && Table.same(row, "user_b", me))));
		if (g == null && make) {
			g = new JSONObject().put("group_id", String.valueOf(Math.max(900001, store.nextId("chat_groups", "group_id"))))
					.put("group_server_id", "1").put("group_flag", "0").put("user_a", me).put("user_b", other)
					.put("group_name", "");
			groups.add(g);
		}
		return g;
	}

	static JSONObject groupInfo(JSONObject g) throws Exception {
		JSONObject out = new JSONObject(g.toString());
		out.remove("user_a");
		out.remove("user_b");
		return out;
	}

	static boolean shielded(Store store, String user, String other) {
		return store.table("chat_shields").first(row -> Table.same(row, "userid", user) && Table.same(row, "other", other)) != null;
	}

	static JSONObject args(Store store, String me, String other, JSONObject group) throws Exception {
		return new JSONObject().put("userid_myself", me).put("userid_other", other)
				.put("shield_flag", shielded(store, me, other) ? "1" : "0").put("group_id", group.optString("group_id"));
	}
}
