/*
 * Stand-in for the app's server: where it listens. It reads the app's own settings file
 * (src/main/assets/app_config.properties), so the app and the stand-in agree on host and ports.
 */
package stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.Properties;

public final class Config {

	/** The project directory (holds stubs/server/seed.json). */
	public final File root;
	public final String host;
	/** API base, ending in "/", e.g. https://localhost:18443/ */
	public final String httpsBase;
	public final int httpsPort;
	/** Plain HTTP base for files and pages, ending in "/". */
	public final String httpBase;
	public final int httpPort;
	public final int chatPort;
	public final int pushPort;
	/** Path of the version URL (GET, plain integer), e.g. /version.php */
	public final String versionPath;
	public final int chatHeartbeatSeconds;
	public final File keystore;
	public final File seed;

	Config(File root) throws Exception {
		this.root = root;
		File file = new File(System.getProperty("stub.config",
				new File(root, "src/main/assets/app_config.properties").getPath()));
		Properties p = new Properties();
		InputStream in = new FileInputStream(file);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		httpsBase = slash(p.getProperty("https_url_dns_ex"));
		httpBase = slash(p.getProperty("http_url_dns_ex"));
		URI api = new URI(httpsBase);
		URI plain = new URI(httpBase);
		host = api.getHost();
		httpsPort = api.getPort() > 0 ? api.getPort() : 443;
		httpPort = plain.getPort() > 0 ? plain.getPort() : 80;
		chatPort = Integer.parseInt(p.getProperty("chat_port").trim());
		pushPort = Integer.parseInt(p.getProperty("push_port").trim());
		String version = p.getProperty("app_server_version_url");
		versionPath = version == null ? "/version.php" : new URI(version.trim()).getPath();
		chatHeartbeatSeconds = Integer.getInteger("stub.chat.heartbeat", 30);
		keystore = new File(System.getProperty("stub.keystore", new File(root, "target/stub-server.jks").getPath()));
		seed = new File(System.getProperty("stub.seed", new File(root, "stubs/server/seed.json").getPath()));
	}

	private static String slash(String s) {
		if (s == null) {
			throw new IllegalArgumentException("app_config.properties lacks a server base url");
		}
		s = s.trim();
		return s.endsWith("/") ? s : s + "/";
	}

	/** The project directory: -Dstub.root, the working directory, or above the compiled classes. */
	static File findRoot() {
		String given = System.getProperty("stub.root");
		if (given != null) {
			return new File(given).getAbsoluteFile();
		}
		File dir = new File("").getAbsoluteFile();
		for (File d = dir; d != null; d = d.getParentFile()) {
			if (new File(d, "stubs/server/seed.json").isFile()) {
				return d;
			}
		}
		try {
			File classes = new File(Config.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (File d = classes; d != null; d = d.getParentFile()) {
				if (new File(d, "stubs/server/seed.json").isFile()) {
					return d;
				}
			}
		} catch (Exception e) {
			// fall through
		}
		return dir;
	}
}
