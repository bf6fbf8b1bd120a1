/*
 * Builds the process-wide setup that the rest of the app reads through static fields: onCreate
 * fills emoji tables, screen-derived image sizes, the image loader, a small user-info cache and
 * the shared context, then starts services, schedules repeating broadcast alarms and registers
 * third-party SDKs. Slow steps run on thread pools, while the rest run in order on the main
 * thread; several are timed through the shared startTime field. Activity lifecycle callbacks feed
 * ActivityTracker, which is the only shown code that clears topActivityIsDuoDuo.
 */
package com.oblalio.comm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.oblalio.aini.data.AiniData;
import com.oblalio.aini.xsdk.SinaWeibo;
import com.oblalio.aini.xsdk.TencentWeChat;
import com.oblalio.channel.game.helper.GameData;
import com.oblalio.chat.db.ChatDbFactory;
import com.oblalio.comm.bean.SimpleUserInfoBean;
import com.oblalio.comm.bitmap.factory.c_bmp_cache;
import com.oblalio.comm.bitmap.interface_ex.i_bmp_cache;
import com.oblalio.comm.statistics.broadcast.HomeWatcherReceiver;
import com.oblalio.comm.statistics.services.StatisticsServices;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.UncaughtCrashHandler;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.chat.command.CommandHandler;
import com.oblalio.floatwindow.helper.FloatWindowHelper;
import com.oblalio.floatwindow.helper.FloatWindowHttpHelper;
import com.oblalio.floatwindow.sensitivewords.SensitivewordFilter;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.group.R;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.services.MessagePostServices;
import com.oblalio.message.util.EmoJiCardDefine;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.settings.LogCatActivity;
import com.oblalio.settings.broadcast.CheckVersionUpdateBroadCast;
import com.oblalio.settings.install.service.GetTopPackageServer;

import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Application entry point that sets up shared static state, services, repeating alarms and SDK
 * registrations once per process. Its Activity lifecycle callbacks write log lines and keep
 * activityTracker up to date.
 */
