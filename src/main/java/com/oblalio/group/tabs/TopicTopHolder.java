/*
 * Binds one event message to the views of a list row and handles taps on that row. The constructor
 * looks up the child views once and attaches the click listener. setData must therefore run before
 * any tap, because the listener reads the message and showType fields that setData stores.
 * initView picks badge colours from the show type and the message's color type, greys the title of
 * read messages, and shows the top section only on the last item. A tap opens the target through
 * GameEnterActivity and marks the message read both in memory and through TopicIsReadDbHelper; for
 * non-home rows it also records a statistics event keyed by a uuid taken from the goto URL.
 */
package com.oblalio.group.tabs;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.message.TopicIsReadDbHelper;
import com.oblalio.message.bean.GameGroupEventsMessage;

public class TopicTopHolder {

	View enentsItem;
	View textBgView;
	TextView eventsType;
	TextView eventstitleTxt;
	View widthLine;
	View shortLine;
	LinearLayout topLinear;
	private GameGroupEventsMessage message;

	/**
	 * Values for showType. The code compares only against HOMEEVENTS, so GAMEEVENTS and any other
	 * value take the non-home branches.
	 */
	public static int HOMEEVENTS = 1;
	public static int GAMEEVENTS = 2;
	private int showType;
	/**
	 * Set by initView (true only for home rows) and passed to GameImgBean.setShowReplyTopInfo when
	 * the row is tapped.
	 */
	private boolean isShowDetailTips;
	private View convertView;
	private Context mContext;

	public TopicTopHolder(Context context, View convertView) {
		mContext = context;
		this.convertView = convertView;

		enentsItem = convertView
				.findViewById(R.id.id_ll_group_topic_events_item);
		textBgView = convertView
				.findViewById(R.id.id_tv_group_topic_events_bg);
		eventsType = (TextView) convertView
				.findViewById(R.id.id_tv_group_topic_events_type);
		eventstitleTxt = (TextView) convertView
				.findViewById(R.id.id_tv_group_topic_events_title_txt);

		widthLine = convertView
				.findViewById(R.id.id_group_topic_events_width_bootom_line);
		shortLine = convertView
				.findViewById(R.id.id_group_topic_events_short_bootom_line);
		topLinear = (LinearLayout) convertView
				.findViewById(R.id.message_event_item_top_linear);

		addListener();

	}

	/**
	 * Both fields are stored before initView runs, because initView and the click listener read
	 * them from the fields. When a recycled row is rebound, each call replaces the previous
	 * message.
	 */
	public void setData(GameGroupEventsMessage message, boolean lastItem,
			int showType) {
		this.message = message;
		this.showType = showType;
		initView(lastItem);

	}

	private void initView(boolean lastItem) {
		// Home rows colour both the badge text and its border by color type; type 3 and any
		// unlisted value share the green resources.
		if (showType == HOMEEVENTS) {
			isShowDetailTips = true;
			switch (message.getColorType()) {
			case 1:
				eventsType.setTextColor(mContext.getResources().getColor(
						R.color.color_ff4641));
				textBgView
						.setBackgroundResource(R.drawable.home_events_type_red_borders);
				break;
			case 2:
				eventsType.setTextColor(mContext.getResources().getColor(
						R.color.color_ff9d35));
				textBgView
						.setBackgroundResource(R.drawable.home_events_type_yellow_borders);
				break;
			case 3:
				eventsType.setTextColor(mContext.getResources().getColor(
						R.color.color_2dbe60));
				textBgView
						.setBackgroundResource(R.drawable.home_events_type_green_borders);
				break;
			default:
				eventsType.setTextColor(mContext.getResources().getColor(
						R.color.color_2dbe60));
				textBgView
						.setBackgroundResource(R.drawable.home_events_type_green_borders);
				break;
			}
		} else {

			// Every other show type uses white badge text and varies only the background drawable;
			// type 3 and unknown values again fall back to green.
			eventsType.setTextColor(mContext.getResources().getColor(
					R.color.white));
			isShowDetailTips = false;
			switch (message.getColorType()) {
			case 1:
				textBgView
						.setBackgroundResource(R.drawable.channel_events_type_red_borders);
				break;
			case 2:
				textBgView
						.setBackgroundResource(R.drawable.channel_events_type_yellow_borders);
				break;
			case 3:
				textBgView
						.setBackgroundResource(R.drawable.channel_events_type_green_borders);
				break;
			default:
				textBgView
						.setBackgroundResource(R.drawable.channel_events_type_green_borders);
				break;
			}
		}
		// The grey applied here for read messages is the same colour the click handler applies, so
		// a tapped row looks read at once, without a rebind.
		if (message.isRead()) {
			eventstitleTxt.setTextColor(mContext.getResources().getColor(
					R.color.color_a8a8a8));
		} else {
			eventstitleTxt.setTextColor(mContext.getResources().getColor(
					R.color.color_555555));
		}
		eventsType.setText(message.getEventsName());
		eventstitleTxt.setText(message.getEventsTitleTxt());

		// Every visibility is set on every bind because the row views are reused. The last item
		// hides the short separator and shows topLinear; every other item does the reverse.
		widthLine.setVisibility(View.GONE);
		if (lastItem) {
			shortLine.setVisibility(View.GONE);
			topLinear.setVisibility(View.VISIBLE);
		} else {
			shortLine.setVisibility(View.VISIBLE);
			topLinear.setVisibility(View.GONE);
		}
	}

	public View getConvertView() {

		return convertView;
	}

	/**
	 * Attached once in the constructor. The listener reads the fields at click time, so it always
	 * acts on the message from the most recent setData.
	 */
	private void addListener() {
		enentsItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GameImgBean bean = new GameImgBean();

				bean.setGotoUrl(message.getGotoUrl());
				bean.setType(message.getType());
				bean.setTitle(message.getEventsTitleTxt());
				bean.setShowReplyTopInfo(isShowDetailTips);

				GameEnterActivity.logicEnterActivity((Activity) mContext,
						"MsgCenterList", bean, false);
				// The in-memory flag and the title colour change immediately; the read state is
				// persisted last through saveReadData, keyed by the event id.
				message.setRead(true);
				eventstitleTxt.setTextColor(mContext.getResources().getColor(
						R.color.color_a8a8a8));

				String str = message.getGotoUrl();
				String uuid = AppDefine.NA;
				// A full http or https URL is used as the uuid itself. Otherwise the URL is split
				// on "^" and the value after "uuid:" is taken; for example "type:3^uuid:ab12"
				// splits into "type:3" and "uuid:ab12", giving "ab12". If no uuid key is present,
				// AppDefine.NA stays, and if the key appears more than once, the last match wins.
				if (str.startsWith("http:") || str.startsWith("https:")) {

					uuid = str;

				} else {
					// goto url is a "^"-separated list of key:value pairs
					String[] strarray = str.split("\\^");
					for (int i = 0; i < strarray.length; i++) {

						String[] str_itme = strarray[i].split(":", -1);
						if (str_itme[0].equals("uuid")) {
							uuid = str_itme[1];
						}
					}
				}
				// Statistics are sent only for non-home rows.
				if (HOMEEVENTS != showType) {
					String action = StatisticsConstant.ACTION_1316;
					StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA,
							action, AppDefine.NA, AppDefine.NA, AppDefine.NA,
							uuid);
				}
				TopicIsReadDbHelper.getIntance().saveReadData(mContext,
						message.getEventId());

			}
		});
	}
}
