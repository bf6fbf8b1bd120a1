/*
 * Handles a tap on an order notification without showing a screen of its own: it reads the
 * OrderBean from the intent and launches the home screen first if none is open. It then forwards
 * the order to the open grab-order screen, restarts that screen for this order, or opens answer
 * configuration when fast answering is off for the order's group. It finishes itself in every
 * case.
 */
package com.oblalio.question;

import android.content.Intent;
import android.os.Bundle;

import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.question.bean.OrderBean;
import com.oblalio.question.utils.QuestionActivityEntry;

/**
 * 订单过度Activity，用于处理订单通知点击或者抢单的逻辑
 */
public class OrderBridgeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取订单消息
		Intent intent = getIntent();
		OrderBean orderBean = (OrderBean) intent.getSerializableExtra("order_object_key");
		if(null == orderBean) {
			WeLog.i("Wind", "OrderBridgeActivity.onCreate() error", "OrderBean is null");
		} else {
			// 首页不存在时先启动首页
			if (!CommHelper.HOME_EXISTS) {
				intent = new Intent();
				intent.setAction("android.intent.action.MAIN");
				intent.addCategory("android.intent.category.LAUNCHER");
				intent.addFlags(339869696);
				intent.putExtra("interface_category_flag",
						"1"); // 显示界面对应标志
				EnterActivityUtil.enterHomeNotify(mActivity, intent);
			}

			//极速回答已开启
			if(ChannelInfoDbUtil.answerStarted(mActivity, orderBean.groupId)) {
				//当前存在抢单界面且被点击订单就是抢单界面中的订单
				if(getTopActivityName(mActivity).equals(GrabOrderActivity.class.getName()) && orderBean.groupId.equals(GrabOrderActivity.groupId)) {
					//通知抢单界面该订单通知被点击
					if(null != GrabOrderActivity.instance) {
						// Only when the grab-order screen is on top for the same group is the
						// existing instance told about the click; otherwise any instance is closed
						// and started again for this group and order.
						GrabOrderActivity.instance.onNotificationClick(orderBean);
					}
				} else { //其他情况
					//关闭抢单界面
					if(null != GrabOrderActivity.instance) {
						GrabOrderActivity.instance.finish();
					}

					//开启抢单界面
					GrabOrderActivity.startGrabOrderActivity(mActivity, orderBean.groupId, orderBean.orderId);
				}
			} else { //极速回答未开启
				//跳转回答配置界面
				QuestionActivityEntry.enterConfigAnswerActivity(mActivity, orderBean.groupId);
			}
		}

		finish();
	}
	
}
