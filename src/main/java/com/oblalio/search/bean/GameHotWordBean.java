/*
 * Serializable holder for a single word string, which GameHotAdapter reads through getWord to fill
 * each tag.
 */
package com.oblalio.search.bean;

import java.io.Serializable;

/**
 * 搜索页的热门游戏词
 */
public class GameHotWordBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String word;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
