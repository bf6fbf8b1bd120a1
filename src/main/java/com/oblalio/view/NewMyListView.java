/*
 * A ListView that adds a pull-down refresh header, a footer for loading more or an empty state, a
 * no-network banner and a fan-out of scroll events. When refresh is enabled and the list is at the
 * top, touch events drive a small state machine (DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH,
 * REFRESHING) whose changes go through setState to an optional state listener. Releasing past the
 * threshold calls the refresh listener, and the caller must later call onRefreshComplete to return
 * to DONE. Scroll events record whether the top is showing, are forwarded to the refresh listener
 * and every registered ScrollCallbacks, and ask for more data when scrolling stops at the last
 * row. A broadcast receiver, registered through registerNetworkChange, toggles the banner and
 * posts a NoneNetworkViewStatus on the EventBus.
 */
package com.oblalio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.home.ScrollCallbacks;
import com.oblalio.home.helper.DataHelper;
import com.oblalio.library.helper.c_helper;

import de.greenrobot.event.EventBus;

/**
 * Acts as its own OnScrollListener; init sets it, and setAdapter sets it again, so a listener set
 * from outside before setAdapter is replaced.
 */
public class NewMyListView extends ListView implements AbsListView.OnScrollListener {
	private static final String TAG = "listview";
	private int headContentWidth;
	/**
	 * True once the current gesture has captured startY while the top was showing; cleared on up
	 * or cancel so each gesture records its start only once.
	 */
	private boolean isRecored;

	private boolean pauseOnScroll;
	/**
	 * Pull-to-refresh states kept in state and passed to OnStateChangeListener.
	 */
	public static final int RELEASE_TO_REFRESH = 0;
	public static final int PULL_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int DONE = 3;
	public static final int LOADING = 4;
	/**
	 * Argument to changeLoadMoreView that detaches the footer instead of hiding it.
	 */
	public static final int REMOVE_VIEW = 10;

	/**
	 * Arguments to changeLoadMoreView choosing the loading, no-more or hidden footer.
	 */
	public static final int VISIBLE_LOADING = 1;
	public static final int VISIBLE_NO_MORE = 2;
	public static final int VISIBLE_GONE = 3;

	/**
	 * One full turn in degrees, and the milliseconds per turn, for the endlessly repeating spinner
	 * built by getRotateAnimation.
	 */
	public static final int ANIM_ANGLE = 360;
	public static final int ANIM_TIME = 800;

	/**
	 * Damping divisor for finger travel: the header counts as fully pulled when (tempY - startY) /
	 * RATIO reaches headContentHeight, so with a 60px header the finger must travel 120px.
	 */
	private static final int RATIO = 2;
	private LayoutInflater inflater;

	private LinearLayout headView;
	private View itemBarView;
	private ImageView arrowImageView;
	private RelativeLayout head_contentLayout;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	private boolean isBack;

	private OnRefreshListener refreshListener;

	/**
	 * True only while onScroll last saw position 0 as the first visible row, or right after
	 * setOnRefreshListener; gates the pull state machine in onTouchEvent.
	 */
	private boolean isRefreshable;
	private int state;

	private LinearLayout head_nonetwork_linear;

	private ProgressBar topProgressBar;
	private TextView topTx;
	private TextView tipsTextview;

	private View lineView;
	private View mMoreView;
	private String topTitle;
	// 旋转动画
	private RotateAnimation rotateAnimation;

