/*
 * Stand-in for the app's server: a reply. For dispatch.php, ok/error give the text the app
 * compares: {"status":0,"id":<v_cmd>,"content":...} or {"status":-1,"id":<v_cmd>.<n>,"description":...},
 * keys in that order, no spaces; the transport gzips it (and encrypts it for encrypted calls).
 * For pages and files, raw/text/html/redirect/notFound.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Reply {

	private final boolean api;
	private final boolean ok;
	private final Object content;
	private final int errorNumber;
	private final String description;
	private final List<Object[]> extras = new ArrayList<Object[]>();
	final int httpStatus;
	final String contentType;
	final byte[] data;
	/** Location header of a redirect, else null. */
	String location;

	private Reply(boolean api, boolean ok, Object content, int errorNumber, String description, int httpStatus,
			String contentType, byte[] data) {
		this.api = api;
		this.ok = ok;
		this.content = content;
		this.errorNumber = errorNumber;
		this.description = description;
		this.httpStatus = httpStatus;
		this.contentType = contentType;
		this.data = data;
	}

	/** {"status":0,"id":M,"content":{}} */
	public static Reply ok() {
		return ok(new JSONObject());
	}

	/** content: JSONObject, JSONArray, Map, Collection, String, Number, Boolean or null ({}). */
	public static Reply ok(Object content) {
		return new Reply(true, true, content, 0, null, 200, null, null);
	}

	/** {"status":-1,"id":M.n,"description":"..."} */
	public static Reply error(int n, String description) {
		return new Reply(true, false, null, n, description, 200, null, null);
	}

	/** Adds a top-level key after content (or after description). */
	public Reply put(String key, Object value) {
		extras.add(new Object[] { key, value });
		return this;
	}

	public static Reply raw(String contentType, byte[] data) {
		return new Reply(false, true, null, 0, null, 200, contentType, data);
	}

	public static Reply text(String text) {
		return raw("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply html(String html) {
		return raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** A plain JSON body (not the dispatch form, not gzipped), e.g. the upload answer. */
	public static Reply json(Object value) {
		return raw("application/json; charset=utf-8", value(value).getBytes(StandardCharsets.UTF_8));
	}

	public static Reply status(int httpStatus, String text) {
		return new Reply(false, false, null, 0, null, httpStatus, "text/plain; charset=utf-8",
				text.getBytes(StandardCharsets.UTF_8));
	}

	/** 302 to the url (Location header). */
	public static Reply redirect(String url) {
		Reply r = status(302, "");
		r.location = url;
		return r;
	}

	public static Reply notFound() {
		return status(404, "not found");
	}

	boolean isApi() {
		return api;
	}

	/** The dispatch text for command v_cmd. */
	String text(int vcmd) {
		StringBuilder sb = new StringBuilder();
		if (ok) {
			sb.append("{\"status\":0,\"id\":").append(vcmd).append(",\"content\":").append(value(content));
		} else {
			sb.append("{\"status\":-1,\"id\":").append(vcmd).append('.').append(errorNumber)
					.append(",\"description\":").append(JSONObject.quote(description == null ? "" : description));
		}
		for (Object[] e : extras) {
			sb.append(',').append(JSONObject.quote((String) e[0])).append(':').append(value(e[1]));
		}
		return sb.append('}').toString();
	}

	@SuppressWarnings("rawtypes")
	static String value(Object v) {
		if (v == null) {
			return "{}";
		}
		if (v == JSONObject.NULL) {
			return "null";
		}
		if (v instanceof String) {
			return JSONObject.quote((String) v);
		}
		if (v instanceof Map) {
			return new JSONObject((Map) v).toString();
		}
		if (v instanceof Collection) {
			return new JSONArray((Collection) v).toString();
		}
		return v.toString();
	}
}
