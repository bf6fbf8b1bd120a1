/*
 * Shows the list of medal descriptions, first from JSON cached in preferences and then from the
 * server. onCreate runs findView, initData, initView and addListener in that order. initData fills
 * the shared list from the cache and sets isLoad when there is no cache. initView shows either the
 * list or the loading state, then always requests server data. The server callback replaces the
 * list contents. Only when nothing was cached does it swap the loading view for the list, or show
 * the failed or empty state instead.
 */
package com.oblalio.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.settings.adapter.MedalDesAdapter;
import com.oblalio.settings.bean.MedalDesInfoBean;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * <P>Title:徽章说明</P>
 */
public class MedalExplanationActivity extends BaseActivity {
	
	private Activity mActivity;
	/** 标题栏 */
	private View titleBack;
	private TextView titleName;
	private StatusView loadingView;
	/** 勋章ListView  */
	private NewMyListView listView;
	private MedalDesAdapter adapter;
	/** 是否加载中  */
	private boolean isLoad;
	/**
	 * The same instance is handed to the adapter, so clear, addAll and notifyDataSetChanged
	 * refresh the view; reassigning the field would detach it from the adapter.
	 */
	private List<MedalDesInfoBean> medalInfos = new ArrayList<MedalDesInfoBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		
		setContentView(R.layout.medal_explanation_activity);
		
		findView();
		
		// Must run before initView, which reads isLoad and passes medalInfos to the adapter.
		initData();
		
		initView();
		
		addListener();
	}

	private void findView() {
		titleBack = findViewById(R.id.title_back_iv);
		titleName = (TextView) findViewById(R.id.title_title_tv);
		loadingView = (StatusView) findViewById(R.id.loading_status_view);
		listView = (NewMyListView) findViewById(R.id.id_lv_medal_list);
	}

	private void initData() {
		// A missing or empty cached value leaves the list empty and marks the screen as loading.
		String json = c_preference.get(mActivity, "medal_info_json");
		if (!TextUtils.isEmpty(json)) {
			isLoad = false;
			medalInfos.addAll(MedalDesInfoBean.ParsingJson(json));
		} else {
			isLoad = true;
		}
	}
	
	private void initView() {
		titleName.setText("多多勋章");
		listView.setIsRefresh(false);
		listView.setIsLoadMore(false);
		if (isLoad) {
			listView.setVisibility(View.GONE);
			loadingStatues(1);
		} else {
			listView.setVisibility(View.VISIBLE);
			listView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
		}
		adapter = new MedalDesAdapter(mActivity, medalInfos);
		listView.setAdapter(adapter);
		// Requested even when the cache filled the list, so cached entries are replaced once the
		// response arrives.
		getServerData();
	}
	
	private void addListener() {
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadingView.setOnReloadListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no network the click does nothing and the status view stays as it is.
				if (HttpUtil.checkNetWorkStatus(mActivity)) {
					getServerData();
				}
			}
		});
		loadingView.setOnRetryListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (HttpUtil.checkNetWorkStatus(mActivity)) {
					getServerData();
				}
			}
		});
	}
	
	
	/**
	 * 获取服务端多多勋章数据
	 */
	private void getServerData() {
		MessageHttpHelper.getMedalDesInfo(mActivity, new AsyncTaskCallback() {
			
			@Override
			public void onSuccess(Object data) {
				List<MedalDesInfoBean> Infos = (List<MedalDesInfoBean>) data;
				if (Infos != null) {
					// isLoad is true only while nothing has been shown, so the view swap happens
					// once and later results just refresh the list.
					if (isLoad) {
						listView.setVisibility(View.VISIBLE);
						loadingView.setVisibility(View.GONE);
						listView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
						isLoad = false;
					}
					// Clearing first makes the server list replace the cached one instead of being
					// appended to it.
					medalInfos.clear();
					medalInfos.addAll(Infos);
					adapter.notifyDataSetChanged();
				} else {
					// A null result with a cached list leaves the cached entries visible; only an
					// empty screen shows the empty state.
					if (isLoad) {
						loadingStatues(4);
					}
				}
			}
			
			@Override
			public void onFailure(Object data) {
				// Failures are silent when cached medals are already shown.
				if (isLoad) {
					loadingStatues(3);
				}
			}
		});
	}
	
	/**
	 * Codes: 1 loading, 2 no network, 3 failed, 4 empty; any other value only makes the status
	 * view visible.
	 */
	private void loadingStatues(int loadingType){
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
}
