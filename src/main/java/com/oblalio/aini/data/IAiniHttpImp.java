/*
 * Implements the IAiniHttp account and startup requests: most methods check their arguments, fill
 * a HashMap with form fields, post it with HttpExecutor.httpsPost to a URL built by
 * HttpUtil.makeURLS, and turn the reply into an AsyncTaskCallback call. The endpoints numbered 107
 * to 1132 recognise a reply by looking for a literal status and id prefix in the raw text and map
 * each error id to a string resource; where they show a LoadingDialog, they dismiss it before
 * reporting. The 900-series endpoints parse the JSON, branch on the numeric status and the id
 * string, and report failures as null or AppErrorCode constants. Successful logins and
 * registrations first pass the reply to UserInfoBean.getUserInfoBenaJson. The switch endpoints
 * store their results under c_preference keys. The class keeps no fields, so all state lives in
 * those preferences, the local files directory and the objects the callbacks capture.
 */
package com.oblalio.aini.data;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.oblalio.aini.xsdk.SinaWeibo;
import com.oblalio.aini.xsdk.TencentQQ;
import com.oblalio.aini.xsdk.TencentWeChat;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.notify.broadcast.NotifyBroadcast;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP 请求接口实现类
 */
public class IAiniHttpImp implements IAiniHttp {

