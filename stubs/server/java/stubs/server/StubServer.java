/*
 * Stand-in for the app's server, run in the same JVM as the app (tests, the start command):
 * HTTPS API (dispatch.php), plain HTTP files and pages, the chat socket and the push socket of the
 * native core, over an in-memory store seeded from stubs/server/seed.json. Ports and host come
 * from the app's own src/main/assets/app_config.properties. Port 443 answers the outside services
 * (sign-in web APIs) whose names the test JVM's hosts file, stubs/server/hosts, points here.
 * StubServer.start() is idempotent.
 * See /work/tools/SERVER.md.
 */
package stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class StubServer {

	private static final String KEYSTORE_PASSWORD = "stubserver";
	private static final int KEEP_REQUESTS = 5000;
	/** where the app's fixed https URLs of outside services arrive (they name no port) */
	private static final int NAMED_PORT = 443;

	private static Config config;
	private static Store store;
	private static Api api;
	private static HttpsServer https;
	private static HttpServer http;
	private static HttpsServer named;
	private static ExecutorService pool;
	private static final List<Request> REQUESTS = new ArrayList<Request>();

	private StubServer() {
	}

	/** Starts every part once; later calls do nothing. Throws IllegalStateException when it cannot. */
	public static synchronized void start() {
		if (api != null) {
			return;
		}
		try {
			config = new Config(Config.findRoot());
			store = new Store();
			loadSeed();
			Api a = new Api();
			a.register("CoreCommands", new CoreCommands());
			api = a;
			a.loadModules();
			InetAddress address = InetAddress.getByName(config.host);
			pool = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "stub-http");
					t.setDaemon(true);
					return t;
				}
			});
			https = HttpsServer.create(new InetSocketAddress(address, config.httpsPort), 64);
			SSLContext ssl = sslContext();
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", Web.HTTPS);
			https.setExecutor(pool);
			https.start();
			warmUpTls(address);
			http = HttpServer.create(new InetSocketAddress(address, config.httpPort), 64);
			http.createContext("/", Web.HTTP);
			http.setExecutor(pool);
			http.start();
			ChatServer.start(address, config.chatPort);
			PushServer.start(address, config.pushPort);
			named = named(address, ssl);
			System.err.println("stub server: https " + config.httpsBase + ", http " + config.httpBase + ", chat "
					+ config.chatPort + ", push " + config.pushPort
					+ (named != null ? ", outside services " + NAMED_PORT : "") + ", " + api.commandNames().size() + " commands");
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("stub server failed to start: " + e, e);
		}
	}

	/** Stops every part (the store is dropped too). */
	public static synchronized void stop() {
		if (https != null) {
			https.stop(0);
		}
		if (http != null) {
			http.stop(0);
		}
		if (named != null) {
			named.stop(0);
		}
		ChatServer.stop();
		PushServer.stop();
		if (pool != null) {
			pool.shutdownNow();
		}
		https = null;
		http = null;
		named = null;
		pool = null;
		api = null;
	}

	/** Empties the store and loads the seed again; forgets uploads and the request log. */
	public static void reset() {
		synchronized (store()) {
			store.clear();
			try {
				loadSeed();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		Files.clear();
		synchronized (REQUESTS) {
			REQUESTS.clear();
		}
	}

	public static Store store() {
		if (store == null) {
			start();
		}
		return store;
	}

	public static Api api() {
		if (api == null) {
			start();
		}
		return api;
	}

	public static Config config() {
		if (config == null) {
			start();
		}
		return config;
	}

	/** The calls received so far (oldest first; the last few thousand). */
	public static List<Request> requests() {
		synchronized (REQUESTS) {
			return new ArrayList<Request>(REQUESTS);
		}
	}

	/** How many dispatch.php calls of v_class/v_cmd arrived so far. */
	public static int count(int vclass, int vcmd) {
		int n = 0;
		for (Request r : requests()) {
			if (r.vclass == vclass && r.vcmd == vcmd) {
				n++;
			}
		}
		return n;
	}

	/** The latest dispatch.php call of v_class/v_cmd, or null. */
	public static Request last(int vclass, int vcmd) {
		List<Request> all = requests();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).vclass == vclass && all.get(i).vcmd == vcmd) {
				return all.get(i);
			}
		}
		return null;
	}

	static void record(Request r) {
		synchronized (REQUESTS) {
			REQUESTS.add(r);
			if (REQUESTS.size() > KEEP_REQUESTS) {
				REQUESTS.remove(0);
			}
		}
	}

	/** A socket server on address:port; each accepted connection runs, as conn makes it, on its own daemon thread. */
	static ServerSocket listen(InetAddress address, int port, final String name, final Function<Socket, Runnable> conn)
			throws Exception {
		final ServerSocket s = new ServerSocket();
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(address, port));
		daemon(name + "-accept", new Runnable() {
			@Override
			public void run() {
				while (!s.isClosed()) {
					try {
						daemon(name + "-conn", conn.apply(s.accept()));
					} catch (Exception e) {
						// closed
					}
				}
			}
		});
		return s;
	}

	static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	private static void loadSeed() throws Exception {
		File seed = config.seed;
		if (!seed.isFile()) {
			throw new IllegalStateException("no seed file " + seed);
		}
		InputStream in = new FileInputStream(seed);
		try {
			String text = new String(Web.readAll(in), StandardCharsets.UTF_8);
			text = text.replace("{http}", config.httpBase).replace("{https}", config.httpsBase);
			store.load(new JSONObject(text));
		} finally {
			in.close();
		}
	}

	/**
	 * HTTPS on port 443 with the same key (its certificate names the hosts of stubs/server/hosts), for
	 * the pages registered under "host/path". Without the right to bind the port (not root) the
	 * server runs on without it and says so.
	 */
	private static HttpsServer named(InetAddress address, SSLContext ssl) {
		try {
			HttpsServer s = HttpsServer.create(new InetSocketAddress(address, NAMED_PORT), 64);
			s.setHttpsConfigurator(new HttpsConfigurator(ssl));
			s.createContext("/", Web.NAMED);
			s.setExecutor(pool);
			s.start();
			return s;
		} catch (Exception e) {
			System.err.println("stub server: cannot listen on port " + NAMED_PORT + " (" + e
					+ "); the outside services of stubs/server/hosts go unanswered");
			return null;
		}
	}

	private static SSLContext sslContext() throws Exception {
		if (!config.keystore.isFile()) {
			throw new IllegalStateException("no keystore " + config.keystore + " (build/prebuild.sh makes it)");
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(config.keystore);
		try {
			ks.load(in, KEYSTORE_PASSWORD.toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	/**
	 * Robolectric puts Conscrypt first among the JVM's security providers when a sandbox starts, and
	 * the JDK's TLS, set up after that, fails (its EC groups reach Conscrypt). One handshake with
	 * the server here, with Conscrypt set aside if it is already in, sets the JDK's TLS up for good.
	 */
	private static void warmUpTls(InetAddress address) throws Exception {
		Provider[] providers = Security.getProviders();
		int position = -1;
		for (int i = 0; i < providers.length; i++) {
			if ("Conscrypt".equals(providers[i].getName())) {
				position = i + 1;
				Security.removeProvider("Conscrypt");
			}
		}
		try {
			SSLContext client = SSLContext.getInstance("TLS", "SunJSSE");
			client.init(null, new TrustManager[] { new X509TrustManager() {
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
			SSLSocket socket = (SSLSocket) client.getSocketFactory().createSocket(address, config.httpsPort);
			try {
				socket.setSoTimeout(10000);
				socket.startHandshake();
				socket.getOutputStream().write(("GET " + config.versionPath + " HTTP/1.0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				socket.getOutputStream().flush();
				Web.readAll(socket.getInputStream());
			} finally {
				socket.close();
			}
		} finally {
			if (position > 0) {
				Security.insertProviderAt(providers[position - 1], position);
			}
		}
	}

	/** Runs the server alone until the process is killed. */
	public static void main(String[] args) throws Exception {
		start();
		Thread.sleep(Long.MAX_VALUE);
	}
}
