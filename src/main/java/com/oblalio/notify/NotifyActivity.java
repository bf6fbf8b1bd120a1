/*
 * Shows one category of notifications in a pull-to-refresh list and routes a tap on a notification
 * to the screen or action that fits its type and sub type. onCreate checks the category extra and
 * builds the views. It then shows a local page from NotifyData and asks the server for the first
 * page through loadNotifies. Network results arrive in callback objects that hold this activity,
 * and they work through its package fields and static helpers (stopLoading, enableExitOnBack,
 * showOptionsDialog). The loading flag lets only one pull request run at a time, and an 8-second
 * TimeoutTask is posted for each request.
 */
package com.oblalio.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.oblalio.channel.game.GameBannerActivity;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.notify.adapter.NotifyAdapter;
import com.oblalio.notify.broadcast.NotifyBroadcast;
import com.oblalio.notify.data.NotifyData;
import com.oblalio.notify.data.bean.NotifyBean;
import com.oblalio.qa.utils.QAActivityEntry;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.MyListView;
import com.oblalio.view.WemeDialogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotifyActivity extends BaseActivity {
	/*
	 * 页面栈内保证当前仅有一个消息页面，所以用一个对象保存当前使用的消息页面
	 */
	private static NotifyActivity activeInstance;
	
	String categoryFlag; // value of the "interface_category_flag" extra
	View titleOptionsFrame;
	View noNetworkLayout;
	private View noNetworkButton;
	View loadingText;
	View loadingFailLayout;
	private View loadingFailButton;
	TextView noHintText;
	/**
	 * Backing list handed to NotifyAdapter in onCreate, so whatever fills it changes what the
	 * adapter shows.
	 */
	List messages;
	/**
	 * Local notifications read once at creation with "0" and a count of 20, the same page size the
	 * server pull uses.
	 */
	List cachedNotifies;
	MyListView listView;
	View footerView;
	View footerProgress;
	View footerNoBottom;
	TextView footerText;
	RotateAnimation loadingAnimation;
	NotifyAdapter adapter;
	/**
	 * Guard for loadNotifies: while true, another call sends no request.
	 */
	boolean loading;
	LoadingDialog progressDialog;
	private NotifyBroadcast broadcastReceiver;
	/**
	 * Reused for every request; its pending post is removed before each new one is scheduled.
	 */
	private TimeoutTask timeoutTask;
	/**
	 * When set, a back press calls finish() directly instead of the default back handling.
	 */
	boolean exitOnBack;
	/**
	 * Start time of the latest pull; the same value is copied into timeoutTask.requestTime.
	 */
	long lastRequestTime;
	boolean hasMore;
	
	/**
	 * Clears the loading flag so the next loadNotifies call can send a request; it always returns
	 * false.
	 */
	static boolean stopLoading(NotifyActivity activity) {
		activity.loading = false;
		return false;
	}
	
	/**
	 * Sets exitOnBack and always returns true.
	 */
	static boolean enableExitOnBack(NotifyActivity activity) {
		activity.exitOnBack = true;
		return true;
	}
	
	/**
	 * Builds a menu dialog with two entries; the click listener gets both the activity and the
	 * dialog so it can act and close the menu.
	 */
	static void showOptionsDialog(NotifyActivity activity) {
		WemeDialogs dialog = new WemeDialogs(activity.mActivity);
		dialog.showMenuListDialog(activity.mActivity, "\u8bf7\u9009\u62e9\u9700\u8981\u7684\u64cd\u4f5c",
				Arrays.asList(new String[]{"\u5168\u90e8\u5df2\u8bfb", "\u6e05\u7a7a\u6d88\u606f"}), new OptionsItemClickListener(activity, dialog), null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The extra is read and stored in categoryFlag inside the condition; a missing or empty
		// flag finishes the activity before any layout is set.
		if (getIntent() == null || TextUtils.isEmpty(categoryFlag = getIntent().getStringExtra("interface_category_flag"))) {
			finish();
			return;
		}
		
		setContentView(R.layout.notify_activity);
		
		// An older instance is finished and replaced. When its onDestroy runs later,
		// activeInstance already points here, so it does not clear the stored flag.
		if (activeInstance != null) {
			activeInstance.finish();
		}
		activeInstance = this;
		
		// Saved category flag; onDestroy resets it to "" only for the instance that is still
		// active.
		c_preference.set(mActivity, "interface_category_flag", categoryFlag);
		
		findViewById(R.id.title_back_iv).setOnClickListener(new BackClickListener(this));
		TextView tv = (TextView) findViewById(R.id.title_title_tv);
		// A flag of "1" selects entry_tv; any other flag, such as the "2" that start() passes,
		// selects entry_tv2.
		tv.setText(isNewStyle() ? R.string.entry_tv : R.string.entry_tv2);
		tv = (TextView) findViewById(R.id.title_options_tv);
		tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_notify_more, 0, 0, 0);
		
		titleOptionsFrame = findViewById(R.id.title_options_fl);
		int widthPixels = getResources().getDisplayMetrics().widthPixels;
		// On screens 480 px wide or less, the options frame is narrowed to 45 dp converted to
		// pixels.
		if (widthPixels <= 480) {
			ViewGroup.LayoutParams vlp = titleOptionsFrame.getLayoutParams();
			vlp.width = c_helper.c_fun.screen_dp_2_px(mActivity, 45f);
			titleOptionsFrame.setLayoutParams(vlp);
		}
		
		titleOptionsFrame.setOnClickListener(new TitleOptionsClickListener(this));
		
		noNetworkLayout = findViewById(R.id.notify_no_network_ll);
		noNetworkButton = findViewById(R.id.notify_no_network_btn);
		noNetworkButton.setOnClickListener(new NoNetworkClickListener(this));
		
		loadingText = findViewById(R.id.notify_loading_tv);
		loadingFailLayout = findViewById(R.id.notify_loading_fail_ll);
		loadingFailButton = findViewById(R.id.notify_loading_fail_btn);
		loadingFailButton.setOnClickListener(new LoadingFailClickListener(this));
		
		noHintText = (TextView) findViewById(R.id.notify_no_hint_tv);
		noHintText.setText(isNewStyle() ? R.string.notify_no_hint_tv : R.string.notify_new_no_hint_tv);
		
		messages = new ArrayList<>();
		
		cachedNotifies = NotifyData.getINotifyDb().getLocalNotifies(mActivity, categoryFlag, "0", 20);
		
		listView = (MyListView) findViewById(R.id.notify_list_ls);
		listView.setHeadbackgroud(getResources().getColor(R.color.transparent));
		
		footerView = LayoutInflater.from(mActivity).inflate(R.layout.more_data, null);
		footerProgress = footerView.findViewById(R.id.more_data_progress);
		footerNoBottom = footerView.findViewById(R.id.more_no_bottom_linear);
		footerText = (TextView) footerView.findViewById(R.id.more_data_tv);
		
		// The footer spinner turns a full 360 degrees around its own centre every 800 ms, linearly
		// and without end.
		loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		loadingAnimation.setDuration(800);
		loadingAnimation.setRepeatCount(Animation.INFINITE);
		loadingAnimation.setRepeatMode(Animation.RESTART);
		loadingAnimation.setInterpolator(new LinearInterpolator());
		footerProgress.startAnimation(loadingAnimation);
		
		// The footer is added before setAdapter, which older ListView implementations require.
		listView.addFooterView(footerView);
		
		adapter = new NotifyAdapter(this, null, messages);
		listView.setAdapter(adapter);
		
		timeoutTask = new TimeoutTask(this);
		
		listView.setOnRefreshListener(new ListScrollListener(this));
		
		// While the first page (since = 0) is being requested, the loading text is shown and the
		// list is hidden.
		loadingText.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		loadNotifies(0, false);
		
		// Listens for the pull action; the receiver is unregistered in onDestroy.
		broadcastReceiver = NotifyBroadcast.register(mActivity, new String[]{"com.oblalio.group.weme_receiver_action_notify_pull"}, mActivity, this);
		
		// Sends an empty intent on the red-point action each time the page is created.
		NotifyBroadcast.sendBroadcast(mActivity, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
	}
	
	/**
	 * Only one pull runs at a time. If a call arrives while loading, no request is sent and any
	 * progress dialog is dismissed instead. The since value passed in goes to the server request,
	 * and 0 scrolls the list back to the top first. For example, a call at time t = 1000 ms sets
	 * lastRequestTime and timeoutTask.requestTime to 1000 and schedules the task for 9000.
	 */
	public final synchronized void loadNotifies(long since, boolean isIdle) {
		if (!loading) {
			loading = true;
			
			if (since == 0 && listView.getFirstVisiblePosition() != 0)
				listView.setSelection(0);
			
			NotifyData.getINotifyHttp().aPullNotifies1800(mActivity, since, 20, categoryFlag, new RequestCallback(this, since, isIdle));
			
			// Removing the earlier post first keeps at most one timeout pending, the one for the
			// newest request.
			listView.removeCallbacks(timeoutTask);
			long currentTime = System.currentTimeMillis();
			lastRequestTime = currentTime;
			timeoutTask.requestTime = currentTime;
			listView.postDelayed(timeoutTask, 8000);
		} else if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Null is ignored. A status of "0" first sends the read request for this notify id, then the
	 * tap is routed by the type string, and for some types also by the sub type.
	 */
	public final void handleNotifyClick(NotifyBean ni) {
		if (ni == null)
			return;
		
		if ("0".equals(ni.getNotifyStatus()))
			loadCategory(ni.getNotifyId());
		
		// These four types open the topic the notify is about (the notify carries no url).
		if ("1000".equals(ni.getNotifyType()) || "1001".equals(ni.getNotifyType()) || "1006".equals(ni.getNotifyType()) || "1007".equals(ni.getNotifyType())) {
			MessageActivityEntry.enterReplyActivityFromMsgCenter(mActivity, new EnterReplyParamsBean(null, ni.getPostId(), ni.getReplyId(), "MsgCenterList", false), ni.getGroupId(), ni.getPostHostId(), false);
			
		} else if ("1002".equals(ni.getNotifyType())) {
			MessageActivityEntry.enterReplyActivityFromMsgCenter(mActivity, new EnterReplyParamsBean(null, ni.getPostId(), ni.getReplyId(), "MsgCenterList", false), ni.getGroupId(), ni.getPostHostId(), false);
			
		} else if ("1003".equals(ni.getNotifyType())) {
			EnterReplyParamsBean params = new EnterReplyParamsBean(null, ni.getPostId(), ni.getReplyId(), "MsgCenterList", false);
			// Sub type 1 opens the question detail; any other sub type opens the reply screen with
			// the same parameters.
			if (1 == ni.getNotifySubType()) {
				QAActivityEntry.enterQADetailFromMsgCenter(mActivity, params, ni.getGroupId(), ni.getPostHostId(), false);
			} else {
				MessageActivityEntry.enterReplyActivityFromMsgCenter(mActivity, params, ni.getGroupId(), ni.getPostHostId(), false);
			}
			
		} else if ("1004".equals(ni.getNotifyType())) {
			// no action for this type
			
		} else if ("1005".equals(ni.getNotifyType())) {
			if (1 == ni.getNotifySubType() || 3 == ni.getNotifySubType()) { // copy the extra to the clipboard
				c_helper.c_fun.copy_text_2_Clipboard(mActivity, ni.getButtonExtra());
				WemeDialogs.showToast(mActivity, 0, 13, mActivity.getString(R.string.notify_btn_extra_copied));
				
				StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, StatisticsConstant.WIN_NOTIFY_LIST_ACTION_4802, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
				
			} else if (4 == ni.getNotifySubType()) {
				// Nothing opens if the extra is empty.
				if (TextUtils.isEmpty(ni.getButtonExtra()))
					return;
				
				MessageActivityEntry.enterMainMsgActivityEx(mActivity, ni.getButtonExtra(), false);
				
			} else if (5 == ni.getNotifySubType()) {
				// the extra holds four "key:value" parts separated by '^'
				String[] extraArr;
				try {
					// Each "key:value" part is reduced to its value. For example "a:h^b:g^c:p^d:0"
					// becomes h, g, p, 0. Index 2 fills the post slot, index 1 goes where the
					// group id goes above, and index 0 goes where the post host id goes.
					extraArr = ni.getButtonExtra().split("\\^");
					extraArr[0] = extraArr[0].split(":")[1];
					extraArr[1] = extraArr[1].split(":")[1];
					extraArr[2] = extraArr[2].split(":")[1];
					extraArr[3] = extraArr[3].split(":")[1];
				} catch (Exception e) {
					extraArr = new String[3];
				}
				if (extraArr[0] == null || extraArr[1] == null || extraArr[2] == null || extraArr[3] == null)
					return;
				
				// the fourth value selects the topic screen (0) or the question screen (1)
				if (String.valueOf(0).equals(extraArr[3])) {
					EnterReplyParamsBean params = new EnterReplyParamsBean(null, extraArr[2], "MsgCenterList", false);
					MessageActivityEntry.enterReplyActivityFromMsgCenter(mActivity, params, extraArr[1], extraArr[0], false);
				} else if (String.valueOf(1).equals(extraArr[3])) {
					EnterReplyParamsBean params = new EnterReplyParamsBean(null, extraArr[2], "MsgCenterList", false);
					QAActivityEntry.enterQADetailFromMsgCenter(mActivity, params, extraArr[1], extraArr[0], false);
				}
				
			} else if (6 == ni.getNotifySubType()) {
				String[] extras;
				try {
					// The first part keeps everything after its first "=", so any later "=" stays
					// in the url. The second part keeps only the text between its first and second
					// "=". For example "u=x?k=v^t=Hi" gives the url "x?k=v" and the title "Hi".
					extras = ni.getButtonExtra().split("\\^");
					extras[0] = extras[0].substring(extras[0].indexOf("=") + 1, extras[0].length());
					extras[1] = extras[1].split("=")[1];
				} catch (Exception e) {
					extras = new String[2];
				}
				
				if(!TextUtils.isEmpty(ni.getButtonExtra())){
					GameImgBean info = new GameImgBean();
					info.setGotoUrl(extras[0]);
					info.setTitle(extras[1]);
					GameEnterActivity.enterGameBannerActivity(mActivity, info, false, GameBannerActivity.FROM_ACTIVITY_TYPE_NOTIFY);
				}
			}else if(7 == ni.getNotifySubType()){

				// Sub type 7 passes the whole extra as the target url, without splitting it.
				if(!TextUtils.isEmpty(ni.getButtonExtra())){
					GameImgBean info = new GameImgBean();
					info.setGotoUrl(ni.getButtonExtra());
					GameEnterActivity.enterGameBannerActivity(mActivity, info, false, GameBannerActivity.FROM_ACTIVITY_TYPE_NOTIFY);
				}
			}else {
				String error = "process 1005 sub type error--->unknow subtype=" + ni.getNotifySubType();
			}
			
		} else if ("1008".equals(ni.getNotifyType()))
			WemeDialogs.showToast(mActivity, 0, 13, mActivity.getString(R.string.notify_delete_toast));
		else if ("1009".equals(ni.getNotifyType()))
			WemeDialogs.showToast(mActivity, 0, 13, mActivity.getString(R.string.notify_delete_toast));
		else if ("1010".equals(ni.getNotifyType()) || "1011".equals(ni.getNotifyType())) {
			// These two types open the reply screen for the post alone, without a reply id.
			EnterReplyParamsBean params = new EnterReplyParamsBean(null, ni.getPostId(), "MsgCenterList", false);
			MessageActivityEntry.enterReplyActivityFromMsgCenter(mActivity, params, ni.getGroupId(), ni.getPostHostId(), false);
			
		} else if ("1012".equals(ni.getNotifyType())) {
			// Sub types 0 and 2 open the reply screen at the reply; 1 and 4 open the question
			// detail for the post; 3 does nothing.
			if (ni.getNotifySubType() == 0) {
				EnterReplyParamsBean params = new EnterReplyParamsBean(null, ni.getPostId(), ni.getReplyId(), "MsgCenterList", false);
				MessageActivityEntry.enterReplyActivityFromMsgCenter(mActivity, params, ni.getGroupId(), ni.getPostHostId(), false);
			} else if (ni.getNotifySubType() == 1) {
				EnterReplyParamsBean params = new EnterReplyParamsBean(null, ni.getPostId(), "MsgCenterList", false);
				QAActivityEntry.enterQADetailFromMsgCenter(mActivity, params, ni.getGroupId(), ni.getPostHostId(), false);
			} else if (ni.getNotifySubType() == 2) {
				EnterReplyParamsBean params = new EnterReplyParamsBean(null, ni.getPostId(), ni.getReplyId(), "MsgCenterList", false);
				MessageActivityEntry.enterReplyActivityFromMsgCenter(mActivity, params, ni.getGroupId(), ni.getPostHostId(), false);
			} else if (ni.getNotifySubType() == 4) {
				EnterReplyParamsBean params = new EnterReplyParamsBean(null, ni.getPostId(), "MsgCenterList", false);
				QAActivityEntry.enterQADetailFromMsgCenter(mActivity, params, ni.getGroupId(), ni.getPostHostId(), false);
			} else if (ni.getNotifySubType() != 3) {
				String error = "process notify click error--->unknown notify subtype=" + ni.getNotifySubType();
			}
		} else if ("1013".equals(ni.getNotifyType()) || "1014".equals(ni.getNotifyType())) {
			EnterReplyParamsBean params = new EnterReplyParamsBean(null, ni.getPostId(), "MsgCenterList", false);
			QAActivityEntry.enterQADetailFromMsgCenter(mActivity, params, ni.getGroupId(), ni.getPostHostId(), false);
		} else {
			String error = "process notify click error--->unknow notify type=" + ni.getNotifyType();
		}
	}
	
	/**
	 * Sends the read request for one id; CategoryCallback keeps the id so its response can be
	 * applied to that notification.
	 */
	final synchronized void loadCategory(String category) {
		NotifyData.getINotifyHttp().aSetNotifyRead1802(mActivity, category, categoryFlag, new CategoryCallback(this, category));
	}
	
	public final void clearNotifies(String notifyType) {
		// Deletes notifications of the given type in this category; ClearCallback is given the
		// type.
		NotifyData.getINotifyHttp().aDelNotify1803(mActivity, notifyType, categoryFlag, false, true, new ClearCallback(this, notifyType));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isNewStyle()){
			StatisticsUtil.statisticsDataHelper(mActivity, StatisticsConstant.WIN_NOTIFY_LIST_4900, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		}else{
			StatisticsUtil.statisticsDataHelper(mActivity, StatisticsConstant.WIN_NOTIFY_LIST_4900, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Writes "1" while the activity is started; onStop writes "0".
		c_preference.set(mActivity, "notify_activity_is_top", "1");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		c_preference.set(mActivity, "notify_activity_is_top", "0");
	}
	
	@Override
	public void onDestroy() {
		// Only the instance still recorded as active releases the static reference and resets the
		// stored flag.
		if (activeInstance == this) {
			activeInstance = null;
			c_preference.set(mActivity, "interface_category_flag", "");
		}
		NotifyBroadcast.unregister(mActivity, broadcastReceiver);
		super.onDestroy();
	}
	
	/**
	 * New style means the flag is exactly "1".
	 */
	public final boolean isNewStyle() {
		return "1".equals(categoryFlag);
	}
	
	public static void start(Context context) {
		// Opens the page with flag "2", so isNewStyle() is false for it.
		context.startActivity(new Intent(context, NotifyActivity.class).putExtra("interface_category_flag", "2"));
	}
	
	@Override
	public void onBackPressed() {
		if (exitOnBack) {
			finish();
		} else {
			super.onBackPressed();
		}
	}
	
}
