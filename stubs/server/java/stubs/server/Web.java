/*
 * Stand-in for the app's server: its HTTPS side (dispatch.php, the version URL, pages), its plain
 * HTTP side (uploads, stored files, static pictures, pages) and port 443 (pages of outside services).
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

final class Web {

	private Web() {
	}

	/** Handler of the HTTPS port. */
	static final HttpHandler HTTPS = new HttpHandler() {
		@Override
		public void handle(HttpExchange ex) {
			try {
				String path = ex.getRequestURI().getPath();
				Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
				byte[] body = readAll(ex.getRequestBody());
				if (path.endsWith("/dispatch.php")) {
					dispatch(ex, path, query, body);
				} else if (path.equals(StubServer.config().versionPath)) {
					send(ex, Reply.text(String.valueOf(versionCode())));
				} else if (!page(ex, path, query, body) && !Files.serve(ex, path)) {
					send(ex, Reply.notFound());
				}
			} catch (Throwable t) {
				fail(ex, t);
			}
		}
	};

	/** Handler of the plain HTTP port. */
	static final HttpHandler HTTP = new HttpHandler() {
		@Override
		public void handle(HttpExchange ex) {
			try {
				String path = ex.getRequestURI().getPath();
				Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
				byte[] body = readAll(ex.getRequestBody());
				if (path.equals(Files.UPLOAD_PATH) && "POST".equals(ex.getRequestMethod())) {
					Request req = request(ex, path, -1, -1, query, body, new JSONObject(), false);
					StubServer.record(req);
					Reply r = Files.upload(req, query);
					log(req, new String(r.data, StandardCharsets.UTF_8));
					send(ex, r);
				} else if (!page(ex, path, query, body) && !Files.serve(ex, path)) {
					send(ex, Reply.notFound());
				}
			} catch (Throwable t) {
				fail(ex, t);
			}
		}
	};

	/**
	 * Handler of port 443, where the test JVM's hosts file points the names of the outside services
	 * that the app calls at fixed URLs: only pages registered under "host/path", looked up by the
	 * request's Host header.
	 */
	static final HttpHandler NAMED = new HttpHandler() {
		@Override
		public void handle(HttpExchange ex) {
			try {
				String host = ex.getRequestHeaders().getFirst("Host");
				host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
				Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
				byte[] body = readAll(ex.getRequestBody());
				if (!page(ex, host + ex.getRequestURI().getPath(), query, body)) {
					send(ex, Reply.notFound());
				}
			} catch (Throwable t) {
				fail(ex, t);
			}
		}
	};

	/** The app's version on the server: the largest version_code of table "versions", or 0. */
	static long versionCode() {
		long v = 0;
		for (JSONObject row : StubServer.store().table("versions").all()) {
			v = Math.max(v, row.optLong("version_code", 0));
		}
		return v;
	}

	private static void dispatch(HttpExchange ex, String path, Map<String, String> query, byte[] body)
			throws Exception {
		int vclass = toInt(query.get("v_class"));
		int vcmd = toInt(query.get("v_cmd"));
		Map<String, String> params = new LinkedHashMap<String, String>(query);
		params.remove("v_class");
		params.remove("v_cmd");
		Map<String, String> form = parse(new String(body, StandardCharsets.UTF_8));
		JSONObject json = null;
		boolean encrypted = false;
		String wrapped = form.get("string");
		if (wrapped != null) {
			String plain = Crypto.decrypt(Crypto.KEY, wrapped);
			if (plain != null) {
				try {
					json = new JSONObject(plain);
					encrypted = true;
					form.remove("string");
					Request.spread(json, form);
				} catch (JSONException e) {
					json = null;
				}
			}
		}
		params.putAll(form);
		if (json == null) {
			json = Request.toJson(params);
		} else {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (!json.has(e.getKey())) {
					json.put(e.getKey(), e.getValue());
				}
			}
		}
		Request req = request(ex, path, vclass, vcmd, params, body, json, encrypted);
		Command command = StubServer.api().command(vclass, vcmd);
		String text;
		if (command == null) {
			StubServer.record(req);
			System.err.println("stub server: NO COMMAND " + vclass + "/" + vcmd + " " + params);
			text = Reply.error(99, "stub server: no command " + vclass + "/" + vcmd).text(vcmd);
		} else {
			Reply r;
			try {
				synchronized (StubServer.store()) {
					r = command.handle(req);
				}
			} catch (Throwable t) {
				System.err.println("stub server: command " + vclass + "/" + vcmd + " failed");
				t.printStackTrace();
				r = Reply.error(98, "stub server: " + t);
			} finally {
				// logged once handled: a test that sees the call also sees what it stored
				StubServer.record(req);
			}
			if (r == null) {
				r = Reply.ok();
			}
			if (!r.isApi()) {
				log(req, "(raw reply)");
				send(ex, r);
				return;
			}
			text = r.text(vcmd);
		}
		log(req, text);
		byte[] out = (encrypted ? Crypto.encrypt(Crypto.KEY, text) : text).getBytes(StandardCharsets.UTF_8);
		byte[] gz = Crypto.gzip(out);
		ex.getResponseHeaders().set("Content-Type", encrypted ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
		ex.getResponseHeaders().set("Content-Encoding", "gzip");
		ex.sendResponseHeaders(200, gz.length);
		OutputStream os = ex.getResponseBody();
		os.write(gz);
		os.close();
		ex.close();
	}

	private static boolean page(HttpExchange ex, String path, Map<String, String> query, byte[] body) throws Exception {
		Command page = StubServer.api().page(path);
		if (page == null) {
			return false;
		}
		Map<String, String> params = new LinkedHashMap<String, String>(query);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
		}
		Request req = request(ex, path, -1, -1, params, body, Request.toJson(params), false);
		StubServer.record(req);
		Reply r;
		synchronized (StubServer.store()) {
			r = page.handle(req);
		}
		if (r == null) {
			r = Reply.notFound();
		} else if (r.isApi()) {
			r = Reply.raw("application/json; charset=utf-8", r.text(0).getBytes(StandardCharsets.UTF_8));
		}
		log(req, "(page " + r.httpStatus + ")");
		send(ex, r);
		return true;
	}

	private static Request request(HttpExchange ex, String path, int vclass, int vcmd, Map<String, String> params,
			byte[] body, JSONObject json, boolean encrypted) {
		return new Request(ex.getRequestMethod(), path, vclass, vcmd, ex.getRequestHeaders(), body, params, json,
				encrypted);
	}

	static void send(HttpExchange ex, Reply r) throws Exception {
		ex.getResponseHeaders().set("Content-Type", r.contentType);
		if (r.location != null) {
			ex.getResponseHeaders().set("Location", r.location);
		}
		if ("HEAD".equals(ex.getRequestMethod()) || r.data.length == 0) {
			ex.sendResponseHeaders(r.httpStatus, -1);
		} else {
			ex.sendResponseHeaders(r.httpStatus, r.data.length);
			OutputStream os = ex.getResponseBody();
			os.write(r.data);
			os.close();
		}
		ex.close();
	}

	private static void fail(HttpExchange ex, Throwable t) {
		System.err.println("stub server: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " failed");
		t.printStackTrace();
		try {
			send(ex, Reply.status(500, String.valueOf(t)));
		} catch (Throwable ignored) {
			ex.close();
		}
	}

	private static void log(Request req, String answer) {
		if (!Boolean.parseBoolean(System.getProperty("stub.quiet", "false"))) {
			String a = answer.length() > 400 ? answer.substring(0, 400) + "..." : answer;
			System.err.println("stub server: " + req + " -> " + a);
		}
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** "a=1&b=x+y&" (query or form; a leading or trailing "&" is fine) into decoded pairs. */
	static Map<String, String> parse(String s) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (s == null) {
			return out;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			out.put(decode(k), decode(v));
		}
		return out;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
