/*
 * Stand-in for the app's server: the account commands of com.oblalio.aini - SMS codes (0/111,
 * 0/121), register (0/112), third-party switches (0/114), phone + password login (0/115),
 * third-party login (0/117), password reset (0/120), phone binding of a third-party account
 * (0/122), logout (0/42), the invite code switch (1100/1132) and the WeChat accounts (900/900-903,
 * 900/905).
 * Tables: users (seed.json: userid, mobile, password = MD5 hex, profile fields; blacklist "1" bars
 * a user), oauth_bindings {type 1 Weibo / 2 QQ / 5 WeChat, account, userid}, sms_codes {mobile,
 * verify, flag, time}, oauth_switches {idx, status}, switches {name, value} (invite_on_off),
 * wechat_users {openid, unionid}: what the WeChat service tells the server about an openid.
 * A reply's base_info is the user row without its password, as comm.bean.UserInfoBean.parseJson
 * reads it, with the bind_*_type flags computed from oauth_bindings.
 */
package stubs.server.cmd;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.server.Api;
import stubs.server.Clock;
import stubs.server.Command;
import stubs.server.CommandModule;
import stubs.server.Reply;
import stubs.server.Request;
import stubs.server.Store;
import stubs.server.Table;

public class AccountCommands implements CommandModule {

	private static final Random RANDOM = new Random();

	private static final String[] NICK_HEADS = { "快乐", "勇敢", "安静", "飞翔", "闪亮", "机智" };
	private static final String[] NICK_TAILS = { "玩家", "小鱼", "星星", "骑士", "萌新", "高手" };

