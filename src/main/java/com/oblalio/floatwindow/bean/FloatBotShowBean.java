/*
 * Holds an int flag and a title string behind unchecked getters and setters, so any int can be
 * stored in the flag.
 */
package com.oblalio.floatwindow.bean;

/**
 * 
 * <br>类描述:快捷入口菜单是否显示管理
 * <br>功能详细描述:
 * 
 */
public class FloatBotShowBean {
	
	/**
	 *  0 为 不显示快捷菜单入口
	 *  1 为 显示快捷菜单入口
	 */
	private int fwReddot;
	
	/**
	 * 快捷入口的标题
	 */
	private String title;

	public int getFwReddot() {
		return fwReddot;
	}

	public void setFwReddot(int fwReddot) {
		this.fwReddot = fwReddot;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	

}
