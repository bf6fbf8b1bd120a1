/*
 * Shows the game categories in a grid, first from locally stored data and then from the server.
 * loadData sets the first page status by whether a cached list exists. getServerData then fetches
 * through an async callback that refreshes the grid. Only when nothing was cached does that
 * callback also move the status view from loading to content or failure. The hasLocalData flag,
 * set only in loadData, keeps a visible cached grid from being replaced by a loading or failure
 * page.
 */
package com.oblalio.game;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.game.adapter.GameCategoryAdapter;
import com.oblalio.game.data.bean.GameCategoryBean;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.helper.GameTabHelper;
import com.oblalio.game.helper.GameTabHttpHelper;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.helper.SearchEnterActivity;
import com.oblalio.view.StatusView;

import java.util.ArrayList;
import java.util.List;

public class GameCategotyActivity extends BaseActivity{

	private View titleBack;
	private TextView titleName;
	private GridView gridView;
	private View operateFl;
	private TextView operateTextV;

	private GameCategoryAdapter adapter;
	private List<GameCategoryBean> listData;

	/** 游戏分类 */
	private static final int PAGE_STATUS_LISTVIEW_1 = 1;
	/** 加载失败 */
	private static final int PAGE_STATUS_LOAD_FAILED_2 = 2;
	/** 加载中 */
	private static final int PAGE_STATUS_LOADING_3 = 3;
	/** 网络错误 */
	private static final int PAGE_STATUS_NETWORK_ERROR_4 = 4;

	private StatusView statusView;
	
	private Context context;
	/** 是否已经有本地数据 */
	private boolean hasLocalData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_category_activity);
		// The data helpers, network checks and adapter sizing get this application context, not
		// the activity.
		this.context = this.getApplicationContext();

		findViews();
		addListeners();
		initViews();
		loadData();
	}

	private void findViews() {
		titleBack = findViewById(R.id.title_back_iv);
		titleName = (TextView) findViewById(R.id.title_title_tv);
		operateFl = findViewById(R.id.title_options_fl);
		operateTextV = (TextView) findViewById(R.id.title_options_tv);

		gridView = (GridView) findViewById(R.id.game_category_gridV);
		statusView = (StatusView) findViewById(R.id.game_loading_status_view);

	}

	private void addListeners() {
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameCategotyActivity.this.finish();
			}
		});
		
		// Reload and retry act the same way: they refetch only when HttpUtil reports a connection,
		// and otherwise the tap does nothing.
		statusView.setOnReloadListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (HttpUtil.checkNetWorkStatus(mActivity)) {
					getServerData();
				}
			}
		});

		statusView.setOnRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (HttpUtil.checkNetWorkStatus(mActivity)) {
					getServerData();
				}
			}
		});
		
		operateFl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The search screen is opened with the RED_GAME type and an empty red-game list;
				// the empty string and "game" are passed as they stand.
				SearchBean searchBean = new SearchBean();
				List<RedGameBean> listGame = new ArrayList<RedGameBean>();
				searchBean.setListRedGame(listGame);
				searchBean.setType(SearchBean.RED_GAME);
				SearchEnterActivity.enterSearchMoreActivity(GameCategotyActivity.this, searchBean, "", "game",
						false);
			}
		});
	}

	private void initViews() {
		titleName.setText(getString(R.string.game_all_category));
		operateFl.setBackgroundResource(this.getResources().getColor(R.color.transparent));
		operateTextV.setBackgroundResource(R.drawable.home_titlebar_search_icon_bg);
		statusView.setContentView(gridView);
	}

	private void loadData() {

		listData = GameTabHelper.getGameCategoryListData(context);
		// A non-null cached list counts as local data even when it is empty, so an empty cache
		// still skips the loading page.
		if (null != listData) {
			hasLocalData = true;
			// 如果有本地数据先刷新一遍界面
			refreshGridView();
			setPageStatus(PAGE_STATUS_LISTVIEW_1);
		} else {
			// 没有本地数据
			hasLocalData = false;
			setPageStatus(PAGE_STATUS_LOADING_3);
		}

		// Offline, a cached grid stays as it is; the network error page shows only when no list
		// was cached.
		if (c_helper.c_fun.is_network_ok(this.getApplicationContext())) {
			getServerData();
		} else {
			if (!hasLocalData) {
				setPageStatus(PAGE_STATUS_NETWORK_ERROR_4);
			}
		}
	}

	/** 请求服务器数据 */
	private void getServerData() {
		if (!c_helper.c_fun.is_network_ok(context)) {
			setPageStatus(PAGE_STATUS_NETWORK_ERROR_4);
		} else {
			// With cached data already on screen the fetch runs without showing the loading page.
			if (!hasLocalData) {
				setPageStatus(PAGE_STATUS_LOADING_3);
			}
			GameTabHttpHelper.getGameCategoryListData(context, new AsyncTaskCallback() {

				@Override
				public void onSuccess(Object object) {
					listData = (List<GameCategoryBean>) object;
					// A null or empty result leaves the grid untouched, and the failure page
					// appears only if nothing was cached.
					if (null != listData && listData.size() > 0) {
						if(!hasLocalData){
							setPageStatus(PAGE_STATUS_LISTVIEW_1);
						}
						refreshGridView();

					} else {
						if(!hasLocalData){
							setPageStatus(PAGE_STATUS_LOAD_FAILED_2);
						}
					}
				}

				@Override
				public void onFailure(Object object) {

					// A failed request is silent when a cached grid is showing.
					if(!hasLocalData){
						setPageStatus(PAGE_STATUS_LOAD_FAILED_2);
					}
				}
			});
		}
	}

	/** 刷新GridView */
	private void refreshGridView() {
		// The adapter is created and bound once; later refreshes only swap its data, and both
		// paths notify so the grid redraws.
		if (adapter == null) {
			// A quarter of the screen width less the 3.0F margin as converted by screen_dp_2_px,
			// with integer division: a 1080-pixel screen and a converted margin of 9 give (1080 -
			// 9) / 4 = 267.
			int itemWidth = (ImageUtils.SCREEN_WIDTH - c_helper.c_fun.screen_dp_2_px(context, 3.0F)) / 4;
			adapter = new GameCategoryAdapter(this, listData, itemWidth);
			gridView.setAdapter(adapter);
		} else {
			adapter.setData(listData);
		}
		adapter.notifyDataSetChanged();
	}

	/** 设置状态页面 */
	private void setPageStatus(int status) {
		switch (status) {
		// The content state shows the grid and then hides the status view. Every other state first
		// makes the status view visible, and an unknown value changes nothing.
		case PAGE_STATUS_LISTVIEW_1:
			statusView.showContentView();
			statusView.setVisibility(View.GONE);
			break;
		case PAGE_STATUS_LOAD_FAILED_2:
			statusView.setVisibility(View.VISIBLE);
			statusView.showFailed();
			break;
		case PAGE_STATUS_LOADING_3:
			statusView.setVisibility(View.VISIBLE);
			statusView.showLoading();
			break;

		case PAGE_STATUS_NETWORK_ERROR_4:
			statusView.setVisibility(View.VISIBLE);
			statusView.showNetwork();
			break;
		}

	}

}
