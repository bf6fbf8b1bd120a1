/*
 * Lists the gifts of one channel and server in the floating window, first from the local database
 * and then from the server. onCreate requires both ids from the arguments; it closes the window if
 * either is missing and registers on EventBus only when both are present. onActivityCreated binds
 * the list and status view, then runs loadFromDatabase before loadFromServer, because the server
 * path checks whether the adapter is empty. onEvent takes UpdateGiftEvent from the detail fragment
 * and replaces the matching row in place.
 */
package com.oblalio.floatwindow.view;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.floatwindow.FloatBaseFragment;
import com.oblalio.floatwindow.adapter.FloatGiftAdapter;
import com.oblalio.floatwindow.helper.FloatHttpHelper;
import com.oblalio.group.R;
import com.oblalio.group.database.GiftDbUtil;
import com.oblalio.group.utils.GroupHttpUtils;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.tasks.HttpPostImplGeneric;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 悬浮窗礼包列表
 * 
 */
public class FloatGiftFragment extends FloatBaseFragment implements OnClickListener {

	String channelId;

	String serverId;

	NewMyListView content;

	StatusView statusView;

	FloatGiftAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("com.oblalio.floatwindow.CHANNEL_ID")) {
				channelId = bundle.getString("com.oblalio.floatwindow.CHANNEL_ID");
			}
			if (bundle.containsKey("com.oblalio.floatwindow.SERVER_ID")) {
				serverId = bundle.getString("com.oblalio.floatwindow.SERVER_ID");
			}
		}
		if (!checkData()) {
			if (AppDefine.APP_DEBUG_SWITCH) {
				WemeDialogs.showToast(getActivity().getApplication(), "参数传入错误，请检查是否有传入正确的channelId和serverId");
			}
			close();
		} else {
			// Registration happens only when both ids are valid, so events reach onEvent only for
			// a properly opened list.
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.float_activity_gift, container, false);
		view.setBackgroundResource(R.color.color_eaeaea);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setFloatTitle(R.string.title_float_gift);
		content = (NewMyListView) getView().findViewById(R.id.content);
		// 去除掉刷新相关布局
		content.setIsRefresh(false);
		statusView = (StatusView) getView().findViewById(R.id.status_view);
		statusView.setBottomPadding(getResources().getDimensionPixelSize(R.dimen.dp_40));
		statusView.setContentView(content);
		statusView.setOnReloadListener(this);
		statusView.setOnRetryListener(this);
		loadFromDatabase();
		loadFromServer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FloatHttpHelper.cancelGetGiftInfoFromServer();
		EventBus.getDefault().unregister(this);
	}

	private boolean checkData() {
		return !TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(serverId);
	}

	private void loadFromDatabase() {
		List<ChannelMessageDetail> list = GiftDbUtil.queryAllAvailableGiftByChannel(getActivity().getApplication(),
				channelId);
		// The adapter is created on the first call and reused afterwards; loadFromServer reads it
		// without a null check.
		if (adapter == null) {
			adapter = new FloatGiftAdapter(getActivity(), list);
			content.setAdapter(adapter);
		} else {
			adapter.setDatas(list);
			adapter.notifyDataSetChanged();
		}
		// The list is not paged, so the footer always shows "no more".
		content.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
	}

	@Override
	public void requestDataRefresh() {
		super.requestDataRefresh();
		loadFromServer();
	}

	private void loadFromServer() {
		if (!c_helper.c_fun.is_network_ok(getActivity())) {
			// The no-network or loading page replaces the list only when the adapter holds no
			// rows; otherwise the cached rows stay visible.
			if (adapter.isEmpty()) {
				statusView.showNetwork();
			}
			WemeDialogs.showToast(getActivity().getApplicationContext(), 0, 13,
					getResources().getString(R.string.comm_error_no_network));
			return;
		} else {
			if (adapter.isEmpty()) {
				statusView.showLoading();
			}
		}
		FloatHttpHelper.getGiftInfoFromServer(channelId, serverId, null,
				new HttpPostImplGeneric<List<ChannelMessageDetail>>(getActivity()) {

					@Override
					protected void onSuccess(List<ChannelMessageDetail> result, WeakReference<Context> ref,
							Application application) {
						super.onSuccess(result, ref, application);
						// 清除礼包红点
						String uid = UserInfoBean.getUserId(application);
						String did = DataUtils.getDid(application);
						// Each successful load clears this channel's gift tab red dot, even if the
						// fragment's context is already gone.
						GroupHttpUtils.resetTabDot(did, channelId, uid, 8, serverId);

						if (ref.get() != null) {
							// The server list replaces the whole adapter content, cached rows
							// included. A null or empty result shows the empty page.
							adapter.setDatas(result);
							adapter.notifyDataSetChanged();
							if (result == null || result.size() == 0) {
								// 显示空
								statusView.showEmpty();
							} else {
								statusView.showContentView();
							}
						}
					}

					@Override
					protected void onFailureWithExtra(WeakReference<Context> ref, Application application,
							String errorCode, String description) {
						super.onFailureWithExtra(ref, application, errorCode, description);
						WemeDialogs.showToast(application, description);
						if (ref.get() != null) {
							// On failure, cached rows stay on screen; with none, the empty page
							// shows rather than the failed page.
							if (adapter == null || adapter.isEmpty()) {
								statusView.showEmpty();
							} else {
								statusView.showContentView();
							}
						}
					}

					@Override
					protected void onException(WeakReference<Context> ref, Application application) {
						super.onException(ref, application);
						if (ref.get() != null) {
							// An exception with no rows shows the failed page. With rows, the
							// timeout toast shows and the content stays.
							if (adapter.isEmpty()) {
								statusView.showFailed();
							} else {
								WemeDialogs.showToast(application, application.getString(R.string.comm_error_time_out));
								statusView.showContentView();
							}
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		loadFromServer();
	}

	public static class UpdateGiftEvent {
		public ChannelMessageDetail gift;

	}

	/**
	 * The row whose main UUID matches the event's gift is replaced in place, which needs getDatas
	 * to return the list the adapter draws from. Events with a null gift, or arriving while the
	 * list is empty, are ignored.
	 */
	public void onEvent(UpdateGiftEvent event) {
		if (adapter != null && !adapter.isEmpty()) {
			if (event.gift != null) {
				List<ChannelMessageDetail> list = adapter.getDatas();
				int size = list.size();
				for (int i = 0; i < size; i++) {
					ChannelMessageDetail gift = list.get(i);
					if (gift.getMainUuid().equals(event.gift.getMainUuid())) {
						list.set(i, event.gift);
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onLoginStateChanged(boolean isAppShow) {
		// Login changes can alter each gift's state, so the whole list is fetched again.
		super.onLoginStateChanged(isAppShow);
		// 每次登录状态变化时刷新一次最新的数据
		loadFromServer();
	}

	@Override
	protected boolean changeWhenLoginStateChanged() {
		return true;
	}
}
