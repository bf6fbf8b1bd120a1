/*
 * Shows one user's fan list or followed-users list, fetched from the server LIMIT entries per
 * page. When the list belongs to the viewer, it is first filled from the local friend database.
 * checkIntent reads the extras, init wires the views and listeners, and checkData chooses between
 * a full loading screen and a quiet background refresh. getServerData sends each request through
 * one of two SimpleRelationCallback objects, which share page, hasMore, refreshSeq, count and
 * mData with the activity. A local broadcast patches the list in place when a relation changes
 * elsewhere, and the owner can drop a fan from a menu.
 */
package com.oblalio.relation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseFragmentActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.relation.bean.RelationInfo;
import com.oblalio.relation.db.UserFriendHelper;
import com.oblalio.relation.helper.RelationHttpHelper;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;
import com.oblalio.view.SwipeRefreshLayout;
import com.oblalio.view.WemeDialogs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RelationListActivity extends BaseFragmentActivity {

	/**
	 * Page size for every request; a page shorter than this ends paging.
	 */
	private static final int LIMIT = 15;

	private String title;
	private String userId;
	private String currentUserId;
	private int type;

	private TextView titleTex;
	private View backBtn;

	private NewMyListView mListView;
	private StatusView mStatusView;
	private SwipeRefreshLayout refreshContainer;

	private List<RelationInfo> mData;
	private RelationAdapter mAdapter;

	/**
	 * newFansCount is how many leading entries of the first refresh are flagged new; count is the
	 * total shown in the title and can exceed the number of loaded rows.
	 */
	private int newFansCount, count;

	private String gender;

	/**
	 * Keeps the visible list in step with relation changes broadcast elsewhere, without a new
	 * request.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("RELATION_CHNAGED_ACTION")) {
				Serializable info = intent.getSerializableExtra("relation_info");
				if (info != null) {
					RelationInfo item = (RelationInfo) info;
					// Only changes whose owner is the user whose list is shown are applied.
					if (userId.equals(item.getCurrentUserId())) {
						// 查找相同的数据
						RelationInfo receiveInfo = null;
						// The size before the change lets count move by the net number of rows
						// added or removed.
						int oldSize = mData.size();
						for (RelationInfo ri : mData) {
							if (ri.getCurrentUserId().equals(item.getCurrentUserId()) && ri.getUserId().equals(item.getUserId())) {
								receiveInfo = ri;
								break;
							}
						}
						// 好友状态：1 关注，2 粉丝，3 互相关注
						switch (type) {
							case TYPE_FANS :
								if (receiveInfo != null) {
									// A mutual or fan status keeps the row and updates its status;
									// any other status means the user no longer belongs in the
									// fans list, so the row is removed.
									switch (item.getFriendStatus()) {
										case RelationInfo.STATUS_FRIEND :
											receiveInfo.setFriendStatus(item.getFriendStatus());
										case RelationInfo.STATUS_FANS :
											receiveInfo.setFriendStatus(item.getFriendStatus());
											break;
										default :
											mData.remove(receiveInfo);
											break;
									}
								} else {
									// An unseen user is put at the top only if the new status
									// places them in this list.
									switch (item.getFriendStatus()) {
										case RelationInfo.STATUS_FRIEND :
										case RelationInfo.STATUS_FANS :
											mData.add(0, item);
											break;
										default :
											break;
									}
								}
								break;
							case TYPE_ATTENTION :
								if (receiveInfo != null) {
									// Same rule for the followed list: mutual or followed keeps
									// the row, anything else removes it.
									switch (item.getFriendStatus()) {
										case RelationInfo.STATUS_FRIEND :
											receiveInfo.setFriendStatus(item.getFriendStatus());
										case RelationInfo.STATUS_ATTENT :
											receiveInfo.setFriendStatus(item.getFriendStatus());
											break;
										default :
											mData.remove(receiveInfo);
											break;
									}
								} else {
									switch (item.getFriendStatus()) {
										case RelationInfo.STATUS_FRIEND :
										case RelationInfo.STATUS_ATTENT :
											mData.add(0, item);
											break;
										default :
											break;
									}
								}
								break;
						}
						mAdapter.notifyDataSetChanged();
						// Example: count 20 and one row removed (oldSize 20, new size 19) gives
						// 19; Math.max keeps the title from going below zero.
						count = Math.max(0, count + mData.size() - oldSize);
						resetTitle();
						checkEmpty();
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relation_list_activity);
		if (checkIntent()) {
			init();
		} else {
			exit();
		}
		// Registration runs even when checkIntent failed and finish() was called; onDestroy still
		// unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("RELATION_CHNAGED_ACTION"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	/**
	 * Succeeds only with a non-empty user_id; type defaults to fans. A logged-out viewer gets the
	 * id "0", so the later userId comparisons never see null.
	 */
	private boolean checkIntent() {
		boolean isOk = false;

		Intent intent = getIntent();

		if (intent != null) {
			title = intent.getStringExtra("title");
			userId = intent.getStringExtra("user_id");
			type = intent.getIntExtra("type", TYPE_FANS);
			newFansCount = intent.getIntExtra("new_count", 0);
			count = intent.getIntExtra("count", 0);
			gender = intent.getStringExtra("gender");
		}

		if (!TextUtils.isEmpty(userId)) {
			title = TextUtils.isEmpty(title) ? "" : title;
			currentUserId = DataUtils.getUserId(mActivity);
			currentUserId = TextUtils.isEmpty(currentUserId) ? "0" : currentUserId;
			isOk = true;
		}

		return isOk;
	}

	/**
	 * Rebuilds the title from count, e.g. count 12 on the fans list gives "12粉丝". The list view is
	 * handed the title again because it shows that text in its pull-load header. mListView is
	 * still null on the first call from init.
	 */
	private void resetTitle() {
		switch (type) {
			case TYPE_ATTENTION :
				title = count + "关注";
				break;
			case TYPE_FANS :
				title = count + "粉丝";
				break;
		}
		titleTex.setText(title);
		if (mListView != null) {
			mListView.setPullLoadView((ProgressBar) findViewById(R.id.title_title_progressBar), titleTex, title);
		}
	}

	private void exit() {
		finish();
	}

	private void init() {
		titleTex = (TextView) findViewById(R.id.title_title_tv);
		findViewById(R.id.title_options_fl).setVisibility(View.GONE);

		resetTitle();

		backBtn = findViewById(R.id.title_back_iv);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		mListView = (NewMyListView) findViewById(R.id.relation_list);
		mListView.setPullLoadView((ProgressBar) findViewById(R.id.title_title_progressBar), titleTex, title);
		mListView.setIsRefresh(false);

		refreshContainer = (SwipeRefreshLayout) findViewById(R.id.refresh_container);

		mStatusView = (StatusView) findViewById(R.id.status_view);
		mStatusView.setContentView(mListView);
		mStatusView.setOnReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkData();
			}
		});
		mStatusView.setOnRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkData();
			}
		});

		// Only the viewer's own list has a local cache; other users' lists start empty.
		if (userId.equals(currentUserId)) {
			mData = UserFriendHelper.queryFriendArray(mActivity, currentUserId, type);
			if (mData == null)
				mData = new ArrayList<RelationInfo>();
		} else {
			mData = new ArrayList<RelationInfo>();
		}

		mAdapter = new RelationAdapter(this, mData, 63, type);
		mListView.setAdapter(mAdapter);

		refreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A manual refresh clears the new-fan count, so the refreshed entries are not
				// flagged new.
				newFansCount = 0;
				refreshContainer.setRefreshing(true);
				getServerData(true, null);
			}
		});

		mListView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {

			@Override
			public void onScrollStatesChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScrolls(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Load-more requests stop once a short page has set hasMore to false.
				if (hasMore)
					getServerData(false, null);
			}
		});

		findViewById(R.id.relation_top_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MsgUtils.scrollToTop(RelationListActivity.this, mListView);
			}
		});

		checkData();
	}

	/**
	 * For other users' lists or an empty cache, shows the loading screen and waits for the server.
	 * A cached own list is shown at once and refreshed quietly, and only when the network is up.
	 */
	private void checkData() {
		if (!userId.equals(currentUserId)) {
			resetStatusView();
		} else if (mData.isEmpty()) {
			resetStatusView();
		} else {
			mStatusView.showContentView();
			// A cache shorter than one page would end paging, but the refresh that follows sets
			// hasMore back to true before its request.
			if (mData.size() < LIMIT) {
				hasMore = false;
			}
			mListView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
			if (CommHelper.isNetworkOK(mActivity))
				getServerData(true, null); // 重新载入
		}
	}

	/**
	 * The extra callback turns the loading screen into content, empty text or a failure view once
	 * the first page returns.
	 */
	private void resetStatusView() {
		if (HttpUtil.checkNetWorkStatus(mActivity)) { // 网络正常
			mStatusView.showLoading();

			getServerData(true, new RelationHttpHelper.IRelationCallback() {
				@Override
				public void onOk(Object obj) {
					mStatusView.showContentView();
					checkEmpty();
				}

				@Override
				public void onFailed(Object obj) {
					mStatusView.showFailed();
				}
			});

		} else { // 网络异常
			mStatusView.showNetwork();
		}
	}

	/**
	 * Shows a message only when no rows remain; it says "you" for the viewer's own list and 她 or 他
	 * for others, with gender "1" choosing 她.
	 */
	private void checkEmpty() {
		if (mData.isEmpty()) {
			String des = "";
			if (userId.equals(currentUserId)) {
				if (type == TYPE_ATTENTION) { // 我关注的人
					des = "你还没有关注任何人";
				} else if (type == TYPE_FANS) { // 我的粉丝
					des = "你还没有粉丝";
				}
			} else {
				if (type == TYPE_ATTENTION) { // 他关注的人
					des = ("1".equals(gender) ? "她" : "他") + "还没有关注任何人";
				} else if (type == TYPE_FANS) { // 他的粉丝
					des = ("1".equals(gender) ? "她" : "他") + "还没有粉丝";
				}
			}

			((TextView) mStatusView.showEmpty().findViewById(R.id.empty_tex)).setText(des);
		}
	}

	private boolean hasMore = true;

	private int page = 1;

	/**
	 * Goes up on every refresh; load callbacks compare it with the value saved at request time to
	 * drop stale pages.
	 */
	private int refreshSeq;

	/**
	 * Refresh and load-more each own a callback, and a request is skipped while its callback is
	 * busy. A load is also skipped during a refresh. A refresh restarts at page 1.
	 */
	private void getServerData(boolean isRefresh, RelationHttpHelper.IRelationCallback otherCallback) {

		SimpleRelationCallback callback;
		if (isRefresh) {
			callback = refreshCallback;
		} else {
			callback = loadCallback;
		}

		if (!callback.isRequest()) {

			if (isRefresh) {
				page = 1;
				hasMore = true;
				refreshSeq++;
			}

			if (type == TYPE_FANS) {
				RelationHttpHelper.requestFansList(mActivity, currentUserId, userId, page, LIMIT, callback.request(otherCallback));
			} else if (type == TYPE_ATTENTION) {
				RelationHttpHelper.requestAttentionList(mActivity, currentUserId, userId, page, LIMIT, callback.request(otherCallback));
			}
		}
	}

	private static final int TYPE_ATTENTION = 1;
	private static final int TYPE_FANS = 2;

	/**
	 * Tracks one in-flight request of one kind, merges its result into mData and passes the result
	 * on to an optional extra callback.
	 */
	class SimpleRelationCallback implements RelationHttpHelper.IRelationCallback {

		static final int LOAD = 1;
		static final int REFRESH = 2;

		private int type;

		private boolean isRequest;

		private int seq;

		private RelationHttpHelper.IRelationCallback otherCallbck;

		public SimpleRelationCallback(int type) {
			this.type = type;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onOk(Object obj) {
			// A refresh began after this load was sent, so its page would belong to the old list;
			// it is dropped and only the busy flag is cleared.
			if (type == LOAD && seq != refreshSeq) {
				isRequest = false;
				return;
			}
			// Only a plain ArrayList result changes the list; any other result on success still
			// runs loadDone(true).
			if (obj != null && obj.getClass() == ArrayList.class) {
				ArrayList<RelationInfo> infos = (ArrayList<RelationInfo>) obj;
				if (infos.size() < LIMIT) {
					hasMore = false;
				} else {
					hasMore = true;
				}
				if (type == REFRESH) {
					mData.clear();
				}
				// Flags the first newFansCount entries overall, e.g. newFansCount 3 after a
				// refresh clear flags indices 0 to 2. A later page with 15 rows already loaded
				// flags none.
				if (newFansCount > 0) {
					for (int i = 0; i < infos.size(); i++) {
						RelationInfo info = infos.get(i);
						if (mData.size() + i < newFansCount) {
							info.setNew(true);
						}
					}
				}
				mData.addAll(infos);
				mAdapter.notifyDataSetChanged();
				// While pages remain, the larger of the known total and the loaded rows is kept;
				// on the last page count becomes exact, e.g. 40 stays 40 after 15 rows, then
				// becomes 37 if only 37 exist.
				if (hasMore) {
					count = Math.max(count, mData.size());
				} else {
					count = mData.size();
				}
				resetTitle();
			}
			loadDone(true);

			if (otherCallbck != null) {
				otherCallbck.onOk(obj);
			}

			// The swipe spinner stops only after the extra callback has run.
			refreshContainer.setRefreshing(false);
		}

		@Override
		public void onFailed(Object obj) {
			if (type == LOAD && seq != refreshSeq) {
				isRequest = false;
				return;
			}
			refreshContainer.setRefreshing(false);
			if (obj != null && obj.getClass() == RelationHttpHelper.RelationHttpError.class) {
				WemeDialogs.showToast(mActivity, 0, 13, ((RelationHttpHelper.RelationHttpError) obj).desc);
			}
			loadDone(false);

			if (otherCallbck != null) {
				otherCallbck.onFailed(obj);
			}
		}

		/**
		 * page advances only on success, so a failed load-more asks for the same page again.
		 */
		void loadDone(boolean isSuc) {
			isRequest = false;

			if (isSuc) {

				checkEmpty();

				page++;
				if (!hasMore) {
					// The no-more footer is shown only when there are rows to sit under.
					if (!mData.isEmpty()) {
						mListView.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
					}
				} else {
					mListView.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
				}
			} else {
				mListView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
			}

			switch (type) {
				case LOAD :
					break;
				case REFRESH :
					// Only a refresh ends the list's pull-to-refresh state.
					mListView.onRefreshComplete();
					break;
			}
		}

		/**
		 * Must be called just before sending: it saves the extra callback and the current
		 * refreshSeq and marks this callback busy.
		 */
		SimpleRelationCallback request(RelationHttpHelper.IRelationCallback callback) {
			this.otherCallbck = callback;
			seq = refreshSeq;
			isRequest = true;
			return this;
		}

		/**
		 * For load-more, a refresh in flight also counts as busy.
		 */
		boolean isRequest() {
			boolean isRequest = this.isRequest;
			switch (type) {
				case LOAD :
					// 刷新的时候，不能load
					isRequest = isRequest ? isRequest : refreshCallback.isRequest();
					break;
				case REFRESH :
					break;
			}
			return isRequest;
		}
	}

	private SimpleRelationCallback loadCallback = new SimpleRelationCallback(SimpleRelationCallback.LOAD);
	private SimpleRelationCallback refreshCallback = new SimpleRelationCallback(SimpleRelationCallback.REFRESH);

	private WemeDialogs dialogs;

	private ArrayList<String> operateStringList;

	/**
	 * Blocks a second removal request until the current one answers, success or failure.
	 */
	private boolean isAtten = false;

	/**
	 * The menu is offered only when the list owner is the logged-in user.
	 */
	public void showDialog(final RelationInfo info) {
		if (userId.equals(UserInfoBean.getUserId(mActivity))) {
			if (dialogs == null)
				dialogs = new WemeDialogs(mActivity);

			operateStringList = new ArrayList<String>();
			genarateOperateStringList();

			dialogs.showMenuListDialog(mActivity, info.getNickname(), operateStringList, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					dialogs.dismiss();
					// position indexes operateStringList, which holds only the remove-fan entry.
					String clickName = operateStringList.get(position);
					if (HttpUtil.checkNetWorkStatus(mActivity)) {
						// 检查登录状态
						if (!MsgUtils.checkLoginStatus(mActivity))
							return;
						if (mActivity.getResources().getString(R.string.user_remove_fans_txt).equals(clickName)) {
							// 检查登录状态
							if (!MsgUtils.checkLoginStatus(mActivity))
								return;
							if (!isAtten) {
								isAtten = true;
								removeFans(info);
							}
						}
					}
				}
			}, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
	}

	/**
	 * 生成操作字符串
	 */
	private void genarateOperateStringList() {
		operateStringList.add(mActivity.getResources().getString(R.string.user_remove_fans_txt));
	}

	/**
	 * On success the row goes from mData and count drops by one before the title and empty state
	 * are refreshed.
	 */
	private void removeFans(final RelationInfo info) {
	    //用户信息界面的“踢掉粉丝”按钮点击监控
	    userInfoActionReporting("6727");
		RelationHttpHelper.removeFans(mActivity, UserInfoBean.getUserId(mActivity), info.getUserId(), new RelationHttpHelper.IRelationCallback() {
			@Override
			public void onOk(Object obj) {
				mData.remove(info);
				mAdapter.notifyDataSetChanged();
				count = count - 1;
				resetTitle();
				checkEmpty();
				isAtten = false;

			}

			@Override
			public void onFailed(Object obj) {
				// The guard is released before any error toast, so the user can try again.
				isAtten = false;
				if (obj != null && obj.getClass() == RelationHttpHelper.RelationHttpError.class) {
					WemeDialogs.showToast(mActivity, 0, 13, ((RelationHttpHelper.RelationHttpError) obj).desc);
				}
			}
		});
	}

	   /**
     * <p>上报用户操作，如进入了用户中心界面，或点击了用户中心界面的某个功能按钮等。
     * 
     * @param activityId: 活动id
     */
    private void userInfoActionReporting(String activityId) {
        // Reports only the activity id; every other field is AppDefine.NA.
        StatisticsUtil.statisticsDataHelper(mActivity, 
                AppDefine.NA, activityId, AppDefine.NA,
                AppDefine.NA, AppDefine.NA, AppDefine.NA);
    }
}