	@Override
	public void register(Api api) {
		// 0/111: SMS code for register (flag "1": the phone must be new) or password reset (flag "0": it must exist)
		api.on(0, 111, new Command() {
			@Override
			public Reply handle(Request req) throws Exception {
				String mobile = req.str("mobile").trim();
				if (mobile.isEmpty()) {
					return Reply.error(1, "cellphone number is null");
				}
				boolean exists = req.store().table("users").first("mobile", mobile) != null;
				if ("1".equals(req.str("flag")) && exists) {
					return Reply.error(2, "cellphone number exist");
				}
				if ("0".equals(req.str("flag")) && !exists) {
					return Reply.error(3, "phone number no exist");
				}
				return Reply.ok(new JSONObject().put("mobile", mobile).put("verify", newSmsCode(req, mobile)));
			}
		});

		// 0/112: register with phone + password (MD5), optional avatar and invite code
		api.on(0, 112, new Command() {
			@Override
			public Reply handle(Request req) throws Exception {
				String mobile = req.str("mobile").trim();
				if (mobile.isEmpty() || req.str("password").isEmpty()) {
					return Reply.error(1, "cellphone number or password is null");
				}
				if (req.did().isEmpty()) {
					return Reply.error(4, "imie is null");
				}
				if (req.store().table("users").first("mobile", mobile) != null) {
					return Reply.error(2, "cellphone number exist");
				}
				JSONObject inviter = inviter(req.store(), req.str("invite_code"));
				if (req.str("invite_code").trim().length() > 0 && inviter == null) {
					return Reply.error(7, "invite code error");
				}
				JSONObject user = newUser(req.store(), "多多" + mobile.substring(Math.max(0, mobile.length() - 4)), "", "", req.str("user_avatar_pic"), inviter);
				user.put("mobile", mobile).put("password", req.str("password")).put("bind_mobile_type", "1")
						.put("e_market_signature", req.str("e_market_signature"));
				loggedIn(user, req);
				return Reply.ok(baseInfo(req.store(), user));
			}
		});

		// 0/114: third-party login switches, rows of oauth_switches {idx 1 Weibo / 2 QQ / 5 WeChat, status 1 on / 0 off}
		api.on(0, 114, new Command() {
			@Override
			public Reply handle(Request req) throws Exception {
				Table switches = req.store().table("oauth_switches");
				if (switches.size() == 0) {
					return Reply.error(1, "server oauth switch is empty");
				}
				JSONArray list = new JSONArray();
				for (JSONObject row : switches.all()) {
					list.put(new JSONObject().put("idx", row.optInt("idx")).put("status", row.optInt("status")));
				}
				return Reply.ok(new JSONObject().put("islogined", 0).put("base_info", list));
			}
		});

		// 0/115: phone + password login (account = mobile, password = MD5 hex)
		api.on(0, 115, new Command() {
			@Override
			public Reply handle(Request req) throws Exception {
				String account = req.str("account").trim();
				String password = req.str("password");
				if (account.isEmpty() || password.isEmpty()) {
					return Reply.error(1, "手机号或密码为空");
				}
				if (req.did().isEmpty()) {
					return Reply.error(2, "设备号为空");
				}
				JSONObject user = req.store().table("users").first("mobile", account);
				if (user == null) {
					return Reply.error(3, "账号不存在");
				}
				if (!password.equalsIgnoreCase(user.optString("password"))) {
					return Reply.error(4, "密码错误");
				}
				if (barred(user)) {
					return Reply.error(5, "该账号已被封禁");
				}
				loggedIn(user, req);
				return Reply.ok(baseInfo(req.store(), user));
			}
		});

		// 0/117: third-party login (account = the service's user id, type 1/2/5); with phone: bind it to that phone's user
		api.on(0, 117, new Command() {
			@Override
			public Reply handle(Request req) throws Exception {
				String account = req.str("account").trim();
				String type = req.str("type").trim();
				if (account.isEmpty()) {
					return Reply.error(1, "idx is null");
				}
				if (type.isEmpty()) {
					return Reply.error(2, "oauth type is null");
				}
				if (req.did().isEmpty()) {
					return Reply.error(3, "imei is null");
				}
				Table users = req.store().table("users");
				JSONObject binding = binding(req.store(), type, account);
				String phone = req.str("phone").trim();
				JSONObject user;
				if (phone.length() > 0) {
					user = users.first("mobile", phone);
					if (user == null) {
						return Reply.error(9, "can not find this account");
					}
					if (binding != null && !binding.optString("userid").equals(user.optString("userid"))) {
						return Reply.error(8, "oauth account is banded");
					}
					if (binding == null) {
						bind(req.store(), type, account, user, req.str("nickname"));
					}
				} else {
					if (binding == null) {
						return Reply.error(4, "need to band phone number");
					}
					user = users.first("userid", binding.optString("userid"));
					if (user == null) {
						return Reply.error(9, "can not find this account");
					}
				}
				if (barred(user)) {
					return Reply.error(7, "user id is in blacklist");
				}
				loggedIn(user, req);
				return Reply.ok(baseInfo(req.store(), user));
			}
		});

		// 0/120: set a new password (MD5) for the user of a phone
		api.on(0, 120, new Command() {
			@Override
			public Reply handle(Request req) throws Exception {
				if (req.str("password").isEmpty()) {
					return Reply.error(1, "password is null");
				}
				String mobile = req.str("mobile").trim();
				if (mobile.isEmpty()) {
					return Reply.error(2, "cellphone number is null");
				}
				JSONObject user = req.store().table("users").first("mobile", mobile);
				if (user == null) {
					return Reply.error(3, "cellphone number not bind");
				}
				if (barred(user)) {
					return Reply.error(4, "user id is in blacklist");
				}
				user.put("password", req.str("password"));
				return Reply.ok();
			}
		});

		// 0/121: SMS code for binding a phone to a third-party account; default_password "1" = a password must be set
		api.on(0, 121, new Command() {
			@Override
			public Reply handle(Request req) throws Exception {
				String mobile = req.str("mobile").trim();
				if (mobile.isEmpty()) {
					return Reply.error(1, "cellphone number is null");
				}
				JSONObject user = req.store().table("users").first("mobile", mobile);
				if (user != null) {
					for (JSONObject b : req.store().table("oauth_bindings").where("userid", user.optString("userid"))) {
						if (b.optString("type").equals(req.str("type")) && !b.optString("account").equals(req.str("account"))) {
							return Reply.error(3, "phone number has band on this oauth");
						}
					}
					if (barred(user)) {
						return Reply.error(6, "user id is in blacklist");
					}
				}
				boolean noPassword = user == null || user.optString("password").isEmpty();
				return Reply.ok(new JSONObject().put("mobile", mobile).put("verify", newSmsCode(req, mobile))
						.put("default_password", noPassword ? "1" : "0"));
			}
		});

		// 0/122: bind a phone to a third-party account: the phone's user, or a new user with that phone
		api.on(0, 122, new Command() {
			@Override
			public Reply handle(Request req) throws Exception {
				String account = req.str("account").trim();
				String type = req.str("type").trim();
				String mobile = req.str("mobile").trim();
				if (account.isEmpty() || req.did().isEmpty()) {
					return Reply.error(1, "idx or IMEI is null");
				}
				JSONObject inviter = inviter(req.store(), req.str("invite_code"));
				if (req.str("invite_code").trim().length() > 0 && inviter == null) {
					return Reply.error(4, "invite code error");
				}
				JSONObject user = req.store().table("users").first("mobile", mobile);
				boolean isNew = user == null;
				if (isNew) {
					user = newUser(req.store(), req.str("nickname"), req.str("gender"), req.str("signature"), req.str("pic_for_user_avatar"), inviter);
					user.put("mobile", mobile).put("bind_mobile_type", "1").put("e_market_signature", req.str("e_market_signature"));
				} else if (barred(user)) {
					return Reply.error(2, "userid is in blacklist");
				}
				if (user.optString("password").isEmpty()) {
					user.put("password", req.str("password"));
				}
				req.store().table("oauth_bindings").remove(new Table.Where() {
					@Override
					public boolean test(JSONObject row) {
						return Table.same(row, "type", req.str("type").trim()) && Table.same(row, "account", req.str("account").trim());
					}
				});
				bind(req.store(), type, account, user, req.str("nickname"));
				loggedIn(user, req);
				JSONObject content = baseInfo(req.store(), user);
				content.getJSONObject("base_info").put("new_register_user", isNew ? "1" : "0");
				return Reply.ok(content);
			}
		});

		// 0/42: logout of a user
		api.on(0, 42, new Command() {
			@Override
			public Reply handle(Request req) throws Exception {
				JSONObject user = req.user();
				if (user != null) {
					user.remove("device_uuid");
					user.put("last_logout", Clock.now());
				}
				return Reply.ok();
			}
		});

		// 1100/1132: whether registration asks for an invite code (switches: invite_on_off "1")
		api.on(1100, 1132, new Command() {
			@Override
			public Reply handle(Request req) throws Exception {
				JSONObject row = req.store().table("switches").first("name", "invite_on_off");
				return Reply.ok(new JSONObject().put("invite_on_off", row == null ? "0" : row.optString("value", "0")));
			}
		});

		// 900/900: a random nickname nobody has
		api.on(900, 900, new Command() {
			@Override
			public Reply handle(Request req) throws Exception {
				Table users = req.store().table("users");
				String nickname;
				do {
					nickname = NICK_HEADS[RANDOM.nextInt(NICK_HEADS.length)] + NICK_TAILS[RANDOM.nextInt(NICK_TAILS.length)] + (100 + RANDOM.nextInt(900));
				} while (users.first("nickname", nickname) != null);
				return Reply.ok(new JSONObject().put("nickname", nickname));
			}
		});

		// 900/901: nickname check: free answers ok, taken answers 901.2 (WeChatRegisterActivity shows "exists")
		api.on(900, 901, new Command() {
			@Override
			public Reply handle(Request req) throws Exception {
				String nickname = req.str("nickname").trim();
				if (nickname.isEmpty()) {
					return Reply.error(1, "nickname is null");
				}
				if (req.store().table("users").first("nickname", nickname) != null) {
					return Reply.error(2, "nickname exist");
				}
				return Reply.ok(new JSONObject().put("nickname", nickname));
			}
		});

		// 900/902: WeChat login by openid: the bound user; else the accounts of the same WeChat user (wechat_info); else 902.3
		api.on(900, 902, new Command() {
			@Override
			public Reply handle(Request req) throws Exception {
				String openId = req.str("account").trim();
				if (openId.isEmpty()) {
					return Reply.error(1, "account is null");
				}
				JSONObject binding = binding(req.store(), "5", openId);
				JSONObject user = binding == null ? null : req.store().table("users").first("userid", binding.optString("userid"));
				if (user != null) {
					if (barred(user)) {
						return Reply.error(4, "user is in blacklist");
					}
					loggedIn(user, req);
					return Reply.ok(baseInfo(req.store(), user));
				}
				JSONArray accounts = sameWeChatUser(req.store(), openId);
				if (accounts.length() > 0) {
					return Reply.ok(new JSONObject().put("wechat_info", accounts));
				}
				return Reply.error(3, "unbind or unregister");
			}
		});

		// 900/903: register a WeChat user (no phone) with the chosen nickname
		api.on(900, 903, new Command() {
			@Override
			public Reply handle(Request req) throws Exception {
				String openId = req.str("account").trim();
				String nickname = req.str("nickname").trim();
				if (openId.isEmpty() || nickname.isEmpty()) {
					return Reply.error(1, "account or nickname is null");
				}
				if (binding(req.store(), "5", openId) != null) {
					return Reply.error(2, "account exist");
				}
				if (req.store().table("users").first("nickname", nickname) != null) {
					return Reply.error(3, "nickname exist");
				}
				JSONObject inviter = inviter(req.store(), req.str("invite_code"));
				if (req.str("invite_code").trim().length() > 0 && inviter == null) {
					return Reply.error(4, "invite code error");
				}
				JSONObject user = newUser(req.store(), nickname, req.str("gender"), "", req.str("avatar"), inviter);
				user.put("bind_mobile_type", "0").put("e_market_signature", req.str("e_market_signature"));
				bind(req.store(), "5", openId, user, user.optString("nickname"));
				loggedIn(user, req);
				return Reply.ok(baseInfo(req.store(), user));
			}
		});

		// 900/905: bind a new WeChat openid to one of the user's accounts found by 902, and log in
		api.on(900, 905, new Command() {
			@Override
			public Reply handle(Request req) throws Exception {
				String openId = req.str("account").trim();
				JSONObject user = req.user();
				if (openId.isEmpty() || user == null) {
					return Reply.error(3, "unbind or unregister");
				}
				if (barred(user)) {
					return Reply.error(4, "user is in blacklist");
				}
				if (binding(req.store(), "5", openId) == null) {
					bind(req.store(), "5", openId, user, user.optString("nickname"));
				}
				loggedIn(user, req);
				return Reply.ok(baseInfo(req.store(), user));
			}
		});
	}