public class WemeApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Log tag for the lifecycle callbacks, kept apart from TAG so those lines can be filtered on
     * their own.
     */
    private static final String LIFECYCLE = WemeApplication.class
            .getSimpleName() + "#LIFECYCLE" ;
    private static final String TAG = WemeApplication.class.getSimpleName() ;
    /**
     * Set to the application in onCreate and null before it runs, so it is read only after
     * Application creation.
     */
    public static Context mContext ;
    /**
     * Stays 0 until initImageWidthAndHeight runs during onCreate.
     */
    public static int CHAT_AUDIO_POP_MAX_WIDTH = 0 ;
    public static i_bmp_cache bmpCacheList = c_bmp_cache.create();
    /**
     * Starts true; in the shown code only ActivityTracker.onStop writes it, and only to false.
     */
    public static boolean topActivityIsDuoDuo = true;
    /**
     * Created lazily in onCreate, so it is null until then.
     */
    public static LruCache<String,SimpleUserInfoBean> simpleUserInfoCaches;
    public static final ActivityTracker activityTracker = new ActivityTracker();

    /**
     * The app's started activities. When none is left the app is no longer in front, and
     * topActivityIsDuoDuo turns false until a screen resumes again. The lifecycle callbacks feed
     * it; onStop and onDestroy let a screen ask for that check.
     */
    public static class ActivityTracker {
        /**
         * Backed by a WeakHashMap, so the set does not keep activities alive; an activity that is
         * collected without a stop callback drops out on its own.
         */
        private final Set<Activity> started = Collections
                .newSetFromMap(new WeakHashMap<Activity, Boolean>());

        /**
         * Called from onActivityStarted; the set ignores a duplicate add of the same activity.
         */
        synchronized void started(Activity activity) {
            started.add(activity);
        }

        /**
         * Removes first and then checks, so the last started activity to stop makes the set empty.
         * Example: A and B started, A stops (set {B}, flag unchanged), B stops (set empty, flag
         * false).
         */
        synchronized void stopped(Activity activity) {
            started.remove(activity);
            onStop();
        }

        /**
         * Only clears the flag and never sets it; with any activity still started it does nothing.
         */
        public synchronized void onStop() {
            if (started.isEmpty()) {
                topActivityIsDuoDuo = false;
            }
        }

        /**
         * Runs the same emptiness check, so a destroyed screen can ask for it as well.
         */
        public void onDestroy() {
            onStop();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Kept apart from startTime, which the timed steps below overwrite, so the final log shows
        // the whole onCreate duration.
        long realBegin = System.currentTimeMillis();

        startTime = System.currentTimeMillis();
        AppDefine.c_app_config.ac_ini_app_config( getApplicationContext());

        // Assigned before setTopActivityName and the other steps that read mContext.
        mContext = this;
        // Registered early so the tracker sees the first activity's start.
        registerActivityLifecycleCallbacks(this);

        if ( AppDefine.APP_DEBUG_SWITCH ) {
        }




        initEmojis();

        WeLog.i(TAG, "initEmoji # " + (System.currentTimeMillis() - startTime));


        // Clears the stored top activity name at each process start.
        BaseActivity.setTopActivityName(mContext, "");
        if ( AppDefine.APP_DEBUG_SWITCH ) {

            LogCatActivity.getPids(mContext, LogCatActivity.GetPidFlag.GET_PID_FLAG_INI);
        }

        //开启空白异步任务，预先完成AsyncTask的首次初始化
        iniEmptyAsyncTask();

        startTime = System.currentTimeMillis();
        //数据库初始化//
        initDatabase();

        WeLog.i(TAG, "initDatabase # " + (System.currentTimeMillis() - startTime));

        // commitPageName resets startTime itself, so the initDatabase timing above has already
        // been logged.
        commitPageName();
        initServices(getApplicationContext());
        // 设置图片的宽高
        initImageWidthAndHeight();

        //ImageLoader缓存

        initImageLoader( getApplicationContext());

        // 初始化崩溃捕捉
        UncaughtCrashHandler.getUncaughtCrashHandler().iniHandler(
                getApplicationContext());

        //测试SD卡读写速度
        testSDCardEff();


        if ( AppDefine.APP_DEBUG_SWITCH ) {
        	iniStrictMode();
        }


        // Both sides are the same literal, so the update alarm is always scheduled.
        if ( "true".equals("true") ) {

            app_ini_start_update_alarm();

        }

        // Written on every launch, so any socket flag left by a previous process is replaced with
        // its initial value.
        c_preference.set(getApplicationContext(), "socket_connect_flag", "socket_connect_ini");

        //启动获取时间服务//

        ServerTimeHelper.getInstance(this).sendGetServerTimeRequest();

        startStatisticsService();

        startTime = System.currentTimeMillis();
        TencentWeChat.registerApp(this);

        WeLog.i(TAG, "Tencent # " + (System.currentTimeMillis() - startTime));

        startTime = System.currentTimeMillis();
        SinaWeibo.registerApp(this);

        WeLog.i(TAG, "Tencent # " + (System.currentTimeMillis() - startTime));

        starFloatWindowService();

        // Computed once here and stored in a static for the statistics code.
        StatisticsUtil.isXiaomiDevice = c_helper.c_fun.isXiaomiDevice();


        ini_jin_alarm_service();

        startNewStatisticsService();

        startHomeKeyReceiver();

        startTimeReceiver();

        // The null check keeps an existing cache if onCreate runs again in the same process; 32 is
        // the maximum entry count, since LruCache counts each entry as 1 unless sizeOf is
        // overridden.
        if(simpleUserInfoCaches == null){
            simpleUserInfoCaches = new LruCache<String,SimpleUserInfoBean>(32);
        }

        AiniData.getIAiniHttp().aGetInviteCodeSwitch1132(mContext, null);

        //讯飞语音
        startTime = System.currentTimeMillis() ;
        SpeechUtility.createUtility(mContext, "appid=YOUR_IFLYTEK_APP_ID");

        WeLog.i(TAG, "SpeechUtil # " + (System.currentTimeMillis() - startTime));

        // 敏感词分析器
        startTime = System.currentTimeMillis();
        // Filter setup runs on a pool thread, so onCreate does not wait for it and CommandHandler
        // below may initialize before the filter is ready.
        ThreadPool.getNetworkThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                SensitivewordFilter.initialize(WemeApplication.this);
            }
        });
        // The elapsed time covers only handing the task to the pool, not the filter's own setup.
        WeLog.i(TAG, "SensitivewordFilter # " + (System.currentTimeMillis() - startTime));
        CommandHandler.initialize(this);

        // Submitted to the single-thread pool, so it runs after earlier tasks in that pool.
        changeSendingMessageToFailed() ;

        // The marker key is written together with the default, so is_open_root_installation_apk
        // gets "OK" only on the first launch and a value changed later is not overwritten.
        String firstRoot = c_preference.get(mContext,
                "first_open_root_installation_apk");
        if(TextUtils.isEmpty(firstRoot)){
            c_preference.set(mContext, "is_open_root_installation_apk", "OK");
            c_preference.set(mContext,"first_open_root_installation_apk", "OK");
        }
        
        // Greater than 16 means API 17 and up.
        if (Build.VERSION.SDK_INT > 16) {
            startService(new Intent(this, GetTopPackageServer.class));
        }

        WeLog.i(TAG, "START TIME # " + (System.currentTimeMillis() - realBegin));
    }

    // 程序终止调用回调
    @Override
    public void onTerminate() {
        // Android invokes onTerminate only in emulated process environments, not on production
        // devices.
        super.onTerminate();

        if ( AppDefine.APP_DEBUG_SWITCH ) {

        }
    }

    /**
     * Keeps the chat database update off the main thread.
     */
    private void changeSendingMessageToFailed(){
        ThreadPool.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                ChatDbFactory.getChatInfoDbManager().changeSendingMessageToFailed(WemeApplication.this);
            }
        });
    }

    /**
     * Clears and refills the two shared emoji tables, keyed by position in the label array. Index
     * i stays the key even when a slot is skipped, so keys can have gaps: if entry 2 has no
     * drawable, keys are 0, 1 and 3.
     */
    private void initEmojis(){
        String[] labels = getResources().getStringArray(R.array.emoji_labels);
        if(EmoJiCardDefine.EMOJIS_LABELS == null){
            EmoJiCardDefine.EMOJIS_LABELS = new SparseArray<String>();
        }else{
            EmoJiCardDefine.EMOJIS_LABELS.clear();
        }
        if(EmoJiCardDefine.EMOJIS_RES_ID == null){
            EmoJiCardDefine.EMOJIS_RES_ID = new SparseIntArray();
        }else{
            EmoJiCardDefine.EMOJIS_RES_ID.clear();
        }
        TypedArray icons = getResources().obtainTypedArray(R.array.emoji_res_id);
        // The loop is bounded by the label count, with the icon array read at the same positions.
        int length = labels.length;
        for(int i=0;i<length;i++){
            int drawableId = icons.getResourceId(i, -1);
            // -1 is the default passed above, returned when the icon entry has no resource id;
            // both tables skip that index, so they stay paired.
            if(drawableId == -1){
                continue;
            }
            String label = labels[i];
            EmoJiCardDefine.EMOJIS_LABELS.put(i, label);
            EmoJiCardDefine.EMOJIS_RES_ID.put(i, drawableId);
        }
        // The TypedArray is recycled once reading is done, as the framework requires for obtained
        // typed arrays.
        icons.recycle();
    }

    /**
     * 定时发送广播
     * */

    private void ini_jin_alarm_service() {

        // Sends the named broadcast every 2000 ms from now; RTC_WAKEUP lets it wake the device.
        AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // Request code 0 and flags 0; the other alarms also use 0 but differ by intent, so each
        // gets its own PendingIntent.
        PendingIntent refuse_servicePI = PendingIntent.getBroadcast(

                getApplicationContext(),
                0,
                new Intent(
                        "com.oblalio.jni.c_broadcast_for_jni_alarm_service.define_broadcast_action_for_c_broadcast_for_jni_alarm_service"),
                0);

        // 每两秒执行一次该alarm

        int loop_time = 2 * 1000;

        mAlarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(),
                loop_time,
                refuse_servicePI
        );
    }

    /**
     * Sets static image sizes in ImageUtils from the screen, in an order where later values use
     * earlier ones. The chat audio bubble width is screen_px_2_dp's result for the short side
     * minus 145; if that returns 360, the bubble width is 215.
     */
    private void initImageWidthAndHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Takes the shorter side as width and the longer as height, so the values do not depend on
        // orientation: 1920x1080 and 1080x1920 both give width 1080, height 1920.
        ImageUtils.SCREEN_WIDTH = dm.widthPixels < dm.heightPixels ? dm.widthPixels
                : dm.heightPixels;
        ImageUtils.SCREEN_HIGHT = dm.widthPixels > dm.heightPixels ? dm.widthPixels
                : dm.heightPixels;
        //聊天语音气泡最大宽度
        CHAT_AUDIO_POP_MAX_WIDTH = c_helper.c_fun.screen_px_2_dp(getApplicationContext(), ImageUtils.SCREEN_WIDTH) - 145 ;

        /**
         * 回复时，带入的引用到的图片的宽度
         */
        ImageUtils.IMAGE_WIDTH_FOR_REPLY = ImageUtils.SCREEN_WIDTH
                - c_helper.c_fun.screen_dp_2_px(getApplicationContext(), 95);
        /**
         * 回复时，带入的引用到的单张图片的宽度
         */
        ImageUtils.SINGLE_IMAGE_WIDTH_FOR_REPLY = ImageUtils.IMAGE_WIDTH_FOR_REPLY / 3;
        /**
         * 回复时，带入的引用到的图片合适的大小
         */
        ImageUtils.SUITABLE_IMAGE_SIZE = ImageUtils
                .getSuitableImageSize(ImageUtils.SINGLE_IMAGE_WIDTH_FOR_REPLY);
        /**
         * 回复时，带入的引用到的一张图片的宽高
         */
        ImageUtils.IMAGE_MAX_WIDTH_FOR_ONE = ImageUtils.SCREEN_WIDTH
                - c_helper.c_fun.screen_dp_2_px(getApplicationContext(), 88);
        /**
         * 回复时，带入的引用到的一张图片的高度
         */
        ImageUtils.IMAGE_MAX_HEIGHT_FOR_ONE = (int) (ImageUtils.IMAGE_MAX_WIDTH_FOR_ONE * ImageUtils.IMAGE_RATIO_05625);
        // The cast truncates: a maximum width of 995 gives a minimum length of 99.
        ImageUtils.IMAGE_MIN_LENGTH_FOR_ONE = (int) (ImageUtils.IMAGE_MAX_WIDTH_FOR_ONE * 0.1);
        /**
         * 回复时，带入的引用到的一张图片合适的大小
         */
        ImageUtils.SUITABLE_IMAGE_HEIGHT_FOR_ONE = ImageUtils
                .getSuitableImageHeightForOne(this,
                        ImageUtils.IMAGE_MAX_HEIGHT_FOR_ONE);

        // These reply widths subtract fixed dp margins, converted to pixels, from the short screen
        // side.
        ImageUtils.REPLY_IMAGE_WIDTH_FOR_MAIN = ImageUtils.SCREEN_WIDTH
                - c_helper.c_fun.screen_dp_2_px(getApplicationContext(), 34);

        ImageUtils.REPLY_IMAGE_WIDTH_FOR_REPLY = ImageUtils.SCREEN_WIDTH
                - c_helper.c_fun.screen_dp_2_px(getApplicationContext(), 90);

        // The division by 3 is integer division, so the remainder is dropped.
        ImageUtils.REPLY_IMAGE_WIDTH_FOR_DETAIL = (ImageUtils.SCREEN_WIDTH
                - c_helper.c_fun.screen_dp_2_px(getApplicationContext(), 75)) / 3;

        // Must follow the detail width line, since it reads that value.
        ImageUtils.SUITABLE_IMAGE_SIZE_FOR_DETAIL = ImageUtils
                .getSuitableImageSize(ImageUtils.REPLY_IMAGE_WIDTH_FOR_DETAIL);

        // Integer division, so three thumbnails plus leftover pixels fill the remaining width.
        ImageUtils.SINGLE_QA_IMAGE_WIDTH = (ImageUtils.SCREEN_WIDTH - c_helper.c_fun
                .screen_dp_2_px(getApplicationContext(), 130)) / 3;

        ImageUtils.SUITABLE_CHAT_IMAGE_SIZE = ImageUtils
                .getChatSuitableImageSize(dm.densityDpi);

        ImageUtils.TOPIC_VIDEO_BG_WITH = ImageUtils.SCREEN_WIDTH
                - c_helper.c_fun.screen_dp_2_px(getApplicationContext(), 8);
        // Divides before multiplying, so truncation happens first: a width of 1072 gives 214 * 3 =
        // 642 rather than 643.
        ImageUtils.TOPIC_VIDEO_BG_HEIGH = (ImageUtils.TOPIC_VIDEO_BG_WITH / 5) * 3;

        ImageUtils.CHAT_IMAGE_MAX_LENGTH = c_helper.c_fun.screen_dp_2_px(this, 160);// 聊天图片宽高最大值
        ImageUtils.CHAT_IMAGE_MIN_LENGTH = c_helper.c_fun.screen_dp_2_px(this, 80);// 聊天图片宽高最小值

        /**
         * 留言板底部弹出栏的图片边长
         */
        ImageUtils.REPLY_INPUT_BAR_THUMB_IMG_WIDTH = (ImageUtils.SCREEN_WIDTH - c_helper.c_fun
                .screen_dp_2_px(getApplicationContext(), 60)) / 5;

        // 40% of the short side, truncated: 1080 gives 432.
        ImageUtils.POPUP_WIDTH = (int) (ImageUtils.SCREEN_WIDTH * 0.4);
    }

    /**
     * 空的异步任务，预先完成AsyncTask的第一次初始化
     *
     * **/

    private void iniEmptyAsyncTask() {

        // The task does no work; only its first execution matters.
        AsyncTask<Void, Void, Void> empty_task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                return null;

            }

        };

        // Called from onCreate on the main thread, so AsyncTask's first use happens there rather
        // than on a worker thread.
        empty_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Public and resets the shared startTime, so a caller timing its own step must read startTime
     * before calling this.
     */
    public void commitPageName() {

        startTime = System.currentTimeMillis();

        // Both package commits run one after the other on the same pool thread.
        ThreadPool.getNetworkThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                FloatWindowHttpHelper.commitFloatAllPackageService(WemeApplication.this.getApplicationContext(), 0,false);
                GameData.getSubscrubeHttp().commitAllPackageService(WemeApplication.this.getApplicationContext(), 0);
            }
        });

        // Measures only the task submission, not the network commits.
        WeLog.i(TAG, "COMMITPAGENAME # " + (System.currentTimeMillis() - startTime));
    }

    private void initDatabase() {
    }

    /**
     * 初始化各项服务：消息发送队列、统计服务
     */
    private void initServices(Context context) {
        // Two separate start requests; neither waits for the other.
        context.startService(new Intent(context, MessagePostServices.class));
        context.startService(new Intent(context, StatisticsServices.class));
    }

    /**
     * ImageLoader图片缓存工具
     */

    public static void initImageLoader(Context context) {

        // Static and takes a context, so it can be called outside onCreate.
        File cacheDir = StorageUtils.getOwnCacheDirectory(
                context, c_helper.c_file.getImageLoadDirPic());

        // Priority is NORM_PRIORITY - 2, that is 3; LIFO means the most recently queued image
        // loads first, and only one size of each image is kept in the memory cache. The disk cache
        // has no size limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .diskCacheFileNameGenerator(ImageLoaderUtil.getNameGeneratorInstance())
                .writeDebugLogs().diskCache(new UnlimitedDiskCache(cacheDir))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory().build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        // The builder always enables debug logs, and this line then sets the library's global log
        // switch from the debug flag.
        L.writeDebugLogs(AppDefine.APP_DEBUG_SWITCH);
    }
    /**
     * Runs the SD card speed test only when no result is stored yet.
     */
    private void testSDCardEff(){
        String read_s = GameDownloadHelper.getSDCardSpend(this) ;
        if(TextUtils.isEmpty(read_s)){
            // The no-argument Handler binds to the current thread's Looper, so the test runs on
            // the main thread 5000 ms later.
            Handler handler = new Handler() ;
            handler.postDelayed(new Runnable(){

                @Override
                public void run() {
                    GameDownloadHelper.testSDCardEffSync(WemeApplication.this) ;
                }
            }, 5000) ;
        }
    }

    /**
     * 开启StrictMode检测
     */
    private void iniStrictMode() {
        // Called only under the debug switch; violations are logged, not fatal.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll()
                .penaltyLog().build());
    }

    /**
     * Records the first alarm time once, then schedules the version-check broadcast.
     */
    private void app_ini_start_update_alarm() {

        String alarm_time = c_preference.get(getApplicationContext(),
                "alarm_first_time");

        // Stored as a millisecond string and never overwritten once set.
        if (TextUtils.isEmpty(alarm_time)) {
            c_preference.set(getApplicationContext(),
                    "alarm_first_time", System.currentTimeMillis() + "");
        }

        Intent mIntent = new Intent(this, CheckVersionUpdateBroadCast.class);
        mIntent.setAction("CHECK_VERSION_UPDATE_ACTION");
        // The explicit component means only CheckVersionUpdateBroadCast receives it.
        PendingIntent exercise_servicePI = PendingIntent.getBroadcast(this, 0,
                mIntent, 0);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device; the first trigger comes from
        // CheckVersionUpdateBroadCast, then repeats hourly.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME,
                CheckVersionUpdateBroadCast.user_update_version_triggerAtTime, AlarmManager.INTERVAL_HOUR,
                exercise_servicePI);
    }

    //开启统计服务//
    private void startStatisticsService(){
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent alarmintent = new Intent();
        alarmintent.setAction("define_for_statistics_action");
        PendingIntent pending = PendingIntent
                .getBroadcast(this,0,alarmintent,0);
        // Fires immediately, then every 60 s, waking the device.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60*1000, pending);
    }
    //开启新统计服务//
	private void startNewStatisticsService(){
    	AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent alarmintent = new Intent();
        alarmintent.setAction("define_for_new_statistics_action");
        PendingIntent pending = PendingIntent
                .getBroadcast(this,0,alarmintent,0);
        // Same pattern as the statistics alarm, every 30 s with its own action.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 30*1000, pending);
    }

    private void startHomeKeyReceiver(){
        // The system sends CLOSE_SYSTEM_DIALOGS when system dialogs close, such as on a Home key
        // press; the receiver is registered on the application, so it lasts as long as the
        // process.
        IntentFilter mHomeKeyFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(new HomeWatcherReceiver(),mHomeKeyFilter);
    }

    private void startTimeReceiver(){
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent alarmintent = new Intent();
        alarmintent.setAction("define_for_data_time_action");
        PendingIntent pending = PendingIntent
                .getBroadcast(this,0,alarmintent,0);
        // Fires every 1000 ms, the shortest interval of the alarms set here.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000, pending);
    }


    /**
     * 启动弹窗服务
     */

    public void starFloatWindowService() {
        // Also resets the shared startTime.
        startTime = System.currentTimeMillis();
        FloatWindowHelper.startFloatWindowServicer(getApplicationContext());
        WeLog.i(TAG, "FloatWindowService # " + (System.currentTimeMillis() - startTime));
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        WeLog.i(LIFECYCLE,"onCreated # "+activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        WeLog.i(LIFECYCLE,"onStarted # "+activity);
        // Only the started and stopped callbacks change the tracker; the others just log.
        activityTracker.started(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Logs window focus too, which can differ from the resumed state.
        WeLog.i(LIFECYCLE,"onResumed # "+activity.hasWindowFocus()+","+activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        WeLog.i(LIFECYCLE,"onPaused # "+activity.hasWindowFocus()+","+activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        WeLog.i(LIFECYCLE,"onStopped # "+activity.hasWindowFocus()+","+activity);
        // May clear topActivityIsDuoDuo when this was the last started activity.
        activityTracker.stopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        WeLog.i(LIFECYCLE,"onSaveInstanceState # "+activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        WeLog.i(LIFECYCLE,"onDestroyed # "+activity);
    }

    /**
     * Shared by the timed steps in onCreate, commitPageName and starFloatWindowService; each step
     * resets it before timing.
     */
    private long startTime ;


}
