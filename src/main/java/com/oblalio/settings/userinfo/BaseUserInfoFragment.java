/*
 * Base for the list tabs of the user info screen. Each tab fills one NewMyListView, first from
 * local data through onLoadData and then from the server through onReqeustServerData; subclasses
 * supply these together with isEmpty and hasMove. The list is built lazily on the first
 * currentFragment call, which MyHomeInfoFragment also schedules for itself after a delay. Request
 * results pass through requestServerResetStatus into loadingStatues, which switches between a
 * full-size status view and the list's load-more footer. Scrolls are forwarded to the
 * ScrollTabHolder activity and to an optional quick-return listener.
 */
package com.oblalio.settings.userinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.quickreturn.QuickReturnListViewOnScrollListener;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.settings.ScrollTabHolder;
import com.oblalio.settings.ScrollTabHolderFragment;
import com.oblalio.settings.UserInfoActivity;
import com.oblalio.settings.userinfo.view.MyCollectFragment;
import com.oblalio.settings.userinfo.view.MyHomeInfoFragment;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.UserInfoStatusView;
import com.oblalio.view.WemeDialogs;

/********************************************** 
 * 功能：基础Fragment类
 ***********************************************
 */
public abstract class BaseUserInfoFragment extends ScrollTabHolderFragment {
	public static final String KEY_DELAY_TIME = "delay_time";

	public static final String KEY_USER_ID = "user_id";

	/**
	 * Codes below STATUS_FOOTER_LOADING use the full status view; STATUS_FOOTER_LOADING and above
	 * use the list's load-more footer, as loadingStatues decides.
	 */
	protected static final int STATUS_VIEW_LODING = 1;

	protected static final int STATUS_VIEW_NO_NET = 2;

	protected static final int STATUS_VIEW_FAILED = 3;

	protected static final int STATUS_VIEW_EMPTY = 4;

	protected static final int STATUS_FOOTER_LOADING = 10;

	protected static final int STATUS_FOOTER_NO_MORE = 11;

	protected static final int STATUS_FOOTER_GONE = 12;

	protected static final int STATUS_ALL_GONE = 100;

	public static final String KEY_HEAD_HEIGHT = "head_height";

	private QuickReturnListViewOnScrollListener quickScroller;

	protected UserInfoStatusView footerStatusView;

	private View footerMoreView;

	protected String userId;

	/**
	 * Set once the tab has been chosen; until then scrolls are not forwarded to the quick-return
	 * listener.
	 */
	protected boolean isSelected;

	protected NewMyListView topicListView;

	/**
	 * Replaced in onActivityCreated by the argument value, which is 0 when the key is absent.
	 */
	private long delayTime = 3000;

	private int headViewHeight;

	/**
	 * Becomes true once init and onLoadData have been started, so the list is built at most once.
	 */
	protected boolean isInit = false;

	private boolean isRefreshing;

	private boolean isLoadingMore;

	/**
	 * Marks a first initialization started by the delayed auto-start rather than by selection,
	 * which leaves isSelected false.
	 */
	private boolean isAuto;

	private boolean isReloadStatus;

	protected int loadMoreStatus = 1;

