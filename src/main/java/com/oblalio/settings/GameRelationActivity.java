/*
 * Shows the game accounts linked to one user and keeps that list in step with a local database,
 * the server and other screens. onCreate first fills the shared listBean from the database, picks
 * the first view from a status saved in preferences, then asks the server for the first page. A
 * successful reply replaces the rows and rewrites the stored copy on a background pool. EventBus
 * events handle adds and edits, and a broadcast handles deletes; every path changes listBean in
 * place and then tells the adapter.
 */
package com.oblalio.settings;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.GameIdentityDbHelper;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.settings.adapter.GameRelationAdapter;
import com.oblalio.settings.bean.EventGameRelation;
import com.oblalio.settings.bean.GameRelationBean;
import com.oblalio.settings.dbutil.BindGameInfoDbUtil;
import com.oblalio.settings.help.MyselfBroadcastHelper;
import com.oblalio.settings.help.MyselfFragmentData;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 游戏关联
 */
public class GameRelationActivity extends BaseActivity {

	private ImageButton mTitleBackImgB;
	private TextView mTitleTitleTv;
	private FrameLayout mTitleOptionsFl;

	private ListView mListview;
	private View addView;
	public static final int REQUEST_CODE = 16;
	private StatusView loadingStatusView;
	private RelativeLayout emptyRelat;
	private RelativeLayout addRelat;
	private LoadingDialog loadingDialog;// 加载dialog
	private TextView editItemTv;

	private View headTopView;
	private View footAddView;
	private View footAddRelat;
	private Resources rs;

	private int page = 1;
	private int mLimit = 50;

	private List<GameRelationBean> listBean = new ArrayList<GameRelationBean>();
	private GameRelationAdapter gameAdapter;
	private String userId = "";
	public final static String UPDATEGAMERELAT = "update_gamerelat";
	public final static String DELETEGAMERELAT = "delete_gamerelat";
	private final static String GAMERELATION_LOADSTATUE = "gamerelation_loadstatue";
	private final static String GAMERELATION_LOADSTATUE_EMPTY = "empty";
	private final static String GAMERELATION_LOADSTATUE_DATA = "data";
	
