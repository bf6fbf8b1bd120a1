/*
 * Shows a group's pending question orders and lets the user grab one. onCreate loads the group and
 * its stored orders, builds a header with the group info and a waiting indicator, then starts a
 * 500 ms timer that drops stale orders and a broadcast receiver that adds, resets or removes
 * orders. The timer, the receiver and the grab callbacks all edit the shared orders list and then
 * refresh the adapter, which is given this activity. The public methods notifyDataSetChanged,
 * onGrabOrder and enterIMActivity drive the waiting progress, the grab request and the chat
 * screen. A static instance keeps one such screen open at a time.
 */
package com.oblalio.question;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_window;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.question.adapter.GrabOrderAdapter;
import com.oblalio.question.answer.AnswerHttpUtil;
import com.oblalio.question.answer.AnswerSettingActivity;
import com.oblalio.question.bean.OrderBean;
import com.oblalio.question.utils.QuestionActivityEntry;
import com.oblalio.view.FluentTags;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.RoundProgressBar;
import com.oblalio.view.WemeDialogs;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢单界面，包含一个头部和订单列表
 */
public class GrabOrderActivity extends BaseActivity {
	public final static String BROADCAST_ACTION_ORDER = "broadcast_action_order_";
	public final static String BROADCAST_ACTION_ORDER_DEPRECATED = "broadcast_action_order_deprecated_";
	public final static String BROADCAST_ACTION_ORDER_GRABED = "broadcast_action_order_grabed";
	/**
	 * Set at the end of onCreate and cleared in onDestroy only if it still points at this
	 * activity; startGrabOrderActivity finishes it before opening another.
	 */
	public static GrabOrderActivity instance;
	/**
	 * Static, so it holds the group id of the last created screen; it is "" when the intent is
	 * null.
	 */
	public static String groupId;

	private List<OrderBean> orders;
	private TextView titleText;
	private ChannelBean group;
	private BroadcastReceiver orderBroadcast;
	private ListView listView;
	private GrabOrderAdapter adapter;
	private View grabingView;
	private RoundProgressBar roundProgressBar;
	private final int ORDER_DELAY_MILLIS = 500;
	/**
	 * Start of the current waiting cycle, which notifyDataSetChanged turns into ring progress.
	 */
	private long time;
	private Runnable timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		groupId = intent == null ? "" : intent.getStringExtra("order_group_id");
		// Without a group id, or without a stored channel for it and the current user, the screen
		// shows a tip and closes before any view, timer or receiver exists.
		if (TextUtils.isEmpty(groupId)) {
			c_window.show_tips(mActivity, "初始化失败，参数1错误");
			finish();
			return;
		}
		group = ChannelInfoDbUtil.getChannelInfo(getApplication(), groupId, UserInfoBean.getUserId(getApplication()));
		if (group == null) {
			c_window.show_tips(mActivity, "初始化失败，参数2错误");
			finish();
			return;
		}
		setContentView(R.layout.activity_grab_order);
		
