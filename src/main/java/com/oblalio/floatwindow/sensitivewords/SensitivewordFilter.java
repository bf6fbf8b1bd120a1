/*
 * Masks sensitive words with '*' by walking a nested character map: each level is keyed by a
 * Character, and a node whose "isEnd" is "1" ends a word. initialize installs the map from
 * initKeyWord unless the update callback has already set one, and the callback replaces it
 * whenever it arrives. replaceSensitiveWord takes the longest match at each index and jumps past
 * it, so masked spans never overlap.
 */
package com.oblalio.floatwindow.sensitivewords;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

/**
 * 敏感词过滤：用 SensitiveWordInit 建立的字符树（DFA）查找文本中的敏感词并替换为 *。
 * WemeApplication 在后台线程调用 initialize，服务器的更新到达后替换字符树。
 */
public class SensitivewordFilter {

	private static final char REPLACE_CHAR = '*';

	private static volatile SensitivewordFilter instance;

	/**
	 * Written by initialize and by the update callback, possibly on other threads; volatile makes
	 * a swapped map visible, and replaceSensitiveWord reads it once into a local so a single call
	 * uses a single map.
	 */
	@SuppressWarnings("rawtypes")
	private volatile Map sensitiveWordMap;

	private SensitivewordFilter() {
	}

	public static SensitivewordFilter getInstance() {
		if (instance == null) {
			synchronized (SensitivewordFilter.class) {
				if (instance == null) {
					instance = new SensitivewordFilter();
				}
			}
		}
		return instance;
	}

	/**
	 * 读取本地敏感词库建立字符树，并向服务器检查更新
	 */
	@SuppressWarnings("rawtypes")
	public static void initialize(Context context) {
		final SensitivewordFilter filter = getInstance();
		Map map = new SensitiveWordInit(context).initKeyWord(new SensitiveWordInit.UpdateCallback() {
			@Override
			public void onSuccess(Object object) {
				if (object instanceof Map) {
					filter.sensitiveWordMap = (Map) object;
				}
			}
		});
		// The update may already have arrived; only a map built from the database fills an empty filter.
		if (map != null && filter.sensitiveWordMap == null) {
			filter.sensitiveWordMap = map;
		}
	}

	/**
	 * 将文本中的敏感词替换为 *，未初始化或无敏感词时原样返回
	 */
	public String replaceSensitiveWord(String txt) {
		@SuppressWarnings("rawtypes")
		Map map = sensitiveWordMap;
		if (TextUtils.isEmpty(txt) || map == null || map.isEmpty()) {
			return txt;
		}
		StringBuilder result = new StringBuilder(txt);
		int i = 0;
		while (i < txt.length()) {
			int length = checkSensitiveWord(map, txt, i);
			if (length > 0) {
				for (int j = i; j < i + length; j++) {
					result.setCharAt(j, REPLACE_CHAR);
				}
				i += length;
			} else {
				i++;
			}
		}
		return result.toString();
	}

	/**
	 * 从 beginIndex 开始匹配，返回最长敏感词的长度，没有匹配时返回 0
	 */
	@SuppressWarnings("rawtypes")
	private int checkSensitiveWord(Map map, String txt, int beginIndex) {
		int matchLength = 0;
		Map nowMap = map;
		for (int i = beginIndex; i < txt.length(); i++) {
			Object next = nowMap.get(txt.charAt(i));
			if (!(next instanceof Map)) {
				break;
			}
			nowMap = (Map) next;
			// The walk goes on after a match to look for a longer word: with "ab" and "abc" in the
			// map and text "abcd", matchLength becomes 2, then 3, and the loop stops at 'd'.
			if ("1".equals(nowMap.get("isEnd"))) {
				matchLength = i - beginIndex + 1;
			}
		}
		return matchLength;
	}
}
