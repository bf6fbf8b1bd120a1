/*
 * Contract for one section of the search results: getView builds the section's view, and fillData
 * binds a SearchBean to it along with the keyword and caller type, as SearchAdapter calls them.
 */
package com.oblalio.search.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.oblalio.search.bean.SearchBean;

/**
 * 搜索结果的每个item的数据载体和view的装载【如 频道view,用户view,攻略view等】
 */
public interface SearchItemHolder {
	/**
	 * Rows shown per section before the More link appears.
	 */
	public static final int MAX_ITEMS = 3;
	/**
	 * Matches the seven holder branches in SearchAdapter.getView.
	 */
	public static final int SEARCH_ADAPTER_VIEWTYPE_COUNT = 7;

	public static final int CALL_TYPE_SEARCH = 1;
	public static final int CALL_TYPE_FLOAT = 2;

	/**
	 * 返回需要加载的view(如 频道view,用户view等)
	 */
	public View getView(Activity activity, ViewGroup parent);

	/**
	 * 填装对应的数据【频道数据、 用户数据等】
	 * @param callType  调用方 : 搜索界面  、前台搜索界面
	 */
	public void fillData(SearchBean bean, String keyword, int type, int callType);

	/**
	 * 更多，可能是，频道条目more,话题more等
	 */
	public int getMoreViewVisibility();

	public int getMoreText();

	public int getHolderTitle();

}
