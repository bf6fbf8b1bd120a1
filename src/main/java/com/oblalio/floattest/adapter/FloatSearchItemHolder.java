/*
 * Contract for one section of search results. A holder builds its view first, is then filled from
 * a SearchBean, and supplies the resource ids for its title and more link and the more link's
 * visibility.
 */
package com.oblalio.floattest.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.oblalio.search.bean.SearchBean;

public interface FloatSearchItemHolder {

	/** Holder类型个数 */
	public static final int SEARCH_ADAPTER_VIEWTYPE_COUNT = 7;

	/** 每个Holder最多展示3个 */
	public static final int MAX_ITEMS = 3;

	/**
	 * Passed as callType to fillData; the holders here navigate only for CALL_TYPE_FLOAT.
	 */
	public static final int CALL_TYPE_SEARCH = 1;
	public static final int CALL_TYPE_FLOAT =  2;
	/**
	 * 创建view
	 */
	public View getView(Context context, ViewGroup parent);

	/**
	 * 填充数据
	 */
	public void fillData(SearchBean bean, String keyword, int type, int callType);

	public int getHolderTitle();

	public int getMoreText();

	public int getMoreViewVisibility();

}
