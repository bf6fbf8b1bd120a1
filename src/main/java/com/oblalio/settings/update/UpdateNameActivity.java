/*
 * Lets the user edit their nickname and submit it to the server. onCreate inflates the layout,
 * then runs findview, init and setEventClicks in that order, because init and the listeners use
 * the views found first. A save tap trims the input and checks its length, the network and emoji.
 * It then starts the POST in commit_date and shows the waiting dialog. The response callback
 * dismisses that dialog and reports the result by toast; on success it writes the new nickname
 * into the locally stored user record and closes the screen through the reward dialog.
 */
package com.oblalio.settings.update;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改昵称界面
 */
public class UpdateNameActivity extends BaseActivity {

    /**
     * Held so the anonymous listeners and HTTP callbacks can reach the activity as a Context.
     */
    private Activity mActivity;

    // 标题控件
    private ImageButton mTitle_back_ImgB;
    private TextView mTitle_title_Tv;
    private FrameLayout mTitle_options_Fl;

    //编辑框控件
    private EditText info_update_name;
    private ImageButton deleteNameBtn;
    private Button save_Btn;

    //资源文件
    Resources rs;


    //数据变量区域
    private String name = "";
    /**
     * Trimmed text from the edit box, captured on each save tap; commit_date sends it and the
     * success branch stores it in the user record.
     */
    String nickname = "";
    String str = "";
    int flag_str = 0;
    /**
     * Longest nickname accepted, counted in String.length() units after trimming: 9 passes and 10
     * gets the length toast.
     */
    int max_charater = 9;
    /**
     * Created by showProgressDialog and dismissed by both response callbacks of commit_date.
     */
    private LoadingDialog loadingDialog;
    /**
     * Local user record loaded in init; it is updated and saved only when the server confirms the
     * change.
     */
    private UserInfoBean userBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mActivity = this;

