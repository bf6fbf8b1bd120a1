/*
 * Shared base for search-result sections. getView inflates a layout with a title, a more link and
 * a ListView, and must run before fillData. fillData stores keyword and callType and sets the more
 * link's visibility from the subclass. Subclasses set the ListView adapter and then call
 * super.fillData, and they handle more clicks in onMoreClick. Image display options are built once
 * and kept in a static field.
 */
package com.oblalio.floattest.adapter;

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
import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.floatwindow.helper.FloatWindowBroatcastHelper;
import com.oblalio.group.R;
import com.oblalio.search.bean.SearchBean;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class FloatSearchItemHolderImpl implements FloatSearchItemHolder {
	/**
	 * Built lazily on the first getView and then reused by later holders.
	 */
	public static DisplayImageOptions searchImageOptions;
	protected FloatFramePageView current;
	/**
	 * Page context from the constructor, held strongly, unlike ref.
	 */
	protected Context context;
	/**
	 * 弱引用
	 */
	protected WeakReference<Context> ref;
	/**
	 * Assigned in getView.
	 */
	protected ImageLoader imageLoader;
	protected TextView title;
	protected TextView more;
	protected ListView content;
	protected String keyword;
	/**
	 * Set by fillData and read later by click handlers.
	 */
	public int callType;

	public abstract void onMoreClick(View view);

	public FloatSearchItemHolderImpl(FloatFramePageView current) {
		super();
		this.current = current;
		this.context = current.getContext();
	}

	@Override
	public View getView(Context context, ViewGroup parent) {
		// Held weakly so a holder does not keep the getView context alive; commitStatistics skips
		// the broadcast once it has been collected.
		ref = new WeakReference<Context>(context);
		// 应用
		Context appContext = context.getApplicationContext();
		if (searchImageOptions == null) {
			// Loading, empty and failed images all show the same color, and images are cached in
			// memory and on disk.
			searchImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.uil_failure).showImageForEmptyUri(R.color.uil_failure).showImageOnFail(R.color.uil_failure).cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.ARGB_8888).build();
		}
		// 虽然每个holder的布局中都可以直接写title，为方便布局，在父类布局中加入另外的title，子类中要更新title内容
		View v = LayoutInflater.from(appContext).inflate(R.layout.item_search_result, parent, false);
		title = (TextView) v.findViewById(R.id.title);
		more = (TextView) v.findViewById(R.id.more);
		// Subclass resource ids are read here, before fillData, so getMoreText and getHolderTitle
		// must not depend on filled data.
		more.setText(getMoreText());
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMoreClick(v);
			}
		});
		title.setText(getHolderTitle());
		content = (ListView) v.findViewById(R.id.items);
		imageLoader = ImageLoader.getInstance();

		return v;
	}

	@Override
	public void fillData(SearchBean bean, String keyword, int type, int callType) {
		this.callType = callType;
		this.keyword = keyword;
		// The visibility comes from the subclass, which reads its result list, so a subclass
		// assigns that list before calling this.
		more.setVisibility(getMoreViewVisibility());
	}

	/**
	 * Null or empty text clears the view; any other text is rendered as HTML.
	 */
	public void setTextView(TextView textView, String text, String keyword, boolean isFromDate) {
		if (text == null || "".equals(text)) {
			textView.setText("");
		} else {
			textView.setText(Html.fromHtml(text));
		}
	}

	public void commitStatistics() {
		// ref is assigned in getView, so this requires getView to have run.
		Context ctx = ref.get();
		if (ctx != null) {
			FloatWindowBroatcastHelper.searchCommitStaticBroadcast(ctx);
		}

	}

	public <T> List<T> getAdapterDatasource(List<T> list) {
		// Returns a subList view of the first MAX_ITEMS elements, not a copy, and returns shorter
		// lists unchanged. For example, 5 items yield elements 0 to 2.
		return list.size() > MAX_ITEMS ? list.subList(0, MAX_ITEMS) : list;
	}
}
