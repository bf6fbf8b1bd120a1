package com.oblalio.question;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

import stubs.server.StubServer;

/**
 * The other side of a two-user test: the calls another user's app makes, posted straight to the
 * server stand-in (plain form parameters, as the app's calls without a Context send them).
 * Pairs are key, value, key, value ...; returns the reply object.
 */
public final class OtherClient {

	private OtherClient() {
	}

	/** The stand-in's certificate is made at build time; this client talks only to it. */
	private static final SSLContext TRUST_STAND_IN;

	static {
		try {
			TRUST_STAND_IN = SSLContext.getInstance("TLS");
			TRUST_STAND_IN.init(null, new TrustManager[] { new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			} }, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static JSONObject call(int vclass, int vcmd, Object... pairs) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(String.valueOf(pairs[i]), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(pairs[i + 1]), "UTF-8"));
			}
			URL url = new URL(StubServer.config().httpsBase + "dispatch.php?v_class=" + vclass + "&v_cmd=" + vcmd);
			HttpsURLConnection c = (HttpsURLConnection) url.openConnection();
			c.setSSLSocketFactory(TRUST_STAND_IN.getSocketFactory());
			c.setHostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String host, SSLSession session) {
					return true;
				}
			});
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = c.getInputStream();
			if ("gzip".equals(c.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return new JSONObject(new String(body.toByteArray(), "UTF-8"));
		} catch (Exception e) {
			throw new AssertionError("server call " + vclass + "/" + vcmd + " failed", e);
		}
	}

	/** Sends a chat message of user from into group (1600/1600) as the chat screens do. */
	public static JSONObject chat(String from, String serverHostId, String groupId, int messageType, String text) throws Exception {
		String json = new JSONObject().put("messageText", text).put("emotionId", "").put("url", "").put("audioTime", 0).toString();
		String uuid = java.util.UUID.randomUUID().toString();
		return call(1600, 1600, "v_message", uuid + "____" + from + "____" + serverHostId + "____" + groupId + "____" + messageType
				+ "____201____" + json + "____" + System.currentTimeMillis());
	}

	/** User asker posts a reward question (1200/1217, message type 3) in channel; returns its uuid. */
	public static String rewardQuestion(String asker, String channel, String text, int coins) throws Exception {
		String uuid = java.util.UUID.randomUUID().toString();
		String json = new JSONObject().put("messageText", text).put("rewardCoins", coins).put("mainUuid", uuid).toString();
		call(1200, 1217, "v_message", uuid + "____" + asker + "____1____1____" + channel + "____0____3____3001____" + json);
		return uuid;
	}

	/** User answerer opens the Q&A chat of question (1500/1507) and answers in it (1600/1600, type 13,
	 * carrying the reply it makes on the question); returns the chat group id. */
	public static String answer(String answerer, String asker, String question, String channel, String text) throws Exception {
		String group = call(1500, 1507, "userid_myself", answerer, "userid_other", asker, "group_ask_uuid", question,
				"group_ask_channel_id", channel, "group_server_id", "1", "main_uuid", "0", "reply_uuid", "0")
				.getJSONObject("content").getJSONObject("group_info").getString("group_id");
		JSONObject reply = new JSONObject().put("uuid", java.util.UUID.randomUUID().toString()).put("sendUserId", answerer)
				.put("serverHostId", "1").put("categoryId", "1").put("channelId", channel).put("mainUuid", question)
				.put("messageType", 5).put("contentType", 3001).put("jsonContent", new JSONObject().put("messageText", text)
						.put("mainUuid", question).put("chatGroupId", group));
		String json = new JSONObject().put("messageText", text).put("emotionId", "").put("audioTime", 0).put("questionId", question)
				.put("imReplyMessage", reply).toString();
		call(1600, 1600, "v_message", java.util.UUID.randomUUID() + "____" + answerer + "____1____" + group + "____13____201____" + json
				+ "____" + System.currentTimeMillis());
		return group;
	}
}
