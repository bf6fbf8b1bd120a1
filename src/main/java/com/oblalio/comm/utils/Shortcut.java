/*
 * Finds the device's home-screen apps and adds, removes or looks up this app's home-screen
 * shortcut, using launcher broadcasts and the launcher's content provider. The lookup resolves the
 * default home activity and swaps in another installed home app when the default is on an
 * exclusion list. For a fixed set of package names it answers yes at once; otherwise it queries
 * the launcher's providers for a favourites row with the given title. Provider errors are
 * collected into text, which is written to a private file, uploaded, then linked to the device by
 * a second request. Deletion reuses the lookup on a background thread to resend the removal once.
 */
package com.oblalio.comm.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.oblalio.comm.AppDefine;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.library.interface_ex.i_http_client_uploading_status;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Shortcut {
	/** 权限文件名 */
	private static final String PERMISSION_FILE_TXT = "permission_file.txt";
	
	/**
	 * Returns every activity that answers the HOME intent; on any error the empty list is returned
	 * instead.
	 */
	public static List<ResolveInfo> getLaunchersInfo(Context context) {
		List<ResolveInfo> resolves = new ArrayList<ResolveInfo>();
	    try {
	    	PackageManager packageManager = context.getPackageManager();
	        Intent intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME");
	        // 查询出手机里的所有的launcher
	        resolves = packageManager.queryIntentActivities(intent, 0);
	    } catch (Exception e) {
	        e.printStackTrace(); 
	    }
	    return resolves;
	}
	
	public static ResolveInfo getDefaultLauncherInfo(Context context) {
		ResolveInfo info = null;
		if (context != null) {
			try {
				PackageManager pm = context.getPackageManager();
				Intent intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME");
				info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
				// A result from the "android" package is treated as no default launcher and mapped
				// to null.
				if ("android".equals(info.activityInfo.packageName)) {
					info = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}
	
	/**
	 * Scans all installed packages for the launcher's own package and returns its declared
	 * providers. Returns null when either argument is null or no package matches.
	 */
	public static ProviderInfo[] getLauncherProviders(Context context, ResolveInfo info) {
		ProviderInfo[] providers = null;
		if (context != null && info != null) {
			PackageManager pm = context.getPackageManager();
			List<PackageInfo> installedPackages = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
			for (PackageInfo packageInfo : installedPackages) {
				if (info.activityInfo.packageName.equals(packageInfo.packageName)) {
					//当前默认Launcher的所有ProviderInfo
					providers = packageInfo.providers;
					break;
				}
			}
		}
		return providers;
	}
	
	/**
	 * 查询快捷方式是否存在
	 * 
	 * @param context
	 */
	public static boolean queryShortcut(Context context, String title_app_name) {
		// Packages in the first list are never used as the launcher. When the chosen launcher is
		// in the second list, the method answers true without querying any provider.
		final String[] EXCLUDE_PACKAGENAMES = new String[]{"android", "com.secretlisa.beidanci"};
		final String[] MONO_PACKAGENAMES = new String[]{"com.miui.home", "com.miui.miuilite", "com.tencent.qlauncher", "com.tencent.qqlauncher"};
		boolean bResult = false;

		/** 默认桌面APP信息 */
		ResolveInfo info = context.getPackageManager().resolveActivity(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"), PackageManager.MATCH_DEFAULT_ONLY);
		if (AppDefine.APP_DEBUG_SWITCH) {
			Log.v("shortcut", "get default launcher's package name --> " + (info == null ? "null" : info.activityInfo.packageName));
		}

		if (info != null) {
			boolean isInExclude = false;
			String packagename = "";
			for (String app : EXCLUDE_PACKAGENAMES) {
				if (info.activityInfo.packageName.equals(app)) {
					packagename = app;
					if (AppDefine.APP_DEBUG_SWITCH) {
						Log.v("shortcut", "the default launcher's package name is-->" + packagename + ", need to be excluded.");
					}
					isInExclude = true;
					/** 表明当前默认Launcher应用处于排除列表中 */
					info = null;
					break;
				}
			}

			// When the default launcher was excluded, another home app is picked in its place.
			if (isInExclude == true) {
				/** 获取设备装的所有launcher APP */
				List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"), 0);
				if (AppDefine.APP_DEBUG_SWITCH) {
					Log.v("shortcut", "get the count of device's launcher APP-->" + (infos == null ? 0 : infos.size()));
					if (infos != null) {
						for (ResolveInfo re : infos) {
							Log.v("shortcut", re.activityInfo.packageName);
						}
					}
				}
				/** 获取设备装的所有launcher APP中，安装时间最靠后的，需要注意不会是排除名单中的 */
				int lastestTimeIndex = -1;
				if (infos != null && infos.size() > 0) {
					// Walks the list from its end and stops at the first package not on the
					// exclusion list. If every entry is excluded, info stays null and the method
					// returns false.
					for (int i = infos.size() - 1; i >= 0 && lastestTimeIndex == -1; i--) {
						boolean excluded = false;
						for (String mPackageName : EXCLUDE_PACKAGENAMES) {
							if (infos.get(i).activityInfo.packageName.equals(mPackageName)) {
								excluded = true;
							}
						}
						if (!excluded) {
							lastestTimeIndex = i;
							info = infos.get(lastestTimeIndex);
						}
					}
				}
				if (AppDefine.APP_DEBUG_SWITCH) {
					Log.v("shortcut", "get the lastest installed launcher APP need not to be excluded--->" + (info == null ? "null" : info.activityInfo.packageName));
				}
			}

		}

		if (info != null) {
			/** 如果是以下名单里的launcher，则直接返回查询结果是安装  */
			for (String mPackageName : MONO_PACKAGENAMES) {
				if (mPackageName.equals(info.activityInfo.packageName)) {
					if (AppDefine.APP_DEBUG_SWITCH) {
						Log.v("shortcut", "default launcher's package name in the mono package name, just return true. package name--->" + mPackageName);
					}
					bResult = true;
					return bResult;
				}
			}

			/** 当前默认Launcher的所有ProviderInfo */
			ProviderInfo[] providers = null;
			/** 查询所有安装的APK,用以获取HOME应用provider */
			List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
			// Same package scan as getLauncherProviders, applied to the launcher chosen above.
			for (PackageInfo packageInfo : installedPackages) {
				if (info.activityInfo.packageName.equals(packageInfo.packageName)) {
					//当前默认Launcher的所有ProviderInfo
					providers = packageInfo.providers;
					break;
				}
			}

			if (providers != null && providers.length != 0) {
				List<ProviderInfo> providerList = new ArrayList<ProviderInfo>();
				for (ProviderInfo providerInfo : providers) {
					providerList.add(providerInfo);
				}

				/** 收集采用URI查询方式发生Exception的provider信息 */
				String permissionInfo = "";

				Cursor c = null;
				for (int i = 0; i < providerList.size(); i++) {
					/** 当前遍历的provider */
					ProviderInfo providerInfo = providerList.get(i);

					// Until a provider has been removed, providers whose authority lacks
					// "launcher" are skipped, except the last one. Example: with authorities a,
					// launcher.settings and b, the first pass tries only launcher.settings and
					// then b.
					if (providerList.size() == providers.length /** 列表尚未移除过provider */
							&& !providerInfo.authority.contains("launcher") /** provider的authority中不包含“launcher” */
							&& i != providerList.size() - 1/** 当前遍历不是最后一个provider */
							) {
						continue;
					}

					/** 组装URI 用于查询当前provider的快捷方式 */

					if (providerInfo != null) {
						/** 显示provider信息 */
						if (AppDefine.APP_DEBUG_SWITCH) {
							Log.v("shortcut", "query provider--->[" + providerInfo.authority + "]===[" + providerInfo.readPermission + "]===[" + providerInfo.writePermission + "]");
						}
						try {
							// Looks for a row whose title equals the shortcut name in the
							// provider's favourites table. The first non-null cursor decides the
							// answer and ends the method, whether or not it holds rows.
							c = context.getContentResolver().query(Uri.parse("content://" + providerInfo.authority + "/favorites?notify=true"), null, "title = ?", new String[]{title_app_name}, null);
							// Removing a provider and setting i to -1 restarts the scan at index 0
							// on the shorter list. The list size now differs from
							// providers.length, so the authority filter no longer skips any entry.
							if (c == null) {
								/** 返回结果为空 */
								providerList.remove(i);
								/** 由于当前provider执行了java.util.List.remove操作，所以需要重新遍历，可以省去provider的遍历次数，此处需要注意 */
								i = -1;
								continue;
							}
							/** cursor有返回 */
							if (c.moveToNext()) {
								/** 查询到存在此快捷方式名称 */
								bResult = true;
							} else {
								/** 没有查询到 */
							}
							return bResult;
						} catch (Exception e) {
							e.printStackTrace();
							permissionInfo += providerInfo.packageName + "--->" + providerInfo.authority + "\n" + e.toString() + "\n\n\n";
							providerList.remove(i);
							/** 由于当前provider执行了java.util.List.remove操作，所以需要重新遍历，可以省去provider的遍历次数，此处需要注意 */
							i = -1;
						} finally {
							// Also runs on the return path above, so the deciding cursor is closed
							// before the result leaves the method.
							if (c != null) {
								c.close();
							}
						}
					}

					// Stops once every provider has been removed.
					if (providerList.size() == 0) {
						break;
					}
				}

				// Reached only after every provider was removed. The text holds one entry per
				// provider that threw; providers that returned a null cursor add nothing, so the
				// text can be empty.
				postPermissionInfo(context, permissionInfo);
			} else {
				if (AppDefine.APP_DEBUG_SWITCH) {
					Log.v("shortcut", "default launcher's provider is null or length is 0");
				}
			}
		}

		return bResult;
	}


	public static void addShortcut(Context context, String shortcutName, int iconId, Class<? extends Activity> className) {
		// Returns without doing anything when there is no context, no icon resource or no target
		// activity.
		if (context == null || iconId == 0 || className == null) {
			return;
		}

		String packageName = context.getPackageName();
		PackageManager pm = context.getPackageManager();

		// An empty name falls back to the app label, and to the package name if the label lookup
		// fails.
		if (TextUtils.isEmpty(shortcutName)) {
			try {
				ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				shortcutName = pm.getApplicationLabel(ai).toString();
			} catch (Exception e) {
				shortcutName = packageName;
				e.printStackTrace();
			}
		}

		// The "duplicate" extra set to false asks the launcher not to add a second icon with the
		// same name. Above API level 8 the shortcut targets the given activity explicitly;
		// otherwise it uses the package's launch intent.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName)
				.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconId))
				.putExtra("duplicate", false)
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
						Build.VERSION.SDK_INT > 8
								? new Intent("android.intent.action.MAIN")
								.addCategory("android.intent.category.LAUNCHER")
								.setComponent(new ComponentName(context, className))
								: pm.getLaunchIntentForPackage(packageName)
								.addCategory("android.intent.category.LAUNCHER")
				);

		context.sendBroadcast(shortcut);
	}

	public static boolean isSamSungLancher(Context context) {
		boolean mResult = false;
		ResolveInfo info = getDefaultLauncherInfo(context);
		// True only when the default launcher resolves to one specific package; false when no
		// default is set.
		if (info != null && info.activityInfo != null && "com.sec.android.app.launcher".equals(info.activityInfo.packageName)) {
			mResult = true;
		}
		return mResult;
	}


	public static void delShortcut(final Context context, String shortcutName, final Class<? extends Activity> className) {
		if (context == null) {
			return;
		}

		final String packageName = context.getPackageName();
		final PackageManager pm = context.getPackageManager();

		if (TextUtils.isEmpty(shortcutName)) {
			try {
				ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				shortcutName = pm.getApplicationLabel(ai).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Unlike addShortcut there is no package-name fallback: with no name, nothing is sent.
		if (TextUtils.isEmpty(shortcutName)) {
			return;
		}

		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT")
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName)
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, pm.getLaunchIntentForPackage(packageName));

		context.sendBroadcast(shortcut);

		final String shortcutName2 = shortcutName;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The wait runs on a separate thread, so the caller is not blocked while the
					// launcher handles the first broadcast.
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				// If the shortcut is still found, one more removal is sent, built like
				// addShortcut's intent (the explicit activity above API level 8) instead of the
				// launch intent used first. No further check follows.
				boolean result = queryShortcut(context, shortcutName2);
				if (result == false) {
					//已删除
				} else {
					//删除不成功，再尝试一次
					Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT")
							.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName2)
							.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
									Build.VERSION.SDK_INT > 8
											? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(new ComponentName(context, className))
											: pm.getLaunchIntentForPackage(packageName));
					context.sendBroadcast(shortcut);
				}
			}
		}).start();

	}

	/**
	 * 保存问题快捷方式信息并上传 //FIXME 未考虑线程同步
	 * 
	 * @param content
	 *            问题快捷方式信息
	 */
	public static void postPermissionInfo(Context context, String content) {
		// Empty text means no provider threw, so nothing is written or uploaded.
		if (context == null || content.length() == 0) {
			return;
		}
		boolean mResult = false;
		FileOutputStream fout = null;
		try {
			// MODE_PRIVATE replaces any earlier content, so the file holds only this call's text.
			// The bytes use the platform default charset.
			fout = context.openFileOutput(PERMISSION_FILE_TXT, Context.MODE_PRIVATE);
			byte[] bytes = content.getBytes();
			fout.write(bytes);
			mResult = true;
			WeLog.i("Wind", "upload permission to server", "write permission to files success");
		} catch (Exception e) {
			WeLog.i("Wind", "upload permission to server error", "write permission to files error");
			e.printStackTrace();
		} finally {
			if (null != fout) {
				try {
					fout.flush();
					fout.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (mResult) {
			File file = new File(context.getFilesDir(), PERMISSION_FILE_TXT);
			String path = file.getPath();
			
			// The upload has two steps. The file goes up first, and the reply's content.url names
			// it; a second request then sends that url together with device details.
			CommHelper.hc_post_file(path, new i_http_client_uploading_status() {
				@Override
				public void hcus_uploading_error(Object obj) {
					String message = "upload log file to server error";
					WeLog.i("Wind", "upload log to server 202", message);
				}

				@Override
				public void hcus_uploading_completed(String str_ok, Object obj) {
					String file_url = null;
					try {
						JSONObject json = new JSONObject(str_ok);
						JSONObject content = json.getJSONObject("content");
						file_url = content.optString("url");
					} catch (Exception e) {
						WeLog.i("Wind", "upload log to server 202 error", "get file url error");
						e.printStackTrace();
					}
					// A missing url, or a reply that fails to parse, is handled as an upload
					// error, and the second request is skipped.
					if (TextUtils.isEmpty(file_url)) {
						hcus_uploading_error(null);
						return;
					}
					
					HashMap<String, Object> map = new HashMap<String, Object>();
					// device_series packs manufacturer, model and device into one single-quoted
					// string.
					map.put("device_series", "{'manufacturer':'" + Build.MANUFACTURER + "', " + "'model':'" + Build.MODEL + "', " + "'device':'" + Build.DEVICE + "'}");
					map.put("equipment_id", DataUtils.getEquipmentId(context));
					map.put("os_version", DataUtils.getOsVersion(context));
					map.put("app_version", AppDefine.APP_VERSION_NAME_DIAPLAY);
					map.put("file_url", file_url);
					
					HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_800, HttpUtil.HTTP_VCM_UPLOAD_PERMISSION_802), map, new i_http_client_post_ok() {
						@Override
						public void hcpo_ok(String str) {
							WeLog.i("Wind", "build permission file relationship 802", str);
							// Success is a reply containing status 0 and id 802. The local file is
							// deleted on success and on failure alike, so a failed link is not
							// retried.
							if (!TextUtils.isEmpty(str) && str.contains("{\"status\":0,\"id\":" + 802 + ",")) {
								//关联成功
								file.delete();
								WeLog.i("Wind", "build permission file relationship 802", "success");
							} else {
								hcpo_error();
							}
						}
						@Override
						public void hcpo_error() {
							file.delete();
							String message = "failure";
							WeLog.i("Wind", "build permission file relationship 802 error", message);
						}
					});
				}

				@Override
				public void hcus_uploading(Long arg0, Long arg1, Object arg2) {
				}
			}, null);
		}
	}
}
