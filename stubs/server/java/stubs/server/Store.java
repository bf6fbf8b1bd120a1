/*
 * Stand-in for the app's server: its data, in memory. Named tables of JSON rows; command modules
 * make or read any table by name, so an area adds data without editing shared code. Seeded from
 * stubs/server/seed.json (each top-level key a table, keys starting with "_" skipped).
 * One lock (this object) guards every table; commands run while holding it.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Store {

	private final Map<String, Table> tables = new TreeMap<String, Table>();

	Store() {
	}

	/** The table of that name, made empty on first use. */
	public synchronized Table table(String name) {
		Table t = tables.get(name);
		if (t == null) {
			t = new Table(this, name);
			tables.put(name, t);
		}
		return t;
	}

	public synchronized List<String> names() {
		return new ArrayList<String>(tables.keySet());
	}

	/** Largest numeric value of field in the table, plus one (at least 1). */
	public synchronized long nextId(String table, String field) {
		long max = 0;
		for (JSONObject row : table(table).rows) {
			try {
				max = Math.max(max, Long.parseLong(row.optString(field, "0").trim()));
			} catch (NumberFormatException e) {
				// not a number: ignored
			}
		}
		return max + 1;
	}

	/** Empties every table. */
	public synchronized void clear() {
		tables.clear();
	}

	/** Adds the rows of a seed object: {"table": [rows...], ...}. */
	public synchronized void load(JSONObject seed) throws JSONException {
		Iterator<String> keys = seed.keys();
		while (keys.hasNext()) {
			String name = keys.next();
			if (name.startsWith("_")) {
				continue;
			}
			JSONArray rows = seed.getJSONArray(name);
			Table t = table(name);
			for (int i = 0; i < rows.length(); i++) {
				t.add(new JSONObject(rows.getJSONObject(i).toString()));
			}
		}
	}

	/** All tables as one JSON object, for logs and tests. */
	public synchronized JSONObject dump() {
		JSONObject o = new JSONObject();
		try {
			for (Map.Entry<String, Table> e : tables.entrySet()) {
				o.put(e.getKey(), new JSONArray(e.getValue().rows));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}
}
