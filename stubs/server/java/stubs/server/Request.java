/*
 * Stand-in for the app's server: one call as a command sees it. For dispatch.php the parameters
 * are the query's (other than v_class and v_cmd) and the form body's; a call made with a Context
 * sends {"string": AES(JSON)}: it arrives here already decrypted and spread into parameters, and
 * its reply is encrypted on the way out.
 */
package stubs.server;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Request {

	/** Parameter names the app uses for the calling user, in the order they are tried. */
	private static final String[] USER_KEYS = { "userid", "user_id", "userId", "userid_myself",
			"userid_for_myself", "current_userid" };

	public final String method;
	/** Path without the query, e.g. /dispatch.php */
	public final String path;
	/** -1 outside dispatch.php */
	public final int vclass;
	public final int vcmd;
	public final Map<String, List<String>> headers;
	public final byte[] body;
	private final Map<String, String> params;
	private final JSONObject json;
	private final boolean encrypted;

	Request(String method, String path, int vclass, int vcmd, Map<String, List<String>> headers, byte[] body,
			Map<String, String> params, JSONObject json, boolean encrypted) {
		this.method = method;
		this.path = path;
		this.vclass = vclass;
		this.vcmd = vcmd;
		this.headers = headers;
		this.body = body;
		this.params = Collections.unmodifiableMap(new LinkedHashMap<String, String>(params));
		this.json = json;
		this.encrypted = encrypted;
	}

	/** Whether the call came AES-encrypted (its reply goes out encrypted). */
	public boolean encrypted() {
		return encrypted;
	}

	public Map<String, String> params() {
		return params;
	}

	/** The parameters as JSON; for an encrypted call the decrypted object itself (nested values kept). */
	public JSONObject json() {
		return json;
	}

	public boolean has(String key) {
		return params.containsKey(key);
	}

	/** The parameter, or "" when absent. */
	public String str(String key) {
		return str(key, "");
	}

	public String str(String key, String def) {
		String v = params.get(key);
		return v == null ? def : v;
	}

	public int integer(String key, int def) {
		try {
			return Integer.parseInt(str(key, "").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public long number(String key, long def) {
		try {
			return Long.parseLong(str(key, "").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The calling user's id as the app sends it (userid, user_id, ...), or "". */
	public String userId() {
		for (String k : USER_KEYS) {
			String v = params.get(k);
			if (v != null && v.trim().length() > 0 && !"na".equals(v.trim())) {
				return v.trim();
			}
		}
		return "";
	}

	/** The calling user's row in table "users" (matched on "userid"), or null. */
	public JSONObject user() {
		String id = userId();
		return id.isEmpty() ? null : store().table("users").first("userid", id);
	}

	/** The device id (did or device_uuid), or "". */
	public String did() {
		String v = str("did");
		return v.isEmpty() ? str("device_uuid") : v;
	}

	public String header(String name) {
		for (Map.Entry<String, List<String>> e : headers.entrySet()) {
			if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
				return e.getValue().get(0);
			}
		}
		return null;
	}

	public Store store() {
		return StubServer.store();
	}

	public Config config() {
		return StubServer.config();
	}

	static JSONObject toJson(Map<String, String> params) {
		JSONObject o = new JSONObject();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				o.put(e.getKey(), e.getValue());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	static void spread(JSONObject o, Map<String, String> into) {
		Iterator<String> keys = o.keys();
		while (keys.hasNext()) {
			String k = keys.next();
			Object v = o.opt(k);
			into.put(k, v == null || v == JSONObject.NULL ? "" : String.valueOf(v));
		}
	}

	@Override
	public String toString() {
		return (vclass >= 0 ? vclass + "/" + vcmd : method + " " + path) + (encrypted ? " (encrypted) " : " ") + params;
	}
}