        setContentView (R.layout.update_name_activity);
        // Lets the window resize when the soft keyboard opens, so the edit box and save button
        // stay above it.
        getWindow ().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //查找控件
        findview ();
        // 初始化相应的数据
        init ();
        // 设置相应的监听事件
        setEventClicks ();
    }

    /**
     * 通过布局文件查找到相应的View
     */

    public void findview() {
        mTitle_back_ImgB = (ImageButton) findViewById (R.id.title_back_iv);
        mTitle_title_Tv = (TextView) findViewById (R.id.title_title_tv);
        mTitle_options_Fl = (FrameLayout) findViewById (R.id.title_options_fl);
        // The title bar's options area has no use on this screen.
        mTitle_options_Fl.setVisibility (View.GONE);

        info_update_name = (EditText) findViewById (R.id.info_update_name);
        deleteNameBtn = (ImageButton) findViewById (R.id.info_update_delete_btn);
        save_Btn = (Button) findViewById (R.id.update_save_btn);

    }

    /*
     * 初始化相应的数据
     */

    public void init() {
        rs = getResources ();
        // Original nickname passed in by the caller; the save handler compares the trimmed input
        // with it to skip an unchanged submit.
        name = getIntent ().getStringExtra ("nickname");
        userBean = UserInfoDbUtil.getUserInfo (mActivity,UserInfoBean.getUserId (mActivity));
        mTitle_title_Tv.setText (rs.getString (R.string.setting_title_my_updatename));
        try {
            info_update_name.setText (name);
            // Places the cursor after the existing text. If the extra is missing, name is null
            // here and length() throws; the catch below absorbs that.
            info_update_name.setSelection (name.length ());
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    public void setEventClicks() {

        mTitle_back_ImgB.setOnClickListener (new View.OnClickListener () {
            @Override public void onClick(View v) {
                finishActivity ();
            }
        });


        info_update_name.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

            }
        });

        info_update_name.addTextChangedListener (new TextWatcher () {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //昵称编辑框发生改变时回调
                if (s.length () == 0) {
                    //如果当前编辑框的内容为空则隐藏删除按钮
                    if (deleteNameBtn.getVisibility () == View.VISIBLE) {
                        // Only switches between VISIBLE and INVISIBLE; a button in any other
                        // state, such as GONE, is left unchanged by this watcher.
                        deleteNameBtn.setVisibility (View.INVISIBLE);
                    }

                } else {
                    //如果有内容则显示删除按钮
                    if (deleteNameBtn.getVisibility () == View.INVISIBLE) {
                        deleteNameBtn.setVisibility (View.VISIBLE);
                    }
                }
            }
        });


        deleteNameBtn.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this button again, and
                // focus returns to the box for new input.
                info_update_name.setText ("");
                info_update_name.requestFocus ();
            }
        });
        save_Btn.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                nickname = info_update_name.getText ().toString ();
                // Leading and trailing spaces are dropped before every check, so "  abc " is
                // compared and sent as "abc".
                nickname = nickname.trim ();
                // Unchanged nickname: nothing is sent and the screen just closes. A null original
                // never matches, so the input is then always validated.
                if (nickname.equals (name)) {
                    finishActivity ();
                } else if (nickname != null && !"".equals (nickname) && nickname.length () <= max_charater) {
                    if (!c_helper.c_fun.is_network_ok (mActivity)) {
                        WemeDialogs.showToast (mActivity, 0, 14, rs.getString (R.string.comm_error_no_network));
                        return;
                    }
                    if (MyselfDataHelper.isEmojiCharacter(nickname)) {
                        WemeDialogs.showToast(mActivity, 0, 13, rs.getString(R.string.name_protect));
                    }
                    else{
                    // commit_date starts the request, and showProgressDialog then builds the
                    // dialog that the response callbacks dismiss.
                    commit_date ();
                    showProgressDialog ();}
                } else if (!(nickname != null && !"".equals (nickname) && nickname.length () > max_charater)) {
                    WemeDialogs.showToast (mActivity, 0, 13, rs.getString (R.string.updatename_show_null));
                } else {
                    WemeDialogs.showToast (mActivity, 0, 13, rs.getString (R.string.updatename_length_show));
                }

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume ();

    }


    /**
     * 提交修改后的数据
     */
    public void commit_date() {
        // Request body holds the current user id and the trimmed nickname, posted to the URL
        // HttpUtil builds for (0, 15).
        HashMap<String, Object> map = new HashMap<String, Object> ();
        map.put ("userid", UserInfoBean.getUserId (mActivity));
        map.put ("nickname", nickname);
        HttpExecutor.httpsPost (null, HttpUtil.makeURLS (0, 15), map, new i_http_client_post_ok () {
            @Override
            public void hcpo_ok(String str_ok) {
                try {
                    loadingDialog.dismiss ();
                    // The raw response text is matched by prefix, so these checks depend on status
                    // and id coming first and in this order in the JSON. Status -1 with id 15.2,
                    // 15.3 or 15.4 are the refusals handled here.
                    if (str_ok.trim ().contains ("{\"status\":-1,\"id\":15.2")) {
                        //req_error_code,非法字符处理
                        WemeDialogs.showToast (mActivity, 0, 13, rs.getString (R.string.name_protect));
                    } else if (str_ok.trim ().contains ("{\"status\":-1,\"id\":15.3")) {
                        //req_error_code,昵称已被注册的处理
                        WemeDialogs.showToast (mActivity, 0, 13, rs.getString (R.string.updatename_show_repeat));
                    } else if (str_ok.trim ().contains ("{\"status\":-1,\"id\":15.4")) {
                        //req_error_code,修改次数的处理
                        WemeDialogs.showToast (mActivity, 0, 13, rs.getString (R.string.updatename_not_once));
                    } else if (str_ok.trim ().contains ("{\"status\":0,\"id\":15")) {
                        // Success branch: sets the "nickname_flag" preference to "1" before
                        // updating local data.
                        c_preference.set (mActivity, "nickname_flag", "1");
                        WemeDialogs.showToast (mActivity, 0, 13, mActivity.getString (R.string.setting_name_success));
                        //修改成功则改变保存用户个人信息的类
                        if (userBean != null){
                            userBean.setNickname (nickname.trim ());
                        }
                        //保存数据库
                        UserInfoDbUtil.saveUserInfo (mActivity,userBean);// 将最新的昵称进行本地保存
                        // If the response carries a "content" object, it is handed to
                        // MessageHelper as task information.
                        JSONObject contentObj = new JSONObject(str_ok).optJSONObject("content");
                        if(contentObj != null){
                            MessageHelper.ResolveTaskInfo(mActivity,contentObj);
                        }
                        // 在个人中心弹出每日任务成功框
                        WemeDialogs.showUpdateProDialog (mActivity, "exp_action_id_modify_nickname", new JSONObject (str_ok),
                                new WemeDialogs.OnDialogResult () {
                                    @Override
                                    public void onSuccess() {}
                                    @Override
                                    public void onFinish() {
                                        finishActivity ();
                                    }
                                    @Override
                                    public void onFailure() {}
                                });

                    } else {
                        //其他原因处理
                        WemeDialogs.showToast (mActivity, 0, 13, rs.getString (R.string.comm_error_server));
                    }
                } catch (Exception e) {
                    // Any parse or UI exception is only logged; the dialog was already dismissed
                    // at the top of the try.
                    e.printStackTrace ();
                }
            }


            @Override
            public void hcpo_error() {
                loadingDialog.dismiss ();
                // Transport failure: the network check decides between the server-error and
                // no-network messages.
                if (c_helper.c_fun.is_network_ok (mActivity)) {
                    WemeDialogs.showToast (mActivity, 0, 13, rs.getString (R.string.comm_error_server));
                } else {
                    WemeDialogs.showToast (mActivity, 0, 7, rs.getString (R.string.comm_error_no_network));
                }

            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed ();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy ();
    }

    /*
     * 显示提交数据是等待框
     */
    private void showProgressDialog() {
        // A new dialog is created for every submit and kept in loadingDialog for the callbacks.
        loadingDialog = new LoadingDialog (this, true);
        loadingDialog.showProgress (rs.getString (R.string.commit_loading));
    }

    /*
     * 退出界面
     */
    public void finishActivity() {
        //隐藏软件盘
        c_helper.c_fun.input_method_hide_secode (mActivity);
        // The soft keyboard is hidden first so it does not linger after the activity is gone.
        mActivity.finish ();
    }
}
