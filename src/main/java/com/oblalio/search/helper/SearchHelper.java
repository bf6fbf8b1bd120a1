/*
 * Fills search result rows and opens channels. setData and giftsSetViewData both read a
 * SearchMessage and restore special characters in its text. They cut the text to conentMaxLength
 * characters and render the title and text as HTML. Both then write a describe line: the channel
 * name plus a relative time built from the message's server time and the current server time.
 * setData also greys read topics, toggles the picture area and play icon, adds emoji spans and
 * sets the number of content lines. gotoChannel checks local channel data, and the network when
 * needed, before entering the channel screen.
 */
package com.oblalio.search.helper;

import android.app.Activity;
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
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.main.view.ShowImageView;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.search.bean.SearchMessage;
import com.oblalio.view.WemeDialogs;

public class SearchHelper {

	/**
	 * Preference key under which SearchHttpImp stores the raw hot-word JSON after a reply with
	 * status 0.
	 */
	public final static String SEARCH_GAMES_HOT_WORD_KEY = "search_games_hot_word_key";

	/**
	 * Preference keys that hold the last keyword reported successfully. SEARCH_STATISTICS_SEARCH
	 * picks the first key and SEARCH_STATISTICS_SEARCHMORE picks the second.
	 */
	public final static String SEARCH_STATISTICS_SEARCH_KEY = "staticstics_search_keywork";
	public final static String SEARCH_STATISTICS_SEARCHMORE_KEY = "staticstics_searchmore_keywork";

	public static final int SEARCH_STATISTICS_SEARCH = 1;
	public static final int SEARCH_STATISTICS_SEARCHMORE = 2;

	/**
	 * 设定内容最大字数个数
	 */
	public static final int conentMaxLength = 1000;

	/**
	 * Picks a size from ImageUtils.SCREEN_WIDTH. For example, 480 gives 20, 720 gives 25, 900
	 * gives 30, and exactly 1000 gives 35, because the third band stops below 1000.
	 */
	public static int getQuestionMaxSize() {

		int maxSize = 0;
		if (ImageUtils.SCREEN_WIDTH <= 480) {
			maxSize = 20;
		} else if (ImageUtils.SCREEN_WIDTH > 480
				&& ImageUtils.SCREEN_WIDTH <= 720) {
			maxSize = 25;
		} else if (ImageUtils.SCREEN_WIDTH > 720
				&& ImageUtils.SCREEN_WIDTH < 1000) {
			maxSize = 30;
		} else {
			maxSize = 35;
		}
		return maxSize;
	}

