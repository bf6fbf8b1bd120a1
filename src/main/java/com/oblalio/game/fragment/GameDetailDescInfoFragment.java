/*
 * Shows a game's description entries in a NewMyListView below a blank spacer header, and keeps
 * gift entries in step with EventBus events. The host must call setGameDetailBean before the view
 * is created. setGameDetailDesc may be called at any time, because it copies into the same list
 * object the adapter was built on. Between onActivityCreated and onDestroyView, the two onEvent
 * handlers update or remove items in that list and refresh the adapter.
 */
package com.oblalio.game.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.oblalio.game.adapter.GameDetailAdapter;
import com.oblalio.game.data.bean.GameDetailBean;
import com.oblalio.game.data.bean.GameDetailWrapperBean;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.group.R;
import com.oblalio.home.HomeScrollFragment;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.settings.bean.CollectionEventBusBean;
import com.oblalio.view.NewMyListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameDetailDescInfoFragment extends HomeScrollFragment
{
	private GameDetailAdapter gameDetailAdapter;
	private NewMyListView mListView;
	/**
	 * Backing list handed to the adapter in initView; setGameDetailDesc and the event handlers
	 * change it in place, so the adapter always works on the same reference.
	 */
	private List<GameDetailWrapperBean> gameDetailWrappers = new ArrayList<GameDetailWrapperBean>();
	/**
	 * Height stored by setHeadHeight; zero means none was given, and onViewCreated then computes a
	 * default instead.
	 */
	private int emptHeadHeight;
	private Activity activity;
	private int enterType;
	private View emptyHead;
	private GameDetailBean gameDetail;
	private GameDownloadManager downloadManager;
	
	long creatTime = 0L;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// greenrobot EventBus finds the onEvent methods below by their name; the matching
		// unregister call is in onDestroyView.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		creatTime = System.currentTimeMillis();
		View view = inflater.inflate(R.layout.group_news_fragment, container, false);
		mListView = (NewMyListView)view.findViewById(R.id.group_tab_content);

		// Replaces the id that comes from the shared layout with one specific to the description
		// tab.
		mListView.setId(R.id.game_detail_tab_desc);
		
		activity = this.getActivity();
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// initData must run before initView, because initView passes enterType to the adapter;
		// both this step and the header sizing below dereference gameDetail.
		initData();
		initView();

		// A height set through setHeadHeight before the view existed wins. Otherwise the default
		// is dp_96 plus dp_48, plus dp_144 when the game's background is non-empty and differs
		// from the fixed default background URL.
		int emptHeight = emptHeadHeight;
		if(emptHeadHeight == 0) {
			emptHeight = activity.getResources().getDimensionPixelSize(R.dimen.dp_96);
			emptHeight += activity.getResources().getDimensionPixelSize(R.dimen.dp_48);
			// a custom background needs extra header space
			if (!TextUtils.isEmpty(gameDetail.getBackground()) && !"http://images.example/default_background.jpg".equals(gameDetail.getBackground())) {
				emptHeight += activity.getResources().getDimensionPixelSize(R.dimen.dp_144);
			}
		}
		emptyHead = new View(getActivity());
		emptyHead.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, emptHeight));
		// The spacer is an empty View that only reserves space above the items; setHeadHeight
		// resizes it in place later.
		mListView.addHeaderView(emptyHead);
	}
	
	private void initData() {
		if(getArguments() != null) {
			getArguments().getString("game_id");
			enterType=getArguments().getInt("enter_type");
		}
	}
	
	private void initView() {
		downloadManager=GameDownloadManager.getInstance(activity); 
		
		// gameDetail.getId() throws here if setGameDetailBean was not called first.
		gameDetailAdapter = new GameDetailAdapter(activity, gameDetailWrappers,downloadManager,gameDetail.getId());
		gameDetailAdapter.setEnterType(enterType);
		gameDetailAdapter.setGameDetail(gameDetail);
		
		mListView.setIsRefresh(false);
		mListView.setAdapter(gameDetailAdapter);
		mListView.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
	}

	public void setGameDetailBean(GameDetailBean gameDetail){
		this.gameDetail=gameDetail;
	}
	
	public void setGameDetailDesc(List<GameDetailWrapperBean> gameDetailDesc){
		// The adapter holds this list, so the data is copied into it rather than replacing the
		// field. Before initView has built the adapter the refresh is skipped, and the data simply
		// shows once the adapter exists.
		gameDetailWrappers.clear();
		gameDetailWrappers.addAll(gameDetailDesc);
		if(mListView!=null && gameDetailAdapter!=null){
			gameDetailAdapter.notifyDataSetChanged();
		}
	}
	
	public void setHeadHeight(int headHeight){
		// Before onViewCreated the spacer does not exist yet, so only the height is stored and
		// later used when the spacer is made.
		if(emptyHead != null) {
			emptyHead.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headHeight));
		}
		this.emptHeadHeight = headHeight;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/* 接收礼包刷新状态 */
	public void onEvent(CollectionEventBusBean bean) {
		
		if(bean != null) {
			
			if(bean.getOprateType() == CollectionEventBusBean.OPRATE_TYPE_SYCYNCHRO_DATA) {
				
				ChannelMessageDetail messageDetail = bean.getMainMessage();
				
				// Only synchronization events that carry a main message with a non-empty uuid are
				// matched against the list.
				if(messageDetail != null&&!TextUtils.isEmpty(messageDetail.getMainUuid())) {
					
					for(GameDetailWrapperBean item : gameDetailWrappers) {
						if (item != null) {
							
							// For type 2 items only the gift status is copied into the stored
							// detail, while type 6 items have their stored object replaced by the
							// incoming one. The method returns after the first match, so at most
							// one item changes per event.
							if(item.getItemType() == 2) {
								ChannelMessageDetail detail = (ChannelMessageDetail) item.getSpecialItem().get("type_gift_news_item_obj");
								if(messageDetail.getMainUuid().equals(detail.getMainUuid())) {
									
									detail.setGiftStatus(messageDetail.getGiftStatus());
									gameDetailAdapter.notifyDataSetChanged();
									return;
								}
								
							} else if(item.getItemType() == 6) {
								
								ChannelMessageDetail detail = (ChannelMessageDetail) item.getSpecialItem().get("type_gift_news_item_obj");
								if(messageDetail.getMainUuid().equals(detail.getMainUuid())) {
									Map<String, Object> specialItem=item.getSpecialItem();
									specialItem.put("type_gift_news_item_obj", messageDetail);
									item.setSpecialItem(specialItem);
									gameDetailAdapter.notifyDataSetChanged();
									return;
								}
							}
						}
					
					}
				}
			
			}
			
		}
	
	}
	
	/* 刷新新闻主贴 */
	public void onEvent(MainMsgSimpleEventBusBean simpleBean) {
		
		switch (simpleBean.getType()) {
			
			case MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6:
			case MsgConstants.EVENT_BUS_TYPE_CONFINE_MSG_11: {
				
				// For these two event types, the payload object is the message uuid string.
				String uuid = (String)simpleBean.getObject();
				
				if(TextUtils.isEmpty(uuid)) {
					break;
				}
				
				for(GameDetailWrapperBean item : gameDetailWrappers) {
					
					if (item != null) {
						
						if(item.getItemType() == 6 && uuid.equals(((ChannelMessageDetail) item.getSpecialItem().get("type_gift_news_item_obj")).getMainUuid())) {
							
							// Only the first type 6 item with this uuid is removed. The loop
							// breaks at once, so the for-each iterator never steps on the changed
							// list. The message is also deleted from the local channel message
							// database.
							gameDetailWrappers.remove(item);
							gameDetailAdapter.notifyDataSetChanged();
							
							ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl().deleteChannelMessage(getActivity(), uuid);
							break;
							
						} else if(item.getItemType() == 2) {
							
							ChannelMessageDetail detail = (ChannelMessageDetail) item.getSpecialItem().get("type_gift_news_item_obj");
							if(uuid.equals(detail.getMainUuid())) {
							}
						
						}
					}
				}
				
				break;
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the register call in onActivityCreated.
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public ListView getListView() {
		return mListView;
	}
	
}
