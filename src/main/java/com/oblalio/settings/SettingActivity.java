/*
 * Runs the settings screen: each row opens another screen, records a statistics event, clears the
 * cache or logs the user out. Cache size is measured and cleared on worker threads, which send
 * what codes to mHandler so the labels change on the UI thread. onCreate finds views before it
 * wires listeners and takes the first cache measurement. onStart and onResume refresh the logout
 * row and the float-window hint each time the screen comes back. Logout sends a request whose
 * result is ignored, clears local login state, posts a logout event and goes to the home screen.
 */
package com.oblalio.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.oblalio.aini.LoginActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.FileHelper;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.floatwindow.helper.FloatWindowHelper;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.settings.update.CappUpdate;
import com.oblalio.settings.view.ChecVersionPopwindow;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

/**
 * 应用设置
 */
public class SettingActivity extends BaseActivity {

    private TextView cacheRemoveTips; // 清除缓存提示提示
    private TextView cacheSize; // 缓存文件大小
    private View updateTips; //版本更新提示
    private View logOutLayout; // 退出账户布局

    /**
     * Message what codes for mHandler; the four values must stay distinct because handleMessage
     * switches on them.
     */
    private final int HANDLERCACHESIZE = 1;
    private final int HANDLERCACHE = 2;
    private static final int POPWINDOW_MSG_WHAT_SHOW = 3;
    private static final int POPWINDOW_MSG_WHAT_DIMISS = 4;
    private Activity mActivity;
    private TextView showVersion; //显示V当前版号
    private TextView floatStatue; //提示
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str;
            switch (msg.what) {
                // Sent by the initCacheSize worker; msg.obj holds the size string already
                // formatted by FileHelper.getFormatSize.
                case HANDLERCACHESIZE:
                    str = (String) msg.obj;
                    cacheSize.setText(str);
                    break;
                // Sent after clearCache returns; calling initCacheSize re-measures the folders and
                // restores the normal tips text and colour.
                case HANDLERCACHE:
                    initCacheSize();
                    WemeDialogs.showToast(mActivity, "清理完成");
                    break;
                case POPWINDOW_MSG_WHAT_SHOW:
                    showVersionPopwindow();
                    break;
                // Posted 1500 ms after showVersionPopwindow shows the popup.
                case POPWINDOW_MSG_WHAT_DIMISS:
                    dimissVersionPopwindow();
                    break;
            }
        }
    };
    private ChecVersionPopwindow versionPopwindowShow; //获取版本信息弹出....

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored first because findView, the listeners and every helper below read mActivity.
        mActivity = this;
        setContentView(R.layout.setting_activity);
        // findView must run before addListener and initCacheSize, which dereference the fields it
        // fills; logOutLayout.setOnClickListener would throw on a null field otherwise.
        findView();
        addListener();
        initCacheSize();
        checkUpdatePoint();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, so logging in or out elsewhere changes the logout
        // row's visibility here.
        initView();
    }

    private void findView() {
        ((TextView) findViewById(R.id.title_title_tv)).setText(R.string.title_setting_txt);
        logOutLayout = findViewById(R.id.id_rl_setting_logout_layout);
        cacheRemoveTips = (TextView) findViewById(R.id.id_tv_user_cache_remove_tips);
        cacheSize = (TextView) findViewById(R.id.id_tv_user_cache_size);//缓存文件大小
        updateTips = findViewById(R.id.id_iv_about_update_point_tips);
        showVersion = (TextView) findViewById(R.id.id_tv_about_show_version_txt);
        floatStatue = (TextView) findViewById(R.id.id_tv_setting_float_statue);
    }

    private void initView() {
        // The logout row is shown only while getLoginState is true and is GONE otherwise.
        if (LoginActivity.getLoginState(mActivity)) {
            logOutLayout.setVisibility(View.VISIBLE);
        } else {
            logOutLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化缓存文件大小
     */
    private void initCacheSize() {
        // Resets the tips to their normal text and colour, undoing the grey clean-up state set by
        // the clear-cache click.
        cacheRemoveTips.setText(R.string.cache_remove_tips);
        cacheRemoveTips.setTextColor(mActivity.getResources().getColor(R.color.color_555555));
        // Walking the folders may be slow, so it runs off the UI thread and returns its result
        // only through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getCacheSize returns a byte total, which getFormatSize turns into the display
                // string.
                String size = FileHelper.getFormatSize(getCacheSize());
                Message msg = new Message();
                msg.what = HANDLERCACHESIZE;
                msg.obj = size;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    protected void onResume() {
        // The hint text is set only when isNeedFloatWindowshow is false and cleared otherwise;
        // doing it in onResume picks up changes made on the float screen.
        if (!FloatWindowHelper.isNeedFloatWindowshow(mActivity)) {
            floatStatue.setText(R.string.setting_not_open_sound);
        } else {
            floatStatue.setText("");
        }
        super.onResume();
    }

    /**
     * 添加事件监听
     */
    private void addListener() {
        // 返回按钮
        findViewById(R.id.title_back_iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 帐号安全
        findViewById(R.id.id_rl_setting_account_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Security settings open only when checkLoginStatus returns true.
                if (MsgUtils.checkLoginStatus(mActivity)) {
                    SecurityActivity.enterSecurityActivity(mActivity);
                }
            }
        });
        // 消息推送设置
        findViewById(R.id.id_rl_setting_msg_notice_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SettingsEnterActivity.enterMsgNoticeActivity(mActivity);
            }
        });
        // 涂鸦浮窗 2507
        findViewById(R.id.id_rl_setting_float_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The statistics event is recorded before navigating away.
                userInfoStatist(StatisticsConstant.ACTION_2507);
                SettingsEnterActivity.enterPublicActivity(mActivity);
            }
        });
        // 清除缓存
        findViewById(R.id.id_rl_setting_cache_remove_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The grey clean-up text shows at once and stays until the HANDLERCACHE message
                // reaches initCacheSize.
                cacheRemoveTips.setText(R.string.clean_up_tips);
                cacheRemoveTips.setTextColor(mActivity.getResources().getColor(R.color.color_a8a8a8));
                userInfoStatist(StatisticsConstant.ACTION_2525);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // If clearCache throws, no HANDLERCACHE message is sent, so the tips stay
                        // grey and the size label is not refreshed.
                        try {
                            FileHelper.clearCache();
                            Message msg = new Message();
                            msg.what = HANDLERCACHE;
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        // 关于多多
        findViewById(R.id.id_rl_about_update_version_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SettingsEnterActivity.enterAboutDuoDuoActivity(mActivity);
            }
        });
        //下载中心   2526
        findViewById(R.id.id_rl_setting_down_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userInfoStatist(StatisticsConstant.ACTION_2526);
                SettingsEnterActivity.entenDowmGameActivity(mActivity);
            }
        });
        // 退出登录
        logOutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Login state is checked again at click time, so the dialog opens only for a
                // logged-in user whatever visibility onStart last set.
                if (LoginActivity.getLoginState(mActivity)) {
                    showLogoutDialog();
                }
            }
        });
    }

    /**
     * @function 获得缓存文件夹的大小.
     */
    private long getCacheSize() {
        // Each folder that exists adds its size to cacheSize. On any exception
        // the value measured before it is returned, or 0 if nothing was measured yet.
        long cacheSize = 0;
        String sdPath = Environment.getExternalStorageDirectory().getPath();
        try {
            // The crash folder sits directly under the external storage root.
            String crashPath = sdPath + "/CrashInfos";
            if (FileHelper.folderExist(crashPath)) {
                cacheSize += FileHelper.getFolderSize(new File(crashPath));
            }

            // sdPath is appended to in place, so the app root folder is resolved under external
            // storage, while cachePath below is used exactly as returned.
            sdPath += c_helper.c_file.get_app_dir_for_root();
            if (FileHelper.folderExist(sdPath)) {
                cacheSize += FileHelper.getFolderSize(new File(sdPath));
            }
            String cachePath = c_helper.c_file.get_app_dir_for_pic();
            if (FileHelper.folderExist(cachePath)) {
                cacheSize += FileHelper.getFolderSize(new File(cachePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }

    /**
     * @function 显示退出对话框
     */
    private void showLogoutDialog() {
        // All logout work happens in onOK; onCancel does nothing, so cancelling leaves login state
        // untouched.
        WemeTipsDialog rewardDialog = new WemeTipsDialog(mActivity, mActivity.getResources().getString(R.string.exit_text_show_tx), 0, new WemeAlertDialog.AlertDialogListener() {
            @Override
            public void onOK() {
                userInfoStatist(StatisticsConstant.MORE_P_CLICK_LOGIN_OUT_SURE_ACTION_2506);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("userid", UserInfoBean.getUserId(mActivity));
                // Both callbacks are empty, so the server's answer or failure is ignored and local
                // logout goes ahead either way.
                HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_UPDATE_EXIST_42), map, new i_http_client_post_ok() {

                    @Override
                    public void hcpo_ok(String str_ok) {
                    }

                    @Override
                    public void hcpo_error() {
                    }
                });
                // Local login state is cleared first, then the logout event is posted on the
                // default EventBus, and the home screen is entered last with an empty Bundle.
                LoginActivity.logout(mActivity);
                EventBus.getDefault().post(new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_LOGOUT_1, null));
                EnterActivityUtil.enterHomeDestroyAll(mActivity, new Bundle());
            }

            @Override
            public void onCancel() {
            }
        });
        rewardDialog.setOkString(mActivity.getResources().getString(R.string.exit_account_ok));
        rewardDialog.setCancelString(mActivity.getResources().getString(R.string.set_btn_cancelbtn_text));
        // The dialog is shown only if it is not already on screen.
        if (!rewardDialog.isShowing()) {
            rewardDialog.show();
        }

    }

    /**
     * @param action
     * @description 统计
     */
    private void userInfoStatist(String action) {
        // Only the action varies; every other statistics field is passed as AppDefine.NA.
        StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, action, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
    }

    /**
     * 检查是否可以更新
     */
    private void checkUpdatePoint() {
        // The update dot is VISIBLE only when isUpdateAvailable returns true.
        if (CappUpdate.isUpdateAvailable(mActivity)) {
            updateTips.setVisibility(View.VISIBLE);
        } else {
            updateTips.setVisibility(View.GONE);
        }
        String s = "";
        // Debug builds get a suffix after the version; with the switch off, a version name of
        // 2.3.1 shows as V2.3.1.
        if(AppDefine.APP_DEBUG_SWITCH ){
            s = ".debug.88888888";
        }
        showVersion.setText("V" + DataUtils.getVersionName() + s);
    }

    /**
     * 显示
     */
    private void showVersionPopwindow() {
        // The popup is reused while it exists; dimissVersionPopwindow nulls it, so the next show
        // builds a fresh one.
        if (versionPopwindowShow == null) {
            versionPopwindowShow = new ChecVersionPopwindow(mActivity);
        }
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        int top_x = 0;
        // getHeight gives pixels: displays up to 800 px tall drop the popup by 10 dp and taller
        // ones by 20 dp, so a 1920 px display uses 20 dp.
        if (wm.getDefaultDisplay().getHeight() <= 800) {
            top_x = c_helper.c_fun.screen_dp_2_px(mActivity, 10);
        } else {
            top_x = c_helper.c_fun.screen_dp_2_px(mActivity, 20);
        }
        versionPopwindowShow.showAsDropDown(findViewById(R.id.id_rl_about_update_version_layout), 0, top_x);
        // The popup closes itself after 1500 ms through a POPWINDOW_MSG_WHAT_DIMISS message to
        // mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(POPWINDOW_MSG_WHAT_DIMISS);
            }
        }, 1500);
    }

    /**
     * The null check makes a repeated dismiss harmless, and clearing the field forces a new popup
     * on the next show.
     */
    private void dimissVersionPopwindow() {
        if (versionPopwindowShow != null) {
            versionPopwindowShow.dismiss();
            versionPopwindowShow = null;
        }
    }
}
