/*
 * Sends the question-and-answer requests for the current user as HTTPS POSTs. Each method fills a
 * map with the user id from UserInfoBean plus its own fields, builds the URL with
 * HttpUtil.makeURLS and hands it to HttpExecutor.httpsPost. Some methods pass the caller's
 * callback straight through, so the caller parses the body. The others wrap the callback and turn
 * the reply into onSuccess or onFailure by matching the start of the JSON text. All methods are
 * static and share no state, so they can be called in any order.
 */
package com.oblalio.question.answer;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.question.ask.AskHelper;
import com.oblalio.question.bean.MateManitoBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static request builders; callers never need an instance.
 */
public final class AnswerHttpUtil {

    /**
     * 大神配置相关的接口
     *
     * @param content
     * @param channell_id
     * @param channel_server_id
     * @param types             大神分类ids
     * @param status            设置状态 1为打开，0 为关闭
     * @param callback
     */
    public static void configAnswerSetting(
            Context content,
            String channell_id,
            String channel_server_id,
            String types,
            boolean status,
            i_http_client_post_ok callback
    ) {
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("userid", UserInfoBean.getUserId(content));
        args.put("channel_id", channell_id);
        args.put("server_id", channel_server_id);
        args.put("types", types);
        // The boolean goes out as the integer 1 or 0, whereas mappingManito sends its flag as the
        // strings "1" and "0".
        args.put("status", status ? 1 : 0);
        String url = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2000, HttpUtil.HTTP_CONFIG_ANSWER_SETTING_2005);