	public void setQuickScrollListener(QuickReturnListViewOnScrollListener quickScroller) {
		this.quickScroller = quickScroller;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.maintopicfragment, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ScrollTabHolder) {
			setScrollTabHolder((ScrollTabHolder) activity);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Arguments must be set before the fragment is attached, otherwise getArguments() is null
		// here.
		userId = getArguments().getString(KEY_USER_ID);
		delayTime = getArguments().getLong(KEY_DELAY_TIME);
		headViewHeight = getArguments().getInt(KEY_HEAD_HEIGHT);

		// Only exactly MyHomeInfoFragment, not a subclass, starts itself, after KEY_DELAY_TIME
		// milliseconds.
		if (getClass() == MyHomeInfoFragment.class) {
			getView().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!isInit) {
						isAuto = true;
					}
					currentFragment();
				}
			}, delayTime);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The pending one-shot listener fires on the next start and is then cleared, so
		// addOnceListener can accept another.
		if (listener != null) {
			listener.onFragmentStart();
			listener = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the activity reference that onAttach set when the activity is a ScrollTabHolder.
		mScrollTabHolder = null;
	}

	protected void userInfoActionReporting(String element_type, String element_value) {
		StatisticsUtil.statisticsDataHelper(getActivity(), AppDefine.NA,
				element_type, AppDefine.NA, element_value, AppDefine.NA,
				AppDefine.NA);
	}

	/**
	 * Marks the tab selected unless this is the auto-start of a tab not yet initialized. Then, if
	 * uninitialized and attached, it builds the list and loads local data; that callback hides the
	 * footer when data exists and starts a server refresh.
	 */
	public void currentFragment() {
		if (!isSelected) {
			if (isInit) {
				isSelected = true;
			} else {
				if (!isAuto) {
					isSelected = true;
				}
			}
		}

		if (!isInit) {
			if (isAdded()) {
				init();
				onLoadData(new IHandleDoneCallback() {

					@Override
					public void onDone(boolean isSuc) {
						if (!isEmpty()) {
							loadingStatues(STATUS_FOOTER_GONE);
						}

						getServerData(true);
					}
				});
				// Set after onLoadData returns rather than inside its callback, so a second call
				// cannot start initialization again while loading continues.
				isInit = true;
			}
		}

	}

	private void getServerData(final boolean isRefresh) {
		// A refresh is skipped while another refresh runs; a load-more is skipped while a refresh
		// or another load-more runs. A refresh can still start during a load-more.
		if (!isRefreshing && (isRefresh || !isLoadingMore)) {
			if (!c_helper.c_fun.is_network_ok(getActivity())) {
				// Code 202 shows the no-network toast, and the status is then reset as a failed
				// request.
				showTips(202);
				requestServerResetStatus(false);
			} else {
				if (isRefresh) {
					isRefreshing = true;
				} else {
					isLoadingMore = true;
					loadingStatues(STATUS_FOOTER_LOADING);
				}
				onReqeustServerData(isRefresh, new IHandleDoneCallback() {
					@Override
					public void onDone(boolean isSuc) {
						// Clears only the flag this request set, so a refresh and a load-more that
						// finish in either order leave the other's flag intact.
						if (isRefresh) {
							isRefreshing = false;
						} else {
							isLoadingMore = false;
						}
						requestServerResetStatus(isSuc);
					}
				});

			}
		}
	}

	/**
	 * On success, empty data shows the empty view; otherwise the footer is hidden when more pages
	 * exist and shows no-more when none do. On failure with no data, the full view shows no
	 * network or failed depending on the current connection; with data, only the footer is hidden
	 * and the loaded items stay visible.
	 */
	private void requestServerResetStatus(boolean isSuc) {
		if (isSuc) {
			if (isEmpty()) {
				loadingStatues(STATUS_VIEW_EMPTY);
			} else {
				if (hasMove()) {
					loadingStatues(STATUS_FOOTER_GONE);
				} else {
					loadingStatues(STATUS_FOOTER_NO_MORE);
				}
			}
		} else {
			if (isEmpty()) {
				if (!c_helper.c_fun.is_network_ok(getActivity())) {
					loadingStatues(STATUS_VIEW_NO_NET);
				} else {
					loadingStatues(STATUS_VIEW_FAILED);
				}
			} else {
				loadingStatues(STATUS_FOOTER_GONE);
			}
		}
	}

	/**
	 * 功能：初始化
	 */
	private void init() {
		topicListView = (NewMyListView) getView().findViewById(
				R.id.maintop_listview);
		topicListView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
		topicListView.setScollorLocalImg(true);
		topicListView.setIsRefresh(false);
		topicListView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getServerData(true);
			}

			@Override
			public void onLoadMore() {
				if (hasMove()) {
					getServerData(false);
				}
			}

			@Override
			public void onScrollStatesChanged(AbsListView view, int scrollState) {
				// Only the selected tab drives the quick-return listener.
				if (quickScroller != null && isSelected) {
					quickScroller.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScrolls(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The tab's position is looked up in the hosting UserInfoActivity, so the holder
				// learns which tab scrolled.
				if (mScrollTabHolder != null) {
					mScrollTabHolder.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount,
							getUserInfoActivity().getPositionByFragment(
									BaseUserInfoFragment.this));
				}
				if (quickScroller != null && isSelected) {
					quickScroller.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount);
				}

			}

		});
		topicListView.setHeadbackgroud(getResources().getColor(
				R.color.transparent));
		topicListView.setMoreBackground(R.color.color_eaeaea);
		View placeHolderView = LayoutInflater.from(getActivity()).inflate(
				R.layout.user_info_blank_header_view, topicListView, false);

		// Reserves headViewHeight pixels above the first real row; with 0, the inflated layout
		// height is kept.
		if (headViewHeight > 0) {
			android.widget.AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					android.widget.AbsListView.LayoutParams.MATCH_PARENT,
					headViewHeight);
			placeHolderView.setLayoutParams(params);
		}

		topicListView.addHeaderView(placeHolderView);

		footerStatusView = new UserInfoStatusView(getActivity());
		topicListView.addFooterView(footerStatusView);

		topicListView.setVisibility(View.VISIBLE);
		footerMoreView = topicListView.getMoreView();

		// Heights are measured after layout and kept in view tags for showFooterView and
		// showFooterContentView. For example, a 1200 px list, a 120 px title bar and a 200 px item
		// give the status view 880 px.
		topicListView.post(new Runnable() {

			@Override
			public void run() {
				if (getActivity() != null) {
					int itemHeight = getActivity().getResources()
							.getDimensionPixelSize(
									R.dimen.user_info_item_layout_height);
					int titleheight = getActivity().getResources()
							.getDimensionPixelSize(
									R.dimen.home_header_titlebar_height);
					int listViewHeight = topicListView.getHeight();
					int height = listViewHeight - titleheight - itemHeight;
					footerStatusView.setTag(height);
					footerMoreView.setTag(footerMoreView.getHeight());
				}
			}
		});

		topicListView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);

		// Reload and retry both show the loading state and start a full refresh.
		footerStatusView.setOnReloadListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingStatues(STATUS_VIEW_LODING);
				getServerData(true);
			}
		});

		footerStatusView.setOnRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingStatues(STATUS_VIEW_LODING);
				getServerData(true);
			}
		});
	}

	public interface OnFragmentLoadedListener {

		public void onFragmentStart();
	}

	private OnFragmentLoadedListener listener;

	/**
	 * Throws while a listener is still pending; onStart clears it after calling it.
	 */
	public void addOnceListener(OnFragmentLoadedListener listener) {

		if (this.listener != null) {

			throw new IllegalArgumentException("=========一次只能添加一个=========");
		}
		this.listener = listener;
	}

	/**
	 * Returns null unless the host's class is exactly UserInfoActivity.
	 */
	protected final UserInfoActivity getUserInfoActivity() {
		return getActivity() != null && getActivity().getClass() == UserInfoActivity.class ? (UserInfoActivity) getActivity()
				: null;
	}

	protected final void runMainThreadTask(Runnable runnable) {
		if (isAdded()) {
			getActivity().runOnUiThread(runnable);
		}
	}

	/**
	 * Maps 204, 203 and 202 to the time-out, server-error and no-network toasts on the UI thread.
	 * Other codes show nothing, and nothing is shown once the fragment is detached.
	 */
	protected final void showTips(final int what) {
		if (isAdded()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switch (what) {
					case 204:
						WemeDialogs.showToast(
								getActivity(),
								0,
								13,
								getResources().getString(
										R.string.comm_error_time_out));
						break;
					case 203:
						WemeDialogs.showToast(
								getActivity(),
								0,
								13,
								getResources().getString(
										R.string.comm_error_server));
						break;
					case 202:
						WemeDialogs.showToast(
								getActivity(),
								0,
								14,
								getResources().getString(
										R.string.comm_error_no_network));
						break;
					default:
						break;
					}
				}

			});
		}
	}

	protected final void showTips(final String desc) {
		if (isAdded()) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					WemeDialogs.showToast(getActivity(), 0, 13, desc);
				}
			});
		}
	}

	protected abstract void onLoadData(IHandleDoneCallback callback);

	protected abstract void onReqeustServerData(boolean isRefresh,
			IHandleDoneCallback callback);

	protected abstract boolean isEmpty();

	protected abstract boolean hasMove();

	public interface IHandleDoneCallback {
		void onDone(boolean isSuc);
	}

	/**
	 * Codes of STATUS_FOOTER_LOADING and above restore the load-more footer and collapse the
	 * status view; lower codes do the reverse. STATUS_ALL_GONE (100) takes the first branch and
	 * then collapses both. The status background is white for no network, failed and empty, and
	 * color_eaeaea otherwise.
	 */
	protected void loadingStatues(int statuesType) {
		if (statuesType >= STATUS_FOOTER_LOADING) {
			showFooterView();
			hideFooterContentView();
		} else {
			showFooterContentView();
			hideFooterView();
		}

		int backRes = R.color.color_eaeaea;
		switch (statuesType) {
		case STATUS_VIEW_LODING:
			backRes = R.color.color_eaeaea;
			footerStatusView.showLoading();
			break;
		case STATUS_VIEW_NO_NET:
			backRes = R.color.white;
			footerStatusView.showNetwork();
			break;
		case STATUS_VIEW_FAILED:
			backRes = R.color.white;
			footerStatusView.showFailed();
			break;
		case STATUS_VIEW_EMPTY:
			backRes = R.color.white;
			footerStatusView.showEmpty();
			break;
		case STATUS_FOOTER_LOADING:
			topicListView.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
			break;
		case STATUS_FOOTER_NO_MORE:
			topicListView.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
			break;
		case STATUS_FOOTER_GONE:
			topicListView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
			break;
		case STATUS_ALL_GONE:
			hideFooterView();
			hideFooterContentView();
			break;
		}

		footerStatusView.setBackgroundResource(backRes);

		topicListView.postInvalidate();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (isInit) {
			if (getClass() == MyCollectFragment.class) {
			}
		}
	}

	/**
	 * Restores the height saved in the tag by init's posted runnable, so it depends on that
	 * runnable having run.
	 */
	private void showFooterView() {
		if (footerMoreView.getLayoutParams() != null) {
			footerMoreView.getLayoutParams().height = (Integer) footerMoreView
					.getTag();
		}
	}

	/**
	 * Collapses the footer to 1 px while it stays in the list.
	 */
	private void hideFooterView() {
		if (footerMoreView.getLayoutParams() != null) {
			footerMoreView.getLayoutParams().height = 1;
		}
	}

	private void showFooterContentView() {
		if (footerStatusView.getLayoutParams() != null) {
			footerStatusView.getLayoutParams().height = (Integer) footerStatusView
					.getTag();
		}
	}

	private void hideFooterContentView() {
		if (footerStatusView.getLayoutParams() != null) {
			footerStatusView.getLayoutParams().height = 1;
		}
	}
	
	
	public void scrollToTop(){
		MsgUtils.scrollToTop(getActivity(), topicListView);
	}
	
	/**
	 * Row 1 is the first item after the blank header. It is placed scrollHeight pixels from the
	 * top when scrollHeight is non-zero or the first visible position is 0, and a layout pass is
	 * then requested.
	 */
	@Override
	public void adjustScroll(int scrollHeight) {
		if (topicListView != null
				&& (scrollHeight != 0 || topicListView
						.getFirstVisiblePosition() < 1)) {
			topicListView.setSelectionFromTop(1, scrollHeight);
			topicListView.post(new Runnable() {
				
				@Override
				public void run() {
					topicListView.requestLayout();
				}
			});
		}
	}
}
