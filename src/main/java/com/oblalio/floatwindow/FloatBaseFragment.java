/*
 * Gives the float-window fragments shared behaviour: a login operation taken from the arguments,
 * an optional login-state subscription held from onCreate to onDestroy, a close that takes the
 * page out of Flow and reveals the new top of the current path, a title setter, and statistics
 * filed under a page id. Subclasses switch these on by overriding changeWhenLoginStateChanged,
 * statisticsPageId, requestDataRefresh and the key hooks; the defaults do nothing, return false or
 * return AppDefine.NA.
 */
package com.oblalio.floatwindow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.flow.Flow;
import com.oblalio.floatwindow.flow.History;
import com.oblalio.group.R;

import java.util.Stack;

/**
 * Base of the fragments that NewFloatActivity stacks in R.id.right_content, one Flow path per nav
 * item. Mirrors BaseFloatActivity for fragments: title, statistics, login-state subscription.
 */
public class FloatBaseFragment extends Fragment implements FloatStatisticsImpl,
		LoginStateChangedReceiver.OnLoginStateChangedListener {

	protected final String TAG = getClass().getSimpleName();

	/**
	 * 登录后的操作，由 FloatEnterActivity.gotoFloatLoginActivity 传入（1 为登录后进入群聊）
	 */
	protected int loginOperation;

	/**
	 * Flow 中记录本页面使用的标识，同时用作 Fragment 的 tag
	 */
	public String getFlowTag() {
		// Defaults to the fully qualified class name, so two instances of one subclass get the
		// same tag.
		return getClass().getName();
	}

	public void refreshLoginOperation(int operation) {
		this.loginOperation = operation;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without this key, loginOperation keeps its current value: 0, unless
		// refreshLoginOperation ran first.
		if (args != null && args.containsKey("com.oblalio.floatwindow.KEY_LOGIN_OPERATION")) {
			loginOperation = args.getInt("com.oblalio.floatwindow.KEY_LOGIN_OPERATION");
		}
		// The same answer is read again in onDestroy to unsubscribe.
		if (changeWhenLoginStateChanged()) {
			LoginStateChangedReceiver.subscribe(this);
		}
	}

	@Override
	public void onDestroy() {
		// The override must give the same answer for the whole life of the fragment; if it changed
		// after onCreate, the fragment would stay subscribed or be unsubscribed without ever being
		// subscribed.
		if (changeWhenLoginStateChanged()) {
			LoginStateChangedReceiver.unsubscribe(this);
		}
		super.onDestroy();
	}

	/**
	 * 是否跟随登录状态改变而变化
	 */
	protected boolean changeWhenLoginStateChanged() {
		return false;
	}

	@Override
	public void onLoginStateChanged(boolean fromApp) {
		// changeWhenLoginStateChanged() == true 才会触发
	}

	/**
	 * 请求刷新数据，点击当前已选中的导航项时调用
	 */
	public void requestDataRefresh() {
		WeLog.i(TAG, getClass().getName() + "#requestDataRefresh");
	}

	/**
	 * 关闭当前页面：从 Flow 中移除，显示当前栈顶的页面；栈已空时关闭所在的 Activity
	 */
	public void close() {
		if (getActivity() == null) {
			return;
		}
		// The page leaves Flow before currentPath() is read below, so the stack peeked there no
		// longer holds this page.
		Flow.getInstance().removeFromAllPaths(History.create(getFlowTag(), this, getArguments()));
		FragmentManager fm = getFragmentManager();
		if (fm == null) {
			return;
		}
		// commitAllowingStateLoss does not throw if close runs after the state was saved, but the
		// removal can then be lost when the state is restored.
		fm.beginTransaction().remove(this).commitAllowingStateLoss();
		Stack<History> history = Flow.getInstance().currentPath().getHistory();
		// A null or empty stack means the current path has no page left, so the hosting activity
		// finishes instead of showing another fragment.
		if (history != null && !history.isEmpty()) {
			History current = history.peek();
			// A History that holds no fragment instance is skipped, and no page is shown in its
			// place.
			if (current.getFragment() != null) {
				fm.beginTransaction().show(current.getFragment()).commitAllowingStateLoss();
			}
		} else {
			getActivity().finish();
		}
	}

	/**
	 * 返回键处理，子类按需处理，默认不做任何事
	 */
	public void onBackPressed() {
	}

	/**
	 * 按键处理，返回 true 表示已处理
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 需要布局中有 float_title_tex
	 */
	protected void setFloatTitle(String title) {
		TextView tv = findTitle();
		if (tv != null) {
			tv.setText(title);
		}
	}

	protected void setFloatTitle(int res) {
		TextView tv = findTitle();
		if (tv != null) {
			tv.setText(res);
		}
	}

	/**
	 * getView() is null before onCreateView returns and after the view is destroyed, so both
	 * setFloatTitle overloads then do nothing.
	 */
	private TextView findTitle() {
		View view = getView();
		return view == null ? null : (TextView) view.findViewById(R.id.float_title_tex);
	}

	/**
	 * 页面 id 由 statisticsPageId() 给出，默认 AppDefine.NA
	 */
	@Override
	public void addStatistics(String key) {
		// A detached fragment records nothing, because getActivity() provides the context passed
		// to the helper.
		if (getActivity() == null) {
			return;
		}
		StatisticsUtil.statisticsDataHelper(getActivity(), statisticsPageId(), key,
				AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}

	@Override
	public void addStatistics(String... keys) {
		// Each key goes through the single-key overload as its own record; a null array is
		// ignored, but a null element is passed on as it is.
		if (keys != null) {
			for (String key : keys) {
				addStatistics(key);
			}
		}
	}

	protected String statisticsPageId() {
		return AppDefine.NA;
	}
}
