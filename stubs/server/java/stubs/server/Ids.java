/*
 * Stand-in for the app's server: new ids. See also Store.nextId(table, field) for ids that follow
 * the largest stored one.
 */
package stubs.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Ids {

	private static final Map<String, Long> COUNTERS = new HashMap<String, Long>();

	private Ids() {
	}

	/** 32 lower-case hex digits. */
	public static String uuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** 1, 2, 3... per name, for the life of the process. */
	public static synchronized long next(String name) {
		Long n = COUNTERS.get(name);
		n = n == null ? 1L : n + 1;
		COUNTERS.put(name, n);
		return n;
	}
}
