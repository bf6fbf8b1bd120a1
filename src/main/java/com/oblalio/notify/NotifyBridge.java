/*
 * Activity started from a pushed notification. It reads the category flag, using the message flag
 * when the flag is empty, then starts the matching screen. It finishes at once in every case, so
 * it does not stay on the back stack.
 */
package com.oblalio.notify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.notify.data.bean.NotifyBean;

/**
 * 通知过渡Activity：点击推送通知后打开，按interface_category_flag进入对应的通知界面后关闭自己。
 * 宝贝兑换通知（"2"）进入ShopNotifyActivity，系统/用户通知（"0"/"1"）进入首页的消息页。
 */
public class NotifyBridge extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String flag = getIntent().getStringExtra(NotifyBean.INTERFACE_CATEGORY_FLAG);
		if (TextUtils.isEmpty(flag)) {
			flag = NotifyBean.INTERFACE_CATEGORY_FLAG_MSG;
		}

		Intent intent = new Intent();
		intent.putExtra(NotifyBean.INTERFACE_CATEGORY_FLAG, flag); // 显示界面对应标志
		// Only the shop flag goes to ShopNotifyActivity; every other value, including an unknown
		// one, opens the home message page.
		if (NotifyBean.INTERFACE_CATEGORY_FLAG_SHOP.equals(flag)) {
			// 首页不存在时先启动首页，兑换通知界面返回后回到首页
			if (!CommHelper.HOME_EXISTS) {
				EnterActivityUtil.enterHomeNotify(mActivity, intent);
			}
			startActivity(new Intent(mActivity, ShopNotifyActivity.class).putExtra(
					NotifyBean.INTERFACE_CATEGORY_FLAG, flag));
		} else {
			// 首页的消息页
			EnterActivityUtil.enterHomeNotify(mActivity, intent);
		}
		finish();
	}
}
