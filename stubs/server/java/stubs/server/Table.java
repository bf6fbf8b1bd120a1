/*
 * Stand-in for the app's server: one named table of the store (see Store). Rows are live
 * JSONObjects: change a row in place to update it. Values compare as strings, so 7 and "7" match.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Table {

	/** Tests for a row. */
	public interface Where {
		boolean test(JSONObject row);
	}

	private final Store store;
	public final String name;
	final List<JSONObject> rows = new ArrayList<JSONObject>();

	Table(Store store, String name) {
		this.store = store;
		this.name = name;
	}

	/** Appends the row and returns it. */
	public JSONObject add(JSONObject row) {
		synchronized (store) {
			rows.add(row);
			return row;
		}
	}

	/** A copy of the list of rows (the rows themselves are live). */
	public List<JSONObject> all() {
		synchronized (store) {
			return new ArrayList<JSONObject>(rows);
		}
	}

	public int size() {
		synchronized (store) {
			return rows.size();
		}
	}

	public List<JSONObject> where(Where w) {
		synchronized (store) {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject row : rows) {
				if (w.test(row)) {
					out.add(row);
				}
			}
			return out;
		}
	}

	public List<JSONObject> where(final String field, final Object value) {
		return where(new Where() {
			@Override
			public boolean test(JSONObject row) {
				return same(row, field, value);
			}
		});
	}

	/** The first matching row, or null. */
	public JSONObject first(Where w) {
		List<JSONObject> found = where(w);
		return found.isEmpty() ? null : found.get(0);
	}

	public JSONObject first(String field, Object value) {
		List<JSONObject> found = where(field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Removes the matching rows; returns how many. */
	public int remove(Where w) {
		synchronized (store) {
			int n = 0;
			for (Iterator<JSONObject> it = rows.iterator(); it.hasNext();) {
				if (w.test(it.next())) {
					it.remove();
					n++;
				}
			}
			return n;
		}
	}

	public int remove(final String field, final Object value) {
		return remove(new Where() {
			@Override
			public boolean test(JSONObject row) {
				return same(row, field, value);
			}
		});
	}

	public void clear() {
		synchronized (store) {
			rows.clear();
		}
	}

	/** Whether row.field, as a string, equals value as a string. */
	public static boolean same(JSONObject row, String field, Object value) {
		return row.has(field) && row.opt(field) != null && String.valueOf(row.opt(field)).equals(String.valueOf(value));
	}

	@Override
	public String toString() {
		synchronized (store) {
			return new JSONArray(rows).toString();
		}
	}
}
