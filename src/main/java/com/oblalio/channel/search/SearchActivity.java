/*
 * Runs a channel search screen. It shows a grid of game categories until a search runs, then swaps
 * the grid for a paged list of matching channels. Typing keeps keyword and the clear and search
 * controls in step. The search button copies keyword into lastKeyword, resets page to 1 and calls
 * searchChannels, whose SearchResultCallback replaces or extends listItems and then sets the
 * footer and the empty view. Scrolling to the end of a full page calls loadMore, and loadingMore
 * keeps a second page request from starting while one is pending. The listener classes hold the
 * activity and change its fields directly, and EventBus registration in onCreate lets channel
 * status events mark results until onDestroy unregisters.
 */
package com.oblalio.channel.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.oblalio.channel.group.adapter.GameGroupListAdapter;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.game.adapter.GameCategoryAdapter;
import com.oblalio.game.data.bean.GameCategoryBean;
import com.oblalio.game.helper.GameTabHelper;
import com.oblalio.game.helper.GameTabHttpHelper;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.bean.SearchTotalBean;
import com.oblalio.search.helper.SearchData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
	
	String className = SearchActivity.class.getName();
	EditText searchEditText;
	private ImageView clearImage;
	private View lineView;
	private Button searchButton;
	// 搜索表格的显示列表
	GridView gridView;
	// 搜索结果显示列表
	ListView listView;
	// 搜索加载视图
	View loadingView;
	// 表格显示数据
	List gridItems = new ArrayList();
	/**
	 * Grid adapter; GridDataCallback gives it the network category list through setData, and at
	 * the same time replaces gridItems so clicks index the same list the grid shows.
	 */
	GameCategoryAdapter gridAdapter;
	
	// 列表显示数据
	List listItems = new ArrayList();
	/**
	 * Built over listItems in onCreate; every change to listItems below is followed by
	 * notifyDataSetChanged so the rows match the list.
	 */
	GameGroupListAdapter listAdapter;
	// 搜索关键字
	String keyword = "";
	// 上次搜索的关键字
	String lastKeyword = "";
	// 更多试图
	private View footerView;
	/**
	 * Set by loadMore before a next-page request and cleared in SearchResultCallback.finish on
	 * success and on failure, so scroll events during a request start no other.
	 */
	boolean loadingMore = false;
	/**
	 * 1-based page sent with each search: the search button resets it to 1, loadMore increments
	 * it, and a failed next-page request decrements it again.
	 */
	int page = 1;
	/**
	 * Also the full-page test: the scroll listener loads more only when listItems.size() >=
	 * pageSize * page, so 48 items on page 2 allow page 3 but 47 do not. A reply with fewer than
	 * 24 channels marks the end of the list.
	 */
	int pageSize = 24;
	// 没有搜索结果
	private View noResultView;
	// 没有搜索结果提示
	private TextView noResultText;
	private Button cancelButton;
	/**
	 * Sent with every search request.
	 */
	private String userId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		searchEditText = (EditText) findViewById(R.id.search_title_edt);
		clearImage = (ImageView) findViewById(R.id.search_clear_img);
		lineView = findViewById(R.id.search_line_view);
		searchButton = (Button) findViewById(R.id.search_title_btn);
		gridView = (GridView) findViewById(R.id.search_gridview);
		listView = (ListView) findViewById(R.id.search_listview);
		loadingView = findViewById(R.id.loading_view);
		noResultView = findViewById(R.id.search_no_reulst_linear);
		noResultText = (TextView) findViewById(R.id.search_no_result_tv);
		cancelButton = (Button) findViewById(R.id.title_cancel_btn);
		// The cancel button in this layout is never shown on this screen.
		cancelButton.setVisibility(View.GONE);
		// textWatcher is a field initialised at construction, so it already exists here although
		// it is declared further down.
		searchEditText.addTextChangedListener(textWatcher);
		footerView = getLayoutInflater().inflate(R.layout.more_data, null);
		// Status 3 hides the footer until a search or page load sets it.
		updateFooter(3);
		// The footer is added before setAdapter below, which ListView before API 19 requires.
		listView.addFooterView(footerView);
		// PauseOnScrollListener pauses image loading while the list scrolls or flings and passes
		// each scroll event on to scrollListener, which then decides on loadMore.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true, scrollListener));
		// Categories read through GameTabHelper let the grid show before the network reply; a null
		// or empty result leaves the loading view up until GridDataCallback answers.
		gridItems = GameTabHelper.getGameCategoryListData(this);
		// The app writes "0" for a logged-in user (LoginActivity.LOGIN_FLAG_TRUE). Any other value,
		// including a missing one, leaves userId empty for searches.
		if (c_preference.get(this, "login_flag").equals("0")) {
			userId = UserInfoBean.getUserId(this);
		}else {
			userId = "";
		}
		if (gridItems != null && gridItems.size() > 0) {
			loadingView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			loadingView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		}
		// The search button stays disabled until some non-blank text is typed.
		hideClearViews();
		bindListeners();
		// The adapter gets 80dp converted to pixels for this screen's density.
		gridAdapter = new GameCategoryAdapter(this, gridItems, c_helper.c_fun.screen_dp_2_px(this, 80));
		gridView.setAdapter(gridAdapter);
		listAdapter = new GameGroupListAdapter(this, listItems);
		listView.setAdapter(listAdapter);
		// Refreshes the category grid; GridDataCallback applies the reply on the UI thread.
		GameTabHttpHelper.getGameCategoryListData(this, new GridDataCallback(this));
		bindListeners();
		// Registered after listAdapter exists, because onEvent calls notifyDataSetChanged on it.
		EventBus.getDefault().register(this);
	}
	
	/**
	 * 频道状态变化事件处理
	 */
	public void onEvent(ChannelBean channelInfo) {
		// Only the first result with the same channel id gets status 1; an event for a channel not
		// in the list just redraws. EventBus finds this handler by its onEvent name and
		// ChannelBean parameter.
		if (channelInfo != null) {
			for (int i = 0; i < listItems.size(); i++) {
				if (((ChannelBean) listItems.get(i)).getChannelId().equals(channelInfo.getChannelId())) {
					((ChannelBean) listItems.get(i)).setStatue(1);
					break;
				}
			}
			listAdapter.notifyDataSetChanged();
		}
	}
	
	private TextWatcher textWatcher = new KeywordTextWatcher(this);
	
	/**
	 * 显示清空,搜索按钮
	 */
	public final void showClearViews() {
		// Shows the clear icon and divider and enables searching; KeywordTextWatcher calls it
		// whenever the trimmed text is non-empty.
		clearImage.setVisibility(View.VISIBLE);
		lineView.setVisibility(View.VISIBLE);
		searchButton.setEnabled(true);
	}
	
	/**
	 * 隐藏清空,搜索按钮
	 */
	public final void hideClearViews() {
		clearImage.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);
		searchButton.setEnabled(false);
	}
	
	private void bindListeners() {
		findViewById(R.id.search_title_back_imgb)
				.setOnClickListener(new SearchBackClickListener(this));
		clearImage.setOnClickListener(new SearchClearClickListener(this));
		searchButton.setOnClickListener(new SearchButtonClickListener(this));
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		listView.setOnItemClickListener(new ResultItemClickListener(this));
		
	}
	
	/**
	 *  更新列表底部视图
	 * 
	 * @param status
	 */
	private void updateFooter(int status) {
		// Status 1 shows the progress spinner and the loading text, status 2 shows the end-of-list
		// image on a white background, and any other value hides the whole footer.
		if (status == 1) {
			footerView.setVisibility(View.VISIBLE);
			footerView.findViewById(R.id.iggl_vi_bottom_linear).setVisibility(
					View.GONE);
			((TextView) footerView.findViewById(R.id.more_data_tv))
					.setText(R.string.more_loading);
			footerView.findViewById(R.id.more_data_tv).setVisibility(
					View.VISIBLE);
			footerView.findViewById(R.id.more_data_progress).setVisibility(
					View.VISIBLE);
		} else if (status == 2) {
			footerView.setVisibility(View.VISIBLE);
			((ImageView) footerView.findViewById(R.id.iggl_iv_bottom))
					.setImageResource(R.drawable.white_logo_ties_light_buottom);
			footerView
					.findViewById(R.id.iggl_vi_bottom_linear)
					.setBackgroundColor(
							this.getResources().getColor(R.color.white));
			footerView.findViewById(R.id.iggl_vi_bottom_linear).setVisibility(
					View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_data_tv))
					.setVisibility(View.GONE);
			footerView.findViewById(R.id.more_data_progress).setVisibility(
					View.GONE);
		} else {
			footerView.setVisibility(View.GONE);
		}
	}
	
	private AbsListView.OnScrollListener scrollListener = new ResultScrollListener(this);
	
	/**
	 * 加载下一页搜索结果
	 */
	final void loadMore() {
		// Requests are serialised by loadingMore; a call while one is pending does nothing.
		if (!loadingMore) {
			loadingMore = true;
			updateFooter(1);
			// page is advanced before the request is sent; SearchResultCallback.onFailure steps it
			// back.
			page++;
			searchChannels(true);
		}
	}
	
	public final void searchChannels(final boolean isLoadMore) {
		// Uses lastKeyword, not keyword, so later pages keep the term of the original search even
		// if the text box has since been edited.
		SearchData.getSearchbeHttper().getSearchMoreInfo(this, userId, lastKeyword, SearchBean.SEARCH_CHANNEL_TYPE, page,
				pageSize, new SearchResultCallback(this, isLoadMore));
	}
	
	/**
	 * 没有搜索到处理
	 */
	public final void updateEmptyView() {
		// Shows the no-result view with keyword, the text currently in the box, when listItems is
		// empty; otherwise it shows the result list.
		if (listItems.size() <= 0) {
			listView.setVisibility(View.GONE);
			noResultView.setVisibility(View.VISIBLE);
			noResultText.setText("没有搜索到 " + keyword + " 频道");
		} else {
			listView.setVisibility(View.VISIBLE);
			noResultView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 关闭界面
	 */
	public final void finishSearch() {
		// The keyboard is hidden first, while searchEditText is still attached.
		hideKeyboard();
		finish();
	}
	
	/**
	 * 隐藏键盘
	 */
	public final void hideKeyboard() {
		c_helper.c_fun.input_method_hide(this, searchEditText);
	}
	
	/**
	 * 返回键处理
	 */
	@Override
	public void onBackPressed() {
		finishSearch();
	}
	
	/**
	 * 结束处理
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	

	/** 输入变化时显示或隐藏清空、搜索按钮 */
	static class KeywordTextWatcher implements TextWatcher {
		private final SearchActivity activity;

		KeywordTextWatcher(SearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimmed, so spaces alone count as empty and keep searching disabled; "  abc " is
			// stored as "abc".
			activity.keyword = s.toString().trim();
			if (TextUtils.isEmpty(activity.keyword)) {
				activity.hideClearViews();
			} else {
				activity.showClearViews();
			}
		}
	}

	/** 分类数据返回后刷新表格 */
	static class GridDataCallback implements AsyncTaskCallback {
		private final SearchActivity activity;

		GridDataCallback(SearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(final Object result) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// gridItems is replaced as well as the adapter data, because
					// GridItemClickListener reads gridItems by position.
					activity.gridItems = (List) result;
					activity.gridAdapter.setData((List<GameCategoryBean>) result);
					activity.gridAdapter.notifyDataSetChanged();
					activity.loadingView.setVisibility(View.GONE);
					// The grid is revealed only when no results are listed, so a late category
					// reply does not cover search results.
					if (activity.listItems.size() <= 0) {
						activity.gridView.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		@Override
		public void onFailure(Object code) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// On failure only the loading view is hidden; the grid keeps whatever
					// categories it already had.
					activity.loadingView.setVisibility(View.GONE);
				}
			});
		}
	}

	/** 点击分类进入该分类的频道列表 */
	static class GridItemClickListener implements AdapterView.OnItemClickListener {
		private final SearchActivity activity;

		GridItemClickListener(SearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(activity, SearchAssortActivity.class);
			// SearchAssortActivity reads the category back under the same "assrot_bean" key.
			intent.putExtra("assrot_bean", (GameCategoryBean) activity.gridItems.get(position));
			activity.startActivity(intent);
		}
	}

	/** 点击搜索结果进入频道 */
	static class ResultItemClickListener implements AdapterView.OnItemClickListener {
		private final SearchActivity activity;

		ResultItemClickListener(SearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The footer is a row after the results, so a click at position listItems.size() is on
			// the footer and is ignored.
			if (position < activity.listItems.size()) {
				ChannelBean bean = (ChannelBean) activity.listItems.get(position);
				MessageActivityEntry.enterMainMsgActivityEx(activity, bean.getChannelId(), false);
			}
		}
	}

	/** 滑到底部加载下一页 */
	static class ResultScrollListener implements AbsListView.OnScrollListener {
		private final SearchActivity activity;

		ResultScrollListener(SearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires once scrolling stops with the last row in view; getCount() includes the footer
			// row.
			if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1
					&& activity.listItems.size() >= activity.pageSize * activity.page) {
				activity.loadMore();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/** 返回 */
	static class SearchBackClickListener implements View.OnClickListener {
		private final SearchActivity activity;

		SearchBackClickListener(SearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finishSearch();
		}
	}

	/** 清空关键字,回到分类表格 */
	static class SearchClearClickListener implements View.OnClickListener {
		private final SearchActivity activity;

		SearchClearClickListener(SearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Clearing the text fires KeywordTextWatcher, which empties keyword and hides the
			// clear and search controls.
			activity.searchEditText.setText("");
			activity.listItems.clear();
			activity.listAdapter.notifyDataSetChanged();
			activity.listView.setVisibility(View.GONE);
			activity.noResultView.setVisibility(View.GONE);
			activity.gridView.setVisibility(View.VISIBLE);
		}
	}

	/** 按关键字搜索第一页 */
	static class SearchButtonClickListener implements View.OnClickListener {
		private final SearchActivity activity;

		SearchButtonClickListener(SearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// A press with only blank text is ignored.
			if (TextUtils.isEmpty(activity.keyword)) {
				return;
			}
			activity.hideKeyboard();
			// lastKeyword is frozen here so that loadMore pages use this term.
			activity.lastKeyword = activity.keyword;
			activity.page = 1;
			activity.gridView.setVisibility(View.GONE);
			// The loading view covers the screen until SearchResultCallback.finish hides it and
			// updateEmptyView picks the list or the no-result view.
			activity.loadingView.setVisibility(View.VISIBLE);
			activity.searchChannels(false);
		}
	}

	/** 搜索结果:第一页替换列表,下一页接在后面 */
	static class SearchResultCallback implements AsyncTaskCallback {
		private final SearchActivity activity;
		private final boolean isLoadMore;

		SearchResultCallback(SearchActivity activity, boolean isLoadMore) {
			this.activity = activity;
			this.isLoadMore = isLoadMore;
		}

		@Override
		public void onSuccess(final Object result) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					List<ChannelBean> channels = new ArrayList<ChannelBean>();
					// Each SearchBean in the reply may carry a channel list; lists are merged in
					// order and null ones are skipped.
					for (SearchBean bean : ((SearchTotalBean) result).getListBean()) {
						if (bean.getListChannelBean() != null) {
							channels.addAll(bean.getListChannelBean());
						}
					}
					// A first-page search replaces earlier results, and a next page is appended.
					if (!isLoadMore) {
						activity.listItems.clear();
					}
					activity.listItems.addAll(channels);
					// Fewer than pageSize channels means no further page: 10 < 24 gives noMore
					// true.
					finish(channels.size() < activity.pageSize);
				}
			});
		}

		@Override
		public void onFailure(Object code) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A failed next page restores page so a later scroll requests it again; a
					// failed first search clears the list so no results of an earlier term stay on
					// screen.
					if (isLoadMore) {
						activity.page--;
					} else {
						activity.listItems.clear();
					}
					finish(true);
				}
			});
		}

		private void finish(boolean noMore) {
			activity.loadingMore = false;
			activity.loadingView.setVisibility(View.GONE);
			// The end marker needs both no further page and at least one result. Five results on
			// page 1 give status 2, zero results give 3, and updateEmptyView then shows the
			// no-result message.
			activity.updateFooter(noMore && activity.listItems.size() > 0 ? 2 : 3);
			activity.listAdapter.notifyDataSetChanged();
			activity.updateEmptyView();
		}
	}
}
