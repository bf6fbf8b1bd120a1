/*
 * Static helpers for the search and float search screens: statistics keys, a question count based
 * on screen width, and binders that fill one search-result row. setData picks the media area by
 * content type, shows the title when there is one, and caps the message at conentMaxLength.
 * giftsSetViewData does the same for a gift row that has no media. gotoChannel opens a channel's
 * message page and checks the network only when the channel is not stored locally.
 */
package com.oblalio.floattest.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.floattest.custom.FloatShowImageView;
import com.oblalio.floattest.custom.FloatWemeDialogs;
import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.search.bean.SearchMessage;

public class FloatSearchHelper {

	/** 搜索结果页提交统计代码时使用，判断是第一次搜索还是搜索更多 */
	public static final int SEARCH_STATISTICS_SEARCH = 1;
	/**
	 * Pairs with SEARCH_STATISTICS_SEARCH to tell a first search apart from a search-more request.
	 */
	public static final int SEARCH_STATISTICS_SEARCHMORE = 2;

	/** 给统计选择搜索或搜索更多时使用 */
	public static final String SEARCH_STATISTICS_SEARCH_KEY = "staticstics_search_keywork";
	public static final String SEARCH_STATISTICS_SEARCHMORE_KEY = "staticstics_searchmore_keywork";

	/** 最大的问题个数，屏幕尺寸不同，显示问题个数不同 */
	public static int getQuestionMaxSize() {
		// Width buckets: up to 480 gives 20, up to 720 gives 25, below 1000 gives 30, and anything
		// wider keeps 35. For example, 800 returns 30 and 1080 returns 35.
		int size = 35;// 画布宽度不小于 1000px 的处理方式
		if (ImageUtils.SCREEN_WIDTH <= 480) {
			size = 20;
		} else if (ImageUtils.SCREEN_WIDTH > 480 && ImageUtils.SCREEN_WIDTH <= 720) {
			size = 25;
		} else if (ImageUtils.SCREEN_WIDTH > 720 && ImageUtils.SCREEN_WIDTH < 1000) {
			size = 30;
		}
		return size;
	}

	/** 消息内容显示的最大长度 */
	public static final int conentMaxLength = 1000;