	/**
	 * Header and top-bar prompt texts, loaded from string resources in init.
	 */
	private String refresh_pull = "";
	private String refresh_release = "";
	private String refreshing_loading = "";
	/**
	 * Read from the layout attributes before init, which decides from it whether the refresh
	 * header is added; together with isRefreshable it also decides whether touches drive the pull
	 * states. Changing it later through setIsRefresh neither adds nor removes the header.
	 */
	private boolean isRefresh = true;
	/**
	 * When false, stopping at the bottom no longer calls the listener's onLoadMore.
	 */
	private boolean isLoadMore = true;
	private int headColorId = 0;
	// ---------------网络监听------------------------------------------------
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		// Treats connectivity changes, unlocking and screen-on alike: when connected it hides the
		// banner; when offline it shows the banner only if isShowNoNetwork allows.
		public void onReceive(Context context, Intent intent) {
			if ((ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
					.getAction()))
					|| (Intent.ACTION_USER_PRESENT.equals(intent.getAction()))
					|| (Intent.ACTION_SCREEN_ON.equals(intent.getAction()))) {
				WeLog.i("NETWORKCHANGE", Thread.currentThread().getName());
				NoneNetworkViewStatus noneNetworkViewStatus = new NoneNetworkViewStatus();
				if (CommHelper.isNetworkConnected(context)) {
					// 有网络
					noneNetworkViewStatus.show = true;
					packUpPullView();
				} else {
					// 无网络
					noneNetworkViewStatus.show = false;
					if (isShowNoNetwork) {
						pullLoadNetWork();
					}
				}
				// Posted on every matching broadcast, even when the banner is suppressed, with
				// show true when connected and false when offline.
				EventBus.getDefault().post(noneNetworkViewStatus);

			}

		}
	};

	/**
	 * Extra scroll listeners keyed by a caller-chosen hashcode; each one gets its own key back
	 * with every event.
	 */
	SparseArrayCompat<ScrollCallbacks> mScrollCallbacks = new SparseArrayCompat<ScrollCallbacks>();

	/**
	 * Skips a callback object already stored under any key, compared by identity; a different
	 * object under an existing key replaces the old one, because put overwrites.
	 */
	public void registerScrollCallbacks(int hashcode,
			ScrollCallbacks mScrollCallbacks) {
		if (this.mScrollCallbacks.indexOfValue(mScrollCallbacks) < 0) {
			this.mScrollCallbacks.put(hashcode, mScrollCallbacks);
		}
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	/**
	 * EventBus message; show is true when the device has a connection and false when it does not.
	 */
	public static class NoneNetworkViewStatus {
		public boolean show;
	}

	private ImageLoader imageLoader;

	/**
	 * Passes a null attribute set to the parent and does not call init, so no header, footer,
	 * animations or scroll listener are set up on this path.
	 */
	public NewMyListView(Context context) {
		super(context, null);

	}

	ValueAnimator animator;

	/**
	 * The refresh flag is read first because init depends on it; init is skipped in the layout
	 * editor.
	 */
	public NewMyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MyListView);
		// Index 0 is the first attribute of the MyListView styleable; it defaults to true when
		// absent.
		isRefresh = a.getBoolean(0, true);
		a.recycle();
		if (!isInEditMode()) {
			init(context);
		}
	}

	// 设置是否要添加分类TAG栏目
	public void setIsItemBarView(boolean isBar) {
		// Shows or hides the bar inside the category header that init adds in every case;
		// topBarPadding is applied only when it is shown.
		RelativeLayout bar_relat = (RelativeLayout) itemBarView
				.findViewById(R.id.id_listview_item_bar_relat);
		if (isBar) {
			bar_relat.setVisibility(View.VISIBLE);
			DataHelper.topBarPadding(bar_relat, 1);
		} else {
			bar_relat.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds every child view and animation; it must have run before any setter that touches
	 * headView, mMoreView, lineView or the footer.
	 */
	@SuppressLint("InflateParams")
	private void init(Context context) {
		// 初始化成员变量
		refresh_pull = getContext().getResources().getString(
				R.string.pull_to_refresh_pull_label);
		refresh_release = getContext().getResources().getString(
				R.string.pull_to_refresh_release_label);
		refreshing_loading = getContext().getResources().getString(
				R.string.pull_to_refresh_loading);
		inflater = LayoutInflater.from(context);
		itemBarView = (LinearLayout) inflater.inflate(
				R.layout.listview_item_bar, null);
		headView = (LinearLayout) inflater.inflate(R.layout.head, null);
		head_nonetwork_linear = (LinearLayout) headView
				.findViewById(R.id.head_nonetwork_linear);
		arrowImageView = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		head_contentLayout = (RelativeLayout) headView
				.findViewById(R.id.head_contentLayout);
		// The header is measured off-screen to learn its natural height, and a top padding of
		// minus that height then keeps it fully out of sight until pullLoadNetWork clears it.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		headContentWidth = headView.getMeasuredWidth();
		headView.setPadding(0, -headContentHeight, 0, 0);
		headView.invalidate();
		// 把这个view添加到Listview中，否则无效
		addHeaderView(itemBarView);
		Log.v("size", "width:" + headContentWidth + " height:"
				+ headContentHeight);
		// 把这个view添加到Listview中，否则无效
		if (isRefresh) {
			// Added after the item bar as a non-selectable header, so when both exist the item bar
			// is position 0 and this header is position 1.
			addHeaderView(headView, null, false);
		}
		// 初始化滑动到最底端显示的更多View
		mMoreView = inflater.inflate(R.layout.more_data, null);
		// The footer's divider and loading row start hidden; changeLoadMoreView and downLoadEmpty
		// reveal parts of it later.
		lineView = mMoreView.findViewById(R.id.more_line_view);
		setLineViewStatus(View.GONE);
		mMoreView.findViewById(R.id.more_loading_linear).setVisibility(View.GONE);
		addFooterView(mMoreView);
		// 把MyLisetener赋值给OnScrollListener
		setOnScrollListener(this);
		// 设置数据动画
		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// Half-turn arrow flips, from 0 to -180 degrees and back, each lasting 150 ms and holding
		// its end angle.
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(150);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(150);
		reverseAnimation.setFillAfter(true);

		// A single spinner instance shared by the top progress bar and the footer progress view.
		rotateAnimation = getRotateAnimation();

		// 设置状态
		setState(DONE);
		// Starts out not pullable until onScroll reports the top or a refresh listener is set.
		isRefreshable = false;
		imageLoader = ImageLoader.getInstance();

	}

	public LinearLayout getHeadView() {
		return headView;
	}

	public OnScrollListener getOnScrollListener() {
		return this;
	}

	/**
	 * Each call returns a new animation turning once about the view's centre every 800 ms at
	 * constant speed, restarting forever.
	 */
	public RotateAnimation getRotateAnimation() {

		RotateAnimation rotateInit = new RotateAnimation(0,
				ANIM_ANGLE, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateInit.setDuration(ANIM_TIME);
		rotateInit.setRepeatCount(RotateAnimation.INFINITE);
		rotateInit.setRepeatMode(RotateAnimation.RESTART);
		rotateInit.setInterpolator(new LinearInterpolator());
		return rotateInit;
	}

	/**
	 * Colours only the header's content area, whereas setAllHeadbackgroud colours the whole
	 * header.
	 */
	public void setHeadbackgroud(int res) {
		head_contentLayout.setBackgroundResource(res);
	}

	// 顶部footView及itembarView的背景颜色都是一样的，公用一个backgroudndViews即可
	public void setAllHeadbackgroud(int res) {
		headView.setBackgroundResource(res);
	}

	/**
	 * When true, image loading pauses during finger-driven scrolling and resumes once scrolling
	 * stops.
	 */
	public void setScollorLocalImg(boolean pauseOnScroll) {
		this.pauseOnScroll = pauseOnScroll;
	}

	// 自己抓取数据的时候更改显示“更多”的控件背景色
	public void setMoreBackground(int id) {
		if (mMoreView != null) {
			mMoreView.findViewById(R.id.more_top_relat).setBackgroundResource(id);
		}
	}

	/**
	 * Takes a colour value, unlike setMoreBackground, which takes a resource id.
	 */
	public void setMoreBackgroundColor(int resid) {
		if (mMoreView != null) {
			mMoreView.findViewById(R.id.more_top_relat)
					.setBackgroundColor(resid);
		}
	}

	public void setIsRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public void setIsLoadMore(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
	}

	public boolean isLoadMore() {
		return isLoadMore;
	}

	/**
	 * Y of the touch where the current pull began; the pull distance is measured from it.
	 */
	private int startY;
	/**
	 * Last first-visible position reported by onScroll; a pull start is recorded only when it is
	 * 0.
	 */
	private int firstItemIndex;

	/**
	 * Marks the list pullable only while position 0, the first header row, is the first visible
	 * row, then forwards the same arguments to the refresh listener and to each registered
	 * callback along with its key.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem == 0) {
			// 滑动到顶部标记分离了，改变
			isRefreshable = true;
		} else {
			isRefreshable = false;
		}
		firstItemIndex = firstVisibleItem;
		if (refreshListener != null) {
			refreshListener.onScrolls(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
		if (mScrollCallbacks != null) {
			final int size = mScrollCallbacks.size();
			ScrollCallbacks scrollCallbacks;
			for (int i = 0; i < size; i++) {
				int key = mScrollCallbacks.keyAt(i);
				scrollCallbacks = mScrollCallbacks.get(key);
				if (scrollCallbacks != null) {
					scrollCallbacks.onScrollCallbacks(view, firstVisibleItem,
							visibleItemCount, totalItemCount, key);
				}
			}
		}
	}

	/**
	 * When scrolling stops, resumes image loading if it was paused and asks for more data once the
	 * last adapter position, the footer, is visible. For example, 20 rows plus two headers and the
	 * footer give getCount 23, so position 22 must be showing.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// 更新上拉加载

			if (pauseOnScroll) {
				imageLoader.resume();
			}

			if (getLastVisiblePosition() == getCount() - 1) {
				onLoadMore();
			}
		}
		// Resets a leftover pull state to DONE when scrolling stops at the top; the field is
		// assigned directly, so the state listener is not told.
		if (OnScrollListener.SCROLL_STATE_IDLE == scrollState
				&& getFirstVisiblePosition() == 0
				&& state != REFRESHING && state != LOADING) {
			state = DONE;

		}
		// Only finger-driven scrolling pauses image loading; flings do not.
		if (OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState
				&& pauseOnScroll) {
			imageLoader.pause();
		}
		if (refreshListener != null) {
			refreshListener.onScrollStatesChanged(view, scrollState);
		}
		if (mScrollCallbacks != null) {
			final int size = mScrollCallbacks.size();
			ScrollCallbacks scrollCallbacks;
			for (int i = 0; i < size; i++) {
				int key = mScrollCallbacks.keyAt(i);
				scrollCallbacks = mScrollCallbacks.get(key);
				if (scrollCallbacks != null) {
					scrollCallbacks.onScrollStateChanged(view, scrollState, key);
				}
			}
		}
	}

	private int headContentHeight;

	/**
	 * The pull state machine runs only while the top is showing and refresh is enabled; otherwise
	 * only the gesture flags are reset on release. Each event is still passed to ListView, so
	 * normal scrolling carries on.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshable && isRefresh) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				WeLog.i("roman", "NewMyListView=======state # " + state);

				if ((state == REFRESHING) || (state == LOADING))
					;
				else if (state == DONE)
					;
				// Releasing before the threshold cancels the pull; releasing past it enters
				// REFRESHING and calls the listener, which must later call onRefreshComplete.
				if (state == PULL_TO_REFRESH)
					setState(DONE);
				if (state == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					onRefresh();
				}
				isRecored = false;
				isBack = false;
				break;
			// Records the start only when the gesture begins with the top showing.
			case MotionEvent.ACTION_DOWN:
				if (firstItemIndex == 0 && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// A gesture that began lower down records its start on the first move event that
				// arrives while the top is showing.
				if (!isRecored && firstItemIndex == 0) {
					isRecored = true;
					startY = tempY;
				}
				// While refreshing, moves change no state.
				if ((state != (REFRESHING)) && (isRecored) && (state != LOADING)) {
					// The blocks below run in sequence within one event, so a state set by one
					// block can be changed again by the next; setSelection(0) keeps the list
					// pinned at the top while pulling.
					if (state == RELEASE_TO_REFRESH) {
						setSelection(0);
						// 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
						if (((tempY - startY) / RATIO < headContentHeight)
								&& (tempY - startY) > 0) {
							setState(PULL_TO_REFRESH);
						}
						// 一下子推到顶了
						else if (tempY - startY <= 0) {
							setState(DONE);
						}
					}
					// With headContentHeight at 60, a drag of 120px or more enters
					// RELEASE_TO_REFRESH, and dragging back to or above the start gives DONE.
					if (state == PULL_TO_REFRESH) {
						setSelection(0);
						// 下拉到可以进入RELEASE_TO_REFRESH的状态
						if ((tempY - startY) / RATIO >= headContentHeight) {
							setState(RELEASE_TO_REFRESH);
							isBack = true;
						}
						// 上推到顶了
						else if (tempY - startY <= 0) {
							setState(DONE);
						}
					}
					// Any downward drag from DONE starts a pull.
					if (state == DONE) {
						if (tempY - startY > 0) {
							setState(PULL_TO_REFRESH);
						}
					}
					if (state == PULL_TO_REFRESH) {
					}
					if (state == RELEASE_TO_REFRESH) {
					}
				}
				break;
			}
		} else {
			switch (event.getAction()) {

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:

				if (state == PULL_TO_REFRESH)
					;
				if (state == RELEASE_TO_REFRESH)
					;
				isRecored = false;
				isBack = false;

				break;
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Hides the no-network banner, clears isNetWork and restores the pull arrow and prompt; it
	 * does not change the header's padding or background.
	 */
	public void packUpPullView() {

		head_nonetwork_linear.setVisibility(View.GONE);
		isNetWork = false;

		arrowImageView.clearAnimation();

		arrowImageView.setImageResource(R.drawable.pull_load_more);

		tipsTextview.setText(refresh_pull);

	}

	/**
	 * Callbacks for refresh, load-more and raw scroll events; SimpleOnRefreshListener provides
	 * empty defaults.
	 */
	public interface OnRefreshListener {
		public void onRefresh();

		public void onLoadMore();

		/**
		 * 滑动状态改变
		 *
		 * @param view
		 * @param scrollState
		 */
		public void onScrollStatesChanged(AbsListView view, int scrollState);

		/**
		 * 滚动状态
		 *
		 * @param view
		 * @param firstVisibleItem
		 * @param visibleItemCount
		 * @param totalItemCount
		 */
		public void onScrolls(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);
	}

	/**
	 * Empty implementation, so callers override only the callbacks they need.
	 */
	public static class SimpleOnRefreshListener implements OnRefreshListener {

		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
		}

		/**
		 * 滑动状态改变
		 *
		 * @param view
		 * @param scrollState
		 */
		@Override
		public void onScrollStatesChanged(AbsListView view, int scrollState) {
		}

		/**
		 * 滚动状态
		 *
		 * @param view
		 * @param firstVisibleItem
		 * @param visibleItemCount
		 * @param totalItemCount
		 */
		@Override
		public void onScrolls(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	}

	/**
	 * Setting a listener also marks the list pullable at once, before any scroll has reported the
	 * top.
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		isRefreshable = true;
	}

	/**
	 * Called by the refresh handler when it is done; returns the state to DONE, notifying the
	 * state listener, and stops the top-bar spinner.
	 */
	public void onRefreshComplete() {

		setState(DONE);
		pullLoadFinish();

	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Reached from the stop-at-bottom check, so it can fire again each time scrolling stops at the
	 * bottom; it is suppressed when isLoadMore is false or no listener is set.
	 */
	private void onLoadMore() {

		if (refreshListener != null && isLoadMore) {
			refreshListener.onLoadMore();
		}

	}

	/**
	 * 此处是“估计”headView的width以及height
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		// A view inflated with a null parent has no layout params, so full width with wrap-content
		// height is assumed.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The width spec is built from a parent size of 0; a positive fixed height is measured
		// exactly, and any other height is measured unbounded so the view reports its natural
		// height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Registers this view as scroll listener again before handing the adapter to ListView.
	 */
	public void setAdapter(final BaseAdapter adapter) {
		setOnScrollListener(this);
		super.setAdapter(adapter);
	}

	public View getRefreshHeaderView() {
		return headView;
	}

	/**
	 * 调用下拉加载组件
	 *
	 * @param topProgressBar
	 *            下拉啊啊progress
	 * @param topTx
	 *            下拉啊啊标题
	 * @param topTitle
	 *            下拉更新文件
	 */
	public void setPullLoadView(ProgressBar topProgressBar, TextView topTx,
			String topTitle) {
		// A null or empty argument keeps the earlier value, so the fields can be set piecewise.
		if (topProgressBar != null) {
			this.topProgressBar = topProgressBar;
		}
		if (topTx != null) {
			this.topTx = topTx;
		}
		if (!TextUtils.isEmpty(topTitle)) {
			this.topTitle = topTitle;
		}

	}

	// 显示下拉加载文件
	public void pullTitleLoading() {

		// Starts the shared spinner on the outside progress bar and shows the loading text;
		// pullLoadFinish undoes both.
		if (topProgressBar != null) {
			topProgressBar.startAnimation(rotateAnimation);
			topProgressBar.setVisibility(View.VISIBLE);
		}
		if (topTx != null) {
			topTx.setText(refreshing_loading);
		}

	}

	// 下拉加载结束
	public void pullLoadFinish() {
		if (topProgressBar != null) {
			topProgressBar.clearAnimation();
			topProgressBar.setVisibility(View.GONE);
		}
		if (topTx != null) {
			// Shows topTitle, which stays null, and so shows no text, if setPullLoadView never
			// supplied a non-empty title.
			topTx.setText(topTitle);
		}
	}

	// 设置无网络显示样式

	boolean isNetWork;

	/**
	 * True while the banner shown by pullLoadNetWork is up; packUpPullView clears it.
	 */
	public boolean isShowNetWorkView() {
		return isNetWork;
	}

	/**
	 * Checks connectivity itself and, only when offline, reveals the header by clearing its
	 * negative top padding and shows the banner on a fixed background colour.
	 */
	public void pullLoadNetWork() {
		if (!c_helper.c_fun.is_network_ok(getContext())) {
			headView.setPadding(0, 0, 0, 0);
			head_contentLayout.setBackgroundResource(R.color.color_fff9e1);
			head_nonetwork_linear.setVisibility(View.VISIBLE);
			isNetWork = true;
		}
	}

	/**
	 * Returns 0 before a layout pass has measured the footer.
	 */
	public int getMoreViewHeight() {
		int headHeight = 0;
		if (mMoreView != null) {
			headHeight = mMoreView.getMeasuredHeight();
		}
		return headHeight;
	}

	public View getMoreView() {
		return mMoreView;
	}

	// 更换MoreData视图
	public void changeLoadMoreView(int view_type) {
		// Each visible mode sets every footer row explicitly, so switching modes leaves no row
		// from the previous mode showing; the spinner runs only in VISIBLE_LOADING, and values not
		// listed here do nothing.
		if (view_type == VISIBLE_LOADING) {
			// 加载中
			mMoreView.setVisibility(View.VISIBLE);
			((LinearLayout) mMoreView.findViewById(R.id.more_loading_linear))
					.setVisibility(View.VISIBLE);
			((LinearLayout) mMoreView.findViewById(R.id.footview_empty_layout))
					.setVisibility(View.GONE);
			((LinearLayout) mMoreView.findViewById(R.id.more_no_bottom_linear))
					.setVisibility(View.GONE);
			((TextView) mMoreView.findViewById(R.id.more_data_tv))
					.setVisibility(View.GONE);
			((TextView) mMoreView.findViewById(R.id.more_data_tv)).setText(R.string.pull_to_refresh_refreshing_label);
			// Shows the shared spinner and starts it turning.
			mMoreView.findViewById(R.id.more_data_progress).setVisibility(
					View.VISIBLE);
			mMoreView.findViewById(R.id.more_data_progress).startAnimation(
					rotateAnimation);

		} else if (view_type == VISIBLE_NO_MORE) {
			// 没有更多了
			mMoreView.setVisibility(View.VISIBLE);
			((LinearLayout) mMoreView.findViewById(R.id.more_loading_linear))
					.setVisibility(View.VISIBLE);
			((LinearLayout) mMoreView.findViewById(R.id.footview_empty_layout))
					.setVisibility(View.GONE);
			((LinearLayout) mMoreView.findViewById(R.id.more_no_bottom_linear))
					.setVisibility(View.VISIBLE);
			((TextView) mMoreView.findViewById(R.id.more_data_tv))
					.setText(R.string.load_no_more);
			((TextView) mMoreView.findViewById(R.id.more_data_tv)).setVisibility(View.GONE);
			// Hides the spinner and stops its animation, since the no-more state shows no
			// progress.
			mMoreView.findViewById(R.id.more_data_progress).setVisibility(
					View.GONE);
			mMoreView.findViewById(R.id.more_data_progress).clearAnimation();
		} else if (view_type == VISIBLE_GONE) {
			// 隐藏
			mMoreView.setVisibility(View.GONE);
			// Stops the spinner so a hidden footer does not keep animating.
			mMoreView.findViewById(R.id.more_data_progress).clearAnimation();
		} else if (view_type == REMOVE_VIEW) {
			removeFooterView(mMoreView);
		}
	}

	public boolean getLoadingVisible() {
		return findViewById(R.id.more_data_progress).getVisibility() == View.VISIBLE;
	}

	/**
	 * Restarts the shared spinner on the footer progress view without changing its visibility.
	 */
	public void setProgressAnimation() {
		if (mMoreView != null) {
			mMoreView.findViewById(R.id.more_data_progress).startAnimation(
					rotateAnimation);
		}
	}

	/**
	 * Switches the footer to the empty-state layout with the given image and text, hiding the
	 * loading and no-more rows as well as the divider.
	 */
	public void downLoadEmpty(int resid, String empty_str) {
		mMoreView.setVisibility(View.VISIBLE);
		lineView.setVisibility(View.GONE);// 设置list尾部空布局时，隐藏分隔线
		((LinearLayout) mMoreView.findViewById(R.id.footview_empty_layout))
				.setVisibility(View.VISIBLE);
		((LinearLayout) mMoreView.findViewById(R.id.more_loading_linear))
				.setVisibility(View.GONE);
		((LinearLayout) mMoreView.findViewById(R.id.more_no_bottom_linear))
				.setVisibility(View.GONE);
		((ImageView) mMoreView.findViewById(R.id.footview_empty_imageV))
				.setImageResource(resid);
		((TextView) mMoreView.findViewById(R.id.footview_empty_textV))
				.setText(empty_str);

	}

	/**
	 * Sets fixed heights for the spacer rows around the empty image and text; the rows become
	 * INVISIBLE, so they keep their space without drawing. A px_tv of 0 leaves the text spacer
	 * untouched.
	 */
	public void downLoadEmptyDistance(int px_pic, int px_tv) {
		if (mMoreView != null) {
			LinearLayout footview_empty_linear = (LinearLayout) mMoreView
					.findViewById(R.id.footview_empty_linear);
			LinearLayout.LayoutParams empty_Params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, px_pic);
			footview_empty_linear.setLayoutParams(empty_Params);
			footview_empty_linear.setVisibility(View.INVISIBLE);
			if (px_tv != 0) {
				LinearLayout footview_empty_Tv_linear = (LinearLayout) mMoreView
						.findViewById(R.id.footview_empty_tv_linear);
				LinearLayout.LayoutParams empty_Tv_Params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, px_tv);
				footview_empty_Tv_linear.setLayoutParams(empty_Tv_Params);
				footview_empty_Tv_linear.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Same as the text spacer in downLoadEmptyDistance, but for the row below the text; 0 leaves
	 * it untouched.
	 */
	public void downLoadEmptyDistancTvBottom(int px_tv) {
		if (px_tv != 0) {
			LinearLayout footview_empty_tv_bottom_linear = (LinearLayout) mMoreView
					.findViewById(R.id.footview_empty_tv_bottom_linear);
			LinearLayout.LayoutParams empty_Tv_Params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, px_tv);
			footview_empty_tv_bottom_linear.setLayoutParams(empty_Tv_Params);
			footview_empty_tv_bottom_linear.setVisibility(View.INVISIBLE);
		}
	}

	public void setLineViewStatus(int visiable) {
		lineView.setVisibility(visiable);
	}

	public int getState() {
		return state;
	}

	/**
	 * Every state set through here reaches the state listener, even when the value does not
	 * change.
	 */
	private void setState(int state) {
		this.state = state;
		if (null != onStateChangeListener) {
			onStateChangeListener.onStateChange(state);

		}
	}

	private OnStateChangeListener onStateChangeListener;

	public interface OnStateChangeListener {
		void onStateChange(int state);
	}

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		onStateChangeListener = listener;
	}

	// ----------------------------监听网络状态--------------------------------------
	public void registerNetworkChange(Activity mContext) {
		// 监听网络状态
		IntentFilter filter = new IntentFilter();
		// Unlocking and screen-on are also listened for, so the banner is checked again when the
		// user comes back to the device.
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		mContext.registerReceiver(receiver, filter);
	}

	/**
	 * Android throws IllegalArgumentException if the receiver was not registered with this
	 * context.
	 */
	public void unregisterNetworkChange(Activity mContext) {
		if (mContext != null && receiver != null)
			mContext.unregisterReceiver(receiver);
	}

	/**
	 * When false, the receiver stops showing the banner on losing connection but still posts
	 * status events.
	 */
	public void isShowNetworkView(boolean isShow) {
		isShowNoNetwork = isShow;
	}

	private boolean isShowNoNetwork = true;
}