	/**
	 * The context must be an Activity, because the picture view is given a cast of it. A null
	 * context or bean returns without touching any view.
	 */
	public static void setData(Context context, SearchMessage bean,
			RelativeLayout pictrueRelat, ShowImageView picture, TextView title,
			TextView describe_Tv, TextView wzContent_Tv,
			ImageView player_video) {
		if (context == null || bean == null)
			return;

		ChannelMessageDetail data = bean.getMessageBean();
		// Read topics get one grey for both title and content. Unread topics get separate darker
		// colours, which are set on every call because rows may be reused.
		if (data.isTopicIsRead()) {
			int color = context.getResources().getColor(R.color.color_a8a8a8);
			title.setTextColor(color);
			wzContent_Tv.setTextColor(color);
		} else {
			title.setTextColor(context.getResources().getColor(R.color.color_555555));
			wzContent_Tv.setTextColor(context.getResources().getColor(R.color.color_7c7c7c));
		}
		// Content type 3005 always shows the picture area and the play icon, with image clicks
		// turned off. Any other type hides the icon and shows pictures only when at least one
		// image URL exists, with clicks on.
		if (data.getContentType() == 3005) {
			pictrueRelat.setVisibility(View.VISIBLE);
			player_video.setVisibility(View.VISIBLE);
			picture.showView((Activity) context, data,"");
			picture.setImageViewClicker(false);
		} else {
			player_video.setVisibility(View.GONE);
			if (bean.getMessageBean().getImgUrls() != null
					&& bean.getMessageBean().getImgUrls().length > 0) {
				pictrueRelat.setVisibility(View.VISIBLE);
				picture.showView((Activity) context, data,"");
				picture.setImageViewClicker(true);
			} else {
				pictrueRelat.setVisibility(View.GONE);
			}
		}

		if (data.getTitle() != null && !TextUtils.isEmpty(data.getTitle())) {
			title.setVisibility(View.VISIBLE);
			title.setText(Html.fromHtml(data.getTitle()));
			// With a title the content is limited to 2 lines. Without one it gets 3.
			wzContent_Tv.setMaxLines(2);
		} else {
			title.setVisibility(View.GONE);
			wzContent_Tv.setMaxLines(3);
		}

		String content = StringUtil.restoreAllSpecialChar(data.getMessageText());
		if (!TextUtils.isEmpty(content)) {
			// The cut counts raw characters, markup included, before HTML parsing. A
			// 1500-character text keeps its first 1000 characters, even if that splits a tag.
			if (content.length() > conentMaxLength) {
				content = content.substring(0, conentMaxLength);
			}
			if (content != null && !TextUtils.isEmpty(content)) {
				wzContent_Tv.setVisibility(View.VISIBLE);
				Spannable sp = (Spannable)Html.fromHtml(content);
				wzContent_Tv.setText(EmojiUtils.getEmojiSpannableString(context, sp));
			} else {
				wzContent_Tv.setVisibility(View.GONE);
				wzContent_Tv.setText("");
			}
		} else {
			wzContent_Tv.setVisibility(View.GONE);
		}

		// Relative time from the message's server time measured against the current server time,
		// so the device clock does not affect it.
		String groupTime = c_helper.c_fun.change_chat_time(bean.getMessageBean()
						.getServerTime(), ServerTimeHelper.getInstance(context).getServerTimeInMillis());

		// Channel name and time, separated by two spaces.
		describe_Tv.setText(bean.getChannelName() + "  " + groupTime);
	}

	/**
	 * A simpler row than setData: no read colours, pictures or emoji. The content view stays
	 * visible and is cleared to an empty string when there is no text.
	 */
	public static void giftsSetViewData(Context context, SearchMessage bean,
			TextView title, TextView wzContent_Tv, TextView describe_Tv) {
		
		String content = StringUtil.restoreAllSpecialChar(bean.getMessageBean().getMessageText());
		if (!TextUtils.isEmpty(content)) {
			if (content.length() > conentMaxLength) {
				content = content.substring(0, conentMaxLength);
			}
		}

		ChannelMessageDetail data = bean.getMessageBean();
		if (data.getTitle() != null && !TextUtils.isEmpty(data.getTitle())) {
			title.setVisibility(View.VISIBLE);
			title.setText(Html.fromHtml(data.getTitle()));
		} else {
			title.setVisibility(View.GONE);
		}
		if (content != null && !TextUtils.isEmpty(content)) {
			wzContent_Tv.setText(Html.fromHtml(content));
		} else {
			wzContent_Tv.setText("");
		}

		String groupTime = c_helper.c_fun.change_chat_time(bean.getMessageBean()
				.getServerTime(), ServerTimeHelper.getInstance(context)
				.getServerTimeInMillis());

		describe_Tv.setText(bean.getChannelName() + "  " + groupTime);
	}

	/** 跳转频道消息界面 */
	public static void gotoChannel(String channelId, Activity context) {
		// Looks up the channel in the local database for the current user. A channel found there
		// opens without any network check.
		ChannelBean channelBean = ChannelInfoDbUtil.getChannelInfo(context, channelId, UserInfoBean.getUserId(context));
		if (channelBean != null) {
			MessageActivityEntry.enterMainMsgActivityEx(context, channelId, false);
		} else {
			// An unknown channel needs the network: without it a no-network toast is shown and
			// nothing opens.
			if (!c_helper.c_fun.is_network_ok(context)) {
				WemeDialogs.showToast(context, 0, 13, context.getString(R.string.comm_error_no_network));
				return;
			}
			MessageActivityEntry.enterMainMsgActivityEx(context, channelId, false);
		}
	}

}
