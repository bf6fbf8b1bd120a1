/*
 * Builds the channel list header in code and fills it from a ChannelBean through bind(). The
 * header is a fixed-height FrameLayout with a background image and a translucent bottom strip
 * holding the icon and three text lines. The constructor builds the views and binds once.
 * setChannel only swaps the held channel. refresh rereads the stored row by channel id before
 * binding again.
 */
package com.oblalio.message.main.adapter;

import java.util.Locale;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.EnterMainParamsBean;
import com.oblalio.message.util.ImageUtils;

/**
 * 频道主题列表（TopicListActivity）的列表头：频道背景图、头像、名称、简介与话题数/人数。
 * refresh() 从本地频道表重读频道后重新显示。
 */
public class TopicHeaderController {

	/** 列表头高度（dp），与 TopicListActivity 的 headerHeight 一致 */
	private static final int HEADER_HEIGHT_DP = 228;
	/**
	 * Sets the icon view's size, the requested image size and the corner radius.
	 */
	private static final int ICON_SIZE_DP = 57;

	private final Activity activity;
	private ChannelBean channel;
	private final EnterMainParamsBean params;

	private final FrameLayout headerView;
	private final ImageView bgImage;
	private final ImageView iconImage;
	private final TextView nameText;
	private final TextView describeText;
	private final TextView countText;

	public TopicHeaderController(Activity activity, ChannelBean channel, EnterMainParamsBean params) {
		this.activity = activity;
		this.channel = channel;
		this.params = params;

		headerView = new FrameLayout(activity);
		// Uses AbsListView params, as a list header needs, with the height fixed at 228 dp
		// converted to pixels.
		headerView.setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dp(HEADER_HEIGHT_DP)));

		bgImage = new ImageView(activity);
		bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		headerView.addView(bgImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout infoLayout = new LinearLayout(activity);
		infoLayout.setOrientation(LinearLayout.HORIZONTAL);
		infoLayout.setGravity(Gravity.CENTER_VERTICAL);
		int padding = dp(12);
		infoLayout.setPadding(padding, padding, padding, padding);
		// Black at alpha 0x66 of 0xFF (about 40%) sits behind the white text, so the text stays
		// readable over any background image.
		infoLayout.setBackgroundColor(0x66000000);
		FrameLayout.LayoutParams infoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		headerView.addView(infoLayout, infoParams);

		iconImage = new ImageView(activity);
		iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		infoLayout.addView(iconImage, new LinearLayout.LayoutParams(dp(ICON_SIZE_DP), dp(ICON_SIZE_DP)));

		LinearLayout textLayout = new LinearLayout(activity);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		// Width 0 with weight 1 gives the text column all the width left after the icon and
		// padding.
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		textParams.leftMargin = padding;
		infoLayout.addView(textLayout, textParams);

		nameText = newText(activity, 17);
		describeText = newText(activity, 13);
		describeText.setMaxLines(2);
		describeText.setEllipsize(TextUtils.TruncateAt.END);
		countText = newText(activity, 12);
		textLayout.addView(nameText);
		textLayout.addView(describeText);
		textLayout.addView(countText);

		// Runs last, since bind writes into the views created above.
		bind();
	}

	private static TextView newText(Activity activity, int sp) {
		TextView textView = new TextView(activity);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(sp);
		return textView;
	}

	private int dp(int dp) {
		return c_helper.c_fun.screen_dp_2_px(activity, dp);
	}

	public View getHeaderView() {
		return headerView;
	}

	public EnterMainParamsBean getParams() {
		return params;
	}

	/** 换成新取到的频道信息（下次 refresh 显示） */
	public void setChannel(ChannelBean channel) {
		// Null is ignored and nothing is redrawn; refresh later looks up the stored row by this
		// channel's id and prefers it when one exists.
		if (channel != null) {
			this.channel = channel;
		}
	}

	/** 从本地频道表重读频道并重新显示 */
	public void refresh() {
		if (channel != null && !TextUtils.isEmpty(channel.getChannelId())) {
			ChannelBean stored = ChannelInfoDbUtil.getChannelInfo(activity, channel.getChannelId());
			// With no stored row the current channel is kept; bind runs either way.
			if (stored != null) {
				channel = stored;
			}
		}
		bind();
	}

	private void bind() {
		// A null channel leaves the views as they are, which is empty right after construction.
		if (channel == null) {
			return;
		}
		nameText.setText(channel.getChannelName());
		describeText.setText(channel.getChannelDescribe());
		// An empty description is hidden, so the count line moves up under the name.
		describeText.setVisibility(TextUtils.isEmpty(channel.getChannelDescribe()) ? View.GONE : View.VISIBLE);
		// E.g. 12 topics and 340 members show as "话题 12  ·  成员 340".
		countText.setText(String.format(Locale.CHINA, "话题 %d  ·  成员 %d", channel.getTopicNumbers(),
				channel.getPeopleNumbers()));
		// With no background URL no load starts, so an image from an earlier bind stays.
		if (!TextUtils.isEmpty(channel.getChangelBgUrl())) {
			ImageLoader.getInstance().displayImage(
					ImageUtils.getSuitableImgUrl(channel.getChangelBgUrl(), ImageUtils.SCREEN_WIDTH, dp(HEADER_HEIGHT_DP), 0),
					bgImage);
		}
		int iconSize = dp(ICON_SIZE_DP);
		// The icon URL is requested at the icon's pixel size, with the corner radius computed from
		// the same 57 dp.
		ImageLoaderUtil.loadChannelIconSpapeImage(iconImage,
				ImageUtils.getSuitableImgUrl(channel.getChannelHeadUrl(), iconSize, iconSize, 4), true,
				ImageUtils.calculateHeadCornerInPx(ICON_SIZE_DP));
	}

}
