/*
 * Opens screens and closes existing ones: H5 pages go through GameEnterActivity as a GameImgBean
 * that carries only a URL, and HomeActivity is started with a DEFAULT_PAGE_INDEX extra plus
 * optional intent flags. The finish helpers do not start anything; they send broadcasts with fixed
 * actions for receivers to act on. The recreate and destroy-all helpers send that broadcast first
 * and then start HomeActivity with the same bundle. launchHomeAndFinish reads a COME_FROM extra
 * together with the static GroupActivity.shouldStartHome flag to decide whether to open home
 * before it finishes the caller.
 */
package com.oblalio.comm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.game.GameDownloadListActivity;
import com.oblalio.group.GroupActivity;
import com.oblalio.home.HomeActivity;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.tasks.MyTasksActivity;

/**
 * 界面跳转工具类
 */

public class EnterActivityUtil {


    /**
     * The context is cast to Activity, so callers must pass an Activity. The false flag and type
     * are passed unchanged to enterGameBannerActivity.
     */
    public static void enterLevelH5(Context context,int type){

        GameImgBean gameImagBean = new GameImgBean();

        gameImagBean.setGotoUrl(MyselfDataHelper.getLevelH5Url(context));
        GameEnterActivity.enterGameBannerActivity((Activity) context,gameImagBean,false,type);
    }

    /**
     * Same as enterLevelH5, except that the medal URL getter takes no context.
     */
    public static void enterMedalH5(Context context,int type){
        GameImgBean gameImagBean = new GameImgBean();

        gameImagBean.setGotoUrl(MyselfDataHelper.getMedalH5Url());
        GameEnterActivity.enterGameBannerActivity((Activity) context,gameImagBean,false,type);
    }

    public static void enterGoldMarketH5(Context context,int type){
        GameImgBean gameImagBean = new GameImgBean();

        gameImagBean.setGotoUrl(MyselfDataHelper.getGoldH5Url(context));
        GameEnterActivity.enterGameBannerActivity((Activity) context,gameImagBean,false,type);
    }


