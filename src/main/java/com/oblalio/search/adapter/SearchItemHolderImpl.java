/*
 * Base for the section holders. getView inflates the shared section layout with a title, a More
 * link and a ListView, and fillData records the keyword and caller type and sets the More link's
 * visibility. Subclasses supply the title, the More text, the visibility rule and the More click,
 * and they fill content with their own adapter before calling super.fillData. getView must run
 * first, since fillData and the helpers use the views, context and activity reference it sets.
 */
package com.oblalio.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.floatwindow.helper.FloatWindowBroatcastHelper;
import com.oblalio.group.R;
import com.oblalio.search.SearchActivity;
import com.oblalio.search.bean.SearchBean;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 搜索的category 之 整合的内容抽取item holder实现类
 */
public abstract class SearchItemHolderImpl implements SearchItemHolder {

	/**
	 * Static, so the first holder's getView builds it once and every holder shares it.
	 */
	public static DisplayImageOptions searchImageOptions;
	public int callType;
	/**
	 * Held weakly so a holder does not keep the activity alive; get() can return null once the
	 * activity is gone.
	 */
	protected WeakReference<Activity> ref;

	protected TextView title;
	protected TextView more;
	protected ListView content;
	// 存储搜索关键字
	protected String keyword;
	protected Context context;

	protected ImageLoader imageLoader;

	@Override
	public View getView(Activity activity, ViewGroup parent) {
		ref = new WeakReference<Activity>(activity);
		context = activity.getApplicationContext();
		if (searchImageOptions == null) {
			searchImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.uil_failure)
					.showImageForEmptyUri(R.color.uil_failure).showImageOnFail(R.color.uil_failure).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.ARGB_8888)
					.build();
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.item_search_result, parent, false);
		title = (TextView) view.findViewById(R.id.title);
		more = (TextView) view.findViewById(R.id.more);
		// getMoreText and getHolderTitle are read here, before any data is bound, so they can
		// depend only on the subclass, not on the bean.
		more.setText(getMoreText());
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMoreClick(v);
			}
		});
		title.setText(getHolderTitle());
		content = (ListView) view.findViewById(R.id.items);
		imageLoader = ImageLoader.getInstance();
		return view;
	}

	@Override
	public void fillData(SearchBean bean, String keyword, int type, int callType) {
		this.callType = callType;
		this.keyword = keyword;
		more.setVisibility(getMoreViewVisibility());
	}

	// 根据传过来的字符串的值拼接设置
	public void setTextView(TextView tv, String str, String idStr, boolean isClick) {
		if (str != null && !"".equals(str)) {
			tv.setText(Html.fromHtml(str));
		} else {
			tv.setText("");
		}

	}

	public void commitStatistics() {
		Activity act = ref.get();
		// The search screen commits directly. Otherwise a broadcast is sent only for the floating
		// caller, and act may be null there.
		if (act != null && act instanceof SearchActivity) {
			((SearchActivity) act).commitStatistics(false);
		} else if (callType == CALL_TYPE_FLOAT) {
			FloatWindowBroatcastHelper.searchCommitStaticBroadcast(act);
		}
	}

	public <T> List<T> getAdapterDatasource(List<T> list) {
		// Returns a subList view, not a copy: with five items the adapter gets the first three.
		// list must not be null.
		if (list.size() > MAX_ITEMS) {
			return list.subList(0, MAX_ITEMS);
		} else {
			return list;
		}
	}

	public abstract void onMoreClick(View view);

}
