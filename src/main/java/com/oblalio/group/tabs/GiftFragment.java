/*
 * Shows a channel's gifts as a tab in the group screen. Cached gifts are read from the database
 * into datas, then wrapped in a GiftAdapter when the view task runs. onUpdate fetches fresh gifts
 * from the server and replaces the adapter's list, then reports the result through the callback as
 * OR'ed flags. While registered on EventBus, from onActivityCreated until onDestroyView, sync and
 * delete events edit the adapter's list in place. A heights map is kept across saved instance
 * state.
 */
package com.oblalio.group.tabs;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.group.GroupBaseFragment;
import com.oblalio.group.GroupUpdateListener;
import com.oblalio.group.R;
import com.oblalio.group.database.GiftDbUtil;
import com.oblalio.group.utils.GiftHttpUtils;
import com.oblalio.home.utils.ParcelableSparseIntArray;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.settings.bean.CollectionEventBusBean;
import com.oblalio.tasks.HttpPostImplGeneric;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.UserInfoStatusView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 福利
 * 
 */
public class GiftFragment extends GroupBaseFragment {

	private static final String KEY_HEIGHTS = "com.oblalio.group.tabs.GiftFragment.KEY_HEIGHTS";

	/**
	 * 列表
	 */
	private NewMyListView listView;
	/**
	 * 列表数据
	 */
	private List<ChannelMessageDetail> datas;
	/**
	 * 列表适配器
	 */
	private GiftAdapter adapter;

	protected UserInfoStatusView footerStatusView;

	/**
	 * Restored in onCreateView, saved in onSaveInstanceState and handed out by getHeights.
	 */
	private ParcelableSparseIntArray heights = new ParcelableSparseIntArray();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.group_news_fragment, container, false);

		listView = (NewMyListView) view.findViewById(R.id.group_tab_content);
		// Gets the same id that getTabContainerId returns.
		listView.setId(R.id.group_tab_gift);
		// Pull-to-refresh and load-more are switched off, and the footer is fixed in its no-more
		// state.
		listView.setIsRefresh(false);
		listView.setIsLoadMore(false);
		listView.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);

		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_HEIGHTS)) {
			// Replaces the empty default only when a saved map exists.
			heights = savedInstanceState.getParcelable(KEY_HEIGHTS);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroyView, so events arrive only while the view
		// exists.
		EventBus.getDefault().register(this);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void onCreateTaskLoadData() {
		// Fills datas, which onCreateTaskAddView hands to the adapter. If that runs first, the
		// adapter gets null and shows an empty list.
		loadFromDatabase();
	}

	@Override
	protected void onCreateTaskAddView() {
		adapter = new GiftAdapter(getActivity(), datas);
		listView.setAdapter(adapter);
		setUpdateListener(this, true);
	}

	@Override
	public void onUpdate(final GroupUpdateListener.UpdateCallback callback, final int type) {
		super.onUpdate(callback, type);

		final ChannelBean bean = getCurrentChannel();
		GiftHttpUtils.getGiftInfoFromServer(bean.getChannelId(), bean.getChannelServerId(),
				new HttpPostImplGeneric<List<ChannelMessageDetail>>(getActivity()) {
					// Starts as the requested type and collects result bits.
					int backType = type;

					@Override
					protected void onSuccess(List<ChannelMessageDetail> result, WeakReference<Context> context,
							Application application) {
						super.onSuccess(result, context, application);
						// Called before the context check, so it runs even when no refresh or
						// callback follows.
						toggleTabNotify(0);
						// When the context is gone, the adapter is left untouched and the callback
						// is never called. Otherwise 0x10 and 4 are OR'ed in; for example, type 1
						// reports 1|0x10|4 = 0x15.
						if (context.get() != null) {
							backType |= 0x10;
							adapter.setData(result);
							adapter.notifyDataSetChanged();
							backType |= 4;
							callback.comeback(type | backType);
						}
					}

					@Override
					protected void onException(WeakReference<Context> context, Application application) {
						super.onException(context, application);
						// On failure 8 is OR'ed in; for example, type 1 reports 9.
						backType |= 8;
						callback.comeback(type | backType);
					}
				});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any pending gift request once the fragment is destroyed.
		GiftHttpUtils.cancelGiftTask();
	}

	@Override
	protected int getUpdateFlag() {
		return 1;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 从数据库加载数据
	 */
	private void loadFromDatabase() {
		// Uses the application context and the current channel's id; this runs only once the
		// fragment is attached.
		datas = GiftDbUtil.queryGiftsByChannelId(getActivity().getApplication(), getCurrentChannel().getChannelId());
	}

	@Override
	public int getTitleResId() {
		return R.string.group_tab_gift;
	}

	@Override
	public int getTabIndex() {
		return 8;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {

	}

	@Override
	protected ListView getListView() {
		return listView;
	}

	/**
	 * EventBus routes posted events to this method by its onEvent name and parameter type. A sync
	 * event replaces the first item with the same main uuid, and each item in the list must have a
	 * non-null uuid for the comparison.
	 */
	public void onEvent(CollectionEventBusBean event) {
		if (event.getOprateType() == CollectionEventBusBean.OPRATE_TYPE_SYCYNCHRO_DATA) {
			ChannelMessageDetail data = event.getMainMessage();
			if (data != null) {
				List<ChannelMessageDetail> list = this.adapter.getData();
				if (list != null && !list.isEmpty()) {
					int size = list.size();
					for (int i = 0; i < size; i++) {
						ChannelMessageDetail temp = list.get(i);
						if (temp.getMainUuid().equals(data.getMainUuid()) ) {
							list.set(i, data);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * A delete event carries the uuid as its object. The loop stops after the first match, because
	 * removing an item shifts the later indexes and makes the saved size stale.
	 */
	public void onEvent(MainMsgSimpleEventBusBean event) {
		switch (event.getType()) {
			case MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6:{
				String uuid = (String) event.getObject();
				List<ChannelMessageDetail> list = this.adapter.getData();
				if (list != null && !list.isEmpty()) {
					int size = list.size();
					for (int i = 0; i < size; i++) {
						ChannelMessageDetail temp = list.get(i);
						if (temp.getMainUuid().equals(uuid) ) {
							list.remove(i);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
				break;
			}
	}

	@Override
	public ParcelableSparseIntArray getHeights() {
		return heights;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under KEY_HEIGHTS, which onCreateView reads back.
		outState.putParcelable(KEY_HEIGHTS, heights);
	}
	
	@Override
	public int getTabContainerId() {
		return R.id.group_tab_gift;
	}
}
