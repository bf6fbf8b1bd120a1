/*
 * Keeps at most one status footer on a ListView, choosing it by a type code and inflating each
 * status view once, then reusing it. switchFooterView removes the current footer before adding the
 * one for the new type and records that type, so a repeated type does nothing. hanldeKeyboard
 * separately watches the root view's layout and treats a visible area more than a quarter shorter
 * than the root as an open soft keyboard, recording its height. The keyboard listener is notified
 * once and then cleared, so callers must set it again for each change they want.
 */
package com.oblalio.message.reply.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.oblalio.group.R;

@SuppressLint("InflateParams")
public class DetailFooterViewHolder {

	/**
	 * TYPE_NORMAL means no footer at all; each of the other types maps to one cached view.
	 */
	public static final int TYPE_NORMAL = 0;// 默认
	public static final int TYPE_NO_MORE = 1;// 没有更多
	public static final int TYPE_EMPTY = 2;// 显示空布局(暂无回复)
	public static final int TYPE_BAD_NETWORK = 3;// 无网络
	public static final int TYPE_LOADFAILED = 4;// 加载失败
	public static final int TYPE_OTHER_REPLY = 5;// 出现其他回复
	public static final int TYPE_LOADING_DATA = 6;// 正在加载数据

	private boolean isKeyboardShowing;
	/**
	 * Holds the last height seen while the keyboard was showing; a hide does not reset it.
	 */
	private int mKeyboardHeight;// 键盘高度默认为0
	private int mDisplayHeight;
	private Context mContext;
	private ListView mListView;
	private View mFooterView;
	private View noMoreView;
	private View otherReplyView;
	private View loadingDataView;
	private View emptyView;
	private View badNetworkView;
	private View loadFailedView;
	private int mType = TYPE_NORMAL;

	/**
	 * Captured once, at the first keyboard check that finds a footer, and never updated after
	 * that.
	 */
	private int mFooterVeiwHeight;
	private IKeyBoradShowListener listener;

	public DetailFooterViewHolder(ListView listView) {
		this.mListView = listView;
		mContext = listView.getContext();
	}

	/**
	 * 切换 footer 布局
	 * 
	 * @param type
	 *            、分别是：<br/>
	 *            0.默认
	 * @param clickListener
	 *            布局点击监听
	 */
	public void switchFooterViewAndClick(int type, View.OnClickListener clickListener) {
		// A TYPE_NORMAL footer is null, so no listener is attached; otherwise the listener is set
		// even when the type did not change.
		switchFooterView(type);
		if (mFooterView != null) {
			mFooterView.setOnClickListener(clickListener);
		}
	}

	/**
	 * 切换 footer 布局
	 * 
	 * @param type
	 *            、分别是：<br/>
	 *            0.默认
	 */
	public void switchFooterView(int type) {
		if (mType == type) {
			return;
		}
		if (mFooterView != null) {
			// Removing first keeps at most one footer on the list.
			mListView.removeFooterView(mFooterView);
		}
		switch (type) {
		// Case 0 is TYPE_NORMAL, which leaves the list with no footer.
		case 0:
			mFooterView = null;
			break;
		case TYPE_NO_MORE:
			if (noMoreView == null) {
				// TYPE_NO_MORE and TYPE_LOADING_DATA inflate the same layout as two separate
				// views, each with the opposite inner part visible.
				noMoreView = LayoutInflater.from(mContext).inflate(R.layout.more_data, null);
				noMoreView.findViewById(R.id.more_loading_linear).setVisibility(View.GONE);
				noMoreView.findViewById(R.id.more_no_bottom_linear).setVisibility(View.VISIBLE);
			}
			mFooterView = noMoreView;
			break;
		case TYPE_OTHER_REPLY:
			if (otherReplyView == null) {
				otherReplyView = LayoutInflater.from(mContext).inflate(R.layout.message_reply_listview_item_emoji, null);
			}
			mFooterView = otherReplyView;
			break;
		case TYPE_LOADING_DATA:
			if (loadingDataView == null) {
				loadingDataView = LayoutInflater.from(mContext).inflate(R.layout.more_data, null);
				loadingDataView.findViewById(R.id.more_loading_linear).setVisibility(View.VISIBLE);
				loadingDataView.findViewById(R.id.more_no_bottom_linear).setVisibility(View.GONE);
			}
			mFooterView = loadingDataView;
			break;
		case TYPE_EMPTY:
			if (emptyView == null) {
				emptyView = LayoutInflater.from(mContext).inflate(R.layout.message_reply_listview_no_reply, null);
				emptyView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			}
			mFooterView = emptyView;
			break;
		case TYPE_BAD_NETWORK:
			if (badNetworkView == null) {
				badNetworkView = LayoutInflater.from(mContext).inflate(R.layout.message_reply_listview_item_no_network, null);
			}
			mFooterView = badNetworkView;
			break;
		case TYPE_LOADFAILED:
			if (loadFailedView == null) {
				loadFailedView = LayoutInflater.from(mContext).inflate(R.layout.message_reply_listview_item_load_failed, null);
				loadFailedView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			}
			mFooterView = loadFailedView;
			break;
		// An unknown type keeps the previous footer view, which is added back below, while mType
		// still takes the new value.
		default:
			break;
		}
		if (mFooterView != null) {
			mListView.addFooterView(mFooterView);
		}
		mType = type;
	}

	public View getFooterView() {
		return mFooterView;
	}

	/**
	 * 处理键盘布局
	 */
	public void hanldeKeyboard() {
		mListView.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				mListView.getRootView().getWindowVisibleDisplayFrame(r);
				// Example: a 1920 px root and a 1100 px visible frame give a gap of 820, above
				// 1920 / 4 = 480, so the keyboard counts as shown with height 820; a 1850 px
				// visible frame gives 70 and counts as hidden.
				int displayHeight = r.bottom - r.top;
				// Checks run only when the visible height changes; mDisplayHeight starts at 0, so
				// the first layout pass always checks.
				if (displayHeight != mDisplayHeight) {
					int rootViewHeight = mListView.getRootView().getHeight();
					int keyboardHeight = rootViewHeight - displayHeight;
					initFooterViewHeight();
					// 1/4为软键盘显示不显示的界限值
					if (keyboardHeight > (rootViewHeight / 4)) {// show
						mKeyboardHeight = keyboardHeight;
						isKeyboardShowing = true;
						dispatchListener(true);
					} else {if(mFooterVeiwHeight > 0) {}// hide

						isKeyboardShowing = false;
						dispatchListener(false);
					}
				}
				mDisplayHeight = displayHeight;
			}
		});
	}

	private void dispatchListener(boolean show) {
		// One-shot: the listener is dropped after its first call, so later keyboard changes reach
		// it only if setListener is called again.
		if (listener != null) {
			listener.onShowChanged(show);
			listener = null;
		}
	}

	private void initFooterViewHeight() {
		if (mFooterView != null && mFooterVeiwHeight == 0) {
			mFooterVeiwHeight = mFooterView.getHeight();
		}
	}

	/**
	 * @return 键盘的高度
	 */
	public int getKeyboardHeight() {
		return mKeyboardHeight;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return mType;
	}

	/**
	 * @return 是否显示
	 */
	public boolean isKeyboardShowing() {
		return isKeyboardShowing;
	}

	public void setListener(IKeyBoradShowListener listener) {
		this.listener = listener;
	}

	public interface IKeyBoradShowListener {
		public void onShowChanged(boolean show);
	}
}
