/*
 * Shows the news tab of a channel: cached rows come from the local database, and pages of
 * PAGE_SIZE come from the server. The adapter is built from whatever the data field holds, so
 * cached rows appear only when onCreateTaskLoadData has filled it before onCreateTaskAddView runs.
 * onUpdate fetches either the first page or the next page and reports the outcome to the callback
 * as bit flags. Between onActivityCreated and onDestroyView the fragment listens on EventBus, so
 * it can replace or remove rows changed elsewhere. The per-row heights survive through the saved
 * instance state.
 */
package com.oblalio.group.tabs;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.group.GroupBaseFragment;
import com.oblalio.group.GroupUpdateListener;
import com.oblalio.group.R;
import com.oblalio.group.utils.NewsHttpUtils;
import com.oblalio.home.utils.ParcelableSparseIntArray;
import com.oblalio.message.TopicIsReadDbHelper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.qa.bean.UpdateMsgStatusEventBusBean;
import com.oblalio.tasks.HttpPostImplGeneric;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.UserInfoStatusView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class NewsFragment extends GroupBaseFragment
{
	public static final String FROM_HOME = "com.oblalio.group.tabs.NewsFragment.FROM_HERE";
	private final static String KEY_HEIGHTS = "com.oblalio.group.tabs.NewsFragment.KEY_HEIGHTS";
	private static final int PAGE_SIZE = 20;
	/**
	 * Static, so this page counter is shared by every instance of this fragment; a refresh sets it
	 * back to 1.
	 */
	public static int mPage = 1;

	protected UserInfoStatusView footerStatusView;

	private NewMyListView list;
	private NewsAdapter adapter;
	private List<ChannelMessageDetail> data;
	/**
	 * Replaced from the saved state in onCreateView, written back in onSaveInstanceState, and read
	 * by the base class through getHeights.
	 */
	private ParcelableSparseIntArray heights = new ParcelableSparseIntArray();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.group_news_fragment, container, false);

		list = (NewMyListView) view.findViewById(R.id.group_tab_content);
		list.setIsRefresh(false);
		// The list is given the same id that getTabContainerId returns.
		list.setId(R.id.group_tab_news);

		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_HEIGHTS))
		{
			heights = savedInstanceState.getParcelable(KEY_HEIGHTS);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// Registered here and unregistered in onDestroyView, so the onEvent handlers run only
		// while the view exists.
		EventBus.getDefault().register(this);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onCreateTaskLoadData()
	{
		loadFromDatabase();
	}

	@Override
	public void onCreateTaskAddView()
	{
		// The data field may still be null at this point; the adapter then shows zero rows until
		// onUpdate supplies a result.
		adapter = new NewsAdapter(getActivity(), data, getCurrentChannel());
		list.setAdapter(adapter);
		setUpdateListener(this, true);
	}

	@Override
	public void onUpdate(final GroupUpdateListener.UpdateCallback callback, final int type)
	{
		super.onUpdate(callback, type);
		final ChannelBean channel = getCurrentChannel();
		// bit 0x2 marks a load-more request
		final boolean loadMore = (type & 2) > 0;

		// A refresh resets both page counters to 1; a load-more request keeps currentPage as it
		// is.
		if (!loadMore)
			currentPage = mPage = 1;

		// The current channel is dereferenced directly, so it must be set before any update is
		// requested.
		NewsHttpUtils.getNewsFromServer(channel.getChannelId(), channel.getChannelServerId(), currentPage, PAGE_SIZE, new HttpPostImplGeneric<List<ChannelMessageDetail>>(getActivity())
		{
			// The flags build up on this copy of the request type; for example, a load-more
			// request (2) that returns 12 rows reports 2 | 0x10 | 4 = 0x16.
			int backType = type;

			@Override
			protected void onSuccess(List<ChannelMessageDetail> result, WeakReference<Context> context, Application application)
			{
				super.onSuccess(result, context, application);

				// If the context is gone, nothing is changed and the callback is never called.
				if (context.get() != null)
				{
					// mPage moves to the next page; on a refresh the next line puts it back to 1.
					mPage++;
					if (!loadMore)
						currentPage = mPage = 1;

					// 0x10: no more data
					if (result == null || result.size() < PAGE_SIZE)
						backType |= 0x10;
					// The adapter is built here when onCreateTaskAddView has not yet created one.
					if (adapter == null)
					{
						adapter = new NewsAdapter(context.get(), result, getCurrentChannel());
						list.setAdapter(adapter);
					} else
					{
						// Load-more appends into the adapter's own list, which is the same list as
						// the data field when the adapter was built from the database rows.
						if (loadMore)
						{
							if (result != null)
								adapter.getData().addAll(result);
						} else
							adapter.setData(result);
						adapter.notifyDataSetChanged();
					}
					// 0x4: load succeeded
					backType |= 4;
					callback.comeback(backType);
				}
			}

			// A failure leaves the rows untouched and reports only the failure flag.
			@Override
			protected void onException(WeakReference<Context> context, Application application)
			{
				super.onException(context, application);
				// 0x8: load failed
				backType |= 8;
				callback.comeback(backType);
			}
		});
	}

	private void loadFromDatabase()
	{
		ChannelBean channel = getCurrentChannel();
		// Replaces the data field with the database rows for the current channel, then passes them
		// to TopicIsReadDbHelper.saveReadData.
		data = ChannelMsgDBlHelperImpl.getNews(getActivity().getApplication(), channel.getChannelId(), 0, 1);
		TopicIsReadDbHelper.getIntance().saveReadData(getActivity(), data);
	}

	@Override
	public int getTitleResId()
	{
		return R.string.group_tab_news;
	}

	@Override
	public int getTabIndex()
	{
		return 16;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition)
	{
	}

	@Override
	protected ListView getListView()
	{
		return list;
	}

	@Override
	protected boolean isRefresh()
	{
		return true;
	}

	@Override
	public int getTabContainerId()
	{
		return R.id.group_tab_news;
	}

	@Override
	public ParcelableSparseIntArray getHeights()
	{
		return heights;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable(KEY_HEIGHTS, heights);
	}

	/**
	 * Swaps in the event's copy of the first row whose main uuid matches, then redraws; if no row
	 * matches, the list is unchanged but is still redrawn.
	 */
	public void onEvent(UpdateMsgStatusEventBusBean updateMsgStatusEventBusBean)
	{

		List<ChannelMessageDetail> mData = adapter.getData();
		if (mData == null || mData.isEmpty())
			return;
		ChannelMessageDetail channelMessageDetailBean = updateMsgStatusEventBusBean.getChannelMessageDetailBean();
		int size = mData.size();
		for (int i = 0; i < size; i++)
		{
			ChannelMessageDetail channelMessageDetail = mData.get(i);
			if (channelMessageDetail.getMainUuid().equals(channelMessageDetailBean.getMainUuid()))
			{
				mData.set(i, channelMessageDetailBean);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Deleted and confined messages are removed from both the list and the database, while the
	 * delete type removes the row from the list only. Each loop returns right after its removal,
	 * so iteration never continues over the changed list.
	 */
	public void onEvent(MainMsgSimpleEventBusBean simpleBean)
	{
		List<ChannelMessageDetail> mData = adapter.getData();
		if (mData == null)
			return;
		switch (simpleBean.getType())
		{
			case MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6:
			case MsgConstants.EVENT_BUS_TYPE_CONFINE_MSG_11:
				String mainUuid = (String) simpleBean.getObject();
				if (TextUtils.isEmpty(mainUuid))
					return;
				for (ChannelMessageDetail channelMessageDetail : mData)
				{
					if (channelMessageDetail != null && mainUuid.equals(channelMessageDetail.getMainUuid()))
					{
						ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl().deleteChannelMessage(getActivity(), mainUuid);
						mData.remove(channelMessageDetail);
						adapter.notifyDataSetChanged();
						return;
					}
				}
				break;
			case MsgConstants.EVENT_BUS_TYPE_DELETE_MSG_9:
				String blacklist = (String) simpleBean.getObject();
				if (TextUtils.isEmpty(blacklist))
					return;
				for (ChannelMessageDetail channelMessageDetail : mData)
				{
					if (channelMessageDetail != null && blacklist.equals(channelMessageDetail.getMainUuid()))
					{
						mData.remove(channelMessageDetail);
						adapter.notifyDataSetChanged();
						return;
					}
				}
				break;
			default:
				break;
		}
	}
}