    /**
     * Unlike the home launchers, this adds no FLAG_ACTIVITY_NEW_TASK, so it relies on context
     * being an Activity.
     */
    public static void enterMyTasksActivity(Context context){
        Intent intent = new Intent(context, MyTasksActivity.class);
        context.startActivity(intent);
    }
    /**
     * 跳转至通知页面
     */
    public static void enterHomeNotify(Context context, Intent intent) {
        // The caller's intent is reused, so its own extras and action carry over to the launch.
        if (intent == null) {
            intent = new Intent();
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // This key is written last, so it overrides any page index already in the caller's extras
        // with 2.
        bundle.putInt("com.oblalio.group.questions.home.HomeActivity.DEFAULT_PAGE_INDEX", 2);
        intent.putExtras(bundle);
        // setClass replaces any component the caller set, so this always targets HomeActivity.
        intent.setClass(context, HomeActivity.class);

        // A non-Activity context has no task to start into, so NEW_TASK is added; an Activity
        // context starts the screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 跳到在主页我的界面
     */
    public static void enterHomeMe(Context context, Bundle data) {
        // A caller's bundle is changed in place: the page index 3 is written into it.
        if (data == null) data = new Bundle();
        data.putInt("com.oblalio.group.questions.home.HomeActivity.DEFAULT_PAGE_INDEX", 3);

        // REORDER_TO_FRONT brings an existing HomeActivity in the task forward instead of stacking
        // a new one.
        enterHomeActivity(context, data, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    public static void enterHomeGroup(Context context, Bundle data) {
        if (data == null) data = new Bundle();
        data.putInt("com.oblalio.group.questions.home.HomeActivity.DEFAULT_PAGE_INDEX", 0);

        // CLEAR_TOP finishes any activities above an existing HomeActivity in the task.
        enterHomeActivity(context, data, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * 跳转至HOMEACTIVITY
     *
     * @param flags 附加的Intent标志，-1表示不附加
     */

    public static void enterHomeActivity(Context context, Bundle data, int flags) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtras(data);
        // -1 is the sentinel for "no extra flag". The home-page callers above pass real flags and
        // always pass a non-null bundle.
        if (flags != -1) {
            intent.addFlags(flags);
        }

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void enterHomeNormally(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void enterHomeNormally(Context context, Bundle data) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtras(data);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The finish broadcast is sent before the new HomeActivity is started with data.
     */
    public static void enterHomeRecreate(Context context, Bundle data) {
        finishHomeActivity(context);
        enterHomeNormally(context, data);
    }

    public static void enterHomeDestroyAll(Context context, Bundle data) {
        // The same bundle travels both in the finish broadcast and in the new home intent.
        finishAllActivity(context, data);
        enterHomeNormally(context, data);
    }

    public static void finishHomeActivity(Context context) {
        // Nothing is finished directly here; only receivers registered for this action react.
        context.sendBroadcast(new Intent("com.oblalio.questions.home.HomeActivity"));
    }

    public static void finishAllActivity(Context context, Bundle data) {
        Intent intent = new Intent("com.oblalio.comm.BaseFragmentActivity.ACTION_FINISH_ACTIVITY");
        intent.putExtras(data);
        context.sendBroadcast(intent);
    }

    public static void finishAllActivity(Context context) {
        finishAllActivity(context, new Bundle());
    }

    public static void enterHomeNewQuestion(Context context, Bundle data) {

        if (data == null) data = new Bundle();
        // Page index -1 is passed with CLEAR_TOP, which is the same flag enterHomeGroup uses.
        data.putInt("com.oblalio.group.questions.home.HomeActivity.DEFAULT_PAGE_INDEX", -1);
        enterHomeActivity(context, data, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * 跳转到游戏下载列表
     */
    public static void enterGameListActivity(Activity mActivity, int enter_type, String title, boolean finish) {
        Intent intent = new Intent(mActivity, GameDownloadListActivity.class);
        intent.putExtra("enter_type", enter_type);
        // enter_load_data is 0 here with enter_type, while the category variant sends 1 with
        // category_id; this is the only difference between the two intents.
        intent.putExtra("enter_load_data", 0);
        intent.putExtra("title_name", title);
        mActivity.startActivity(intent);
        // finish() comes after startActivity, so the list opens and the caller then closes.
        if (finish) {
            mActivity.finish();
        }
    }

    public static void enterGameListActivityByCategory(Activity mActivity, String category_id, String title, boolean finish) {
        Intent intent = new Intent(mActivity, GameDownloadListActivity.class);
        intent.putExtra("category_id", category_id);
        intent.putExtra("enter_load_data", 1);
        intent.putExtra("title_name", title);
        mActivity.startActivity(intent);
        if (finish) {
            mActivity.finish();
        }
    }

    /**
     * 根据来源决定是否回到主页，并关闭当前页面
     *
     * @param i       带有来源信息的intent
     * @param context 上下文context
     */
    public static void launchHomeAndFinish(Intent i, Context context) {
        // For a non-Activity context nothing happens at all.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (null == i) {//返回的intent是null 关闭当前页面
                activity.finish();
            } else {
                if (i.hasExtra("com.oblalio.settings.UserInfoActivity.COME_FROM")) {
                    // A missing COME_FROM, or a value of 0, only finishes the caller. For example,
                    // with COME_FROM=1 and shouldStartHome true, home is started, the flag is
                    // reset, and then the caller finishes.
                    if (i.getIntExtra("com.oblalio.settings.UserInfoActivity.COME_FROM", 0) == 0) {
                        activity.finish();
                    } else {
                        if (GroupActivity.shouldStartHome) {
                            enterHomeNormally(activity);
                            // The flag is reset so that later calls only finish the caller until
                            // something sets it to true again.
                            GroupActivity.shouldStartHome = false;
                        }
                        activity.finish();
                    }
                } else {
                    activity.finish();
                }
            }

        }
    }
}
