/*
 * Sends the profile and game-binding requests as HTTPS POSTs and turns each reply into a call on
 * the caller's AsyncTaskCallback. Every method fills a HashMap of form parameters and builds the
 * URL from a class/command pair with HttpUtil.makeURLS. It then hands both to
 * HttpExecutor.httpsPost with an i_http_client_post_ok listener. The listener's hcpo_error path
 * always reports failure code 1. The hcpo_ok path either forwards the raw string, or checks and
 * parses it with MyselfFragmentJson or MyselfDataHelper and delivers a bean or list, reporting
 * failure code 2 (or 10–12) when the reply is rejected.
 */
package com.oblalio.settings.help;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.message.helper.LoadingDialogHelper;
import com.oblalio.settings.bean.GameBean;
import com.oblalio.settings.bean.GameRelatRuleBean;
import com.oblalio.settings.bean.GameRelationBean;
import com.oblalio.settings.bean.HelperFeedBean;
import com.oblalio.settings.until.SettingConsts;
import com.oblalio.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no fields, so each call is independent; results arrive only through the callback passed to
 * the method, never through a return value.
 */
public class MyselfFragmentHttpImp implements MyselfFragmentHttp {

    /**
     * 获取别人赞过的帖子列表和授予列表
     */
    @Override
    public void getLikeTopicInfo(Context context,String otherUserId,int page, int limit, AsyncTaskCallback callBack) {
        // The same four keys are sent by every "other user" list request in this class: the
        // signed-in user's id from UserInfoBean, the viewed user's id, and the page number and
        // page size.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid_myself", UserInfoBean.getUserId(context));
        params.put("userid_other", otherUserId);
        params.put("page", page);
        params.put("limit", limit);
        // The first argument is null here and in most calls; only getChooseGameInfoMore passes a
        // Context to httpsPost.
        HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200,
                HttpUtil.HTTP_VCMD_GET_LOVE_CHANNEL), params,
                new i_http_client_post_ok() {

                    @Override
                    public void hcpo_ok(String str_ok) {

                        // The reply is passed on unparsed and without an empty or status check, so
                        // the caller must validate the JSON itself.
                        callBack.onSuccess(str_ok);

                    }

                    @Override
                    public void hcpo_error() {
                        // Code 1 is the value this class reports whenever the request itself
                        // fails, as opposed to a reply that arrives but is rejected.
                        callBack.onFailure(1);
                    }
                });
    }

    /**
     * 获取别人创建的帖子列表
     */
    @Override
    public void getTopicInfo(Context context,String otherUserId,int page, int limit, AsyncTaskCallback callBack) {
        // Builds the same parameters as getLikeTopicInfo; only the command constant in the URL
        // differs.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid_myself", UserInfoBean.getUserId(context));
        params.put("userid_other", otherUserId);
        params.put("page", page);
        params.put("limit", limit);
        HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200,
                HttpUtil.HTTP_VCMD_GET_TOPIC_CHANNEL), params,
                new i_http_client_post_ok() {

                    @Override
                    public void hcpo_ok(String str_ok) {

                        // Same as the liked-topics request: the raw reply goes to the caller
                        // unchecked.
                        callBack.onSuccess(str_ok);

                    }

                    @Override
                    public void hcpo_error() {
                        callBack.onFailure(1);
                    }
                });
    }

    /**
     * 获取金币飞了
     */
    @Override
    public void getGoldWorkInfo(Context context, String userIdStr, AsyncTaskCallback callBack) {
        // Unlike the list requests, this one sends only the id the caller passes in, under the key
        // "userid", not the signed-in user's id from UserInfoBean.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid", userIdStr);

        HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_GET_USER_GOLD_WORK_124), params,
                new i_http_client_post_ok() {

                    @Override
                    public void hcpo_ok(String str_ok) {
                        // Two checks run in turn: an empty reply and a reply that
                        // MyselfFragmentJson.isCheckJsonOk does not rate as 1 both end in failure
                        // code 2. Only a reply that passes both reaches onSuccess, still as a raw
                        // string.
                        if(!TextUtils.isEmpty(str_ok)){
                            if(MyselfFragmentJson.isCheckJsonOk(str_ok) == 1){
                                callBack.onSuccess(str_ok);
                            }else{
                                callBack.onFailure(2);
                            }
                        }else{
                            callBack.onFailure(2);
                        }
                    }

                    @Override
                    public void hcpo_error() {
                        callBack.onFailure(1);
                    }
                });
    }

    /**
     * 获取别人创建的主题帖子列表
     */
    @Override
    public void getMainTopicInfo(Context context,String otherUserId,int page, int limit, AsyncTaskCallback callBack) {
        // Parameters match the other topic-list requests; the command constant selects the
        // main-topic list.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid_myself", UserInfoBean.getUserId(context));
        params.put("userid_other", otherUserId);
        params.put("page", page);
        params.put("limit", limit);
        HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200,
                HttpUtil.HTTP_VCMD_GET_MAIN_TOPIC_1228), params,
                new i_http_client_post_ok() {

                    @Override
                    public void hcpo_ok(String str_ok) {

                        callBack.onSuccess(str_ok);

                    }

                    @Override
                    public void hcpo_error() {
                        callBack.onFailure(1);
                    }
                });
    }

    @Override
    public void getReplyMainTopicInfo(Context context,String otherUserId,int page, int limit, AsyncTaskCallback callBack) {

    }

    /**
     * 获得收藏的主题帖列表
     */
    @Override
    public void getMyCollectInfo(Context context, String otherUserId, int page, int limit, final AsyncTaskCallback callBack) {
        // Uses the diamond form of HashMap; the keys and their order match the other list
        // requests, only the command differs.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid_myself", UserInfoBean.getUserId(context));
        params.put("userid_other", otherUserId);
        params.put("page", page);
        params.put("limit", limit);
        HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200,
                        HttpUtil.HTTP_VCMD_GET_COLLECT_INFO_1236), params,
                new i_http_client_post_ok() {

                    @Override
                    public void hcpo_ok(String str_ok) {
                        // The collected-topics reply is forwarded raw, with no empty or status
                        // check.
                        callBack.onSuccess(str_ok);
                    }

                    @Override
                    public void hcpo_error() {
                        callBack.onFailure(1);
                    }
                });
    }

    /**
     * 其人悬赏帖列表
     */
    @Override
    public void getMainTopicReward(Context context, String otherUserId, int page, int limit, final AsyncTaskCallback callBack) {
        // The reward-topic list takes the same four parameters, sent to a different command.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid_myself", UserInfoBean.getUserId(context));
        params.put("userid_other", otherUserId);
        params.put("page", page);
        params.put("limit", limit);
        HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200,
                HttpUtil.HTTP_VCMD_GET_TOPIC_REWARD_1234), params,
                new i_http_client_post_ok() {
                    @Override
                    public void hcpo_ok(String str_ok) {
                        // Forwarded unchecked, like the other list replies in this group.
                        callBack.onSuccess(str_ok);
                    }

                    @Override
                    public void hcpo_error() {
                        callBack.onFailure(1);
                    }
                });
    }

    /**
     * 其人回复帖列表
     */
    @Override
    public void getReplySolveMsg(Context context, String otherUserId, int page, int limit, final AsyncTaskCallback callBack) {
        // The reply-list request reuses the same parameter set as the other per-user lists.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid_myself", UserInfoBean.getUserId(context));
        params.put("userid_other", otherUserId);
        params.put("page", page);
        params.put("limit", limit);
        HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200,
                HttpUtil.HTTP_VCMD_GET_REPLY_SOLVE_MSG_1235), params,
                new i_http_client_post_ok() {

                    @Override
                    public void hcpo_ok(String str_ok) {
                        callBack.onSuccess(str_ok);
                    }

                    @Override
                    public void hcpo_error() {
                        callBack.onFailure(1);
                    }
                });
    }

    /**
     * 获取游戏关系列表信息
     */
    @Override
    public void getGameRelationInfo(Context context, String userId, String gameId, int page, int pageSize, final AsyncTaskCallback callBack) {
        // This group of game-relation requests uses different key names ("user_id", "page_size")
        // from the topic lists ("userid_myself", "limit"), so the two parameter maps cannot be
        // swapped.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", userId);
        params.put("game_id", gameId);
        params.put("page", page);
        params.put("page_size", pageSize);

        HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2400, HttpUtil.HTTP_VCMD_GET_GAME_RELATION_LIST_2404), params,
                new i_http_client_post_ok() {

                    @Override
                    public void hcpo_ok(String str_ok) {
                        if(!TextUtils.isEmpty(str_ok)){
                            if(MyselfFragmentJson.isCheckJsonOk(str_ok) == 1){
                                // Unlike the topic lists, the reply is parsed here, and the caller
                                // receives a List of GameRelationBean rather than the JSON string.
                                List<GameRelationBean> list = MyselfFragmentJson.parseJsonGameRelation(str_ok);
                                callBack.onSuccess(list);
                            }else{
                                callBack.onFailure(2);
                            }
                        }else{
                            callBack.onFailure(2);
                        }
                    }

                    @Override
                    public void hcpo_error() {
                        callBack.onFailure(1);
                    }
                });
    }

    /**
     * 删除游戏关系信息
     */
    @Override
    public void deleteGameRelationInfo(final Activity activity, String id, final AsyncTaskCallback callBack) {
        // The dialog is looked up from the Activity before the request is sent. Both listener
        // paths below dismiss it only if it exists and is showing, so a missing dialog is
        // tolerated.
        final LoadingDialog loadingDialog = LoadingDialogHelper.getLoadingDialog(activity);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);

        HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2400, HttpUtil.HTTP_VCMD_DELETE_GAME_RELATION_2403), params,
                new i_http_client_post_ok() {

                    @Override
                    public void hcpo_ok(String str_ok) {
                        // The dialog is dismissed before any callback fires, so the caller's
                        // success or failure handling runs with the dialog already closed.
                        if(loadingDialog != null && loadingDialog.dialogIsShowIng()){
                            loadingDialog.dismiss();
                        }
                        // After the dialog is closed, the same empty-reply and isCheckJsonOk
                        // checks decide between onSuccess with the raw string and failure code 2.
                        if(!TextUtils.isEmpty(str_ok)){
                            if(MyselfFragmentJson.isCheckJsonOk(str_ok) == 1){
                                callBack.onSuccess(str_ok);
                            }else{
                                callBack.onFailure(2);
                            }
                        }else{
                            callBack.onFailure(2);
                        }
                    }

                    @Override
                    public void hcpo_error() {
                        // The error path also closes the dialog before reporting code 1, so
                        // neither outcome leaves it on screen.
                        if(loadingDialog != null && loadingDialog.dialogIsShowIng()){
                            loadingDialog.dismiss();
                        }
                        callBack.onFailure(1);
                    }
                });
    }
    /**
     * 添加游戏关系信息
     */
    @Override
    public void addGameRelationInfo(String userId,String gameId,String ruleId,String gameUrl,String showInfo, final AsyncTaskCallback callBack) {
        // "show_info" and "game_url" are sent as given; nothing here checks them for null or
        // emptiness before the POST.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", userId);
        params.put("game_id", gameId);
        params.put("rule_id", ruleId);
        params.put("game_url", gameUrl);
        params.put("show_info", showInfo);

        HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2400, HttpUtil.HTTP_VCMD_ADD_GAME_RELATION_2401), params,
                new i_http_client_post_ok() {

                    @Override
                    public void hcpo_ok(String str_ok) {
                        try {
                            // The status is read directly from the JSON instead of through
                            // isCheckJsonOk. A null or malformed reply throws here and is caught
                            // below as failure code 2.
                            JSONObject jsonObject = new JSONObject(str_ok);
                            // optInt falls back to 0, so a reply with no "status" key takes the
                            // same branch as status 0.
                            int status = jsonObject.optInt("status",0);
                            if(status ==0){ //请求成功了

                                // With status 0, the bound game is parsed from the reply. A null
                                // result is reported as failure code 1, the same code the
                                // transport error uses.
                                GameRelationBean gameRelationBean = MyselfFragmentJson.parseJsonBindGameInfo(str_ok);
                                if(gameRelationBean!= null){
                                    callBack.onSuccess(gameRelationBean);
                                }else{
                                    callBack.onFailure(1);
                                }

                            }else if(status ==-1){ //请求成功，但是提示错误

                                // Status -1 means the server answered but refused the request; the
                                // caller sees code 2 and no message text.
                                callBack.onFailure(2);
                            }

                        } catch (Exception e) {
                            // Any exception from parsing, including a non-JSON reply, maps to
                            // failure code 2.
                            callBack.onFailure(2);
                        }
                    }

                    @Override
                    public void hcpo_error() {
                        callBack.onFailure(1);
                    }
                });
    }

    /**
     * 编辑游戏关系信息
     */
    @Override
    public void updateGameRelationInfo(String id,String userId,String gameId,String ruleId,String gameUrl,String showInfo, final AsyncTaskCallback callBack) {
        // Sends the same keys as addGameRelationInfo plus "id", which names the existing relation
        // to edit.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("user_id", userId);
        params.put("game_id", gameId);
        params.put("rule_id", ruleId);
        params.put("game_url", gameUrl);
        params.put("show_info", showInfo);

        HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2400, HttpUtil.HTTP_VCMD_UPDATE_GAME_RELATION_2402), params,
                new i_http_client_post_ok() {

                    @Override
                    public void hcpo_ok(String str_ok) {
                        try {
                            JSONObject jsonObject = new JSONObject(str_ok);
                            // As in the add request, a missing "status" reads as 0 and follows the
                            // success branch.
                            int status = jsonObject.optInt("status",0);
                            if(status ==0){ //请求成功了

                                GameRelationBean gameRelationBean = MyselfFragmentJson.parseJsonBindGameInfo(str_ok);
                                if(gameRelationBean!= null){
                                    callBack.onSuccess(gameRelationBean);
                                }else{
                                    // In this method a null parsed bean gives code 2, whereas
                                    // addGameRelationInfo reports code 1 for the same case.
                                    callBack.onFailure(2);
                                }

                            }else if(status ==-1){ //请求成功，但是提示错误

                                // getString, unlike optString, throws when "id" is absent. That
                                // exception lands in the catch below, so a -1 reply without an id
                                // still ends as code 2.
                                String id = jsonObject.getString("id");   //"2401.2","2402.3","2402.4"

                                // Maps each server error id to its own caller code: "2401.2" gives
                                // 10, "2402.3" gives 11, "2402.4" gives 12. Any other id falls
                                // back to 2, so callers can show a message per case.
                                if("2401.2".equals(id)){
                                    callBack.onFailure(10);
                                }else if("2402.3".equals(id)){
                                    callBack.onFailure(11);
                                }else if("2402.4".equals(id)){
                                    callBack.onFailure(12);
                                }else{
                                    callBack.onFailure(2);
                                }
                            }

                        } catch (Exception e) {
                            // Covers a null or unparseable reply and the missing "id" case above.
                            callBack.onFailure(2);
                        }
                    }

                    @Override
                    public void hcpo_error() {
                        callBack.onFailure(1);
                    }
                });
    }
    /**
     * 根据游戏id获取绑定的规则
     */
    @Override
    public void getBindGameRule(String gameId, final AsyncTaskCallback callBack) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", gameId);
        HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2400, HttpUtil.HTTP_VCMD_GET_BINDGMA_RULE_2405), params,
                new i_http_client_post_ok() {

                    @Override
                    public void hcpo_ok(String str_ok) {
                        // Both checks sit in one condition; the && stops isCheckJsonOk from
                        // running on an empty reply.
                        if(!TextUtils.isEmpty(str_ok) && MyselfFragmentJson.isCheckJsonOk(str_ok) == 1){
                            // Parses a single GameRelatRuleBean, which is passed on as is without
                            // a null check.
                            GameRelatRuleBean gameRelatRuleBean = MyselfFragmentJson.parseJsonGameRelatRule(str_ok);
                            callBack.onSuccess(gameRelatRuleBean);
                        } else {
                            callBack.onFailure(2);
                        }
                    }

                    @Override
                    public void hcpo_error() {
                        callBack.onFailure(1);
                    }
                });
    }

    /**
     * 获取用户选择的精选游戏列表信息
     */
    public static void getChooseGameInfo(Context con, final AsyncTaskCallback callBack) {
        // Static, unlike the interface methods, so it can be called without an instance. It sends
        // the device id from DataUtils.getDid next to the signed-in user id.
        String did_Str = DataUtils.getDid(con);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid", UserInfoBean.getUserId(con));
        params.put("did", did_Str);
        HttpExecutor.httpsPost(null,
                HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2000,HttpUtil.HTTP_VCM_GET_CHOOSE_GAME_INFO_2001),
                params, new i_http_client_post_ok() {

                    @Override
                    public void hcpo_ok(String str_ok) {
                        if(!TextUtils.isEmpty(str_ok)){
                            if(MyselfFragmentJson.isCheckJsonOk(str_ok) == 1){
                                // This list is parsed by MyselfDataHelper, not MyselfFragmentJson,
                                // even though the status check still uses MyselfFragmentJson.
                                List<GameBean> list = MyselfDataHelper.parseJsonChooseGameInfo(str_ok);
                                callBack.onSuccess(list);
                            }else{
                                callBack.onFailure(2);
                            }
                        }else{
                            callBack.onFailure(2);
                        }
                    }

                    @Override
                    public void hcpo_error() {
                        callBack.onFailure(1);
                    }
                });
    }


    /**
     * 获取用户创建游戏更多的列表信息
     */
    public static void getChooseGameInfoMore(Context context, String game_id,final AsyncTaskCallback callBack) {
        // Also static; only the game id is sent, with no user or device id.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", game_id);
        // The only call in this class that passes a Context to httpsPost rather than null.
        HttpExecutor.httpsPost(context,
                HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2000,HttpUtil.HTTP_VCM_GET_CHOOSE_GAME_INFO_2004),
                params, new i_http_client_post_ok() {

                    @Override
                    public void hcpo_ok(String str_ok) {
                        // Same two-stage check as getChooseGameInfo, and parsed with the same
                        // MyselfDataHelper method into a GameBean list.
                        if(!TextUtils.isEmpty(str_ok)){
                            if(MyselfFragmentJson.isCheckJsonOk(str_ok) == 1){
                                List<GameBean> list = MyselfDataHelper.parseJsonChooseGameInfo(str_ok);
                                callBack.onSuccess(list);
                            }else{
                                callBack.onFailure(2);
                            }
                        }else{
                            callBack.onFailure(2);
                        }
                    }

                    @Override
                    public void hcpo_error() {
                        callBack.onFailure(1);
                    }
                });
    }

    /**
     * 获取小助手反馈信息列表
     */
    @Override
    public void getHelperFeedInfo(final Context context, int page, int limit,final boolean isSave, final AsyncTaskCallback callBack) {
        // No user id is sent; the request carries only paging values, with the page size under
        // "page_size".
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("page_size", limit);

        HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3100,HttpUtil.HTTP_VCMD_HELPER_FEED_3101), params,
                new i_http_client_post_ok() {

                    @Override
                    public void hcpo_ok(String str_ok) {
                        if(!TextUtils.isEmpty(str_ok) && MyselfFragmentJson.isCheckJsonOk(str_ok) == 1){
                            // When isSave is true, the raw reply is stored under
                            // SettingConsts.HELPER_FEED_INFO_KEY before parsing. Only replies that
                            // passed the checks are stored, so a failed request keeps the earlier
                            // cached value.
                            if(isSave){
                                c_preference.set(context,SettingConsts.HELPER_FEED_INFO_KEY,str_ok);
                            }
                            // Parsing runs whether or not the reply was cached, and the caller
                            // receives a HelperFeedBean, not the string.
                            HelperFeedBean helperFeedBean = MyselfFragmentJson.getHelperList(str_ok);
                            callBack.onSuccess(helperFeedBean);
                        }else{
                            // An empty or rejected reply gives code 2 and skips the cache, so
                            // nothing invalid is saved.
                            callBack.onFailure(2);
                        }
                    }

                    @Override
                    public void hcpo_error() {
                        callBack.onFailure(1);
                    }
                });
    }
}
