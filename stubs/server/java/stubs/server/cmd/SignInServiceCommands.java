/*
 * Stand-in for the sign-in web APIs of WeChat and Weibo, which the app calls at their own names
 * (aini/xsdk/TencentWeChat, aini/xsdk/SinaWeibo, aini/SinaWeiboActivity); the test JVM's hosts
 * file stubs/server/hosts points those names here and the server answers them on port 443:
 * WeChat code -> token, token refresh, user info (api.weixin.qq.com/sns/...); Weibo authorize page,
 * code -> token (api.weibo.com/oauth2/access_token), user info (api.weibo.com/2/users/show.json).
 * Tables: wechat_users {openid, unionid, nickname, sex 1 male / 2 female, headimgurl} and weibo_users
 * {uid, screen_name, gender m/f/n, description, avatar_hd}: the services' accounts; sns_codes and
 * sns_tokens {service, account, ...}: the codes (one use, 5 minutes) and tokens issued here;
 * sns_sessions {service, account}: who is signed in on the Weibo web page.
 * A test signs an account in with weChatCode, weiboToken or weiboWebSignIn and hands what it gets
 * to the SDK stand-in (WXAPIFactory.setSignedInCode, SsoHandler.setSignedInUser).
 */
package stubs.server.cmd;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.server.Api;
import stubs.server.Clock;
import stubs.server.CommandModule;
import stubs.server.Ids;
import stubs.server.Reply;
import stubs.server.Store;
import stubs.server.StubServer;
import stubs.server.Table;

public class SignInServiceCommands implements CommandModule {

	private static final String WECHAT = "wechat";
	private static final String WEIBO = "weibo";
	private static final long CODE_MILLIS = 5 * 60 * 1000L;
	public static final long WECHAT_TOKEN_SECONDS = 7200;
	public static final long WEIBO_TOKEN_SECONDS = 86400;

	@Override
	public void register(Api api) {
		// WeChat: code -> access token (TencentWeChat.aGetAccessToken)
		api.page("api.weixin.qq.com/sns/oauth2/access_token", req -> {
			if (!"authorization_code".equals(req.str("grant_type"))) {
				return weChatError(40002, "invalid grant_type");
			}
			JSONObject code = takeCode(req.store(), WECHAT, req.str("code"));
			if (code == null) {
				return weChatError(40029, "invalid code");
			}
			return weChatToken(issueToken(req.store(), WECHAT, code.optString("account"), WECHAT_TOKEN_SECONDS));
		});
		// WeChat: a new access token for a refresh token (TencentWeChat.tencentWeChatLogin, stored token expired)
		api.page("api.weixin.qq.com/sns/oauth2/refresh_token", req -> {
			JSONObject token = req.store().table("sns_tokens").first(row -> Table.same(row, "service", WECHAT)
					&& Table.same(row, "refresh_token", req.str("refresh_token")));
			if (!"refresh_token".equals(req.str("grant_type")) || token == null) {
				return weChatError(40030, "invalid refresh_token");
			}
			token.put("access_token", Ids.uuid()).put("expires", Clock.millis() + WECHAT_TOKEN_SECONDS * 1000);
			return weChatToken(token);
		});
		// WeChat: the profile of the token's user, as text/plain with no charset: the app takes it as
		// ISO-8859-1 and decodes its bytes again (TencentWeChat)
		api.page("api.weixin.qq.com/sns/userinfo", req -> {
			JSONObject token = token(req.store(), WECHAT, req.str("access_token"));
			if (token == null) {
				return weChatError(40001, "invalid credential, access_token is invalid or not latest");
			}
			if (token.optLong("expires") <= Clock.millis()) {
				return weChatError(42001, "access_token expired");
			}
			JSONObject user = req.store().table("wechat_users").first("openid", token.optString("account"));
			if (user == null || !token.optString("account").equals(req.str("openid"))) {
				return weChatError(40003, "invalid openid");
			}
			JSONObject info = new JSONObject().put("openid", user.optString("openid"))
					.put("nickname", user.optString("nickname")).put("sex", user.optInt("sex"))
					.put("province", "").put("city", "").put("country", "")
					.put("headimgurl", user.optString("headimgurl")).put("privilege", new JSONArray());
			if (user.has("unionid")) {
				info.put("unionid", user.optString("unionid"));
			}
			return Reply.raw("text/plain", info.toString().getBytes("UTF-8"));
		});

		// Weibo web sign-in page (SinaWeiboActivity's WebView): back to redirect_uri with a code for the
		// account signed in on it, or with error=access_denied
		api.page("open.weibo.cn/oauth2/authorize", req -> {
			String redirect = req.str("redirect_uri");
			if (redirect.isEmpty() || !"code".equals(req.str("response_type"))) {
				return weiboError(21323, "invalid_request");
			}
			JSONObject session = req.store().table("sns_sessions").first("service", WEIBO);
			String back = redirect + (redirect.contains("?") ? "&" : "?");
			if (session == null) {
				return Reply.redirect(back + "error=access_denied&error_code=21330");
			}
			JSONObject code = issueCode(req.store(), WEIBO, session.optString("account"))
					.put("client_id", req.str("client_id")).put("redirect_uri", redirect);
			return Reply.redirect(back + "code=" + URLEncoder.encode(code.optString("code"), "UTF-8"));
		});
		// Weibo: code -> access token (SinaWeiboActivity); client and redirect must be those of the code
		api.page("api.weibo.com/oauth2/access_token", req -> {
			if (!"authorization_code".equals(req.str("grant_type"))) {
				return weiboError(21323, "unsupported_grant_type");
			}
			JSONObject code = takeCode(req.store(), WEIBO, req.str("code"));
			if (code == null || !code.optString("client_id").equals(req.str("client_id"))) {
				return weiboError(21325, "invalid_grant");
			}
			if (!code.optString("redirect_uri").equals(req.str("redirect_uri"))) {
				return weiboError(21322, "redirect_uri_mismatch");
			}
			JSONObject token = issueToken(req.store(), WEIBO, code.optString("account"), WEIBO_TOKEN_SECONDS);
			return Reply.json(new JSONObject().put("access_token", token.optString("access_token"))
					.put("remind_in", String.valueOf(WEIBO_TOKEN_SECONDS)).put("expires_in", WEIBO_TOKEN_SECONDS)
					.put("uid", token.optString("account")));
		});
		// Weibo: the profile of uid, for a token of that user (SinaWeibo.aGetUserInfo)
		api.page("api.weibo.com/2/users/show.json", req -> {
			JSONObject token = token(req.store(), WEIBO, req.str("access_token"));
			if (token == null) {
				return weiboError(21332, "invalid_access_token");
			}
			if (token.optLong("expires") <= Clock.millis()) {
				return weiboError(21327, "expired_token");
			}
			JSONObject user = req.store().table("weibo_users").first("uid", req.str("uid"));
			if (user == null || !token.optString("account").equals(req.str("uid"))) {
				return weiboError(20003, "user does not exists");
			}
			return Reply.json(new JSONObject().put("idstr", user.optString("uid"))
					.put("screen_name", user.optString("screen_name")).put("gender", user.optString("gender", "n"))
					.put("description", user.optString("description")).put("avatar_hd", user.optString("avatar_hd")));
		});
	}

