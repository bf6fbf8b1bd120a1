/*
 * Posts a notification that opens the system installer for an APK file. Its title is the app label
 * read from the archive, falling back to packageName. A null context, an empty path or a missing
 * file post nothing.
 */
package com.oblalio.settings.install.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.oblalio.group.R;

import java.io.File;

/**
 * 游戏下载完成后在通知栏提示安装，点击即打开系统安装界面
 */
public class InstallNotify {

	public static void sendInstallNotification(Context context, String downloadId, String apkPath, String packageName) {
		if (context == null || TextUtils.isEmpty(apkPath)) {
			return;
		}
		File file = new File(apkPath);
		if (!file.exists()) {
			return;
		}
		String title = packageName;
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
		if (info != null && info.applicationInfo != null) {
			// An archive that is not installed has no source paths, so they are pointed at the
			// file to let loadLabel read its resources.
			info.applicationInfo.sourceDir = apkPath;
			info.applicationInfo.publicSourceDir = apkPath;
			CharSequence label = info.applicationInfo.loadLabel(pm);
			if (!TextUtils.isEmpty(label)) {
				title = label.toString();
			}
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The hash of the download id, or of the path when there is no id, serves as both request
		// code and notification id; a repeat for the same download replaces the earlier notice,
		// and FLAG_UPDATE_CURRENT refreshes its intent.
		int notifyId = TextUtils.isEmpty(downloadId) ? apkPath.hashCode() : downloadId.hashCode();
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(Build.VERSION.SDK_INT >= 21 ? R.drawable.duoduo_icon_notify1 : R.drawable.duoduo_icon_notify)
				.setContentTitle(title)
				.setContentText(context.getString(R.string.install_notify_text))
				.setTicker(title)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		Notification notification = builder.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(notifyId, notification);
	}
}
