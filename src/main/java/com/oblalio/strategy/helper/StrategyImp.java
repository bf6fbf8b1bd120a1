/*
 * Implements StrategyHttp by posting form maps over HTTPS to endpoints built by HttpUtil.makeURLS,
 * then turning replies into callback results. Each response handler first runs
 * StrategyJson.isCheckJsonOk and treats an empty reply or a result other than 1 as failure, then
 * parses the body with a matching StrategyJson method. Calls with a callback report code 1 for
 * transport errors and code 2 for an invalid reply, except getStrategyStatus, which uses 1 for
 * both. Some calls also cache results through the db utilities, and collect and uncollect dismiss
 * the loading dialog before any callback runs.
 */
package com.oblalio.strategy.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.message.helper.LoadingDialogHelper;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.strategy.bean.CollectInfoBean;
import com.oblalio.strategy.bean.StrategyParamBean;
import com.oblalio.strategy.bean.StrategyStatusBean;
import com.oblalio.strategy.dbutil.CollectStrategyInfoDbUtil;
import com.oblalio.strategy.dbutil.StrategyCountDbUtil;
import com.oblalio.strategy.dbutil.StrategyStatusDbUtil;
import com.oblalio.tasks.dbutil.TaskDbUtil;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络接口处
 *
 */
public class StrategyImp implements StrategyHttp{