	private String loadStatue = "";
	/**
	 * Runs only the database rewrites from saveBindGameInfo; onDestroy shuts it down.
	 */
	private ExecutorService mExecutorService=Executors.newFixedThreadPool(5);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gamerelation_activity);
		rs = getResources();
		// findView must run before initData, which writes into the title view it looks up, and rs
		// must already be set for initData's string lookup.
		findView();
		initData();
		// Local rows are loaded before initAdapter so the list shows the cached accounts while the
		// server request is still running.
		getLocalGameRelationData();
		loadStatue=c_preference.get(this, GAMERELATION_LOADSTATUE);
		// A stored "empty" status shows the empty layout at once. Otherwise the loading status
		// view shows only when no cached rows exist, so one saved row hides the spinner.
		if (GAMERELATION_LOADSTATUE_EMPTY.equals(loadStatue)) {
			noEmptyView();
		} else {
			if (listBean != null && listBean.size() > 0) {
				loadingStatusView.setVisibility(View.GONE);
			} else {
				loadingStatusView.setVisibility(View.VISIBLE);
			}
		}
		initAdapter();
		seEventClicker();
		// Always a full refresh: true makes a non-empty server reply replace the cached rows.
		getGameRelationData(true);
		registerReceiver(deleteGameRelation, new IntentFilter(MyselfBroadcastHelper.DELETE_GAMERELATION_INFO));
		EventBus.getDefault().register(this);
	}

	@SuppressLint("InflateParams")
	private void findView() {
		headTopView = getLayoutInflater().inflate(R.layout.topicedit_item_tv_view, null);
		editItemTv = (TextView) headTopView.findViewById(R.id.edit_item_tv);
		editItemTv.setText(R.string.gamerelation_top_tv);
		footAddView = getLayoutInflater().inflate(R.layout.gamerelation_add, null);
		footAddRelat = footAddView.findViewById(R.id.game_relation_add_relat);
		mTitleBackImgB = (ImageButton) findViewById(R.id.title_back_iv);
		mTitleTitleTv = (TextView) findViewById(R.id.title_title_tv);
		mTitleOptionsFl = (FrameLayout) findViewById(R.id.title_options_fl);
		mTitleOptionsFl.setVisibility(View.GONE);
		mListview = (ListView) findViewById(R.id.gamerelation_listview);
		loadingStatusView = (StatusView) findViewById(R.id.gamerelation_loading_status_view);
		emptyRelat = (RelativeLayout) findViewById(R.id.gamerelation_empty_relat);
		addRelat = (RelativeLayout) findViewById(R.id.game_relation_add_relat);
		addView = findViewById(R.id.gamerelation_add_view);
		footAddView.setVisibility(View.GONE);
		// Header and footer are attached here, before initAdapter calls setAdapter. The footer
		// stays hidden until some row exists.
		mListview.addHeaderView(headTopView);
		mListview.addFooterView(footAddView);
	}

	private void initData() {
		// The user id comes only from the launching intent and is passed to every database and
		// server call below.
		userId = getIntent().getStringExtra("userId");
		mTitleTitleTv.setText(rs.getString(R.string.game_relation_acount));
	}

	// 获取本地游戏关联的信息
	private void getLocalGameRelationData() {
		List<GameRelationBean> listBeans = BindGameInfoDbUtil.getListGameRelationInfo(this, userId);
		if (listBeans != null && listBeans.size() > 0) {
			listBean.addAll(listBeans);
		}
	}

	// 适配器初始化
	private void initAdapter() {
		gameAdapter = new GameRelationAdapter(this, listBean, userId);
		mListview.setAdapter(gameAdapter);
		if (listBean != null && listBean.size() > 0) {
			footAddView.setVisibility(View.VISIBLE);
		}
	}

	private void seEventClicker() {
		mTitleBackImgB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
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
		addRelat.setOnClickListener(new AddGameRelationClicker());
		footAddRelat.setOnClickListener(new AddGameRelationClicker());
	}

	class AddGameRelationClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SettingsEnterActivity.enterChooseGameActivity(GameRelationActivity.this, "");
			GameRelationActionReporting("6801");
		}
	}

	private void initLoadingDialog() {
		// true lets the back key dismiss the dialog.
		loadingDialog = new LoadingDialog(this, true);// 默认可点击返回消失
		loadingDialog.showProgress(rs.getString(R.string.loading_text));
	}

	private void loadingDismiss() {
		// The dialog is created only by reLoadData, so it may still be null when a request first
		// finishes.
		if (loadingDialog != null) {
			if (loadingDialog.dialogIsShowIng()) {
				loadingDialog.dismiss();
			}
		}
	}

	private void reLoadData() {
		if (!c_helper.c_fun.is_network_ok(this)) {
			WemeDialogs.showToast(this, 0, 14, rs.getString(R.string.comm_error_no_network));
			return;
		}
		// While a reload dialog is showing, a request is already running, so a second tap is
		// ignored.
		if (loadingDialog != null) {
			if (loadingDialog.dialogIsShowIng()) {
				return;
			}
		}
		initLoadingDialog();
		getGameRelationData(true);
	}

	public void onEvent(EventGameRelation bean) {
		if (bean != null) {
			// The bean is stored for both event types before the list is changed.
			BindGameInfoDbUtil.saveBindGameInfo(this, bean.mGameRelationBean, userId);
			if (bean.mtype == EventGameRelation.ADD_GAMERELATION_INFO) {
				getGameRelationData(true);
			} else if (bean.mtype == EventGameRelation.UPDATE_GAMERELATION_INFO) {// 修改
				for (int i = 0; i < listBean.size(); i++) {
					if (bean.mGameRelationBean.getId().equals(listBean.get(i).getId())) {
						// The broadcast carries UPDATEGAMERELAT, so deleteGameRelation in this
						// activity only clears identity rows for that game name and leaves the
						// list entry alone. The row is then replaced in place, and only the first
						// match by id is handled.
						MyselfBroadcastHelper.deleteGameRelationBroadcast(mActivity, bean.mGameRelationBean.getId(),
								bean.mGameRelationBean.getGameName(), UPDATEGAMERELAT);
						listBean.set(i, bean.mGameRelationBean);
						gameAdapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}

	public void getGameRelationData(final boolean isFlag) {
		// page is never changed in this class, so the request is always page 1 with up to 50 rows.
		MyselfFragmentData.getMyselfFragmentHttp().getGameRelationInfo(this, userId, "", page, mLimit, new AsyncTaskCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object object) {
				loadingDismiss();
				List<GameRelationBean> listTemp = (List<GameRelationBean>) object;
				if (listTemp != null && listTemp.size() > 0) {
					if (isFlag) {
						// With isFlag true, the server rows replace the cached ones instead of
						// being added after them.
						listBean.clear();
					}
					listBean.addAll(listTemp);
					dataView();
					// Only page 1 is mirrored to the database, matching saveBindGameInfo's
					// delete-all-then-insert.
					if(page == 1){
						saveBindGameInfo(listTemp);
					}
					c_preference.set(GameRelationActivity.this, GAMERELATION_LOADSTATUE, GAMERELATION_LOADSTATUE_DATA);
					gameAdapter.notifyDataSetChanged();
				} else {
					// An empty reply clears nothing: the old rows stay in listBean even though the
					// empty layout is shown.
					if (isFlag) {
						noEmptyView();
					}
				}
			}

			@Override
			public void onFailure(Object object) {
				loadingDismiss();
				// On failure, cached rows stay visible. With no rows, the status view tells a
				// network outage apart from a server failure.
				if (listBean != null && listBean.size() > 0) {
					dataView();
				} else {
					loadingStatusView.setVisibility(View.VISIBLE);
					if (c_helper.c_fun.is_network_ok(GameRelationActivity.this)) {
						loadingStatusView.showFailed();
					} else {
						loadingStatusView.showNetwork();
					}
				}
			}
		});
	}
	
	// 将数据插入数据库中
	public void saveBindGameInfo(final List<GameRelationBean> list) {
		// Skipped once the activity is finishing, because onDestroy shuts the executor down. The
		// task deletes all rows for userId, then inserts each bean in order.
		if(!isFinishing()){
			mExecutorService.execute(new Runnable() {
				
				@Override
				public void run() {
					BindGameInfoDbUtil.deleteBindGameInfo(GameRelationActivity.this, userId);
					for (int i = 0; i < list.size(); i++) {
						BindGameInfoDbUtil.saveBindGameInfo(GameRelationActivity.this, list.get(i),userId);
					}
				}
			});
		}
	}

	public void noEmptyView() {
		// Saving "empty" makes the next launch open straight on the empty layout. A later
		// successful load saves "data" again.
		c_preference.set(this, GAMERELATION_LOADSTATUE, GAMERELATION_LOADSTATUE_EMPTY);
		mListview.setVisibility(View.GONE);
		loadingStatusView.setVisibility(View.GONE);
		emptyRelat.setVisibility(View.VISIBLE);
		addView.setVisibility(View.VISIBLE);
	}

	public void dataView() {
		footAddView.setVisibility(View.VISIBLE);
		mListview.setVisibility(View.VISIBLE);
		loadingStatusView.setVisibility(View.GONE);
		emptyRelat.setVisibility(View.GONE);
		addView.setVisibility(View.GONE);
	}

	BroadcastReceiver deleteGameRelation = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String id = intent.getStringExtra("id");
				String gameName = intent.getStringExtra("gameName");
				String typeStr = intent.getStringExtra("type");
				// Database deletes here use the logged-in user id from UserInfoBean, not the
				// userId passed in the intent.
				String userIdStr = UserInfoBean.getUserId(context);
				GameIdentityDbHelper.delByUserIdAndGameName(context, userIdStr, gameName);
				// Only a delete broadcast removes a row: the first bean with the same id leaves
				// listBean. When none remain, the empty layout is shown.
				if (DELETEGAMERELAT.equals(typeStr)) {
					BindGameInfoDbUtil.deleteSingleBindGameInfo(context, id, userIdStr);
					for (int i = 0; i < listBean.size(); i++) {
						if (id.equals(listBean.get(i).getId())) {
							listBean.remove(i);
							gameAdapter.notifyDataSetChanged();
							break;
						}
					}
					int listSize = 0;
					if (listBean != null) {
						listSize = listBean.size();
					}
					if (listSize == 0) {
						noEmptyView();
					}
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reports a list page view on every resume, not only on create.
		StatisticsUtil.statisticsDataHelper(this, StatisticsConstant.N6900_GAMERELATION_LIST, AppDefine.NA, AppDefine.NA, AppDefine.NA,
				AppDefine.NA, AppDefine.NA);
	}

	@Override
	protected void onDestroy() {
		// The receiver and the EventBus registration are removed here to pair with their
		// registration in onCreate.
		super.onDestroy();
		if(mExecutorService!=null){
			mExecutorService.shutdown();
		}
		unregisterReceiver(deleteGameRelation);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Sends one action id with every other statistics field set to AppDefine.NA.
	 */
	protected void GameRelationActionReporting(String actionId) {
		StatisticsUtil.statisticsDataHelper(this, AppDefine.NA, actionId, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}
}