	/** A new 6-digit SMS code for the phone, kept in sms_codes. */
	static String newSmsCode(Request req, String mobile) throws Exception {
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		req.store().table("sms_codes").add(new JSONObject().put("mobile", mobile).put("verify", code)
				.put("flag", req.str("flag", req.str("type"))).put("time", Clock.now()));
		return code;
	}

	/** The user whose invite code this is (a user's code is its invite_code, else its userid), or null. */
	static JSONObject inviter(Store store, final String code) {
		if (code == null || code.trim().isEmpty()) {
			return null;
		}
		return store.table("users").first(new Table.Where() {
			@Override
			public boolean test(JSONObject row) {
				return code.trim().equals(row.optString("invite_code", row.optString("userid")));
			}
		});
	}

	/** Adds a user with the next userid and weme_id. */
	static JSONObject newUser(Store store, String nickname, String gender, String signature, String avatar, JSONObject inviter) throws Exception {
		long userId = store.nextId("users", "userid");
		JSONObject user = new JSONObject().put("userid", String.valueOf(userId))
				.put("weme_id", String.valueOf(store.nextId("users", "weme_id"))).put("nickname", nickname)
				.put("gender", gender == null ? "" : gender).put("signature", signature == null ? "" : signature)
				.put("pic_for_user_avatar", avatar == null ? "" : avatar).put("register_adate", Clock.now())
				.put("invite_code", String.valueOf(userId)).put("duoduo_gold", "0");
		if (inviter != null) {
			user.put("invited_by", inviter.optString("userid"));
		}
		store.table("users").add(user);
		return user;
	}

