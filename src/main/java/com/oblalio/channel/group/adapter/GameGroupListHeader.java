/*
 * Builds a list header holding a grid of the user's groups, backed by GameGroupListMyGroupAdapter.
 * The view is inflated and filled on the first getView call and reused afterwards. The group area
 * is shown only for a non-empty list. updataHeaderData swaps in a new list and reruns the same
 * show-or-hide step, reusing the grid's adapter. The hot channel section is always hidden:
 * showView and hideView both set it GONE.
 */
package com.oblalio.channel.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.strategy_new.StrategyGridView;

import java.util.List;

public class GameGroupListHeader {
	private View view;
	private LinearLayout myGroupArea;
	private StrategyGridView myGameGroupView;
	private GameGroupListMyGroupAdapter groupAdapter;
	private Context mContext;
	private List<ChannelBean> myGroupObjs;
	private View hotgateView;
	
	public GameGroupListHeader(Context mContext, List<ChannelBean> myGroupObjs) {
		this.mContext = mContext;
		this.myGroupObjs = myGroupObjs;
	}
	
	/**
	 * 获取view对象
	 */
	public View getView(){
		// Builds the view only once; later calls return the same instance.
		if(view == null) {
			setView();
    		initView();
    		initData();
    		addListeners();
		}
		return view;
	}
	
	private void setView(){
		view = LayoutInflater.from(mContext).inflate(R.layout.game_group_list_header,null);
	}
	
	private void initView() {
		myGroupArea = (LinearLayout)view.findViewById(R.id.id_ll_header_my_group_area);
		myGameGroupView = (StrategyGridView)view.findViewById(R.id.id_gv_header_my_group);
		hotgateView = view.findViewById(R.id.id_ll_header_hotgate_group_item);
		//去掉头部的热点频道功能
		hotgateView.setVisibility(View.GONE);
	}
	
	private void initData() {
		// A null list and an empty list both hide the group area and grid.
		if(myGroupObjs != null && myGroupObjs.size() > 0) {
			myGroupArea.setVisibility(View.VISIBLE);
			myGameGroupView.setVisibility(View.VISIBLE);
			setAdapter();
		} else {
			
			WeLog.i("roman", "SCROLL DISTANCE # update header another way");
			headMyGroupView();
			
		}
	}
	
	private void addListeners() {
		
	}
	
	private void setAdapter() {
		WeLog.i("roman", "SCROLL DISTANCE # update header");
		// The first call creates the adapter and attaches it to the grid. Later calls push the new
		// list into it and refresh.
		if(groupAdapter == null){
			groupAdapter = new GameGroupListMyGroupAdapter(mContext, myGroupObjs);
			myGameGroupView.setAdapter(groupAdapter);
		} else {
			groupAdapter.updataListData(myGroupObjs);
			groupAdapter.notifyDataSetChanged();
		}
	}
	
	// 隐藏热点频道
	public void hideView(){
		hotgateView.setVisibility(View.GONE);
	}
	
	// 热点频道已去掉，始终保持隐藏
	public void showView(){
		hotgateView.setVisibility(View.GONE);
	}
	
	private void headMyGroupView(){
		myGroupArea.setVisibility(View.GONE);
		myGameGroupView.setVisibility(View.GONE);
	}
	
	/**
	 * Must be called after getView, because the views are found there; called earlier, initData
	 * dereferences null fields.
	 */
	public void updataHeaderData(List<ChannelBean> myGroupObjs) {
		this.myGroupObjs = myGroupObjs;
		
		initData();
	}
}
