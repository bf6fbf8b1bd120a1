/*
 * Shows the user's task list below a profile header with level and experience progress. The list
 * first shows tasks cached in the local database. A server fetch then runs on create, on
 * pull-to-refresh and on reload or retry from the status view; a successful fetch rewrites the
 * database before updating the adapter. A local broadcast with ACTION_REFRESH_TASKS makes the
 * activity re-read tasks and user info from the database and redraw the header. The list's sign-in
 * button posts the daily attendance request, marks the attendance task done locally and shows an
 * experience dialog.
 */
package com.oblalio.tasks;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseFragmentActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.home.helper.HomeGameDataHelper;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.settings.adapter.MyUserInfoListItem;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.tasks.adapter.MyTasksAdapter;
import com.oblalio.tasks.bean.Task;
import com.oblalio.tasks.dbutil.TaskDbUtil;
import com.oblalio.view.GenderView;
import com.oblalio.view.MedalTagsView;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.ProgressButton;
import com.oblalio.view.StatusView;
import com.oblalio.view.SwipeRefreshLayout;
import com.oblalio.view.WemeDialogs;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTasksActivity extends BaseFragmentActivity implements OnClickListener{
	
	/**
	 * Received through LocalBroadcastManager, so senders must broadcast through that same manager
	 * for the refresh to arrive.
	 */
	public static final String ACTION_REFRESH_TASKS = "com.oblalio.tasks.MyTasksActivity.ACTION_REFRESH_TASKS";
	public static final String TAG = MyTasksActivity.class.getSimpleName();

	
	private StatusView statusView;
	private TextView title;
	private NewMyListView content;
	private TextView mall_btn;
	
//	My Space Header View
	private View header;
	private TextView nickname;
	private ImageView avatar;
	private TextView godSymbol;
	private  GenderView genderSymbol;
	private MedalTagsView medalView;
	private TextView goldNumber;
	private TextView sign;

//	my space header
	private TextView level;
	private TextView expPercentage;
	private ProgressBar expProgress;
	
	/**
	 * Read without a null check by updateHeaderViewByUser and the header click listener, so it
	 * must be loaded before either runs.
	 */
	private UserInfoBean userInfoBean;
	private MyTasksAdapter adapter;
	private SwipeRefreshLayout refreshContainer;
	
	private UpdateReceiver updateTasksReceiver;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytasks);
        
        // Overrides the empty doUpdate to reload cached tasks and the stored user info, then
        // redraw the header.
        updateTasksReceiver = new UpdateReceiver(this){
			@Override
			protected void doUpdate() {
				WeLog.i("MyTaskRefresh", "refresh");
				if( adapter != null ){
					ArrayList<Task> tasks = TaskDbUtil.query(getApplicationContext());
					adapter.setDatas(tasks);
					adapter.notifyDataSetChanged();
				}
				userInfoBean = UserInfoDbUtil
						.getUserInfo(getApplication(), UserInfoBean
								.getUserId(getApplication()));

				WeLog.i("roman","Update Tasks # level : " + userInfoBean.getUserLevel() + ",totalExp : " + userInfoBean.getTotalExp() + ", exp : " + userInfoBean.getExp() + ", lvlExp : " + userInfoBean.getLevelExp());
				updateHeaderViewByUser();
			}
        };
        
        // Registered on the application context; onDestroy unregisters with the same context, and
        // that pairing must be kept.
        updateTasksReceiver.register(getApplication());
        
        
        refreshContainer = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
        refreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getServerData();
			}
		});
       
        
        findViewById(R.id.title_back_iv).setOnClickListener(this);
        statusView = (StatusView) findViewById(R.id.status_view);
        
        title = (TextView) findViewById(R.id.title_title_tv);
        title.setText(R.string.title_activity_mytasks);

		userInfoBean = UserInfoDbUtil.getUserInfo(getApplication(), UserInfoBean.getUserId(getApplication()));

		content = (NewMyListView) findViewById(R.id.content);
		content.setMoreBackground(R.color.color_eaeaea);
		content.registerNetworkChange(this);
		// The list's own refresh and load-more are turned off; pull-to-refresh comes from
		// refreshContainer instead.
		content.setIsLoadMore(false);
		content.setIsRefresh(false);

		// Inflated with the list as parent so layout params apply, but not attached; addHeaderView
		// attaches it later.
		header = LayoutInflater.from(this).inflate(R.layout.activity_mytasks_content_header, content, false) ;
		
		header.findViewById(R.id.id_iv_user_hear_relat).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsEnterActivity.enterMySpaceActivity(MyTasksActivity.this,
						userInfoBean.getUserId(), false);
			}
		});

		RelativeLayout levelLayout = (RelativeLayout) header.findViewById(R.id.id_rl_user_level_layout);
		levelLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsEnterActivity.enterLevelInfoActivity(mActivity);
			}
		});

		nickname = (TextView) header.findViewById(R.id.id_tv_user_nick_name);
		avatar = (ImageView) header.findViewById(R.id.id_iv_user_head_img);
		godSymbol = (TextView) header.findViewById(R.id.id_tv_user_official_status);
		medalView = (MedalTagsView) header.findViewById(R.id.id_user_medal_view);
		goldNumber = (TextView) header.findViewById(R.id.id_tv_user_gold_number_txt);
		sign = (TextView) header.findViewById(R.id.id_tv_user_sign_txt);

		//my space header
		level = (TextView)header.findViewById(R.id.id_tv_user_level_txt);
		expPercentage =(TextView)header.findViewById(R.id.id_tv_user_exp_Percentage);
		expProgress = (ProgressBar)header.findViewById(R.id.id_pb_user_exp_progress);
		genderSymbol = (GenderView) header.findViewById(R.id.id_iv_user_gender_icon);
		mall_btn = (TextView) header.findViewById(R.id.id_tv_user_dormy_mall_btn);
		// 商城按钮不显示，所以隐藏之
		mall_btn.setVisibility(View.INVISIBLE);
        // statusView switches between this content and the loading, no-network and failed states
        // used by getServerData.
        statusView.setContentView(content);
        statusView.setOnReloadListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                getServerData();
                
            }
        });
        statusView.setOnRetryListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                getServerData();            
            }
        });
        // The header is added before the adapter is set further down.
        content.addHeaderView(header);
		// Starts from cached tasks, so the list has data before the server replies.
		adapter = new MyTasksAdapter(this,TaskDbUtil.query(this));
		content.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
		adapter.setOnSignInButtonClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network the click does nothing and the button is left unchanged.
				if (HttpUtil.checkNetWorkStatus(getApplication())) {
					// 正在签到，设置按钮进度状态
					if (v instanceof ProgressButton) {
						((ProgressButton)v).beginProgress();
					}
					// 签到按钮统计
					StatisticsUtil.statisticsDataHelper(getApplication(), AppDefine.NA, "7001", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
					// 签到
					MyTaskHttpUtil.dailyAttend(getApplicationContext(), new HttpPostImpl(mActivity){
						// Status 0: task info from "content" is resolved, the attendance task is
						// marked finished in the database, and the dialog and sign status are
						// updated. Status -1: the server's description is shown as a toast. Any
						// other status, or a parse exception, is ignored.
						@Override
						protected void onSuccess(String result, WeakReference<Context> ref, Application application)
						{
							super.onSuccess(result, ref, application);
							try
							{
								JSONObject response = new JSONObject(result);
								// A missing "status" is read as 0 and therefore handled as
								// success.
								int status = response.optInt(STATUS, 0);
								if(status == Status.OK)
								{
									JSONObject content = response.optJSONObject(CONTENT);
									if(content!=null){
										MessageHelper.ResolveTaskInfo(application, content);
									}
									// 把签到任务置为已完成
									TaskDbUtil.finishDailyAttendTask(application);
									// The dialog is shown only while the context held by this
									// callback is still reachable.
									if (ref.get() != null) {
										WemeDialogs.showUpdateProDialog(mActivity, //
												"exp_action_id_signature", //
												response, //
												null//listener
										);
									}
									
									HomeGameDataHelper.updateSignStatus(mActivity, "1");
									
								}else if(status == Status.ERROR){
									WemeDialogs.showToast(application,0,13, response.optString(DESCRIPTION));
								}
							}
							catch (Exception e)
							{
	
							}
	
						}
	
						// Shown on any transport error reported through hcpo_error, not only
						// time-outs.
						@Override
						protected void onFailure(WeakReference<Context> ref, Application application)
						{
							super.onFailure(ref, application);
							WemeDialogs.showToast(application,0,13,application.getResources().getString(R.string.comm_error_time_out));
						}
						
					});
				}
				
			}
		});
        content.setAdapter(adapter);
        // Draws the header from cached user info before any server data arrives.
        updateHeaderViewByUser();

		// Runs last, so the adapter, status view and refresh container already exist when the
		// callbacks use them.
		getServerData();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Uses the same application context that registration used.
		updateTasksReceiver.unregister(getApplication());
		content.unregisterNetworkChange(this);
	}
	
	/**
	 * Without a network, an empty list shows the no-network state and a non-empty list keeps its
	 * data and shows a toast. With a network, the loading state appears only when the list is
	 * empty, and the pull-to-refresh spinner is turned on until the reply arrives.
	 */
	private void getServerData(){
		if (!c_helper.c_fun.is_network_ok(getApplication())) {
			if (adapter.isEmpty()) {
				statusView.showNetwork();
			} else {
				WemeDialogs.showToast(getApplication(), 0,13,
						  getResources().getString(R.string.comm_error_no_network));
			}
		} else {
			if( adapter.getCount() == 0){
            	statusView.showLoading();
            }
			refreshContainer.setRefreshing(true);
			MyTaskHttpUtil.getAllTask(this, new HttpPostImpl(this) {

				@Override
				protected void onFailure(WeakReference<Context> ref,
						Application application) {
					super.onFailure(ref, application);
					
					// The spinner is stopped on both the failure and the success path.
					refreshContainer.setRefreshing(false);
					if( adapter.isEmpty() ){
	                	statusView.showFailed();
	                }
				}

				@Override
				protected void onSuccess(String result,
						WeakReference<Context> ref, Application application) {
					super.onSuccess(result, ref, application);
					refreshContainer.setRefreshing(false);
					try {

						JSONObject response = new JSONObject(result);
						// As in the sign-in callback, a missing "status" counts as OK.
						int status = response.optInt(STATUS, 0);

						if (status == Status.OK) {
							String json_content = response.optString(CONTENT);
							ArrayList<Task> tasks = Task.fromJSONArray(json_content);
							// The database is cleared and refilled before the live check below, so
							// it mirrors the server list even if the activity is gone.
							TaskDbUtil.deleteAll(application.getApplicationContext());
							TaskDbUtil.insert(application, tasks);
							
							// Views are touched only while the callback's context is still
							// reachable.
							if (ref.get() != null) {
								
								adapter.setDatas(tasks);
								adapter.notifyDataSetChanged();
								
								statusView.showContentView();
							}
						} else if (status == Status.ERROR) {
							WemeDialogs.showToast(application, 0, 13,response.optString(DESCRIPTION));

							if (ref.get() != null) {
								statusView.showFailed();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		}
		
	}
	
	/**
	 * Fills the header from userInfoBean. The percentage is exp divided by levelExp in float,
	 * times 100, formatted with no fraction digits. For example, 30 of 120 gives 25.0, shown as
	 * "25%", and 1 of 3 gives 33.33, shown as "33%". A levelExp of 0 yields a non-finite value.
	 */
	private void updateHeaderViewByUser() {
		nickname.setText(userInfoBean.getNickname());
		ImageLoaderUtil.loadSpaceUserAvatarRoundImage(avatar,userInfoBean.getHeadSmallUrl(),true,null);
		userInfoBean.showExtraSymbol(godSymbol);
		genderSymbol.showSymbol(userInfoBean);
		MyUserInfoListItem.showMedalStatus(mActivity, userInfoBean,medalView);
		goldNumber.setText(userInfoBean.getUserGold());
		// Hidden only for an exactly empty signature; a null signature keeps the view visible with
		// empty text.
		sign.setVisibility("" .equals(userInfoBean.getSignature())? View.GONE :View.VISIBLE);
		sign.setText(userInfoBean.getSignature() == null ? "" : userInfoBean.getSignature());

		level.setText("LV" + userInfoBean.getUserLevel());

		expProgress.setMax(userInfoBean.getLevelExp());
		expProgress.setProgress(userInfoBean.getExp());
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(0);

		String progress = nf.format(((float) userInfoBean.getExp())
				/ userInfoBean.getLevelExp() * 100);

		expPercentage.setText(progress + "%");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.title_back_iv :			
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Calls doUpdate on each ACTION_REFRESH_TASKS broadcast, but only while the weakly held
	 * context is still reachable. The base doUpdate does nothing, so callers override it.
	 */
	public static class UpdateReceiver extends BroadcastReceiver{
		
		private WeakReference<Context> ref;
		
		public UpdateReceiver(Context ctx) {
			ref= new WeakReference<Context>(ctx);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			WeLog.i(TAG, "UpdateTasks");
			if( ref.get() != null ){
				doUpdate();
			}
		}
		
		protected void doUpdate(){
			
		}
		
		/**
		 * register and unregister must be given contexts that resolve to the same
		 * LocalBroadcastManager, or the receiver stays registered.
		 */
		public void  register(Context ctx){
			LocalBroadcastManager.getInstance(ctx).registerReceiver(this, new IntentFilter(ACTION_REFRESH_TASKS));
		}
		
		public void unregister(Context ctx){
			LocalBroadcastManager.getInstance(ctx).unregisterReceiver(this);
		}
		
	}

}