	static boolean barred(JSONObject user) {
		return "1".equals(user.optString("blacklist"));
	}

	static JSONObject binding(Store store, final String type, final String account) {
		return store.table("oauth_bindings").first(new Table.Where() {
			@Override
			public boolean test(JSONObject row) {
				return Table.same(row, "type", type) && Table.same(row, "account", account);
			}
		});
	}

	/** Binds the service's account (nickname: its name there) to the user. */
	static void bind(Store store, String type, String account, JSONObject user, String nickname) throws Exception {
		store.table("oauth_bindings").add(new JSONObject().put("type", type).put("account", account)
				.put("userid", user.optString("userid")).put("nickname", nickname));
	}

	/** The accounts bound to other openids of the WeChat user (same unionid in wechat_users) of this openid. */
	static JSONArray sameWeChatUser(Store store, String openId) throws Exception {
		JSONArray accounts = new JSONArray();
		JSONObject me = store.table("wechat_users").first("openid", openId);
		if (me == null || me.optString("unionid").isEmpty()) {
			return accounts;
		}
		for (JSONObject other : store.table("wechat_users").where("unionid", me.optString("unionid"))) {
			JSONObject b = binding(store, "5", other.optString("openid"));
			JSONObject user = b == null ? null : store.table("users").first("userid", b.optString("userid"));
			if (user != null) {
				accounts.put(baseInfo(store, user).getJSONObject("base_info"));
			}
		}
		return accounts;
	}

