/*
 * Reports whether GetTopPackageServer is enabled as an accessibility service: the global
 * accessibility switch must read 1, and the enabled-services setting must list this app's
 * component. A null context, a missing switch or an empty list all give false.
 */
package com.oblalio.settings.install.help;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.oblalio.settings.install.service.GetTopPackageServer;

/**
 * 无障碍服务（GetTopPackageServer）是否已由用户在系统设置中开启
 */
public class InstallHelper {

	public static boolean isAccessibiltiyEnable(Context context) {
		if (context == null) {
			return false;
		}
		int enabled = 0;
		try {
			enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
		} catch (Settings.SettingNotFoundException e) {
			enabled = 0;
		}
		if (enabled != 1) {
			return false;
		}
		String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		if (TextUtils.isEmpty(services)) {
			return false;
		}
		ComponentName self = new ComponentName(context, GetTopPackageServer.class);
		// The setting is a colon-separated list of flattened component names; an entry that fails
		// to parse becomes null and simply does not match.
		TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
		splitter.setString(services);
		while (splitter.hasNext()) {
			ComponentName name = ComponentName.unflattenFromString(splitter.next());
			if (self.equals(name)) {
				return true;
			}
		}
		return false;
	}
}
