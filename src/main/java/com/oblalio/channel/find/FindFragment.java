/*
 * Shows the find page: a title bar with its back and options controls hidden, a message bar, and a
 * child game list. loadData starts the channel, version, guide, notification and account requests.
 * Most of these are guarded by a flag that is reset only when that request fails, so a later
 * loadData call retries it. Nested listener, receiver and callback classes each hold the fragment
 * and read or write its package-private fields. The lifecycle writes the preference
 * "now_page_findfragment" ("" while resumed, "ok" while paused), and UpdateReceiver reads it so
 * the update page opens only while this page is in front.
 */
package com.oblalio.channel.find;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.aini.LoginActivity;
import com.oblalio.channel.find.model.MessageInfo;
import com.oblalio.channel.game.GameFragment;
import com.oblalio.channel.game.bean.GameChannelBean;
import com.oblalio.channel.game.helper.GameData;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.group.R;
import com.oblalio.home.HomeFragmentActivity;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.notify.data.NotifyData;
import com.oblalio.notify.data.bean.SessionBean;
import com.oblalio.search.helper.SearchEnterActivity;
import com.oblalio.settings.SettingFragment;
import com.oblalio.settings.guide.bean.AppGuideBean;
import com.oblalio.settings.guide.helper.AppGuideEnter;
import com.oblalio.settings.guide.helper.AppGuideHttp;
import com.oblalio.settings.update.CappUpdate;
import com.oblalio.settings.bean.CversionBean;

import java.util.List;

/**
 * 发现页
 */
public class FindFragment extends Fragment {
	
	private View rootView;
	
	private ImageButton backButton;
    private TextView titleText;
	private FrameLayout optionsLayout;
	private TextView optionsText;
	
	/**
	 * Hidden by both click listeners and made visible again only by refreshMessageBar.
	 */
	RelativeLayout messageLayout;	// 提示消息条
	private TextView messageText;
	private ImageButton messageDeleteButton;
	/**
	 * Set by NotifyCallback and cleared by DeleteClickListener; refreshMessageBar dereferences it,
	 * so it must be non-null whenever that method runs.
	 */
	MessageInfo messageData = null;
	
	/**
	 * Each flag becomes true when its request is sent and is reset only by that request's
	 * onFailure, so after a success loadData never repeats the request for the life of this
	 * fragment.
	 */
	boolean channelRequested = false;	// 是否正在获取频道数据
	boolean accountLoaded = false;		// 是否已请求账号数据
	boolean guideRequested = false;		// 是否正在请求引导
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout_* attributes are not applied against the
		// container.
		return inflater.inflate(R.layout.find_fragment, null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// An empty value marks this page as resumed; onPause writes "ok", and UpdateReceiver opens
		// the update page only while the value is empty.
		c_preference.set(getActivity(), "now_page_findfragment", "");
		
		// 检测版本更新
		if(CappUpdate.hasNewVersion(getActivity())
			&& !c_preference.get(getActivity(), "tobeupdatedlater").equals("ok")
			&& TextUtils.isEmpty(c_preference.get(getActivity(), "cappupdate_visible"))
			&& !TextUtils.isEmpty(c_preference.get(getActivity(), "check_cappupdate_flag"))){
			// Reached only when a newer version is known, the user has not chosen to update later,
			// the update page is not marked visible, and check_cappupdate_flag holds a non-empty
			// value.
			Intent intent = new Intent(getActivity(), CappUpdate.class);
			intent.putExtra("parent_flag", SettingFragment.class.getName());
			int mask = Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
			intent.addFlags(mask);
			startActivity(intent);
		}
	}
	
	@Override
	public void onPause() {
		// Marks the page as no longer in front, so update broadcasts received from now on are
		// ignored by UpdateReceiver.
		c_preference.set(getActivity(), "now_page_findfragment", "ok");
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Balances the registerReceiver call in onActivityCreated; unregistering a receiver that
		// was never registered throws IllegalArgumentException, so the two calls must stay paired.
		getActivity().unregisterReceiver(updateReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// getView() returns the layout inflated in onCreateView, which has already run at this
		// point.
		rootView = getView();
		backButton = (ImageButton) rootView.findViewById(R.id.title_back_iv);
		titleText = (TextView) rootView.findViewById(R.id.title_title_tv);
		optionsLayout = (FrameLayout) rootView.findViewById(R.id.title_options_fl);
		optionsText = (TextView) rootView.findViewById(R.id.title_options_tv);
		
		optionsLayout.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);
		
		messageLayout = (RelativeLayout) rootView.findViewById(R.id.find_message_relat);
		messageText = (TextView) rootView.findViewById(R.id.find_message_tv);
		messageDeleteButton = (ImageButton) rootView.findViewById(R.id.find_message_delete_imgbtn);
		
		titleText.setCompoundDrawablePadding(15);
		titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_bg_tv, 0, 0, 0);
		titleText.setText("");
		
