/*
 * Shows a list of games for the user to choose from, filled first from the local database cache
 * and then refreshed by a network request. onCreate reads the intent extras, binds the views,
 * loads cached rows into listBeans, builds the adapter around that same list object and then
 * starts the request. A successful reply replaces the list contents in place, notifies the adapter
 * and rewrites the cache on a background thread pool. A StatusView covers the list while there is
 * nothing to show, and its reload and retry actions repeat the request behind a loading dialog,
 * while a "close_choose_activity" broadcast finishes the screen.
 */
package com.oblalio.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.settings.adapter.ChooseGameAdapter;
import com.oblalio.settings.bean.GameBean;
import com.oblalio.settings.bean.ListChooseBean;
import com.oblalio.settings.dbutil.GameDBManager;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.MyselfFragmentHttpImp;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 选择游戏界面
 */
public class ChooseGameActivity extends BaseActivity {

	public final static int REQUEST_CODE = 0x10;
	private Resources rs;
	private StatusView loadingStatusView;

	private ImageButton mTitleBackImgB;

	private FrameLayout mTitleOptionsFl;

	private TextView mTitleTitleTv;

	private TextView chooseTopTv, chooseFootTv;

	private ListView mListview;

	private ChooseGameAdapter chooseGameAdapter;

	private String problemStr = "", fromName;

	/**
	 * Nothing in this class changes this value, so every adapter built here receives -1.
	 */
	private int selectPosition = -1;

	/**
	 * The adapter holds this same list object, so later refreshes change its contents with clear
	 * and addAll instead of assigning a new list.
	 */
	private List<ListChooseBean> listBeans = new ArrayList<ListChooseBean>();

	private LoadingDialog loadingDialog;