    /**
     * Downloads the splash image named by endpoint 107 into the app's files directory as
     * server_splash.jpg. It returns at once and never reports back to the caller; the only results
     * are the file on disk and the splash_file_url preference, which together decide whether a
     * later call downloads again.
     */
    @Override
    public void aLoadSplashBackground107(final Context context) {
        // A null context only produces a log line; nothing is fetched and no thread is started.
        if (context == null) {
            WeLog.i("Wind", "load splash background url 107 error", "context is null");
        } else {

            // The request, the JSON parse and the whole image copy all run on this one new thread,
            // so the blocking httpsPost call below and the URL stream never touch the caller's
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The synchronous form of httpsPost is used here: it takes no callback and
                    // returns the body as a String, which may be empty or null on failure. A null
                    // context and a null parameter map are passed.
                    String response = HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_GET_SPLASH_URL_107), null);
                    WeLog.i("Wind", "load splash background url 107", response);
                    // Success is recognised by text, not by parsing: the body must contain exactly
                    // {"status":0,"id":107, with status before id and no spaces. A reply with
                    // reordered keys or added whitespace falls through to the error log at the
                    // end.
                    if (!TextUtils.isEmpty(response) && response.contains("{\"status\":0,\"id\":107,")) {

                        String url = null;
                        try {
                            // getJSONObject throws if "content" is missing or is not an object.
                            // The catch leaves url null, and the empty-url branch below then logs
                            // it and skips the download.
                            JSONObject json = new JSONObject(response).getJSONObject("content");
                            url = json.optString("welcome_url", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The File object is used only for the exists check and the delete. The
                        // bytes are written through openFileOutput with the same name, which on
                        // Android also resolves to getFilesDir(), so both refer to one file.
                        File file = new File(context.getFilesDir(), "server_splash.jpg");
                        if (TextUtils.isEmpty(url)) {//url为空
                            WeLog.i("Wind", "load splash background url 107 error", "url is null");
                        } else if (url.equals(c_preference.get(context, "splash_file_url")) && file.exists()) {//图片已经存在
                            WeLog.i("Wind", "load splash background url 107", "splash exist");
                        } else {//下载图片

                            HttpURLConnection connection = null;
                            InputStream inputStream = null;
                            FileOutputStream fileOutputStream = null;
                            try {
                                // A plain HttpURLConnection on the server-supplied URL.
                                // getInputStream performs the request and throws on connection
                                // failure or an error status, which lands in the catch below
                                // before any old file is deleted.
                                connection = (HttpURLConnection) new URL(url).openConnection();
                                inputStream = connection.getInputStream();

                                // The previous image is removed only after the new stream has
                                // opened successfully, so a failed connection leaves the old
                                // splash in place.
                                if (file != null && file.exists()) {
                                    file.delete();
                                }

                                fileOutputStream = context.openFileOutput("server_splash.jpg", Context.MODE_PRIVATE);
                                // A 4096-byte buffer is reused for every read. Each write uses
                                // readLen, so a short final read (say 1000 bytes) writes only
                                // those 1000 bytes, not stale buffer content.
                                byte[] bytes = new byte[4096];
                                int readLen = -1;
                                // read returns -1 at end of stream, which ends the loop. Any
                                // IOException mid-copy jumps to the catch and leaves a partially
                                // written file.
                                while ((readLen = inputStream.read(bytes)) != -1) {
                                    fileOutputStream.write(bytes, 0, readLen);
                                }
                                // The URL is recorded only after the full copy succeeds. A
                                // download that throws leaves the previous URL stored, so the next
                                // call will not find a match for the new URL and will fetch it
                                // again.
                                c_preference.set(context, "splash_file_url", url);
                                WeLog.i("Wind", "load splash background url 107", "load bitmap success");
                            } catch (Exception e) {
                                WeLog.i("Wind", "load splash background url 107 error");
                                e.printStackTrace();
                            } finally {

                                // Each resource is closed in its own try so that a failure closing
                                // one does not stop the others from being released.
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (fileOutputStream != null) {
                                    try {
                                        // Flush before close makes sure buffered bytes reach the
                                        // file before the stream is released.
                                        fileOutputStream.flush();
                                        fileOutputStream.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (connection != null) {
                                    try {
                                        connection.disconnect();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                    } else {
                        // Reached for an empty body or any reply without the exact success prefix;
                        // nothing is written and nothing is reported.
                        WeLog.i("Wind", "load splash background url 107 error");
                    }
                }
            }).start();
        }
    }

    /**
     * Asks endpoint 111 to send an SMS verification code to cellPhoneNum for the purpose given in
     * flag. On success the callback receives a String[] of {phone number, code}; every server
     * error id is turned into a localized message for onFailure.
     */
    @Override
    public void aGetSmsVerifyCode111(final Context context, final String cellPhoneNum, final String flag, boolean showProgress, final AsyncTaskCallback callBack) {
        // With a null context nothing is sent and the callback is never called, so the caller gets
        // no result at all on this path.
        if (context == null) {
            WeLog.i("Wind", "get verify sms code 111 error", "context is null");
        } else if (!c_helper.c_fun.is_network_ok(context)) {//网络不可用
            callBack.onFailure(context.getString(R.string.comm_error_no_network));
        } else {
            // The map is final because the delayed runnable and the reply handler capture it after
            // this method returns. device_uuid comes from DataUtils.getDid rather than from an
            // argument.
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("mobile", cellPhoneNum);
            map.put("flag", flag);//发送验证码类型
            map.put("device_uuid", DataUtils.getDid(context));

            // The dialog is created even when showProgress is false, because the request is
            // scheduled through it and both reply handlers call dismiss on it whether or not it
            // was shown.
            final LoadingDialog loadingDialog = new LoadingDialog(context);
            if (showProgress) {
                loadingDialog.showProgress(context.getString(R.string.register_sms_code));
            }
            // The request is not sent at once: it is posted through the dialog with a delay of
            // 800, so the progress dialog is visible before the network call starts.
            loadingDialog.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //返回2：{"status":-1,"id":111.1,"content":"cellphone number is null"}
                    //返回2：{"status":-1,"id":111.2,"content":"cellphone number exist"}
                    //返回3：{"status":-1,"id":111.3,"content":"phone number no exist"}
                    HttpExecutor.httpsPost(context, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_SMS_VERIFY_CODE_111), map, new i_http_client_post_ok() {
                        @Override
                        public void hcpo_ok(String response) {
                            WeLog.i("Wind", "get verify sms code 111", response);
                            // The dialog is dismissed before the body is inspected, so every
                            // branch below, success or failure, leaves it closed.
                            loadingDialog.dismiss();
                            // As elsewhere in the class, the status and id are matched as a
                            // literal substring; the error checks that follow use the same form
                            // with ids such as 111.1, and the trailing comma keeps one id from
                            // matching a longer one.
                            if (!TextUtils.isEmpty(response) && response.contains("{\"status\":0,\"id\":111,")) {//成功
                                String phoneNum = null;
                                String smsCode = null;
                                try {
                                    JSONObject json = new JSONObject(response).getJSONObject("content");
                                    // The server's "mobile" is preferred. If it is absent, the
                                    // number that was sent is used, and if parsing fails phoneNum
                                    // stays null and the fallback at the onSuccess call covers it.
                                    phoneNum = json.optString("mobile", cellPhoneNum);
                                    // The fallback is null, so a missing "verify" field and a
                                    // failed parse both leave smsCode empty and are reported as a
                                    // server error, even though the status was 0.
                                    smsCode = json.optString("verify", null);
                                } catch (Exception e) {
                                    WeLog.i("Wind", "get verify sms code 111 error", "parse json error");
                                    e.printStackTrace();
                                }
                                if (TextUtils.isEmpty(smsCode)) {
                                    WeLog.i("Wind", "get verify sms code 111 error", "sms code is null");
                                    callBack.onFailure(context.getString(R.string.comm_error_server));
                                } else {
                                    // Example: sending 13800000000 with a reply content of
                                    // {"verify":"1234"} and no mobile gives onSuccess(new
                                    // String[]{"13800000000","1234"}).
                                    callBack.onSuccess(new String[]{TextUtils.isEmpty(phoneNum) ? cellPhoneNum : phoneNum, smsCode});
                                }
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":111.1,")) {//手机号码为空
                                WeLog.i("Wind", "get verify sms code 111 error", "cellphone number is null");
                                callBack.onFailure(context.getString(R.string.register_error_phone_num));
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":111.2,")) {//手机号码已经存在
                                WeLog.i("Wind", "get verify sms code 111 error", "cellphone number exist");
                                callBack.onFailure(context.getString(R.string.register_error_exist));
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":111.3,")) {//手机号码未存在
                                WeLog.i("Wind", "get verify sms code 111 error", "phone number no exist");
                                callBack.onFailure(context.getString(R.string.modify_error_bind));
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":111.5,")) {// IMEI在黑名单中
                                WeLog.i("Wind", "get verify sms code 111 error", "device imei is in blacklist");
                                callBack.onFailure(context.getString(R.string.device_blacklist_block_hint));
                            } else {
                                WeLog.i("Wind", "get verify sms code 111 error", "unknown error");
                                callBack.onFailure(context.getString(R.string.comm_error_server));
                            }
                        }

                        // Timeouts and transport failures arrive here instead of hcpo_ok; the
                        // dialog is still dismissed and a timeout message is reported.
                        @Override
                        public void hcpo_error() {
                            loadingDialog.dismiss();
                            WeLog.i("Wind", "get verify sms code 111 error", "time out or other error");
                            callBack.onFailure(context.getString(R.string.comm_error_time_out));
                        }
                    });
                }
            }, 800);
        }
    }

    /**
     * Registers a new account through endpoint 112 with a phone number, an already-hashed
     * password, a device id, a market id and a version. On success the returned user data is saved
     * through UserInfoBean before onSuccess(null) is called.
     */
    @Override
    public void aRegister112(final Context context, String cellPhoneNum, final String passwordMD5, String imei, String marketId, String avatarURL, String versionName, String inviteCode, boolean showProgress, final AsyncTaskCallback callBack) {
        if (context == null) {
            WeLog.i("Wind", "register 112 error", "context is null");
        } else if (TextUtils.isEmpty(cellPhoneNum) || TextUtils.isEmpty(passwordMD5) || TextUtils.isEmpty(imei)
                || TextUtils.isEmpty(marketId) || TextUtils.isEmpty(versionName) || callBack == null) {
            WemeDialogs.showToast(context, 0, 8, context.getString(R.string.comm_error_server));
        } else if (!c_helper.c_fun.is_network_ok(context)) {//网络不可用
            WemeDialogs.showToast(context, 0, 8, context.getString(R.string.comm_error_no_network));
        } else {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("mobile", cellPhoneNum);// 手机号
            map.put("password", passwordMD5);// 密码（此密码是加密过的字符串）
            map.put("device_uuid", imei);// 移动设备识别码
            map.put("e_market_signature", marketId);// 渠道（市场）ID
            // user_avatar_pic is sent only when an avatar URL is given. invite_code is always put
            // in the map, even when inviteCode is null or empty.
            if (!TextUtils.isEmpty(avatarURL)) {
                map.put("user_avatar_pic", avatarURL);// （可选）头像图片url
            }
            map.put("cur_version", versionName);// 当前版本号
            map.put("invite_code", inviteCode);// 邀请码

            final LoadingDialog loadingDialog = new LoadingDialog(context);
            if (showProgress) {
                loadingDialog.showProgress(context.getString(R.string.register_registing));
            }
            // The same 800 delay through the dialog as in 111, so the registering message appears
            // before the request is posted.
            loadingDialog.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //返回2：{"status":-1,"id":112.1,"content":"cellphone number or password is null"}
                    //返回3：{"status":-1,"id":112.2,"content":"cellphone number exist"}
                    //返回4：{"status":-1,"id":112.3,"content":"device is disabled"}
                    //返回5：{"status":-1,"id":112.4,"content":"imie is null"}
                    //返回6：{"status":-1,"id":112.5,"content": "account exist”}
                    HttpExecutor.httpsPost(context, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_REGISTERE_112), map, new i_http_client_post_ok() {
                        @Override
                        public void hcpo_ok(String response) {
                            WeLog.i("Wind", "register 112", response);
                            loadingDialog.dismiss();
                            if (!TextUtils.isEmpty(response) && response.contains("{\"status\":0,\"id\":112,")) {//成功
                                // The reply is handed to getUserInfoBenaJson together with the
                                // hashed password; a null result means the user data could not be
                                // stored locally.
                                UserInfoBean userInfo = UserInfoBean.getUserInfoBenaJson(context, response, passwordMD5, true);
                                if (userInfo == null) {
                                    WeLog.i("Wind", "register 112", "UserInfoBean is null, sam save register json to db error");//保存注册返回json不成功（本地数据库问题）
                                    // In this case the account already exists on the server, so
                                    // the message passed to onFailure is
                                    // R.string.register_success_new, not a generic error.
                                    callBack.onFailure(context.getString(R.string.register_success_new));
                                } else {
                                    callBack.onSuccess(null);
                                }
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":112.1,")) {//手机号码或密码为空
                                WeLog.i("Wind", "register 112 error", "cellphone number or password is null");
                                callBack.onFailure(context.getString(R.string.comm_error_server));
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":112.2,")) {//手机号码已经注册过
                                WeLog.i("Wind", "register 112 error", "cellphone number exist");
                                callBack.onFailure(context.getString(R.string.register_error_exist));
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":112.3,")) {//设备被禁用
                                WeLog.i("Wind", "register 112 error", "device is disabled");
                                callBack.onFailure(context.getString(R.string.comm_error_server));
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":112.4,")) {//设备imei为空
                                WeLog.i("Wind", "register 112 error", "imie is null");
                                callBack.onFailure(context.getString(R.string.comm_error_server));
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":112.5,")) {//用户名已存在
                                WeLog.i("Wind", "register 112 error", "account exist");
                                callBack.onFailure(context.getString(R.string.register_error_exist));
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":112.6,")) {//IMEI在黑名单中
                                WeLog.i("Wind", "register 112 error", "device imei is in blacklist");
                                callBack.onFailure(context.getString(R.string.device_blacklist_block_hint));
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":112.7,")) {//invite_code输入有误
                                WeLog.i("Wind", "register 112 error", "invite code error");
                                callBack.onFailure(context.getString(R.string.invite_code_error));
                            } else {
                                WeLog.i("Wind", "register 112 error", "unknown error");
                                callBack.onFailure(context.getString(R.string.comm_error_server));
                            }
                        }

                        // Transport failures dismiss the dialog and report a timeout message
                        // through onFailure.
                        @Override
                        public void hcpo_error() {
                            loadingDialog.dismiss();
                            WeLog.i("Wind", "register 112 error", "time out or other error");
                            callBack.onFailure(context.getString(R.string.comm_error_time_out));
                        }
                    });
                }
            }, 800);
        }
    }

    /**
     * Builds, but does not start, an AsyncTask that loads the third-party login switches from
     * endpoint 114 into three c_preference keys. The caller must execute the returned task and
     * must expect null when context or callBack is missing.
     */
    @Override
    public AsyncTask<Void, Void, String> aGetOauthSwitchs114(final Context context, final AsyncTaskCallback callBack) {
        AsyncTask<Void, Void, String> asyncTask = null;
        if (context == null || callBack == null) {
            WeLog.i("Wind", "get oauth switchs 114 error", "method params error");
        } else {
            asyncTask = new AsyncTask<Void, Void, String>() {//获取第三方登录开关
                @Override
                protected String doInBackground(Void... params) {
                    //返回1：{"status":0,"id":114,"content":{"islogined":0,"base_info":[{"idx":1,"status":0},{"idx":2,"status":1}]}}
                    //返回2：{"status":-1,"id":114.1,"content":"server oauth switch is empty"}
                    return HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_OAUTH_SWITCHS_114), new HashMap<String, Object>());
                }

                @Override
                protected void onPostExecute(String str_ok) {
                    WeLog.i("Wind", "get oauth switchs 114", str_ok);
                    if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":0,\"id\":114,")) {//成功
                        try {
                            JSONArray jsonArray = new JSONObject(str_ok).getJSONObject("content").getJSONArray("base_info");
                            // All three switches are reset to "0" before the array is read, so any
                            // platform the server leaves out of base_info counts as off.
                            c_preference.set(context, "oauth_switch_weibo", "0");
                            c_preference.set(context, "oauth_switch_qq", "0");
                            c_preference.set(context, "oauth_switch_wechat", "0");
                            // idx 1 maps to oauth_switch_weibo, 2 to oauth_switch_qq and 5 to
                            // oauth_switch_wechat; other idx values are ignored. Example:
                            // [{"idx":1,"status":0},{"idx":2,"status":1}] stores weibo "0", qq "1"
                            // and leaves wechat at "0". optString turns the numeric idx into "1"
                            // or "2".
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                if ("1".equals(json.optString("idx", ""))) {
                                    c_preference.set(context, "oauth_switch_weibo", json.optString("status", "0"));
                                } else if ("2".equals(json.optString("idx", ""))) {
                                    c_preference.set(context, "oauth_switch_qq", json.optString("status", "0"));
                                } else if ("5".equals(json.optString("idx", ""))) {
                                    c_preference.set(context, "oauth_switch_wechat", json.optString("status", "0"));
                                }
                            }
                        } catch (Exception e) {
                            WeLog.i("Wind", "get oauth switchs 114 error", "parse json error");
                            e.printStackTrace();
                        }
                        callBack.onSuccess(null);
                    } else if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":-1,\"id\":114.1,")) {//服务器返回无开关数据
                        WeLog.i("Wind", "get oauth switchs 114 error", "server oauth switch is empty");
                        c_preference.set(context, "oauth_switch_weibo", "0");
                        c_preference.set(context, "oauth_switch_qq", "0");
                        c_preference.set(context, "oauth_switch_wechat", "0");
                        callBack.onSuccess(null);
                    } else {//超时或未知错误
                        WeLog.i("Wind", "get oauth switchs 114 error", "time out or unknown error");
                        callBack.onFailure(null);
                    }
                }

            };
        }
        return asyncTask;
    }

    /**
     * Logs in with an account name and a hashed password through endpoint 115. On success it saves
     * the user data, sends the logged-in broadcast and returns {account, passwordMD5} to the
     * caller.
     */
    @Override
    public void aMainLogin115(final Context context, final String account, final String passwordMD5, boolean showProgress, final AsyncTaskCallback callBack) {
        if (context == null) {
            WeLog.i("Wind", "main login 115 error", "context is null");
        } else if (TextUtils.isEmpty(account) || TextUtils.isEmpty(passwordMD5) || TextUtils.isEmpty(DataUtils.getDid(context))
                || TextUtils.isEmpty(DataUtils.getMarketId()) || TextUtils.isEmpty(DataUtils.getVersionName()) || callBack == null) {
            WemeDialogs.showToast(context, 0, 13, context.getString(R.string.comm_error_server));
        } else {

            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("account", account);//用户名
            map.put("password", passwordMD5);//密码（此密码是加密过的字符串）
            map.put("device_uuid", DataUtils.getDid(context));//移动设备识别码
            map.put("e_market_signature", DataUtils.getMarketId());//渠道（市场）ID
            map.put("cur_version", DataUtils.getVersionName());//当前版本号

            final LoadingDialog loadingDialog = new LoadingDialog(context);
            // The request runnable is built once, and the showProgress branch below decides how it
            // runs.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    //返回2：{"status":-1,"id":115.1,"content":"cellphone number or password is null"}
                    //返回3：{"status":-1,"id":115.2,"content":"imie is null"}
                    //返回4：{"status":-1,"id":115.3,"content":"account not exist"}
                    //返回5：{"status":-1,"id":115.4,"content":"password error"}
                    //返回6：{"status":-1,"id":115.5,"content":"blacklist user"}
                    //返回7：{"status":-1,"id":115.6,"content":"login expires"}
                    HttpExecutor.httpsPost(context, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_LOGIN_MAIN_115), map, new i_http_client_post_ok() {//普通登录
                        @Override
                        public void hcpo_ok(String response) {
                            // The full plaintext reply is written to the log before it is
                            // examined.
                            WeLog.i("Wind", "main login 115", "plaintext====" + response);
                            loadingDialog.dismiss();
                            if (!TextUtils.isEmpty(response) && response.contains("{\"status\":0,\"id\":115,")) {//成功
                                // The hashed password is passed along with the reply so that it is
                                // stored with the user data.
                                UserInfoBean userInfo = UserInfoBean.getUserInfoBenaJson(context, response, passwordMD5, true);
                                if (userInfo == null) {
                                    WeLog.i("Wind", "main login 115 error", "UserInfoBean is null, sam save register json to db error");//保存登录返回json不成功（本地数据库问题）
                                    callBack.onFailure(context.getString(R.string.comm_error_server));
                                } else {
                                    // The broadcast is sent only after the user data has been
                                    // stored, so receivers that react to it can already read the
                                    // new login.
                                    NotifyBroadcast.sendLoginedBroadcast(context);
                                    callBack.onSuccess(new String[]{account, passwordMD5});
                                }
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":115.1,")) {//手机号码或密码为空
                                WeLog.i("Wind", "main login 115 error", "cellphone number or password is null");
                                callBack.onFailure(context.getString(R.string.login_invalid_account));
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":115.2,")) {//设备imei为空
                                WeLog.i("Wind", "main login 115 error", "imie is null");
                                callBack.onFailure(context.getString(R.string.comm_error_server));
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":115.3,")) {//用户名不存在
                                WeLog.i("Wind", "main login 115 error", "account not exist");
                                callBack.onFailure(context.getString(R.string.login_invalid_account));
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":115.4,")) {//密码错误
                                WeLog.i("Wind", "main login 115 error", "password error");
                                callBack.onFailure(context.getString(R.string.login_account_missmatch));
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":115.5,")) {//用户在黑名单中
                                WeLog.i("Wind", "main login 115 error", "blacklist user");
                                callBack.onFailure(context.getString(R.string.blacklist_block_hint));
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":115.6,")) {// APP掉线
                                WeLog.i("Wind", "main login 115 error", "login expires");
                                callBack.onFailure(context.getString(R.string.login_expires));
                            } else {
                                WeLog.i("Wind", "main login 115 error", "unknown error");
                                callBack.onFailure(context.getString(R.string.comm_error_server));
                            }
                        }

                        @Override
                        public void hcpo_error() {
                            loadingDialog.dismiss();
                            WeLog.i("Wind", "main login 115 error", "time out or other error");
                            callBack.onFailure(context.getString(R.string.comm_error_time_out));
                        }
                    });
                }
            };
            // With a progress dialog, the request is posted through it with a delay of 500,
            // shorter than the 800 used by the other methods. Without one, the context is cast to
            // Activity and the runnable is run on its UI thread, so in that mode the caller must
            // pass an Activity context.
            if (showProgress) {
                loadingDialog.showProgress("\t" + context.getString(R.string.login_dialog_hint) + "\t");
                loadingDialog.postDelayed(runnable, 500);
            } else {
                ((Activity) context).runOnUiThread(runnable);
            }
        }
    }

    /**
     * Logs in through a third-party account (type 1, 2 or 5, per the map comment) at endpoint 117.
     * onSuccess(1) means the user is logged in and their data was saved; onSuccess(0) means the
     * account must still bind a phone number; all other outcomes go to onFailure with a message.
     */
    @Override
    public void aOauthLogin117(final Context context, String idx, final String type, String nickname, String gender, String signature, String avatar, String cellphone, String autoLogin, boolean showProgress, final AsyncTaskCallback callBack) {
        if (context == null) {
            WeLog.i("Wind", "oauth login 117 error", "context is null");
        } else if (TextUtils.isEmpty(idx) || TextUtils.isEmpty(type) || callBack == null || TextUtils.isEmpty(DataUtils.getDid(context)) || TextUtils.isEmpty(DataUtils.getMarketId())) {
            WemeDialogs.showToast(context, 0, 8, context.getString(R.string.comm_error_server));
        } else if (!c_helper.c_fun.is_network_ok(context)) {//网络不可用
            callBack.onFailure(context.getString(R.string.comm_error_no_network));
        } else {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("account", idx);//第三方用户标识
            map.put("type", type);//第三方登录类型（1新浪微博、2腾讯、5微信）
            map.put("device_uuid", DataUtils.getDid(context));//移动设备识别码
            map.put("e_market_signature", DataUtils.getMarketId());//渠道（市场）ID
            map.put("nickname", nickname);//昵称
            // Optional profile fields are sent as empty strings rather than null; nickname, phone
            // and auto_login are put in the map exactly as given.
            map.put("gender", TextUtils.isEmpty(gender) ? "" : gender);//性别
            map.put("signature", TextUtils.isEmpty(signature) ? "" : signature);//签名
            map.put("pic_for_user_avatar", TextUtils.isEmpty(avatar) ? "" : avatar);//头像pic路径
            map.put("phone", cellphone);//手机号码
            map.put("auto_login", autoLogin);//是否自动登录

            final LoadingDialog loadingDialog = new LoadingDialog(context);
            // Unlike most methods here, the request below is sent at once rather than through
            // postDelayed, and it passes null instead of the context to httpsPost.
            if (showProgress) {
                loadingDialog.showProgress(context.getString(R.string.login_oauth_logining));
            }
            HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_OAUTH_LOGIN_117), map, new i_http_client_post_ok() {//第三方登录
                @Override
                public void hcpo_ok(String response) {
                    WeLog.i("Wind", "oauth login 117", response);
                    loadingDialog.dismiss();
                    //返回2：{"status":-1,"id":117.1,"content":"idx is null"}
                    //返回3：{"status":-1,"id":117.2,"content":"oauth type is null"}
                    //返回4：{"status":-1,"id":117.3,"content": "imei is null"}
                    //返回5：{"status":-1,"id":117.4,"content": "need to band phone number"}
                    //返回6：{"status":-1,"id":117.5,"content":"device's imei is in blacklist"}
                    //返回7：{"status":-1,"id":117.6,"content":"login expires"}
                    //返回8：{"status":-1,"id":117.7,"content":"user id is in blacklist"}
                    //返回9：{"status":-1,"id":117.8,"content":"oauth account is banded"}
                    //返回10：{"status":-1,"id":117.9,"content":"can not find this account"}
                    if (!TextUtils.isEmpty(response) && response.contains("{\"status\":0,\"id\":117,")) {//成功
                        // An empty password is stored with the user data, because a third-party
                        // login carries no local password.
                        UserInfoBean userInfo = UserInfoBean.getUserInfoBenaJson(context, response, "", true);
                        if (userInfo == null) {
                            WeLog.i("Wind", "oauth login 117 error", "UserInfoBean is null, sam save login json to db error");//保存登录返回json不成功（本地数据库问题）
                            callBack.onFailure(context.getString(R.string.comm_error_server));
                        } else {
                            callBack.onSuccess(1);
                        }
                    } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":117.1,")) {//用户标识idx为空
                        WeLog.i("Wind", "oauth login 117 error", "idx is null");
                        callBack.onFailure(context.getString(R.string.comm_error_server));
                    } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":117.2,")) {//第三方登录类型为空
                        WeLog.i("Wind", "oauth login 117 error", "oauth type is null");
                        callBack.onFailure(context.getString(R.string.comm_error_server));
                    } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":117.3,")) {//imei为空
                        WeLog.i("Wind", "oauth login 117 error", "imei is null");
                        callBack.onFailure(context.getString(R.string.comm_error_server));
                    } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":117.4,")) {//还需要绑定手机号码
                        WeLog.i("Wind", "oauth login 117 error", "need to band phone number");
                        // This status -1 reply is reported as success with 0, so the caller can
                        // move on to phone binding instead of showing an error.
                        callBack.onSuccess(0);
                    } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":117.5,")) {//设备imei在黑名单中
                        // On a device-blacklist reply the saved token for the platform in use is
                        // cleared: type 2 through TencentQQ, 5 through TencentWeChat and 1 through
                        // SinaWeibo. Clearing it means the next attempt has to authorize again.
                        if ("2".equals(type)) {//清除腾讯授权过的令牌
                            TencentQQ.clearQQToken(context);
                        } else if ("5".equals(type)) {//清除微信授权过的令牌
                            TencentWeChat.clearWeChatToken(context);
                        } else if ("1".equals(type)) {//清除新浪微博授权过的令牌
                            SinaWeibo.clearAccessToken(context);
                        }
                        WeLog.i("Wind", "oauth login 117 error", "device's imei is in blacklist");
                        callBack.onFailure(context.getString(R.string.device_blacklist_block_hint));
                    } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":117.6,")) {//登录过期，请重新登录
                        WeLog.i("Wind", "oauth login 117 error", "login token expires");
                        callBack.onFailure(context.getString(R.string.login_expires));
                    } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":117.7,")) {//用户在黑名单中
                        // For the user-blacklist, already-bound and not-found replies (117.7 to
                        // 117.9), only the type 2 and type 1 tokens are cleared; a type 5 token is
                        // left in place.
                        if ("2".equals(type)) {//清除腾讯授权过的令牌
                            TencentQQ.clearQQToken(context);
                        } else if ("1".equals(type)) {//清除新浪微博授权过的令牌
                            SinaWeibo.clearAccessToken(context);
                        }
                        WeLog.i("Wind", "oauth login 117 error", "user id is in blacklist");
                        callBack.onFailure(context.getString(R.string.blacklist_block_hint));
                    } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":117.8,")) {//第三方账号已经被绑定
                        if ("2".equals(type)) {//清除腾讯授权过的令牌
                            TencentQQ.clearQQToken(context);
                        } else if ("1".equals(type)) {//清除新浪微博授权过的令牌
                            SinaWeibo.clearAccessToken(context);
                        }
                        WeLog.i("Wind", "oauth login 118 error", "oauth account is banded");
                        // 117.8 reports the already-bound message; 117.9 and all unrecognised
                        // replies use the generic server message.
                        callBack.onFailure(context.getString(R.string.oauth_account_banded));
                    } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":117.9,")) {//找不到该用户
                        if ("2".equals(type)) {//清除腾讯授权过的令牌
                            TencentQQ.clearQQToken(context);
                        } else if ("1".equals(type)) {//清除新浪微博授权过的令牌
                            SinaWeibo.clearAccessToken(context);
                        }
                        WeLog.i("Wind", "oauth login 119 error", "can not find this account");
                        callBack.onFailure(context.getString(R.string.comm_error_server));
                    } else {
                        WeLog.i("Wind", "oauth login 117 error", "unknown error");
                        callBack.onFailure(context.getString(R.string.comm_error_server));
                    }

                }

                // Transport failures dismiss the dialog and report a timeout through onFailure.
                @Override
                public void hcpo_error() {
                    loadingDialog.dismiss();
                    WeLog.i("Wind", "oauth login 117 error", "time out or other error");
                    callBack.onFailure(context.getString(R.string.comm_error_time_out));
                }
            });
        }
    }

    /**
     * Sets a new hashed password for the account bound to cellPhoneNum through endpoint 120, using
     * the same delayed-dialog flow as 111 and 112. onSuccess(null) is called on success.
     */
    @Override
    public void aModifyPassword120(final Context context, String cellPhoneNum, final String passwordMD5, boolean showProgress, final AsyncTaskCallback callBack) {
        if (context == null) {
            WeLog.i("Wind", "modify password 120 error", "context is null");
        } else if (TextUtils.isEmpty(cellPhoneNum) || TextUtils.isEmpty(passwordMD5) || callBack == null) {
            WemeDialogs.showToast(context, 0, 13, context.getString(R.string.comm_error_server));
        } else if (!c_helper.c_fun.is_network_ok(context)) {//网络不可用
            WemeDialogs.showToast(context, 0, 13, context.getString(R.string.comm_error_no_network));
        } else {

            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("mobile", cellPhoneNum);
            map.put("password", passwordMD5);
            map.put("device_uuid", DataUtils.getDid(context));

            final LoadingDialog loadingDialog = new LoadingDialog(context);
            if (showProgress) {
                loadingDialog.showProgress(context.getString(R.string.modify_modifing));
            }
            loadingDialog.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //返回2：{"status":-1,"id":120.1,"content":"password is null"}
                    //返回3：{"status":-1,"id":120.2,"content":"cellphone number is null"}
                    //返回4：{"status":-1,"id":120.3,"content":"cellphone number not bind"}
                    //返回5：{"status":-1,"id":120.4,"content":"user id is in blacklist"}
                    HttpExecutor.httpsPost(context, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_MODIFY_PASSWORD_120), map, new i_http_client_post_ok() {
                        @Override
                        public void hcpo_ok(String response) {
                            WeLog.i("Wind", "modify password 120", response);
                            loadingDialog.dismiss();
                            if (!TextUtils.isEmpty(response) && response.contains("{\"status\":0,\"id\":120,")) {//成功
                                callBack.onSuccess(null);
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":120.1,")) {//密码为空
                                WeLog.i("Wind", "modify password 120 error", "password is null");
                                callBack.onFailure(context.getString(R.string.modify_error_password));
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":120.2,")) {//手机号码为空
                                WeLog.i("Wind", "modify password 120 error", "cellphone number is null");
                                callBack.onFailure(context.getString(R.string.modify_error_cellphone));
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":120.3,")) {//没有绑定手机号
                                WeLog.i("Wind", "modify password 120 error", "cellphone number not bind");
                                callBack.onFailure(context.getString(R.string.modify_error_bind));
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":120.4,")) {// 用户在黑名单中
                                WeLog.i("Wind", "modify password 120 error", "user id is in blacklist");
                                callBack.onFailure(context.getString(R.string.blacklist_block_hint));
                            } else {
                                WeLog.i("Wind", "modify password 120 error", "unknown error");
                                callBack.onFailure(context.getString(R.string.comm_error_server));
                            }
                        }

                        @Override
                        public void hcpo_error() {
                            loadingDialog.dismiss();
                            WeLog.i("Wind", "modify password 120 error", "time out or other error");
                            callBack.onFailure(context.getString(R.string.comm_error_time_out));
                        }
                    });
                }
            }, 800);
        }
    }

    /**
     * @param flag       用户类型
     * @param idx        第三方用户标识
     * @param callBack   回调数组：第一个值为手机号码，第二个值为短信验证码，第三个值为是否没有密码
     * @param showDialog 是否显示对话框
     */
    @Override
    public void aGetSmsVerifyCode121(final Context context, final String cellPhoneNum, final String flag, String idx, boolean showDialog, final AsyncTaskCallback callBack) {

        // As in 111, a null context only logs, and the no-network branch calls callBack without a
        // null check. showDialog plays the role that showProgress has in the other methods.
        if (context == null) {
            WeLog.i("Wind", "get verify sms code2 121 error", "context is null");
        } else if (!c_helper.c_fun.is_network_ok(context)) {//网络不可用
            callBack.onFailure(context.getString(R.string.comm_error_no_network));
        } else {
            // flag is sent as "type" here, not as "flag" as in 111, and idx is sent as "account",
            // so the server can check the number against that third-party account.
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("mobile", cellPhoneNum);
            map.put("type", flag);//用户类型
            map.put("account", idx);//第三方用户标识
            map.put("device_uuid", DataUtils.getDid(context));

            final LoadingDialog loadingDialog = new LoadingDialog(context);
            if (showDialog) {
                loadingDialog.showProgress(context.getString(R.string.register_sms_code));
            }
            loadingDialog.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //返回2：{"status":-1,"id":121.1,"content":"cellphone number is null"}
                    //返回3：{"status":-1,"id":121.2,"content":"phone number exist"}
                    //返回4：{"status":-1,"id":121.3,"content":"phone number has band on this oauth"}
                    HttpExecutor.httpsPost(context, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_SMS_VERIFY_CODE2_121), map, new i_http_client_post_ok() {
                        @Override
                        public void hcpo_ok(String response) {
                            WeLog.i("Wind", "get verify sms code2 121", response);
                            loadingDialog.dismiss();
                            if (!TextUtils.isEmpty(response) && response.contains("{\"status\":0,\"id\":121,")) {//成功
                                String phoneNum = null;
                                String smsCode = null;
                                // hasNoPassword stays null if parsing throws, so the third array
                                // element may be null even on a success reply with a code.
                                String hasNoPassword = null;
                                try {
                                    JSONObject json = new JSONObject(response).getJSONObject("content");
                                    phoneNum = json.optString("mobile", cellPhoneNum);
                                    // optString without a fallback returns "" for a missing
                                    // "verify", which the isEmpty check below treats as a server
                                    // error.
                                    smsCode = json.optString("verify");
                                    // default_password falls back to "1" when the server omits it.
                                    hasNoPassword = json.optString("default_password", "1");//是否没有密码
                                } catch (Exception e) {
                                    WeLog.i("Wind", "get verify sms code2 121 error", "parse json error");
                                    e.printStackTrace();
                                }
                                if (TextUtils.isEmpty(smsCode)) {
                                    WeLog.i("Wind", "get verify sms code2 121 error", "sms code is null");
                                    callBack.onFailure(context.getString(R.string.comm_error_server));
                                } else {
                                    // Example: a reply with content
                                    // {"mobile":"13800000000","verify":"5678"} and no
                                    // default_password gives {"13800000000","5678","1"}.
                                    callBack.onSuccess(new String[]{TextUtils.isEmpty(phoneNum) ? cellPhoneNum : phoneNum, smsCode, hasNoPassword});
                                }
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":121.1,")) {//手机号码为空
                                WeLog.i("Wind", "get verify sms code2 121 error", "cellphone number is null");
                                callBack.onFailure(context.getString(R.string.register_error_phone_num));
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":121.2,")) {//手机号码已经被其他用户绑定
                                WeLog.i("Wind", "get verify sms code2 121 error", "cellphone number exist");
                                callBack.onFailure(context.getString(R.string.phone_number_error_band_others));
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":121.3,")) {//手机号码已经被当前用户绑定
                                WeLog.i("Wind", "get verify sms code2 121 error", "cellphone number has band on this oauth");
                                callBack.onFailure(context.getString(R.string.phone_number_error_band_this));
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":121.5,")) {//IP受限
                                WeLog.i("Wind", "get verify sms code2 121 error", "ip is limit");
                                callBack.onFailure(context.getString(R.string.phone_number_error_band_sms));
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":121.6,")) {//用户在黑名单中
                                WeLog.i("Wind", "get verify sms code2 121 error", "user id is in blacklist");
                                callBack.onFailure(context.getString(R.string.blacklist_block_hint));
                            } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":121.7,")) {// IMEI在黑名单中
                                WeLog.i("Wind", "get verify sms code2 121 error", "device's imei is in blacklist");
                                callBack.onFailure(context.getString(R.string.device_blacklist_block_hint));
                            } else {
                                WeLog.i("Wind", "get verify sms code2 121 error", "unknown error");
                                callBack.onFailure(context.getString(R.string.comm_error_server));
                            }
                        }

                        @Override
                        public void hcpo_error() {
                            loadingDialog.dismiss();
                            WeLog.i("Wind", "get verify sms code2 121 error", "time out or other error");
                            callBack.onFailure(context.getString(R.string.comm_error_time_out));
                        }
                    });
                }
            }, 800);
        }
    }

    /**
     * Creates an account from a third-party login plus a phone number and password through
     * endpoint 122. On success it saves the user data and passes the server's new_register_user
     * flag, as a String, to onSuccess.
     */
    @Override
    public void aOauthRegister122(final Context context, String phoneNum, String password, String type, String idx,
                                  String nickname, String gender, String signature, String avatar, String inviteCode, boolean showProgress, final AsyncTaskCallback callBack) {
        if (context == null) {
            WeLog.i("Wind", "oauth register 122 error", "context is null");
        } else if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(password) || TextUtils.isEmpty(type)
                || TextUtils.isEmpty(idx) || callBack == null || TextUtils.isEmpty(DataUtils.getDid(context)) || TextUtils.isEmpty(DataUtils.getMarketId())) {
            // The phone number, password, type, idx, device id and market id are all required; a
            // missing one only shows a toast and no callback is called.
            WemeDialogs.showToast(context, 0, 8, context.getString(R.string.comm_error_server));
        } else if (!c_helper.c_fun.is_network_ok(context)) {//网络不可用
            callBack.onFailure(context.getString(R.string.comm_error_no_network));
        } else {

            // Optional profile fields become "" as in 117, while invite_code is sent as given,
            // possibly null.
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("mobile", phoneNum);//手机号
            map.put("password", password);//密码
            map.put("type", type);//第三方登录类型
            map.put("account", idx);//第三方用户标识
            map.put("nickname", nickname);//昵称
            map.put("device_uuid", DataUtils.getDid(context));//移动设备识别码
            map.put("e_market_signature", DataUtils.getMarketId());//渠道（市场）ID
            map.put("gender", TextUtils.isEmpty(gender) ? "" : gender);//性别
            map.put("signature", TextUtils.isEmpty(signature) ? "" : signature);//签名
            map.put("pic_for_user_avatar", TextUtils.isEmpty(avatar) ? "" : avatar);//头像pic路径
            map.put("invite_code", inviteCode);// 邀请码

            final LoadingDialog loadingDialog = new LoadingDialog(context);
            if (showProgress) {
                loadingDialog.showProgress(context.getString(R.string.phone_number_registering));
            }


            // Sent at once, with no postDelayed, but unlike 117 it passes the context to
            // httpsPost.
            HttpExecutor.httpsPost(context, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_OAUTH_REGISTER_122), map, new i_http_client_post_ok() {
                @Override
                public void hcpo_ok(String response) {
                    WeLog.i("Wind", "oauth register 122", response);
                    loadingDialog.dismiss();
                    if (!TextUtils.isEmpty(response) && response.contains("{\"status\":0,\"id\":122,")) {//成功
                        // The plain password argument is stored with the user data, as the hashed
                        // one is in 112 and 115.
                        UserInfoBean userInfo = UserInfoBean.getUserInfoBenaJson(context, response, password, true);
                        if (userInfo == null) {
                            WeLog.i("Wind", "oauth register 122 error", "UserInfoBean is null, sam save login json to db error");//保存注册返回json不成功（本地数据库问题）
                            callBack.onFailure(context.getString(R.string.comm_error_server));
                        } else {
                            // This defaults to "0", and a failed lookup of content.base_info keeps
                            // that default. Example: base_info {"new_register_user":"1"} gives
                            // onSuccess("1"), while a base_info without the key gives
                            // onSuccess("0").
                            String new_register_user = "0";
                            try {
                                JSONObject json = new JSONObject(response).getJSONObject("content");
                                new_register_user = json.getJSONObject("base_info").optString("new_register_user", "0");
                            } catch (Exception e) {
                                // 解析失败时按非新注册用户处理
                            }
                            callBack.onSuccess(new_register_user);
                        }
                    } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":122.1,")) {//用户标识idx或imei为空
                        WeLog.i("Wind", "oauth register 122 error", "idx or IMEI is null");
                        callBack.onFailure(context.getString(R.string.comm_error_server));
                    } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":122.2,")) {//用户在黑名单中
                        WeLog.i("Wind", "oauth register 122 error", "userid is in blacklist");
                        callBack.onFailure(context.getString(R.string.blacklist_block_hint));
                    } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":122.3,")) {// IMEI在黑名单中
                        WeLog.i("Wind", "oauth register 122 error", "device's imei is in blacklist");
                        callBack.onFailure(context.getString(R.string.device_blacklist_block_hint));
                    } else if (!TextUtils.isEmpty(response) && response.contains("{\"status\":-1,\"id\":122.4,")) {// invite_code输入有误
                        WeLog.i("Wind", "oauth register 122 error", "invite code error");
                        callBack.onFailure(context.getString(R.string.invite_code_error));
                    } else {
                        WeLog.i("Wind", "oauth register 122 error", "unknown error");
                        callBack.onFailure(context.getString(R.string.comm_error_server));
                    }
                }

                @Override
                public void hcpo_error() {
                    loadingDialog.dismiss();
                    WeLog.i("Wind", "oauth register 122 error", "time out or other error");
                    callBack.onFailure(context.getString(R.string.comm_error_time_out));
                }
            });

        }
    }

    /**
     * Asks endpoint 126 about the current user id and device. Only problems are reported: a reply
     * without the exact status 0 prefix, or a transport error, calls onFailure(null), while a
     * success calls nothing at all.
     */
    @Override
    public void aCheckBlacklistUser126(final Context context, final AsyncTaskCallback callback) {
        if (context == null || callback == null) {
            WeLog.i("Wind", "check blacklist user 126 error", "method parameters error");
        } else {
            final HashMap<String, Object> map = new HashMap<>();
            // The user id is read from stored user data through UserInfoBean, so this call is only
            // meaningful after a login has saved it.
            map.put("userid", UserInfoBean.getUserId(context));//当前用户id
            map.put("device_uuid", DataUtils.getDid(context));// 设备标识
            HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_CHECK_BLACKLIST_USER_126), map,
                    new i_http_client_post_ok() {
                        @Override
                        public void hcpo_ok(String response) {
                            WeLog.i("Wind", "check blacklist user 126", response);
                            // An empty body counts as a failure here as well.
                            if (TextUtils.isEmpty(response) || !response.contains("{\"status\":0,\"id\":126,")) {
                                WeLog.i("Wind", "check blacklist user 126 error", "unknown error");
                                callback.onFailure(null);
                            }
                        }

                        @Override
                        public void hcpo_error() {
                            WeLog.i("Wind", "check blacklist user 126 error", "time out or other error");
                            callback.onFailure(null);
                        }
                    });
        }
    }

    /**
     * Reads the invite-code switch from endpoint 1132, which is under HTTP_VCLASS_1100 rather than
     * class 0. It stores the switch in invite_code_switch and passes the raw value to the
     * callback. The callback is optional, and every use of it is null-checked.
     */
    @Override
    public void aGetInviteCodeSwitch1132(final Context context, final AsyncTaskCallback callback) {
        if (context == null) {
            WeLog.i("Wind", "get invite code switch 1132 error", "method parameters error");
        } else {
            HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1100, HttpUtil.HTTP_VCMD_GET_INVITE_CODE_SWITCH_1132), new HashMap<String, Object>(), new i_http_client_post_ok() {
                @Override
                public void hcpo_ok(String response) {
                    WeLog.i("Wind", "get invite code switch 1132", response);
                    if (!TextUtils.isEmpty(response) && response.contains("{\"status\":0,\"id\":1132,")) {
                        String switchValue = "";
                        try {
                            JSONObject json = new JSONObject(response).getJSONObject("content");
                            // Only "1" is stored as is; every other value is stored as "".
                            // Example: invite_on_off "0" stores "" but passes "0" to onSuccess. If
                            // "content" is missing, the exception comes before the set, so the
                            // preference keeps its old value and onSuccess receives "".
                            switchValue = json.optString("invite_on_off", "");
                            c_preference.set(context, "invite_code_switch", "1".equals(switchValue) ? switchValue : "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onSuccess(switchValue);
                        }
                    } else {
                        WeLog.i("Wind", "get invite code switch 1132 error", "unknown error");
                        if (callback != null) {
                            callback.onFailure(null);
                        }
                    }
                }

                @Override
                public void hcpo_error() {
                    WeLog.i("Wind", "get invite code switch 1132 error", "time out or other error");
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                }
            });
        }
    }

    /**
     * Fetches a server-generated nickname from endpoint 900. Unlike the older endpoints, a null
     * context is reported through onFailure(null), and the reply is parsed as JSON instead of
     * being matched as text.
     */
    @Override
    public void aGetRandomNickname900(final Context context, final AsyncTaskCallback callback) {
        if (context == null) {
            Logg.i("GetRandomNickname900 method parameters error");
            if (callback != null) {
                callback.onFailure(null);
            }
        } else {
            HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_900, HttpUtil.HTTP_VCM_GET_RANDOM_NICKNAME_900), new HashMap<String, Object>(), new i_http_client_post_ok() {
                @Override
                public void hcpo_ok(String str_ok) {
                    Logg.i("GetRandomNickname900 str_ok: " + str_ok);
                    try {
                        JSONObject json = new JSONObject(str_ok);
                        // A missing "status" defaults to 0, so a JSON body without that key is
                        // treated as success.
                        int status = json.optInt("status", 0);
                        if (status == 0) {//成功
                            if (callback != null) {
                                // The nickname is passed on as the raw Object returned by opt,
                                // which may be null if the key is absent; the callback must not
                                // assume it is a String.
                                callback.onSuccess(json.optJSONObject("content").opt("nickname"));
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(null);
                            }
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onFailure(null);
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void hcpo_error() {
                    Logg.i("GetRandomNickname900 hcpo_error ");
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                }
            });
        }
    }

    /**
     * Checks through endpoint 901 whether a nickname can be used. onSuccess(null) means usable and
     * onFailure(null) means taken or unknown; an empty nickname fails at once without a request.
     */
    @Override
    public void aCheckNicknameRepeat901(final Context context, String nickname, final AsyncTaskCallback callback) {
        if (context == null || TextUtils.isEmpty(nickname)) {
            Logg.i("aCheckNicknameRepeat901 method parameters error");
            if (callback != null) {
                callback.onFailure(null);
            }
        } else {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("nickname", nickname);

            HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_900, HttpUtil.HTTP_VCM_NICKNAME_CHECK_REPEAT_901), map, new i_http_client_post_ok() {
                @Override
                public void hcpo_ok(String str_ok) {
                    Logg.i("aCheckNicknameRepeat901 str_ok: " + str_ok);
                    try {
                        JSONObject json = new JSONObject(str_ok);
                        int status = json.optInt("status", 0);
                        // Status 0 is reported as failure here, the reverse of the other
                        // 900-series methods.
                        if (status == 0) {//不可用
                            if (callback != null) {
                                callback.onFailure(null);
                            }
                        } else {
                            if (callback != null) {
                                String id = json.optString("id");
                                // Any non-zero status succeeds only when its id is exactly
                                // "901.2"; every other id, including a missing one, which
                                // optString returns as "", counts as failure.
                                if ("901.2".equals(id)) {
                                    callback.onSuccess(null);
                                } else {
                                    callback.onFailure(null);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onFailure(null);
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void hcpo_error() {
                    Logg.i("aCheckNicknameRepeat901 hcpo_error ");
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                }
            });
        }
    }

    /**
     * Looks up a WeChat openId (idx) through endpoint 902. onSuccess receives either a
     * UserInfoBean for a known user or the wechat_info String for a new one, so callers must check
     * the argument's type. Errors come back as null or AppErrorCode constants.
     */
    @Override
    public void aWechatLogin902(final Context context, String idx, final AsyncTaskCallback callback) {
        if (context == null || TextUtils.isEmpty(idx)) {
            Logg.i("aWechatLogin902 method parameters error");
            if (callback != null) {
                callback.onFailure(null);
            }
        } else {
            Logg.i("aWechatLogin902 idx: " + idx);
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("account", idx);//用户微信openId
            map.put("device_uuid", DataUtils.getDid(context));//移动设备识别码

            HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_900, HttpUtil.HTTP_VCM_WECHAT_LOGIN_902), map, new i_http_client_post_ok() {
                @Override
                public void hcpo_ok(String str_ok) {
                    Logg.i("aWechatLogin902 str_ok: " + str_ok);
                    try {
                        JSONObject json = new JSONObject(str_ok);
                        // A missing status counts as success, as in 900 and 901.
                        int status = json.optInt("status", 0);
                        if (status == 0) {//成功
                            JSONObject content = json.optJSONObject("content");
                            if (content != null) {
                                // base_info takes priority: if both fields are present, the user
                                // data is saved and the login path is taken. The bean passed on
                                // may be null if saving failed.
                                if (!TextUtils.isEmpty(content.optString("base_info"))) {//老用户，登录
                                    UserInfoBean userInfo = UserInfoBean.getUserInfoBenaJson(context, str_ok, "", true);
                                    if (callback != null) {
                                        callback.onSuccess(userInfo);
                                    }
                                } else if (!TextUtils.isEmpty(content.optString("wechat_info"))) {//新用户，注册
                                    if (callback != null) {
                                        callback.onSuccess(content.optString("wechat_info"));
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(null);
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(null);
                                }
                            }
                        } else {
                            if (callback != null) {
                                String id = json.optString("id");
                                // 902.3 becomes HTTP_ERROR_CODE_WECHAT_UNBIND_OR_UNREGISTER_27 and
                                // 902.4 becomes HTTP_ERROR_CODE_ACCOUNT_BANNED_31; every other
                                // error id gives a null argument.
                                if ("902.3".equals(id)) {//没有注册或者绑定账号
                                    callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_WECHAT_UNBIND_OR_UNREGISTER_27);
                                } else if ("902.4".equals(id)) {//账号被禁
                                    callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_ACCOUNT_BANNED_31);
                                } else {
                                    callback.onFailure(null);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onFailure(null);
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void hcpo_error() {
                    Logg.i("aWechatLogin902 hcpo_error ");
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                }
            });
        }
    }

    /**
     * Registers a WeChat user through endpoint 903 from the openId and profile fields. On success
     * it saves and returns a UserInfoBean, and it maps the nickname-taken id to an AppErrorCode.
     */
    @Override
    public void aWechatRegister903(final Context context, String idx, String nickname, String avatar, String gender, String inviteCode, final AsyncTaskCallback callback) {
        if (context == null || TextUtils.isEmpty(idx)) {
            Logg.i("aWechatRegister903 method parameters error");
            if (callback != null) {
                callback.onFailure(null);
            }
        } else {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("account", idx);//用户微信openId
            map.put("device_uuid", DataUtils.getDid(context));//移动设备识别码
            map.put("nickname", nickname);//微信昵称
            // Empty optional fields, invite code included, are sent as "" rather than null;
            // nickname is sent as given.
            map.put("avatar", TextUtils.isEmpty(avatar) ? "" : avatar);//头像url
            map.put("gender", TextUtils.isEmpty(gender) ? "" : gender);//性别
            map.put("invite_code", TextUtils.isEmpty(inviteCode) ? "" : inviteCode);//邀请码
            map.put("e_market_signature", DataUtils.getMarketId());//渠道（市场）ID

            HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_900, HttpUtil.HTTP_VCM_WECHAT_REGISTER_903), map, new i_http_client_post_ok() {
                @Override
                public void hcpo_ok(String str_ok) {
                    Logg.i("aWechatRegister903 str_ok: " + str_ok);
                    try {
                        JSONObject json = new JSONObject(str_ok);
                        int status = json.optInt("status", 0);
                        if (status == 0) {//成功
                            // Unlike 902, success here requires a non-null bean; a failed save
                            // becomes onFailure(null).
                            UserInfoBean userInfo = UserInfoBean.getUserInfoBenaJson(context, str_ok, "", true);
                            if (userInfo != null) {
                                if (callback != null) {
                                    callback.onSuccess(userInfo);
                                }
                            } else if (callback != null) {
                                callback.onFailure(null);
                            }
                        } else {
                            if (callback != null) {
                                String id = json.optString("id");
                                // Only 903.3 has its own code, HTTP_ERROR_CODE_NICKNAME_EXSIT_26;
                                // other ids give null.
                                if ("903.3".equals(id)) {//该昵称已存在
                                    callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_NICKNAME_EXSIT_26);
                                } else {
                                    callback.onFailure(null);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onFailure(null);
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void hcpo_error() {
                    Logg.i("aWechatRegister903 hcpo_error ");
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                }
            });
        }
    }

    /**
     * Requests an SMS code for binding phoneNumber through endpoint 904. onSuccess receives a
     * String[] of {mobile, code, is_use}; an empty phone number fails at once.
     */
    @Override
    public void aGetBindPhoneSmsVerifyCode904(final Context context, final String phoneNumber, final AsyncTaskCallback callback) {
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            Logg.i("aGetBindPhoneSmsVerifyCode904 method parameters error");
            if (callback != null) {
                callback.onFailure(null);
            }
        } else {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("mobile", phoneNumber);//手机号码

            HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_900, HttpUtil.HTTP_VCM_GET_WECHAT_REGISTER_SMS_CODE_904), map, new i_http_client_post_ok() {
                @Override
                public void hcpo_ok(String str_ok) {
                    Logg.i("aGetBindPhoneSmsVerifyCode904 str_ok: " + str_ok);
                    try {
                        JSONObject json = new JSONObject(str_ok);
                        // A missing status counts as success, but the next line still requires a
                        // "content" object.
                        int status = json.optInt("status", 0);
                        if (status == 0) {//成功
                            // getJSONObject throws JSONException when "content" is missing, and
                            // that goes to the catch below as onFailure(null).
                            JSONObject jsonObject = new JSONObject(str_ok).getJSONObject("content");
                            if (jsonObject != null) {
                                String mobile = jsonObject.optString("mobile");
                                String smsCode = jsonObject.optString("verify");
                                String isUse = jsonObject.optString("is_use");
                                if (callback != null) {
                                    // Each element is the raw optString value, "" when absent.
                                    // Example: content
                                    // {"mobile":"13800000000","verify":"4321","is_use":"0"} gives
                                    // {"13800000000","4321","0"}.
                                    callback.onSuccess(new String[]{mobile, smsCode,isUse});
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(null);
                                }
                            }
                        } else {
                            if (callback != null) {
                                String id = json.optString("id");
                                // 904.1 maps to HTTP_ERROR_CODE_NOT_A_PHONE_NUMBER_28 and 904.2 to
                                // HTTP_ERROR_CODE_GET_SMS_CODE_TOO_MORE_29; any other id gives
                                // null.
                                if ("904.1".equals(id)) {//手机号码不合法
                                    callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_NOT_A_PHONE_NUMBER_28);
                                } else if ("904.2".equals(id)) {//验证码获取次数过多
                                    callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_GET_SMS_CODE_TOO_MORE_29);
                                } else {
                                    callback.onFailure(null);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onFailure(null);
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void hcpo_error() {
                    Logg.i("aGetBindPhoneSmsVerifyCode904 hcpo_error ");
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                }
            });
        }
    }

    /**
     * Sends a new WeChat openId with the given user id through endpoint 905 and logs in with the
     * reply. Its error mapping follows 902, with ids 905.3 and 905.4.
     */
    @Override
    public void aSubmmitNewOpenIdAndLogin905(final Context context, String newOpenId, String userId, final AsyncTaskCallback callback) {
        if (context == null || TextUtils.isEmpty(newOpenId) || TextUtils.isEmpty(userId)) {
            Logg.i("aSubmmitNewOpenId905 method parameters error");
            if (callback != null) {
                callback.onFailure(null);
            }
        } else {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            // The new openId goes in "account", as the openId does in 902 and 903, and the user id
            // is sent alongside it with the device id.
            map.put("account", newOpenId);//用户微信新openId
            map.put("userid", userId);//当前登录用户ID
            map.put("device_uuid", DataUtils.getDid(context));//移动设备识别码

            HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_900, HttpUtil.HTTP_VCM_SUBMMIT_WECHAT_NEW_OPENID_AND_LOGIN_905), map, new i_http_client_post_ok() {
                @Override
                public void hcpo_ok(String str_ok) {
                    Logg.i("aSubmmitNewOpenId905 str_ok: " + str_ok);
                    try {
                        JSONObject json = new JSONObject(str_ok);
                        int status = json.optInt("status", 0);
                        if (status == 0) {//成功
                            // A missing "content" throws and is reported as onFailure(null) by the
                            // catch.
                            JSONObject jsonObject = new JSONObject(str_ok).getJSONObject("content");
                            if (jsonObject != null) {
                                // As in 902, the bean is passed to onSuccess even if saving failed
                                // and it is null.
                                UserInfoBean userInfo = UserInfoBean.getUserInfoBenaJson(context, str_ok, "", true);
                                if (callback != null) {
                                    callback.onSuccess(userInfo);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(null);
                                }
                            }
                        } else {
                            if (callback != null) {
                                String id = json.optString("id");
                                // 905.3 maps to the unbound-or-unregistered code and 905.4 to the
                                // banned code; every other id gives a null argument.
                                if ("905.3".equals(id)) {//没有注册或者绑定账号
                                    callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_WECHAT_UNBIND_OR_UNREGISTER_27);
                                } else if ("905.4".equals(id)) {//账号被禁
                                    callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_ACCOUNT_BANNED_31);
                                } else {
                                    callback.onFailure(null);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onFailure(null);
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void hcpo_error() {
                    Logg.i("aSubmmitNewOpenId905 hcpo_error ");
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                }
            });
        }
    }

}
