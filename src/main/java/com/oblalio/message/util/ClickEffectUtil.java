/*
 * Lazily created single instance that throttles clicks: isSmoothClick accepts a click only when no
 * earlier accepted click lies within the given window.
 */
package com.oblalio.message.util;

public class ClickEffectUtil {
	private static ClickEffectUtil instance;
	public boolean isTouching = false;
	public int id;
	private long lastOnClickTime = 0;

	private ClickEffectUtil() {
	}

	public static ClickEffectUtil getInstance() {
		if (instance == null) {
			instance = new ClickEffectUtil();
		}
		return instance;
	}

	public boolean isSmoothClick(long timeMillis) {
		long currentTimeMillis = System.currentTimeMillis();
		// Rejected clicks leave lastOnClickTime unchanged, so the window counts from the last
		// accepted click.
		if (0 != lastOnClickTime
				&& Math.abs(currentTimeMillis - lastOnClickTime) <= timeMillis) {
			return false;
		}
		lastOnClickTime = currentTimeMillis;
		return true;
	}
}
