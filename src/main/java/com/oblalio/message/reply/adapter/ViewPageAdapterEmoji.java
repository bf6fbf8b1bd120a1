/*
 * Serves ViewPager pages from views already held in EmojiHolderBean items. Pages are only attached
 * and detached here, never built, so the pager gets the same view object each time it returns to a
 * page. The page object is the view itself, which is why isViewFromObject compares by identity.
 */
package com.oblalio.message.reply.adapter;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.oblalio.message.bean.EmojiHolderBean;

/**
 * 表情面板的 ViewPager 适配器：每一页是一个 EmojiHolderBean 中的表情格子 view
 */
public class ViewPageAdapterEmoji extends PagerAdapter {

	private List<EmojiHolderBean> pageViews;

	public ViewPageAdapterEmoji(List<EmojiHolderBean> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		// A null list means zero pages.
		return pageViews == null ? 0 : pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageViews.get(position).getView();
		// 同一个 view 可能还挂在别的父容器上（重建适配器时），先取下再加入
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; the bean keeps it for the next instantiateItem.
		container.removeView((View) object);
	}

}
