package com.oblalio.testing;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/**
 * Lets the app run until something holds. Background work (HTTP calls, sockets, the native push
 * thread) runs on real threads, so the main looper is idled while real time passes, its clock
 * moved on by the time that passed, until the condition holds or the bound runs out.
 * Call it from the test's thread (the main looper's).
 */
public final class Idle {

	/** Checked on the main thread after each round; an exception counts as "not yet". */
	public interface Condition {
		boolean holds() throws Exception;
	}

	private static final long STEP_MS = 20;

	private Idle() {
	}

	/** Waits until the condition holds; throws AssertionError naming what after timeoutMs. */
	public static void until(String what, long timeoutMs, Condition condition) {
		long deadline = System.currentTimeMillis() + timeoutMs;
		long last = System.nanoTime();
		Throwable lastError = null;
		while (true) {
			last = runLooper(last);
			try {
				if (condition.holds()) {
					return;
				}
				lastError = null;
			} catch (Throwable t) {
				lastError = t;
			}
			if (System.currentTimeMillis() >= deadline) {
				AssertionError e = new AssertionError("not within " + timeoutMs + " ms: " + what);
				if (lastError != null) {
					e.initCause(lastError);
				}
				throw e;
			}
			sleep(STEP_MS);
		}
	}

	public static void until(long timeoutMs, Condition condition) {
		until("condition", timeoutMs, condition);
	}

	/** Runs the main looper for ms of real time. */
	public static void forMillis(long ms) {
		long end = System.currentTimeMillis() + ms;
		long last = System.nanoTime();
		while (System.currentTimeMillis() < end) {
			last = runLooper(last);
			sleep(Math.min(STEP_MS, Math.max(1, end - System.currentTimeMillis())));
		}
		runLooper(last);
	}

	/** Idles the main looper, moving its clock on by the real time since last; returns now. */
	private static long runLooper(long last) {
		long now = System.nanoTime();
		long passed = TimeUnit.NANOSECONDS.toMillis(now - last);
		ShadowLooper looper = ShadowLooper.shadowMainLooper();
		if (passed > 0) {
			looper.idleFor(passed, TimeUnit.MILLISECONDS);
			return last + TimeUnit.MILLISECONDS.toNanos(passed);
		}
		looper.idle();
		return last;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new AssertionError("interrupted");
		}
	}
}
