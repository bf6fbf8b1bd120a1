/*
 * Lays out every view from an adapter in one horizontal row inside the scroll view and reports
 * taps with their positions. A rebind replaces all items and scrolls back to the start.
 */
package com.oblalio.channel.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.oblalio.channel.game.adapter.HorizontalScrollViewAdapter;

/**
 * 横向滚动的频道条:bindAdapter 按 adapter 的各项从左到右排开,点击某项回调 ScrollListener
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	/** 频道条的回调 */
	public interface ScrollListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Created on the first bind and reused, because HorizontalScrollView takes only one direct
	 * child.
	 */
	private LinearLayout container;
	private ScrollListener scrollListener;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/** 用 adapter 的全部项重建频道条,并滚回最左 */
	public void bindAdapter(HorizontalScrollViewAdapter adapter) {
		if (container == null) {
			container = new LinearLayout(getContext());
			container.setOrientation(LinearLayout.HORIZONTAL);
			addView(container);
		}
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy so each click listener reports its own index.
			final int position = i;
			// No convertView is passed, so each bind inflates fresh views and nothing is recycled.
			View item = adapter.getView(i, null, container);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one set after binding still receives
					// clicks.
					if (scrollListener != null) {
						scrollListener.onItemClick(v, position);
					}
				}
			});
			container.addView(item);
		}
		scrollTo(0, 0);
	}
}