        // The raw callback receives the body unchanged, so checking the status field is left to
        // the caller (see AnswerSettingActivity.startAnswer).
        HttpExecutor.httpsPost(null, url, args, callback);
    }

    /**
     * 提问接口
     *
     * @param context
     * @param channelId
     * @param type
     * @param server_id
     * @param callBack
     */

    public static void askQuestion(Context context,
                                   final int channelId,
                                   final int type,
                                   final int server_id,
                                   final AsyncTaskCallback callBack
    ) {

        HashMap<String, Object> map = new HashMap<String, Object>();

        // The user id is read from the locally stored UserInfoBean, not taken from a parameter.
        map.put("userid", UserInfoBean.getUserId(context));
        map.put("channel_id", channelId);

        map.put("type", type);
        map.put("server_id", server_id);

        String requestUrl;
        requestUrl = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2000, HttpUtil.HTTP_VCM_PLAYER_ASK_QUESTION_2002);

        HttpExecutor.httpsPost(null, requestUrl, map,
                new i_http_client_post_ok() {
                    @Override
                    public void hcpo_ok(String str_ok) {
                        // {"status":0,"id":2002,"description":"发布成功","content":{"question_id":"22090"}}

                        if (!TextUtils.isEmpty(str_ok)) {

                            //请求社群服务器ID错误
                            if (str_ok.trim().contains("{\"status\":-1,\"id\":2002.4,")) {
                                callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_SERVIERID_NOT_EXIT_2);
                                return;
                            }
                            //返回数据成功
                            if (str_ok.trim().contains("{\"status\":0,\"id\":2002,")) {
                                callBack.onSuccess(str_ok);
                                return;
                            }
                            //用户id为空
                            if (str_ok.trim().contains("{\"status\":-1,\"id\":2002.1,")) {
                                callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_USERID_NOT_EXIT_4);
                                return;
                            }

                            //频道id为空
                            if (str_ok.trim().contains("{\"status\":-1,\"id\":2002.2,")) {
                                callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_CHANNELID_NOT_EXIT_3);
                                return;
                            }

                            //问题分类为空
                            if (str_ok.trim().contains("{\"status\":-1,\"id\":2002.3,")) {
                                callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_QUESTION_TYPE_EMPTY_19);
                                return;
                            }

                            // The body is not empty but matches none of the known prefixes.
                            callBack.onFailure(null);
                        } else {
                            // A null code marks an empty body, an unmatched reply or a transport
                            // failure, as opposed to the coded failures above.
                            callBack.onFailure(null);
                        }
                    }

                    @Override
                    public void hcpo_error() {
                        // Transport-level failure, which is reported the same way as an unmatched
                        // body.
                        callBack.onFailure(null);
                    }
                });

    }

    /**
     * 映照接口
     *
     * @param context
     * @param questionId
     * @param questionType
     * @param channelId
     * @param server_id
     * @param isNeedManitos
     * @param callBack
     */
    public static void mappingManito(Context context, final int questionId, final int questionType, final String channelId, final String server_id, boolean isNeedManitos,
                                     final AsyncTaskCallback callBack) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", UserInfoBean.getUserId(context));
        map.put("question_id", questionId);
        map.put("channel_id", channelId);
        map.put("type", questionType);
        map.put("server_id", server_id);
        // Sent as the string "1" or "0" rather than as a number.
        map.put("is_need_manitos", isNeedManitos ? "1" : "0");

        String requestUrl = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2000, HttpUtil.HTTP_VCM_MAPPING_MANITO_2003);

        HttpExecutor.httpsPost(null, requestUrl, map,
                new i_http_client_post_ok() {
                    @Override
                    public void hcpo_ok(String str_ok) {
                        // 映射大神
                        if (!TextUtils.isEmpty(str_ok)) {

                            // Parsing runs before the status checks, so it also runs on error
                            // replies, but the list is only delivered on success.
                            List<MateManitoBean> manitos = AskHelper.parseJsonToManitoBeans(context, channelId, str_ok);

                            //默认分配成功
                            if (str_ok.trim().contains("{\"status\":0,\"id\":2003,")) {
                                // Unlike askQuestion, the success value is the parsed
                                // List<MateManitoBean>, not the raw string.
                                callBack.onSuccess(manitos);
                                return;
                            }
                            //用户id不存在
                            if (str_ok.trim().contains("{\"status\":-1,\"id\":2003.1,")) {
                                callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_USERID_NOT_EXIT_4);
                                return;
                            }
                            //社群id不存在
                            if (str_ok.trim().contains("{\"status\":-1,\"id\":2003.2,")) {
                                callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_CHANNELID_NOT_EXIT_3);
                                return;
                            }
                            //类型不能为空
                            if (str_ok.trim().contains("{\"status\":-1,\"id\":2003.3,")) {
                                callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_QUESTION_TYPE_EMPTY_19);
                                return;
                            }
                            //未找到服务器ＩＤ
                            if (str_ok.trim().contains("{\"status\":-1,\"id\":2003.4,")) {
                                callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_SERVIERID_NOT_EXIT_2);
                                return;
                            }
                            //查询问题id为空
                            if (str_ok.trim().contains("{\"status\":-1,\"id\":2003.5,")) {
                                callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_QUESTION_ID_EMPTY_20);
                                return;
                            }
                            //映射大神失败
                            if (str_ok.trim().contains("{\"status\":-1,\"id\":2003.6,")) {
                                callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_FIND_MATINO_21);
                                return;
                            }
                            //未找到大神
                            if (str_ok.trim().contains("{\"status\":-1,\"id\":2003.7,")) {
                                callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_NOT_FIND_MANITO_22);
                                return;
                            }

                            callBack.onFailure(null);
                        } else {
                            // A null code marks an empty body, an unmatched reply or a transport
                            // failure, as opposed to the coded failures above.
                            callBack.onFailure(null);
                        }
                    }

                    @Override
                    public void hcpo_error() {
                        callBack.onFailure(null);
                    }
                });

    }

    /**
     * 取消提问接口
     */
    public static void cancleAsk(final Context context, String qid, int isAuto, final AsyncTaskCallback callback) {

        HashMap<String, Object> args = new HashMap<String, Object>();

        args.put("question_id", qid);
        args.put("userid", UserInfoBean.getUserId(context));
        args.put("is_auto", isAuto);

        // The class and action numbers are passed as literals rather than as HttpUtil constants.
        String url = HttpUtil.makeURLS(2000, 2014);

        HttpExecutor.httpsPost(null, url, args,
                new i_http_client_post_ok() {
                    @Override
                    public void hcpo_ok(String str_ok) {
                        // Only the "2014" success prefix counts; empty bodies and every coded
                        // error all end in onFailure(null), so callers cannot tell them apart.
                        if (!TextUtils.isEmpty(str_ok) && str_ok.trim().contains("{\"status\":0,\"id\":2014,")) {
                            callback.onSuccess(str_ok);
                            return;
                        }
                        // Covers empty bodies and any reply without the success prefix.
                        callback.onFailure(null);
                    }

                    @Override
                    public void hcpo_error() {
                        callback.onFailure(null);
                    }
                });

    }


    /**
     * 获取评分接口
     *
     * @param content
     * @param userId
     * @param callback
     */
    public static void getAnswerStats(Context content, String userId, i_http_client_post_ok callback) {
        HashMap<String, Object> args = new HashMap<String, Object>();

        // Only the stored user id goes into the request; the caller's callback parses the stats
        // reply itself.
        args.put("userid", UserInfoBean.getUserId(content));

        String url = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2000, HttpUtil.HTTP_ANSWER_STATS_2008);
        HttpExecutor.httpsPost(null, url, args, callback);
    }


    /**
     * 获取提问用户小红点
     *
     * @param context
     * @param channelId
     * @param is_god 1 是 2 否
     * @param callback
     */
    public static void getAskUserRedpoint(Context context, String channelId, int is_god, final AsyncTaskCallback callback) {
        HashMap<String, Object> args = new HashMap<String, Object>();

        args.put("userid", UserInfoBean.getUserId(context));
        // The key is sent in camelCase here, unlike the channel_id key used by the other requests.
        args.put("channelId", channelId);
        args.put("is_god", is_god);

        String url = HttpUtil.makeURLS(2000, 2015);
        HttpExecutor.httpsPost(null, url, args, new i_http_client_post_ok() {
            @Override
            public void hcpo_ok(String str_ok) {
                //{"status":0,"id":2015,"description":"查询成功","content":{"channel_id":111,"has_red_dot":1}}
                if (str_ok.trim().contains("{\"status\":0,\"id\":2015")) {
                    try {
                        JSONObject js = new JSONObject(str_ok);
                        JSONObject content = js.optJSONObject("content");
                        if (content != null && content.length() > 0) {
                            callback.onSuccess(content.optInt("has_red_dot"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The failure value here is the raw reply string, not an AppErrorCode or null.
                    callback.onFailure(str_ok);
                }
            }

            @Override
            public void hcpo_error() {
                callback.onFailure(null);
            }
        });
    }

}
