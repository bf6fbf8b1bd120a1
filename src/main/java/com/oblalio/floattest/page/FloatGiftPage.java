/*
 * Lists the available gifts of one channel in a floating-window page. Cached database rows fill
 * the adapter first, then a server request for the channel replaces the whole list. Tapping an
 * item opens the detail page with its main UUID and the same server id. That page's
 * UpdateGiftEvent posts arrive through the EventBus registration made in onActivityCreated and
 * removed in onDestroy, and each swaps the matching item in place. Reload, retry, login changes
 * and refresh requests all rerun the server load.
 */
package com.oblalio.floattest.page;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floattest.custom.FloatWemeDialogs;
import com.oblalio.floatwindow.adapter.NewFloatGiftAdapter;
import com.oblalio.floatwindow.helper.FloatHttpHelper;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.floatwindow.view.FloatGiftFragment;
import com.oblalio.group.R;
import com.oblalio.group.database.GiftDbUtil;
import com.oblalio.group.utils.GroupHttpUtils;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.tasks.HttpPostImplGeneric;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class FloatGiftPage extends FloatFramePageView implements View.OnClickListener {

	/**
	 * Both ids are read from the page's Bundle in onCreate and passed unchanged to the database
	 * and server queries.
	 */
	private String channelId ,serverId;
	private NewFloatGiftAdapter adapter;
	private static final String TAG = FloatGiftPage.class.getSimpleName();
	private NewMyListView content;
	private StatusView statusView;
	
	public FloatGiftPage(Context context, Bundle params) {
		super(context, params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		channelId = savedInstanceState.getString("com.oblalio.floatwindow.CHANNEL_ID");
		serverId = savedInstanceState.getString("com.oblalio.floatwindow.SERVER_ID");
	}
	
	@Override
	protected int onCreateView() {
		return R.layout.float_activity_gift;
	}
	
	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		
		setTitle(R.string.title_float_gift);
		
		content = (NewMyListView) findViewById(R.id.content);
		content.setIsRefresh(false);
		statusView = (StatusView) findViewById(R.id.status_view);
		// Adds bottom padding to the status views.
		statusView.setBottomPadding(getResources().getDimensionPixelSize(R.dimen.dp_40));
		statusView.setContentView(content);
		statusView.setOnReloadListener(this);
		statusView.setOnRetryListener(this);
		
		content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View viewidew,
					int position, long id) {
				// The item comes from the list's own adapter, so the position is used as given; a
				// null item opens nothing.
				ChannelMessageDetail item = (ChannelMessageDetail) parent.getAdapter().getItem(position);
				if (item != null) {
					FloatEnterActivity.gotoFloatGiftDetailPage(FloatGiftPage.this, item.getMainUuid(), serverId);
				}
			}
		});
	}
	@Override
	protected void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The database load must come first because it creates the adapter, and loadFromServer
		// calls adapter.isEmpty() right away.
		loadFromDatabase();
		loadFromServer();
		
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		FloatHttpHelper.cancelGetGiftInfoFromServer();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Skipped when there is no list yet or the event has no gift. Only the first item with the
	 * same main UUID is replaced, and the adapter is notified even when none matches.
	 */
	public void onEvent(FloatGiftFragment.UpdateGiftEvent event) {
		if (adapter == null || adapter.isEmpty() || event.gift == null) {
			return;
		}
		List<ChannelMessageDetail> datas = adapter.getDatas();
		int j = datas.size();
		for (int i = 0; i < j; i++) {
			ChannelMessageDetail data = datas.get(i);
			if (data.getMainUuid().equals(event.gift.getMainUuid())) {
				datas.set(i, event.gift);
				break;
			}
		} 
		adapter.notifyDataSetChanged();
	}
	
	private void loadFromDatabase() {
		WeLog.i(TAG, "LOADFROMDATABASE");
		List<ChannelMessageDetail> datas = GiftDbUtil.queryAllAvailableGiftByChannel(getContext()
				.getApplicationContext(), channelId);
		// The adapter is created once; later loads swap its data and notify it.
		if (adapter != null) {
			adapter.setDatas(datas);
			adapter.notifyDataSetChanged();
		} else {
			adapter = new NewFloatGiftAdapter(getContext(), datas);
			content.setAdapter(adapter);
		}
		// The list is loaded whole, never paged, so the footer always shows no-more.
		content.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
	}

	private void loadFromServer() {
		WeLog.i(TAG, "LOADFROMSERVER");
		if (!c_helper.c_fun.is_network_ok(getContext())) {
			// The network view appears only when the list is empty, but the toast always shows.
			if (adapter.isEmpty()) statusView.showNetwork();
			FloatWemeDialogs.showToast(getContext().getApplicationContext(), 0,
					13,
					getResources().getString(R.string.comm_error_no_network));
			return;
		} else if (adapter.isEmpty()) {
			statusView.showLoading();
		}
		
		// A null gift id with a channel id asks for the channel's whole gift list.
		FloatHttpHelper.getGiftInfoFromServer(channelId,  serverId, null,
				
				new HttpPostImplGeneric<List<ChannelMessageDetail>>(
						getContext()) {

					@Override
					protected void onSuccess(
							List<ChannelMessageDetail> result,
							WeakReference<Context> ref, Application application) {
						super.onSuccess(result, ref, application);
						
						// reset the gift tab's red dot for this channel
						String userId = UserInfoBean.getUserId(application);
						String did = DataUtils.getDid(application);
						// This runs before the reference check, so the dot is reset even if the
						// page is already gone.
						GroupHttpUtils.resetTabDot(did, channelId, userId, 8, serverId);
						
						if (ref.get() == null) return;
						// A null or empty result still replaces the adapter's data before the
						// empty state is chosen.
						adapter.setDatas(result);
						adapter.notifyDataSetChanged();
						if (result == null || result.size() == 0) {
							statusView.showEmpty();
							return;
						}
						statusView.showContentView();
					}
					
					@Override
					protected void onFailureWithExtra(
							WeakReference<Context> ref,
							Application application, String errorCode,
							String description) {
						super.onFailureWithExtra(ref, application, errorCode,
								description);
						FloatWemeDialogs.showToast(application, description);
						if (ref.get() == null) return;
						// A failure with nothing listed shows the empty state rather than the
						// failed one; otherwise the cached list stays.
						if (adapter == null || adapter.isEmpty()) {
							statusView.showEmpty();
						} else {
							statusView.showContentView();
						}
					}
					
					@Override
					protected void onException(WeakReference<Context> ref,
							Application application) {
						super.onException(ref, application);
						if (ref.get() == null) return;
						// A timeout shows the failed view only when nothing is listed; otherwise
						// the list stays and a timeout toast appears.
						if (adapter.isEmpty()) {
							statusView.showFailed();
						} else {
							FloatWemeDialogs
									.showToast(application, application.getString(R.string.comm_error_time_out));
							statusView.showContentView();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// 重试、刷新
		loadFromServer();
	}
	
	@Override
	public void onLoginStateChanged(boolean isLogin) {
		super.onLoginStateChanged(isLogin);
		loadFromServer();
	}

	@Override
	public void requestDataRefresh() {
		super.requestDataRefresh();
		loadFromServer();
	}
	
}