		findViewById(R.id.title_back_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleText = (TextView) findViewById(R.id.title_title_tv);

		((TextView) findViewById(R.id.title_options_tv)).setText(getString(R.string.activity_answer_answers));
		findViewById(R.id.title_options_fl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, "7505", AppDefine.NA, AppDefine.NA, groupId, AppDefine.NA);
				QuestionActivityEntry.enterMyQaTotalActivity(mActivity, 0, groupId);
			}
		});

		listView = (ListView) findViewById(R.id.ago_lv);
		View header = LayoutInflater.from(mActivity).inflate(R.layout.header_grab_order, listView, false);
		ImageLoaderUtil.loadUserGroupAvatarRoundImage((ImageView) header.findViewById(R.id.hgo_iv_group), group.getChannelHeadUrl(), true);
		((TextView) header.findViewById(R.id.hgo_tv_group_name)).setText(group.getChannelName());
		((TextView) header.findViewById(R.id.hgo_tv_group_description)).setText(group.getChannelDescribe());

		header.findViewById(R.id.hgo_tv_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, "7501", AppDefine.NA, AppDefine.NA, groupId, AppDefine.NA);
				if (c_helper.c_fun.is_network_ok(mActivity)) {
					final LoadingDialog loadingDialog = new LoadingDialog(mActivity);
					loadingDialog.showProgress(getString(R.string.commit_loading_tx));
					// Sends the answer setting with false for this group. An empty response body
					// is routed to hcpo_error, so the dialog is dismissed on both paths.
					AnswerHttpUtil.configAnswerSetting(mActivity, group.getChannelId(), group.getChannelServerId(), null, false, new i_http_client_post_ok() {
						@Override
						public void hcpo_ok(String get_data) {
							if (get_data.trim().length() != 0) {
								loadingDialog.dismissDialog();
								try {
									JSONObject jo = new JSONObject(get_data);
									int status = jo.optInt("status", 0);
									// Status 0 means the change was accepted: the content's
									// channel id is broadcast, its status is saved as a boolean,
									// the config screen opens, the selected types are cleared and
									// this screen closes. Status -1 shows the server's
									// description.
									if (status == 0) {
										final JSONObject json = jo.optJSONObject("content");
										sendBroadcast(new Intent("STRAT_RECIVER_QUESTION_ACTION").putExtra("channel_id", json.optString("channel_id")));
										AnswerSettingActivity.saveAnswerStatus(getApplication(), json.optString("channel_id"), json.optString("user_id"), json.optInt("status", 0) != 0);
										QuestionActivityEntry.enterConfigAnswerActivity(mActivity, groupId);
										AnswerSettingActivity.clearSelectedType(mActivity, group.getChannelId());
										onBackPressed();
									} else if (status == -1){
										WemeDialogs
												.showToast(
														getApplication(),
														0,
														13,
														jo.optString("description"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									WemeDialogs
											.showToast(
													getApplication(),
													0,
													13,
													getString(R.string.comm_error_server));
								}
							} else {
								hcpo_error();
							}
						}

						@Override
						public void hcpo_error() {
							loadingDialog.dismissDialog();
							WemeDialogs.showToast(getApplication(), 0, 13, getString(R.string.comm_error_server));
						}
					});

				} else {
					WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.comm_error_no_network));
				}
			}
		});
		FluentTags fluentTags = (FluentTags) header.findViewById(R.id.hgo_ft_order_type);
		// getOrderTypes keeps only the checked types, so the tags show just the names the group
		// has enabled.
		String[] channelQuestions = getOrderTypes(group.getChannelQuestionTypes());
		for (String str : channelQuestions) {
			TextView textview = new TextView(mActivity);
			textview.setTextColor(getResources().getColor(R.color.color_ff9d35));
			textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			textview.setText(str);
			fluentTags.addView(textview);
		}
		fluentTags.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, "7502", AppDefine.NA, AppDefine.NA, groupId, AppDefine.NA);
				WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.hgo_ft_hint));
			}
		});

		grabingView = header.findViewById(R.id.hgo_item_grabing);
		// The header reuses the order item layout as a waiting placeholder, so the type and
		// seconds views are hidden and the nickname becomes a gray block.
		header.findViewById(R.id.igo_tv_type).setVisibility(View.GONE);
		((TextView) header.findViewById(R.id.igo_tv_nickname)).setBackgroundResource(R.color.color_eeeeee);
		((RatingBar) header.findViewById(R.id.igo_rb)).setOnTouchListener(new View.OnTouchListener() {

			// Consuming every touch keeps the header's rating bar read-only.
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		header.findViewById(R.id.igo_tv_second).setVisibility(View.GONE);

		roundProgressBar = (RoundProgressBar) header.findViewById(R.id.igo_rpb_progress);
		roundProgressBar.setCircleProgressColor(getResources().getColor(R.color.color_c9c9c9));
		listView.addHeaderView(header);

		View footer = LayoutInflater.from(mActivity).inflate(R.layout.more_data, listView, false);
		footer.setBackgroundResource(R.color.color_eaeaea);
		footer.findViewById(R.id.more_data_progress).setVisibility(View.GONE);
		footer.findViewById(R.id.more_data_tv).setVisibility(View.GONE);
		footer.findViewById(R.id.more_no_bottom_linear).setVisibility(View.VISIBLE);
		listView.addFooterView(footer);

		orders = OrderBean.getOrders(mActivity, groupId, null);
		adapter = new GrabOrderAdapter(this, orders);
		listView.setAdapter(adapter);
		// With no orders the title is the plain string; otherwise the count is prefixed, so 3
		// orders give "3" followed by the rgo_tv_title2 text.
		titleText.setText(orders.size() == 0 ? getString(R.string.rgo_tv_title) : orders.size() + getString(R.string.rgo_tv_title2));
		grabingView.setVisibility(orders.size() == 0 ? View.VISIBLE : View.GONE);

		timer = new Runnable() {
			@Override
			public void run() {
				long time = System.currentTimeMillis();
				for (int i = 0; i < orders.size(); i++) {
					// && binds tighter than ||, so an order goes when its time is 0, or when it is
					// in state 0 and more than 63000 ms old. For example, with orderTime 10000 and
					// now 74000, 64000 ms have passed, so a state-0 order is deleted from storage
					// and from the list.
					if (orders.get(i).orderTime == 0 || time - orders.get(i).orderTime > 63000 && orders.get(i).orderState == 0) {
						OrderBean.deleteOrders(mActivity, groupId, orders.get(i).orderId);
						orders.remove(i);
						// Stepping i back keeps the element that slid into slot i from being
						// skipped.
						i--;
					}
				}
				adapter.notifyDataSetChanged();
				// Reposting on the title view keeps the loop running every 500 ms until onDestroy
				// removes the callback.
				titleText.postDelayed(this, ORDER_DELAY_MILLIS);
			}
		};

		time = System.currentTimeMillis();
		titleText.postDelayed(timer, ORDER_DELAY_MILLIS);

		orderBroadcast = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// A status change removes the order whose id matches. The break right after remove
				// ends the for-each before its iterator moves over the changed list.
				if ("com.oblalio.group.question_status_changed".equals(action)) {
					String orderId = intent.getStringExtra("questionId");
					if (!TextUtils.isEmpty(orderId)) {
						for (OrderBean temp : orders) {
							if (orderId.equals(temp.orderId)) {
								orders.remove(temp);
								break;
							}
						}
					} else {
						WeLog.i("Wind", "update orderlist error", "orderId is null");
					}
				} else {
					OrderBean order = (OrderBean) intent.getSerializableExtra("order_object_key");
					if (order != null) {
						// Order actions carry the group id as a suffix, matching the filter
						// registered below.
						if (("broadcast_action_order_" + groupId).equals(intent.getAction())) {
							orders.add(order);
							titleText.setText(orders.size() + getString(R.string.rgo_tv_title2));
						} else if (("broadcast_action_order_deprecated_" + groupId).equals(intent.getAction())) {
							for (OrderBean temp : orders) {
								if (temp.orderId.equals(order.orderId)) {
									// A state-1 order is put back to state 0 with its time set
									// 60000 ms in the past, so the timer's 63000 ms rule drops it
									// about 3 s later; any other state removes the order at once.
									if (order.orderState == 1) {
										temp.orderState = 0;
										temp.orderTime = System.currentTimeMillis() - 60000;
									} else {
										orders.remove(temp);
									}
									break;
								}
							}
						}
					} else {
						WeLog.i("Wind", "update orderlist error", "OrderBean is null");
					}
				}
				adapter.notifyDataSetChanged();
			}
		};

		IntentFilter intentFilter = new IntentFilter(BROADCAST_ACTION_ORDER + groupId);
		intentFilter.addAction(BROADCAST_ACTION_ORDER_DEPRECATED + groupId);
		intentFilter.addAction("com.oblalio.group.question_status_changed");
		registerReceiver(orderBroadcast, intentFilter);

		instance = this;
		// Asks the server which stored orders are no longer valid, then shows a toast if the order
		// id from the launch intent is not among the loaded orders.
		synchOrderState();
		showDeprecatedTips(intent.getStringExtra("order_order_id"));
	}

	/**
	 * Removes unchecked entries from the given list itself, then returns the remaining names in
	 * order. A null or empty list, or one with nothing checked, gives an empty array.
	 */
	private String[] getOrderTypes(List<ChannelBean.ChannelQuestionType> questionTypes) {
		String[] strs = new String[0];
		if (questionTypes != null && questionTypes.size() != 0) {
			for (int i = 0; i < questionTypes.size(); i++) {
				if (!questionTypes.get(i).checked) {
					questionTypes.remove(i);
					i--;
				}
			}
			if (questionTypes.size() != 0) {
				strs = new String[questionTypes.size()];
				for (int i = 0; i < questionTypes.size(); i++) {
					strs[i] = questionTypes.get(i).name;
				}
			}
		}
		return strs;
	}

	/**
	 * Shows the waiting view and restarts its clock when the list becomes empty, and hides it and
	 * zeroes the ring when orders arrive. The title resets only on the transition to empty.
	 */
	public void notifyDataSetChanged() {
		if (orders.size() == 0 && grabingView.getVisibility() == View.GONE) {
			grabingView.setVisibility(View.VISIBLE);
			time = System.currentTimeMillis();
			titleText.setText(R.string.rgo_tv_title);
		} else if (orders.size() != 0 && grabingView.getVisibility() == View.VISIBLE) {
			grabingView.setVisibility(View.GONE);
			roundProgressBar.setProgress(0);
		}
		if (grabingView.getVisibility() == View.VISIBLE) {
			// Whole seconds since time, wrapped at 61, are mapped to a percentage: 30 s gives
			// 30*10/6 = 50, and 59 s gives 98.
			int progress = (int) (((System.currentTimeMillis() - time) / 1000) % 61);
			if (progress == 60) {
				// At 60 s the ring is full and time moves back 1000 ms. The next call then sees 61
				// s, which wraps to 0 and starts a new cycle.
				progress = 100;
				time -= 1000;
			} else {
				progress = progress * 10 / 6;
			}
			roundProgressBar.setProgress(progress);
		}
	}

	public void enterIMActivity(String senderId, String orderId) {
		QuestionActivityEntry.enterQuestionChatActivity(mActivity, senderId, groupId, group.getChannelServerId(), orderId, false, GrabOrderActivity.class.getName());
	}

	/**
	 * Marks the order state 2 and refreshes the list before the request is sent. With no network
	 * it only shows a toast and leaves the order unchanged.
	 */
	public void onGrabOrder(final OrderBean order) {
		if (c_helper.c_fun.is_network_ok(mActivity)) {
			order.orderState = 2;
			adapter.notifyDataSetChanged();
			OrderBean.grabOrder2004(mActivity, order.typeId, order.orderId, groupId, group.getChannelServerId(), new AsyncTaskCallback() {

				@Override
				public void onSuccess(Object object) {
					// The order is stored with state 4, then shown as state 2 again. Two seconds
					// later it moves to 3, and two seconds after that the chat opens and it
					// becomes 4.
					order.orderState = 4;
					OrderBean.saveOrder(mActivity, order);
					order.orderState = 2;
					titleText.postDelayed(new Runnable() {
						@Override
						public void run() {
							order.orderState = 3;
							adapter.notifyDataSetChanged();
							titleText.postDelayed(new Runnable() {
								@Override
								public void run() {
									enterIMActivity(order.senderId, order.orderId);
									order.orderState = 4;
									adapter.notifyDataSetChanged();
								}
							}, 2000);
						}
					}, 2000);
				}

				@Override
				public void onFailure(Object object) {
					// The failure message is matched against string resources. A server error
					// sends the order back to state 0 timed 60000 ms ago, so the timer removes it
					// about 3 s later. A timeout sets state 1, and any other message leaves the
					// state unchanged.
					if (mActivity.getString(R.string.comm_error_server).equals(object)) {
						order.orderState = 0;
						order.orderTime = System.currentTimeMillis() - 60000;
					} else if (mActivity.getString(R.string.comm_error_time_out).equals(object)) {
						order.orderState = 1;
					}
					adapter.notifyDataSetChanged();
				}
			});
		} else {
			WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.comm_error_no_network));
		}
	}

	/**
	 * Shows the deprecated-order toast when the id is not among the current orders, including when
	 * the list is empty; an empty id is only logged.
	 */
	private void showDeprecatedTips(String orderId) {
		if (TextUtils.isEmpty(orderId)) {
			WeLog.i("Wind", "showDeprecatedTips error", "orderId is null");
		} else {
			boolean isNoHas = orders.size() == 0;
			if (!isNoHas) {
				isNoHas = true;
				for (OrderBean temp : orders) {
					if (orderId.equals(temp.orderId)) {
						isNoHas = false;
						break;
					}
				}
			}
			if (isNoHas) {
				WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.igo_tv_hint_deprecated2));
			}
		}
	}

	public void onNotificationClick(OrderBean order) {
		if (order != null) {
			showDeprecatedTips(order.orderId);
		}
	}

	/**
	 * Joins all order ids with "^" and drops the trailing one, so "a^b^" becomes "a^b". It then
	 * removes from memory and storage each id the server sends back in the same format; a failure
	 * does nothing.
	 */
	private void synchOrderState() {
		if (orders != null && orders.size() != 0) {
			String orderIds = "";
			for (OrderBean temp : orders) {
				orderIds += temp.orderId + "^";
			}
			if (orderIds.contains("^")) {
				orderIds = orderIds.substring(0, orderIds.length() - 1);
			}
			if (orderIds.length() != 0) {
				OrderBean.synchOrder2016(mActivity, orderIds, new AsyncTaskCallback() {

					@Override
					public void onSuccess(Object object) {
						String[] tempOrder = object == null || object.toString().length() == 0 ? null : object.toString().split("\\^");
						if (tempOrder != null && tempOrder.length != 0) {
							for (String temp : tempOrder) {
								for (OrderBean order : orders) {
									if (temp.equals(order.orderId)) {
										orders.remove(order);
										OrderBean.deleteOrders(mActivity, groupId, temp);
										break;
									}
								}
							}
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(Object object) {
					}
				});
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.statisticsDataHelper(mActivity, StatisticsConstant.N7600_GRABORDER, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}

	@Override
	protected void onDestroy() {
		// onCreate may have finished early, before the receiver and timer were set up
		if (orderBroadcast != null) {
			unregisterReceiver(orderBroadcast);
		}
		if (titleText != null) {
			titleText.removeCallbacks(timer);
		}
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Finishes any open instance before starting a new one, and passes "" for a null order id so
	 * that showDeprecatedTips only logs.
	 */
	public static void startGrabOrderActivity(Context context, String groupId, String orderId) {
		if (context != null && !TextUtils.isEmpty(groupId)) {
			if (instance != null) {
				instance.finish();
			}
			context.startActivity(new Intent(context, GrabOrderActivity.class).putExtra("order_group_id", groupId).putExtra("order_order_id", orderId == null ? "" : orderId));
		} else {
			WeLog.i("Wind", "startGrabOrderActivity error", "method params error");
		}
	}
}
