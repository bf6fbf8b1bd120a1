package com.oblalio.channel.search;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.b.a.b.f_2;
import com.oblalio.channel.data.bean.ChannelInfo;
import com.oblalio.channel.search.adapter.SearchChannelAdapter;
import com.oblalio.channel.search.adapter.SearchGridAdapter;
import com.oblalio.channel.search.cache.SearchHistoryManager;
import com.oblalio.channel.search.manager.ChannelSearchManager;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.user.UserInfo;
import com.oblalio.group.R;
import com.oblalio.library.util.NetworkUtil;
import com.oblalio.library.util.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen. With no results shown it displays a grid backed by search history. Keyword
 * results are paged into a list with a "more" footer.
 */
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
	SearchGridAdapter gridAdapter;
	
	// 列表显示数据
	List listItems = new ArrayList();
	SearchChannelAdapter listAdapter;
	// 搜索关键字
	String keyword = "";
	// 上次搜索的关键字
	String lastKeyword = "";
	// 更多试图
	private View footerView;
	boolean loadingMore = false;
	int page = 1;
	int pageSize = 24;
	// 没有搜索结果
	private View noResultView;
	// 没有搜索结果提示
	private TextView noResultText;
	private Button cancelButton;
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
		cancelButton.setVisibility(View.GONE);
		searchEditText.addTextChangedListener(textWatcher);
		footerView = getLayoutInflater().inflate(R.layout.more_data, null);
		// Any status other than 1 or 2 hides the footer, so it starts out hidden until a page load
		// begins.
		updateFooter(3);
		// The footer is added before setAdapter below, because older ListView versions reject
		// addFooterView once an adapter is set.
		listView.addFooterView(footerView);
		listView.setOnScrollListener(new com.b.a.b.a.j(f_2
				.a(), scrollListener));
		gridItems = SearchHistoryManager.getHistory(this);
		// The preference is compared as the string "true". Any other value, including a missing
		// one, leaves userId empty for searches.
		if (PreferenceUtil.getString(this, "login_flag").equals("true")) {
			userId = UserInfo.getCurrentUserId(this);
		}else {
			userId = "";
		}
		// If saved history exists, the grid shows at once. Otherwise the loading view stays up
		// until the grid data request answers.
		if (gridItems != null && gridItems.size() > 0) {
			loadingView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			loadingView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		}
		// The keyword starts empty, so the clear icon and search button start hidden and disabled.
		hideClearViews();
		bindListeners();
		gridAdapter = new SearchGridAdapter(this, gridItems);
		gridView.setAdapter(gridAdapter);
		listAdapter = new SearchChannelAdapter(this, listItems);
		listView.setAdapter(listAdapter);
		ChannelSearchManager.getInstance().requestGridData(this, new GridDataCallback(this));
		bindListeners();
		// Paired with the unregister in onDestroy. Without it, onEvent never receives channel
		// changes.
		EventBus.getDefault().register(this);
	}
	
	/**
	 * 频道状态变化事件处理
	 */
	public void onEvent(ChannelInfo channelInfo) {
		// Only the first result with a matching channel id is updated. Its join status becomes 1
		// whatever the event's own status is.
		if (channelInfo != null) {
			for (int i = 0; i < listItems.size(); i++) {
				if (((ChannelInfo) listItems.get(i)).getChannelId().equals(channelInfo.getChannelId())) {
					((ChannelInfo) listItems.get(i)).setJoinStatus(1);
					break;
				}
			}
			// The list is refreshed even when no item matched.
			listAdapter.notifyDataSetChanged();
		}
	}
	
	private TextWatcher textWatcher = new KeywordTextWatcher(this);
	
	/**
	 * 显示清空,搜索按钮
	 */
	public final void showClearViews() {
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
		// Status 1 shows the spinner and loading text. Status 2 shows the end-of-list logo on
		// white. Anything else hides the footer.
		if (status == 1) {
			footerView.setVisibility(View.VISIBLE);
			footerView.findViewById(R.id.iggl_vi_bottom_linear).setVisibility(
					View.GONE);
			((TextView) footerView.findViewById(R.id.more_data_tv))
					.setText(R.string.more_loading);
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
		// loadingMore stays true until cleared, so repeated scroll callbacks during a request do
		// nothing. The page number rises first: the first loadMore asks for page 2.
		if (!loadingMore) {
			loadingMore = true;
			updateFooter(1);
			page++;
			searchChannels(false);
		}
	}
	
	public final void searchChannels(final boolean isLoadMore) {
		// Keyword search passes "0" where the category screen passes its category id and an empty
		// keyword.
		ChannelSearchManager.getInstance().searchChannels(this, userId, "0", keyword, page,
				pageSize, new SearchResultCallback(this, isLoadMore));
	}
	
	/**
	 * 没有搜索到处理
	 */
	public final void updateEmptyView() {
		// The "no result" text quotes the current keyword.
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
		// The keyboard is hidden while the edit text is still attached, before finish.
		hideKeyboard();
		finish();
	}
	
	/**
	 * 隐藏键盘
	 */
	public final void hideKeyboard() {
		NetworkUtil.hideKeyboard(this, searchEditText);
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
	
}
