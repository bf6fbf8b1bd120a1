/*
 * Flattens sections into ListView positions: each section takes one header row and then its items,
 * and the final adapter methods map a flat position back to a section and index by walking the
 * section counts from the start, so each call costs time in proportion to the number of sections.
 * Header rows get index -1, a null item, an id of -1 - section and view types numbered after the
 * item types, so headers and items never share a recycled view.
 */
package com.oblalio.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的 Adapter：每组先是一行组头，后面是该组的条目。
 * 子类按 (组, 组内位置) 提供数据和 View，这里把它们换算成 ListView 的平铺位置。
 * 组头行的组内位置是 -1。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedSectionedHeaderAdapter {

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	public int getItemViewType(int section, int position) {
		return 0;
	}

	public int getItemViewTypeCount() {
		return 1;
	}

	public int getSectionHeaderViewType(int section) {
		return 0;
	}

	public int getSectionHeaderViewTypeCount() {
		return 1;
	}

	@Override
	public final int getCount() {
		int count = 0;
		int sections = getSectionCount();
		for (int i = 0; i < sections; i++) {
			// The +1 is the header row: sections with 2 and 0 items give 3 + 1 = 4 rows.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		return inSection == -1 ? null : getItem(section, inSection);
	}

	@Override
	public final long getItemId(int position) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		// Header ids count down from -1: section 0 gives -1, section 1 gives -2.
		return inSection == -1 ? -1 - section : getItemId(section, inSection);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		if (inSection == -1) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, inSection, convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		if (inSection == -1) {
			// Header types are shifted by the item type count: with 2 item types, header type 0
			// becomes 2, which getViewTypeCount covers by adding both counts.
			return getItemViewTypeCount() + getSectionHeaderViewType(section);
		}
		return getItemViewType(section, inSection);
	}

	@Override
	public final int getViewTypeCount() {
		return getItemViewTypeCount() + getSectionHeaderViewTypeCount();
	}

	/** 平铺位置所在的组 */
	@Override
	public final int getSectionForPosition(int position) {
		int start = 0;
		int sections = getSectionCount();
		for (int i = 0; i < sections; i++) {
			int end = start + getCountForSection(i) + 1;
			if (position >= start && position < end) {
				return i;
			}
			start = end;
		}
		// A position past the last row falls back to section 0.
		return 0;
	}

	/** 平铺位置在组内的位置，组头返回 -1 */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		int sections = getSectionCount();
		for (int i = 0; i < sections; i++) {
			int end = start + getCountForSection(i) + 1;
			if (position >= start && position < end) {
				// With sections of 2 and 3 items, section 1 runs from start 3 to end 7, so
				// position 3 gives 3 - 3 - 1 = -1 (its header) and position 5 gives 1.
				return position - start - 1;
			}
			start = end;
		}
		// An out-of-range position gives 0, so it reads as a first item rather than a header.
		return 0;
	}

	@Override
	public final boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}
}
