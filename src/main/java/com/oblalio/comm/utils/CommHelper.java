/*
 * Static helpers for an Android app: unique view ids, routing audio between speaker and earpiece,
 * screen size and orientation, media store queries, network checks, status bar tinting with
 * content padding, image cache lookups, cache file paths and AsyncTask launching. Most methods
 * stand alone and read straight from system services or the c_preference store. Shared state is
 * limited to the atomic id counter, the HOME_EXISTS flag and BaseActivity.statusBarHeight, which
 * getTopBarHeight fills on first use and relayoutSmallerHeader later reads. setSpeakerphoneOn
 * picks the audio path: the speaker through open_telephone_mic, or the earpiece through
 * close_telephone_mic followed by openHeadphone.
 */
package com.oblalio.comm.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.oblalio.aini.SplashActivity;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.floattest.custom.FloatWemeDialogs;
import com.oblalio.group.R;
import com.oblalio.home.utils.SystemBarTintManager;
import com.oblalio.library.crypt.c_md5;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_uploading_status;
import com.oblalio.view.WemeDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("SimpleDateFormat")
public class CommHelper {

    /**
     * The counter starts at 1 and is shared by every thread; generateViewId hands out its current
     * value and moves it forward.
     */
    private final static AtomicInteger nextGeneratedId = new AtomicInteger(1);

