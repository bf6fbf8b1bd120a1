/*
 * Defines an opening font tag with a fixed color and its closing tag, for wrapping text.
 */
package com.oblalio.search.util;

/**
 * <p>
 *	搜索框相关常量定义
 */
public class SearchContants {
	
	public static final String FONTCOLORSTR = "<font color='#ff9d35'>";
	public static final String FONTCOLOREND = "</font>";
	
}
