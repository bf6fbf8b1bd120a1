package com.oblalio.library.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Installed packages and apk installing.
 */
public class c_apk
{
	/**
	 * Package names of the installed packages; with b_only_user_apps the system's own packages are
	 * left out.
	 */
	public static String[] getInstalledApks(Context c, boolean b_only_user_apps)
	{
		List<String> names = new ArrayList<String>();
		List<PackageInfo> packages = c.getPackageManager().getInstalledPackages(0);
		if (packages != null)
		{
			for (PackageInfo info : packages)
			{
				if (b_only_user_apps && info.applicationInfo != null
						&& (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
					continue;
				names.add(info.packageName);
			}
		}
		return names.toArray(new String[names.size()]);
	}
	
	/**
	 * Hands an apk file to the system installer.
	 */
	public static void installApkFile(Context c, String str_apk_path)
	{
		if (str_apk_path == null)
			return;
		File file = new File(str_apk_path);
		if (!file.exists())
			return;
		c_helper.c_file.chmod_777_for_phone_inner_storage_path(c, str_apk_path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}
}
