package com.oblalio.notify.data;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.notify.NotifyBridge;
import com.oblalio.notify.NotifyFragment;
import com.oblalio.notify.broadcast.NotifyBroadcast;
import com.oblalio.question.GrabOrderActivity;
import com.oblalio.question.OrderBridgeActivity;
import com.oblalio.question.bean.OrderBean;
import com.oblalio.settings.NotifySettingActivity;
import com.oblalio.settings.dbutil.BindGameInfoDbUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息模块执行类
 *
 */
class INotifyProcessImp implements INotifyProcess {
	
	/**
	 * These are static, so they are shared by every instance, and they are written on the notify
	 * worker thread. lastNotifyId is the id of the latest order seen by aGrabOrder10000.
	 * lastNotifyTime is the wall-clock ms when an order notification last went out through the
	 * throttled path, and it stays 0 until then.
	 */
	public static String lastNotifyId;
	public static long lastNotifyTime;
	
	/**
	 * This is the minimum gap in milliseconds between throttled order notifications. At 7000 there
	 * is at most one every 7 s while GrabOrderActivity is not on top.
	 */
	public final long ORDER_NOTIFY_TIMER = 7000; //每条订单新通知间隔
	
	INotifyProcessImp(){}
	
	/**
	 * 获取当前最后通知的id
	 *
	 * @param context
	 * @return id<br>
	 * 			 -->failure:0
	 */
	@Override
	public int getLastNotificationId(Context context){
		
		int id = 0;
		
		if(context == null){
			WeLog.i("Wind", "get last notification id error", "context is null");
		}else{
			
			String text = c_preference.get(context,"notification_idx_info");
			
			// The entry is stored as "idx^id". An empty entry means nothing has been saved yet,
			// and 0 is returned.
			if(text.length() != 0){
				
				// split takes a regex in which a bare ^ is an anchor, hence the escape. An entry
				// with no "^" or a non-numeric id ends in the catch and returns 0.
				String[] strings = text.split("\\^");
				
				try {
					id = Integer.parseInt(strings[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return id;
	}
	
	/**
	 * 获取指定消息的通知id
	 *
	 * @param context
	 * @param idx  消息id
	 * @return id<br>
	 * 			 -->failure:0
	 */
	@Override
	public int getNotificationId(Context context, String idx){
		int id = 0;
		
		if(context != null && !TextUtils.isEmpty(idx)){
			
			String lastinfo = c_preference.get(context, "notification_idx_info");
			
			// The idx half of the stored "idx^id" text must equal the requested idx exactly.
			int sep = lastinfo.lastIndexOf('^');
			if(sep >= 0 && lastinfo.substring(0, sep).equals(idx)){
				try {
					id = Integer.parseInt(lastinfo.substring(sep + 1));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return id;
	}
	
	/**
	 * 保存通知信息
	 *
	 * @param context
	 * @param idx
	 * @return id
	 */
	@Override
	public int saveNotificationIdxInfo(Context context, String idx){
		int id = 0;
		
		// When context is null or idx is empty, nothing is saved and 0 is returned, so the
		// notification is then posted with id 0.
		if(context == null || TextUtils.isEmpty(idx)){
			
			WeLog.i("Wind", "save notification idx info error", "method params error");
			
		}else{
			
			// A new random id is drawn on each call, and it can be any int, including negative. It
			// overwrites the previous entry, so only the latest pair is kept, e.g. "abc^-104338".
			id = new Random().nextInt();
			String text = idx + "^" + id;
			c_preference.set(context, "notification_idx_info", text);
		}
		
		return id;
	}
	
	
	/**
	 * 同步下载用户头像
	 *
	 * @param context
	 * @param avatarUrl
	 * @return bitmap
	 * 			-->50dp<br>
	 * 			-->failure:null
	 */
	@Override
	public Bitmap sLoadAvatar(Context context, String avatarUrl){
		Bitmap bitmap = null;
		
		if(!TextUtils.isEmpty(avatarUrl)){
			// This call blocks until the image is loaded, so it must run off the main thread, as
			// it does on the notify pool. It caches in memory and on disk so repeated avatars skip
			// the network. RGB_565 uses 2 bytes per pixel instead of 4.
			bitmap = ImageLoader.getInstance().loadImageSync(avatarUrl, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build());
			int width = c_helper.c_fun.screen_dp_2_px(context, 50f);
			// The avatar is centre-cropped to a square 50 dp wide. At a density of 3.0 that is 150
			// x 150 px.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, width);
		}
		
		return bitmap;
	}

	/**
	 * 展示通知用户界面
	 *
	 * @param context
	 * @param intent
	 * @param flag 0:activity 1:broadcast 2:service
	 * @param icon
	 * @param tickerText
	 * @param title
	 * @param content
	 * @param default_statue
	 * @param idx
	 */
	@Override
	public synchronized void sShowNotification(Context context, Intent intent, int flag, Bitmap icon, String tickerText,
			String title, String content, int default_statue, String idx) {
		
		// The method is synchronized so the cancel, save and notify steps on the single shared
		// preference entry cannot interleave between threads. content may be empty but not null,
		// while tickerText and title must be non-empty. Otherwise nothing is posted and only a log
		// line is written.
		if(content != null && intent != null && !TextUtils.isEmpty(tickerText) && !TextUtils.isEmpty(title)){
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			PendingIntent pendingIntent = null;
			
			// Any flag other than 0, 1 or 2 leaves pendingIntent null, so tapping the notification
			// starts nothing. Request code 0 with FLAG_UPDATE_CURRENT means notifications of the
			// same kind reuse one PendingIntent, and its extras are replaced by those of the
			// latest intent.
			if(flag == 0){
				
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				// FLAG_ONE_SHOT lets this pending intent be sent only once. CLEAR_TOP brings an
				// existing instance of the target activity forward and finishes the activities
				// above it.
				pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_ONE_SHOT);
				
			} else if(flag == 1){
				
				pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				
			} else if(flag == 2){
				
				pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			
			// With no avatar, the app icon is used so the large icon and the old-style layout
			// always have an image.
			if(icon == null){
				icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.weme_app_icon);
			}
			
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			
			// On API 21 and up, the small icon is drawn only from its alpha channel, which is why
			// a separate drawable is chosen there.
			builder.setLargeIcon(icon)
			.setSmallIcon(Build.VERSION.SDK_INT >= 21? R.drawable.duoduo_icon_notify1: R.drawable.duoduo_icon_notify)
			.setTicker(tickerText)
			.setContentTitle(title)
			.setContentText(EmojiUtils.getEmojiSpannableString(context, StringUtil.replaceTopicSymbolToBlank(content)))
			.setAutoCancel(true);
			
			// Lights are always on. Sound and vibration are re-read from the user's notification
			// settings on every call.
			int defaults = Notification.DEFAULT_LIGHTS;
			
			if(NotifySettingActivity.is_need_voice_show(context)){
				defaults |= Notification.DEFAULT_SOUND;
			}
			
			if(NotifySettingActivity.is_need_vibrate_show(context)){
				defaults |= Notification.DEFAULT_VIBRATE;
			}
			
			builder.setDefaults(defaults);
			
			builder.setContentIntent(pendingIntent);
			
			Notification notification = builder.build();
			
			// Below API 11 the built layout is replaced by a custom one showing avatar, title,
			// content and the post time as HH:mm in the default locale, e.g. "09:05".
			if(Build.VERSION.SDK_INT < 11){
				
				notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
				
				notification.contentView.setImageViewBitmap(R.id.id_notify_user_picture, icon);
				notification.contentView.setTextViewText(R.id.id_notify_user_title, title);
				notification.contentView.setTextViewText(R.id.id_notify_user_content, EmojiUtils.getEmojiSpannableString(context, StringUtil.replaceTopicSymbolToBlank(content)));
				notification.contentView.setTextViewText(R.id.id_nofify_time, new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(System.currentTimeMillis())));
			}
			
			// Only one notification from this class is kept on screen. The previous one is
			// cancelled by its stored id, then a new random id is saved and used to post. If
			// saving came before cancelling, the new notification would be cancelled instead of
			// the old one.
			notificationManager.cancel(getLastNotificationId(context));
			
			int notificationId = saveNotificationIdxInfo(context, idx);
			
			notificationManager.notify(notificationId, notification);
			
		}else{
			
			WeLog.i("Wind", "sShowNotification error", "method parameters error");
		}
	}
	
	/**
	 * 取消通知
	 *
	 * @param context
	 */
	@Override
	public void sCancelNotification(Context context){
		
		if(context == null){
			WeLog.i("Wind", "sCancelNotification error", "context is null");
		}else{
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// cancelAll removes every notification this app has posted, not only those from
			// sShowNotification.
			notificationManager.cancelAll();
		}
	}
	
	/**
	 * 处理推送消息
	 *
	 * @param context
	 * @param json
	 */
	@Override
	public void sProcessNotify(final Context context, final String json){
		
		if(context == null){
			WeLog.i("Wind", "sProcessNotify error", "context is null");
		}else if(TextUtils.isEmpty(json)){
			WeLog.i("Wind", "sProcessNotify error", "json is null");
		}else{
			
			// This is sent on the caller's thread before parsing, so it goes out even when the
			// JSON is invalid or its type unknown.
			if(!NotifyFragment.isDisplaying){
				context.sendBroadcast(new Intent("com.oblalio.group.notify_all_pull"));
			}
			
			// All parsing and posting runs on one shared single-thread pool, so pushes are handled
			// one at a time in submission order. A handler that blocks, such as on the avatar
			// download or the order wait, delays every push queued after it.
			ThreadPool.getSingleThreadPool().execute(new Runnable() {
				
				@Override
				public void run() {
					String msg_type = null;
					
					try {
						
						JSONObject object = new JSONObject(json);
						// Dispatch compares notify_type as a string. A missing field gives "" and
						// falls to the unknown branch. Types 1013, 1014 and 10003 have no branch
						// and are logged as unknown.
						msg_type = object.optString("notify_type", "");
						
						//通知
						if("1000".equals(msg_type)){
							
							sCollectPost1000(context, object);
							
						}else if("1001".equals(msg_type)){
							
							sCollectReply1001(context, object);
							
						}else if("1002".equals(msg_type)){
							
							sReplyMen1002(context, object);
							
						}else if("1003".equals(msg_type)){
							
							sReplyPost1003(context, object);
							
						}else if("1004".equals(msg_type)){
							
							sText1004(context, object);
							
						}else if("1005".equals(msg_type)){
							
							sButton1005(context, object);
							
						}else if("1006".equals(msg_type)){
							
							sPraisePost1006(context, object);
							
						}else if("1007".equals(msg_type)){
							
							sPraiseReply1007(context, object);
							
						}else if("1008".equals(msg_type)){
							
							sDelPost1008(context, object);
							
						}else if("1009".equals(msg_type)){
							
							sDelReply1009(context, object);
							
						}else if("1010".equals(msg_type)){
							
							sGreatPost1010(context, object);
							
						}else if("1011".equals(msg_type)){
							
							sStickPost1011(context, object);
							
						}else if("1012".equals(msg_type)){
							
							sReportReward1012(context, object);
							
						}else if("1015".equals(msg_type)){
							
							sApproveAnswer1015(context, object);
							
						}else if("1016".equals(msg_type)){
							
							sThankAnswer1016(context, object);
							
						}else if("1017".equals(msg_type)){
							
							sCollectAnswer1017(context, object);
							
						}else if("1018".equals(msg_type)){
							
							sAnswerQuestion1018(context, object);
							
						}else if("1019".equals(msg_type)){
							
							sUserFollow1019(context, object);
							
						}else if("1020".equals(msg_type)){
							
							aRoleCheck1020(context, object);
							
						}else if("1021".equals(msg_type)){
							
							aOkamiJudged1021(context, object);
							
						}else if ("10000".equals(msg_type)){
							
							aGrabOrder10000(context, object);
							
						}else if ("10001".equals(msg_type)){
							
							aOrderDeprecated10001 (context, object);
							
						}else if ("10002".equals(msg_type)){
							
							aOrderGrabed10002(context, object);
							
						}else if ("10004".equals(msg_type)){
							
							aMeSwitchs10004(context, object);
							
						}else{
							WeLog.i("Wind", "sProcessNotify error", "unknown notify type=" + (TextUtils.isEmpty(msg_type)? "null": msg_type));
						}
						
						
					} catch (Exception e) {
						WeLog.i("Wind", "sProcessNotify error", "parse json error, type=" + (TextUtils.isEmpty(msg_type)? "null": msg_type));
						e.printStackTrace();
					}
				}
			});
			
		}
	}
	
	/**
	 * This is the pattern shared by the 1000 to 1021 handlers. It logs the payload, builds a
	 * one-line text, posts a notification that opens NotifyBridge, stores the unread count, then
	 * either asks a visible NotifyFragment to pull or sets the red point. The ticker and title
	 * here are both "title".
	 */
	@Override
	public void sCollectPost1000(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "sCollectPost1000", "tips--->" + object.toString());
		
		// This is passed to NotifyBridge as interface_category_flag. It is "1" when the push has
		// none.
		String groupId = object.optString("notify_category_ex", "1");
		
		String idx = object.optString("idx");
		
		String avatorUrl = object.optString("pic_for_user_avatar");
		
		String ticker = object.optString("title");
		
		String user_num = object.optString("user_info_number", "");
		String system_num = object.optString("system_info_number", "");
		
		// "content" is required. Without it, getJSONObject throws before anything is shown or
		// counted.
		JSONObject jO = object.getJSONObject("content");
		
		String content = StringUtil.restoreAllSpecialChar(jO.optString("messageText"));
		
		// Html.fromHtml drops markup, and media are shown as tags. For example, messageText
		// "<b>hi</b>" with a non-empty imgUrls and empty audioUrls gives "hi [图片]" plus whatever
		// parseEmojiId returns.
		String text = (Html.fromHtml(content) + (jO.optString("imgUrls").length() == 0 ? "" : " [图片]") + NotifyData.getINotifyJson().parseEmojiId(jO.optString("emotionId")) + (jO.optString("audioUrls").length() == 0 ? "": " [音频]"));
		
		Intent intent = new Intent(context,NotifyBridge.class);
		
		intent.putExtra("interface_category_flag",groupId);
		
		NotifyData.getINotifyProcess().sShowNotification(context, intent, 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), ticker, ticker, text, 0, idx);
		
		// The count is the user number plus the system number. A missing or non-numeric value
		// counts as 0, so "3" and "" give 3.
		int count = 0;
		
		try {
			count += Integer.parseInt(user_num);
		} catch (Exception e) {
		}
		
		try {
			count += Integer.parseInt(system_num);
		} catch (Exception e) {
		}
		
		// The stored count is overwritten with this push's total, not added to the old value.
		c_preference.set(context, "notify_flag_num", String.valueOf(count));
		
		// When NotifyFragment is visible it only needs to pull. Otherwise the refresh switch and a
		// red-point flag keyed by the current user id are set for later, and the red point is
		// broadcast.
		if(NotifyFragment.isDisplaying) {
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_pull");
			
		}else{
			
			c_preference.set(context, "notify_action_refresh_switch", "1");
			c_preference.set(context, "notify_red_point_flag" + UserInfoBean.getUserId(context), "1");
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
		}
	}
	
	/**
	 * This is the same as sCollectPost1000, including messageText and its media fields.
	 */
	@Override
	public void sCollectReply1001(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "sCollectReply1001", "tips--->" + object.toString());
		
		String groupId = object.optString("notify_category_ex", "1");
		
		String avatorUrl = object.optString("pic_for_user_avatar");
		
		String ticker = object.optString("title");
		
		String idx = object.optString("idx");
		
		String user_num = object.optString("user_info_number", "");
		String system_num = object.optString("system_info_number", "");
		
		JSONObject jO = object.getJSONObject("content");
		
		String content = StringUtil.restoreAllSpecialChar(jO.optString("messageText"));
		
		String text = (Html.fromHtml(content) + (jO.optString("imgUrls").length() == 0 ? "" : " [图片]") + NotifyData.getINotifyJson().parseEmojiId(jO.optString("emotionId")) + (jO.optString("audioUrls").length() == 0 ? "": " [音频]"));
		
		Intent intent = new Intent(context,NotifyBridge.class);
		intent.putExtra("interface_category_flag",groupId);
		
		NotifyData.getINotifyProcess().sShowNotification(context, intent, 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), ticker, ticker, text, 0, idx);
		
		int count = 0;
		
		try {
			count += Integer.parseInt(user_num);
		} catch (Exception e) {
		}
		
		try {
			count += Integer.parseInt(system_num);
		} catch (Exception e) {
		}
		
		c_preference.set(context, "notify_flag_num", String.valueOf(count));
		
		if(NotifyFragment.isDisplaying) {
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_pull");
			
		}else{
			
			c_preference.set(context, "notify_action_refresh_switch", "1");
			c_preference.set(context, "notify_red_point_flag" + UserInfoBean.getUserId(context), "1");
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
		}
	}
	
	/**
	 * This is like sCollectPost1000, but the text comes from the reply_ fields of "content".
	 */
	@Override
	public void sReplyMen1002(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "sReplyMen1002", "tips--->" + object.toString());
		
		String groupId = object.optString("notify_category_ex", "1");
		
		String avatorUrl = object.optString("pic_for_user_avatar");
		
		String ticker = object.optString("title");
		
		String idx = object.optString("idx");
		
		String user_num = object.optString("user_info_number", "");
		String system_num = object.optString("system_info_number", "");
		
		JSONObject jO = object.getJSONObject("content");
		
		String content = StringUtil.restoreAllSpecialChar(jO.optString("reply_messageText"));
		
		String imgUrls = jO.optString("reply_imgUrls");
		
		String emotionId = jO.optString("reply_emotionId");
		
		String audioUrls = jO.optString("reply_audioUrls");
		
		String text = (Html.fromHtml(content) + (imgUrls.length() == 0 ? "" : " [图片]") + NotifyData.getINotifyJson().parseEmojiId(emotionId) + (audioUrls.length() == 0 ? "": " [音频]")).toString();
		
		Intent intent = new Intent(context,NotifyBridge.class);
		intent.putExtra("interface_category_flag",groupId);
		
		NotifyData.getINotifyProcess().sShowNotification(context, intent, 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), ticker, ticker, text, 0, idx);
		
		int count = 0;
		
		try {
			count += Integer.parseInt(user_num);
		} catch (Exception e) {
		}
		
		try {
			count += Integer.parseInt(system_num);
		} catch (Exception e) {
		}
		
		c_preference.set(context, "notify_flag_num", String.valueOf(count));
		
		if(NotifyFragment.isDisplaying) {
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_pull");
			
		}else{
			
			c_preference.set(context, "notify_action_refresh_switch", "1");
			c_preference.set(context, "notify_red_point_flag" + UserInfoBean.getUserId(context), "1");
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
			
		}
	}

	
	/**
	 * This is the same as sReplyMen1002 and reads the reply_ fields.
	 */
	@Override
	public void sReplyPost1003(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "sReplyPost1003", "tips--->" + object.toString());
		