	/**
	 * Fetches the user's strategy statuses for one channel. The callback gets the parsed list
	 * first; only a non-empty list then replaces the cached rows for this user and channel on a
	 * background thread, so an empty reply leaves the old cache in place.
	 */
	@Override
	public void getStrategyStatus(final Context con, final String userId, final String channelId, final AsyncTaskCallback callBack) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userId);
		map.put("channel_id", channelId);

		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1400, HttpUtil.HTTP_VCMD_GET_COLLECT_STATUE_STRATEGY_1400), map, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {

                if (TextUtils.isEmpty(str_ok) || StrategyJson.isCheckJsonOk(str_ok) != 1) {
					callBack.onFailure(1);
                    return;
                }

				final List<StrategyStatusBean> stragtegy_temp_list = StrategyJson.parseJsonStrategyStatus(str_ok,userId,channelId);
				callBack.onSuccess(stragtegy_temp_list);
				// Caching is queued after onSuccess returns, so callers cannot rely on the
				// database already holding this list inside their callback.
				if (stragtegy_temp_list!=null && stragtegy_temp_list.size()>0){
					ThreadPool.getSingleThreadPool().execute(new Runnable() {
						@Override
						public void run() {
							StrategyStatusDbUtil.deleteStrategyStatus(con,userId,channelId);
							StrategyStatusDbUtil.listStrategyStatus(con,stragtegy_temp_list);
						}
					});
				}
			}

			@Override
			public void hcpo_error() {
				callBack.onFailure(1);
			}
		});

	}


	/**
	 * Sends a correction report for a strategy, reading the signed-in user id from UserInfoBean
	 * rather than taking it as a parameter. On success the raw reply string, not a parsed object,
	 * goes to the callback.
	 */
	@Override
	public void ErrorStrategy(final Context con, String strategy_id, String strategy_url,
							   String strategy_type, String correct_content, String correct_pic, final String channel_id, final AsyncTaskCallback callBack) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", UserInfoBean.getUserId(con));
		map.put("strategy_id", strategy_id);
		map.put("strategy_url", strategy_url);
		map.put("strategy_type", strategy_type);
		map.put("correct_content", correct_content);
		map.put("correct_pic", correct_pic);
		map.put("channel_id", channel_id);
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1400, HttpUtil.HTTP_VCMD_ERROR_STRATEGY_1404), map, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {

				if (TextUtils.isEmpty(str_ok) || StrategyJson.isCheckJsonOk(str_ok) != 1) {
					callBack.onFailure(2);
                    return;
                }
				callBack.onSuccess(str_ok);

			}

			@Override
			public void hcpo_error() {
				callBack.onFailure(1);
			}
		});

	}

	/**
	 * 攻略收藏
	 * @param activity
	 * @param paramBean
	 * @param callBack
	 */
	@Override
	public void collectStrategy(final Activity activity, final StrategyParamBean paramBean,final AsyncTaskCallback callBack) {
		// Captured before posting so both handlers can close it; each checks it is non-null and
		// showing before dismissing.
		final LoadingDialog loadingDialog= LoadingDialogHelper.getLoadingDialog(activity);

		HashMap<String, Object> map = new HashMap<String, Object>();
		// The user id comes from UserInfoBean, and the title sent is the bean's strategy name.
		map.put("userid", UserInfoBean.getUserId(activity));
		map.put("strategy_id", paramBean.getStrategyId());
		map.put("strategy_url", paramBean.getStrategyUrl());
		map.put("strategy_title", paramBean.getStrategyName());
		map.put("strategy_type", paramBean.getStrategyType());
		map.put("channel_id", paramBean.getChannelId());
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1400, HttpUtil.HTTP_VCMD_COLLECT_STRATEGY_1401), map, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {

				if (loadingDialog!=null && loadingDialog.dialogIsShowIng()){
					loadingDialog.dismiss();
				}
				if (TextUtils.isEmpty(str_ok) || StrategyJson.isCheckJsonOk(str_ok) != 1) {
					callBack.onFailure(2);
                    return;
                }
				// The reply is parsed as a collect list, so onSuccess receives a
				// List<CollectInfoBean>, empty if the reply has no strategy_info array.
				List<CollectInfoBean> list_temp=StrategyJson.parseJsonColloectInfo(str_ok);
				callBack.onSuccess(list_temp);

			}

			@Override
			public void hcpo_error() {

				if (loadingDialog!=null && loadingDialog.dialogIsShowIng()){
					loadingDialog.dismiss();
				}
				callBack.onFailure(1);
			}
		});

	}

	/**
	 * 取消收藏
	 * @param activity
	 * @param callBack
	 */
    @Override
	public void cancelCollectStrategy(Activity activity,String strategy_url, final AsyncTaskCallback callBack) {

		final LoadingDialog loadingDialog= LoadingDialogHelper.getLoadingDialog(activity);

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", UserInfoBean.getUserId(activity));
		map.put("strategy_url", strategy_url);
		
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1400, HttpUtil.HTTP_VCMD_CANNEL_COLLECT_STRATEGY_1402), map, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				if (loadingDialog!=null && loadingDialog.dialogIsShowIng()){
					loadingDialog.dismiss();
				}

				if (TextUtils.isEmpty(str_ok) || StrategyJson.isCheckJsonOk(str_ok) != 1) {
                    callBack.onFailure(2);
                    return;
                }
				// Success requires a non-empty base_info.strategy_url in the reply; that URL is
				// what onSuccess receives.
				try {
					String strategyUrl_Str=StrategyJson.parseJsonCannelCollect(str_ok);
					if (!TextUtils.isEmpty(strategyUrl_Str)){
						callBack.onSuccess(strategyUrl_Str);
					}else{
						callBack.onFailure(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					callBack.onFailure(2);
				}

			}

			@Override
			public void hcpo_error() {
				if (loadingDialog!=null && loadingDialog.dialogIsShowIng()){
					loadingDialog.dismiss();
				}
				callBack.onFailure(1);
			}
		});

	}

	/**
	 * 修改收藏标题
	 */
	@Override
	public void updateCollectTitle(final Context con, final String userId,String strategy_url,String strategy_title, final AsyncTaskCallback callBack) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userId);
		map.put("strategy_url", strategy_url);
		map.put("strategy_title", strategy_title);

		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1400, HttpUtil.HTTP_VCMD_UPDATE_COLLECT_STRATEGY_1403), map, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {

				if (TextUtils.isEmpty(str_ok) || StrategyJson.isCheckJsonOk(str_ok) != 1) {
					callBack.onFailure(2);
					return;
				}
				// Reuses the uncollect parser: success means the reply carries a non-empty
				// base_info.strategy_url, which is passed on; that parser catches its own errors
				// and returns an empty string instead.
				String strategyUrl_Str=StrategyJson.parseJsonCannelCollect(str_ok);
				if (!TextUtils.isEmpty(strategyUrl_Str)){
					callBack.onSuccess(strategyUrl_Str);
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
	 * Fetches how many strategies the user has collected. onSuccess receives strategy_number as a
	 * string, e.g. "7", and a non-empty value is also saved as an int through StrategyCountDbUtil
	 * on a background thread; a reply without content.base_info reports failure 2.
	 */
	@Override
	public void getCollectCount(final Context con, final String userId, final AsyncTaskCallback callBack) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userId);

		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1400, HttpUtil.HTTP_VCMD_GET_STRATEGY_COUNT_1405), map, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {

				if (TextUtils.isEmpty(str_ok) || StrategyJson.isCheckJsonOk(str_ok) != 1) {
					callBack.onFailure(2);
					return;
				}
				// Index 0 holds userid and index 1 strategy_number; null means base_info could not
				// be read.
				final String[] string=StrategyJson.parseJsonColloect(str_ok);
				if (string!=null){
					callBack.onSuccess(string[1]);
					if (!TextUtils.isEmpty(string[1])){
						ThreadPool.getSingleThreadPool().execute(new Runnable() {
							@Override
							public void run() {
								int count=0;
								if (!TextUtils.isEmpty(string[1])){
									count=Integer.parseInt(string[1]);
								}
								StrategyCountDbUtil.saveStrategyCount(con,userId,count);
							}
						});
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
	 * Lists a user's collected strategies one page at a time, sending both the viewed user id and
	 * the signed-in user id. Only page 1 with a non-empty result replaces the user's cached
	 * collect list, so later pages and empty replies never touch the cache.
	 */
	@Override
	public void getCollectInfo(final Context con, final String userId, final int page, final int limit, final AsyncTaskCallback callBack) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userId);
		map.put("userid_myself", UserInfoBean.getUserId(con));
		map.put("page", page);
		map.put("limit", limit);
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1400, HttpUtil.HTTP_VCMD_GET_STRATEGY_INFO_1406), map, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {

                if (TextUtils.isEmpty(str_ok) || StrategyJson.isCheckJsonOk(str_ok) != 1) {
                    callBack.onFailure(2);
                    return;
                }
				final List<CollectInfoBean> list_temp=StrategyJson.parseJsonColloectInfo(str_ok);
				callBack.onSuccess(list_temp);
				if (page==1 && list_temp!=null && list_temp.size()>0){
					// Runs in the response handler itself, after onSuccess, rather than on the
					// thread pool used by the other cached calls.
					CollectStrategyInfoDbUtil.deleteStrategyInfo(con,userId);
					CollectStrategyInfoDbUtil.saveArrangement(con,userId,list_temp);
				}
			}

			@Override
			public void hcpo_error() {
                callBack.onFailure(1);
			}
		});

	}


    /**
     * 提交分享任务
     */
    @Override
    public void commitShareWork(final Context con) {
        // Submits the share task only for a signed-in user whose share task TaskDbUtil does not
        // report as finished; otherwise it returns without a request. There is no callback, and
        // transport errors are ignored.
        final String userId = UserInfoBean.getUserId(con);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (TaskDbUtil.taskShareFinished(con)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", userId);
        HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2200, HttpUtil.HTTP_VCMD_SHARE_WORK_2202), map, new i_http_client_post_ok() {
            @Override
            public void hcpo_ok(final String str_ok) {
                // Only a reply that passes isCheckJsonOk is handled; when content.task_info is a
                // non-empty array, content goes to MessageHelper.ResolveTaskInfo and
                // WemeDialogs.showUpdateProDialog is called with the whole reply reparsed. Any
                // JSON error is caught and printed.
                if (!TextUtils.isEmpty(str_ok) && StrategyJson.isCheckJsonOk(str_ok) == 1) {
                    try {
                        JSONObject jsonObj=new JSONObject(str_ok);
                        JSONObject jsonObj_content = jsonObj.optJSONObject("content");
                        JSONArray length_array = jsonObj_content.optJSONArray("task_info");
                        if (length_array != null && length_array.length() > 0) {
                            if (jsonObj_content != null) {
								MessageHelper.ResolveTaskInfo(con,jsonObj_content);
                            }
                            WemeDialogs.showUpdateProDialog(con, "exp_action_id_share_callback", new JSONObject(str_ok), null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void hcpo_error() {
            }
        });
    }

}
