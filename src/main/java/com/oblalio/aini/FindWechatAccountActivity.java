/*
 * Lists the existing accounts passed in as a JSON array extra and, when one is tapped, asks the
 * server to attach the new open id to that account's user id. The extras are read once in onCreate
 * into fields that the item click and the network callback use later. On success it stores the
 * profile extras and login flags in preferences, then goes either to a rebuilt home screen or back
 * through LoginActivity, depending on requestCode. It then broadcasts the login and closes. A
 * failure only shows a server error toast and leaves the list open for another try.
 */
package com.oblalio.aini;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.aini.adapter.FindWeChatAdapter;
import com.oblalio.aini.bean.DuoDuoAccountInfo;
import com.oblalio.aini.broadcast.AiniBroadcast;
import com.oblalio.aini.data.AiniData;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.notify.broadcast.NotifyBroadcast;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

import java.util.List;

/**
 * 微信登录（900/902）发现该微信用户已有的账号时，列出这些账号；
 * 选择一个后用新的 openId 绑定并登录（900/905）。
 * Extras: wechatInfos, newOpenId, nickname, gender, signature, avatar, requestCode。
 */
public class FindWechatAccountActivity extends BaseActivity {

	private View backBtn;
	private TextView titleTextV;
	private ListView accountListV;

	/**
	 * Shared by the adapter and the click handler, so a tapped position indexes the same entries
	 * that are shown.
	 */
	private List<DuoDuoAccountInfo> accounts;
	private String newOpenId;
	private String nickname;
	private String gender;
	private String signature;
	private String avatar;
	/**
	 * Defaults to 0 when the extra is absent; 0 and LOGIN_REQUEST_CODE_MINE_TAB lead to the home
	 * screen, any other value to LoginActivity.loginAndBack.
	 */
	private int requestCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_wechat_account_activity);

		Intent data = getIntent();
		// A string that does not parse as a JSON array gives an empty list, so the screen then
		// shows no rows.
		accounts = DuoDuoAccountInfo.resolveJsonArrayData(data.getStringExtra("wechatInfos"));
		newOpenId = data.getStringExtra("newOpenId");
		nickname = data.getStringExtra("nickname");
		gender = data.getStringExtra("gender");
		signature = data.getStringExtra("signature");
		avatar = data.getStringExtra("avatar");
		requestCode = data.getIntExtra("requestCode", 0);

		backBtn = findViewById(R.id.title_back_iv);
		titleTextV = (TextView) findViewById(R.id.title_title_tv);
		accountListV = (ListView) findViewById(R.id.find_wechat_account_lv);

		titleTextV.setText(R.string.find_wechat_account_title);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		accountListV.setAdapter(new FindWeChatAdapter(mActivity, accounts));
		accountListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight onto accounts because the adapter was built on that
				// same list.
				submitAccount(accounts.get(position));
			}
		});
	}

	/**
	 * 把新的微信 openId 绑定到选中的账号并登录
	 */
	private void submitAccount(DuoDuoAccountInfo account) {
		// Final so both callbacks can dismiss it; each outcome dismisses it before doing anything
		// else.
		final LoadingDialog loadingDialog = new LoadingDialog(mActivity);
		loadingDialog.showProgress(getString(R.string.find_wechat_account_logining));
		AiniData.getIAiniHttp().aSubmmitNewOpenIdAndLogin905(getApplicationContext(), newOpenId, account.getUserId(), new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object result) {
				loadingDialog.dismiss();
				// Preferences are written before navigating, so the screens opened next already
				// see the new login state.
				c_preference.set(mActivity, "oauth_wechat_idx", newOpenId);
				c_preference.set(mActivity, "oauth_wechat_nickname", nickname);
				c_preference.set(mActivity, "oauth_wechat_gender", gender);
				c_preference.set(mActivity, "oauth_wechat_signature", signature);
				c_preference.set(mActivity, "oauth_wechat_avatar", avatar);
				c_preference.set(mActivity, "user_login_type", "5");
				c_preference.set(mActivity, "login_flag", "0");
				// Example: a caller that passed no requestCode gets 0 here and so lands on a
				// freshly rebuilt home screen.
				if (requestCode == 0 || requestCode == LoginActivity.LOGIN_REQUEST_CODE_MINE_TAB) {
					EnterActivityUtil.enterHomeRecreate(getApplicationContext(), new Bundle());
				} else {
					LoginActivity.loginAndBack(mActivity);
				}
				NotifyBroadcast.sendLoginedBroadcast(mActivity);
				// The extra is true exactly when requestCode is nonzero, that is, when the caller
				// supplied a request code.
				AiniBroadcast.sendBroadcast(mActivity, new Intent().putExtra("activity_finish_ainimation", requestCode != 0), "com.oblalio.group.weme_receiver_action_aini_finish");
				finish();
			}

			@Override
			public void onFailure(Object code) {
				loadingDialog.dismiss();
				// Nothing is saved on failure, so the user stays on the list and can pick an
				// account again.
				WemeDialogs.showToast(mActivity, 0, 8, getString(R.string.comm_error_server));
			}
		});
	}
}
