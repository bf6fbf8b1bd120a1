/*
 * Builds and fills the view of one channel row. getView inflates subscribe_adapter once per holder
 * instance, keeps its child views in a MyselfChannelItemHolder and returns that same view on later
 * calls. fillData then binds a ChannelBean into it, so getView must run first. Each bind attaches
 * a ChannelClicker that may clear the unread badge and broadcast a zero count before opening the
 * channel's message screen. The context is cast to Activity here and in the clicker, so it must be
 * one.
 */
package com.oblalio.settings.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.helper.SubscrubeBroadCastHelper;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.settings.view.EllipsizeText;

/**
 * 频道Item的Holder
 */
public class ChannelItemViewHolder {

	private MyselfChannelItemHolder hodlerView;
	/**
	 * Passed to the channel icon loader; screens 480 pixels wide or less use 5 instead of 35.
	 */
	private int round_size = 35;
	private Context con;
	private View convertView;

	public ChannelItemViewHolder(Context context) {
		this.con = context;
		int screenWidth = c_helper.c_fun.get_screen_width((Activity) con);
		if (screenWidth <= 480) {
			round_size = 5;
		}
	}

	@SuppressLint("InflateParams")
	public View getView(Context con) {

		// The con argument matters only for inflation on the first call; later calls return the
		// stored view unchanged.
		if (hodlerView == null) {

			hodlerView = new MyselfChannelItemHolder();
			convertView = LayoutInflater.from(con).inflate(R.layout.subscribe_adapter, null);

			hodlerView.subscribe_Linear = (LinearLayout) convertView.findViewById(R.id.subscribe_linear);

			hodlerView.mSubscribe_head_Img = (ImageView) convertView.findViewById(R.id.subscribe_head_img);

			hodlerView.mSubscribe_name_Tv = (TextView) convertView.findViewById(R.id.subscribe_name_tv);

			hodlerView.mSubscribe_describe_Tv = (EllipsizeText) convertView.findViewById(R.id.subscribe_describe_tv);

			hodlerView.mSubscribe_total_Tv = (TextView) convertView.findViewById(R.id.subscribe_total_tv);

			hodlerView.mSubscribe_readnumber_Tv = (TextView) convertView.findViewById(R.id.subscribe_readnumber_tv);

			hodlerView.subscribe_readnumber_Linear = (RelativeLayout) convertView.findViewById(R.id.subscribe_readnumber_linear);

			hodlerView.subscribe_people_Tv = (TextView) convertView.findViewById(R.id.subscribe_people_tv);

			hodlerView.mSubscribe_activity_Img = (ImageView) convertView.findViewById(R.id.subscribe_activity_img);

			hodlerView.mSubscribe_activity_describe_Tv = (TextView) convertView.findViewById(R.id.subscribe_activity_describe_tv);

			hodlerView.mSubscribe_reply_Tv = (TextView) convertView.findViewById(R.id.subscribe_reply_tv);

		}

		return convertView;
	}

