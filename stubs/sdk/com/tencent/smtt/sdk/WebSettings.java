/*
 * Stand-in for the Tencent X5 SDK class com.tencent.smtt.sdk.WebSettings: the settings of the
 * stand-in WebView, each call handed to the android.webkit.WebSettings of the system web view
 * inside it. The X5 enums are mapped to the system ones by name.
 */
package com.tencent.smtt.sdk;

public class WebSettings {

	public static final int LOAD_CACHE_ELSE_NETWORK = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK;
	public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;
	public static final int LOAD_CACHE_ONLY = android.webkit.WebSettings.LOAD_CACHE_ONLY;

	/**
	 * Each of these four enums has only one constant in this stub, while the X5 SDK's enums, like
	 * the system ones they mirror, carry the full set (LayoutAlgorithm, for instance, also has
	 * NORMAL and SINGLE_COLUMN).
	 */
	public enum LayoutAlgorithm {
		NARROW_COLUMNS
	}

	public enum PluginState {
		ON_DEMAND
	}

	public enum RenderPriority {
		HIGH
	}

	public enum TextSize {
		NORMAL
	}

	private final android.webkit.WebSettings settings;

	WebSettings(android.webkit.WebSettings settings) {
		this.settings = settings;
	}

	public void setJavaScriptEnabled(boolean flag) {
		settings.setJavaScriptEnabled(flag);
	}

	public void setCacheMode(int mode) {
		settings.setCacheMode(mode);
	}

	public void setBlockNetworkImage(boolean flag) {
		settings.setBlockNetworkImage(flag);
	}

	public boolean getBlockNetworkImage() {
		return settings.getBlockNetworkImage();
	}

	public void setDomStorageEnabled(boolean flag) {
		settings.setDomStorageEnabled(flag);
	}

	public void setDatabaseEnabled(boolean flag) {
		settings.setDatabaseEnabled(flag);
	}

	public void setDatabasePath(String path) {
		settings.setDatabasePath(path);
	}

	public void setAppCacheEnabled(boolean flag) {
		settings.setAppCacheEnabled(flag);
	}

	public void setAppCachePath(String path) {
		settings.setAppCachePath(path);
	}

	public void setAppCacheMaxSize(long size) {
		settings.setAppCacheMaxSize(size);
	}

	public void setGeolocationEnabled(boolean flag) {
		settings.setGeolocationEnabled(flag);
	}

	public void setGeolocationDatabasePath(String path) {
		settings.setGeolocationDatabasePath(path);
	}

	public void setAllowFileAccess(boolean allow) {
		settings.setAllowFileAccess(allow);
	}

	public void setLoadWithOverviewMode(boolean flag) {
		settings.setLoadWithOverviewMode(flag);
	}

	public void setUseWideViewPort(boolean flag) {
		settings.setUseWideViewPort(flag);
	}

	public void setSupportMultipleWindows(boolean flag) {
		settings.setSupportMultipleWindows(flag);
	}

	public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
		settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
	}

	public void setPluginState(PluginState state) {
		settings.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name()));
	}

	public void setRenderPriority(RenderPriority priority) {
		settings.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
	}

	public void setTextSize(TextSize size) {
		settings.setTextSize(android.webkit.WebSettings.TextSize.valueOf(size.name()));
	}
}
