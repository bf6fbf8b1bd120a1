/*
 * Describes one group title on the game home page: its name, whether a "more" link shows, and the
 * item type it heads.
 */
package com.oblalio.home.bean;

/**
 * 游戏首页分组标题：名称、是否显示“更多”、对应的 item 类型。
 */
public class HomeGameTitleBean {
	//标题对应的item类型
	private int gameTitleitemType;
	//标题名称
	private String name;
	//是否显示更多
	private boolean showMore;

	/**
	 * Static factory returning a new bean with a null name, showMore false and item type 0.
	 */
	public static HomeGameTitleBean build() {
		return new HomeGameTitleBean();
	}

	public void setGameTitleitemType(int gameTitleitemType) {
		this.gameTitleitemType = gameTitleitemType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isShowMore() {
		return showMore;
	}

	public void setShowMore(boolean showMore) {
		this.showMore = showMore;
	}
}