		// 搜索功能隐藏
		optionsLayout.setVisibility(View.GONE);
		optionsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_searh_img, 0, 0, 0);
		
		// Tapping the text opens search, tapping the rest of the bar opens the notify channel, and
		// the delete button only hides the bar.
		messageText.setOnClickListener(new SearchClickListener(this));
		messageLayout.setOnClickListener(new MessageClickListener(this));
		messageDeleteButton.setOnClickListener(new DeleteClickListener(this));
		
		// 注册广播接收者
		getActivity().registerReceiver(updateReceiver, new IntentFilter("update_app_broadcast"));
	}
	
	/** 加载数据 */
	public final void loadData() {
		if (!channelRequested) {
            // Requests page 1 of 24 channels for category "1". ChannelCallback merges the result
            // into the child GameFragment, and this same flag also guards the version check below.
            channelRequested = true;
            
            // 加载频道数据
            GameData.getSubscrubeHttp().getAllGameMyAndHotGateGroup(getActivity(), UserInfoBean.getUserId(getActivity()), "1", 1, 24, new ChannelCallback(this));
            // 检测更新
            CappUpdate.checkVersion(getActivity(), new CappUpdateCallback(this));
        }
		
		if (!guideRequested) {
	        guideRequested = true;
	        // GuideCallback opens the guide activity only when the server returns guide data.
	        AppGuideHttp.getAppGuidInfo(getActivity(), new GuideCallback(this));
	    }
        
        // 已登录时加载消息和账号数据
        if (LoginActivity.getLoginState((Context) getActivity())) {
			FragmentActivity activity = getActivity();
			// Notifications are pulled on every loadData call while logged in, with no guard flag.
			NotifyData.getINotifyHttp().sPullNotification1801(activity);
			
			// Sessions are fetched from the server only when the local store holds none for this
			// user; NotifyCallback then rereads that store.
			if (NotifyData.getINotifyDb().getSessions(activity, UserInfoBean.getUserId(activity)).isEmpty()) {
				NotifyData.getINotifyHttp().aPullSessions1506(activity,
						new NotifyCallback(this, activity));
			}
			if (!accountLoaded) {
				accountLoaded = true;
				MessageHttpHelper.getUserInfosFromServer(activity, UserInfoBean.getUserId(activity),
						UserInfoBean.getUserId(activity), new LoginCallback(this, activity));
			}
		}
	}//loadData
	
	/**
	 * Created with the fragment, registered in onActivityCreated and unregistered in onDestroy.
	 */
	BroadcastReceiver updateReceiver = new UpdateReceiver(this);
	
	public final void refreshMessageBar() {
		// Requires messageData to be non-null. A flag of "1" hides the delete button, so that
		// message can only be left by tapping the bar.
		messageLayout.setVisibility(View.VISIBLE);
		if (messageData.getFlag().equals("1")) {
			messageDeleteButton.setVisibility(View.GONE);
		} else {
			messageDeleteButton.setVisibility(View.VISIBLE);
		}
		messageText.setText(messageData.getText());
	}

	/** 点击提示文字进入搜索 */
	static class SearchClickListener implements View.OnClickListener {
		private final FindFragment fragment;

		SearchClickListener(FindFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			SearchEnterActivity.enterSearchActivity(fragment.getActivity(), false);
		}
	}

	/** 点击消息条进入消息页 */
	static class MessageClickListener implements View.OnClickListener {
		private final FindFragment fragment;

		MessageClickListener(FindFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Hides the bar but keeps messageData, unlike the delete path.
			fragment.messageLayout.setVisibility(View.GONE);
			Intent intent = new Intent(fragment.getActivity(), HomeFragmentActivity.class);
			intent.putExtra("gotoChannelName", "notify");
			// With CLEAR_TOP and SINGLE_TOP, an existing HomeFragmentActivity receives this intent
			// in onNewIntent instead of being recreated; the extra names the notify channel.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			fragment.startActivity(intent);
		}
	}

	/** 关闭消息条 */
	static class DeleteClickListener implements View.OnClickListener {
		private final FindFragment fragment;

		DeleteClickListener(FindFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.messageLayout.setVisibility(View.GONE);
			// Once cleared, refreshMessageBar must not run again until NotifyCallback sets a new
			// message.
			fragment.messageData = null;
		}
	}

	/** 有新版本时(本页在前台)打开更新页,做法同首页 */
	static class UpdateReceiver extends BroadcastReceiver {
		private final FindFragment fragment;

		UpdateReceiver(FindFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast can arrive while the fragment is detached, and starting an activity
			// from a detached fragment throws.
			if (fragment.getActivity() == null) {
				return;
			}
			// Unlike onResume, this path checks isUpdateAvailable, requires the page to be in
			// front, and does not read check_cappupdate_flag.
			if (CappUpdate.isUpdateAvailable(context)
					&& !c_preference.get(context, "tobeupdatedlater").equals("ok")
					&& TextUtils.isEmpty(c_preference.get(context, "now_page_findfragment"))
					&& TextUtils.isEmpty(c_preference.get(context, "cappupdate_visible"))) {
				Intent update = new Intent(fragment.getActivity(), CappUpdate.class);
				update.putExtra("parent_flag", SettingFragment.class.getName());
				update.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				fragment.startActivity(update);
			}
		}
	}

	/** 频道加载成功时把热门游戏组并入本页的游戏列表(GameFragment);失败时允许下次重新请求 */
	static class ChannelCallback implements AsyncTaskCallback {
		private final FindFragment fragment;

		ChannelCallback(FindFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(Object result) {
			if (fragment.getActivity() == null) {
				return;
			}
			GameFragment game = (GameFragment) fragment.getChildFragmentManager().findFragmentByTag("find_game_fragment");
			// If the child fragment or its view is gone, the result is dropped and
			// channelRequested stays true.
			if (game == null || game.getView() == null) {
				return;
			}
			// true puts channels not yet listed at the top; channels already listed are replaced
			// in place.
			game.mergeChannels(((GameChannelBean) result).getListChannelBean(), true);
			// The list has header and footer views, so getAdapter returns a HeaderViewListAdapter
			// and the change notice must go to the adapter it wraps.
			ListView list = (ListView) game.getView().findViewById(R.id.game_listview);
			((BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		}

		@Override
		public void onFailure(Object code) {
			// Lets the next loadData call request the channels and the version check again.
			fragment.channelRequested = false;
		}
	}

	/** 检测到新版本时通知更新(由 UpdateReceiver 打开更新页) */
	static class CappUpdateCallback implements CappUpdate.OnUpdateAvailable {
		private final FindFragment fragment;

		CappUpdateCallback(FindFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onAvailable(CversionBean version) {
			if (fragment.getActivity() != null) {
				// The broadcast reaches UpdateReceiver, and any other receiver of that action,
				// which then decides whether to open the update page.
				fragment.getActivity().sendBroadcast(new Intent("update_app_broadcast"));
			}
		}

		/**
		 * A missing version and a timeout are both ignored; channelRequested stays true, so the
		 * check is not repeated.
		 */
		@Override
		public void onUnavailable() {
		}

		@Override
		public void onReqstTimeOut() {
		}
	}

	/** 有引导信息时打开引导页;失败时允许下次重新请求 */
	static class GuideCallback implements AsyncTaskCallback {
		private final FindFragment fragment;

		GuideCallback(FindFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(Object result) {
			// A null result means there is no guide to show; guideRequested stays true either way.
			if (result != null && fragment.getActivity() != null) {
				AppGuideEnter.enterAppGuidActivity(fragment.getActivity(), (AppGuideBean) result, false);
			}
		}

		@Override
		public void onFailure(Object code) {
			fragment.guideRequested = false;
		}
	}

	/** 会话加载后,有未读会话时在消息条显示最新一条 */
	static class NotifyCallback implements AsyncTaskCallback {
		private final FindFragment fragment;
		private final Context context;

		NotifyCallback(FindFragment fragment, Context context) {
			this.fragment = fragment;
			// Holds the application context, so the session read below still works after the
			// fragment has been detached.
			this.context = context.getApplicationContext();
		}

		@Override
		public void onSuccess(Object result) {
			// The store is read on the thread that delivers onSuccess, and only the view update is
			// moved to the UI thread.
			final List<SessionBean> sessions = NotifyData.getINotifyDb().getSessions(context, UserInfoBean.getUserId(context));
			if (fragment.getActivity() == null) {
				return;
			}
			fragment.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (SessionBean session : sessions) {
						// Takes the first session in store order whose msgNum is neither empty nor
						// "0": "3" is shown, "0" is skipped. The text is the nickname, a
						// full-width colon, then the content.
						if (!TextUtils.isEmpty(session.getMsgNum()) && !"0".equals(session.getMsgNum())) {
							fragment.messageData = new MessageInfo("0", session.getNickname() + "：" + session.getContent());
							fragment.refreshMessageBar();
							break;
						}
					}
				}
			});
		}

		@Override
		public void onFailure(Object code) {
		}
	}

	/** 账号信息加载失败时允许下次重新请求 */
	static class LoginCallback implements AsyncTaskCallback {
		private final FindFragment fragment;

		LoginCallback(FindFragment fragment, Context context) {
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(Object result) {
		}

		@Override
		public void onFailure(Object code) {
			// Success needs no action; a failure lets the next loadData call request the account
			// data again.
			fragment.accountLoaded = false;
		}
	}
}