	public void fillData(ChannelBean bean, int position, boolean b_flag, int type) {

		/**
		 * Item点击事件
		 */

		hodlerView.subscribe_Linear.setOnClickListener(new ChannelClicker(bean, type));

		// The URL last loaded is kept as the image tag, so the icon is reloaded only when the URL
		// changes; once a tag exists, the bean's URL must be non-null.
		if (hodlerView.mSubscribe_head_Img.getTag() == null || !bean.getChannelHeadUrl().equals(hodlerView.mSubscribe_head_Img.getTag())) {
			ImageLoaderUtil.loadChannelIconSpapeImage(hodlerView.mSubscribe_head_Img, bean.getChannelHeadUrl(), b_flag, round_size);
			hodlerView.mSubscribe_head_Img.setTag(bean.getChannelHeadUrl());
		}

		hodlerView.mSubscribe_name_Tv.setText(bean.getChannelName());

		hodlerView.mSubscribe_describe_Tv.setText(bean.getChannelDescribe() + "   ");

		hodlerView.mSubscribe_total_Tv.setText("" + bean.getTopicNumbers());

		hodlerView.subscribe_people_Tv.setText("" + bean.getPeopleNumbers());

		hodlerView.mSubscribe_reply_Tv.setText("" + bean.getChannel_reply_number());

		// Examples: 150 shows " 99+ ", 7 shows "7" and 42 shows " 42 "; negative counts fall into
		// the single-digit branch.
		if (bean.getUnReadNumbers() > 99) {// 大于99条未读信息显示99+

			hodlerView.mSubscribe_readnumber_Tv.setText(" 99+ ");

		} else if (bean.getUnReadNumbers() < 10) {// 少于10条未读信息显示单个数字

			hodlerView.mSubscribe_readnumber_Tv.setText("" + bean.getUnReadNumbers());

		} else {// 显示两位数数字未读信息

			hodlerView.mSubscribe_readnumber_Tv.setText(" " + bean.getUnReadNumbers() + " ");

		}

		// The badge shows only when b_flag is set and the count is nonzero; INVISIBLE keeps its
		// space in the layout.
		if (b_flag) {

			hodlerView.subscribe_readnumber_Linear.setVisibility(bean.getUnReadNumbers() == 0 ? View.INVISIBLE : View.VISIBLE);

		} else {

			hodlerView.subscribe_readnumber_Linear.setVisibility(View.INVISIBLE);

		}

		// Only a status of exactly 1 shows the activity image, and likewise the text below; any
		// other value hides it with GONE.
		if (bean.getChannelActivity_Status() == 1) {

			hodlerView.mSubscribe_activity_Img.setVisibility(View.VISIBLE);

			ImageLoaderUtil.loadChannelActivitionImg(hodlerView.mSubscribe_activity_Img, bean.getChannelActivity_Url(), true);

		} else {

			hodlerView.mSubscribe_activity_Img.setVisibility(View.GONE);

		}

		if (bean.getChannelActivity_Describe_Status() == 1) {

			hodlerView.mSubscribe_activity_describe_Tv.setVisibility(View.VISIBLE);

			hodlerView.mSubscribe_activity_describe_Tv.setText(bean.getChannelActivity_Describe());

		} else {

			hodlerView.mSubscribe_activity_describe_Tv.setVisibility(View.GONE);

		}

	}

	/**
	 * 单一频道条目的Holder
	 */
	private class MyselfChannelItemHolder {

		/** 父条目 */
		public LinearLayout subscribe_Linear;
		/** 频道头像 */
		public ImageView mSubscribe_head_Img;
		/** 频道名称 */
		public TextView mSubscribe_name_Tv;
		/** 频道描述 */
		public EllipsizeText mSubscribe_describe_Tv;
		/** 帖子总数 */
		public TextView mSubscribe_total_Tv;
		/** 未读数量 */
		public TextView mSubscribe_readnumber_Tv;
		/** 未读数量条目 */
		private RelativeLayout subscribe_readnumber_Linear;
		/** 订阅人数 */
		private TextView subscribe_people_Tv;
		/** 活动内容 */
		private ImageView mSubscribe_activity_Img;
		/** 活动描述文字 */
		private TextView mSubscribe_activity_describe_Tv;
		/** 帖子回复数 */
		private TextView mSubscribe_reply_Tv;

	}

	/**
	 * Captures the bean and type at bind time, so a tap opens the channel the row showed when it
	 * was last filled.
	 */
	class ChannelClicker implements View.OnClickListener {

		ChannelBean bean;
		private int type;

		public ChannelClicker(ChannelBean channelBean, int type) {
			this.bean = channelBean;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// Only for type 0 with unread messages: the badge of this holder's row is hidden and a
			// broadcast sets the channel's count to 0; the channel screen opens in every case.
			if (type == 0 && bean.getUnReadNumbers() != 0) {
				hodlerView.subscribe_readnumber_Linear.setVisibility(View.INVISIBLE);
				SubscrubeBroadCastHelper.reflushMessageNumberBroadCast(con, bean.getChannelId(), 0);
			}

			MessageActivityEntry.enterMainMsgActivityEx((Activity) con, bean.getChannelId(), false);
		}

	}

}
