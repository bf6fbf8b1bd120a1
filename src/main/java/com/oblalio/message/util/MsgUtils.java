/*
 * Static helpers for the message and topic screens: they turn post input into numeric content-type
 * codes, sort message type codes into groups, format counts for display, and check login, admin
 * and ban state. They also build the "more actions" menu for a post and wire views: scroll-to-top
 * on a title tap, emoji images and emoji text with custom link spans, video clicks and video
 * backgrounds. The only shared state is the lazily built static imageOptions, which every
 * showEmojiView call reuses. doWithMinTime and showSoftKeyBoardDelay create a Handler on the
 * calling thread, so they must run on a thread with a Looper, normally the main thread.
 */
package com.oblalio.message.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.aini.LoginActivity;
import com.oblalio.aini.SimpleLoginActivity;
import com.oblalio.channel.game.GameBannerActivity;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.MenuItemBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.main.bean.ItemInfo;
import com.oblalio.message.main.interfaces.IExpectTimeCallBack;
import com.oblalio.message.reply.view.ReplyActivityHeadViewHolder;
import com.oblalio.qa.helper.QAHttpHelper;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.helper.SearchEnterActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MsgUtils {
	
	/**
	 * Regex for the literal separator "^*^"; each character is escaped because ^ and * are regex
	 * metacharacters. MyURLSpan uses it to split a link URL into key=value segments.
	 */
	private static final String TEXTVIEW_LINE_SPLITE = "\\^\\*\\^";
	
	/***
	 * 主题正文输入规则判断
	 * @param contentStr
	 * @param selectedPicPaths
	 * @return
	 */
	public static int getMsgContentType(String contentStr, List<String> selectedPicPaths) {
		// Result codes: text only gives 3001, pictures only 3002, both 3004 and neither 0.
		// Whitespace-only text counts as no text, and contentStr must be non-null because it is
		// trimmed.
		boolean hasText = true;
		boolean hasPic = true;
		int contentType = 0;
		
        if (TextUtils.isEmpty(contentStr.trim())) {
        	hasText = false;
		}
        
		if (null == selectedPicPaths || selectedPicPaths.size() == 0) {
			hasPic = false;
		}
		
        if ( hasText && !hasPic) {
        	contentType = 3001;
		} else if ( !hasText && hasPic) {
			contentType = 3002;
		} else if (hasText && hasPic) {
			contentType = 3004;
		}
		
		return contentType;
	}
	
	/***
	 *  主题正文输入规则判断
	 * @param contentStr
	 * @param list
	 * @return
	 */
	public static int getMainMsgContentType(String contentStr, List<ItemInfo> list) {
		// hasPic starts true and stays true for any non-empty list, so "has pictures" means "list
		// not empty". hasPicText records whether any item carries a non-blank description.
		boolean hasText = true;
		boolean hasPic = true;
		boolean hasPicText = false;
		int contentType = 0;
		
		// Empty text with an empty list short-circuits to 3001. Text of only spaces is not empty
		// here, so it falls into the else branch, where hasText and hasPic are both false and the
		// result is 0.
		if (TextUtils.isEmpty(contentStr) && list.size() == 0) {//无图无文 图文混帖类型作为文字空
			contentType = 3001;
		} else {
			if (TextUtils.isEmpty(contentStr.trim())) {
				hasText = false;
			}
			if (null == list || list.size() <= 0) {
				hasPic = false;
			} else {
				// Stops at the first item whose trimmed description is non-blank; a null
				// description is treated as blank.
				for(int i = 0 ; i < list.size() ; i ++){
					String descriptionStr = "";
					if (null != list.get(i).getDescription()) {
						descriptionStr = list.get(i).getDescription().trim();
					}
					if(!TextUtils.isEmpty(descriptionStr)){
						hasPicText = true;
						break;
					}
				}
				if(!hasPicText){
					hasPic = true;
				}
			}
			// Any non-blank description gives 3007, whether or not there is text. Otherwise text
			// only gives 3001, pictures only 3002 and text with pictures 3004. Example: text "hi"
			// plus one item described "cat" gives 3007, and the same item with no description
			// gives 3004.
			if (hasText && !hasPic) {
				contentType = 3001;
			} else if (!hasText && hasPic && !hasPicText) {
				contentType = 3002;
			} else if (hasPic && hasPicText) {
				contentType = 3007;
			} else if (hasText && hasPic && !hasPicText) {
				contentType = 3004;
			}
		}
		
		return contentType;
	}
	
	/**
	 *  界面统一加载动画等待时间
	 * @param startHttpTime
	 * @param subTime
	 * @param expectTimeCallBack
	 */
	public static void doWithMinTime(long startHttpTime, long subTime, final IExpectTimeCallBack expectTimeCallBack) {
		// Makes the callback fire no earlier than subTime ms after startHttpTime. Example: a
		// request started at t and finished at t+300 with subTime 1000 posts the callback 700 ms
		// later. If 1200 ms have passed, it runs at once on the calling thread.
		long endtHttpTime = System.currentTimeMillis();
		long reserve_time = endtHttpTime - startHttpTime;
		if (reserve_time < subTime) {
			// new Handler() binds to the calling thread's Looper, so the delayed callback runs on
			// that same thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					expectTimeCallBack.callBack();
				}
			}, subTime - reserve_time);
		} else {
			expectTimeCallBack.callBack();
		}
	}
	
	/***
	 * 登录检验
	 * @return
	 */
	public static boolean checkLoginStatus(Activity activity){
		// When not logged in, it opens the simple login screen with the fixed id 1000 and plays
		// the login enter animation. It returns false so the caller can stop the action it was
		// guarding.
		if (!LoginActivity.getLoginState(activity)){
			SimpleLoginActivity.enterSimpleLoginActivity(activity,1000);
			activity. overridePendingTransition(R.anim.login_enter, R.anim.activity_keep);
			return false;
		}
		
		return true;
	}
	
	/***
	 * 登录检验
	 * @return
	 */
	public static boolean checkLoginStatus(Activity activity,int fromId){
		// Same as the one-argument form, but passes the caller's fromId to the login screen
		// instead of 1000.
		if (!LoginActivity.getLoginState(activity)){
			SimpleLoginActivity.enterSimpleLoginActivity(activity,fromId);
			activity. overridePendingTransition(R.anim.login_enter, R.anim.activity_keep);
			return false;
		}
		
		return true;
	}
	
	/***
	 * 获取浏览数 上取整
	 * @param browseNum
	 * @return
	 */
	public static String getScanNumStr(int browseNum){
		String scanNumStr;
		// Rounds up to one decimal of "万" (ten thousand). Example: 12345 → 12345/100 = 123 by
		// integer division, /10.0 = 12.3, ceil gives 13.0, /10 = 1.3, so "1.3万". Exactly 10000 →
		// 10.0 → 1.0, so "1.0万".
		if (browseNum >= 10000) {
			Double result = browseNum / 100 / 10.0;
			Double result1 = Math.ceil(result) / 10;
			DecimalFormat df = new DecimalFormat("#.0");
			scanNumStr = df.format(result1) + "万";
		}else if(browseNum >= 0){
			// Negative counts fall through to "0".
			scanNumStr = browseNum + "";
		}else{
			scanNumStr = "0";
		}
		return scanNumStr;
	}
	
	/**
	 * 回复数 用此方法
	 * 小于1000，直接显示，大于999显示上限文字
	 * @param num 回复数
	 * @return
	 */
	public static String getReplyStr(Context context, int num) {
		String result;
		// 0 to 999 are shown as digits, anything above 999 becomes the praise_num_cap string, and
		// negatives become "0".
		if (num >= 0) {
			if (num > 999) {
				result = context.getResources().getString(R.string.praise_num_cap);
			} else {
				result = num + "";
			}
		} else {
			result = "0";
		}
		return result;
	}
	
	/**
	 * Same rules as getReplyStr, and it uses the same praise_num_cap resource for counts above
	 * 999.
	 */
	public static String getPraiseumStr(Context context, int num) {
		String result;
		if (num >= 0) {
			if (num > 999) {
				result = context.getResources().getString(R.string.praise_num_cap);
			} else {
				result = num + "";
			}
		} else {
			result = "0";
		}
		return result;
	}
	
	/***
	 * 是否是主贴
	 * @param messageType
	 * @return
	 */
	public static boolean isMainMessage(int messageType){
		// Main-post codes are 1, 2, 3, 6, 9, 10 and 11. Codes 2 and 3 also satisfy
		// isQAMainMessage.
		if(messageType == 1 ||
				messageType == 3 || 
					messageType == 2 ||
						messageType == 6 || 
							messageType == 9 || 
								messageType == 10 || 
									messageType == 11){
			return true;
		}
		
		return false;
	}
	
	/***
	 * 是否是回复
	 * @param messageType
	 * @return
	 */
	public static boolean isReplyMessage(int messageType){
		// Reply codes are -2, 4, 5 and 8. Codes 4, 5 and 8 also satisfy isQAReplyMessage.
		if(messageType == -2 || 
				messageType == 5 || 
					messageType == 4 || 
						messageType == 8){
			return true;
		}
		
		return false;
	}
	
	/***
	 * 是否是问答主帖
	 * @param messageType
	 * @return
	 */
	public static boolean isQAMainMessage(int messageType){
		// A subset of the isMainMessage codes.
		if(messageType == 3 || messageType == 2){
			return true;
		}
		return false;
	}
	
	/***
	 * 是否是问答回复贴
	 * @param messageType
	 * @return
	 */
	public static boolean isQAReplyMessage(int messageType){
		// A subset of the isReplyMessage codes; -2 is a reply but not a Q&A reply.
		if(messageType == 5 || messageType == 4 || messageType == 8){
			return true;
		}
		
		return false;
	}
	
	/***
	 * 判断当前用户是否为频道管理员
	 * @return
	 */
	public static boolean isAdmin(String[] channelAdminUsers, String currentUserId){
		// A null admin array or an empty user id means "not admin". Otherwise it does a linear
		// scan with exact string equality.
		if(null == channelAdminUsers || TextUtils.isEmpty(currentUserId)){
			return false;
		}
		
		for(String adminUserId : channelAdminUsers){
			if(adminUserId.equals(currentUserId)){
				return true;
			}
		}
		
		return false;
	}
	
	/***
	 * 本地存储判断频道是否禁言
	 * @param context
	 * @return
	 */
	public static boolean isBanned(Context context, String userId, String targetChannelId) {
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(targetChannelId)) {
			return false;
		}
		// The stored value is read under the user id as the key, so each user has an independent
		// ban list.
		String bannedChannels = c_preference.get(context, userId);
		if (TextUtils.isEmpty(bannedChannels)) {
			return false;
		}
		// 频道之间用,隔开
		String[] bannedChannelArray = bannedChannels.split(",");
		// Compares whole entries, not substrings. Example: the stored value "12,34" bans target
		// "34" but not target "3".
		for (String channelId : bannedChannelArray) {
			if (targetChannelId.equals(channelId)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isBanned(Context context, String targetChannelId) {
		// Uses the current user's id from UserInfoBean as the lookup key.
		return isBanned(context, UserInfoBean.getUserId(context), targetChannelId);
	}
	
	/***
	 * 点击标题回到列表顶部（ListView）
	 * @param context
	 * @param tvTitle
	 * @param listView
	 */
	public static void clickTitleToTop(final Context context, View tvTitle, final ListView listView){
		// Only the application Context and the list are captured by the listener, so the listener
		// does not keep the passed Context.
		final Context appContext = context.getApplicationContext();
		tvTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scrollToTop(appContext, listView);
			}
		});
	}
	
	public static void scrollToTop(final Context context,final ListView listView){
		// A null list makes the whole call a no-op, including the statistics event.
		if(null != listView){
			 	listView.smoothScrollToPosition(0);
			 	// If the list is far down, it jumps straight to row 8 so the smooth scroll only
			 	// has to travel a few rows instead of the full distance.
			 	if(listView.getFirstVisiblePosition() > 8){
			 		listView.setSelection(8);
			 	}
				// On API levels below 11 it repeats the plain smooth scroll; newer levels use the
				// timed version that pins row 0 to the top over 500 ms.
				if (Build.VERSION.SDK_INT < 11) {
					listView.smoothScrollToPosition(0);
				} else {
					//初始化要滚动到指定位置的位置
					listView.smoothScrollToPositionFromTop(0, 0, 500);
					//延迟执行是为了显示效果
					listView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// Runs after the 500 ms scroll duration and forces the exact top
							// position in case the smooth scroll stopped short.
							listView.setSelection(0);
							// Dispatches a synthetic down, move and up sequence at (-100, -100)
							// directly to the list, all stamped with the current uptime.
							MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, -100f, -100f, 0);
							MotionEvent moveEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, -100f, -100f, 0);
							MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, -100f, -100f, 0);
							listView.dispatchTouchEvent(downEvent);
							listView.dispatchTouchEvent(moveEvent);
							listView.dispatchTouchEvent(upEvent);
						}
					}, 500);
				}
				
				// Records the scroll-to-top statistics event with every other field set to
				// AppDefine.NA.
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.APP_SCROLL_TO_TOP_ACTION_G, AppDefine.NA, AppDefine.NA, AppDefine.NA,AppDefine.NA);
		}
	}
	
	/***
	 * 点击标题回到列表顶部（ScrollView）
	 * @param context
	 * @param tvTitle
	 * @param scrollView
	 */
	public static void clickTitleToTop(final Context context, View tvTitle,final ScrollView scrollView){
		final Context appContext = context.getApplicationContext();
		tvTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scrollToTop(appContext, scrollView);
			}
		});
	}
	
	public static void scrollToTop(final Context context,final ScrollView scrollView) {
		if (null != scrollView) {
			// Jumps instantly with no animation, then records the same statistics event as the
			// ListView variant.
			scrollView.scrollTo(0, 0);
			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.APP_SCROLL_TO_TOP_ACTION_G, AppDefine.NA, AppDefine.NA, AppDefine.NA,AppDefine.NA);
		}
	}
	
	/***
	 * 获得图文进度条加载动画
	 * @return
	 */
	public static RotateAnimation getPrgAnimation() {
		// One full turn around the view's own centre every 800 ms. It restarts forever, and the
		// linear interpolator keeps the speed constant.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(800);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		return rotateAnimation;
	}
	
	/***
	 * 获取操作字符串数组
	 * @return
	 */
	public static ArrayList<MenuItemBean> genarateOperateStringList(Context context, ArrayList<MenuItemBean> list, ChannelMessageDetail mDetail, String subTag){
		// Reuses the caller's list by clearing it, or allocates one when null. Items are added in
		// a fixed order, but several are conditional, so an item's position depends on the post.
		if (null != list) {
			list.clear();
		} else {
			list = new ArrayList<MenuItemBean>();
		}
		// 转发
		MenuItemBean bean = new MenuItemBean(context.getResources().getString(R.string.more_share_tx), "");
		list.add(bean);
		// 我是否已收藏过该主贴? 是:显示取消收藏
		if (mDetail.isMeHadLove()) {
			bean = new MenuItemBean(context.getResources().getString(R.string.collect_dialog_delete), "");
		} else {
			bean = new MenuItemBean(context.getResources().getString(R.string.more_collect_tx), "");
		}
		list.add(bean);
		// 举报(主题、回复贴)
		if (!UserInfoBean.getUserId(context).equals(mDetail.getSendUserId())) {
			// Report entries appear only when the post's sender is not the current user; they read
			// "has reported" once this user has reported the post. Copy follows only for non-empty
			// text on a non-strategy post.
			if (mDetail.isMeReportMessage()) {
				// 我是否已举报过该贴(主题、回复)? 是:显示已举报
				bean = new MenuItemBean(context.getResources().getString(R.string.has_reported), "");
			} else {
				bean = new MenuItemBean(context.getResources().getString(R.string.report), "");
			}
			list.add(bean);
		}
		// 复制(文字)
		if (!TextUtils.isEmpty(mDetail.getMessageText()) && !mDetail.isStrategy()) {
			bean = new MenuItemBean(context.getResources().getString(R.string.copy_str), "");
			list.add(bean);
		}
		// 删除
		if (mDetail.isMineTopic(context) && !mDetail.isNews()) {
			bean = new MenuItemBean(context.getResources().getString(R.string.delete_chat_message),"");
			list.add(bean);
		}
		// Delete is offered for the user's own non-news post; edit is offered for the user's own
		// post that canModify allows.
		if(mDetail.isMineTopic(context) && mDetail.canModify()){
			bean = new MenuItemBean(context.getResources().getString(R.string.action_edit),"");
			list.add(bean);
		}
		// The second field of the download-manager entry is the count of unfinished downloads, or
		// empty when the count is 0.
		int downloadingNum = GameDownloadHelper.calculateUncompleteCount(context);
		String downloadingDesc = "";
		if(downloadingNum > 0){
			downloadingDesc = downloadingNum +"";
		}
		bean = new MenuItemBean(context.getResources().getString(R.string.setting_dowm_manager),downloadingDesc);
		list.add(bean);
		// Example: the user's own post with text, not news, strategy or modifiable, gives share,
		// collect, copy, delete and download manager. Report is skipped because the user is the
		// sender.
		return list;
	}

	/**
	 * Built on first use by showEmojiView and shared by all later calls: exact scaling, memory and
	 * disk caching, and RGB_565 bitmaps.
	 */
	static DisplayImageOptions imageOptions = null;
	
	/***
	 * 显示emojiview
	 * @param context
	 * @param uuid
	 * @param resultId
	 * @param imgView
	 */
	public static void showEmojiView(final Context context, final String uuid,int resultId,final ImageView imgView) {
		 // A resultId with a local resource is shown from that resource directly. Otherwise the
		 // image comes from a URL that is first looked up by uuid and, failing that, fetched over
		 // HTTP.
		 if(EmoJiCardDefine.getInstance().isEmojiExist(resultId)){
		  imgView.setImageResource(EmoJiCardDefine.getInstance().getBigEmojiResIdByKey(resultId)); 
		 }else{
		  if (imageOptions == null) {
		   imageOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		  }
		  
		  // A non-empty value stored under uuid is the URL from an earlier fetch, so the network
		  // request is skipped.
		  String cacheUrl = c_preference.get(context, uuid);
		  if (!TextUtils.isEmpty(cacheUrl)) {
		   ImageLoader.getInstance().displayImage(cacheUrl, imgView, imageOptions);
		  } else {
		   // On failure nothing is done and the ImageView keeps its previous content.
		   MessageHttpHelper.getEmojiUrl(resultId, new AsyncTaskCallback() {

		    @Override
		    public void onSuccess(Object object) {
		     String url = (String)object;

		     ImageLoader.getInstance().displayImage(url, imgView, imageOptions);
		     // Stores the fetched URL under uuid so the next call for the same uuid loads from the
		     // stored URL.
		     c_preference.set(context, uuid, url);
		    }

		    @Override
		    public void onFailure(Object object) {
		    }
		   });
		  }
		 }
		 
		
	}
	
	public static void showSoftKeyBoardDelay(final Context context,final View view, long dealyTime) {
		// Runs c_helper.c_fun.input_method_show after dealyTime ms on the calling thread's Looper.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				c_helper.c_fun.input_method_show(context, view);
			}
		}, dealyTime);
	}
	
	public static void showEmojiTxt(Context context,TextView txtView,String contentStr){
		// Plain text with emoji codes turned into image spans; no HTML or link handling.
		txtView.setText(EmojiUtils.getEmojiSpannableString(context, contentStr));
	}
	
	public static void showEmojiTxt(Context context,TextView txtView,String contentStr,String uuid){
		// Newlines are turned into <br/> because Html.fromHtml treats raw newlines as whitespace
		// and would join the lines.
		Spannable html = (Spannable) Html.fromHtml(StringUtil.restoreHtmlAllSpecialChar(contentStr).replace("\n", "<br/>"));
	    txtView.setText(html);
	    // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan objects set
	    // below.
	    txtView.setMovementMethod(LinkMovementMethod.getInstance());
	    // 把链接替换为自定义的可点击样式
	    int end = html.length();
		URLSpan[] urls = html.getSpans(0, end, URLSpan.class);
		SpannableStringBuilder style = new SpannableStringBuilder(html);
		// clearSpans drops every span from the parsed HTML, so only the re-added link spans
		// survive, not bold or other formatting.
		style.clearSpans();
		for (URLSpan url : urls) {
			MyURLSpan myURLSpan = new MyURLSpan(context,url.getURL(),uuid);
			// Each custom span covers exactly the range of the URLSpan it replaces, and each one
			// carries the uuid for statistics.
			style.setSpan(myURLSpan, html.getSpanStart(url), html.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
        // Emoji conversion runs last, on the text that already has links, and this replaces the
        // text set earlier.
        txtView.setText(EmojiUtils.getEmojiSpannableString(context, style));
	}
	
	/**
	 * Link span that reads its URL as "^*^"-separated key=value segments instead of opening it as
	 * a web address. It draws links in a fixed blue with no underline.
	 */
	static class MyURLSpan extends ClickableSpan {
		
		private String mUrl;
		private Context mContext;
		private String mUuid;

		MyURLSpan(Context context,String url,String uuid) {
			mUrl=url;
			mContext = context;
			mUuid=uuid;
		}

		@Override
		public void onClick(View widget) {
			try{
				
			// Example: "type=1^*^url=x^*^title=abc" gives type 1, contentStr "x" and title "abc".
			// Segments with unknown keys are ignored. A value is only the text before any second
			// '='.
			String[] strarray = mUrl.split(TEXTVIEW_LINE_SPLITE);
			int type = -1;
			String contentStr = "";
			String title = "";
			for (int i = 0; i < strarray.length; i++) {
				String[] str_itme = strarray[i].split("=");
				if (str_itme[0].equals("type")) {
					// An empty type value is mapped to -1 before parsing, and parseInt fails on
					// non-numeric text.
					String temp = "".equals(str_itme[1])?"-1":str_itme[1];
					type = Integer.parseInt(temp);
				} else if (str_itme[0].equals("url")) {
					contentStr = str_itme[1];
				} else if (str_itme[0].equals("title")) {
					title= str_itme[1];
				}
			}
			// Any type other than -1 opens the search screen with the parsed title as the query.
			if(type != -1){
				SearchBean searchBean = new SearchBean();
				List<RedGameBean> list = new ArrayList<RedGameBean>();
				searchBean.setListRedGame(list);
				searchBean.setType(SearchBean.RED_GAME);
				// The cast requires the span's Context to be an Activity. A failing cast, a failed
				// parseInt or a segment without '=' is caught below, which also skips the
				// statistics event.
				SearchEnterActivity.enterSearchActivity((Activity)mContext,title,false);
			}
			
			// Logs the link tap with the parsed title and the post uuid.
			StatisticsUtil.statisticsDataHelper(mContext, StatisticsConstant.TOPIC_DETAIL_PAGE_1900, StatisticsConstant.ACTION_1945, AppDefine.NA, AppDefine.NA, AppDefine.NA,title,AppDefine.NA,mUuid);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Fixed color_1c8cfb with no underline, whatever the TextView's link color is.
			ds.setColor(mContext.getResources().getColor(R.color.color_1c8cfb));
			ds.setUnderlineText(false);
		}
	}
	
	/**
	 * Click handler that plays a post's video. URLs with the fixed player prefix open in the video
	 * screen; all others are first resolved to a page URL through an HTTP request.
	 */
	public static class VideoListener implements View.OnClickListener {
		ChannelMessageDetail messageDetail;
		Activity activity;
		String actionId;
		
		public VideoListener(Activity _activity, ChannelMessageDetail _messageDetail, String _actionId) {
			messageDetail = _messageDetail;
			activity = _activity;
			actionId = _actionId;
		}

		@Override
		public void onClick(View v) {
			// A plain substring match, so the prefix may appear anywhere in the URL.
			if (messageDetail.getVideoUrl().contains("http://player.youku.com/")) {
				MessageActivityEntry.enterVideo(activity,messageDetail.getVideoUrl() , ReplyActivityHeadViewHolder.class.getName());
			} else {
				// Looks up the page by channel id and main uuid and opens it in the banner
				// activity in video mode. On failure nothing happens.
				QAHttpHelper.getVideoTopicUrl(activity, messageDetail.getChannelId(), messageDetail.getMainUuid(),new AsyncTaskCallback() {
							@Override
							public void onSuccess(Object object) {
								GameImgBean bean = new GameImgBean();
								bean.setGotoUrl((String)object);
								GameEnterActivity.enterGameBannerActivity(activity, bean, false, GameBannerActivity.FROM_ACTIVITY_TYPE_VIDEO);
							}
							@Override
							public void onFailure(Object object) {
							}
						});
			}
		}
		
	}
	
	public static void simulateScroll(View v) { //模拟滑动
		 // The move and up events sit at y = paging touch slop + 1, just past the slop, so the
		 // view treats the gesture as a drag. Example: with a slop of 16 the events land at y =
		 // 17.
		 MotionEvent downEvent=MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0,0, 0);
		 MotionEvent moveEvent=MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 0,(float) (ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(v.getContext())) + 1), 0);
		 MotionEvent upEvent=MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0,(float) (ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(v.getContext())) + 1), 0);
		 v.dispatchTouchEvent(downEvent);
		 v.dispatchTouchEvent(moveEvent);
		 v.dispatchTouchEvent(upEvent);
		 // MotionEvent.obtain takes events from a pool, and recycle returns them after dispatch.
		 downEvent.recycle();
		 moveEvent.recycle();
		 upEvent.recycle();
	} 
	
	public static void initVideoTopicBg(final Context context,
			final LinearLayout linVideo,String videoUrl,DisplayImageOptions imageOptionsVideoTopicBg) {
		// With no URL, the layout gets the plain fallback color color_41495d at once.
		if (TextUtils.isEmpty(videoUrl)) {
			linVideo.setBackgroundColor(context.getResources().getColor(R.color.color_41495d));
			return;
		}
		
		// The load is asynchronous; on failure or cancel the background is left as it was.
		ImageLoader.getInstance().loadImage(videoUrl,imageOptionsVideoTopicBg,new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A null or zero-sized bitmap falls back to the plain color. A valid one is
				// cropped and scaled to the TOPIC_VIDEO_BG size and set as the background.
				if (loadedImage != null && loadedImage.getWidth() > 0 && loadedImage.getHeight() > 0) {
					Bitmap bg = BitmapUtils.createScaledBitmap(loadedImage,
							ImageUtils.TOPIC_VIDEO_BG_WITH, ImageUtils.TOPIC_VIDEO_BG_HEIGH,
							BitmapUtils.ScalingLogic.CROP);
					linVideo.setBackgroundDrawable(new BitmapDrawable(bg));
				} else {
					linVideo.setBackgroundColor(context.getResources().getColor(
							R.color.color_41495d));
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		
	}
	
	/**
	 * The actionId is passed into VideoListener along with the activity and the post.
	 */
	public static void addVideoListener(Activity activity,ChannelMessageDetail messageDetail,View focusView,String actionId) {
		focusView.setOnClickListener(new MsgUtils.VideoListener(activity,messageDetail,actionId));
	}
}
