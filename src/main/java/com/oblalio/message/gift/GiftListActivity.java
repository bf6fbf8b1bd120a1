/*
 * Shows a list of gifts, first from the local GiftDbUtil cache (all gifts, or one channel's), then
 * from GiftHttpUtils pages fetched through getServerGiftData. The flags isLoad, isLoadMore,
 * isDownLogingFinish and isLoadMoreFinish coordinate a full-screen status view, pull-to-refresh
 * and load-more, so only one request runs at a time. Paging beyond page 1 happens only when no
 * channel id is given. EventBus events update a gift's status or remove a deleted gift in place.
 * Registration happens in onCreate and is undone in onDestroy.
 */
package com.oblalio.message.gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.group.database.GiftDbUtil;
import com.oblalio.group.utils.GiftHttpUtils;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.gift.adapter.GiftListAdapter;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.relation.helper.RelationHttpHelper;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.bean.SearchMessage;
import com.oblalio.search.helper.SearchEnterActivity;
import com.oblalio.settings.bean.CollectionEventBusBean;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;
import com.oblalio.view.SwipeRefreshLayout;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包列表页面
 */
public class GiftListActivity extends BaseActivity {

	public static final int ENTERYTYPEGAME = 1;
	public static final int ENTERYTYPEHOME = 2;

	/**
	 * Read from the "enter_type" extra; defaults to ENTERYTYPEHOME when absent.
	 */
	private int enterType; //进入来自哪一个页面  
	/**
	 * True when the cache gave no rows, so the status view stands in for the list; the first
	 * non-empty server result clears it.
	 */
	private boolean isLoad;

	private Activity mActivity;
	private View titleLayout; // 标题布局
	private View titleBack; // 标题返回按钮
	private TextView titleName; // 标题名字
	private ProgressBar titleProgressBar; // 标题加载进度

	private StatusView loadingView; // 加载进度

	private NewMyListView listView;
	private SwipeRefreshLayout refreshContainer; // 下拉刷新控件
	private View operateFl;
	private TextView operateTextV;
	private GiftListAdapter adapter;
	/**
	 * The adapter is built on this same list object, so it must be changed in place and followed
	 * by notifyDataSetChanged, never replaced.
	 */
	private List<ChannelMessageDetail> details = new ArrayList<ChannelMessageDetail>();

	private String channelId;//频道id
	private String serverId;//服务器id
	/**
	 * Page numbers start at 1. A response holding at least pageSize (50) rows means another page
	 * may exist.
	 */
	private int page = 1;
	private int pageSize = 50;

