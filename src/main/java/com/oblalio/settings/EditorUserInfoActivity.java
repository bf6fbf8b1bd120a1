/*
 * Shows the signed-in user's profile (avatar, nickname, signature, gender and bound mobile number)
 * and lets each item be edited. initDate reads the cached UserInfoBean from the local database; if
 * there is none, it shows the status view and getUserInfo fetches the profile from the server.
 * Replies judged late by MyselfDataHelper.requstTimeout only set the is_request or is_load_request
 * flags, and the delayed message 104 later applies them. Gender is changed in place: the new value
 * is shown first, then posted, then kept or rolled back. Avatar changes come back through
 * onActivityResult with request code 1001 and are uploaded by update_space_head, while nickname
 * and signature edits open other screens, and onResume reloads from the database on return.
 */
package com.oblalio.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper.c_fun;
import com.oblalio.library.helper.c_json;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.settings.head.DefaultHeadActivity;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.GenderView;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

/**
 *
 * 编辑用户信息Activity
 */
@SuppressLint("HandlerLeak")
public class EditorUserInfoActivity extends BaseActivity {

    /**第一次修改昵称*/
    public static final String NICKNAME = "nickname_flag";
    /**
     * Holds the activity only through a WeakReference, so a pending delayed message does not keep
     * a closed screen reachable. Messages are dropped once the activity is gone or finishing.
     */
    private class MyHandler extends Handler {
        private final WeakReference<Activity> mActivity;

        public MyHandler(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            EditorUserInfoActivity userInfoActivity = (EditorUserInfoActivity) mActivity.get();
            if (userInfoActivity != null) {
                if (userInfoActivity.isFinishing()) {
                    return;
                }
                // getUserInfo posts 104 one second after a fetch starts. A reply that
                // requstTimeout judged late only set flags, and this branch renders that deferred
                // result.
                if (msg.what == 104) { // 请求发出1秒后刷新状态

                    // is_request is set only by a successful fetch that was judged late, and the
                    // fetched bean is already stored in userBean.
                    if ( (userInfoActivity.userBean != null) && userInfoActivity.is_request) { // 获取数据成功

                        userInfoActivity.initDate();
                        userInfoActivity.setSexShow();
                    }

                    // is_load_request is set by checkTimeout after a late failure; requestStatue
                    // then holds 2 (no network) or 3 (failed with network).
                    if (userInfoActivity.is_load_request) { // 获取数据失败

                        userInfoActivity.loadingStatues(userInfoActivity.requestStatue);
                    }
                }
                
                // onActivityResult sends 1000 after a new avatar is picked, so the image is shown
                // right away, before the upload reply arrives.
                if (msg.what == 1000) {
                    if (!TextUtils.isEmpty(userInfoActivity.pic_for_user_avatar)) {
                        userInfoActivity.down_load_head_info(userInfoActivity.pic_for_user_avatar);
                    }
                }

            }
        }
    }
    

