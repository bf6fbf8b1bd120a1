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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.aini.LoginActivity;
import com.oblalio.aini.account.LoginManager;
import com.oblalio.channel.find.model.MessageInfo;
import com.oblalio.channel.find.loader.ChannelLoader;
import com.oblalio.group.R;
import com.oblalio.library.util.PreferenceUtil;
import com.oblalio.notify.manager.NotifyManager;
import com.oblalio.settings.SettingFragment;
import com.oblalio.settings.guide.helper.GuideHelper;
import com.oblalio.settings.update.CappUpdate;

/**
 * 发现页
 */
public class FindFragment extends Fragment {
	
	private View rootView;
	
	private ImageButton backButton;
    private TextView titleText;
	private FrameLayout optionsLayout;
	private TextView optionsText;
	
	RelativeLayout messageLayout;	// 提示消息条
	private TextView messageText;
	private ImageButton messageDeleteButton;
	MessageInfo messageData = null;
	
	boolean channelRequested = false;	// 是否正在获取频道数据
	boolean accountLoaded = false;		// 是否已请求账号数据
	boolean guideRequested = false;		// 是否正在请求引导
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.find_fragment, null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Cleared on resume and set to "ok" in onPause, so this key reads "ok" only while the page
		// is not in the foreground.
		PreferenceUtil.putString(getActivity(), "now_page_findfragment", "");
		
		// 检测版本更新
		if(CappUpdate.hasNewVersion(getActivity())
			&& !PreferenceUtil.getString(getActivity(), "tobeupdatedlater").equals("ok")
			&& TextUtils.isEmpty(PreferenceUtil.getString(getActivity(), "cappupdate_visible"))
			&& !TextUtils.isEmpty(PreferenceUtil.getString(getActivity(), "check_cappupdate_flag"))){
			Intent intent = new Intent(getActivity(), CappUpdate.class);
			intent.putExtra("parent_flag", SettingFragment.class.getName());
			// These flags reuse an update screen that is already in the task instead of stacking a
			// second one.
			int mask = Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
			intent.addFlags(mask);
			startActivity(intent);
		}
	}
	
	@Override
	public void onPause() {
		PreferenceUtil.putString(getActivity(), "now_page_findfragment", "ok");
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// This must pair with the registerReceiver call in onActivityCreated. Unregistering a
		// receiver that was never registered throws.
		getActivity().unregisterReceiver(updateReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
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
		
		messageText.setOnClickListener(new SearchClickListener(this));
		messageLayout.setOnClickListener(new MessageClickListener(this));
		messageDeleteButton.setOnClickListener(new DeleteClickListener(this));
		
		// 注册广播接收者
		getActivity().registerReceiver(updateReceiver, new IntentFilter("update_app_broadcast"));
	}
	
	/** 加载数据 */
	public final void loadData() {
		// The flag is set before the requests start, so calling loadData again while they are
		// pending does not send duplicate channel or version requests.
		if (!channelRequested) {
            channelRequested = true;
            
            // 加载频道数据
            ChannelLoader.getInstance().load(getActivity(), new ChannelCallback(this));
            // 检测更新
            CappUpdate.checkVersion(getActivity(), new CappUpdateCallback(this));
        }
		
		if (!guideRequested) {
	        guideRequested = true;
	        GuideHelper.load(getActivity(), new GuideCallback(this));
	    }
        
        // 已登录时加载消息和账号数据
        if (LoginActivity.isLoggedIn((Context) getActivity())) {
			FragmentActivity activity = getActivity();
			// init runs on every logged-in loadData. The load below is skipped once the manager
			// reports its data as loaded.
			NotifyManager.getInstance().init(activity);
			
			if (!NotifyManager.getDefault().isLoaded(activity)) {
				NotifyManager.getInstance().load(activity,
						new NotifyCallback(this, activity));
			}
			// The account is requested at most once per flag reset, however often loadData is
			// called.
			if (!accountLoaded) {
				accountLoaded = true;
				LoginManager.getInstance().loadAccount(activity,
						new LoginCallback(this, activity));
			}
		}
	}//loadData
	
	/**
	 * The receiver is created with the fragment, so the same instance is used for both register
	 * and unregister.
	 */
	BroadcastReceiver updateReceiver = new UpdateReceiver(this);
	
	/**
	 * messageData must be set before this is called. A flag of "1" hides the delete button, and
	 * any other value shows it.
	 */
	public final void refreshMessageBar() {
		messageLayout.setVisibility(View.VISIBLE);
		if (messageData.getFlag().equals("1")) {
			messageDeleteButton.setVisibility(View.GONE);
		} else {
			messageDeleteButton.setVisibility(View.VISIBLE);
		}
		messageText.setText(messageData.getText());
	}
}
