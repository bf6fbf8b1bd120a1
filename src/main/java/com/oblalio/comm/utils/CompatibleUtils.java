/*
 * Device-compatibility helpers that read a vendor ROM version through a getprop child process,
 * check whether the app's overlay-window operation is allowed, open a settings screen where the
 * user can grant it, and compare the SDK level. toPopUpWindowOpenActivity relies on getMIUIVer to
 * choose between a vendor permission editor and the standard app-details page. The other methods
 * stand alone, and no method keeps state between calls.
 */
package com.oblalio.comm.utils;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * 手机适配工具类
 *
 */
public class CompatibleUtils {


    /**
     * 获取MIUI版本
     *
     */
    public static String getMIUIVer() {
        String line = null;
        Process p = null;
        BufferedReader reader = null;
        try {
            p = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            reader = new BufferedReader(new InputStreamReader(
                    p.getInputStream()), 1024);
            // Only the first line of the process output is kept, and readLine returns null when
            // there is no output.
            line = reader.readLine();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The process is destroyed before the reader is closed. Cleanup runs even when exec or
            // the read throws, and a failure during cleanup is only logged.
            if (p != null) {
                try {
                    p.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Null (no output, or an IOException) and empty output both become "", so callers can
        // compare with equals without checking for null.
        if (TextUtils.isEmpty(line))
            line = "";
        return line;
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkPopUpWindowOpenStatus(Context mContext) {
        boolean isCanUse = false;
        // 19 is KITKAT, the level from which AppOpsManager exists. Older builds use the
        // application-flags branch instead.
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager appOpsManager = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);

            try {
                int result = 0;
                // The checkOp(int, int, String) overload is found by reflection rather than called
                // directly. Any lookup or invocation failure is caught and leaves isCanUse false.
                Method m = appOpsManager.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
                // 24: 悬浮窗权限对应的op
                result = (Integer) m.invoke(appOpsManager, 24, Binder.getCallingUid(), mContext.getPackageName());

                // Only MODE_ALLOWED counts as granted. MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT
                // all give false.
                if (result == AppOpsManager.MODE_ALLOWED) {
                    isCanUse = true;
                } else {
                    isCanUse = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Below API 19 the answer is a single bit of ApplicationInfo.flags: any nonzero masked
            // value gives true.
            isCanUse = (mContext.getApplicationInfo().flags & 0x8000000) > 0 ? true : false;
        }
        return isCanUse;
    }

    public static void toPopUpWindowOpenActivity(Context mContext) {
        // Standard app-details settings page for this package. It is the default target and also
        // the fallback when the vendor screen cannot be started. FLAG_ACTIVITY_NEW_TASK lets a
        // non-Activity context start it.
        Intent intentForV5 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", mContext.getPackageName(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        try {
            Intent intent = intentForV5;
            // Each comparison starts a new getprop process, so a device that is not "V6" runs it
            // twice. Only "V6" or "V7" switches to the vendor permission editor; any other value,
            // including "", keeps the app-details intent.
            if ("V6".equals(getMIUIVer()) || "V7".equals(getMIUIVer())) {
                intent = new Intent("miui.intent.action.APP_PERM_EDITOR")
                        .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity")
                        .putExtra("extra_pkgname", mContext.getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // The retry runs inside the catch block, so if this second startActivity fails, its
            // exception propagates to the caller.
            mContext.startActivity(intentForV5);
        }
    }


    /**
     * True when the running SDK level is at least VersionCode. For example, SDK 23 with
     * VersionCode 19 gives true.
     */
    public static boolean hasVersion(int VersionCode) {
        return Build.VERSION.SDK_INT >= VersionCode;
    }

}