	/**
	 * Used only by saveDataInfo for database writes, and shut down in onDestroy.
	 */
	public ExecutorService m_o_executorService = Executors
			.newFixedThreadPool(5);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosegame_activity);
		rs = getResources();
		// Must run first because findview and initData both test fromName.
		getIntentData();
		findview();
		initData();
		// Created after initData so the adapter starts with the cached rows already in listBeans.
		initAdatper();
		// true marks the first load, for which no loading dialog exists, so the callbacks skip
		// dismissing it.
		getChooseGameInfo(true);
		setEventClick();
		// Registered here and unregistered in onDestroy.
		registerReceiver(closeReceiver, new IntentFilter(
				"close_choose_activity"));
	}

	private void getIntentData() {
		Intent intent = getIntent();
		problemStr = intent.getStringExtra("problemStr");
		fromName = intent.getStringExtra("fromName");
	}

	private void exit() {
		finish();
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Only problemStr is refreshed and fromName keeps its old value; a new adapter is
			// built over the same listBeans.
			problemStr = intent.getStringExtra("problemStr");
			initAdatper();
		}
	}

	/**************** 初始化部件 ****************/

	private void findview() {
		mTitleBackImgB = (ImageButton) findViewById(R.id.title_back_iv);
		mTitleTitleTv = (TextView) findViewById(R.id.title_title_tv);
		mTitleOptionsFl = (FrameLayout) findViewById(R.id.title_options_fl);
		mTitleOptionsFl.setVisibility(View.GONE);
		mListview = (ListView) findViewById(R.id.choosegame_listview);
		loadingStatusView = (StatusView) findViewById(R.id.loading_status_view);
		chooseTopTv = (TextView) findViewById(R.id.choose_top_tv);
		chooseFootTv = (TextView) findViewById(R.id.choose_foot_tv);
		// 如果是绑定平台账号 则去掉添加游戏项目
		if (BindGameInfoActivity.class.getName().equals(fromName)) {
			chooseFootTv.setVisibility(View.GONE);
		}
	}

	private void initData() {
		// Both caller screens hide the footer and switch the top text and title to the
		// account-binding wording.
		if (BindGameInfoActivity.class.getName().equals(fromName)
				|| GameRelationActivity.class.getName().equals(fromName)) {
			chooseFootTv.setVisibility(View.GONE);
			chooseTopTv.setText(rs.getText(R.string.choose_game_bindgame_title));
			mTitleTitleTv.setText(rs.getText(R.string.game_relation_acount));
		}
		List<GameBean> chooseGameList = GameDBManager
				.getListChooseGameInfo(this);
		// When the cache is empty the status view stays visible until the request answers.
		if (chooseGameList != null && chooseGameList.size() > 0) {
			listBeans = MyselfDataHelper.getListChooseBeans(chooseGameList);
			if (listBeans != null && listBeans.size() > 0) {
				loadingStatusView.setVisibility(View.GONE);
			}
		}
	}

	private void initAdatper() {
		chooseGameAdapter = new ChooseGameAdapter(this, listBeans,
				selectPosition, problemStr, fromName);
		mListview.setAdapter(chooseGameAdapter);
	}

	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**************** 事件处理 ****************/

	private void setEventClick() {
		mTitleBackImgB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exit();
			}
		});
		loadingStatusView.setOnReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reLoadData();
			}
		});
		loadingStatusView.setOnRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reLoadData();
			}
		});
	}

	private void reLoadData() {
		if (!c_helper.c_fun.is_network_ok(this)) {
			WemeDialogs.showToast(this, 0, 14,
					rs.getString(R.string.comm_error_no_network));
		} else {
			// A reload starts only while no dialog is showing, so repeated taps cannot stack requests.
			if (loadingDialog == null || !loadingDialog.dialogIsShowIng()) {
				initLoadingDialog();
				getChooseGameInfo(false);
			}
		}
	}

	private void getChooseGameInfo(final boolean b_flag) {
		MyselfFragmentHttpImp.getChooseGameInfo(getApplicationContext(),
				new AsyncTaskCallback() {

					@Override
					public void onSuccess(Object object) {
						// A dialog exists only for reloads (b_flag false), so only they dismiss
						// it.
						if (!b_flag) {
							loadingDialog.dismiss();
						}
						@SuppressWarnings("unchecked")
						List<GameBean> listChooseGameTemp = (ArrayList<GameBean>) object;
						List<ListChooseBean> listTemp = MyselfDataHelper
								.getListChooseBeans(listChooseGameTemp);
						if (listTemp != null && listTemp.size() > 0) {
							loadingStatusView.setVisibility(View.GONE);
							listBeans.clear();
							listBeans.addAll(listTemp);
							chooseGameAdapter.notifyDataSetChanged();
							saveDataInfo(listTemp);
						} else {
							loadingStatusView.setVisibility(View.VISIBLE);
							loadingStatues(4);
						}
					}

					@Override
					public void onFailure(Object object) {
						// Errors are shown only when nothing is listed, so cached rows stay usable
						// after a failed refresh; an offline device gets the network state (2),
						// otherwise the failure state (3).
						if (listBeans.size() == 0) {
							if (!c_helper.c_fun.is_network_ok(ChooseGameActivity.this)) {
								loadingStatues(2);
							} else {
								loadingStatues(3);
							}
						}
						if (!b_flag) {
							loadingDialog.dismiss();
						}
					}
				});
	}

	private void initLoadingDialog() {
		loadingDialog = new LoadingDialog(this, true);
		loadingDialog.showProgress(rs.getString(R.string.loading_text));
	}

	/**
	 * Maps 1 to loading, 2 to no network, 3 to failure and 4 to empty; any other value changes
	 * nothing.
	 */
	private void loadingStatues(int loadingType) {
		if (loadingType == 1) {
			loadingStatusView.showLoading();
		}
		if (loadingType == 2) {
			loadingStatusView.showNetwork();
		}
		if (loadingType == 3) {
			loadingStatusView.showFailed();
		}
		if (loadingType == 4) {
			loadingStatusView.showEmpty();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (m_o_executorService != null) {
			// shutdown still runs saves already queued but accepts no new ones.
			m_o_executorService.shutdown();
		}
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
		}
	}

	/** 将数据存入本地数据库 **/
	private void saveDataInfo(final List<ListChooseBean> listTemp) {
		// No save is scheduled once the activity is finishing, because the pool is about to be
		// shut down.
		if (!isFinishing()) {
			m_o_executorService.execute(new Runnable() {

				@Override
				public void run() {
					try {
						if (listTemp != null && listTemp.size() > 0) {
							int size = listTemp.size();
							// The whole table is cleared first so the cache mirrors only the
							// latest reply; each group's inner game list is then saved item by
							// item, and an exception part way through is printed and leaves a
							// partial cache.
							GameDBManager.deleteAllChooseGameInfo(ChooseGameActivity.this);
							for (int i = 0; i < size; i++) {
								for (int j = 0; j < listTemp.get(i).getList()
										.size(); j++) {
									GameDBManager.saveChooseGameInfo(ChooseGameActivity.this,
											listTemp.get(i).getList().get(j));
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

}
