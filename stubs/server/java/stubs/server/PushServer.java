/*
 * Stand-in for the push server that the app's native core (src/main/jni, push_core.c) connects to;
 * 1100/1121 names it. Lines of UTF-8 text:
 *   core -> server   "LOGIN <user_id> <device_id>", "PING"
 *   server -> core   "OK <user_id>", "NO <reason>", "PONG", "P <packet>"
 * A packet is {"cmd":N,"content":"<JSON text>","user_id":"<id>"} on one line: cmd 200 a notification
 * ({flag:"true", tips}), cmd 102 the same user logged in on another device ({device_uuid}).
 * Packets for a user who is not connected wait in table push_packets until that user logs in (or
 * pulls the notifications with 1800/1801, QaCommands).
 */
package stubs.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONObject;

public final class PushServer {

	/** Every packet sent or waiting: {user_id, cmd, content, time, delivered}. */
	public static final String PACKETS = "push_packets";

	private static final Map<String, Conn> BY_USER = new HashMap<String, Conn>();
	private static ServerSocket server;

	private PushServer() {
	}

	/** Sends a packet to the user's core, or keeps it until the user logs in. content: JSONObject or text. */
	public static void send(String userId, int cmd, Object content) {
		synchronized (StubServer.store()) {
			sendLocked(userId, cmd, content);
		}
	}

	private static void sendLocked(String userId, int cmd, Object content) {
		try {
			JSONObject row = new JSONObject();
			row.put("user_id", userId);
			row.put("cmd", cmd);
			row.put("content", content == null ? "" : content.toString());
			row.put("time", Clock.seconds());
			row.put("delivered", false);
			StubServer.store().table(PACKETS).add(row);
			Conn c;
			synchronized (BY_USER) {
				c = BY_USER.get(userId);
			}
			if (c != null && c.sendPacket(row)) {
				row.put("delivered", true);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A notification (cmd 200) with the given tips text. */
	public static void notify(String userId, String tips) {
		try {
			send(userId, 200, new JSONObject().put("flag", "true").put("tips", tips));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Tells the user's core that the user logged in on device deviceUuid (cmd 102). */
	public static void loginElsewhere(String userId, String deviceUuid) {
		try {
			send(userId, 102, new JSONObject().put("device_uuid", deviceUuid));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean isOnline(String userId) {
		synchronized (BY_USER) {
			return BY_USER.containsKey(userId);
		}
	}

	/** The device id the user's core logged in with, or null. */
	public static String device(String userId) {
		synchronized (BY_USER) {
			Conn c = BY_USER.get(userId);
			return c == null ? null : c.did;
		}
	}

	static synchronized void start(InetAddress address, int port) throws Exception {
		if (server != null) {
			return;
		}
		server = StubServer.listen(address, port, "stub-push", new Function<Socket, Runnable>() {
			@Override
			public Runnable apply(Socket socket) {
				return new Conn(socket);
			}
		});
	}

	static synchronized void stop() {
		try {
			if (server != null) {
				server.close();
			}
		} catch (Exception e) {
			// ignored
		}
		server = null;
	}

	private static final class Conn implements Runnable {
		private final Socket socket;
		private String userId;
		private String did;

		Conn(Socket socket) {
			this.socket = socket;
		}

		boolean sendLine(String line) {
			try {
				synchronized (this) {
					OutputStream out = socket.getOutputStream();
					out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
					out.flush();
				}
				return true;
			} catch (Exception e) {
				close();
				return false;
			}
		}

		boolean sendPacket(JSONObject row) throws Exception {
			JSONObject packet = new JSONObject();
			packet.put("cmd", row.getInt("cmd"));
			packet.put("content", row.getString("content"));
			packet.put("user_id", row.getString("user_id"));
			return sendLine("P " + packet.toString());
		}

		@Override
		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				String line;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					if (line.startsWith("LOGIN")) {
						String[] p = line.split("\\s+");
						login(p.length > 1 ? p[1] : "", p.length > 2 ? p[2] : "");
					} else if (line.equals("PING")) {
						sendLine("PONG");
					} else if (!line.isEmpty()) {
						System.err.println("stub push: unknown line " + line);
					}
				}
			} catch (Exception e) {
				// connection lost
			}
			close();
		}

		private void login(String user, String device) throws Exception {
			if (user.isEmpty()) {
				sendLine("NO empty user");
				return;
			}
			Conn old;
			synchronized (BY_USER) {
				if (userId != null && BY_USER.get(userId) == this) {
					BY_USER.remove(userId);
				}
				old = BY_USER.put(user, this);
				userId = user;
				did = device;
			}
			sendLine("OK " + user);
			if (old != null && old != this && old.did != null && !old.did.equals(device)) {
				// the same user on another device: the older one is told (cmd 102)
				JSONObject row = new JSONObject().put("user_id", user).put("cmd", 102)
						.put("content", new JSONObject().put("device_uuid", device).toString())
						.put("time", Clock.seconds()).put("delivered", true);
				synchronized (StubServer.store()) {
					StubServer.store().table(PACKETS).add(row);
				}
				old.sendPacket(row);
			}
			synchronized (StubServer.store()) {
				for (JSONObject row : StubServer.store().table(PACKETS).where("user_id", user)) {
					if (!row.optBoolean("delivered") && sendPacket(row)) {
						row.put("delivered", true);
					}
				}
			}
		}

		private void close() {
			synchronized (BY_USER) {
				if (userId != null && BY_USER.get(userId) == this) {
					BY_USER.remove(userId);
				}
			}
			try {
				socket.close();
			} catch (Exception e) {
				// ignored
			}
		}
	}
}
