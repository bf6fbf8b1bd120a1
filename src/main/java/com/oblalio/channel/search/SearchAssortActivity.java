/*
 * Lists the channels of one game category passed in the intent, page by page, through GameData's
 * request. A list kept in preferences under a per-category key is parsed first so rows can appear
 * before the reply, and the first page reply replaces it. Paging works as in the search screen:
 * AssortScrollListener calls loadMore at the end of a full page, loadingMore blocks overlapping
 * requests, and AssortDataCallback appends each page and sets the footer and empty view. EventBus
 * registration lets channel status events mark matching rows until onDestroy.
 */
package com.oblalio.channel.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.content.Context;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.oblalio.channel.game.bean.GameChannelBean;
import com.oblalio.channel.game.helper.GameData;
import com.oblalio.channel.group.adapter.GameGroupListAdapter;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.helper.SubscrubeJson;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.game.data.bean.GameCategoryBean;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.util.MessageActivityEntry;

import org.json.JSONArray;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchAssortActivity extends BaseActivity {
	
	/**
	 * Prefix of the preferences key for a category's stored channel JSON; the category id is
	 * appended, so each category has its own entry.
	 */
	public static String ASSORT_DATA_KEY_PREFIX = "assort_Data_Name";
	
	// 返回按钮
	private ImageButton backButton;
	// 操作按钮
	private FrameLayout optionsLayout;
	// 标题文本
	private TextView titleText;
	// 搜索结果显示列表
	ListView listView;
	// 搜索加载视图
	View loadingView;
	private View noResultView;
	private View footerView;
	/**
	 * Built over items; every change to items is followed by notifyDataSetChanged.
	 */
	GameGroupListAdapter listAdapter;
	String className = SearchAssortActivity.class.getName();
	/**
	 * 1-based page sent with each request; loadMore increments it, and
	 * AssortDataCallback.onFailure may step it back.
	 */
	int page = 1;
	/**
	 * Page size and full-page test: paging continues only while items.size() >= pageSize * page.
	 */
	int pageSize = 24;
	/**
	 * Null when the intent lacks the "assrot_bean" extra; loadData then shows the empty view and
	 * sends no request.
	 */
	private GameCategoryBean assortBean;
	/**
	 * True while a page request is pending; onCreate sets it before the first load so scrolling
	 * cannot start a second request early.
	 */
	boolean loadingMore;
	private String userId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchassort_activity);
		EventBus.getDefault().register(this);
		// SearchActivity's grid click puts the category under this same key.
		assortBean = (GameCategoryBean) getIntent().getSerializableExtra("assrot_bean");
		if (assortBean != null) {
			String key = ASSORT_DATA_KEY_PREFIX + assortBean.getCategoryId();
			String value = c_preference.get(this, key);
			if (!TextUtils.isEmpty(value)) {
				// Malformed stored JSON gives an empty list from parseChannels, so the screen
				// still opens and simply waits for the network.
				items.addAll(parseChannels(this, value));
			}
		}
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleText = ((TextView) findViewById(R.id.title_title_tv));
		optionsLayout = ((FrameLayout) findViewById(R.id.title_options_fl));
		optionsLayout.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.assort_listview);
		noResultView = findViewById(R.id.assort_noresult);
		loadingView = findViewById(R.id.loading_view);
		// Stored rows hide the loading view at once; otherwise it stays up until the first reply.
		if (items != null && items.size() > 0) {
			loadingView.setVisibility(View.GONE);
		} else {
			loadingView.setVisibility(View.VISIBLE);
		}
		footerView = getLayoutInflater().inflate(R.layout.more_data, null);
		updateFooter(3);
		// Added before setAdapter, which ListView before API 19 requires for footers.
		listView.addFooterView(footerView);
		// Image loading pauses during scroll and fling, and the events are passed on to
		// AssortScrollListener.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
				true, true, this.scrollListener));
		// userId stays empty when the login flag is not "0" (logged in).
		if (c_preference.get(this, "login_flag").equals("0")) {
			userId = UserInfoBean.getUserId(this);
		}
		if(assortBean != null ){
			titleText.setText(assortBean.getCategoryName());
		}
		listAdapter = new GameGroupListAdapter(this, items);
		listView.setAdapter(listAdapter);
		backButton.setOnClickListener(new AssortBackClickListener(this));
		listView.setOnItemClickListener(new AssortItemClickListener(this));
		// Marks the first load as pending; AssortDataCallback clears the flag.
		loadingMore = true;
		loadData();
	}
	
	/**
	 * 列表底部视图更新
	 * 
	 * @param status
	 */
	final void updateFooter(int status) {
		// Status 1 shows the loading spinner and text, 2 shows the end-of-list image on white, and
		// any other value hides the footer.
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
	
	private AbsListView.OnScrollListener scrollListener = new AssortScrollListener(this);
	
	/**
	 * 加载下一页频道数据
	 */
	final void loadMore() {
		// Does nothing while a request is pending; page is advanced before loadData, and a failure
		// may undo that.
		if (!loadingMore) {
			loadingMore = true;
			updateFooter(1);
			page++;
			loadData();
		}
	}
	
	/*
	 * 获取频道数据
	 */
	final void loadData() {
		// With no category there is nothing to request, so the empty state is shown directly.
		if (assortBean == null) {
			loadingView.setVisibility(View.GONE);
			updateEmptyView();
			return;
		}
		// Sends userId, category id, page and pageSize; AssortDataCallback gets the result.
		GameData.getSubscrubeHttp().getAllGameMyAndHotGateGroup(this, userId, assortBean.getCategoryId(), page, pageSize, new AssortDataCallback(this));
	}
	
	
	/**
	 * 没有搜索到处理
	 */
	public final void updateEmptyView() {
		// When items is empty the list is swapped for the no-result view; otherwise visibility is
		// left as it is.
		if (items.size() <= 0) {
			noResultView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	/**
	 * 结束处理
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/** 关闭页面方法 */
	public final void closePage() {
		finish();
	}
	/**
	 * Backs the list adapter and is a field initialiser, so it already exists when onCreate fills
	 * it from preferences.
	 */
	List items = new ArrayList();
	
	/**
	 * 频道状态变化事件处理
	 */
	public void onEvent(ChannelBean channelInfo) {
		// Sets status 1 on the first row with the same channel id, then redraws.
		if (channelInfo != null) {
			for (int i = 0; i < items.size(); i++) {
				if (((ChannelBean) items.get(i)).getChannelId().equals(channelInfo.getChannelId())) {
					((ChannelBean) items.get(i)).setStatue(1);
					break;
				}
			}
			listAdapter.notifyDataSetChanged();
		}
	}
	

	/** 把缓存的频道 JSON 数组文本解析成频道列表,出错时为空 */
	public static List<ChannelBean> parseChannels(Context context, String json) {
		// Any exception during parsing, including malformed JSON, yields a new empty list.
		try {
			return SubscrubeJson.parseJsonChannelBean(context, new JSONArray(json));
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<ChannelBean>();
		}
	}

	/** 返回 */
	static class AssortBackClickListener implements View.OnClickListener {
		private final SearchAssortActivity activity;

		AssortBackClickListener(SearchAssortActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.closePage();
		}
	}

	/** 点击进入频道 */
	static class AssortItemClickListener implements AdapterView.OnItemClickListener {
		private final SearchAssortActivity activity;

		AssortItemClickListener(SearchAssortActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions past the items are the footer row and are ignored.
			if (position < activity.items.size()) {
				ChannelBean bean = (ChannelBean) activity.items.get(position);
				MessageActivityEntry.enterMainMsgActivityEx(activity, bean.getChannelId(), false);
			}
		}
	}

	/** 滑到底部加载下一页 */
	static class AssortScrollListener implements AbsListView.OnScrollListener {
		private final SearchAssortActivity activity;

		AssortScrollListener(SearchAssortActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only when scrolling has stopped, the last row (footer included) is
			// visible, and every requested page came back full.
			if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1
					&& activity.items.size() >= activity.pageSize * activity.page) {
				activity.loadMore();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/** 一页频道返回后接在列表后面;没有更多(4)时显示底部结束 */
	static class AssortDataCallback implements AsyncTaskCallback {
		private final SearchAssortActivity activity;

		AssortDataCallback(SearchAssortActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(final Object result) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Page 1 clears the list first, dropping rows read from preferences; later
					// pages are appended.
					List<ChannelBean> channels = ((GameChannelBean) result).getListChannelBean();
					if (activity.page == 1) {
						activity.items.clear();
					}
					activity.items.addAll(channels);
					activity.loadingMore = false;
					activity.loadingView.setVisibility(View.GONE);
					// A short page (fewer than 24 channels) shows the end marker; a full page
					// hides the footer until the next load.
					activity.updateFooter(channels.size() < activity.pageSize ? 2 : 3);
					activity.listAdapter.notifyDataSetChanged();
					activity.updateEmptyView();
				}
			});
		}

		@Override
		public void onFailure(final Object code) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Code 4 is treated as no further page, so page stays advanced and, with items
					// present, the end marker shows. Any other failure after page 1 steps page
					// back so a later scroll asks for it again.
					if (activity.page > 1 && !Integer.valueOf(4).equals(code)) {
						activity.page--;
					}
					activity.loadingMore = false;
					activity.loadingView.setVisibility(View.GONE);
					activity.updateFooter(activity.items.size() > 0 && Integer.valueOf(4).equals(code) ? 2 : 3);
					activity.updateEmptyView();
				}
			});
		}
	}
}
