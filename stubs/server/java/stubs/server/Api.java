/*
 * Stand-in for the app's server: the registry of commands (dispatch.php v_class/v_cmd) and pages
 * (plain GET/POST paths on the HTTP and HTTPS ports; "host/path" ones on port 443). Command modules
 * are the public classes of package stubs.server.cmd that implement CommandModule; they are found by
 * scanning that package on the class path, so adding a module means adding its file only.
 */
package stubs.server;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class Api {

	static final String MODULE_PACKAGE = "stubs.server.cmd";

	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final Map<String, String> owners = new HashMap<String, String>();
	/** Longest prefix first. */
	private final TreeMap<String, Command> pages = new TreeMap<String, Command>(Collections.reverseOrder());
	private String registering = "core";

	Api() {
	}

	/** Registers command v_class/v_cmd. Registering one twice is an error. */
	public synchronized void on(int vclass, int vcmd, Command command) {
		String key = vclass + "/" + vcmd;
		if (commands.containsKey(key)) {
			throw new IllegalStateException("stub server: command " + key + " registered by both " + owners.get(key)
					+ " and " + registering);
		}
		commands.put(key, command);
		owners.put(key, registering);
	}

	/**
	 * Registers a page: any request (GET or POST, on the HTTP or the HTTPS port) whose path starts
	 * with the prefix (e.g. "/events/mall/"). The longest matching prefix wins. A prefix that starts
	 * with a host name (e.g. "api.weibo.com/2/users/show.json") is served only on port 443, to requests
	 * for that host: the outside services that the test JVM's hosts file (stubs/server/hosts) points here.
	 */
	public synchronized void page(String pathPrefix, Command command) {
		if (pages.containsKey(pathPrefix)) {
			throw new IllegalStateException("stub server: page " + pathPrefix + " registered twice");
		}
		pages.put(pathPrefix, command);
	}

	public Store store() {
		return StubServer.store();
	}

	public Config config() {
		return StubServer.config();
	}

	synchronized Command command(int vclass, int vcmd) {
		return commands.get(vclass + "/" + vcmd);
	}

	synchronized Command page(String path) {
		for (Map.Entry<String, Command> e : pages.entrySet()) {
			if (path.startsWith(e.getKey())) {
				return e.getValue();
			}
		}
		return null;
	}

	/** The registered commands, "class/cmd" sorted. */
	public synchronized List<String> commandNames() {
		return new ArrayList<String>(new TreeSet<String>(commands.keySet()));
	}

	void register(String owner, CommandModule module) {
		registering = owner;
		try {
			module.register(this);
		} finally {
			registering = "core";
		}
	}

	/** Finds and registers every module of stubs.server.cmd. */
	void loadModules() throws Exception {
		ClassLoader loader = Api.class.getClassLoader();
		TreeSet<String> names = new TreeSet<String>();
		String dir = MODULE_PACKAGE.replace('.', '/');
		Enumeration<URL> urls = loader.getResources(dir);
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			if ("file".equals(url.getProtocol())) {
				File[] files = new File(URLDecoder.decode(url.getPath(), "UTF-8")).listFiles();
				if (files != null) {
					for (File f : files) {
						addName(names, f.getName());
					}
				}
			} else if ("jar".equals(url.getProtocol())) {
				JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
				for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements();) {
					String n = en.nextElement().getName();
					if (n.startsWith(dir + "/") && n.indexOf('/', dir.length() + 1) < 0) {
						addName(names, n.substring(dir.length() + 1));
					}
				}
			}
		}
		for (String name : names) {
			Class<?> c = Class.forName(MODULE_PACKAGE + "." + name, true, loader);
			if (CommandModule.class.isAssignableFrom(c) && !c.isInterface()
					&& !java.lang.reflect.Modifier.isAbstract(c.getModifiers())) {
				register(c.getSimpleName(), (CommandModule) c.getConstructor().newInstance());
			}
		}
	}

	private static void addName(TreeSet<String> names, String file) {
		if (file.endsWith(".class") && file.indexOf('$') < 0) {
			names.add(file.substring(0, file.length() - ".class".length()));
		}
	}
}
