/*
 * Binds one gift row of the game detail gift list from a ChannelMessageDetail. The constructor
 * looks up the row views and puts a click listener on the whole row. setData fills the new-gift
 * tag, name, status text, progress bar and description, and stores the detail. At click time the
 * listener reads that stored detail to open the gift detail screen for this holder's gameId.
 * getStatusColor is static, so the status-to-color rule can be used without a holder.
 */
package com.oblalio.game.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.TextProgressBar;

/**
 * 游戏详情礼包列表Holder
 */
public class GameDetailGiftHolder {

	private Context context;
	/**
	 * Passed unchanged to the gift detail screen when the row is clicked.
	 */
	private String gameId = "";

	private TextView giftNewTag;
	private TextView nameTextV;
	private TextView statusTextV;
	private TextView detailTextV;
	private TextProgressBar progressBar;

	private ChannelMessageDetail detail;

	public GameDetailGiftHolder(Context context, View convertView, String gameId) {
		this.context = context;
		this.gameId = gameId;
		this.findViews(convertView);
		this.addListeners(convertView);
	}

	private void findViews(View convertView) {
		giftNewTag = (TextView) convertView.findViewById(R.id.gdgh_tv_new_gift);
		nameTextV = (TextView) convertView.findViewById(R.id.gdgh_tv_name);
		statusTextV = (TextView) convertView.findViewById(R.id.gdgh_tv_gift_percentage);
		detailTextV = (TextView) convertView.findViewById(R.id.gdgh_tv_gift_detail);
		progressBar = (TextProgressBar) convertView.findViewById(R.id.gdgh_tpb_progress);
	}

	private void addListeners(View convertView) {
		// Reads the detail field at click time, so it uses whatever setData stored last. The
		// context is cast to Activity, so the holder must be created with an Activity.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击礼包项，跳转到礼包详情页
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.ACTION_1929, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
				SettingsEnterActivity.enterGiftDetailActivity((Activity) context, detail.getMainUuid(), "", gameId, false);
			}
		});
	}

	public void setData(ChannelMessageDetail detail) {
		// A null detail leaves both the views and the stored detail as they were.
		if (null != detail) {
			this.detail = detail;
			giftNewTag.setVisibility(detail.isNewGift() ? View.VISIBLE : View.GONE);
			nameTextV.setText(detail.getTitle());
			int labelResId = detail.getGiftStatusLabel();

			// In the finished states the label resource is shown as is and the bar is hidden.
			// Otherwise the label is a format string filled with getGiftStatus, which also sets
			// the bar; for example, status 40 shows the label with 40 and a bar at 40.
			if (detail.alreadyDone() || detail.alreadyHave() || detail.isGiftExpired()) {
				// 已领完、已领取或已过期
				statusTextV.setText(labelResId);
				progressBar.setVisibility(View.GONE);
			} else {
				statusTextV.setText(context.getString(labelResId, detail.getGiftStatus()));
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(detail.getGiftStatus());
			}

			statusTextV.setTextColor(context.getResources().getColor(getStatusColor(detail)));
			// The text is restored by two StringUtil passes and written back to the detail, so
			// later reads get the restored text. Empty text leaves the label blank.
			String giftDesc = "";
			if (!TextUtils.isEmpty(detail.getMessageText())) {
				giftDesc = StringUtil.restoreAllSpecialChar(detail.getMessageText());
				giftDesc = StringUtil.resroreAllHideChai(giftDesc);
				detail.setMessageText(giftDesc);
			}
			detailTextV.setText(giftDesc);
		}
	}

	/**
	 * Checked in the order done, have, expired: done and expired give gray, have gives green, and
	 * every other state gives yellow.
	 */
	public static int getStatusColor(ChannelMessageDetail detail) {
		int color = R.color.color_7c7c7c; // 灰
		if (detail.alreadyDone()) {
			color = R.color.color_7c7c7c; // 灰
		} else if (detail.alreadyHave()) {
			color = R.color.color_2dbe60; // 绿
		} else if (detail.isGiftExpired()) {
			color = R.color.color_7c7c7c; // 灰
		} else {
			color = R.color.color_ff9d35; // 黄
		}
		return color;
	}
}
