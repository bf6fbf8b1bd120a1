/*
 * Hosts the staff list fragment for one channel and provides the shared loading and error status
 * view that it drives. onCreate reads the channel id from the intent before it builds the
 * fragment, and finds the views before initData and the listeners use them. The status view's
 * reload and retry actions both re-run the fragment's getBwService when a network check passes.
 */
package com.oblalio.group.channelbw;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblalio.comm.BaseFragmentActivity;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.group.channelbw.view.ChannelBwFragment;
import com.oblalio.view.StatusView;

/**
 * 频道版务
 */
public class ChannelBwActivity extends BaseFragmentActivity {
	
	/**
	 * getStringExtra returns null when the extra is missing, so this can become null despite the
	 * "" default.
	 */
	private String channelId = "";
	// title
	private TextView titleTextView;
	private FrameLayout optionsFl;
	private StatusView statusView;
	// fragment
	private ChannelBwFragment channelBwFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channelbw_activity);
		getIntentData();
		findView();
		setDefaultFragment();
		initData();
		addListenerClicker();
	}

	/**
	 * 获取传入数据
	 */
	private void getIntentData(){
		Intent intent = getIntent();
		if(intent != null){
			channelId = intent.getStringExtra("channelId");
		}
	}
	
	/**
	 * 找到所有控件
	 */
	private void findView() {
		titleTextView = (TextView) findViewById(R.id.title_title_tv);
		optionsFl = (FrameLayout) findViewById(R.id.title_options_fl);
		statusView = (StatusView) this.findViewById(R.id.status_view);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		titleTextView.setText(R.string.group_tab_notice);
		optionsFl.setVisibility(View.GONE);
	}
	
	/**
	 * 设置第一个fragment
	 */
	private void setDefaultFragment()
	{
		// Runs on every onCreate, including recreation, and replace swaps out whatever fragment
		// the container already holds.
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		channelBwFragment = ChannelBwFragment.newInstance(channelId);
		transaction.replace(R.id.channelbw_frame, channelBwFragment);
		transaction.commit();
	}
	
	/**
	 * Null-guarded, so calls made before findView are ignored.
	 */
	public void hiddenStatusView(){
		if (statusView != null)
			statusView.setVisibility(View.GONE);
	}
	
	public void showStatusView(){
		if (statusView != null)
			statusView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Lets callers switch the status view between its states directly.
	 */
	public StatusView getStatusView(){
		return statusView;
	}
	
	/**
	 * 添加监听器
	 */
	private void addListenerClicker() {
		this.findViewById(R.id.title_back_iv).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ChannelBwActivity.this.finish();
			}
			
		});
		
		// Reload and retry behave the same way: with no network the click does nothing, otherwise
		// the loading state is shown before the request is sent.
		statusView.setOnReloadListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (HttpUtil.checkNetWorkStatus(mActivity)) {
					statusView.showLoading();
					reloadData();
				}
			}
		});
		
		statusView.setOnRetryListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (HttpUtil.checkNetWorkStatus(mActivity)) {
					statusView.showLoading();
					reloadData();
				}
			}
			
		});
	}
	
	/**
	 * The fragment reference is set in setDefaultFragment, which onCreate runs before it attaches
	 * these listeners.
	 */
	private void reloadData(){
		if (channelBwFragment != null){
			channelBwFragment.getBwService();
		}
	}
	
}
