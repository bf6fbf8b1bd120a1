/*
 * Wraps the server's session and notification HTTP commands. Each method builds a string parameter
 * map, posts it through HttpExecutor to a URL made from a command class and number, and treats a
 * reply as successful only when the raw text contains a fixed `{"status":0,"id":N,` fragment. Most
 * methods report back through AsyncTaskCallback, passing parsed data or a localized error string.
 * The background pulls instead run blocking posts on the shared single-thread pool and act on the
 * result themselves. Read and delete replies refresh the "notify_flag_num" preference, and the
 * socket DNS call starts or re-logs the native socket and schedules a repeating wakeup alarm.
 */
package com.oblalio.notify.data;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.home.HomeActivity;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.jni.main;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.notify.broadcast.NotifyBroadcast;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields, so calls share state only through preferences, UserInfoBean and the native
 * layer.
 */
class INotifyHttpImp implements INotifyHttp {
	
	@Override
	public void aSynOfflineExp1122(final Context context, String userId, int totalExp,
			final AsyncTaskCallback callBack) {
		// Values go into the map as strings, so the total is converted here instead of being
		// passed as an int.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userId);
		map.put("total_exp", String.valueOf(totalExp));
		
		// The post is asynchronous, so the result arrives later in hcpo_ok or hcpo_error.
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1100, HttpUtil.HTTP_VCMD_GET_SYN_OFFLINE_EXP_1122), map, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				WeLog.i("Wind", "synchronize offline experience 1122", str_ok);
				// This is a plain substring test, so key order and spacing must match exactly. A
				// reply starting `{"status":0,"id":1122,"content":...` passes, while
				// `{"id":1122,"status":0}` drops to the error path.
				if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":0,\"id\":1122,")) {
					callBack.onSuccess(str_ok);
				} else {
					// A non-matching reply reuses the timeout path, so the caller sees the same
					// onFailure(null) for both.
					hcpo_error();
				}
			}

			@Override
			public void hcpo_error() {
				WeLog.i("Wind", "synchronize offline experience 1122 error",  "time out or other error");
				// Unlike the other callback methods, this passes null rather than a message
				// string, and callBack is not null-checked first.
				callBack.onFailure(null);
			}
			
		});
	}
	
	@Override
	public void aGetTagInfo1113(final Context context) {
	}
	
	/**
	 * Asks the server for the message socket address, then either initializes the native socket or
	 * re-logs in. Any failure reschedules this same method.
	 */
	@Override
	public void aGetSocketDNS1121(final Context context) {
		if (context == null) {
			WeLog.i("Wind", "get socket dns 1121 error", "context is null");
			return;
		}
		
		// Declared final because the anonymous handler below needs it for jniIni and jniReLogin.
		final String userId = UserInfoBean.getUserId(context);
		if (TextUtils.isEmpty(userId)) {
			WeLog.i("Wind", "get socket dns 1121 error", "user id is null");
			return;
		}
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		// "0" when running against the test DNS server, "1" otherwise
		map.put("flag", AppDefine.HTTP_URL_DNS.contains("http://test") ? "0" : "1" );
		
		// This overload of makeURLS receives the map and the body is null, so here the parameters
		// travel with the URL rather than as a post body.
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1100, HttpUtil.HTTP_VCM_GET_SOCKET_DNS_1121, map), null, new i_http_client_post_ok() {
			
			@Override
			public void hcpo_ok(String str_ok) {
				WeLog.i("Wind", "get socket dns 1121", str_ok);
				if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":0,\"id\":1121,")) {
					try {
						JSONObject jsonObject = new JSONObject(str_ok);
						JSONObject contentObj = jsonObject.getJSONObject("content");
						// optString with no default yields "" when the key is missing, which the
						// length check below catches. The port instead falls back to "55555".
						final String dns = contentObj.optString("message_ex_svr_ip");
						final String port = contentObj.optString("message_ex_svr_port", "55555");
						// An empty address is only logged. No retry is scheduled and no alarm is
						// set, so the loop ends here.
						if (dns.length() == 0) {
							WeLog.i("Wind", "get socket dns 1121 error", "dns is null");
						} else {
							// The preference acts as a one-shot switch. The first success with
							// "socket_connect_ini" runs jniIni and flips the flag to
							// "socket_connect_reconnect", so any later success, and any other
							// stored value, goes to jniReLogin with the same user id.
							if ("socket_connect_ini".equals(c_preference.get(context, "socket_connect_flag"))) {
								main.set_m_app_context( context.getApplicationContext() );
								main.jniIni(dns, port, userId, context.getApplicationContext(), DataUtils.getDid(context), c_helper.c_file.get_app_dir_for_process_control(context) );
								c_preference.set(context, "socket_connect_flag", "socket_connect_reconnect");
								WeLog.i("Wind", "get socket dns 1121", "ini socket");
								WeLog.write("get socket dns 1121--->ini socket--->user id--->" + userId + "--->IMEI--->" + DataUtils.getDid(context), "socket");
							} else {
								main.jniReLogin(userId);
								WeLog.i("Wind", "get socket dns 1121", "reconnect socket");
								WeLog.write("get socket dns 1121--->reconnect socket--->user id--->" + userId + " IMEI--->" + DataUtils.getDid(context), "socket");
							}
							// Records whether the keyguard is in restricted input mode, then sets
							// a repeating RTC_WAKEUP alarm that starts now and fires the wakeup
							// broadcast every define_jni_alarm_manager_rtc_wakeup_time ms. The
							// PendingIntent has the same request code and action each time, so a
							// repeated call replaces the previous alarm instead of adding another.
							c_preference.set(context, "screen_flag", ((KeyguardManager)context.getSystemService( "keyguard" )).inKeyguardRestrictedInputMode() ? "screen_flag_off" : "screen_flag_on");												
							((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).setRepeating(
									AlarmManager.RTC_WAKEUP,
									System.currentTimeMillis(),
									AppDefine.define_jni_alarm_manager_rtc_wakeup_time,
									PendingIntent.getBroadcast(context.getApplicationContext(), 0, new Intent("com.oblalio.group.weme_receiver_action_wakeup_alarm"), 0));
						}
					} catch (Exception e) {
						// JSON failures, such as a missing "content" object, go to hcpo_error and
						// therefore trigger the same delayed retry.
						WeLog.i("Wind", "get socket dns 1121 error", "parse json error, recall aGetSocketDNS1121");
						e.printStackTrace();
						hcpo_error();
					}
				} else {
					WeLog.i("Wind", "get socket dns 1121 error", "unknown error, recall aGetSocketDNS1121");
					hcpo_error();
				}
			}
			
			@Override
			public void hcpo_error() {
				WeLog.i("Wind", "get socket dns 1121 error", "unknown error, recall aGetSocketDNS1121");
				// new Handler() binds to the Looper of the thread running hcpo_error. Each failure
				// schedules another full call 2000 ms later, so retries continue until a reply
				// passes the status check, the address comes back empty, or the context or user id
				// checks return early.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						aGetSocketDNS1121(context);
					}
				}, 2000);
			}
		});
	}
	
	/**
	 * Deletes one conversation on the server behind a progress dialog. Bad arguments return after
	 * logging only, so in that case the callback is never called.
	 */
	@Override
	public void aDeleteSession1505(final Context context,
			final String userId_other, final String group_id, final String group_server_id,
			final AsyncTaskCallback callBack) {
		if (context == null) {
			WeLog.i("Wind", "delete session error", "context is null");
			return;
		}
		// group_server_id is not checked and may be put into the map empty or null.
		if (TextUtils.isEmpty(userId_other) || TextUtils.isEmpty(group_id) || callBack == null) {
			WeLog.i("Wind", "delete session error", "method parameters error");
			return;
		}
		
		final HashMap<String, Object> map = new HashMap<String, Object>();
		// The caller's own id comes from UserInfoBean, so only the other party and the group are
		// passed in.
		map.put("userid_myself", UserInfoBean.getUserId(context));
		map.put("userid_other", userId_other);
		map.put("group_id", group_id);
		map.put("group_server_id", group_server_id);
		// The dialog is shown first and the post is queued 500 ms later through the dialog's
		// postDelayed, so the progress is visible before the request starts. Both handlers dismiss
		// it.
		final LoadingDialog loadingDialog = new LoadingDialog(context);
		loadingDialog.showProgress("正在删除……");
		loadingDialog.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1500, HttpUtil.HTTP_VCMD_DELETE_SESSION_1505), map, new i_http_client_post_ok() {
					
					@Override
					public void hcpo_ok(String str_ok) {
						loadingDialog.dismiss();
						WeLog.i("Wind", "delete session 1505", str_ok);
						if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":0,\"id\":1505,")) {
							callBack.onSuccess(null);
						} else if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":-1,\"id\":1505.1,")) {
							WeLog.i("Wind", "delete session 1505 error", "http parameters error");
							callBack.onFailure(context.getString(R.string.comm_error_server));
						} else {
							WeLog.i("Wind", "delete session 1505 error", "unknown error");
							callBack.onFailure(context.getString(R.string.comm_error_server));
						}
					}
					
					@Override
					public void hcpo_error() {
						loadingDialog.dismiss();
						WeLog.i("Wind", "delete session 1505 error", "time out or other error");
						// Transport failures get the separate time-out string, so callers can tell
						// them apart from server rejections.
						callBack.onFailure(context.getString(R.string.comm_error_time_out));
					}
				});
			}
		}, 500);
	}
	
	/**
	 * Background refresh with no callback. It runs on the single-thread pool, so it is serialized
	 * with sPullNotification1801 and uses the blocking httpsPost overload that returns the reply.
	 */
	@Override
	public void aPullSessions1506(final Context context) {
		ThreadPool.getSingleThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("userid", UserInfoBean.getUserId(context));
				map.put("page", "1");
				// Page 1 with a limit of 10000 fetches the whole recent list in one request,
				// whereas the callback overload below asks for 100.
				map.put("limit", "10000");
				
				String str_ok = HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1500, HttpUtil.HTTP_VCMD_PULL_RECENT_SESSION_1506), map);
				WeLog.i("Wind", "pull recent sessions 1506", str_ok);
				if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":0,\"id\":1506,")) {
					// Parsed sessions are stored first, and the refresh broadcast goes out only
					// when the notify tab is current, so a list shown there reads the saved data.
					NotifyData.getINotifyDb().saveSessions(context, NotifyData.getINotifyJson().parseJson2Sessions(context, str_ok));
					if (HomeActivity.isNotifyTab(context)) {
						NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_session_refresh");
					}
				} else if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":-1,\"id\":1506.1,")) {
					// Failures here are only logged. Nothing retries, and no listener is told.
					WeLog.i("Wind", "pull recent sessions 1506 error", "http paramters error");
				} else {
					WeLog.i("Wind", "pull recent sessions 1506 error", "unknown error");
				}
			}
		});
	}
	
	/**
	 * Clears the recent-session list on the server, using the same dialog, 500 ms delay and
	 * callback contract as aDeleteSession1505. A null context or callback returns silently.
	 */
	@Override
	public void aClearSessions1512(final Context context, final AsyncTaskCallback callBack) {
		if (context == null || callBack == null) {
			WeLog.i("Wind", "clear sessions 1512 error", "method params error");
			return;
		}
		
		final HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", UserInfoBean.getUserId(context));
		final LoadingDialog loadingDialog = new LoadingDialog(context);
		loadingDialog.showProgress(context.getString(R.string.register_sms_code));
		loadingDialog.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1500, HttpUtil.HTTP_VCMD_CLEAR_RECENT_SESSION_1512), map, new i_http_client_post_ok() {
					
					@Override
					public void hcpo_ok(String str_ok) {
						loadingDialog.dismiss();
						WeLog.i("Wind", "clear sessions 1512", str_ok);
						// Success carries no data, so onSuccess gets null and the caller decides
						// how to clear its local view.
						if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":0,\"id\":1512,")) {
							callBack.onSuccess(null);
						} else if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":-1,\"id\":1512.1,")) {
							WeLog.i("Wind", "clear sessions 1512 error", "http parameters error");
							callBack.onFailure(context.getString(R.string.comm_error_server));
						} else {
							WeLog.i("Wind", "clear sessions 1512 error", "unknown error");
							callBack.onFailure(context.getString(R.string.comm_error_server));
						}
					}
					
					@Override
					public void hcpo_error() {
						loadingDialog.dismiss();
						WeLog.i("Wind", "clear sessions 1512 error", "time out or other error");
						callBack.onFailure(context.getString(R.string.comm_error_time_out));
					}
				});
			}
		}, 500);
	}
	
	/**
	 * Callback variant of the session pull. It requests at most 100 entries and hands the parsed
	 * list to the caller without writing it to the database.
	 */
	@Override
	public void aPullSessions1506(final Context context, final AsyncTaskCallback callBack) {
		if (context == null || callBack == null) {
			WeLog.i("Wind", "pull recent sessions 1506 error", "method parameter error");
			return;
		}
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", UserInfoBean.getUserId(context));
		map.put("page", "1");
		map.put("limit", "100");
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1500, HttpUtil.HTTP_VCMD_PULL_RECENT_SESSION_1506), map, new i_http_client_post_ok() {
			
			@Override
			public void hcpo_ok(String str_ok) {
				WeLog.i("Wind", "pull recent sessions 1506", str_ok);
				// Any non-matching reply, including the 1506.1 parameter error, becomes the
				// generic server-error message.
				if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":0,\"id\":1506,")) {
					callBack.onSuccess(NotifyData.getINotifyJson().parseJson2Sessions(context, str_ok));
				} else {
					WeLog.i("Wind", "pull recent sessions 1506", "server error or other error");
					callBack.onFailure(context.getString(R.string.comm_error_server));
				}
			}
			
			@Override
			public void hcpo_error() {
				WeLog.i("Wind", "pull recent sessions 1506", "time out or other error");
				callBack.onFailure(context.getString(R.string.comm_error_time_out));
			}
		});
	}

	/**
	 * Pages through server notifications. A null context returns with only a log line, while a
	 * zero page size, an empty flag or a null callback shows a toast instead of invoking the
	 * callback.
	 */
	@Override
	public void aPullNotifies1800(final Context context, long curPage,
			int pageSize, String flag, final AsyncTaskCallback callBack) {
		if (context == null) {
			WeLog.i("Wind", "pull notifies 1800 error", "context is null");
			return;
		}
		if (pageSize == 0 || TextUtils.isEmpty(flag) || callBack == null) {
			WemeDialogs.showToast(context, 0, 8, context.getString(R.string.comm_error_server));
			return;
		}
		// The network check happens before any request is built, and when offline the caller gets
		// the no-network string straight away.
		if (c_helper.c_fun.is_network_ok(context)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userid", UserInfoBean.getUserId(context));
			// The page number is sent under the "id" key rather than "page", with the page size as
			// "limit".
			map.put("id", String.valueOf(curPage));
			map.put("limit", String.valueOf(pageSize));
			map.put("flag", flag);
			
			HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1800, HttpUtil.HTTP_VCMD_PULL_SERVER_NOTIFY_LIST_1800), map, new i_http_client_post_ok() {
				
				@Override
				public void hcpo_ok(String str_ok) {
					WeLog.i("Wind", "pull notifies 1800", str_ok);
					if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":0,\"id\":1800,")) {
						callBack.onSuccess(NotifyData.getINotifyJson().parseJson2Notifies(context, str_ok));
					} else if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":-1,\"id\":1800.1,")) {
						WeLog.i("Wind", "pull notifies 1800 error", "http paramters error");
						callBack.onFailure(context.getString(R.string.comm_error_server));
					} else {
						WeLog.i("Wind", "pull notifies 1800 error", "unknown error");
						callBack.onFailure(context.getString(R.string.comm_error_server));
					}
				}
				
				@Override
				public void hcpo_error() {
					WeLog.i("Wind", "pull notifies 1800 error", "time out or other error");
					callBack.onFailure(context.getString(R.string.comm_error_time_out));
				}
			});
		} else {
			callBack.onFailure(context.getString(R.string.comm_error_no_network));
		}
	}
	
	/**
	 * Background check for one server notification. It runs on the same single-thread pool as the
	 * background session pull and broadcasts a tip when there is one.
	 */
	@Override
	public void sPullNotification1801(final Context context) {
		if (context == null) {
			WeLog.i("Wind", "pull server notification 1801 error", "method parameters error");
			return;
		}
		
		ThreadPool.getSingleThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("userid", UserInfoBean.getUserId(context));
				
				String str_ok = HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1800, HttpUtil.HTTP_VCMD_PULL_SERVER_NOTIFICATION_1801), map);
				WeLog.i("Wind", "pull server notification 1801", str_ok);
				if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":0,\"id\":1801,")) {
					try {
						JSONObject jsonObject = new JSONObject(str_ok);
						JSONArray jsonArray = jsonObject.getJSONArray("content");
						// Only the first element of "content" is used, and an empty array does
						// nothing.
						if (jsonArray.length() != 0) {
							// The tip is rendered from HTML to plain text, so "<b>New</b> reply"
							// becomes "New reply" before the empty check and the broadcast.
							String tips = Html.fromHtml(jsonArray.getJSONObject(0).optString("tips")).toString();
							if (!TextUtils.isEmpty(tips)) {
								context.sendBroadcast(new Intent("com.oblalio.group.weme_receiver_action_notification_new").putExtra("tips", tips));
							}
						}
					} catch (Exception e) {
						// Parse errors are printed and dropped, so a malformed reply sends no
						// broadcast and reports nothing else.
						e.printStackTrace();
					}
				} else if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":-1,\"id\":1801.1,")) {
					WeLog.i("Wind", "pull server notification 1801 error", "http paramters error");
				} else {
					WeLog.i("Wind", "pull server notification 1801 error", "unknown error");
				}
			}
			
		});
	}
	
	/**
	 * Marks a notification read, or all of them when nid is "-1". It returns the server's ids and
	 * unread counts and stores their sum. Bad arguments return without calling back.
	 */
	@Override
	public void aSetNotifyRead1802(final Context context, final String nid, final String type, final AsyncTaskCallback callBack) {
		if (context == null || TextUtils.isEmpty(nid) || callBack == null) {
			WeLog.i("Wind", "set notify read 1802 error", "method parameter error");
			return;
		}
		
		if (c_helper.c_fun.is_network_ok(context)) {
			final HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", nid);
			map.put("userid", UserInfoBean.getUserId(context));
			map.put("type", type);

			final LoadingDialog loadingDialog = new LoadingDialog(context);
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					HttpExecutor.httpsPost(null,
							HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1800, HttpUtil.HTTP_VCM_PULL_NOTIFY_READ_1802), map,
							new i_http_client_post_ok() {

								@Override
								public void hcpo_ok(String str_ok) {
									loadingDialog.dismiss();
									WeLog.i("Wind",
											"set notify read 1802", str_ok);
									if (!TextUtils.isEmpty(str_ok)
											&& str_ok
													.contains("{\"status\":0,\"id\":1802,")) {
										// These stay null if JSON parsing fails. If parsing
										// succeeds but a key is missing, the id falls back to the
										// nid that was sent and each count becomes "".
										String newNid = null;
										String msg= null;
										String sys= null;
										try {
											JSONObject jsonObject = new JSONObject(str_ok);
											JSONObject contentObj = jsonObject.getJSONObject("content");
											newNid = contentObj.optString("id", nid);
											msg = contentObj.optString("user_info_new");
											sys = contentObj.optString("system_info_new");
										} catch (Exception e) {
											e.printStackTrace();
										}
										// The two counts are parsed independently and any
										// unparsable one adds nothing. For example, msg "3" and
										// sys "" give num 3, and two failures store "0".
										int num = 0;
										try {
											num += Integer.parseInt(msg);
										} catch (Exception e) {
										}
										try {
											num += Integer.parseInt(sys);
										} catch (Exception e) {
										}
										c_preference.set(context, "notify_flag_num", String.valueOf(num));
										// The caller receives the raw strings in the order id,
										// user count, system count, not the summed number.
										callBack.onSuccess(new String[] {newNid, msg, sys});
									} else if (!TextUtils
											.isEmpty(str_ok)
											&& str_ok.contains("{\"status\":-1,\"id\":1802.1,")) {
										WeLog.i("Wind",
												"set notify read 1802 error",
												"http parameters error");
										callBack.onFailure(context
												.getString(R.string.comm_error_server));
									} else {
										WeLog.i("Wind",
												"set notify read 1802 error",
												"unknown error");
										callBack.onFailure(context
												.getString(R.string.comm_error_server));
									}
								}

								@Override
								public void hcpo_error() {
									loadingDialog.dismiss();
									WeLog.i("Wind",
											"set notify read 1802 error",
											"time out or other error");
									callBack.onFailure(context
											.getString(R.string.comm_error_time_out));
								}
							});
				}
			};
			// Only the "-1" case shows the progress dialog with a 500 ms delay. Any other nid
			// posts immediately via runOnUiThread, which requires context to be an Activity or the
			// cast throws.
			if ("-1".equals(nid)) {
				loadingDialog.showProgress("正在处理中");
				loadingDialog.postDelayed(runnable, 500);
			} else {
				((Activity)context).runOnUiThread(runnable);
			}
		} else {
			// Offline, only the "-1" request reports a failure, while single-item requests end
			// silently.
			if ("-1".equals(nid)) {				
				callBack.onFailure(context.getString(R.string.comm_error_no_network));
			}
		}
	}
	
	/**
	 * Deletes notifications on the server. isImNotify is sent as status "1" or "0", and isDialog
	 * only decides whether the progress text appears, since the 500 ms delay applies either way.
	 */
	@Override
	public void aDelNotify1803(final Context context, final String nids, final String type, boolean isImNotify, boolean isDialog, final AsyncTaskCallback callBack) {
		if (context == null) {
			WeLog.i("Wind", "delete notify 1803 error", "context is null");
			return;
		}
		// Empty ids or a null callback show a toast and never reach the callback.
		if (TextUtils.isEmpty(nids) || callBack == null) {
			WemeDialogs.showToast(context, 0, 8, context.getString(R.string.comm_error_server));
			return;
		}
		
		if (c_helper.c_fun.is_network_ok(context)) {
			final HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ids", nids);
			map.put("userid", UserInfoBean.getUserId(context));
			map.put("type", type);
			map.put("status", isImNotify ? "1" : "0");
			
			final LoadingDialog loadingDialog = new LoadingDialog(context);
			if (isDialog) {
				loadingDialog.showProgress("正在处理中");
			}
			loadingDialog.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Logs the target URL followed by the map's toString, so the full request
					// parameters appear in the log.
					WeLog.i("Wind", "delete notify url", HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1800, HttpUtil.HTTP_VCM_PULL_NOTIFY_DEL_1803) + map.toString());
					HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1800, HttpUtil.HTTP_VCM_PULL_NOTIFY_DEL_1803), map, new i_http_client_post_ok() {
						
						@Override
						public void hcpo_ok(String str_ok) {
							WeLog.i("Wind", "delete notify 1803", str_ok);
							loadingDialog.dismiss();
							if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":0,\"id\":1803,")) {
								String newNids = null;
								String msg= null;
								String sys= null;
								try {
									JSONObject jsonObject = new JSONObject(str_ok);
									JSONObject contentObj = jsonObject.getJSONObject("content");
									// The ids default to those sent, and the two counts are summed
									// into "notify_flag_num" exactly as in aSetNotifyRead1802.
									newNids = contentObj.optString("ids", nids);
									msg = contentObj.optString("user_info_new");
									sys = contentObj.optString("system_info_new");
								} catch (Exception e) {
									e.printStackTrace();
								}
								int num = 0;
								try {
									num += Integer.parseInt(msg);
								} catch (Exception e) {
								}
								try {
									num += Integer.parseInt(sys);
								} catch (Exception e) {
								}
								c_preference.set(context, "notify_flag_num", String.valueOf(num));
								callBack.onSuccess(new String[] {newNids, msg, sys});
							} else {
								WeLog.i("Wind", "delete notify 1803 error", "unknown error");
								callBack.onFailure(context.getString(R.string.comm_error_server));
							}
						}
						
						@Override
						public void hcpo_error() {
							loadingDialog.dismiss();
							WeLog.i("Wind", "delete notify 1803 error", "time out or other error");
							callBack.onFailure(context.getString(R.string.comm_error_time_out));
						}
					});
				}
			}, 500);
		} else {			
			callBack.onFailure(context.getString(R.string.comm_error_no_network));
		}
	}
	
	/**
	 * Pages notifications using both an id and a time marker. Context and callBack are used
	 * without null checks, so both must be non-null. The network check runs before the type check,
	 * so offline callers get the no-network message even with an empty type.
	 */
	@Override
	public void aPullNotifies1810(final Context context, String maxId, String time, int curPage, int pageSize, String type, final AsyncTaskCallback callBack) {
		if (!c_helper.c_fun.is_network_ok(context)) {
			callBack.onFailure(context.getString(R.string.comm_error_no_network));
			return;
		}
		
		if (TextUtils.isEmpty(type)) {
			callBack.onFailure(context.getString(R.string.comm_error_server));
			return;
		}
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", UserInfoBean.getUserId(context));
		map.put("type", type);
		// maxId and time are put in as given, while the page number and size are converted to
		// strings.
		map.put("id", maxId);
		map.put("time", time);
		map.put("page", String.valueOf(curPage));
		map.put("limit", String.valueOf(pageSize));
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1800, HttpUtil.HTTP_VCMD_PULL_SERVER_NOTIFY_LIST_1810), map, new i_http_client_post_ok() {
			
			@Override
			public void hcpo_ok(String str_ok) {
				WeLog.i("Wind", "pull notifies 1810", str_ok);
				if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":0,\"id\":1810,")) {
					callBack.onSuccess(NotifyData.getINotifyJson().parseJson2Notifies(context, str_ok));
				} else if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":-1,\"id\":1810.1,")) {
					WeLog.i("Wind", "pull notifies 1810 error", "http paramters error");
					callBack.onFailure(context.getString(R.string.comm_error_server));
				} else {
					WeLog.i("Wind", "pull notifies 1810 error", "unknown error");
					callBack.onFailure(context.getString(R.string.comm_error_server));
				}
			}
			
			@Override
			public void hcpo_error() {
				WeLog.i("Wind", "pull notifies 1810 error", "time out or other error");
				callBack.onFailure(context.getString(R.string.comm_error_time_out));
			}
		});
	}

	/**
	 * Fetches the page before minId and minTime. There is no page number or type, and like 1810 it
	 * needs a non-null context and callBack.
	 */
	@Override
	public void aPullNotifies1812(final Context context, String minId, String minTime, int pageSize, final AsyncTaskCallback callBack) {
		if (!c_helper.c_fun.is_network_ok(context)) {
			callBack.onFailure(context.getString(R.string.comm_error_no_network));
			return;
		}
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", UserInfoBean.getUserId(context));
		map.put("id", minId);
		map.put("time", minTime);
		map.put("limit", String.valueOf(pageSize));
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1800, HttpUtil.HTTP_VCMD_PULL_SERVER_NOTIFY_LIST_1812), map, new i_http_client_post_ok() {
			
			@Override
			public void hcpo_ok(String str_ok) {
				WeLog.i("Wind", "pull notifies 1812", str_ok);
				if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":0,\"id\":1812,")) {
					callBack.onSuccess(NotifyData.getINotifyJson().parseJson2Notifies(context, str_ok));
				} else if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":-1,\"id\":1812.1,")) {
					WeLog.i("Wind", "pull notifies 1812 error", "http paramters error");
					callBack.onFailure(context.getString(R.string.comm_error_server));
				} else {
					WeLog.i("Wind", "pull notifies 1812 error", "unknown error");
					callBack.onFailure(context.getString(R.string.comm_error_server));
				}
			}
			
			@Override
			public void hcpo_error() {
				WeLog.i("Wind", "pull notifies 1812 error", "time out or other error");
				callBack.onFailure(context.getString(R.string.comm_error_time_out));
			}
		});
	}

	/**
	 * Single-count variant of 1802 without a type. The server's "message_info_new" value is stored
	 * as given rather than summed from two fields.
	 */
	@Override
	public void aSetNotifyRead1813(final Context context, final String nid, final AsyncTaskCallback callBack) {
		if (context == null || TextUtils.isEmpty(nid) || callBack == null) {
			WeLog.i("Wind", "set notify read 1813 error", "method parameter error");
			return;
		}
		
		if (c_helper.c_fun.is_network_ok(context)) {
			final HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", nid);
			map.put("userid", UserInfoBean.getUserId(context));

			final LoadingDialog loadingDialog = new LoadingDialog(context);
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					HttpExecutor.httpsPost(null,
							HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1800, HttpUtil.HTTP_VCM_PULL_NOTIFY_READ_1813), map,
							new i_http_client_post_ok() {

								@Override
								public void hcpo_ok(String str_ok) {
									loadingDialog.dismiss();
									WeLog.i("Wind",
											"set notify read 1813", str_ok);
									if (!TextUtils.isEmpty(str_ok)
											&& str_ok
													.contains("{\"status\":0,\"id\":1813,")) {
										String newNid = null;
										// num is written to the preference inside the try, so the
										// stored count changes only when the JSON parses. A
										// missing key stores "".
										String num= null;
										try {
											JSONObject jsonObject = new JSONObject(str_ok);
											JSONObject contentObj = jsonObject.getJSONObject("content");
											newNid = contentObj.optString("id", nid);
											num = contentObj.optString("message_info_new");
											c_preference.set(context, "notify_flag_num", num);
										} catch (Exception e) {
											e.printStackTrace();
										}
										// The caller receives a two-element array of id and count,
										// unlike the three elements from 1802.
										callBack.onSuccess(new String[] {newNid, num});
									} else if (!TextUtils
											.isEmpty(str_ok)
											&& (str_ok.contains("{\"status\":-1,\"id\":1813.1,") ||
													str_ok.contains("{\"status\":-1,\"id\":1813.2,"))) {
										WeLog.i("Wind",
												"set notify read 1813 error",
												"http params error");
										callBack.onFailure(context
												.getString(R.string.comm_error_server));
									} else {
										WeLog.i("Wind",
												"set notify read 1813 error",
												"unknown error");
										callBack.onFailure(context
												.getString(R.string.comm_error_server));
									}
								}

								@Override
								public void hcpo_error() {
									loadingDialog.dismiss();
									WeLog.i("Wind",
											"set notify read 1813 error",
											"time out or other error");
									callBack.onFailure(context
											.getString(R.string.comm_error_time_out));
								}
							});
				}
			};
			// As in 1802, only nid "-1" gets the dialog and the delay, and other ids run at once
			// on the Activity's UI thread.
			if ("-1".equals(nid)) {
				loadingDialog.showProgress(context.getString(R.string.register_sms_code));
				loadingDialog.postDelayed(runnable, 500);
			} else {
				((Activity)context).runOnUiThread(runnable);
			}
		} else {
			if ("-1".equals(nid)) {				
				callBack.onFailure(context.getString(R.string.comm_error_no_network));
			}
		}
	}
	
	/**
	 * Delete variant that sends no type. Argument handling, the dialog and the 500 ms delay work
	 * as in aDelNotify1803.
	 */
	@Override
	public void aDelNotify1814(final Context context, final String nids, boolean isImNotify, boolean isDialog, final AsyncTaskCallback callBack) {
		if (context == null) {
			WeLog.i("Wind", "delete notify 1814 error", "context is null");
			return;
		}
		if (TextUtils.isEmpty(nids) || callBack == null) {
			WemeDialogs.showToast(context, 0, 8, context.getString(R.string.comm_error_server));
			return;
		}
		
		if (c_helper.c_fun.is_network_ok(context)) {
			final HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ids", nids);
			map.put("userid", UserInfoBean.getUserId(context));
			map.put("status", isImNotify ? "1" : "0");
			
			final LoadingDialog loadingDialog = new LoadingDialog(context);
			if (isDialog) {
				loadingDialog.showProgress(context.getString(R.string.register_sms_code));
			}
			loadingDialog.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1800, HttpUtil.HTTP_VCM_PULL_NOTIFY_DEL_1814), map, new i_http_client_post_ok() {
						
						@Override
						public void hcpo_ok(String str_ok) {
							WeLog.i("Wind", "delete notify 1814", str_ok);
							loadingDialog.dismiss();
							if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":0,\"id\":1814,")) {
								String newNids = null;
								String num = null;
								try {
									JSONObject jsonObject = new JSONObject(str_ok);
									JSONObject contentObj = jsonObject.getJSONObject("content");
									// The returned ids are read from the "id" key here, unlike the
									// "ids" key in 1803, and default to the ids that were sent.
									newNids = contentObj.optString("id", nids);
									num = contentObj.optString("message_info_new");
									// The count is stored directly as in 1813, and only when the
									// JSON parses.
									c_preference.set(context, "notify_flag_num", num);
								} catch (Exception e) {
									e.printStackTrace();
								}
								callBack.onSuccess(new String[] {newNids, num});
							} else if (!TextUtils
									.isEmpty(str_ok)
									&& (str_ok.contains("{\"status\":-1,\"id\":1814.1,") ||
											str_ok.contains("{\"status\":-1,\"id\":1814.2,"))) {
								WeLog.i("Wind",
										"set notify read 1814 error",
										"http params error");
								callBack.onFailure(context.getString(R.string.comm_error_server));
							} else {
								WeLog.i("Wind", "delete notify 1814 error", "unknown error");
								callBack.onFailure(context.getString(R.string.comm_error_server));
							}
						}
						
						@Override
						public void hcpo_error() {
							loadingDialog.dismiss();
							WeLog.i("Wind", "delete notify 1814 error", "time out or other error");
							callBack.onFailure(context.getString(R.string.comm_error_time_out));
						}
					});
				}
			}, 500);
		} else {			
			callBack.onFailure(context.getString(R.string.comm_error_no_network));
		}
	}
}
