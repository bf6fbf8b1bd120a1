package com.oblalio.floatwindow.chat;

import android.text.Spannable;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Finds web links in chat text and marks them with URLSpans whose click goes to an
 * {@link OnLinkClickListener} instead of starting a browser.
 */
public class ChatLinkify {

	/**
	 * 聊天中的链接被点击
	 */
	public interface OnLinkClickListener {
		void onLinkClick(String url);
	}

	/**
	 * Adds a span for every web url of the text when mask holds Linkify.WEB_URLS.
	 *
	 * @return true when at least one link was added
	 */
	public static boolean addLinks(Spannable text, int mask, OnLinkClickListener listener) {
		if (text == null || (mask & Linkify.WEB_URLS) == 0) {
			return false;
		}
		ArrayList<LinkSpec> links = new ArrayList<LinkSpec>();
		Matcher m = Patterns.WEB_URL.matcher(text);
		while (m.find()) {
			LinkSpec spec = new LinkSpec();
			spec.url = makeUrl(m.group(0));
			spec.start = m.start();
			spec.end = m.end();
			links.add(spec);
		}
		if (links.isEmpty()) {
			return false;
		}
		for (LinkSpec spec : links) {
			text.setSpan(new ChatURLSpan(spec.url, listener), spec.start, spec.end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return true;
	}

	private static String makeUrl(String url) {
		String lower = url.toLowerCase(Locale.getDefault());
		if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("rtsp://")) {
			return url;
		}
		return "http://" + url;
	}

	private static class ChatURLSpan extends URLSpan {

		private final OnLinkClickListener listener;

		ChatURLSpan(String url, OnLinkClickListener listener) {
			super(url);
			this.listener = listener;
		}

		@Override
		public void onClick(View widget) {
			if (listener != null) {
				listener.onLinkClick(getURL());
			} else {
				super.onClick(widget);
			}
		}
	}
}