    /**空间用户头像url*/
    String pic_for_user_avatar;
    Dialog phone_Dialog;
    private ImageButton titleBackIcon;
    private TextView titleNameTv, user_info_nickname, user_info_single, user_infos_no_weme_Tv;
    private ImageView userInfoHead/*头像*/;
    private StatusView loading_status_View;//加载数据状态页面
    private GenderView userSexIcon;
    private TextView userSexTxt;
    private Dialog dialog;
    public ProgressDialog progressDialog;
    private WemeDialogs dialogs;
    Resources rs;
    /**
     * "0" shows male, "1" shows female, and any other value hides the text and leaves both dialog
     * marks off. It changes to the picked gender before the server confirms it.
     */
    String str_gender = "";//0男，1女
    /**
     * Last gender confirmed by the database or the server. updateSexFail restores str_gender from
     * it, and a difference from str_gender means a submission is pending.
     */
    private String gender_now = "";
    /**
     * False while a gender post is in flight, which blocks a second post. Both callbacks of
     * commit_date_sex set it back to true.
     */
    private boolean is_sex_click = true;
    private UserInfoBean userBean = null;
    public boolean isClick = false;
    /**
     * Prevents overlapping profile fetches; set when a fetch starts and cleared in both callbacks.
     */
    private boolean isGetInfo_Flag = false;
    /**
     * Status page to show after a failed fetch: 2 for no network, 3 for a failure while the
     * network is up.
     */
    private int requestStatue = 0;
    /**
     * Start time of the current fetch, compared by requstTimeout to decide whether a reply is
     * late.
     */
    private long request_time = 0;
    /**
     * Marks a failure that arrived late, so message 104 shows the status page instead of the
     * callback.
     */
    private boolean is_load_request = false;
    /**
     * Marks a success that arrived late, so message 104 renders the profile instead of the
     * callback.
     */
    private boolean is_request = false;
    private View accountLayout;
    private Handler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_user_info_activity);
        rs = getResources();//多语言
        findView();
        setEventClick();
        dialogs = new WemeDialogs(mActivity);
    }

    /**
     * 设置控件属性等
     */
    private void findView() {

        titleBackIcon = (ImageButton) findViewById(R.id.title_back_iv);
        titleNameTv = (TextView) findViewById(R.id.title_title_tv);
        findViewById(R.id.title_options_fl).setVisibility(View.GONE);
        userInfoHead = (ImageView) findViewById(R.id.user_infos_head);
        user_info_nickname = (TextView) findViewById(R.id.user_infos_nickname);
        user_infos_no_weme_Tv = (TextView) findViewById(R.id.user_infos_no_weme);
        user_info_single = (TextView) findViewById(R.id.user_infos_single);
        loading_status_View = (StatusView) findViewById(R.id.loading_status_view);
        userSexTxt = (TextView) findViewById(R.id.id_iv_editor_user_sex_txt);
        userSexIcon = (GenderView) findViewById(R.id.id_iv_editor_user_sex_icon);
        accountLayout = findViewById(R.id.account_layout);
    }

    /**
     * 加载UI数据
     */
    private void initDate() {

        // Looks up the cached profile by the current user id; null means nothing is cached yet.
        userBean = UserInfoDbUtil.getUserInfo(this, UserInfoBean.getUserId(this));
        if (userBean != null) {

            loading_status_View.setVisibility(View.GONE);
            str_gender = userBean.getGender();
            gender_now = str_gender;
            user_info_nickname.setText(userBean.getNickname());
            user_info_single.setText(userBean.getSignature());
            down_load_head_info(userBean.getHeadSmallUrl());
            // The nickname row stays editable until the NICKNAME preference holds "1". Any other
            // stored value keeps the row enabled and shows its arrow.
            String isUpdateNickName = c_preference.get(mActivity, NICKNAME);
            if (!"1".equals(isUpdateNickName)) {
                findViewById(R.id.user_nickname_linear).setClickable(true);
                findViewById(R.id.user_nickname_linear).setEnabled(true);
                findViewById(R.id.user_info_enter_update_name).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.user_info_enter_update_name).setVisibility(View.GONE);
                findViewById(R.id.user_nickname_linear).setEnabled(false);
                findViewById(R.id.user_nickname_linear).setClickable(false);
            }
        } else {
            loading_status_View.setVisibility(View.VISIBLE);
            // On a timely success, getUserInfo calls initDate again; otherwise the profile is
            // applied by message 104.
            getUserInfo();
        }

        titleNameTv.setText(rs.getString(R.string.editor_user_info_tltie_txt));
        // The "user_mobile" preference decides both this label (the unbound text when it is empty)
        // and where the account row leads.
        String phoneNum = c_preference.get(mActivity, "user_mobile");
        if (!TextUtils.isEmpty(phoneNum)) {
            user_infos_no_weme_Tv.setText(phoneNum);
        } else {

            user_infos_no_weme_Tv.setText(R.string.sa_tv_unband3);
        }

        // Re-attached on every initDate call, replacing the previous listener. setOnClickListener
        // makes the view clickable again, so setEnabled(false) is what blocks taps after the
        // nickname was changed once.
        findViewById(R.id.user_nickname_linear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String userNicke = "";
                if (userBean != null) {

                    userNicke = userBean.getNickname();
                }
                SettingsEnterActivity.enterUpdateNameActivity(EditorUserInfoActivity.this, userNicke, false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isClick) {
            isClick = true;
        }
        // Runs on every return to the screen, so anything written to the local profile while away
        // is shown without a server fetch.
        initDate();
        setSexShow();
    }

    /**
     * 设置监听控件事件等
     */
    private void setEventClick() {
        // The back icon and the back key both end the screen through finishActivity.
        titleBackIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                finishActivity();
            }
        });
        findViewById(R.id.user_infos_single_linear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String signaTure = "";
                if (userBean != null) {

                    signaTure = userBean.getSignature();
                }

                SettingsEnterActivity.enterUpdateSignActivity(EditorUserInfoActivity.this, signaTure, false);
            }
        });

        findViewById(R.id.user_infos_sex_linear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                updateUserSexDialog();
            }
        });
        findViewById(R.id.user_info_head_relat).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isClick = true;
                String headSmallUrl = "";
                if (userBean != null) {
                    headSmallUrl = userBean.getHeadSmallUrl();
                }
                // 1001 is the request code that onActivityResult matches to read the new avatar
                // URL.
                SettingsEnterActivity.enterHeadDialogActivity(EditorUserInfoActivity.this,
                                                              "0", "1", "0", 0, 1001,
                                                              false, headSmallUrl);
            }
        });

        loading_status_View.setOnReloadListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reload resets both deferred flags, so an older late result is not applied by
                // the next 104 message, then shows loading and fetches again.
                if (!c_fun.is_network_ok(EditorUserInfoActivity.this)) {

                    WemeDialogs.showToast(EditorUserInfoActivity.this, 0, 14, rs.getString(R.string.comm_error_no_network));
                } else {

                    loadingStatues(1);
                    is_load_request = false;
                    is_request = false;
                    getUserInfo();
                }
            }
        });

        // Same steps as reload: check the network, clear the deferred flags, show loading and
        // fetch again.
        loading_status_View.setOnRetryListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!c_fun.is_network_ok(EditorUserInfoActivity.this)) {

                    WemeDialogs.showToast(EditorUserInfoActivity.this, 0, 14, rs.getString(R.string.comm_error_no_network));
                } else {

                    loadingStatues(1);
                    is_load_request = false;
                    is_request = false;
                    getUserInfo();
                }
            }
        });
        
        accountLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
               // With no bound mobile number, this opens the bind screen with bindMode true;
               // otherwise it opens the security screen.
               if (TextUtils.isEmpty(c_preference.get(mActivity, "user_mobile"))) {
                   
                   startActivity(new Intent(EditorUserInfoActivity.this, BindPhoneActivity.class).putExtra("bindMode", true));
               } else {
                   SecurityActivity.enterSecurityActivity(EditorUserInfoActivity.this);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is ignored, so nothing is uploaded or redrawn.
        if (data != null) {

            switch (requestCode) {
            case 1001:

                // Kept in a field because message 1000 reads it when the handler runs.
                pic_for_user_avatar = data.getStringExtra("head_url_small");
                mHandler.sendEmptyMessage(1000);
                // Sends flag 0 with the upload; the reply redraws the avatar from userBean.
                update_space_head(pic_for_user_avatar,0);
                break;

            default:
                break;
            }
        }
    }

    /**
     * 设置性别数据显示
     */
    private void setSexShow() {
        // Example: str_gender "1" shows "女" and makes the text visible, while "" hides the text
        // entirely.
        userSexIcon.showSymbol(str_gender);
        if ("0".equals(str_gender)) {//male

            userSexTxt.setText("男");
            userSexTxt.setVisibility(View.VISIBLE);
        }else if("1".equals(str_gender)) {//women

            userSexTxt.setText("女");
            userSexTxt.setVisibility(View.VISIBLE);
        }else {

            userSexTxt.setVisibility(View.GONE);
        }
    }

    /**
     * 编辑用户性别弹出框
     */
    private void updateUserSexDialog() {
        // The dialog is built once and reused. Its check marks and listeners are reset on every
        // opening, so they match the current str_gender.
        if (dialog == null) {
            int resIdLayout = R.layout.update_user_sex_dialog;
            dialog = dialogs.getDialog(mActivity, resIdLayout);
        }
        ImageView maleStatus, womenStatus;
        maleStatus = (ImageView) dialog.findViewById(R.id.id_iv_editor_user_sex_male_status);
        womenStatus = (ImageView) dialog.findViewById(R.id.id_iv_editor_user_sex_women_status);

        // Male is tested before female, and any other value leaves both marks unselected.
        if ("0".equals(str_gender)) {//男（优先判断男）

            maleStatus.setImageResource(R.drawable.earpiece_player_mode_ok);
            womenStatus.setImageResource(R.drawable.earpiece_player_mode_no);
        }else if("1".equals(str_gender)) {//女

            maleStatus.setImageResource(R.drawable.earpiece_player_mode_no);
            womenStatus.setImageResource(R.drawable.earpiece_player_mode_ok);
        }else {//保密（默认）

            maleStatus.setImageResource(R.drawable.earpiece_player_mode_no);
            womenStatus.setImageResource(R.drawable.earpiece_player_mode_no);
        }

        // 男
        dialog.findViewById(R.id.id_rl_editor_user_sex_male_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


                // The post goes ahead only when no submission is pending. Example: with gender_now
                // "1" and no post in flight, picking male sets str_gender to "0", locks further
                // picks and posts. Picking the gender already set still posts.
                if (gender_now.equals(str_gender) && is_sex_click) {

                    is_sex_click = false;
                    str_gender = "0";
                    commit_date_sex();
                }
            }
        });

        // 女
        dialog.findViewById(R.id.id_rl_editor_user_sex_women_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (gender_now.equals(str_gender) && is_sex_click) {

                    is_sex_click = false;
                    str_gender = "1";
                    commit_date_sex();
                }
            }
        });

        // The null check after earlier dialog calls never changes the outcome, since the dialog
        // was already used above.
        dialog.setCanceledOnTouchOutside(true);
        if (null != dialog && !dialog.isShowing()) {

            dialog.show();
        }
    }

    /**
     * 设置头像显示
     */
    private void down_load_head_info(String head_url) {
        // A default avatar URL maps to a bundled drawable. When getdefaultResId returns -1, no
        // drawable matches and the URL is loaded over the network like any other.
        if (DefaultHeadActivity.isCheckDefaultUrl(head_url)) {// 是否是缺省头像url

            int default_head_id = DefaultHeadActivity.getdefaultResId(head_url);
            if (default_head_id != -1) {

                userInfoHead.setImageResource(default_head_id);
            } else {

                loadHeadUrl(head_url);
            }
        } else {

            loadHeadUrl(head_url);
        }
    }

    /**
     * Loads the avatar as a round image. The listener ignores every event, so a failed load brings
     * no retry or message.
     */
    private void loadHeadUrl(String head_url) {
        ImageLoaderUtil.loadSpaceUserAvatarRoundImage(userInfoHead, head_url, true, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * 更新用户头像
     *
     * @param head_url
     *            用户头像url
     * @param flag
     *            上传标志
     */
    private void update_space_head(final String head_url, int flag) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        //用户资料
        map.put("userid", UserInfoBean.getUserId(this));
        map.put("pic_for_user_avatar", head_url);
        // The flag parameter is sent unchanged; this class only passes 0.
        map.put("flag",flag);
        HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_UPDATE_HEAD_URL_90), map, new i_http_client_post_ok() {
            @Override
            public void hcpo_ok(String str_ok) {
                try {
                    // Success is found by a substring match on the raw reply, so it must contain
                    // exactly {"status":0,"id":90. The same data with reordered keys or extra
                    // spaces counts as failure and shows the server error toast.
                    if (str_ok.trim().contains("{\"status\":0,\"id\":90")) {

                        // The new URL is saved to the local profile before the image is redrawn,
                        // so a later initDate shows it too.
                        userBean.setHeadSmallUrl(head_url);
                        UserInfoDbUtil.saveUserInfo(EditorUserInfoActivity.this, userBean);
                        // An optional "content" object is handed to MessageHelper.ResolveTaskInfo,
                        // and the whole reply is then passed to showUpdateProDialog.
                        JSONObject contentObj = new JSONObject(str_ok).optJSONObject("content");
                        if (null != contentObj) {

                            MessageHelper.ResolveTaskInfo(mActivity, contentObj);
                        }
                        down_load_head_info(userBean.getHeadSmallUrl());
                        WemeDialogs.showUpdateProDialog(mActivity, "exp_action_id_modify_avatar", new JSONObject(str_ok), null);
                    } else {

                        WemeDialogs.showToast(mActivity, 0, 13, rs.getString(R.string.comm_error_server));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    WemeDialogs.showToast(EditorUserInfoActivity.this, 0, 13, rs.getString(R.string.comm_error_server));
                }
            }

            @Override
            public void hcpo_error() {
                // Tells a timeout from a missing network, using toast type 13 for the first and 14
                // for the second.
                if (c_fun.is_network_ok(EditorUserInfoActivity.this)) {
                    WemeDialogs.showToast(EditorUserInfoActivity.this, 0, 13, rs.getString(R.string.comm_error_time_out));
                } else {
                    WemeDialogs.showToast(EditorUserInfoActivity.this, 0, 14, rs.getString(R.string.comm_error_no_network));
                }
                // Redraws the stored avatar, undoing the image shown early by message 1000.
                if (userBean != null) {
                    down_load_head_info(userBean.getHeadSmallUrl());
                }
            }
        });
    }

    /**
     * 上传用户性别资料
     */
    private void commit_date_sex() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        //用户性别
        map.put("userid", UserInfoBean.getUserId(this));
        map.put("gender", str_gender);
        // Shows the picked gender before the reply arrives; updateSexFail reverts it if the post
        // fails.
        setSexShow();
        HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_UPDATE_SEX_52), map, new i_http_client_post_ok() {
            @Override
            public void hcpo_ok(String str_ok) {
                try {
                    JSONObject jo = c_json.get_json_by_string(str_ok);
                    // Unlocked before the status is read, so a later parse exception does not
                    // leave gender picks blocked.
                    is_sex_click = true;
                    if (jo != null) {
                        String success_status = jo.getString("status");
                        // Only status "0" confirms the change: gender_now catches up and the
                        // profile is saved to the database.
                        if (success_status != null && success_status.equals("0")) {//修改成功

                            gender_now = str_gender;
                            userBean.setGender(str_gender);
                            UserInfoDbUtil.saveUserInfo(EditorUserInfoActivity.this, userBean);
                        } else {// 失败

                            // Among the other statuses, only id "52.1" shows the timeout toast and
                            // reverts the display.
                            String key_procten = new JSONObject(str_ok).getString("id");
                            if (!"".equals(key_procten) && "52.1".equals(key_procten)) {
                                WemeDialogs.showToast(EditorUserInfoActivity.this, 0,
                                                      13,
                                                      rs.getString(R.string.comm_error_time_out));
                                updateSexFail();
                            }
                        }
                    } else {//接口连接超时
                        // A reply that does not parse as JSON is treated as a timeout, and the
                        // display is reverted.
                        updateSexFail();
                        WemeDialogs.showToast(EditorUserInfoActivity.this, 0, 13,
                                              rs.getString(R.string.comm_error_time_out));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void hcpo_error() {
                // Unlocks gender picks before reverting, so the user can try again.
                is_sex_click = true;
                if (c_fun.is_network_ok(EditorUserInfoActivity.this)) {
                    WemeDialogs.showToast(EditorUserInfoActivity.this, 0, 13,
                                          rs.getString(R.string.comm_error_time_out));

                } else {
                    WemeDialogs.showToast(EditorUserInfoActivity.this, 0, 14,
                                          rs.getString(R.string.comm_error_no_network));
                }

                updateSexFail();
            }
        });
    }

    /**
     *
     * 性别修改失败，恢复原性别显示
     */
    private void updateSexFail() {
        // Puts back the last confirmed gender and redraws it.
        str_gender = gender_now;
        setSexShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Calls finish before the default back handling.
     */
    @Override
    public void onBackPressed() {
        this.finishActivity();
        super.onBackPressed();
    }

    /**
     * 结束当前页面
     */
    private void finishActivity() {

        this.finish();
    }

    /**
     *
     * 拉取服务器用户信息
     */
    public void getUserInfo() {
        // Only one fetch runs at a time, and repeated calls while one is pending do nothing.
        if (!isGetInfo_Flag) {

            isGetInfo_Flag = true;
            // 超过1秒 提示状态
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Sends 104 so the handler can apply a result that the callbacks deferred.
                    mHandler.sendEmptyMessage(104);
                }
            }, 1000);
            // The start time is taken before the request goes out, so every reply is measured
            // against it.
            request_time = System.currentTimeMillis();
            MessageHttpHelper.getUserInfoServer(this, UserInfoBean.getUserId(this), new AsyncTaskCallback() {
                @Override
                public void onSuccess(Object object) {
                    isGetInfo_Flag = false;
                    UserInfoBean userInfo = (UserInfoBean) object;
                    if (userInfo != null) {

                        userBean = userInfo;
                        // A late success only sets is_request, for message 104 to apply; a timely
                        // one renders at once.
                        if (MyselfDataHelper.requstTimeout(request_time)) { // 请求超时

                            is_request = true;
                        } else {
                            
                            initDate();
                            setSexShow();
                        }
                    }
                }

                @Override
                public void onFailure(Object object) {
                    isGetInfo_Flag = false;
                    // Status 3 means the request failed while the network is up; status 2 means
                    // there is no network.
                    if (c_fun.is_network_ok(EditorUserInfoActivity.this)) {

                        requestStatue = 3;
                    }else {

                        requestStatue = 2;
                    }
                    checkTimeout();
                }
            });
        }
    }

    /**
     * 检查请求超时, 未超时直接显示状态页面
     */
    private void checkTimeout() {
        // A late failure is deferred to message 104 through is_load_request; a timely one shows
        // the status page at once.
        if (MyselfDataHelper.requstTimeout(request_time)) { // 请求超时

            is_load_request = true;
        } else {

            loadingStatues(requestStatue);
        }
    }

    /**
     * 显示状态（加载中, 遇到有网、无网情况）
     *
     * @param loadingType 1加载中
     */
    private void loadingStatues(int loadingType) {
        // 1 shows loading, 2 no network, 3 failed and 4 empty. Any other value, such as the
        // initial 0, changes nothing.
        switch (loadingType) {
        case 1:
            loading_status_View.showLoading();
            break;
        case 2:
            loading_status_View.showNetwork();
            break;
        case 3:
            loading_status_View.showFailed();
            break;
        case 4:
            loading_status_View.showEmpty();
            break;
        default:
            break;
        }
    }

}
