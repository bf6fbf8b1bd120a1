/*
 * Lets the user edit their personal signature, capped at 20 characters, and submit it to the
 * server. onCreate finds the views and attaches the listeners before filling the box, so the text
 * watcher already updates the remaining-length counter for the initial text. The watcher cuts
 * longer input back to 20, and a result with request code 5 can replace the whole text. The
 * title-bar options area runs the network and emoji checks, shows the waiting dialog and calls
 * commitToServer. On status "0" the signature is saved into the local user record and the screen
 * closes, while two static helpers turn image spans with bracketed hex sources back into
 * characters.
 */
package com.oblalio.settings.update;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.recognizer.RecognizerUtils;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_json;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改个性签名界面
 */
public class UpdateSignActivity extends BaseActivity {

    /**
     * Created before each submit; every response path of commitToServer dismisses it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Signature limit in String.length() units, enforced on load, on every edit and in the
     * remaining counter.
     */
    private final int MAX_LENGTH = 20;

    private ImageButton backBtn;
    private TextView titleTextV;
    private FrameLayout optionsLayout;
    private EditText inputEditText;
    private TextView optionsTextV;
    private TextView remainderLengthTextV;
    private View speakBtn;

    private Resources rs;

    /**
     * Signature shown on entry; it is overwritten with the box's text just before submitting.
     */
    private String name = "";
    private UserInfoBean userBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.update_signe_activity);
        CommHelper.enableTintStatusbar(this);
        getWindow ().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        findViews ();
        // Listeners must be attached before initViews sets the text, so that the initial setText
        // runs the watcher and fills the remaining-length counter.
        addListeners ();
        initViews ();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 5 returns a "text" extra that replaces the entire input. The watcher
            // then trims it to 20 characters if needed, and the cursor moves to the end.
            case 5:
                if (resultCode == RESULT_OK && data != null) {
                    String text = data.getStringExtra ("text");
                    inputEditText.setText (text);
                    inputEditText.setSelection (inputEditText.length ());
                }
                break;
        }
    }

    public void findViews() {
        backBtn = (ImageButton) findViewById (R.id.title_back_iv);
        titleTextV = (TextView) findViewById (R.id.title_title_tv);
        optionsLayout = (FrameLayout) findViewById (R.id.title_options_fl);
        inputEditText = (EditText) findViewById (R.id.info_update_sign);
        remainderLengthTextV = (TextView) findViewById (R.id.update_sign_remainder_length_textV);
        speakBtn = findViewById (R.id.speaker_imageBtn);

        optionsTextV = (TextView) findViewById (R.id.title_options_tv);
    }

    public void initViews() {
        rs = getResources ();
        name = getIntent ().getStringExtra ("sign");
        userBean = UserInfoDbUtil.getUserInfo (this, UserInfoBean.getUserId (this));
        optionsTextV.setText (getString (R.string.modify_btn));
        titleTextV.setText (rs.getString (R.string.updatesign_title_my_updatesign));

        // A null or blank signature leaves the box empty and the counter at its layout default.
        if (name != null && name.trim ().length () > 0){
            if (name.length ()> MAX_LENGTH ) {
                // A longer stored value is cut to its first 20 characters; for example, 25
                // characters show as the first 20 with the cursor at 20.
                inputEditText.setText (name.substring (0,MAX_LENGTH));
                inputEditText.setSelection (MAX_LENGTH);
            }else {
                inputEditText.setText(name);
                inputEditText.setSelection (name.length ());
            }
        }
    }

    public void addListeners() {
        backBtn.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                finishActivity ();
            }
        });
        // Submit path: network check, then emoji check on the raw text, then the dialog is shown
        // before the request so the callbacks find it set.
        optionsLayout.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                if (!c_helper.c_fun.is_network_ok (UpdateSignActivity.this)) {
                    WemeDialogs.showToast (UpdateSignActivity.this, 0, 13, rs.getString (R.string.comm_error_no_network));
                    return;
                }
                if (MyselfDataHelper.isEmojiCharacter(inputEditText.getText().toString())) {
                        WemeDialogs.showToast(UpdateSignActivity.this, 0, 13, rs.getString(R.string.name_protect));
                        return;
                    }
                // Stored untrimmed; commitToServer trims it both when building the body and when
                // saving locally.
                name = inputEditText.getText ().toString ();
                showProgressDialog ();
                commitToServer ();
            }
        });
        inputEditText.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

            }
        });
        inputEditText.setOnEditorActionListener (new TextView.OnEditorActionListener () {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 软键盘动作键传入的event可能为空
                if (event != null && event.getKeyCode () == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        inputEditText.addTextChangedListener (new TextWatcher () {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s!= null) {
                    Editable editable = inputEditText.getText ();
                    int len = editable.length ();
                    // Over the limit, the text is cut to its first 20 characters wherever the new
                    // input went. For example, pasting at the end up to 23 characters drops the
                    // last 3.
                    if (len > MAX_LENGTH) {
                        int selEndIndex = Selection.getSelectionEnd (editable);
                        String str = editable.toString ();
                        //截取新字符串
                        String newStr = str.substring (0, MAX_LENGTH);
                        // setText re-enters this watcher with 20 characters, which takes the else
                        // branch and sets the counter to 0.
                        inputEditText.setText (newStr);
                        editable = inputEditText.getText ();

                        //新字符串的长度
                        int newLen = editable.length ();
                        // The old cursor end can lie beyond the shortened text (23 in the
                        // example), so it is clamped to 20.
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length ();
                        }
                        //设置新光标所在的位置
                        Selection.setSelection (editable, selEndIndex);
                        WemeDialogs.showToast (UpdateSignActivity.this.getApplicationContext (), 0, 5, getResources ().getString (R.string.sign_input_text_nums_tips));
                    } else {
                        // Remaining characters, e.g. 14 typed gives 6.
                        remainderLengthTextV.setText (String.valueOf (MAX_LENGTH - s.length ()));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        speakBtn.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // Voice input opens only when the network is available; it receives the current
                // text and the cursor end.
                if (HttpUtil.checkNetWorkStatus (mActivity)) {
                    RecognizerUtils.enterRecognizerActivity (UpdateSignActivity.this, "UpdateSignActivity", inputEditText.getText ().toString (),
                            inputEditText.getSelectionEnd ());
                }
            }
        });
    }

    /**
     * 提交修改后的数据
     */
    public void commitToServer() {

        HashMap<String, Object> map = new HashMap<String, Object> ();
        map.put ("userid", UserInfoBean.getUserId (this));
        // Request body holds the current user id and the trimmed signature, posted to the URL
        // HttpUtil builds for (0, 16).
        map.put ("signature", name.trim ());

        HttpExecutor.httpsPost (null, HttpUtil.makeURLS (0, 16), map, new i_http_client_post_ok () {
            @Override
            public void hcpo_ok(String str_ok) {
                try {
                    // A null parse result takes the server-error branch below.
                    JSONObject jo = c_json.get_json_by_string (str_ok);
                    if (jo != null) {
                        String status = jo.getString ("status");
                        // Status must read "0" for success, and only then is the local record
                        // updated.
                        if (status != null && status.equals ("0")) {
                            loadingDialog.dismiss ();
                            WemeDialogs.showToast (UpdateSignActivity.this, 0, 8, rs.getString (R.string.settingsign_success));
                            //更改本地保存的数据
                            if (UpdateSignActivity.this.userBean != null)
                                userBean.setSignature (name.trim ());
                            // The record is saved and the screen closed right after the success
                            // toast.
                            UserInfoDbUtil.saveUserInfo (UpdateSignActivity.this, userBean);
                            finishActivity ();
                        } else {
                            loadingDialog.dismiss ();
                            JSONObject json_ok = new JSONObject (str_ok);
                            // On failure only id "16.2" gets a message; any other id just
                            // dismisses the dialog.
                            String key_procten = json_ok.getString ("id");
                            if (!"".equals (key_procten) && "16.2".equals (key_procten)) {
                                //非法字符处理
                                WemeDialogs.showToast (UpdateSignActivity.this, 0, 13, rs.getString (R.string.name_protect));
                            }
                        }
                    } else {
                        loadingDialog.dismiss ();
                        WemeDialogs.showToast (UpdateSignActivity.this, 0, 13, rs.getString (R.string.comm_error_server));
                    }
                } catch (Exception e) {
                    // Dismissed here too, so an exception while handling the response does not
                    // leave the dialog showing.
                    loadingDialog.dismiss ();
                    e.printStackTrace ();
                }
            }

            @Override
            public void hcpo_error() {
                loadingDialog.dismiss ();
                // Transport failure: with a working network the time-out message is shown,
                // otherwise the no-network one.
                if (c_helper.c_fun.is_network_ok (UpdateSignActivity.this)) {
                    WemeDialogs.showToast (UpdateSignActivity.this, 0, 13, rs.getString (R.string.comm_error_time_out));
                } else {
                    WemeDialogs.showToast (UpdateSignActivity.this, 0, 14, rs.getString (R.string.comm_error_no_network));
                }
            }
        });
    }

    /**
     * 提交中弹出提交框
     */
    private void showProgressDialog() {
        loadingDialog = new LoadingDialog (this, true);
        loadingDialog.showProgress (rs.getString (R.string.commit_loading));
    }

    @Override
    protected void onResume() {
        super.onResume ();
        // Hides the shared title bar each time the screen resumes.
        RelativeLayout titleBar = (RelativeLayout) findViewById (R.id.group_title_bar_relat);
        titleBar.setVisibility (View.GONE);
    }

    /**
     * 退出界面
     */
    public void finishActivity() {
        //隐藏软件盘
        c_helper.c_fun.input_method_hide_secode (this);
        finish ();
    }

    /**
     * 内容是否含有不允许的字符（表情等），与签名提交时的检查相同
     */
    public static boolean isProtectedName(String text) {
        // Applies the same emoji check that the submit path uses on the signature.
        return MyselfDataHelper.isEmojiCharacter(text);
    }

    /**
     * 表情专门用
     */
    public static String convertToMsg(CharSequence cs, Context mContext) {
        // Copy of the input whose image spans are rewritten in place.
        SpannableStringBuilder ss = new SpannableStringBuilder (cs);
        ImageSpan[] spans = ss.getSpans (0, cs.length (), ImageSpan.class);
        for (int i = 0; i < spans.length; i++) {
            ImageSpan span = spans[i];
            String source = span.getSource ();
            //表情这种处理
            int start = ss.getSpanStart (span);
            int end = ss.getSpanEnd (span);
            // Only spans whose source contains "[" are converted; the others keep their underlying
            // text.
            if (source.contains ("[")) {
                ss.replace (start, end, convertUnicode (source));
            }

        }
        // Any remaining styling is dropped so that only plain text is returned.
        ss.clearSpans ();
        return ss.toString ();
    }
    private static String convertUnicode(String emo){
        // Drops the first and last character of the source, e.g. "[41]" becomes "41".
        String s = emo.substring(1,emo.length()-1);
        //双码位表情以"_"分隔两个码位
        String result ;
        // Under 6 characters the body is one hex code point: "41" gives U+0041, that is "A".
        if(s.length()<6) {
            result = new String(Character.toChars(Integer.parseInt(s, 16)));
        }else {
            // Otherwise the body holds two hex code points joined by "_". For example,
            // "10000_10001" yields two surrogate pairs, joined into a 4-char string.
            char [] char0 = Character.toChars(Integer.parseInt(s.split("_")[0], 16));
            char [] char1 = Character.toChars(Integer.parseInt(s.split("_")[1], 16));
            char[] emoji = new char[char0.length + char1.length];
            int i=0;
            for(i=0;i<char0.length;i++){
                emoji[i] = char0[i];
            }
            for(i=char0.length;i<emoji.length;i++){
                emoji[i] = char1[i-char0.length];
            }
           result = new String(emoji);
        }
        return result;
    }
}
