/*
 * Sends game HTTPS requests to the server: one game's detail, the download-started and
 * download-completed reports, and a paged game list fetched either by type or by category. Every
 * request carries the current user id and device id taken from the Context. Detail and list
 * replies are parsed, passed to the AsyncTaskCallback and then written to local storage in a task
 * on ThreadPool's single-thread pool. The two reports only log the reply. Argument checks run
 * before any request is built, and a failed check sends nothing and calls no callback.
 */
package com.oblalio.game.data;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.game.data.bean.GameDetailBean;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.group.R;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.relation.helper.RelationHttpHelper;
import com.oblalio.tasks.HttpPostImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求信息
 */
class IRedListHttpImp implements IRedListHttp {

    /**
     * Needs a non-null context and callback and a non-empty gameId; otherwise it only logs. A
     * reply counts as success only when it contains the literal text {"status":0,"id":3500, with
     * exactly that key order and no spaces. A reply with status 0 but different formatting
     * therefore takes the server-error path. Any transport failure reports the time-out message
     * instead.
     */
    @Override
    public void aGetServerGameDetail3500(final Context context, String gameId, final AsyncTaskCallback callback) {
        if (context != null && !TextUtils.isEmpty(gameId) && callback != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("userid", UserInfoBean.getUserId(context));
            params.put("game_id", gameId);
            params.put("did",     DataUtils.getDid(context));

            HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3500, HttpUtil.HTTP_VCMD_GET_SERVER_GAME_DETAIL_3500), params, new i_http_client_post_ok() {
                @Override
                public void hcpo_ok(String str_ok) {
                    if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":0,\"id\":3500,")) {
                        // The parser returns null when it fails before the bean is created; that
                        // case is reported as a server error. Parsing also writes the game to
                        // GameInfoDbUtil on this thread.
                        final GameDetailBean gameDetail = RedListData.getIRedListJson().parseJson2GameDetailBean(context, str_ok);
                        if (gameDetail == null) {
                            callback.onFailure(context.getString(R.string.comm_error_server));
                            return;
                        }
                        // The caller gets the bean before the save is queued. The save task and
                        // the caller share the same instance, so changes the caller makes right
                        // away can end up in what saveGameDetail stores.
                        callback.onSuccess(gameDetail);
                        ThreadPool.getSingleThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                RedListData.getIRedListDb().saveGameDetail(context, gameDetail);
                            }
                        });
                    } else {
                        callback.onFailure(context.getString(R.string.comm_error_server));
                    }
                }

                @Override
                public void hcpo_error() {
                    callback.onFailure(context.getString(R.string.comm_error_time_out));
                }
            });
        } else {
            WeLog.i("Wind", "get server game detail 3500 error", "method params error");
        }
    }

    /**
     * 上报游戏下载事件
     * @param context
     * @param game_id
     */
    @Override public void aReportDownloadAction3501(final Context context, String game_id) {
        // Fire-and-forget: there is no callback, and the reply is only logged, never checked for a
        // status. A null context or an empty game_id only logs and sends nothing.
        if (context != null && !TextUtils.isEmpty(game_id)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("userid"     , UserInfoBean.getUserId(context));
            params.put("game_id"    , game_id);
            params.put("did"        , DataUtils.getDid(context));

            HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3500, HttpUtil.HTTP_VCMD_REPORT_DOWNLOAD_ACTION_3501), params, new i_http_client_post_ok() {
                @Override
                public void hcpo_ok(String str_ok) {
                    Logg.i("report game download action 3501: " + str_ok);
                }

                @Override
                public void hcpo_error() {
                    Logg.i("report game download action 3501 error");
                }
            });
        } else {
            Logg.i("report game download action 3501 method params error");
        }
    }

    /**
     * 游戏下载完成之后发送通知
     * @param context
     * @param gameId
     */
    @Override
    public void aReportDownloadCompletedAction3504(final Context context, String gameId) {
        // Same request shape as the 3501 report but sent to the 3504 command; the outcome is only
        // logged.
        if (context != null && !TextUtils.isEmpty(gameId)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("userid"   , UserInfoBean.getUserId(context));
            params.put("game_id"  , gameId);
            params.put("did"      , DataUtils.getDid(context));

            HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3500, HttpUtil.HTTP_VCMD_REPORT_DOWNLOAD_COMPLETED_ACTION_3504), params, new i_http_client_post_ok() {
                @Override
                public void hcpo_ok(String str_ok) {
                    Logg.i("report game download completed 3504: " + str_ok);
                }

                @Override
                public void hcpo_error() {
                    Logg.i("report game download completed 3504 error");
                }
            });
        } else {
            Logg.i("report game download completed 3504 method params error");
        }
    }

    /**
     * Fetches one page of games. loadDataType 1 asks the category endpoint with dataType as
     * category_id; any other value asks the 3400 new-game list with dataType as type. onFailure
     * gets a RelationHttpError whose code tells the cases apart: 3.0 for a non-zero status or a
     * transport failure, 4.0 for an empty first page, 5.0 for an empty later page, and 6.0 for an
     * empty first category page. A null context sends nothing. callBack must be non-null, because
     * the reply handler calls it without a check.
     */
    @Override
    public void aGetServerGameDownLoadListData(final Context context, final int page, final int limit, final int dataType, final int loadDataType,
                                               final AsyncTaskCallback callBack) {
        if (null != context) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            String urlPath = "";
            switch (loadDataType) {
                case 1:  //获取分类游戏列表数据
                    urlPath = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3500, HttpUtil.HTTP_VCMD_GET_GAME_LIST_BY_CATEGORY_LIST_3510);
                    params.put("category_id",dataType);
                    break;
                default://获取游戏数据
                    urlPath = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3400, HttpUtil.HTTP_VCMD_GET_NEW_GAME_LIST_DATA_3402);
                    params.put("type",dataType);
                    break;
            }


            params.put("userid" ,UserInfoBean.getUserId(context));
            params.put("did" ,DataUtils.getDid(context));
            params.put("page" , page);
            params.put("limit" , limit);
            HttpExecutor.httpsPost(null,urlPath, params, new i_http_client_post_ok() {
                @Override
                public void hcpo_ok(final String str_ok) {
                    // Any status other than 0 ends in code 3.0 with the server-error text, and
                    // content is never read.
                    int status = HttpPostImpl.parseResultStatus(str_ok);
                    if (0 == status) {
                        JSONArray array;
                        try {
                            JSONObject obj = new JSONObject(str_ok);
                            array = obj.optJSONArray("content");
                            // A missing content key and an empty array both go to the no-data
                            // branch below.
                            if (null != array && array.length() > 0) {
                                final List<RedGameBean> gameList = new ArrayList<>();
                                List<RedGameBean> dataList = RedGameBean.parseJsonGameInfos(array.toString(), dataType, false);
                                gameList.addAll(dataList);
                                // When parsing yields no games, nothing is saved, yet onSuccess
                                // still runs with the empty list.
                                if (gameList.size() > 0) {
                                    ThreadPool.getSingleThreadPool().execute(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Only page 1 of the type list clears the stored games
                                            // of that type first, so a refresh replaces the cache
                                            // while later pages add to it. Category loads never
                                            // clear here. A loadDataType such as 2, which still
                                            // uses the type endpoint, does not clear either.
                                            if (page == 1 && loadDataType == 0) {
                                                GameInfoDbUtil.deleteGameInfo(context, dataType);
                                            }
                                            GameInfoDbUtil.saveGameInfos(context, gameList, loadDataType);
                                        }
                                    });
                                }
                                // Called right after the save is queued, so the data may reach the
                                // caller before it is stored.
                                callBack.onSuccess(gameList);
                            } else {
                                // An empty first category page wipes that category's stored games,
                                // so local data matches the empty server list, and reports code
                                // 6.0 with the no-more text.
                                if (page == 1 && loadDataType == 1) {
                                    GameInfoDbUtil.deleteCategoryGame(context, dataType + "");
                                    callBack.onFailure(new RelationHttpHelper.RelationHttpError(6.0,context.getResources().getString(R.string.load_no_more)));
                                    return;
                                }
                                // Example: page 3 coming back empty gives 5.0 with the no-more
                                // text. Page 1 of the type list coming back empty gives 4.0 with
                                // the server-error text, and so does page 0 or a negative page.
                                if (1 < page) {
                                    callBack.onFailure(new RelationHttpHelper.RelationHttpError(5.0,context.getResources().getString(R.string.load_no_more)));
                                } else {
                                    callBack.onFailure(new RelationHttpHelper.RelationHttpError(4.0,context.getResources().getString(R.string.comm_error_server)));
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON is only printed here, so the caller
                            // gets neither onSuccess nor onFailure.
                            e.printStackTrace();
                        }
                    } else {
                        callBack.onFailure(new RelationHttpHelper.RelationHttpError(3.0,context.getResources().getString(R.string.comm_error_server)));
                    }
                }

                @Override
                public void hcpo_error() {
                    if (null != callBack) {
                        callBack.onFailure(new RelationHttpHelper.RelationHttpError(3.0,context.getResources().getString(R.string.comm_error_time_out)));
                    }
                }

            });
        }
    }
}