	/** Notes the device and time of a login on the user's row. */
	static void loggedIn(JSONObject user, Request req) throws Exception {
		user.put("device_uuid", req.did()).put("last_login", Clock.now());
	}

	/** {"base_info": the user row without password and server-only fields, with its level and bind_*_type flags} */
	static JSONObject baseInfo(Store store, JSONObject user) throws Exception {
		JSONObject info = new JSONObject();
		for (Iterator<String> keys = user.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!"password".equals(key) && !"blacklist".equals(key) && !"device_uuid".equals(key)) {
				info.put(key, user.get(key));
			}
		}
		if (!info.has("default_password")) {
			info.put("default_password", user.optString("password").isEmpty() ? "1" : "0");
		}
		FoundationCommands.putLevel(info, user);
		List<JSONObject> bindings = store.table("oauth_bindings").where("userid", user.optString("userid"));
		String[][] kinds = { { "1", "sina" }, { "2", "qq" }, { "5", "wechat" } };
		for (String[] kind : kinds) {
			info.put("bind_" + kind[1] + "_type", "0");
			for (JSONObject b : bindings) {
				if (kind[0].equals(b.optString("type"))) {
					info.put("bind_" + kind[1] + "_type", "1").put("bind_" + kind[1] + "_nickname", b.optString("nickname"));
				}
			}
		}
		return new JSONObject().put("base_info", info);
	}
}