    /**
     * 生成并返回唯一识别码
     */
    public static int generateViewId() {
        for (; ; ) {
            // Lock-free retry: read the value, work out the next one, and commit only if no other
            // thread changed the counter in between; otherwise loop and read again. Example: the
            // counter holds 5, so 5 is returned and 6 is stored.
            final int result = nextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            // Wrap example: when result is 0x00FFFFFF, newValue becomes 0x01000000, which is over
            // the limit, so 1 is stored and 0x00FFFFFF is returned.
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (nextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * 首页主界面打开标记
     */
    public static boolean HOME_EXISTS = false;


    /**
     * API level 11 and above gives true; any lower level gives false.
     */
    public static boolean hasHoneyComb() {
        return Build.VERSION.SDK_INT >= 11;
    }

    /**
     * 是否用听筒播放语音
     *
     * @param mContext
     * @return
     */
    public static boolean isEarpiecePlayerVoice(Context mContext) {
        // setEarpiecePlayerVoice stores "1" for on and an empty string for off. Because equals is
        // called on the literal, a null or any other stored value reads as false without throwing.
        String values = c_preference.get(mContext, "is_earpiece_player_voice");
        if ("1".equals(values)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置是否用听筒播放语音
     *
     * @param mContext
     * @param isEarpiece
     */
    public static void setEarpiecePlayerVoice(Context mContext, boolean isEarpiece) {
        // Turning the setting off writes an empty string instead of removing the key;
        // isEarpiecePlayerVoice reads that as off.
        if (isEarpiece) {
            c_preference.set(mContext, "is_earpiece_player_voice", "1");
        } else {
            c_preference.set(mContext, "is_earpiece_player_voice", "");
        }
    }

    // 下面还有一个方法
    /** 打开扬声器并最大音量 **/
    @Deprecated
    public static void open_telephone_mic(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        try {
            // Acts only when the speaker is currently off; if it is already on, the mode and
            // volume stay as they are.
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
                // Raises the voice-call stream to its own maximum; flag 0 sets the volume without
                // showing any volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager
                        .getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                        0);
            }
        } catch (Exception e) {
            // Any failure while switching is printed and swallowed, so the caller cannot tell
            // whether the speaker came on.
            e.printStackTrace();
        }
    }

    /** 关闭扬声器并保持当前音量（这时候打开的是听筒） **/
    @Deprecated
    public static void close_telephone_mic(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Reads the voice-call volume before turning the speaker off and writes the same value
        // back, so the earpiece keeps the level that was set. When the speaker is already off,
        // nothing changes.
        if (audioManager.isSpeakerphoneOn()) {
            int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            audioManager.setSpeakerphoneOn(false);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume,
                    0);
        }
    }

    /** 扬声器是开还是关 **/
    public static boolean is_telephone_mic_open(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isSpeakerphoneOn();
    }


    /** 切换到通话模式（听筒） **/
    public static boolean openHeadphone(Context context) {
        // Returns false only when the audio service is unavailable; otherwise it logs the previous
        // mode and switches to communication mode.
        boolean result = true;
        AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioMgr == null) {
            result = false;
        } else {
            WeLog.i("roman", audioMgr.getMode() + "=====0 ===normal");
            // After close_telephone_mic has turned the speaker off, this mode is what makes
            // setSpeakerphoneOn(false) take the earpiece path; set_audio_status switches back.
            audioMgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        return result;
    }

    /** 恢复普通音频模式 **/
    public static void set_audio_status(Context context) {
        // Puts the audio mode back to normal, undoing openHeadphone; a missing audio service is
        // ignored.
        AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioMgr != null) {
            audioMgr.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * 用于切换 用扬声器播放，还是听筒播放
     *
     * @param context
     * @param speakerphoneOn
     */
    public static void setSpeakerphoneOn(Context context, boolean speakerphoneOn) {
        // The speaker path sets the mode to normal inside open_telephone_mic. On the earpiece path
        // the order matters: the speaker is closed first, keeping its volume, and only then is
        // communication mode set.
        if (speakerphoneOn) {
            open_telephone_mic(context);
        } else {
            close_telephone_mic(context);
            openHeadphone(context);
        }
    }

    /**
     * 是否Home键事件
     *
     * @param context
     * @return
     */
    public static boolean isHomeKeyEvent(Context context) {
        // Resolves the current default home-screen activity, then compares its class name with the
        // top activity of the most recent running task.
        Intent intentHome = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intentHome, 0);
        ActivityInfo currentHomePackage = resolveInfo.activityInfo;

        if (currentHomePackage == null) {
            return false;
        }

        // 取得最近使用的任务列表
        String topClassName = null;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // If the task list is empty or the call fails, get(0) or the lookup throws; the catch
            // leaves topClassName null, so the method returns false.
            ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
            // 找到当前正显示于前台的任务
            ComponentName componentName = runningTaskInfo.topActivity;
            topClassName = componentName.getClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (topClassName == null) {
            return false;
        }

        // Only an exact match of the full class names counts; any other foreground activity gives
        // false.
        if (topClassName.equals(currentHomePackage.name)) {
            return true;
        }

        return false;
    }

    /**
     * 获取屏幕像素密度
     */
    public static int get_densityDpi(Context mContext) {
        int result = 0;
        @SuppressWarnings("unused")
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the density from the context's resources, e.g. 480 on an xxhdpi display; the
        // metrics object created above plays no part in the result.
        result = mContext.getResources().getDisplayMetrics().densityDpi;
        return result;
    }

    /**
     * 获取屏幕宽度
     */
    public static int get_screen_width(Context mContext) {
        int result = 0;
        @SuppressWarnings("unused")
        DisplayMetrics metrics = new DisplayMetrics();
        // The width is for the current orientation, so the same device reports a different value
        // after rotation.
        result = mContext.getResources().getDisplayMetrics().widthPixels;
        return result;
    }

    /**********************************************************************/
    public static class c_fun {
        /**
         * 获取屏幕宽度
         */
        public static int get_screen_width(Context mContext) {
            int result = 0;
            @SuppressWarnings("unused")
            DisplayMetrics metrics = new DisplayMetrics();
            // Returns the same value as the outer get_screen_width; the nested c_fun versions read
            // the same display metrics.
            result = mContext.getResources().getDisplayMetrics().widthPixels;

            return result;
        }

        /**
         * 获取屏幕像素密度
         */
        public static int get_densityDpi(Context mContext) {
            int result = 0;
            @SuppressWarnings("unused")
            DisplayMetrics metrics = new DisplayMetrics();
            result = mContext.getResources().getDisplayMetrics().densityDpi;
            return result;
        }

        //检测正则
        public static boolean isNumber(String str) {
            // matches checks the whole string, and * allows zero digits: "" gives true, "123"
            // true, "12a" false, "-1" false. A null argument throws NullPointerException.
            return str.matches("^[0-9]*$");
        }

        /**
         * 查询相册中指定文件夹中的所有图片
         *
         * @param escapedPhotoPath 路径中包含该字符串的图片
         * @return
         */
        public static ArrayList<String> queryGallery_picture(Context context, String escapedPhotoPath) {
            ArrayList<String> mlist = new ArrayList<String>();
            final String[] clo = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            // The LIKE argument is wrapped in % on both sides, so any image whose stored path
            // contains escapedPhotoPath anywhere matches. A % or _ inside the argument still acts
            // as a LIKE wildcard.
            String whereclause = MediaStore.Images.Media.DATA + " LIKE ?";
            String[] whereArgs = {"%" + escapedPhotoPath + "%"};
            Cursor rs = null;
            try {
                rs = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, clo, whereclause, whereArgs, null);
                if (rs != null && rs.getCount() > 0 && rs.moveToFirst()) {
                    do {
                        String path = rs.getString(rs.getColumnIndex(MediaStore.Images.Media.DATA));
                        // Inserting at index 0 reverses the cursor order. With no sort order
                        // passed, the list ends up as the reverse of the provider's default order.
                        mlist.add(0,path);
                    } while (rs.moveToNext());
                }
            } catch (Exception e) {
                // A failure part-way keeps the paths collected so far. The cursor is closed in
                // finally either way, and with no match the list comes back empty.
                e.printStackTrace();
            } finally {
                if (rs != null) {
                    rs.close();
                }
            }
            return mlist;
        }

        /**
         * 加到系统目录
         */
        public static void create_sys_folder(Context context, String take_photo_name,
                                             String take_photo_save_path) {
            // The capacity of 4 matches the four columns put below. The insert only records a row
            // pointing at take_photo_save_path; no image bytes are written here.
            ContentValues values = new ContentValues(4);

            values.put(MediaStore.Images.Media.TITLE, take_photo_name);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, take_photo_name);
            values.put(MediaStore.Images.Media.DATA, take_photo_save_path);
            // The MIME type is always image/png, whatever the actual file format.
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // 加到系统目录
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        /**
         * 字符转换成int
         *
         * @param str
         * @return
         */
        public static int change_string_2_int(String str) {
            int int_result = 0;
            try {
                // Any input that does not parse falls back to 0: null, "", "abc", "12 " and
                // out-of-range "3000000000" all return 0. A result of 0 therefore cannot tell a
                // real zero from a failure.
                int_result = Integer.valueOf(str);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("change_string_2_int", "failed,str=" + str);
                int_result = 0;
            }
            return int_result;
        }

        /**
         * 检查是不是插入耳机
         *
         * @return
         */
        public static boolean b_isHeadsetOn(Context context) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            boolean isHeadsetOn = false;
            // Only a wired headset counts here; Bluetooth audio is not checked.
            isHeadsetOn = audioManager.isWiredHeadsetOn();
            return isHeadsetOn;
        }

        /**
         * 是不是pad，通过屏幕大小
         *
         * @param context
         * @return
         */
        public static boolean isTablet(Context context) {
            // Masks out the size bits of screenLayout. Since the size constants are ordered ints,
            // LARGE and XLARGE return true and NORMAL or SMALL return false.
            return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }

        public static boolean isTablet2(Context context) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The pixel counts are converted to inches with xdpi on both axes, and the diagonal is
            // the hypotenuse. Example: 1200x1920 at xdpi 320 gives 3.75 and 6.0 inches, so
            // sqrt(14.06+36) ≈ 7.07, which returns true.
            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double y = Math.pow(dm.heightPixels / dm.xdpi, 2);
            double screenInches = Math.sqrt(x + y);
            return (screenInches >= 7.0);
        }

