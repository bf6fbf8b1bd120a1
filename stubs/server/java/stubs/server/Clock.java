/*
 * Stand-in for the app's server: its clock.
 */
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Clock {

	private Clock() {
	}

	public static long millis() {
		return System.currentTimeMillis();
	}

	public static long seconds() {
		return System.currentTimeMillis() / 1000;
	}

	/** "yyyy-MM-dd HH:mm:ss" in local time. */
	public static String date(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
	}

	public static String now() {
		return date(millis());
	}
}
