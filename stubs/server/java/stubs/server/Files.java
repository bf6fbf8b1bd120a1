/*
 * Stand-in for the app's file server: uploaded files (multipart POST, field name_uploaded_file)
 * kept in memory and served back over plain HTTP, with byte ranges for the multi-thread
 * downloader; static pictures under pic.x/ that nobody stored are drawn as one-colour PNGs.
 * Modules can put files too (e.g. a game's APK) and get their URL.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.sun.net.httpserver.HttpExchange;

public final class Files {

	/** Path of the upload URL on the HTTP port (200/202 answers it as file_svr_url). */
	public static final String UPLOAD_PATH = "/upload.php";

	private static final class Entry {
		final byte[] data;
		final String contentType;

		Entry(byte[] data, String contentType) {
			this.data = data;
			this.contentType = contentType;
		}
	}

	private static final Map<String, Entry> FILES = new HashMap<String, Entry>();

	private Files() {
	}

	/** Stores data under the path (e.g. "game.x/apk/7.apk") and returns its full http URL. */
	public static synchronized String put(String path, byte[] data, String contentType) {
		String p = path.startsWith("/") ? path : "/" + path;
		FILES.put(p, new Entry(data, contentType == null ? typeOf(p) : contentType));
		return url(p);
	}

	/** Stores an upload under a new name; pictures under pic.x/upload/, others under file.x/upload/. */
	public static String store(byte[] data, String fileName, boolean picture) {
		String ext = "";
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		if (dot >= 0) {
			ext = fileName.substring(dot + 1).toLowerCase(Locale.US);
		}
		if (!ext.matches("[a-z0-9]{1,5}")) {
			ext = picture ? "jpg" : "bin";
		}
		return put((picture ? "pic.x/upload/" : "file.x/upload/") + Ids.next("upload") + "." + ext, data, null);
	}

	/** The bytes stored under a URL or path, or null. */
	public static synchronized byte[] get(String urlOrPath) {
		Entry e = FILES.get(pathOf(urlOrPath));
		return e == null ? null : e.data;
	}

	static synchronized void clear() {
		FILES.clear();
	}

	public static String url(String path) {
		String base = StubServer.config().httpBase;
		return base + (path.startsWith("/") ? path.substring(1) : path);
	}

	private static String pathOf(String urlOrPath) {
		String p = urlOrPath;
		int scheme = p.indexOf("://");
		if (scheme >= 0) {
			int slash = p.indexOf('/', scheme + 3);
			p = slash < 0 ? "/" : p.substring(slash);
		}
		int q = p.indexOf('?');
		if (q >= 0) {
			p = p.substring(0, q);
		}
		return p.startsWith("/") ? p : "/" + p;
	}

	static String typeOf(String path) {
		String p = path.toLowerCase(Locale.US);
		if (p.endsWith(".png")) {
			return "image/png";
		} else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (p.endsWith(".gif")) {
			return "image/gif";
		} else if (p.endsWith(".amr")) {
			return "audio/amr";
		} else if (p.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		} else if (p.endsWith(".html") || p.endsWith(".htm")) {
			return "text/html; charset=utf-8";
		} else if (p.endsWith(".txt") || p.endsWith(".log")) {
			return "text/plain; charset=utf-8";
		}
		return "application/octet-stream";
	}

	/** Serves a stored file or a pic.x placeholder; false when there is neither. */
	static boolean serve(HttpExchange ex, String path) throws Exception {
		Entry e;
		synchronized (Files.class) {
			e = FILES.get(path);
		}
		if (e == null && path.startsWith("/pic.x/") && path.toLowerCase(Locale.US).matches(".*\\.(png|jpg|jpeg|gif|webp)")) {
			e = new Entry(placeholderPng(path), "image/png");
		}
		if (e == null) {
			return false;
		}
		byte[] data = e.data;
		ex.getResponseHeaders().set("Content-Type", e.contentType);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		long from = 0, to = data.length - 1;
		int status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0 && data.length > 0) {
			String[] ft = range.substring(6).trim().split("-", -1);
			try {
				if (ft[0].isEmpty()) {
					from = Math.max(0, data.length - Long.parseLong(ft[1]));
				} else {
					from = Long.parseLong(ft[0]);
					if (ft.length > 1 && !ft[1].isEmpty()) {
						to = Math.min(to, Long.parseLong(ft[1]));
					}
				}
			} catch (NumberFormatException nfe) {
				from = 0;
				to = data.length - 1;
			}
			if (from > to || from >= data.length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				ex.sendResponseHeaders(416, -1);
				ex.close();
				return true;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		}
		long len = to - from + 1;
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
			ex.sendResponseHeaders(status, -1);
		} else {
			ex.sendResponseHeaders(status, len == 0 ? -1 : len);
			OutputStream out = ex.getResponseBody();
			out.write(data, (int) from, (int) len);
			out.close();
		}
		ex.close();
		return true;
	}

	/** Handles a multipart upload; answers {"status":0,"cmd":"100","content":{"url":...}}. */
	static Reply upload(Request req, Map<String, String> query) throws Exception {
		String type = req.header("Content-Type");
		String boundary = null;
		if (type != null) {
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.startsWith("boundary=")) {
					boundary = part.substring(9).replace("\"", "");
				}
			}
		}
		Part file = null;
		if (boundary != null) {
			for (Part p : multipart(req.body, boundary)) {
				if ("name_uploaded_file".equals(p.name) || (file == null && p.fileName != null)) {
					file = p;
				}
			}
		}
		if (file == null) {
			return Reply.json(new org.json.JSONObject().put("status", -1).put("cmd", "101")
					.put("description", "no file in field name_uploaded_file"));
		}
		boolean picture = "1".equals(query.get("type"));
		String url = store(file.data, file.fileName, picture);
		org.json.JSONObject row = new org.json.JSONObject();
		row.put("url", url);
		row.put("name", file.fileName == null ? "" : file.fileName);
		row.put("size", file.data.length);
		row.put("md5", Crypto.md5(file.data));
		row.put("type", query.containsKey("type") ? query.get("type") : "");
		row.put("project", query.containsKey("project") ? query.get("project") : "");
		row.put("time", Clock.seconds());
		synchronized (StubServer.store()) {
			StubServer.store().table("uploads").add(row);
		}
		org.json.JSONObject content = new org.json.JSONObject().put("url", url).put("md5", row.get("md5"))
				.put("size", file.data.length);
		return Reply.json(new org.json.JSONObject().put("status", 0).put("cmd", "100").put("content", content));
	}

	static final class Part {
		String name;
		String fileName;
		byte[] data;
	}

	static List<Part> multipart(byte[] body, String boundary) {
		List<Part> parts = new ArrayList<Part>();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headersEnd < 0) {
				break;
			}
			int next = indexOf(body, delim, headersEnd + 4);
			if (next < 0) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next;
			if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
				dataEnd -= 2;
			}
			Part p = new Part();
			for (String line : headers.split("\r\n")) {
				if (line.toLowerCase(Locale.US).startsWith("content-disposition:")) {
					p.name = attribute(line, "name");
					p.fileName = attribute(line, "filename");
				}
			}
			p.data = new byte[Math.max(0, dataEnd - (headersEnd + 4))];
			System.arraycopy(body, headersEnd + 4, p.data, 0, p.data.length);
			parts.add(p);
			pos = next;
		}
		return parts;
	}

	private static String attribute(String header, String name) {
		for (String piece : header.split(";")) {
			piece = piece.trim();
			if (piece.startsWith(name + "=")) {
				String v = piece.substring(name.length() + 1);
				return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i + pattern.length <= data.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A 32x32 PNG in one colour taken from the name. */
	static byte[] placeholderPng(String name) {
		int rgb = (name.hashCode() & 0x7f7f7f) | 0x404040;
		int w = 32, h = 32;
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				raw.write(0);
				for (int x = 0; x < w; x++) {
					raw.write((rgb >> 16) & 0xff);
					raw.write((rgb >> 8) & 0xff);
					raw.write(rgb & 0xff);
				}
			}
			Deflater d = new Deflater();
			d.setInput(raw.toByteArray());
			d.finish();
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (!d.finished()) {
				z.write(buf, 0, d.deflate(buf));
			}
			d.end();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			writeInt(ihdr, w);
			writeInt(ihdr, h);
			ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(png, "IHDR", ihdr.toByteArray());
			chunk(png, "IDAT", z.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		writeInt(out, data.length);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write((v >>> 16) & 0xff);
		out.write((v >>> 8) & 0xff);
		out.write(v & 0xff);
	}
}