        public static boolean set_muteAudioFocus(Context context, boolean bMute) {
            if (context == null) {
                Log.d("ANDROID_LAB", "context is null.");
                return false;
            } else if (Build.VERSION.SDK_INT < 7) {
                Log.d("ANDROID_LAB", "Android 2.1 and below can not stop music");
                return false;
            } else {
                boolean bool = false;
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (bMute) {

                    // Requests transient focus on the music stream with no listener, which asks
                    // other players to pause for a while. The method returns true only if the
                    // request is granted.
                    int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

                    bool = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
                } else {

                    // Gives up the focus taken with the same null listener; true again means the
                    // system reported the request as granted.
                    int result = am.abandonAudioFocus(null);
                    bool = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
                }
                Log.d("ANDROID_LAB", "pauseMusic bMute=" + bMute + " result=" + bool);
                return bool;
            }
        }
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context mContext) {
        int result = 0;
        @SuppressWarnings("unused")
        DisplayMetrics metrics = new DisplayMetrics();
        // Height for the current orientation, taken from the same display metrics as the width
        // helpers.
        result = mContext.getResources().getDisplayMetrics().heightPixels;

        return result;
    }

    /**
     * 上传文件
     *
     * @param str_file_path
     * @param i_hcus
     * @param obj_tag
     */
    public static void hc_post_file(String str_file_path,
                                    i_http_client_uploading_status i_hcus, Object obj_tag) {
        // Passes the path, tag and callback to HttpExecutor.asyncHttpUploadFile with its boolean
        // argument set to false; progress and results reach the caller only through i_hcus.
        HttpExecutor.asyncHttpUploadFile(str_file_path, obj_tag, false, i_hcus);
    }

    /**
     * 三星首屏添加桌面标
     */
    private static final String INI_SHORTCUT_FLAG = "ini_shortcut_flag_" + AppDefine.APP_VERSION_CODE;

    public static void iniShortcut(Context mContext) {
        if (mContext == null) {
            return;
        }
        // The key includes the app version code, so this check runs once per installed version. An
        // empty stored value means the shortcut has not been handled yet for this version.
        String string = c_preference.get(mContext, INI_SHORTCUT_FLAG);
        if (string.length() == 0) {
            // The flag is saved before the launcher check, so when Shortcut.isSamSungLancher
            // returns false the shortcut is not tried again until the version code changes.
            c_preference.set(mContext, INI_SHORTCUT_FLAG, "1");
            String title = mContext.getString(R.string.app_name);
            if (Shortcut.isSamSungLancher(mContext)) {
                Shortcut.addShortcut(mContext, title, R.drawable.weme_app_icon, SplashActivity.class);
            }
        }
    }

    /**
     * @return true 表示开启
     */
    public static boolean isLockScreenOn(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard is showing or input is restricted, for example on the lock
        // screen.
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * 开启沉浸式
     *
     * @param activity
     * @param isNotClose218             为true时不给内容设置顶部内边距
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void enableTintStatusbar(Activity activity, boolean isNotClose218) {
        boolean isFullScreen = false;
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // In fullscreen windows the whole block below is skipped, so neither the flags nor the
        // padding change.
        if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            isFullScreen = true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isFullScreen) {
            // The translucent status flag lets content draw under the status bar. The padding
            // below then pushes content back out from under the system bars.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(activity.getResources().getColor(android.R.color.transparent));

            SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();

            // The top inset is skipped when isNotClose218 is true. The right and bottom insets
            // always apply, and the left padding is always 0. Any padding the content view had
            // before is replaced.
            activity.findViewById(android.R.id.content).setPadding(0, isNotClose218 ? 0 : config.getPixelInsetTop(false), config.getPixelInsetRight(),
                    config.getPixelInsetBottom());
        }
    }

    public static void enableTintStatusbar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Unlike the two-argument version, this one neither adds the translucent flag nor
            // checks for fullscreen, and it tints with home_header_bar_bg.
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(activity.getResources().getColor(R.color.home_header_bar_bg));
            View contentView = activity.findViewById(android.R.id.content);
            // Sets all four paddings to zero, clearing any inset padding the two-argument version
            // applied earlier.
            contentView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 获得drawable
     *
     * @param context
     * @param id
     * @return
     */
    @SuppressLint("NewApi")
    public static Drawable getDrawable(Context context, int id) {
        // The themed overload exists from Lollipop on; older levels use the one-argument form. The
        // version check is why the NewApi lint warning is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(id, context.getTheme());
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    /**
     * 是否缓存过指定地址图片
     *
     * @param uri
     * @return
     */
    public static boolean hasCachedUri(String uri) {
        // True when the image loader's memory cache holds at least one key for uri; the disk cache
        // is not consulted.
        List<String> urls = MemoryCacheUtils.findCacheKeysForImageUri(uri, ImageLoader.getInstance().getMemoryCache());
        return urls != null && !urls.isEmpty();
    }

    public static boolean hasCachedSingleUri(String uri) {
        List<String> urls = MemoryCacheUtils.findCacheKeysForImageUri(uri, ImageLoader.getInstance().getMemoryCache());
        if (urls != null && urls.size() > 0) {
            for (String url : urls) {
                // Stricter than hasCachedUri: a key must also start with uri itself. Each call
                // logs either the hit or the miss.
                if (url.startsWith(uri)) {
                    Logg.i("hasCachedSingleUri: " + uri);
                    return true;
                }
            }
        }
        Logg.i("no CachedSingleUri: " + uri);
        return false;
    }

    public static int getTopBarHeight(Activity activity) {
        int height = 0;
        // Below KitKat the result stays 0, so callers add no status-bar offset there.
        if (CommHelper.isOpentTintStatys()) {
            // The status bar height is measured once and cached on BaseActivity. A measured 0
            // looks the same as unset, so it would be measured again on every call.
            if (BaseActivity.statusBarHeight == 0) {
                BaseActivity.statusBarHeight = c_helper.c_fun.getStatusBarHeight(activity);
            }
            height = BaseActivity.statusBarHeight;
        }
        return height;
    }

    public static boolean isOpentTintStatys() {
        boolean isTint = false;

        // KitKat (API 19) and above return true. This is the same gate enableTintStatusbar uses
        // before tinting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isTint = true;
        }
        return isTint;
    }


    /**
     * 网络检查，弹出默认taost方式，传入activity用以显示
     *
     * @param activity
     * @return
     */
    public static boolean isNetworkOK(Context activity) {
        boolean isNetWorkOk = false;

        // A null context returns false without a toast. Otherwise an offline result shows the
        // comm_error_no_network toast and returns false.
        if (activity != null) {
            boolean networkOk = c_helper.c_fun.is_network_ok(activity);
            if (networkOk) {
                isNetWorkOk = true;
            } else {
                WemeDialogs.showToast(activity, 0, 0, activity.getString(R.string.comm_error_no_network));
            }
        }

        return isNetWorkOk;
    }

    public static boolean isFloatNetworkOK(Context activity) {
        boolean isNetWorkOk = false;

        if (activity != null) {
            boolean networkOk = c_helper.c_fun.is_network_ok(activity);
            if (networkOk) {
                isNetWorkOk = true;
            } else {
                // Same check as isNetworkOK, except the offline toast goes through
                // FloatWemeDialogs instead of WemeDialogs.
                FloatWemeDialogs.showToast(activity, 0, 0, activity.getString(R.string.comm_error_no_network));
            }
        }

        return isNetWorkOk;
    }

    /**
     * 检查是否连接
     *
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Requires an active network that is connected or connecting and also available; a network
        // that is still connecting counts as true. No toast is shown here.
        if (info != null && info.isConnectedOrConnecting() && info.isAvailable()) {
            return true;
        }
        return false;
    }


    /**
     * @Title: mute
     * @Description: 静音或解除静音
     * @param audioManager
     * @param streamType
     *            音频流通道
     * @param bmute
     *            是否静音
     */
    public static void mute(AudioManager audioManager, int streamType, final boolean bmute) {
        if (audioManager != null) {
            // A null manager is ignored; otherwise the given stream is muted or unmuted directly.
            audioManager.setStreamMute(streamType, bmute);
        }
    }

    /**
     * 静音或解除静音 只静音如果背景音乐处于播放状态，传入streamType=STREAM_MUSIC
     *
     * @param audioManager
     * @param bmute
     */
    public static void mute(AudioManager audioManager, final boolean bmute) {
        // Acts only while music is playing. With no music active, nothing happens, and that
        // includes an unmute request.
        if (audioManager != null && audioManager.isMusicActive()) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, bmute);
        }
    }

    /**
     * 小的header调整位置
     *
     * @param smallerHeader
     */
    public static void relayoutSmallerHeader(View smallerHeader) {
        ViewGroup.LayoutParams lp = smallerHeader.getLayoutParams();
        // Adds the cached status-bar height to whatever height the header already has. Example: 48
        // px plus 72 px gives 120. Each call adds it again, and if statusBarHeight has not been
        // filled yet (it is set in getTopBarHeight), 0 is added.
        lp.height += BaseActivity.statusBarHeight;
        smallerHeader.setLayoutParams(lp);

    }

    /**
     * 获取屏幕方向
     *
     * @param res
     * @return
     */
    public static int getOrientation(Resources res) {
        return res.getConfiguration().orientation;
    }

    // 判断是否横屏
    public static boolean landscape(Resources res) {
        // 0x2 is Configuration.ORIENTATION_LANDSCAPE; portrait (1) and undefined (0) both give
        // false.
        return getOrientation(res) == 0x2;
    }

    /****************************
     * 缓存
     ****************************/
    public static File getAudioCacheFile(String url) {
        // A name without '/' (the message uuid the callers pass) is used as it is, with ".amr"
        // added, so it matches the files written under that uuid; any other is hashed with MD5 so
        // the file stays directly in the audio folder.
        return new File(c_helper.c_file.get_app_dir_for_audio(), (url.indexOf('/') == -1 ? url : c_md5.md5_create(url)) + ".amr");
    }

    public static File getGifCacheFile(String url) {
        // The file is named with the MD5 of the full url, with no extension, directly in the
        // picture folder, so the same url always maps to the same file.
        return new File(c_helper.c_file.get_app_dir_for_pic() + File.separator + c_md5.md5_create(url));
    }

    /**
     * 获取视频、音频资源缓存文件
     *
     * @param url
     * @return
     */
    public static File getAudioCacheInUIL(String url) {
        // Looks the url up in the image loader's disk cache, not in the app's own audio folder
        // that getAudioCacheFile uses.
        return ImageLoader.getInstance().getDiskCache().get(url);
    }

    /**
     * 是否还能向上滚动
     *
     * @param view
     * @return
     */
    public static boolean canChildScrollUp(View view) {
        boolean hasCanScroll = true;
        // Work around for pre Ice Cream Sandwich
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;

                // Older list views: an empty list returns false. Otherwise it returns true when
                // the first visible item is past position 0, or when the first child sits above
                // the top padding. Example: position 0 with the child's top at -10 and padding 0
                // gives true.
                hasCanScroll = absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                hasCanScroll = view.getScrollY() > 0;
            }
        } else {
            // A direction of -1 asks whether the view can still scroll toward its top.
            hasCanScroll = ViewCompat.canScrollVertically(view, -1);
        }
        return hasCanScroll;
    }

    /**
     * 并发执行Asynctask
     */
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeParallel(
            AsyncTask<Params, Progress, Result> asyncTask, Params... params) {
        if (asyncTask == null) {
            throw new IllegalArgumentException("task can not be null");
        }
        // From Honeycomb on, the shared thread pool lets several tasks run at once instead of one
        // after another on the default serial executor. Older levels call execute, because
        // executeOnExecutor does not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            asyncTask.execute(params);
        }
        // Returns the same task so the caller can keep it, for example to cancel it. As with any
        // AsyncTask, starting the same instance a second time throws.
        return asyncTask;
    }
}