		String groupId = object.optString("notify_category_ex", "1");
		
		String avatorUrl = object.optString("pic_for_user_avatar");
		
		String ticker = object.optString("title");
		
		String idx = object.optString("idx");
		
		String user_num = object.optString("user_info_number", "");
		String system_num = object.optString("system_info_number", "");
		
		JSONObject jO = object.getJSONObject("content");
		
		String content = StringUtil.restoreAllSpecialChar(jO.optString("reply_messageText"));
		String imgUrls = jO.optString("reply_imgUrls");
		String emotionId = jO.optString("reply_emotionId");
		String audioUrls = jO.optString("reply_audioUrls");
		
		String text = Html.fromHtml(content) + (imgUrls.length() == 0 ? "" : " [图片]") + NotifyData.getINotifyJson().parseEmojiId(emotionId) + (audioUrls.length() == 0 ? "": " [音频]");
		
		Intent intent = new Intent(context,NotifyBridge.class);
		intent.putExtra("interface_category_flag",groupId);
		
		NotifyData.getINotifyProcess().sShowNotification(context, intent, 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), ticker, ticker, text, 0, idx);
		
		int count = 0;
		
		try {
			count += Integer.parseInt(user_num);
		} catch (Exception e) {
		}
		
		try {
			count += Integer.parseInt(system_num);
		} catch (Exception e) {
		}
		
		c_preference.set(context, "notify_flag_num", String.valueOf(count));
		
		if(NotifyFragment.isDisplaying) {
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_pull");
			
		}else{
			
			c_preference.set(context, "notify_action_refresh_switch", "1");
			c_preference.set(context, "notify_red_point_flag" + UserInfoBean.getUserId(context), "1");
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
			
		}
		
	}

	
	/**
	 * This is like sCollectPost1000, but the ticker is "title：text" so the message shows in the
	 * status bar.
	 */
	@Override
	public void sText1004(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "sText1004", "tips--->" + object.toString());
		
		String groupId = object.optString("notify_category_ex", "1");
		
		String avatorUrl = object.optString("pic_for_user_avatar");
		
		String ticker = object.optString("title");
		
		String idx = object.optString("idx");
		
		String user_num = object.optString("user_info_number", "");
		String system_num = object.optString("system_info_number", "");
		
		JSONObject jO = object.getJSONObject("content");
		
		String content = StringUtil.restoreAllSpecialChar(jO.optString("messageText"));
		String imgUrls = jO.optString("imgUrls");
		String emotionId = jO.optString("emotionId");
		String audioUrls = jO.optString("audioUrls");
		
		String text = "" + Html.fromHtml(content)+((imgUrls.length() == 0)?"":" [图片]")+ NotifyData.getINotifyJson().parseEmojiId(emotionId) + ((audioUrls.length() == 0)?"":" [音频]");
		
		Intent intent = new Intent(context,NotifyBridge.class);
		intent.putExtra("interface_category_flag",groupId);
		
		NotifyData.getINotifyProcess().sShowNotification(context, intent, 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), ticker + "：" + text, ticker, text, 0, idx);
		
		int count = 0;
		
		try {
			count += Integer.parseInt(user_num);
		} catch (Exception e) {
		}
		
		try {
			count += Integer.parseInt(system_num);
		} catch (Exception e) {
		}
		
		c_preference.set(context, "notify_flag_num", String.valueOf(count));
		
		if(NotifyFragment.isDisplaying) {
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_pull");
			
		}else{
			
			c_preference.set(context, "notify_action_refresh_switch", "1");
			c_preference.set(context, "notify_red_point_flag" + UserInfoBean.getUserId(context), "1");
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
		}
	}

	
	/**
	 * This is like sText1004. Subtypes 1 and 3 switch the category to "2" and format the text
	 * differently.
	 */
	@Override
	public void sButton1005(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "sButton1005", "tips--->" + object.toString());
		
		String groupId = object.optString("notify_category_ex", "1");
		
		String avatorUrl = object.optString("pic_for_user_avatar");
		
		String ticker = object.optString("title");
		
		String idx = object.optString("idx");
		
		String user_num = object.optString("user_info_number", "");
		String system_num = object.optString("system_info_number", "");
		
		JSONObject jO = object.getJSONObject("content");
		
		String content, text;
		
		// For subtype 1 or 3, Html.fromHtml is skipped. Only "<br>" becomes a newline, and any
		// other markup stays as literal text. A missing subtype reads as 0 and takes the HTML
		// path.
		if(jO.optInt("subtype") == 1 || jO.optInt("subtype") == 3){
			groupId = "2";
			content = StringUtil.restoreAllSpecialChar(jO.optString("messageText")).replaceAll("<br>", "\n");
			text =  content+ ((jO.optString("imgUrls").length() == 0)?"":" [图片]") + NotifyData.getINotifyJson().parseEmojiId(jO.optString("emotionId")) + ((jO.optString("audioUrls").length() == 0)?"":" [音频]");
		}else{
			content = StringUtil.restoreAllSpecialChar(jO.optString("messageText"));
			text =  ((Html.fromHtml(content)) + ((jO.optString("imgUrls").length() == 0)?"":" [图片]") + NotifyData.getINotifyJson().parseEmojiId(jO.optString("emotionId")) + ((jO.optString("audioUrls").length() == 0)?"":" [音频]"));
		}
		
		Intent intent = new Intent(context,NotifyBridge.class);
		intent.putExtra("interface_category_flag",groupId);
		
		NotifyData.getINotifyProcess().sShowNotification(context, intent, 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), ticker + "：" + text, ticker, text, 0, idx);
		
		int count = 0;
		
		try {
			count += Integer.parseInt(user_num);
		} catch (Exception e) {
		}
		
		try {
			count += Integer.parseInt(system_num);
		} catch (Exception e) {
		}
		
		c_preference.set(context, "notify_flag_num", String.valueOf(count));
		
		if(NotifyFragment.isDisplaying) {
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_pull");
			
		}else{
			
			c_preference.set(context, "notify_action_refresh_switch", "1");
			c_preference.set(context, "notify_red_point_flag" + UserInfoBean.getUserId(context), "1");
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
			
		}
		
	}

	
	/**
	 * This is the same pattern as sCollectPost1000.
	 */
	@Override
	public void sPraisePost1006(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "sPraisePost1006", "tips--->" + object.toString());
		
		String groupId = object.optString("notify_category_ex", "1");
		
		String avatorUrl = object.optString("pic_for_user_avatar");
		
		String ticker = object.optString("title");
		
		String idx = object.optString("idx");
		
		String user_num = object.optString("user_info_number", "");
		String system_num = object.optString("system_info_number", "");
		
		JSONObject jO = object.getJSONObject("content");
		
		String content = StringUtil.restoreAllSpecialChar(jO.optString("messageText"));
		
		String text = Html.fromHtml(content) + ((jO.optString("imgUrls").length() == 0)?"":" [图片]") + NotifyData.getINotifyJson().parseEmojiId(jO.optString("emotionId")) + ((jO.optString("audioUrls").length() == 0)?"":" [音频]");
		
		Intent intent = new Intent(context,NotifyBridge.class);
		intent.putExtra("interface_category_flag",groupId);
		
		NotifyData.getINotifyProcess().sShowNotification(context, intent, 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), ticker, ticker, text, 0, idx);
		
		int count = 0;
		
		try {
			count += Integer.parseInt(user_num);
		} catch (Exception e) {
		}
		
		try {
			count += Integer.parseInt(system_num);
		} catch (Exception e) {
		}
		
		c_preference.set(context, "notify_flag_num", String.valueOf(count));
		
		if(NotifyFragment.isDisplaying) {
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_pull");
			
		}else{
			
			c_preference.set(context, "notify_action_refresh_switch", "1");
			c_preference.set(context, "notify_red_point_flag" + UserInfoBean.getUserId(context), "1");
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
			
		}
		
	}

	
	/**
	 * This is the same pattern as sCollectPost1000.
	 */
	@Override
	public void sPraiseReply1007(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "sPraiseReply1007", "tips--->" + object.toString());
		
		String groupId = object.optString("notify_category_ex", "1");
		
		String avatorUrl = object.optString("pic_for_user_avatar");
		
		String ticker = object.optString("title");
		
		String idx = object.optString("idx");
		
		String user_num = object.optString("user_info_number", "");
		String system_num = object.optString("system_info_number", "");
		
		JSONObject jO = object.getJSONObject("content");
		
		String content = StringUtil.restoreAllSpecialChar(jO.optString("messageText"));
		
		String text = Html.fromHtml(content) + ((jO.optString("imgUrls").length() == 0)?"":" [图片]") + NotifyData.getINotifyJson().parseEmojiId(jO.optString("emotionId")) + ((jO.optString("audioUrls").length() == 0)?"":" [音频]");
		
		Intent intent = new Intent(context,NotifyBridge.class);
		intent.putExtra("interface_category_flag",groupId);
		
		NotifyData.getINotifyProcess().sShowNotification(context, intent, 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), ticker, ticker, text, 0, idx);
		
		int count = 0;
		
		try {
			count += Integer.parseInt(user_num);
		} catch (Exception e) {
		}
		
		try {
			count += Integer.parseInt(system_num);
		} catch (Exception e) {
		}
		
		c_preference.set(context, "notify_flag_num", String.valueOf(count));
		
		if(NotifyFragment.isDisplaying) {
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_pull");
			
		}else{
			
			c_preference.set(context, "notify_action_refresh_switch", "1");
			c_preference.set(context, "notify_red_point_flag" + UserInfoBean.getUserId(context), "1");
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
			
		}
		
	}

	
	/**
	 * This is like sCollectPost1000, but the ticker is "nickname:" + title, while the title stays
	 * the plain title.
	 */
	@Override
	public void sDelPost1008(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "sDelPost1008", "tips--->" + object.toString());
		
		String nickname = object.optString("nickname");
		
		String groupId = object.optString("notify_category_ex", "1");
		
		String avatorUrl = object.optString("pic_for_user_avatar");
		
		String ticker = object.optString("title");
		
		String idx = object.optString("idx");
		
		String user_num = object.optString("user_info_number", "");
		String system_num = object.optString("system_info_number", "");
		
		JSONObject jO = object.getJSONObject("content");
		
		String content = StringUtil.restoreAllSpecialChar(jO.optString("messageText"));
		
		String text = Html.fromHtml(content) + ((jO.optString("imgUrls").length() == 0)?"":" [图片]") + NotifyData.getINotifyJson().parseEmojiId(jO.optString("emotionId")) + ((jO.optString("audioUrls").length() == 0)?"":" [音频]");
		
		Intent intent = new Intent(context,NotifyBridge.class);
		intent.putExtra("interface_category_flag",groupId);
		
		NotifyData.getINotifyProcess().sShowNotification(context, intent, 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), nickname + ":" + ticker, ticker, text, 0, idx);
		
		int count = 0;
		
		try {
			count += Integer.parseInt(user_num);
		} catch (Exception e) {
		}
		
		try {
			count += Integer.parseInt(system_num);
		} catch (Exception e) {
		}
		
		c_preference.set(context, "notify_flag_num", String.valueOf(count));
		
		if(NotifyFragment.isDisplaying) {
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_pull");
			
		}else{
			
			c_preference.set(context, "notify_action_refresh_switch", "1");
			c_preference.set(context, "notify_red_point_flag" + UserInfoBean.getUserId(context), "1");
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
			
		}
		
	}

	
	/**
	 * This is like sDelPost1008. The ticker joins nickname and title with "：".
	 */
	@Override
	public void sDelReply1009(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "sDelReply1009", "tips--->" + object.toString());
		
		String nickname = object.optString("nickname");
		
		String groupId = object.optString("notify_category_ex", "1");
		
		String avatorUrl = object.optString("pic_for_user_avatar");
		
		String ticker = object.optString("title");
		
		String idx = object.optString("idx");
		
		String user_num = object.optString("user_info_number", "");
		String system_num = object.optString("system_info_number", "");
		
		JSONObject jO = object.getJSONObject("content");
		
		String content = StringUtil.restoreAllSpecialChar(jO.optString("messageText"));
		
		String text = Html.fromHtml(content) + ((jO.optString("imgUrls").length() == 0)?"":" [图片]") + NotifyData.getINotifyJson().parseEmojiId(jO.optString("emotionId")) + ((jO.optString("audioUrls").length() == 0)?"":" [音频]");
		
		Intent intent = new Intent(context,NotifyBridge.class);
		intent.putExtra("interface_category_flag",groupId);
		
		NotifyData.getINotifyProcess().sShowNotification(context, intent, 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), nickname + "：" + ticker, ticker, text, 0, idx);
		
		int count = 0;
		
		try {
			count += Integer.parseInt(user_num);
		} catch (Exception e) {
		}
		
		try {
			count += Integer.parseInt(system_num);
		} catch (Exception e) {
		}
		
		c_preference.set(context, "notify_flag_num", String.valueOf(count));
		
		if(NotifyFragment.isDisplaying) {
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_pull");
			
		}else{
			
			c_preference.set(context, "notify_action_refresh_switch", "1");
			c_preference.set(context, "notify_red_point_flag" + UserInfoBean.getUserId(context), "1");
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
			
		}
		
	}

	
	/**
	 * This is like sCollectPost1000. Both ticker and title are prefixed with the nickname.
	 */
	@Override
	public void sGreatPost1010(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "sGreatPost1010", "tips--->" + object.toString());
		
		String nickname = object.optString("nickname");
		
		String groupId = object.optString("notify_category_ex", "1");
		
		String avatorUrl = object.optString("pic_for_user_avatar");
		
		String ticker = object.optString("title");
		
		String idx = object.optString("idx");
		
		String user_num = object.optString("user_info_number", "");
		String system_num = object.optString("system_info_number", "");
		
		JSONObject jO = object.getJSONObject("content");
		
		String content = StringUtil.restoreAllSpecialChar(jO.optString("messageText"));
		
		String text = Html.fromHtml(content) + ((jO.optString("imgUrls").length() == 0)?"":" [图片]") + NotifyData.getINotifyJson().parseEmojiId(jO.optString("emotionId")) + ((jO.optString("audioUrls").length() == 0)?"":" [音频]");
		
		Intent intent = new Intent(context,NotifyBridge.class);
		intent.putExtra("interface_category_flag",groupId);
		
		NotifyData.getINotifyProcess().sShowNotification(context, intent, 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), nickname + "：" + ticker, nickname + ":" + ticker, text, 0, idx);
		
		int count = 0;
		
		try {
			count += Integer.parseInt(user_num);
		} catch (Exception e) {
		}
		
		try {
			count += Integer.parseInt(system_num);
		} catch (Exception e) {
		}
		
		c_preference.set(context, "notify_flag_num", String.valueOf(count));
		
		if(NotifyFragment.isDisplaying) {
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_pull");
			
		}else{
			
			c_preference.set(context, "notify_action_refresh_switch", "1");
			c_preference.set(context, "notify_red_point_flag" + UserInfoBean.getUserId(context), "1");
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
			
		}
		
	}

	
	/**
	 * This is the same as sGreatPost1010.
	 */
	@Override
	public void sStickPost1011(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "sStickPost1011", "tips--->" + object.toString());
		
		String nickname = object.optString("nickname");
		
		String groupId = object.optString("notify_category_ex", "1");
		
		String avatorUrl = object.optString("pic_for_user_avatar");
		
		String ticker = object.optString("title");
		
		String idx = object.optString("idx");
		
		String user_num = object.optString("user_info_number", "");
		String system_num = object.optString("system_info_number", "");
		
		JSONObject jO = object.getJSONObject("content");
		
		String content = StringUtil.restoreAllSpecialChar(jO.optString("messageText"));
		
		String text = Html.fromHtml(content) + ((jO.optString("imgUrls").length() == 0)?"":" [图片]") + NotifyData.getINotifyJson().parseEmojiId(jO.optString("emotionId")) + ((jO.optString("audioUrls").length() == 0)?"":" [音频]");
		
		Intent intent = new Intent(context,NotifyBridge.class);
		intent.putExtra("interface_category_flag",groupId);
		
		NotifyData.getINotifyProcess().sShowNotification(context, intent, 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), nickname + "：" + ticker, nickname + ":" + ticker, text, 0, idx);
		
		int count = 0;
		
		try {
			count += Integer.parseInt(user_num);
		} catch (Exception e) {
		}
		
		try {
			count += Integer.parseInt(system_num);
			
		} catch (Exception e) {
		}
		
		c_preference.set(context, "notify_flag_num", String.valueOf(count));
		
		if(NotifyFragment.isDisplaying) {
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_pull");
			
		}else{
			
			c_preference.set(context, "notify_action_refresh_switch", "1");
			c_preference.set(context, "notify_red_point_flag" + UserInfoBean.getUserId(context), "1");
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
			
		}
		
	}

	
	/**
	 * This is like sText1004. The ticker is "title：text".
	 */
	@Override
	public void sReportReward1012(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "sReportReward1012", "tips--->" + object.toString());
		
		String groupId = object.optString("notify_category_ex", "1");
		
		String avatorUrl = object.optString("pic_for_user_avatar");
		
		String ticker = object.optString("title");
		
		String idx = object.optString("idx");
		
		String user_num = object.optString("user_info_number", "");
		String system_num = object.optString("system_info_number", "");
		
		JSONObject jO = object.getJSONObject("content");
		
		String content = StringUtil.restoreAllSpecialChar(jO.optString("messageText"));
		
		String text = Html.fromHtml(content) + ((jO.optString("imgUrls").length() == 0)?"":" [图片]") + NotifyData.getINotifyJson().parseEmojiId(jO.optString("emotionId")) + ((jO.optString("audioUrls").length() == 0)?"":" [音频]");
		
		Intent intent = new Intent(context,NotifyBridge.class);
		intent.putExtra("interface_category_flag",groupId);
		
		NotifyData.getINotifyProcess().sShowNotification(context, intent, 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), ticker + "：" + text, ticker, text, 0, idx);
		
		int count = 0;
		
		try {
			count += Integer.parseInt(user_num);
		} catch (Exception e) {
		}
		
		try {
			count += Integer.parseInt(system_num);
		} catch (Exception e) {
		}
		
		c_preference.set(context, "notify_flag_num", String.valueOf(count));
		
		if(NotifyFragment.isDisplaying) {
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_pull");
			
		}else{
			
			c_preference.set(context, "notify_action_refresh_switch", "1");
			c_preference.set(context, "notify_red_point_flag" + UserInfoBean.getUserId(context), "1");
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
			
		}
	}

	
	/**
	 * messageText is used as is, with no special-character restore, HTML conversion or media tags.
	 * The ticker is "title：text".
	 */
	@Override
	public void sApproveAnswer1015(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "sApproveAnswer1015", "tips--->" + object.toString());
		
		String groupId = object.optString("notify_category_ex", "1");
		
		String avatorUrl = object.optString("pic_for_user_avatar");
		
		String ticker = object.optString("title");
		
		String idx = object.optString("idx");
		
		String user_num = object.optString("user_info_number", "");
		String system_num = object.optString("system_info_number", "");
		
		JSONObject jO = object.getJSONObject("content");
		
		String text = jO.optString("messageText");
		
		Intent intent = new Intent(context,NotifyBridge.class);
		intent.putExtra("interface_category_flag",groupId);
		
		NotifyData.getINotifyProcess().sShowNotification(context, intent, 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), ticker + "：" + text, ticker, text, 0, idx);
		
		int count = 0;
		
		try {
			count += Integer.parseInt(user_num);
		} catch (Exception e) {
		}
		
		try {
			count += Integer.parseInt(system_num);
		} catch (Exception e) {
		}
		
		c_preference.set(context, "notify_flag_num", String.valueOf(count));
		
		if(NotifyFragment.isDisplaying) {
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_pull");
			
		}else{
			
			c_preference.set(context, "notify_action_refresh_switch", "1");
			c_preference.set(context, "notify_red_point_flag" + UserInfoBean.getUserId(context), "1");
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
		}
		
	}

	
	/**
	 * This is the same as sApproveAnswer1015.
	 */
	@Override
	public void sThankAnswer1016(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "sThankAnswer1016", "tips--->" + object.toString());
		
		String groupId = object.optString("notify_category_ex", "1");
		
		String avatorUrl = object.optString("pic_for_user_avatar");
		
		String ticker = object.optString("title");
		
		String idx = object.optString("idx");
		
		String user_num = object.optString("user_info_number", "");
		String system_num = object.optString("system_info_number", "");
		
		JSONObject jO = object.getJSONObject("content");
		
		String text = jO.optString("messageText");
		
		Intent intent = new Intent(context,NotifyBridge.class);
		intent.putExtra("interface_category_flag",groupId);
		
		NotifyData.getINotifyProcess().sShowNotification(context, intent, 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), ticker + "：" + text, ticker, text, 0, idx);
		
		int count = 0;
		
		try {
			count += Integer.parseInt(user_num);
		} catch (Exception e) {
		}
		
		try {
			count += Integer.parseInt(system_num);
		} catch (Exception e) {
		}
		
		c_preference.set(context, "notify_flag_num", String.valueOf(count));
		
		if(NotifyFragment.isDisplaying) {
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_pull");
			
		}else{
			
			c_preference.set(context, "notify_action_refresh_switch", "1");
			c_preference.set(context, "notify_red_point_flag" + UserInfoBean.getUserId(context), "1");
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
			
		}
		
	}

	
	/**
	 * This is the same as sApproveAnswer1015.
	 */
	@Override
	public void sCollectAnswer1017(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "sCollectAnswer1017", "tips--->" + object.toString());
		
		String groupId = object.optString("notify_category_ex", "1");
		
		String avatorUrl = object.optString("pic_for_user_avatar");
		
		String ticker = object.optString("title");
		
		String idx = object.optString("idx");
		
		String user_num = object.optString("user_info_number", "");
		String system_num = object.optString("system_info_number", "");
		
		JSONObject jO = object.getJSONObject("content");
		
		String text = jO.optString("messageText");
		
		Intent intent = new Intent(context,NotifyBridge.class);
		intent.putExtra("interface_category_flag",groupId);
		
		NotifyData.getINotifyProcess().sShowNotification(context, intent, 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), ticker + "：" + text, ticker, text, 0, idx);
		
		int count = 0;
		
		try {
			count += Integer.parseInt(user_num);
		} catch (Exception e) {
		}
		
		try {
			count += Integer.parseInt(system_num);
		} catch (Exception e) {
		}
		
		c_preference.set(context, "notify_flag_num", String.valueOf(count));
		
		if(NotifyFragment.isDisplaying) {
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_pull");
			
		}else{
			
			c_preference.set(context, "notify_action_refresh_switch", "1");
			c_preference.set(context, "notify_red_point_flag" + UserInfoBean.getUserId(context), "1");
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
			
		}
		
	}

	/**
	 * This is like sText1004. The text gets HTML conversion and media tags, and the ticker is
	 * "title：text".
	 */
	@Override
	public void sAnswerQuestion1018(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "sAnswerQuestion1018", "tips--->" + object.toString());
		
		String groupId = object.optString("notify_category_ex", "1");
		
		String avatorUrl = object.optString("pic_for_user_avatar");
		
		String ticker = object.optString("title");
		
		String idx = object.optString("idx");
		
		String user_num = object.optString("user_info_number", "");
		String system_num = object.optString("system_info_number", "");
		
		JSONObject jO = object.getJSONObject("content");
		
		String content = StringUtil.restoreAllSpecialChar(jO.optString("messageText"));
		
		String text = Html.fromHtml(content) + ((jO.optString("imgUrls").length() == 0)?"":" [图片]") + NotifyData.getINotifyJson().parseEmojiId(jO.optString("emotionId")) + ((jO.optString("audioUrls").length() == 0)?"":" [音频]");
		
		Intent intent = new Intent(context,NotifyBridge.class);
		intent.putExtra("interface_category_flag",groupId);
		
		NotifyData.getINotifyProcess().sShowNotification(context, intent, 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), ticker + "：" + text, ticker, text, 0, idx);
		
		int count = 0;
		
		try {
			count += Integer.parseInt(user_num);
		} catch (Exception e) {
		}
		
		try {
			count += Integer.parseInt(system_num);
		} catch (Exception e) {
		}
		
		c_preference.set(context, "notify_flag_num", String.valueOf(count));
		
		if(NotifyFragment.isDisplaying) {
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_pull");
			
		}else{
			
			c_preference.set(context, "notify_action_refresh_switch", "1");
			c_preference.set(context, "notify_red_point_flag" + UserInfoBean.getUserId(context), "1");
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
			
		}
		
	}

	/**
	 * The title is the sender's nickname, and messageText is used as is. If the nickname is empty,
	 * sShowNotification posts nothing, but the count and red point below are still updated.
	 */
	@Override
	public void sUserFollow1019(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "sUserFollow1019", "tips--->" + object.toString());
		
		String groupId = object.optString("notify_category_ex", "1");
		
		String avatorUrl = object.optString("pic_for_user_avatar");
		
		String nickname = object.optString("nickname");
		
		String ticker = object.optString("title");
		
		String idx = object.optString("idx");
		
		String user_num = object.optString("user_info_number", "");
		String system_num = object.optString("system_info_number", "");
		
		JSONObject jO = object.getJSONObject("content");
		
		String text = jO.optString("messageText");
		
		Intent intent = new Intent(context,NotifyBridge.class);
		intent.putExtra("interface_category_flag",groupId);
		
		NotifyData.getINotifyProcess().sShowNotification(context, intent, 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), ticker, nickname, text, 0, idx);
		
		int count = 0;
		
		try {
			count += Integer.parseInt(user_num);
		} catch (Exception e) {
		}
		
		try {
			count += Integer.parseInt(system_num);
		} catch (Exception e) {
		}
		
		c_preference.set(context, "notify_flag_num", String.valueOf(count));
		
		if(NotifyFragment.isDisplaying) {
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_pull");
			
		}else{
			
			c_preference.set(context, "notify_action_refresh_switch", "1");
			c_preference.set(context, "notify_red_point_flag" + UserInfoBean.getUserId(context), "1");
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
			
		}
		
	}
	
	/**
	 * This posts with the nickname as the title and then records the new bind status of a game
	 * role. The status update runs even when no notification could be posted.
	 */
	@Override
	public void aRoleCheck1020(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "aRoleCheck1020", "tips--->" + object.toString());
		
		String nickname = object.optString("nickname");
		
		String groupId = object.optString("notify_category_ex", "1");
		
		String avatorUrl = object.optString("pic_for_user_avatar");
		
		String ticker = object.optString("title");
		
		String idx = object.optString("idx");
		
		String user_num = object.optString("user_info_number", "");
		String system_num = object.optString("system_info_number", "");
		
		JSONObject jO = object.getJSONObject("content");
		
		String text = jO.optString("messageText");
		
		Intent intent = new Intent(context,NotifyBridge.class);
		intent.putExtra("interface_category_flag",groupId);
		
		NotifyData.getINotifyProcess().sShowNotification(context, intent, 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), nickname+"："+ticker, nickname, text, 0, idx);
		
		int count = 0;
		
		try {
			count += Integer.parseInt(user_num);
		} catch (Exception e) {
		}
		
		try {
			count += Integer.parseInt(system_num);
		} catch (Exception e) {
		}
		
		c_preference.set(context, "notify_flag_num", String.valueOf(count));
		
		if(NotifyFragment.isDisplaying) {
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_pull");
			
		}else{
			
			c_preference.set(context, "notify_action_refresh_switch", "1");
			c_preference.set(context, "notify_red_point_flag" + UserInfoBean.getUserId(context), "1");
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
			
		}
		
		// This runs after the notification and counters. A missing game_info_status is stored as
		// "0".
		String id = jO.optString("game_info_id");
		String status = String.valueOf(jO.optInt("game_info_status"));
		
		BindGameInfoDbUtil.updateBindGameInfoStatue(context, id, status);
		
	}
	
	/**
	 * The title comes from prefix_content and messageText is used as is. An empty prefix_content
	 * means nothing is posted, but counters and the red point are still updated.
	 */
	@Override
	public void aOkamiJudged1021(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "aOkamiJudged1021", "tips--->" + object.toString());
		
		String groupId = object.optString("notify_category_ex", "1");
		
		String avatorUrl = object.optString("pic_for_user_avatar");
		
		String ticker = object.optString("title");
		
		String idx = object.optString("idx");
		
		String user_num = object.optString("user_info_number", "");
		String system_num = object.optString("system_info_number", "");
		
		JSONObject jO = object.getJSONObject("content");
		
		String pre = jO.optString("prefix_content");
		
		String text = jO.optString("messageText");
		
		Intent intent = new Intent(context,NotifyBridge.class);
		intent.putExtra("interface_category_flag", groupId);
		
		NotifyData.getINotifyProcess().sShowNotification(context, intent, 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), ticker, pre, text, 0, idx);
		
		int count = 0;
		
		try {
			count += Integer.parseInt(user_num);
		} catch (Exception e) {
		}
		
		try {
			count += Integer.parseInt(system_num);
		} catch (Exception e) {
		}
		
		c_preference.set(context, "notify_flag_num", String.valueOf(count));
		
		if(NotifyFragment.isDisplaying) {
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_pull");
			
		}else{
			
			c_preference.set(context, "notify_action_refresh_switch", "1");
			c_preference.set(context, "notify_red_point_flag" + UserInfoBean.getUserId(context), "1");
			
			NotifyBroadcast.sendBroadcast(context, new Intent(), "com.oblalio.group.weme_receiver_action_notify_red_point");
			
		}
		
	}
	
	/**
	 * Handles a new-order push. Unlike the 10xx handlers, it updates no counters or red point and
	 * does not log the payload. If no OrderBean can be built, the push is only logged.
	 */
	@Override
	public void aGrabOrder10000(Context context, JSONObject object) throws JSONException {
		
		String avatorUrl = object.optString("pic_for_user_avatar");
		
		String ticker = object.optString("title");
		
		String idx = object.optString("idx");
		
		JSONObject jO = object.getJSONObject("content");
		
		String title = jO.optString("prefix_content");
		
		OrderBean bean = OrderBean.parseJson2Order(context, jO);
		
		if(bean != null){
			
			// This is recorded before any wait. The check after the wait compares against this
			// value.
			lastNotifyId = bean.orderId;
			
			// Saving and the broadcast to "broadcast_action_order_" + groupId happen before any
			// delay. Receivers and the stored order list get the order even when its notification
			// is held back or dropped.
			OrderBean.saveOrder(context, bean);
			
			context.sendBroadcast(new Intent("broadcast_action_order_"+bean.groupId).putExtra("order_object_key", bean));
			
			String name = BaseActivity.getTopActivityName(context);
			
			// When GrabOrderActivity is on top, the notification goes out at once. There is no
			// wait, and lastNotifyTime is left unchanged.
			if(name.equals(GrabOrderActivity.class.getName())){
				
				NotifyData.getINotifyProcess().sShowNotification(context, new Intent(context,OrderBridgeActivity.class).putExtra("order_object_key", bean), 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), ticker, title, bean.typeName, 0, idx);
				
			}else{
				
				// Orders that arrive within ORDER_NOTIFY_TIMER of the last shown one are held
				// back. For example, if the last order was shown at t=0 and this one arrives at
				// t=3000 ms, the thread sleeps 7000 - 3000 = 4000 ms. This handler runs on the
				// single-thread pool, so every later push waits behind this sleep. A
				// lastNotifyTime of 0 means no order has been shown yet, so the first order is
				// posted at once.
				if(lastNotifyTime != 0){
					
					long space = System.currentTimeMillis() - lastNotifyTime;
					
					if(space < ORDER_NOTIFY_TIMER){
						
						try {
							Thread.sleep(ORDER_NOTIFY_TIMER - space);
						} catch (Exception e) {}
						
						// After the wait, the order is posted only if lastNotifyId still holds its
						// id. Either way it stays saved and broadcast, because that happened
						// before the wait.
						if(bean.orderId.equals(lastNotifyId)){
							
							lastNotifyTime = System.currentTimeMillis();
							
							NotifyData.getINotifyProcess().sShowNotification(context, new Intent(context,OrderBridgeActivity.class).putExtra("order_object_key", bean), 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), ticker, title, bean.typeName, 0, idx);
						}
						
						// This returns whether or not the order was posted, so a held-back order
						// never also takes the immediate path below.
						return;
					}
				}
				
				lastNotifyTime = System.currentTimeMillis();
				
				NotifyData.getINotifyProcess().sShowNotification(context, new Intent(context,OrderBridgeActivity.class).putExtra("order_object_key", bean), 0, TextUtils.isEmpty(avatorUrl)? null: NotifyData.getINotifyProcess().sLoadAvatar(context, avatorUrl), ticker, title, bean.typeName, 0, idx);
			}
		}else{
			WeLog.i("Wind", "aGrabOrder10000 error", "OrderBean is null");
		}
		
	}
	
	/**
	 * This builds a minimal OrderBean holding only id, channel and show-text state. A missing
	 * is_show_text reads as 0.
	 */
	@Override
	public void aOrderDeprecated10001(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "aOrderDeprecated10001", "tips--->" + object.toString());
		
		OrderBean bean = new OrderBean();
		JSONObject jO = object.getJSONObject("content");
		bean.orderId = jO.optString("question_id");
		bean.groupId = jO.optString("channel_id");
		bean.orderState = jO.optInt("is_show_text", 0);
		
		// Receivers of this channel are told before the stored order is deleted. If delete is
		// moved first, they act on an order that is already gone.
		context.sendBroadcast(new Intent("broadcast_action_order_deprecated_"+bean.groupId).putExtra("order_object_key", bean));
		
		OrderBean.deleteOrders(context, bean.groupId, bean.orderId);
	}
	
	/**
	 * This only broadcasts who took the order. Nothing is posted, stored or counted. "manito_info"
	 * is required inside "content", or getJSONObject throws.
	 */
	@Override
	public void aOrderGrabed10002(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "aOrderGrabed10002", "tips--->" + object.toString());
		
		JSONObject jo = object.getJSONObject("content");
		OrderBean order = new OrderBean();
		order.sessionId = jo.optString("group_id");
		JSONObject jor = jo.getJSONObject("manito_info");
		order.senderId = jor.optString("userid");
		order.senderName = jor.optString("nickname");
		order.senderAvatar = jor.optString("pic_for_user_avatar");
		order.senderStars = jor.optString("user_star");
		
		context.sendBroadcast(new Intent("broadcast_action_order_grabed").putExtra("order_object_key", order));
	}
	
	/**
	 * This stores one switch per item as "config_" + item_id. For example, item_id "5" with status
	 * "1" sets config_5 to "1". A missing status stores "0".
	 */
	@Override
	public void aMeSwitchs10004(Context context, JSONObject object) throws JSONException {
		
		WeLog.i("Wind", "aMeSwitchs10004", "tips--->" + object.toString());
		
		JSONObject jO = object.getJSONObject("content");
		
		JSONArray array = jO.getJSONArray("item");
		
		// "item" must be an array and each element an object. Otherwise the loop throws at that
		// element, and the items before it stay saved.
		for (int i = 0; i < array.length(); i++) {
			
			JSONObject arrayObj = array.getJSONObject(i);
			String itemId = arrayObj.optString("item_id");
			
			// Items with an empty item_id are skipped, so "config_" alone is never written.
			if (itemId.length() != 0) {
				c_preference.set(context, "config_" + itemId, arrayObj.optString("status" , "0"));
			}
		}
	}

}
