/*
 * Accessibility service that listens for window-state changes and broadcasts the foreground
 * package name through FloatWindowBroatcastHelper, but only when it differs from the last one
 * sent. It also carries two static fields that live for the process, not for the service.
 */
package com.oblalio.settings.install.service;

import android.accessibilityservice.AccessibilityService;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.oblalio.floatwindow.helper.FloatWindowBroatcastHelper;
import com.oblalio.settings.floatautosetting.FloatAccessBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 无障碍服务：窗口切换时取得前台应用的包名，广播给悬浮窗。
 */
public class GetTopPackageServer extends AccessibilityService {

	/** 系统类型，MIUI 时为 "MIUI"（FloatSettingHelper 填写） */
	public static String systemType = "";
	/** 悬浮框权限设置中已去开启、尚未完成的步骤（userBean / openFloat / hiddenFloat） */
	public static Map<String, FloatAccessBean> floatlistBean = new HashMap<String, FloatAccessBean>();

	private String lastPackageName;

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		if (event == null || event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
			return;
		}
		CharSequence pkg = event.getPackageName();
		if (TextUtils.isEmpty(pkg)) {
			return;
		}
		String packageName = pkg.toString();
		// lastPackageName suppresses repeats, so two windows of the same app in a row send one
		// broadcast; it starts null, so the first named package always broadcasts.
		if (!packageName.equals(lastPackageName)) {
			lastPackageName = packageName;
			FloatWindowBroatcastHelper.getTopPackageNameBroadCast(this, packageName);
		}
	}

	@Override
	public void onInterrupt() {
	}
}