	private boolean isDownLogingFinish = false; // 下拉刷新是否正在进行
	private boolean isLoadMore = false; // 是否正在请求数据
	/**
	 * Blocks further load-more until a full page arrives. It is set before each request and
	 * cleared on a full page or when the request fails.
	 */
	private boolean isLoadMoreFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.gift_list_activity);

		// initData must run before initView, which reads isLoad and details; findView must run
		// before addListener, which attaches to the found views.
		initData();
		findView();
		addListener();
		initView();

		// Needed for the onEvent handlers to be called; onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

	private void findView() {

		//标题栏布局相关
		titleLayout = findViewById(R.id.gift_list_title_layout);
		titleBack = findViewById(R.id.title_back_iv);
		titleName = (TextView) findViewById(R.id.title_title_tv);
		titleProgressBar = (ProgressBar) findViewById(R.id.title_title_progressBar);
		operateFl = findViewById(R.id.title_options_fl);
		operateTextV = (TextView) findViewById(R.id.title_options_tv);


		loadingView = (StatusView) findViewById(R.id.giftlist_loading_status_view);

		listView = (NewMyListView) findViewById(R.id.id_lv_gift_list);
		listView.setIsRefresh(false);
		
		refreshContainer = (SwipeRefreshLayout) findViewById(R.id.refresh_container);

	}

	private void initData() {

		// Without any extras the fields keep Java defaults: channelId and serverId stay null and
		// enterType stays 0. The defaults given here apply only when a bundle exists but lacks a
		// key.
		if (getIntent().getExtras() != null) {
			channelId = getIntent().getExtras().getString("channel_id", "");
			serverId = getIntent().getExtras().getString("server_id", "");
			enterType = getIntent().getExtras().getInt("enter_type", ENTERYTYPEHOME); //默认就是来自首页 
		}
		
		// TextUtils.isEmpty also covers null, so a missing channel id shows all cached gifts.
		if (TextUtils.isEmpty(channelId)) {
			details.addAll(GiftDbUtil.queryAllGifts(mActivity));
		} else {
			details.addAll(GiftDbUtil.queryChannelGifts(mActivity, channelId));
		}
		if (details.size() > 0) {
			isLoad = false;
		} else {
			isLoad = true;
		}

	}

	private void initView() {

		titleName.setText(R.string.gift_list_title_name_txt);
		operateFl.setBackgroundResource(getResources().getColor(R.color.transparent));
		operateTextV.setBackgroundResource(R.drawable.home_titlebar_search_icon_bg);
		if (isLoad) {
			listView.setVisibility(View.GONE);
			loadingStatues(1);
		} else {
			listView.setVisibility(View.VISIBLE);
			// Cached rows are shown at once with the load-more footer hidden.
			listView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
		}
		adapter = new GiftListAdapter(mActivity, details);
		listView.setAdapter(adapter);
		listView.setPullLoadView(titleProgressBar, titleName, mActivity.getResources().getString(R.string.gift_list_title_name_txt));
		// The server is always asked for page 1, even when cached rows are already shown.
		getServerGiftData();

	}

	private void addListener() {

		MsgUtils.clickTitleToTop(mActivity, titleLayout, listView);

		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				exit();

			}
		});

		loadingView.setOnReloadListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reload and retry only fetch again when the network check passes; otherwise
				// nothing changes.
				if (HttpUtil.checkNetWorkStatus(mActivity)) {
					loadingStatues(1);
					getServerGiftData();
				}

			}
		});
		loadingView.setOnRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (HttpUtil.checkNetWorkStatus(mActivity)) {
					loadingStatues(1);
					getServerGiftData();
				}

			}
		});

		refreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// A refresh is ignored while any request is running. Resetting page to 1 makes a
				// successful response clear details before adding.
				if (!isDownLogingFinish && !isLoadMore) {
					isDownLogingFinish = true;
					page = 1;
					getServerGiftData();
				}
			}
		});

		listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {

			@Override
			public void onScrolls(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStatesChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {

				// Load-more is allowed only for the channel-less list. isLoadMoreFinish is set
				// before the request so repeated scroll callbacks cannot stack requests; for
				// example, page 1 becomes 2 once.
				if (!isLoadMoreFinish && !isLoadMore && TextUtils.isEmpty(channelId)) {
					isLoadMoreFinish = true;
					page = page + 1;
					listView.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
					getServerGiftData();
				}
			}
		});

		operateFl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SearchBean bean = new SearchBean();
				List<SearchMessage> list = new ArrayList<SearchMessage>();
				bean.setListMessageDetail(list );
				bean.setType(SearchBean.GIFTS_TYPE);
				SearchEnterActivity.enterSearchMoreActivity(GiftListActivity.this, bean, "", "gift", false);
			}
		});

	}

	private void getServerGiftData() {

		// Set first so that the refresh and load-more listeners refuse to start an overlapping
		// request.
		isLoadMore = true;

		if (!CommHelper.isNetworkOK(mActivity)) {
			isLoadMore = false;
			isDownLogingFinish = false;
			// A failed load-more is undone: a request for page 3 puts page back to 2 and
			// re-enables load-more, so the next scroll asks for page 3 again.
			if (page > 1) {
				page = page - 1;
				isLoadMoreFinish = false;
			}
			listView.pullLoadFinish();
			refreshContainer.setRefreshing(false);
			// The network status is shown only when the list is hidden behind the status view.
			if (isLoad) {
				loadingStatues(2);
			}
		} else {
			refreshContainer.setRefreshing(true);
			GiftHttpUtils.getGiftDataInfos(mActivity, channelId, serverId, page, pageSize,
					new AsyncTaskCallback() {
						@Override
						public void onSuccess(Object object) {

							@SuppressWarnings("unchecked")
							List<ChannelMessageDetail> infos = (List<ChannelMessageDetail>) object;
							if (page == 1) {
								details.clear();
							}
							// An empty first page shows the empty status. The cleared list is
							// still pushed to the adapter, so a refresh that returns nothing
							// empties the list.
							if (page == 1 && infos.size() == 0) {
								isLoadMore = false;
								isDownLogingFinish = false;
								adapter.notifyDataSetChanged();
								loadingStatues(4);
							} else {

								// Swaps the status view for the list only when the status view was
								// showing.
								if (isLoad) {
									loadingView.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
								}

								isLoadMore = false;
								isLoad = false;
								isDownLogingFinish = false;
								listView.onRefreshComplete();

								// For example, 50 rows with no channel hides the footer and allows
								// the next page. 30 rows, or any channel id, shows "no more" and
								// blocks onLoadMore.
								if (infos.size() >= pageSize && TextUtils.isEmpty(channelId)) {
									isLoadMoreFinish = false;
									listView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
								} else {
									isLoadMoreFinish = true;
									listView.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
								}

								datafilter(infos);
								adapter.notifyDataSetChanged();
							}
							refreshContainer.setRefreshing(false);
						}

						@Override
						public void onFailure(Object object) {

							// The failure object must be a RelationHttpError; its desc is toasted
							// and its code chooses the status screen.
							RelationHttpHelper.RelationHttpError error = (RelationHttpHelper.RelationHttpError) object;
							isLoadMore = false;
							isDownLogingFinish = false;
							if (page > 1) {
								page = page - 1;
								isLoadMoreFinish = false;
							}
							listView.pullLoadFinish();
							WemeDialogs.showToast(mActivity, 0, 0, error.desc);
							if (isLoad) {
								// Codes 1 to 4 pick loading, network, failed or empty; any other
								// code leaves the status view visible with unchanged content.
								loadingStatues((int) error.code);
							}
							refreshContainer.setRefreshing(false);
						}
					});
		}

	}

	/**
	 * Appends only those new items whose main uuid is not already in details. For example, details
	 * [A, B] and infos [B, C] adds C. Items are compared only against details, so two equal items
	 * inside infos are both added.
	 */
	private void datafilter(List<ChannelMessageDetail> infos) {

		if (details.size() > 0) {
			List<ChannelMessageDetail> detailInfos = new ArrayList<ChannelMessageDetail>();
			for (int i = 0; i < infos.size(); i++) {
				ChannelMessageDetail detail = infos.get(i);
				boolean isAdd = false;
				for (int j = 0; j < details.size(); j++) {
					ChannelMessageDetail existDetail = details.get(j);
					if (existDetail.getMainUuid().equals(detail.getMainUuid())) {
						isAdd = true;
						break;
					}
				}
				if (!isAdd) {
					detailInfos.add(detail);
				}
			}
			details.addAll(detailInfos);
		} else {
			details.addAll(infos);
		}
	}

	/**
	 * 领取礼包
	 */
	public void getGifts(final int position){
		
		// A gift is requested only with a network connection and a logged-in user. position
		// indexes details. Both callbacks are empty, so this method changes nothing in details
		// itself.
		if (HttpUtil.checkNetWorkStatus(mActivity)) {
			if (MsgUtils.checkLoginStatus(mActivity)) {
				GiftHttpUtils.getGiftsAndUpdataDbData(mActivity, details.get(position), new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object object) {
					}

					@Override
					public void onFailure(Object object) {
					}
				});
			} 
		}
	}
	
	public void onEvent(CollectionEventBusBean bean) {
		
		if (bean != null) {
			// Operation type 3 copies the gift status onto the first item with the same main uuid.
			// The adapter is notified even when nothing matched.
			if (bean.getOprateType() == 3) {
				for (int i = 0; i < details.size(); i++) {
					ChannelMessageDetail detail = details.get(i);
					String detailUuid = detail.getMainUuid();
					String mainUuid = bean.getMainMessage().getMainUuid();
					if (detailUuid.equals(mainUuid)) {
						detail.setGiftStatus(bean.getMainMessage().getGiftStatus());
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void onEvent(MainMsgSimpleEventBusBean bean) {
		/**
		 * 删除回调处理
		 */
		if (null != bean) {
			// Removes only the first item whose main uuid equals the deleted uuid.
			if (bean.getType() == MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6) {
				String uuid = (String) bean.getObject();
				for (int i = 0; i < details.size(); i++) {
					if (details.get(i).getMainUuid().equals(uuid)) {
						details.remove(i);
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 加载页面状态切换
	 */
	private void loadingStatues(int loadingType) {

		// The view is made visible before the switch, so an unknown type still shows it with its
		// previous content.
		loadingView.setVisibility(View.VISIBLE);
		switch (loadingType) {

		case 1:
			loadingView.showLoading();
			break;
		case 2:
			loadingView.showNetwork();
			break;
		case 3:
			loadingView.showFailed();
			break;
		case 4:
			loadingView.showEmpty();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		exit();
	}

	private void exit() {

		// When no home screen exists, home is opened before finishing, so leaving this page lands
		// there.
		if (!CommHelper.HOME_EXISTS) {
			EnterActivityUtil.enterHomeNormally(mActivity);
		}

		isLoadMore = false;
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Any OK result fetches the current page again without resetting it. On page 1 that
			// replaces the list; on a later page, datafilter merges the rows and skips duplicates.
			getServerGiftData();
		}
	}


}