	/** Test hook: the WeChat user (wechat_users) signs in to WeChat; returns the code WeChat hands the app. */
	public static String weChatCode(String openId) throws Exception {
		Store store = StubServer.store();
		synchronized (store) {
			return issueCode(store, WECHAT, account(store, "wechat_users", "openid", openId)).optString("code");
		}
	}

	/** Test hook: the Weibo user (weibo_users) signs in with the Weibo app; returns the access token it hands the app. */
	public static String weiboToken(String uid) throws Exception {
		Store store = StubServer.store();
		synchronized (store) {
			return issueToken(store, WEIBO, account(store, "weibo_users", "uid", uid), WEIBO_TOKEN_SECONDS).optString("access_token");
		}
	}

	/** Test hook: the Weibo user (weibo_users) is signed in on Weibo's web sign-in page. */
	public static void weiboWebSignIn(String uid) throws Exception {
		Store store = StubServer.store();
		synchronized (store) {
			String account = account(store, "weibo_users", "uid", uid);
			store.table("sns_sessions").remove("service", WEIBO);
			store.table("sns_sessions").add(new JSONObject().put("service", WEIBO).put("account", account));
		}
	}

	private static String account(Store store, String table, String field, String id) {
		if (store.table(table).first(field, id) == null) {
			throw new IllegalArgumentException("no " + field + " " + id + " in table " + table);
		}
		return id;
	}

	private static JSONObject issueCode(Store store, String service, String account) throws Exception {
		return store.table("sns_codes").add(new JSONObject().put("service", service).put("code", Ids.uuid())
				.put("account", account).put("expires", Clock.millis() + CODE_MILLIS));
	}

	/** The unexpired code of the service, used up; else null. */
	private static JSONObject takeCode(Store store, String service, String code) {
		JSONObject row = store.table("sns_codes").first(r -> Table.same(r, "service", service) && Table.same(r, "code", code));
		if (row == null) {
			return null;
		}
		store.table("sns_codes").remove(r -> r == row);
		return row.optLong("expires") > Clock.millis() ? row : null;
	}

	private static JSONObject issueToken(Store store, String service, String account, long seconds) throws Exception {
		return store.table("sns_tokens").add(new JSONObject().put("service", service).put("account", account)
				.put("access_token", Ids.uuid()).put("refresh_token", Ids.uuid())
				.put("expires", Clock.millis() + seconds * 1000));
	}

	private static JSONObject token(Store store, String service, String accessToken) {
		return store.table("sns_tokens").first(r -> Table.same(r, "service", service) && Table.same(r, "access_token", accessToken));
	}

	private static Reply weChatToken(JSONObject token) throws Exception {
		return Reply.json(new JSONObject().put("access_token", token.optString("access_token"))
				.put("expires_in", WECHAT_TOKEN_SECONDS).put("refresh_token", token.optString("refresh_token"))
				.put("openid", token.optString("account")).put("scope", "snsapi_userinfo"));
	}

	/** WeChat answers errors with status 200 and errcode. */
	private static Reply weChatError(int errcode, String errmsg) throws Exception {
		return Reply.json(new JSONObject().put("errcode", errcode).put("errmsg", errmsg));
	}

	/** Weibo answers errors with status 400. */
	private static Reply weiboError(int code, String error) throws Exception {
		return Reply.status(400, new JSONObject().put("error", error).put("error_code", code).toString());
	}
}