	/**
	 * @param current
	 *            当前页面
	 * @param context
	 *            上下文
	 * @param searchMessage
	 *            SearchMessage
	 * @param pictureRelat
	 *            picture所属layout
	 * @param picture
	 *            需显示的图片
	 * @param titleView
	 *            需显示的标题view
	 * @param describe_Tv
	 *            频道名称和时间
	 * @param contentView
	 *            需显示的内容
	 * @param videoPlayerImg
	 *            视频button
	 */
	public static void setData(FloatFramePageView current, Context context, SearchMessage searchMessage, RelativeLayout pictureRelat, FloatShowImageView picture, TextView titleView, TextView describe_Tv, TextView contentView, ImageView videoPlayerImg) {

		// Returns early on a null context or searchMessage, leaving the views as they were.
		if (context == null || searchMessage == null) {
			return;
		}
		ChannelMessageDetail msg = searchMessage.getMessageBean();
		// Content type 3005 is a video: the picture area and the play button are shown and the
		// picture is not clickable, whether or not there are image URLs.
		if (msg.getContentType() == 3005) {
			pictureRelat.setVisibility(View.VISIBLE);
			videoPlayerImg.setVisibility(View.VISIBLE);
			String[] imagWhs = null;
			if (msg.getImgWHs() != null && msg.getImgWHs().length > 0) {
				// Only the first width-height entry is used, split on '&'.
				imagWhs = msg.getImgWHs()[0].split("\\&");
			}
			picture.showView(current,context, msg.getImgUrls(), msg.getImgRatios(), imagWhs, msg.getMessageType(), "", msg.getChannelId());

			picture.setImageViewClicker(false);
		} else {
			// Other types hide the play button and show a clickable picture only when image URLs
			// exist; otherwise the whole picture layout is hidden.
			videoPlayerImg.setVisibility(View.GONE);
			if (searchMessage.getMessageBean().getImgUrls() != null && searchMessage.getMessageBean().getImgUrls().length > 0) {
				pictureRelat.setVisibility(View.VISIBLE);
				String[] imagWhs = null;
				if (msg.getImgWHs() != null && msg.getImgWHs().length > 0) {
					imagWhs = msg.getImgWHs()[0].split("\\&");
				}
				picture.showView(current,context, msg.getImgUrls(), msg.getImgRatios(), imagWhs, msg.getMessageType(), "", msg.getChannelId());

				picture.setImageViewClicker(true);
			} else {
				pictureRelat.setVisibility(View.GONE);
			}
		}

		// 设置内容
		if (msg.getTitle() != null && !TextUtils.isEmpty(msg.getTitle())) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(Html.fromHtml(msg.getTitle()));
			contentView.setMaxLines(2);// 有标题显示两行消息
		} else {
			titleView.setVisibility(View.GONE);
			contentView.setMaxLines(3);// 无标题显示三行消息
		}
		String message = StringUtil.restoreAllSpecialChar(msg.getMessageText());
		// 解析消息中的换行符
		message = StringUtil.replaceTopicSymbolToNewLine(message);
		// If the message is empty after restoring special characters and converting topic symbols,
		// the content view is hidden.
		if (TextUtils.isEmpty(message)) {
			contentView.setVisibility(View.GONE);
		} else {
			// For example, a 1500-character message keeps its first 1000 characters before HTML
			// parsing.
			if (message.length() > conentMaxLength) {
				message = message.substring(0, conentMaxLength);
			}
			if (message == null || TextUtils.isEmpty(message)) {
				contentView.setVisibility(View.GONE);
				contentView.setText("");
			} else {
				contentView.setVisibility(View.VISIBLE);
				// The cast depends on Html.fromHtml returning a Spannable, which then gets emoji
				// spans applied.
				Spannable textWithLinkSpan = (Spannable) Html.fromHtml(message);
				contentView.setText(EmojiUtils.getEmojiSpannableString(context, textWithLinkSpan));
			}
		}
		// 渠道名称和渠道更新时间
		String timeStr = c_helper.c_fun.change_chat_time(searchMessage.getMessageBean().getServerTime(), ServerTimeHelper.getInstance(context).getServerTimeInMillis());
		// Channel name and relative server time, joined by two spaces.
		describe_Tv.setText(searchMessage.getChannelName() + "  " + timeStr);

	}

	// 礼包条目的标题、内容和时间
	public static void giftsSetViewData(Context context, SearchMessage searchMessage, TextView titleView, TextView contentView,TextView timeView) {
		// 还原礼包描述里的特殊字符
		String message = StringUtil.restoreAllSpecialChar(searchMessage.getMessageBean().getMessageText());
		// Trimmed to conentMaxLength as in setData. Unlike setData, topic symbols are not turned
		// into line breaks, and the content view is only cleared, never hidden.
		if (!TextUtils.isEmpty(message) && message.length() > conentMaxLength) {
			message = message.substring(0, conentMaxLength);
		}
		ChannelMessageDetail msg = searchMessage.getMessageBean();
		// 设置内容
		if (msg.getTitle() != null && !TextUtils.isEmpty(msg.getTitle())) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(Html.fromHtml(msg.getTitle()));
		} else {
			titleView.setVisibility(View.GONE);
		}

		if (message == null || TextUtils.isEmpty(message)) {
			contentView.setText("");
		} else {
			contentView.setText(Html.fromHtml(message));
		}
		String timeStr = c_helper.c_fun.change_chat_time(searchMessage.getMessageBean().getServerTime(),
				ServerTimeHelper.getInstance(context).getServerTimeInMillis());
		timeView.setText(searchMessage.getChannelName() + "  " + timeStr);
	}

	/**
	 * 跳转到频道页
	 */
	public static void gotoChannel(String channelId, Context context) {
		// Looks up the channel as stored for the current user.
		ChannelBean channelBean = ChannelInfoDbUtil.getChannelInfo(context, channelId, UserInfoBean.getUserId(context));
		// A locally known channel opens directly. An unknown one opens only when the network is
		// up; otherwise a no-network toast is shown.
		if (channelBean != null) {
			MessageActivityEntry.enterMainMsgActivityEx(context, channelId, false);
		} else {
			// 判断有无网络，给予不同提示
			if (c_helper.c_fun.is_network_ok(context)) {
				MessageActivityEntry.enterMainMsgActivityEx(context, channelId, false);
			} else {
				FloatWemeDialogs.showToast(context, 0, 13, context.getString(R.string.comm_error_no_network));
			}
		}
	}
}
