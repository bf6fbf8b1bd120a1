/*
 * Stand-in for the app's chat server (1600/1602 names it): TCP, each frame a JSON object followed by
 * "_*_*_". It answers login (cmd 4), heartbeat (0), the offline fetch (3, every message not yet
 * receipted), receipts (6) and logout (5), and pushes a new message (cmd 1) to its receiver.
 * Command modules call deliver(...) when they store a chat message (1600/1600).
 */
package stubs.server;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChatServer {

	static final String FRAME_END = "_*_*_";
	/** Messages not yet receipted: {receiver, uuid, packet, time}. */
	public static final String PENDING = "chat_pending";
	/** Receipts: {userid, uuid, time}. */
	public static final String RECEIPTS = "chat_receipts";

	private static final Map<String, Set<Conn>> ONLINE = new HashMap<String, Set<Conn>>();
	private static ServerSocket server;

	private ChatServer() {
	}

	/**
	 * Hands a chat message to its receiver: kept in chat_pending until the receiver's cmd 6, and
	 * pushed at once as cmd 1 when the receiver is logged in on the chat socket. packet is
	 * {"message":{uuid, ...}, "senduser_info":{...}, "group_info":{...}} as ChatSocket reads it.
	 */
	public static void deliver(String receiverId, JSONObject packet) {
		synchronized (StubServer.store()) {
			deliverLocked(receiverId, packet);
		}
	}

	private static void deliverLocked(String receiverId, JSONObject packet) {
		try {
			JSONObject message = packet.optJSONObject("message");
			String uuid = message == null ? "" : message.optString("uuid");
			JSONObject row = new JSONObject();
			row.put("receiver", receiverId);
			row.put("uuid", uuid);
			row.put("packet", packet);
			row.put("time", Clock.seconds());
			StubServer.store().table(PENDING).add(row);
			JSONObject frame = new JSONObject(packet.toString());
			frame.put("cmd", 1);
			for (Conn c : connections(receiverId)) {
				c.send(frame.toString());
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether the user is logged in on the chat socket. */
	public static boolean isOnline(String userId) {
		return !connections(userId).isEmpty();
	}

	/** Packets the user has not receipted yet. */
	public static List<JSONObject> pending(String userId) {
		synchronized (StubServer.store()) {
			return pendingLocked(userId);
		}
	}

	private static List<JSONObject> pendingLocked(String userId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : StubServer.store().table(PENDING).where("receiver", userId)) {
			out.add(row.optJSONObject("packet"));
		}
		return out;
	}

	private static List<Conn> connections(String userId) {
		synchronized (ONLINE) {
			Set<Conn> set = ONLINE.get(userId);
			return set == null ? new ArrayList<Conn>() : new ArrayList<Conn>(set);
		}
	}

	static synchronized void start(InetAddress address, int port) throws Exception {
		if (server != null) {
			return;
		}
		server = StubServer.listen(address, port, "stub-chat", new Function<Socket, Runnable>() {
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

		Conn(Socket socket) {
			this.socket = socket;
		}

		void send(String json) {
			try {
				synchronized (this) {
					OutputStream out = socket.getOutputStream();
					out.write((json + FRAME_END).getBytes(StandardCharsets.UTF_8));
					out.flush();
				}
			} catch (Exception e) {
				close();
			}
		}

		@Override
		public void run() {
			byte[] end = FRAME_END.getBytes(StandardCharsets.UTF_8);
			byte[] buf = new byte[8192];
			byte[] pending = new byte[0];
			try {
				InputStream in = socket.getInputStream();
				int n;
				while ((n = in.read(buf)) > 0) {
					byte[] joined = new byte[pending.length + n];
					System.arraycopy(pending, 0, joined, 0, pending.length);
					System.arraycopy(buf, 0, joined, pending.length, n);
					int start = 0, at;
					while ((at = find(joined, end, start)) >= 0) {
						handle(new String(joined, start, at - start, StandardCharsets.UTF_8).trim());
						start = at + end.length;
					}
					pending = new byte[joined.length - start];
					System.arraycopy(joined, start, pending, 0, pending.length);
				}
			} catch (Exception e) {
				// connection lost
			}
			close();
		}

		private void handle(String text) throws Exception {
			if (text.isEmpty()) {
				return;
			}
			JSONObject f;
			try {
				f = new JSONObject(text);
			} catch (Exception e) {
				System.err.println("stub chat: bad frame " + text);
				return;
			}
			int cmd = f.optInt("cmd", -1);
			String user = f.optString("userid", "");
			switch (cmd) {
			case 4:
				login(user);
				send(new JSONObject().put("cmd", 4).put("status", 0).put("userid", user).toString());
				break;
			case 0:
				send(new JSONObject().put("cmd", 0).put("userid", user).toString());
				break;
			case 3:
				JSONArray list = new JSONArray();
				synchronized (StubServer.store()) {
					for (JSONObject p : pending(userId == null ? user : userId)) {
						list.put(p);
					}
				}
				send(new JSONObject().put("cmd", 3).put("message_list", list).toString());
				break;
			case 6:
				receipt(userId == null ? user : userId, f.optString("uuid", ""));
				break;
			case 5:
				logout();
				send(new JSONObject().put("cmd", 5).put("userid", user).toString());
				break;
			default:
				System.err.println("stub chat: unknown frame " + text);
			}
		}

		private void login(String user) {
			logout();
			if (user.isEmpty()) {
				return;
			}
			userId = user;
			synchronized (ONLINE) {
				Set<Conn> set = ONLINE.get(user);
				if (set == null) {
					set = new HashSet<Conn>();
					ONLINE.put(user, set);
				}
				set.add(this);
			}
		}

		private void receipt(final String user, String uuids) throws Exception {
			synchronized (StubServer.store()) {
				for (String u : uuids.split(",")) {
					final String uuid = u.trim();
					if (uuid.isEmpty()) {
						continue;
					}
					int n = StubServer.store().table(PENDING).remove(new Table.Where() {
						@Override
						public boolean test(JSONObject row) {
							return Table.same(row, "receiver", user) && Table.same(row, "uuid", uuid);
						}
					});
					if (n > 0) {
						StubServer.store().table(RECEIPTS).add(
								new JSONObject().put("userid", user).put("uuid", uuid).put("time", Clock.seconds()));
					}
				}
			}
		}

		private void logout() {
			if (userId != null) {
				synchronized (ONLINE) {
					Set<Conn> set = ONLINE.get(userId);
					if (set != null) {
						set.remove(this);
						if (set.isEmpty()) {
							ONLINE.remove(userId);
						}
					}
				}
				userId = null;
			}
		}

		private void close() {
			logout();
			try {
				socket.close();
			} catch (Exception e) {
				// ignored
			}
		}

		private static int find(byte[] data, byte[] pattern, int from) {
			outer: for (int i = from; i + pattern.length <= data.length; i++) {
				for (int j = 0; j < pattern.length; j++) {
					if (data[i + j] != pattern[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}
}
