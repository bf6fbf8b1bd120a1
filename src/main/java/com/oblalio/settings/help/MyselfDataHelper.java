/*
 * Static helpers for the personal and settings screens, with no instances and only two shared
 * objects: the lazily created statistics bean and statistics DB helper. Topic, like, Q&A and
 * collection rows are read from local tables and turned into ChannelMessageMain or
 * MyCollectionBean display models. Collection records are stored as "____"-joined strings: the
 * getCollectionMessBean pair parses them, and updateCollectionorTopic writes them back in the same
 * field order after applying a praise, love or report change. The remaining helpers build token
 * URLs, probe and open vendor permission screens, pick APK storage paths, show install-guide
 * dialogs and run the download fly-in animation.
 */
package com.oblalio.settings.help;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.powerkeeper.provider.UserConfigureHelper;
import com.tencent.smtt.sdk.WebSettings;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.bean.StatisticsBean;
import com.oblalio.comm.statistics.db.impl.StatisticsDBHelplerImpl;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CompatibleUtils;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.group.R;
import com.oblalio.library.crypt.AES;
import com.oblalio.library.crypt.c_md5;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.helper.c_root;
import com.oblalio.message.TopicIsReadDbHelper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.bean.ChannelMessageMain;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.settings.bean.CollectionMessageInfoBean;
import com.oblalio.settings.bean.CollectionOrTopicInfoBean;
import com.oblalio.settings.bean.GameBean;
import com.oblalio.settings.bean.ListChooseBean;
import com.oblalio.settings.dbutil.CollectionOrTopicInfoDbUtil;
import com.oblalio.settings.dbutil.MyselfChannelMsgDBlHelperImpl;
import com.oblalio.settings.install.help.InstallHelper;
import com.oblalio.settings.interf.GameDownAnimationInfter;
import com.oblalio.settings.interf.RootInfter;
import com.oblalio.settings.until.SettingConsts;
import com.oblalio.settings.userinfo.bean.MyCollectionBean;
import com.oblalio.strategy.bean.CollectInfoBean;
import com.oblalio.strategy.helper.StrategyJson;
import com.oblalio.view.CommDialog;
import com.oblalio.view.WemeDialogs;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyselfDataHelper {

	/**
	 * Length in milliseconds given to the whole AnimationSet in getDownGameAnimationSet, so the
	 * scale, fade and move all finish together.
	 */
	public final static int DOWN_ANITM_TIME = 500;
	public final static int DOWN_ANITM_WAIT_TIME = 200;
	/**
	 * Created on the first getStatisDBHelplerImp call and then handed to every later caller for
	 * the rest of the process.
	 */
	private static StatisticsDBHelplerImpl statisDBHelplerImp;
	/**
	 * One instance shared by every caller of getstatisticsBean, so fields set by one caller are
	 * still there for the next.
	 */
	private static StatisticsBean statisticsBean;
	
	/**
	 * Reads the user's stored messages with the same query as getTopic except that the fourth
	 * argument is 1 instead of 0. Each row is converted to a detail and wrapped as the main
	 * message of a new ChannelMessageMain, in the order the DB helper returns them. An empty query
	 * gives an empty list.
	 */
	public static List<ChannelMessageMain> getLikeTopic(Context context, String userId) {
		List<ChannelMessageMain> list_ChannelMesaage = new ArrayList<ChannelMessageMain>();
		MyselfChannelMsgDBlHelperImpl myselfChannelDb = new MyselfChannelMsgDBlHelperImpl();
		List<ChannelMessageInfo> channleMessageInfo = myselfChannelDb.getChannelMessageMain(context, userId, "1", 1, 0);
		for (ChannelMessageInfo msgInfo : channleMessageInfo) {
			ChannelMessageMain messageMain = new ChannelMessageMain();
			ChannelMessageDetail messageDetail = MessageHelper.convertChannelInfoToChannelDetail(context, msgInfo);
			messageMain.setChannelMainMsg(messageDetail);
			list_ChannelMesaage.add(messageMain);
		}
		return list_ChannelMesaage;
	}
	
	/**
	 * Same query as getLikeTopic but with 0 as the fourth argument. Each converted detail also
	 * goes through TopicIsReadDbHelper before it is wrapped, so read state is written while the
	 * list is being built.
	 */
	public static List<ChannelMessageMain> getTopic(Context context, String userId) {
		List<ChannelMessageMain> list_ChannelMesaage = new ArrayList<ChannelMessageMain>();
		MyselfChannelMsgDBlHelperImpl myselfChannelDb = new MyselfChannelMsgDBlHelperImpl();
		List<ChannelMessageInfo> channleMessageInfo = myselfChannelDb.getChannelMessageMain(context, userId, "1", 0, 0);
		for (ChannelMessageInfo msgInfo : channleMessageInfo) {
			ChannelMessageMain messageMain = new ChannelMessageMain();
			ChannelMessageDetail messageDetail = MessageHelper.convertChannelInfoToChannelDetail(context, msgInfo);
			// 查询当前话题是否是已读
			TopicIsReadDbHelper.getIntance().saveReadData(context, messageDetail);
			messageMain.setChannelMainMsg(messageDetail);
			list_ChannelMesaage.add(messageMain);
		}
		return list_ChannelMesaage;
	}
	
	/**
	 * Queries by channel id rather than by user, passing 4. getQaSolvedData is identical except
	 * that it passes 5.
	 */
	public static List<ChannelMessageMain> getQaUnsolvedData(Context context, String channelId) {
		List<ChannelMessageMain> list_ChannelMesaage = new ArrayList<ChannelMessageMain>();
		MyselfChannelMsgDBlHelperImpl myselfChannelDb = new MyselfChannelMsgDBlHelperImpl();
		List<ChannelMessageInfo> channleMessageInfo = myselfChannelDb.getQaChannelMessageMain(context, channelId, 4, 0);
		for (ChannelMessageInfo msgInfo : channleMessageInfo) {
			ChannelMessageMain messageMain = new ChannelMessageMain();
			ChannelMessageDetail messageDetail = MessageHelper.convertChannelInfoToChannelDetail(context, msgInfo);
			messageMain.setChannelMainMsg(messageDetail);
			list_ChannelMesaage.add(messageMain);
		}
		return list_ChannelMesaage;
	}
	
	public static List<ChannelMessageMain> getQaSolvedData(Context context, String channelId) {
		List<ChannelMessageMain> list_ChannelMesaage = new ArrayList<ChannelMessageMain>();
		MyselfChannelMsgDBlHelperImpl myselfChannelDb = new MyselfChannelMsgDBlHelperImpl();
		List<ChannelMessageInfo> channleMessageInfo = myselfChannelDb.getQaChannelMessageMain(context, channelId, 5, 0);
		for (ChannelMessageInfo msgInfo : channleMessageInfo) {
			ChannelMessageMain messageMain = new ChannelMessageMain();
			ChannelMessageDetail messageDetail = MessageHelper.convertChannelInfoToChannelDetail(context, msgInfo);
			messageMain.setChannelMainMsg(messageDetail);
			list_ChannelMesaage.add(messageMain);
		}
		return list_ChannelMesaage;
	}
	
	/**
	 * Replaces the stored set: rows for otherUserId and type are deleted first, then each message
	 * is inserted in list order. An exception after the delete ends the loop and is only printed,
	 * so the table keeps just the rows saved before the failure.
	 */
	public static void saveMyselfChannel(Context context,List<ChannelMessageInfo> channelMessageInfo,int type,String otherUserId){
		try {
			MyselfChannelMsgDBlHelperImpl myselfChannelDb = new MyselfChannelMsgDBlHelperImpl();
			myselfChannelDb.deleteChannelMessage(context, otherUserId,type);
			for(int i=0;i<channelMessageInfo.size();i++){
				myselfChannelDb.saveChannelMsg(context, channelMessageInfo.get(i),type,otherUserId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 判断是否超过1秒，作为快速点击作判断的时间
	 * @param request_time
	 * @return
	 */
	public static boolean requstTimeout(long request_time) {
		boolean b_flag = false;
		long request_time_sencond = System.currentTimeMillis();//当前时间戳，单位是毫秒
		if(request_time_sencond- request_time < 1000) {
			b_flag = true;
		}
		return b_flag;
	}
	
	/**
	 * The token is AES.encrypt of the user id followed by "^" and the current milliseconds; with
	 * an empty id no suffix is added. Because the timestamp changes, every call for the same user
	 * yields a different URL.
	 */
	public static String getGoldUrlStr(Context con) {
		String userId =UserInfoBean.getUserId(con);
		String tokenStr = AES.encrypt("AES_KEY_PLACEHOLDER", UserInfoBean.getUserId(con) + (TextUtils.isEmpty(userId) ? "" : "^" + System.currentTimeMillis()));
		String url = AppDefine.HTTP_URL_DNS_FOR_HTML + "events/mall/package/index.php?token=";
		//进行UTF8编码,有的时候就2B
		tokenStr = tokenStr.replaceAll("\\+", "%2B");
		return url + tokenStr;
	}
	
	/**
	 * Unlike the token URLs, this and the next two addresses are constants built from the HTTPS
	 * base, with no user data or timestamp attached.
	 */
	public static String getLevelH5Url(Context context) {
		String url = AppDefine.HTTPS_URL_DNS_FOR_HTML + "/events/banner/duoduolev/";
		return url;
	}
	
	public static String getMedalH5Url() {
		String url = AppDefine.HTTPS_URL_DNS_FOR_HTML + "/events/banner/duoduomedal/";
		return url;
	}
	
	public static String getGoldH5Url(Context context) {
		String url = AppDefine.HTTPS_URL_DNS_FOR_HTML + "/events/mall/gift_list/";
		return url;
	}

	/**
	 * Same token scheme as getGoldUrlStr with a different page path; if the token format changes,
	 * both methods must change together.
	 */
	public static String getWorkUrlStr(Context con) {
		String userId =UserInfoBean.getUserId(con);
		String tokenStr = AES.encrypt("AES_KEY_PLACEHOLDER", UserInfoBean.getUserId(con) + (TextUtils.isEmpty(userId) ? "" : "^" + System.currentTimeMillis()));
		String  url = AppDefine.HTTP_URL_DNS_FOR_HTML + "events/mall/daily_new/index.php?token=";
		//进行UTF8编码,有的时候就2B
		tokenStr= tokenStr.replaceAll("\\+", "%2B");
		return url + tokenStr;
	}
	
	
	/**
	 * An entry whose main part converts to null is dropped entirely, even if it has reply or @
	 * parts. A reply goes to replyMsg1 and an @ part to replyMsg2. The try surrounds the whole
	 * loop, so the first exception ends it and the list built so far is returned.
	 */
	public static List<ChannelMessageMain> getCollectionOrTopicData(Context context, List<CollectionMessageInfoBean> messageInfos){
		List<ChannelMessageMain> list_ChannelMesaage = new ArrayList<ChannelMessageMain>();
		try {
		for(CollectionMessageInfoBean collectionBean : messageInfos) {
			ChannelMessageMain messageMain = new ChannelMessageMain();
			ChannelMessageDetail messageDetail_Main = MessageHelper.convertChannelInfoToChannelDetail(context, collectionBean.getMess_Main());
			if(messageDetail_Main != null) {
				messageMain.setChannelMainMsg(messageDetail_Main);
				if(collectionBean.getMess_Reply() != null) {
					ChannelMessageDetail messageDetail_Reply = MessageHelper.convertChannelInfoToChannelDetail(context, collectionBean.getMess_Reply());
					messageMain.setReplyMsg1(messageDetail_Reply);
				}
				
				if(collectionBean.getMess_At() != null) {
					ChannelMessageDetail messageDetail_At = MessageHelper.convertChannelInfoToChannelDetail(context, collectionBean.getMess_At());
					messageMain.setReplyMsg2(messageDetail_At);
				}
				
				
				list_ChannelMesaage.add(messageMain);
			}
		}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return list_ChannelMesaage;
	}
	
	/**
	 * Gives one result per input, in the same order. The first parse exception, such as a bad
	 * number or too few fields, ends the loop, and only the entries before it are returned.
	 */
	public static List<CollectionMessageInfoBean> getMessageInfos(List<CollectionOrTopicInfoBean> collectionTopicList, String currentUserId){
		List<CollectionMessageInfoBean> collectionList = new ArrayList<CollectionMessageInfoBean>();
		try {
		for(CollectionOrTopicInfoBean collectionTopicInfoBean : collectionTopicList) {
			CollectionMessageInfoBean collectionMessBean = getCollectionMessBean(collectionTopicInfoBean,currentUserId);
			collectionList.add(collectionMessBean);
		}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return collectionList;
	}
	
	/**
	 * Each non-empty stored part is one "____"-joined record in this exact order: server time,
	 * uuid, sender id, host id, category id, channel id, main uuid, message type, content type,
	 * JSON content. updateCollectionorTopic writes the same order, so keep the two in step. A
	 * non-numeric field 0, 7 or 8 throws NumberFormatException, and fewer than ten pieces throws
	 * ArrayIndexOutOfBoundsException; neither is caught here. An empty part leaves its field null.
	 */
	public static CollectionMessageInfoBean getCollectionMessBean(CollectionOrTopicInfoBean collectionTopicInfoBean, String currentUserId) {
		CollectionMessageInfoBean collectionMessBean = new CollectionMessageInfoBean();
		if(!TextUtils.isEmpty(collectionTopicInfoBean.getJsonContent_Main())) {
			String[] infos = collectionTopicInfoBean.getJsonContent_Main().split("____");
			ChannelMessageInfo messageInfo_Main = new ChannelMessageInfo();
			
			messageInfo_Main.setServerTime(Long.valueOf(infos[0]));
			messageInfo_Main.setUuid(infos[1]);
			messageInfo_Main.setSendUserId(infos[2]);
			messageInfo_Main.setServerHostId(infos[3]);
			messageInfo_Main.setCategoryId(infos[4]);
			messageInfo_Main.setChannelId(infos[5]);
			messageInfo_Main.setMainUuid(infos[6]);
			messageInfo_Main.setMessageType(Integer.valueOf(infos[7]));
			messageInfo_Main.setContentType(Integer.valueOf(infos[8]));
			messageInfo_Main.setJsonContent(infos[9]);
			// The current user id comes from the caller, not from the record, and the send status
			// of every parsed part is reset to 0.
			messageInfo_Main.setCurrentUserId(currentUserId);
			messageInfo_Main.setSendStatus(0);
			
			collectionMessBean.setMess_Main(messageInfo_Main);
		}
		
		if(!TextUtils.isEmpty(collectionTopicInfoBean.getJsonContent_Reply())) {
			String[] infos_Reply = collectionTopicInfoBean.getJsonContent_Reply().split("____");
			ChannelMessageInfo messageInfo_Reply = new ChannelMessageInfo();
			messageInfo_Reply.setServerTime(Long.valueOf(infos_Reply[0]));
			messageInfo_Reply.setUuid(infos_Reply[1]);
			messageInfo_Reply.setSendUserId(infos_Reply[2]);
			messageInfo_Reply.setServerHostId(infos_Reply[3]);
			messageInfo_Reply.setCategoryId(infos_Reply[4]);
			messageInfo_Reply.setChannelId(infos_Reply[5]);
			messageInfo_Reply.setMainUuid(infos_Reply[6]);
			messageInfo_Reply.setMessageType(Integer.valueOf(infos_Reply[7]));
			messageInfo_Reply.setContentType(Integer.valueOf(infos_Reply[8]));
			messageInfo_Reply.setJsonContent(infos_Reply[9]);
			messageInfo_Reply.setCurrentUserId(currentUserId);
			messageInfo_Reply.setSendStatus(0);
			
			collectionMessBean.setMess_Reply(messageInfo_Reply);
		}
		
		if(!TextUtils.isEmpty(collectionTopicInfoBean.getJsonContent_At())) {
			String[] infos_At = collectionTopicInfoBean.getJsonContent_At().split("____");
			ChannelMessageInfo messageInfo_At = new ChannelMessageInfo();
			messageInfo_At.setServerTime(Long.valueOf(infos_At[0]));
			messageInfo_At.setUuid(infos_At[1]);
			messageInfo_At.setSendUserId(infos_At[2]);
			messageInfo_At.setServerHostId(infos_At[3]);
			messageInfo_At.setCategoryId(infos_At[4]);
			messageInfo_At.setChannelId(infos_At[5]);
			messageInfo_At.setMainUuid(infos_At[6]);
			messageInfo_At.setMessageType(Integer.valueOf(infos_At[7]));
			messageInfo_At.setContentType(Integer.valueOf(infos_At[8]));
			messageInfo_At.setJsonContent(infos_At[9]);
			messageInfo_At.setCurrentUserId(currentUserId);
			messageInfo_At.setSendStatus(0);
			
			collectionMessBean.setMess_At(messageInfo_At);
		}
		
		return collectionMessBean;
	}
	
	
	/**
	 * Type 0 marks a strategy collection and carries only collectInfo. Type 1 is a main message
	 * alone, and type 2 is a main message with a reply or @ part. Only type 1 entries touch read
	 * state. The try surrounds the loop, so one failing entry ends it and the earlier entries are
	 * returned.
	 */
	public static List<MyCollectionBean> getMyCollectionOrTopicData(Context context,String userId, List<CollectionMessageInfoBean> messageInfos){
		List<MyCollectionBean> list_ChannelMesaage = new ArrayList<MyCollectionBean>();
		try {
			String myUserId = UserInfoBean.getUserId(context);
			for (CollectionMessageInfoBean collectionBean : messageInfos) {
				MyCollectionBean myCollectionBean = new MyCollectionBean();
				if(collectionBean.getCollectInfo() != null){
					myCollectionBean.setCollectInfo(collectionBean.getCollectInfo());
					
					myCollectionBean.setType(0);
				}else{

					ChannelMessageMain messageMain = new ChannelMessageMain();
					ChannelMessageDetail msgMian = MessageHelper.convertChannelInfoToChannelDetail(context,collectionBean.getMess_Main());
					messageMain.setChannelMainMsg(msgMian);
					myCollectionBean.setType(1);
					if (collectionBean.getMess_Reply() != null) {
						myCollectionBean.setType(2);
						ChannelMessageDetail messageDetail_Reply = MessageHelper.convertChannelInfoToChannelDetail(context,
								collectionBean.getMess_Reply());
						messageMain.setReplyMsg1(messageDetail_Reply);
					}

					if (collectionBean.getMess_At() != null) {
						myCollectionBean.setType(2);
						ChannelMessageDetail messageDetail_At = MessageHelper.convertChannelInfoToChannelDetail(context,
								collectionBean.getMess_At());
						messageMain.setReplyMsg2(messageDetail_At);
					}
					if (myCollectionBean.getType() == 1) {
						// 查询当前话题是否是已读
						if(userId.equals(myUserId) || msgMian.getSendUserId().equals(myUserId)){
							TopicIsReadDbHelper.getIntance().saveReadData(context, msgMian.getMainUuid());
							msgMian.setTopicIsRead(true);
						}else{
							TopicIsReadDbHelper.getIntance().saveReadData(context, msgMian);
						}
						
					}
					myCollectionBean.setMessageMain(messageMain);
					
				}
				list_ChannelMesaage.add(myCollectionBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list_ChannelMesaage;
	}
	/**
	 * Like getMessageInfos but uses getMyCollectionMessBean, which also parses the strategy part.
	 * An exception ends the loop with no trace, and the partial list is returned.
	 */
	public static List<CollectionMessageInfoBean> getMyCollectionMessageInfos(List<CollectionOrTopicInfoBean> collectionTopicList,String currentUserId){
		List<CollectionMessageInfoBean> collectionList = new ArrayList<CollectionMessageInfoBean>();
		try {
			for(CollectionOrTopicInfoBean collectionTopicInfoBean : collectionTopicList) {
				CollectionMessageInfoBean collectionMessBean = getMyCollectionMessBean(collectionTopicInfoBean,currentUserId);
				collectionList.add(collectionMessBean);
			}
		}catch(Exception e) {

		}
		return collectionList;
	}
	
	public static CollectionMessageInfoBean getMyCollectionMessBean(CollectionOrTopicInfoBean collectionTopicInfoBean, String currentUserId) {
		CollectionMessageInfoBean collectionMessBean = new CollectionMessageInfoBean();
		if(!TextUtils.isEmpty(collectionTopicInfoBean.getJsonContent_Main())) {
			String[] infos = collectionTopicInfoBean.getJsonContent_Main().split("____");
			ChannelMessageInfo messageInfo_Main = new ChannelMessageInfo();
			
			messageInfo_Main.setServerTime(Long.valueOf(infos[0]));
			messageInfo_Main.setUuid(infos[1]);
			messageInfo_Main.setSendUserId(infos[2]);
			messageInfo_Main.setServerHostId(infos[3]);
			messageInfo_Main.setCategoryId(infos[4]);
			messageInfo_Main.setChannelId(infos[5]);
			messageInfo_Main.setMainUuid(infos[6]);
			messageInfo_Main.setMessageType(Integer.valueOf(infos[7]));
			messageInfo_Main.setContentType(Integer.valueOf(infos[8]));
			messageInfo_Main.setJsonContent(infos[9]);
			messageInfo_Main.setCurrentUserId(currentUserId);
			messageInfo_Main.setSendStatus(0);
			
			collectionMessBean.setMess_Main(messageInfo_Main);
		}
		
		if(!TextUtils.isEmpty(collectionTopicInfoBean.getJsonContent_Reply())) {
			String[] infos_Reply = collectionTopicInfoBean.getJsonContent_Reply().split("____");
			ChannelMessageInfo messageInfo_Reply = new ChannelMessageInfo();
			messageInfo_Reply.setServerTime(Long.valueOf(infos_Reply[0]));
			messageInfo_Reply.setUuid(infos_Reply[1]);
			messageInfo_Reply.setSendUserId(infos_Reply[2]);
			messageInfo_Reply.setServerHostId(infos_Reply[3]);
			messageInfo_Reply.setCategoryId(infos_Reply[4]);
			messageInfo_Reply.setChannelId(infos_Reply[5]);
			messageInfo_Reply.setMainUuid(infos_Reply[6]);
			messageInfo_Reply.setMessageType(Integer.valueOf(infos_Reply[7]));
			messageInfo_Reply.setContentType(Integer.valueOf(infos_Reply[8]));
			messageInfo_Reply.setJsonContent(infos_Reply[9]);
			messageInfo_Reply.setCurrentUserId(currentUserId);
			messageInfo_Reply.setSendStatus(0);
			
			collectionMessBean.setMess_Reply(messageInfo_Reply);
		}
		
		if(!TextUtils.isEmpty(collectionTopicInfoBean.getJsonContent_At())) {
			String[] infos_At = collectionTopicInfoBean.getJsonContent_At().split("____");
			ChannelMessageInfo messageInfo_At = new ChannelMessageInfo();
			messageInfo_At.setServerTime(Long.valueOf(infos_At[0]));
			messageInfo_At.setUuid(infos_At[1]);
			messageInfo_At.setSendUserId(infos_At[2]);
			messageInfo_At.setServerHostId(infos_At[3]);
			messageInfo_At.setCategoryId(infos_At[4]);
			messageInfo_At.setChannelId(infos_At[5]);
			messageInfo_At.setMainUuid(infos_At[6]);
			messageInfo_At.setMessageType(Integer.valueOf(infos_At[7]));
			messageInfo_At.setContentType(Integer.valueOf(infos_At[8]));
			messageInfo_At.setJsonContent(infos_At[9]);
			messageInfo_At.setCurrentUserId(currentUserId);
			messageInfo_At.setSendStatus(0);
			
			collectionMessBean.setMess_At(messageInfo_At);
		}
		// The strategy part is a JSON object string. A parse failure is printed and leaves
		// collectInfo null, so getMyCollectionOrTopicData treats the entry as a message collection
		// instead.
		if(!TextUtils.isEmpty(collectionTopicInfoBean.getJsonContent_Strategy())) {
			CollectInfoBean bean;
			try {
				bean = StrategyJson.parseJsonCollectionBean(new JSONObject(collectionTopicInfoBean.getJsonContent_Strategy()));
				collectionMessBean.setCollectInfo(bean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return collectionMessBean;
	}
	
	/**
	 * 获取本地不存在的发送者用户id，用^分隔
	 * @param context
	 * @param collectionTopicList
	 * @return
	 */
	public static String getUserIdsByListChannelMessageInfo(Context context,List<CollectionOrTopicInfoBean> collectionTopicList){
	    // A null or empty list returns null, while a non-empty list whose senders are all stored
	    // locally returns "". Main, reply and @ sender ids are collected only when the local user
	    // table has no row for them.
	    String idsStr = null;
	    if(collectionTopicList != null && collectionTopicList.size() != 0) {
	        StringBuilder sb = new StringBuilder();
	        for(CollectionOrTopicInfoBean bean : collectionTopicList) {
	        	if(!TextUtils.isEmpty(bean.getSendId_Main())) {
	        		// Example of the whole-id test: with sb = "123^" and id "12", "^123^" does not
	        		// contain "^12^", so "12" is still appended, while a second "123" is skipped.
	        		if(!UserInfoDbUtil.isCheckUserInfoExist(context, bean.getSendId_Main())) {
	        			// The duplicate check compares whole ids between "^" separators.
	        			if(!("^" + sb.toString()).contains("^" + bean.getSendId_Main() + "^")) {
	        				sb.append(bean.getSendId_Main());
	        				sb.append("^");
	        			}
	        		}
	        	}
	        	
	        	// Reply and @ senders go through the same missing-and-not-yet-listed test, so an
	        	// id already added as the main sender of one entry is not added again as a reply
	        	// sender of another.
	        	if(!TextUtils.isEmpty(bean.getSendId_Reply())) {
	        		if(!UserInfoDbUtil.isCheckUserInfoExist(context, bean.getSendId_Reply())) {
	        			if(!("^" + sb.toString()).contains("^" + bean.getSendId_Reply() + "^")) {
	        				sb.append(bean.getSendId_Reply());
	        				sb.append("^");
	        			}
	        		}
	        	}
	        	
	        	if(!TextUtils.isEmpty(bean.getSendId_At())) {
	        		if(!UserInfoDbUtil.isCheckUserInfoExist(context, bean.getSendId_At())) {
	        			if(!("^" + sb.toString()).contains("^" + bean.getSendId_At() + "^")) {
	        				sb.append(bean.getSendId_At());
	        				sb.append("^");
	        			}
	        		}
	        	}
	        }
	        idsStr = sb.toString();
	        // The trailing "^" is removed, so a single one-character id "7^" becomes "7".
	        if(idsStr != null && idsStr.length() > 0){
	            idsStr = idsStr.substring(0, idsStr.length() - 1);
	        }
	    }
	    return idsStr;
	}
	
	/**
	 * Same rules as the sender-id method: null for an empty list, "^"-joined channel ids with no
	 * local row and the whole-id duplicate test, but the length-over-two trim.
	 */
	public static String getChannelIds(Context context,List<CollectionOrTopicInfoBean> collectionTopicList) {
		String idsStr = null;
	    if(collectionTopicList != null && collectionTopicList.size() != 0){
	        StringBuilder sb = new StringBuilder();
	        for(CollectionOrTopicInfoBean bean : collectionTopicList){
	        	if(!TextUtils.isEmpty(bean.getChanneId())) {
	        		// Only channels with no local row are listed. Example: ids 45, 45 and 6 with
	        		// none stored build "45^6^", which is trimmed to "45^6".
	        		if(!ChannelInfoDbUtil.isChannelExist(context, bean.getChanneId())){
	        			if(!("^" + sb.toString()).contains("^" + bean.getChanneId() + "^")) {
	        				sb.append(bean.getChanneId());
	        				sb.append("^");
	        			}
	        		}
	        	}
	        }
	        idsStr = sb.toString();
	        // Under the length-over-two rule "45^" becomes "45", while "7^" has length 2 and is
	        // returned as it is.
	        if(idsStr != null && idsStr.length() > 2){
	            idsStr = idsStr.substring(0, idsStr.length() - 1);
	        }
	    }
	    return idsStr;
	}
	
	/**
	 * 根据uuid更新我话题 点赞 评论表里面的数据
	 * @param con
	 * @param uuid
	 * @param operation_Type
	 */
	public static void updateMyselfChannelDbData(Context con,String uuid,int operation_Type){
		MyselfChannelMsgDBlHelperImpl myselfchannelMsgDB = new MyselfChannelMsgDBlHelperImpl();
		if(myselfchannelMsgDB.checkMyselfChannelData(con, uuid)){
			ChannelMessageInfo channelMessageInfo = myselfchannelMsgDB.getChannelMessageInfo(con, uuid);
			if(channelMessageInfo != null){
				ChannelMessageDetail messageDetail = MessageHelper.convertChannelInfoToChannelDetail(con,channelMessageInfo);
				channelMessageInfo.setJsonContent(ChannelMessageDetail.toJsonString(getChannelMessUpdate(messageDetail, operation_Type), false));
				myselfchannelMsgDB.updateMyselfChannelMessStatue(con, channelMessageInfo);
			}
			updateCollectionorTopic(con,uuid,0,operation_Type);
		}
	}
	
	/**
	 * Changes the given object in place and returns it. Types 1 and 2 add or remove one praise and
	 * set the praise flag; 3 and 4 do the same for love; 5 sets only the report flag; any other
	 * value changes nothing. Example: praise 3 with type 1 becomes 4 and meHadPraise is true.
	 */
	public static ChannelMessageDetail getChannelMessUpdate(ChannelMessageDetail messageDetail,int operation_Type){
		if(operation_Type == 1){
			messageDetail.setPraiseNums(messageDetail.getPraiseNums() + 1);
			messageDetail.setMeHadPraise(true);
		}else if(operation_Type == 2){
			messageDetail.setPraiseNums(messageDetail.getPraiseNums() - 1);
			messageDetail.setMeHadPraise(false);
		}else if(operation_Type == 3){
			messageDetail.setLoveNums(messageDetail.getLoveNums() + 1);
			messageDetail.setMeHadLove(true);
		}else if(operation_Type == 4){
			messageDetail.setLoveNums(messageDetail.getLoveNums() - 1 );
			messageDetail.setMeHadLove(false);
		}else if(operation_Type == 5){
			messageDetail.setMeReportMessage(true);
		}
		return messageDetail;
	}
	/**
	 * 根据主楼唯一ID更新，收藏或者话题 表里面的数据
	 * @param con
	 * @param uuid
	 */
	public static void updateCollectionorTopic(Context con,String uuid,int update_type,int operation_Type){
		if(CollectionOrTopicInfoDbUtil.checkExistCollectionTopic(con, uuid)){
			CollectionOrTopicInfoBean bean = CollectionOrTopicInfoDbUtil.getSingleCollectionOrTopic(con, uuid);
			if(bean != null){
				CollectionMessageInfoBean colltionBean = MyselfDataHelper.getCollectionMessBean(bean, "");
				ChannelMessageMain messageMain = new ChannelMessageMain();
				String update_Str = "";
				if(update_type == 0){
					ChannelMessageDetail messageDetail_Main = MessageHelper.convertChannelInfoToChannelDetail(con, colltionBean.getMess_Main());
					messageDetail_Main = MyselfDataHelper.getChannelMessUpdate(messageDetail_Main, operation_Type);
					// Nine fields, each followed by the separator, and then the JSON appended,
					// giving exactly the layout getCollectionMessBean splits on.
					update_Str = colltionBean.getMess_Main().getServerTime()+ "____"
							+colltionBean.getMess_Main().getUuid()+ "____"
							+colltionBean.getMess_Main().getSendUserId()+ "____"
							+colltionBean.getMess_Main().getServerHostId()+ "____"
							+colltionBean.getMess_Main().getCategoryId()+ "____"
							+colltionBean.getMess_Main().getChannelId()+ "____"
							+colltionBean.getMess_Main().getMainUuid()+ "____"
							+colltionBean.getMess_Main().getMessageType()+ "____"
							+colltionBean.getMess_Main().getContentType()+ "____";
					update_Str += ChannelMessageDetail.toJsonString(messageDetail_Main, false);
					messageMain.setChannelMainMsg(messageDetail_Main);
				}
				if(colltionBean.getMess_Reply() != null && update_type == 1){
					ChannelMessageDetail messageDetail_Reply = MessageHelper.convertChannelInfoToChannelDetail(con, colltionBean.getMess_Reply());
					update_Str = colltionBean.getMess_Reply().getServerTime()+ "____"
							+colltionBean.getMess_Reply().getUuid()+ "____"
							+colltionBean.getMess_Reply().getSendUserId()+ "____"
							+colltionBean.getMess_Reply().getServerHostId()+ "____"
							+colltionBean.getMess_Reply().getCategoryId()+ "____"
							+colltionBean.getMess_Reply().getChannelId()+ "____"
							+colltionBean.getMess_Reply().getMainUuid()+ "____"
							+colltionBean.getMess_Reply().getMessageType()+ "____"
							+colltionBean.getMess_Reply().getContentType()+ "____";
					messageDetail_Reply = MyselfDataHelper.getChannelMessUpdate(messageDetail_Reply, operation_Type);
					update_Str += ChannelMessageDetail.toJsonString(messageDetail_Reply, false);
					messageMain.setReplyMsg1(messageDetail_Reply);
				}
					if (update_type == 0) {
						bean.setJsonContent_Main(update_Str);
					} else {
						bean.setJsonContent_Reply(update_Str);
					}
					CollectionOrTopicInfoDbUtil.updateCollectionOrTopicInfoDB(con, uuid, bean, update_type);	
			}
		}
	}
	
	/**
	 * Created on the first call and returned as the same object afterwards.
	 */
	public static StatisticsBean getstatisticsBean(){
		if(statisticsBean == null){
			statisticsBean = new StatisticsBean();
		}
		return statisticsBean;
	}

	public static StatisticsDBHelplerImpl getStatisDBHelplerImp(){
		if(statisDBHelplerImp == null){
			statisDBHelplerImp = new StatisticsDBHelplerImpl();
		}
		return statisDBHelplerImp;
	}
	
	/**
	 * 判断字符串是否有系统输入表情
	 * @param str
	 * @return
	 */
	public static boolean isEmojiCharacter(String str) {
		char[] strChar = str.toCharArray();
		boolean b_flag = false;
		for(char codePoint : strChar) {
			if(isEmojiCharacterChar(codePoint)) {
				b_flag = true;
				break;
			}
		}
		return b_flag;
	}
	
	/**
	 * 判断字符是否有系统输入表情
	 * @param codePoint
	 * @return
	 */
	public static boolean isEmojiCharacterChar(char codePoint) {
		// True for control characters below 0x20 other than 0x0, tab, LF and CR, for the surrogate
		// range 0xD800 to 0xDFFF, and for 0xFFFE and 0xFFFF. Example: an emoji stored as 0xD83D
		// 0xDE00 matches because 0xD83D lies between 0xD7FF and 0xE000; 'A' (0x41) falls in 0x20
		// to 0xD7FF and does not.
		return (codePoint != 0x0) && (codePoint != 0x9) && (codePoint != 0xA) && (codePoint != 0xD)
				&& ((codePoint < 0x20) || (codePoint > 0xD7FF))
				&& ((codePoint < 0xE000) || (codePoint > 0xFFFD))
				&& ((codePoint < 0x10000) || (codePoint > 0x10FFFF));
	}
	
	/**
	 * 解析JsonString
	 * @param jsonStr
	 * @return
	 */
	public static List<GameBean> parseJsonChooseGameInfo(String jsonStr) {
		List<GameBean> listChooseGame = new ArrayList<GameBean>();
		try {
	        JSONObject jsonObject = new JSONObject(jsonStr);
	        JSONArray jsonArray = jsonObject.optJSONArray("content");
	        if(jsonArray != null && jsonArray.length()> 0) {
	        	for(int i = 0;i<jsonArray.length();i++) {
	        		JSONObject jsonObjec = jsonArray.optJSONObject(i);
	        		GameBean chooseGameBean = new GameBean();
	        		chooseGameBean.setGameId(jsonObjec.optString("game_id"));
	        		chooseGameBean.setUserId(jsonObjec.optString("userid"));
	        		chooseGameBean.setGameName(jsonObjec.optString("game_name"));
	        		chooseGameBean.setGameDescription(jsonObjec.optString("game_description"));
	        		chooseGameBean.setGameIcon(jsonObjec.optString("game_icon"));
	        		chooseGameBean.setGameServer_id(jsonObjec.optString("game_server_id"));
	        		chooseGameBean.setFlag(jsonObjec.optString("flag"));
	        		listChooseGame.add(chooseGameBean);
	        	}
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
		return listChooseGame;
	}
	
	/**
	 * Groups games into rows of two, keeping their order; an odd count leaves one game in the last
	 * row. Example with 5 games: size = 2 + 1 = 3, giving rows [0,1], [2,3] and then [4], because
	 * at i = 3, 2*3 - 1 = 5 equals the list size.
	 */
	public static List<ListChooseBean> getListChooseBeans(List<GameBean> listChooseGame) {
		List<ListChooseBean> list = new ArrayList<ListChooseBean>();
		if(listChooseGame.size() > 0 ) {
			int size;
			if(listChooseGame.size() % 2 == 0) {
				size = listChooseGame.size()/2;
			}else {
				size = listChooseGame.size()/2 + 1;
			}
			for(int i = 1 ;i<=size;i++ ) {
				ListChooseBean listChooseBean = new ListChooseBean();
				List<GameBean> tmepList = new ArrayList<GameBean>();
				if(i*2 - 1 == listChooseGame.size()) {
					tmepList.add(listChooseGame.get(i*2 - 2));
					listChooseBean.setList(tmepList);
					list.add(listChooseBean);
				}else {
					tmepList.add(listChooseGame.get(i*2 - 2));
					tmepList.add(listChooseGame.get(i*2 - 1));
					listChooseBean.setList(tmepList);
					list.add(listChooseBean);
				}
			}
		}
		return list;
	}
	

	/**
	 * 字体大小设置
	 * @param webSetting
	 */
	public static void webviewFontSize(WebSettings webSetting) {
		webSetting.setTextSize(WebSettings.TextSize.NORMAL);
	}
	
	/**
	 * 小米 开启自启动跳转页面
	 * @param context
	 */
	public static void toHiddenAppsConfigActivity(Context context) {
		try {
			Intent intent= getHiddenAppsConfigActivity(context);
			if (context.getPackageManager().resolveActivity(intent, 0) != null) {
			    context.startActivity(intent);
				WemeDialogs.showToast(context, 0, 7, context.getResources().getString(R.string.setting_float_user_network));
			}else{
				 Intent intentSecond = getPowerHideModeActivity(context);
					if (context.getPackageManager().resolveActivity(intentSecond, 0) != null) {
					    context.startActivity(intentSecond);
						WemeDialogs.showToast(context, 0, 7, context.getResources().getString(R.string.setting_float_hidden_network));
					}
				 Intent intentThrids = getHiddenAppsConfigNewActivity(context);
				 if (context.getPackageManager().resolveActivity(intentSecond, 0) == null && context.getPackageManager().resolveActivity(intentThrids, 0) != null) {
					    context.startActivity(intentThrids);
						WemeDialogs.showToast(context, 0, 7, context.getResources().getString(R.string.setting_float_user_network));
					}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 小米 是否开启自启动跳转页面
	 * @param activity
	 */
	public static void showMiuiHideActivity(Activity activity, int requestCode) {
		// MIUI判断方式 和 界面跳转参数
		if (activity == null || TextUtils.isEmpty(hidde("ro.miui.ui.version.name"))) {
			// Returns without launching anything when the version property is missing or empty.
			return;
		}

		Intent intent = new Intent("miui.intent.action.POWER_HIDE_MODE_ACTIVITY");
		intent.setClassName("com.miui.powerkeeper", "com.miui.poweroptimize.hidemode.PowerHideModeActivity");
		intent.putExtra("extra_pkgname", activity.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			// A failed launch is swallowed without any output, and the caller gets no signal.
			activity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			// unknow exception

		}
	}
	
	/**
	 * 通过反射读取系统属性
	 * @param key
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String hidde(String key) {
		// Calls the hidden SystemProperties.get(key) by reflection. The method is static, so the
		// object passed to invoke is ignored. Any reflection failure leaves the result null.
		String result = null;
		try {
			Class<?> spClz = Class.forName("android.os.SystemProperties");
			Method method = spClz.getDeclaredMethod("get", String.class);
			Object value = method.invoke(spClz, key);
			if (value != null) {
				result = value.toString();
			}
		} catch (Exception e) {

		}
		return result;
	}
	
	/**
	 * 小米手机 是否存在开启自启动权限 
	 * @param context
	 * @return
	 */
	public static boolean isHiddenAppsConfigActivity(Context context) {
		// Checks the same three screens in the same order as toHiddenAppsConfigActivity and
		// returns true if any of them resolves. Unlike that method, exceptions from the package
		// manager are not caught here.
		boolean bflag = false;
		Intent intent= getHiddenAppsConfigActivity(context);
		if (context.getPackageManager().resolveActivity(intent, 0) != null) {
			bflag = true;
		}else{
			 Intent intentSecond = getPowerHideModeActivity(context);
				if (context.getPackageManager().resolveActivity(intentSecond, 0) != null) {
					bflag = true;
				}
				if(!bflag){
					 Intent intentThrids = getHiddenAppsConfigNewActivity(context);
					 if (context.getPackageManager().resolveActivity(intentThrids, 0) != null) {
						 bflag = true;
						}
				}
		}
		return bflag;
	}
	
	/**
	 * 开启自启动跳转页（appscontainer）
	 * 
	 * @param context
	 * @return
	 */
	public static Intent getHiddenAppsConfigActivity(Context context) {
		// Builds an explicit intent carrying the package name, the app label and a Serializable
		// user_config. Background data and suggestions are set to disable and location to enable;
		// getHiddenAppsConfigNewActivity flips all three. The intent is only built here, never
		// started.
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.appscontainer.HiddenAppsConfigActivity"));
		Bundle bundle = new Bundle();
		bundle.putString("package_name", context.getPackageName());
		bundle.putString("package_label", context.getResources().getString(R.string.app_name));
		UserConfigureHelper userHelper = new UserConfigureHelper();
		userHelper.setPackageName(context.getPackageName());
		userHelper.setBgData("disable");
		userHelper.setBgLocation("enable");
		userHelper.setMiuiSuggest("disable");
		bundle.putSerializable("user_config", userHelper);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * 开启自启动跳转页（ui）
	 * 
	 * @param context
	 * @return
	 */
	public static Intent getHiddenAppsConfigNewActivity(Context context) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
		Bundle bundle = new Bundle();
		bundle.putString("package_name", context.getPackageName());
		bundle.putString("package_label", context.getResources().getString(R.string.app_name));
		UserConfigureHelper userHelper = new UserConfigureHelper();
		userHelper.setPackageName(context.getPackageName());
		userHelper.setBgData("enable");
		userHelper.setMiuiSuggest("enable");
		userHelper.setBgLocation("disable");
		bundle.putSerializable("user_config", userHelper);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * A bare explicit intent with no extras, used for both the resolve checks and the launches.
	 */
	public static Intent getPowerHideModeActivity(Context context) {
		Intent intentSecond = new Intent();
		intentSecond.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.poweroptimize.hidemode.PowerHideModeActivity"));
		return intentSecond;
	}
	
	/**
	 * 小米 是否支持开启后台运行
	 * @param context
	 * @return
	 */
	public static boolean isCloseHiddenPower(Context context) {
		boolean flag = false;
		try {
			Intent intentHidden = new Intent();
			intentHidden .setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.poweroptimize.hidemode.PowerHideModeActivity"));
			if(context.getPackageManager().resolveActivity(intentHidden, 0) != null){
				flag = true;
			}else{
				Intent intent1 = new Intent();
				intent1.setComponent(new ComponentName("com.miui.powerkeeper","com.miui.powerkeeper.ui.PowerHideModeActivity"));
				if (context.getPackageManager().resolveActivity(intent1, 0) != null) {
					flag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return flag;
	}
	
	/**
	 * The second path is started without a resolve check, so when neither screen exists the launch
	 * throws, and the exception is caught and printed.
	 */
	public static void gotoCloseHiddenPower(Context context) {
		try {
			Intent intentHidden = new Intent();
			intentHidden .setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.poweroptimize.hidemode.PowerHideModeActivity"));
			if(context.getPackageManager().resolveActivity(intentHidden, 0) != null){
				context.startActivity(intentHidden);
			}else{
				Intent intent1 = new Intent();
				intent1.setComponent(new ComponentName("com.miui.powerkeeper","com.miui.powerkeeper.ui.PowerHideModeActivity"));
				context.startActivity(intent1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断USAGE 是否存在，存在时返回false
	 * @param context
	 * @return
	 */
	public static boolean isUsageExist(Context context) {
		boolean isUsage = true;
		try {
			Intent intent =new Intent( "android.settings.USAGE_ACCESS_SETTINGS"); 
			if(context.getPackageManager().resolveActivity(intent, 0) != null){
				isUsage = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isUsage;
	}
	
	/**
	 * 判断USAGE 是否开启
	 * @param context
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean isUsageStatue(Context context) {
		boolean isUsage = false;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			int mode = appOps.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), context.getPackageName());
			if (mode == AppOpsManager.MODE_ALLOWED) {
				isUsage = true;
			} else {
				isUsage = false;
			}
		}
		
		return isUsage;
	}
	
	/**
	 * 获取miui 是否有悬浮窗权限
	 * @param context
	 * @return
	 */
	public static boolean isMiUiFloatWindow(Context context) {
		boolean flag = false;
		if ("V6".equals(CompatibleUtils.getMIUIVer()) || "V7".equals(CompatibleUtils.getMIUIVer())) {
			Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR")
			.setClassName("com.miui.securitycenter",
					"com.miui.permcenter.permissions.AppPermissionsEditorActivity").
					putExtra("extra_pkgname", context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if(context.getPackageManager().resolveActivity(intent, 0) != null){
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * 悬浮窗权限检查，已允许时返回false
	 * @param context
	 * @return
	 */
	@SuppressLint("InlinedApi")
	public static boolean isFloatOpen(Context context) {
		boolean flag = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			try {
				Method method = appOps.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
				// 24: OP_SYSTEM_ALERT_WINDOW
				int mode = (Integer) method.invoke(appOps, 24, Binder.getCallingUid(), context.getPackageName());
				if (mode == AppOpsManager.MODE_ALLOWED) {
					flag = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	
	/**
	 * 华为 是否支持悬浮窗Activity
	 * @param context
	 * @return
	 */
	public static boolean isHuaWeiFloat(Context context) {
		boolean isBoolean = false;
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
		if(context.getPackageManager().resolveActivity(intent, 0) != null){
			isBoolean = true;
		}
		return isBoolean;
	}
	
	/**
	 * 华为 是否支持手机管家主界面
	 * @param context
	 * @return
	 */
	public static boolean isHuaWeiVersionFloat(Context context) {
		boolean isBoolean = false;
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.SystemManagerMainActivity"));
		if(context.getPackageManager().resolveActivity(intent, 0) != null){
			isBoolean = true;
		}
		return isBoolean;
	}
	
	/**
	 * 华为 设置界面的悬浮窗权限
	 * @param context
	 */
	public static void gotoHuaweiFloat(Context context) {
		if(isHuaWeiFloat(context)){
			if(isHuaWeiVersionFloat(context)) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.SystemManagerMainActivity"));
				context.startActivity(intent);
			}else {
				Intent intent = new Intent();
		    	intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
				context.startActivity(intent);
			}
		}
	}
	
	/**
	 * 魅族 是否支持悬浮窗Activity
	 * @param context
	 * @return
	 */
	public static boolean isMeiZuFloat(Context context) {
		boolean isBoolean = false;
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity"));
		if(context.getPackageManager().resolveActivity(intent, 0) != null){
			isBoolean = true;
		}
		return isBoolean;
	}
	
	/**
	 * 魅族 设置界面的悬浮窗权限
	 * @param context
	 */
	public static void gotoMeiZuFloat(Context context) {
		if(isMeiZuFloat(context)){
			Intent intent = new Intent();
	    	intent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity"));
	    	intent.putExtra("packageName", context.getPackageName());
	    	intent.putExtra("needQuery", true);
			context.startActivity(intent);
		}
	}
	
	/**
	 * 获取小米手机是否有root管理器
	 * @param context
	 * @return
	 */
	public static boolean isXiaoMiRoot(Context context) {
		boolean bflag = false;
		Intent intent = gotoRootManager();
		if (context.getPackageManager().resolveActivity(intent, 0) != null) {
			bflag = true;
		}
		return bflag;
	}
	
	/**
	 * NEW_TASK is set so the intent can also be started from a non-activity context.
	 */
	public static Intent gotoRootManager() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.root.RootManagementActivity"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	
	/**
	 * With the preference "sd", the stored path is used: if it is empty, getSDPath(context, true)
	 * is used instead; if it is set, its directory is created first. Any result still empty falls
	 * back to getSDPath(context, false). Every other preference value goes straight to that
	 * fallback.
	 */
	public static String getSaveApkFile(Context context){
		String statueStr = c_preference.get(context, "installation_pack_position");
		String filePath = "";
		if ("sd".equals(statueStr)) {
			filePath = c_preference.get(context, "sd_path_pacth_position_Key");
			if (TextUtils.isEmpty(filePath)) {
				filePath = c_helper.c_file.getSDPath(context, true);
			} else {
				createSdApkPath(filePath);
			}
			//保存SD卡 失败 保存外存
			if(TextUtils.isEmpty(filePath)){
				filePath = c_helper.c_file.getSDPath(context, false);
			}
		} else {
			filePath = c_helper.c_file.getSDPath(context, false);
		}
		return filePath;
	}

	/**
	 * 获取缓存路径
	 * 
	 * @param context
	 * @return
	 */
	public static String getSaveApkPath(Context context, String url) {
		String path = getSaveApkFile(context) + File.separator + c_md5.md5_create(url) + ".apk";
		return path;
	}

	/**
	 * Returns true for any non-empty path whether or not mkdirs succeeds. It returns false only
	 * for an empty path or an exception.
	 */
	public static boolean createSdApkPath(String filePath) {
		boolean flag = false;
		try {
			if(!TextUtils.isEmpty(filePath)) {
				File file = new File(filePath);
				if (file != null && !file.exists()) {
					file.mkdirs();
				}
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 删除单个APK
	 * 
	 * @param context
	 * @param url
	 */
	public static void deleteSingleApk(Context context, String url) {
		String deleteStr = c_preference.get(context, "is_open_installation_delete");
		if (!"OK".equals(deleteStr)) {
			String apkName =  File.separator + c_md5.md5_create(url) + ".apk";
			String sdStr = c_preference.get(context, "sd_path_pacth_position_Key") + apkName;
			if (sdStr != null) {
				File sdFile = new File(sdStr);
				if (sdFile != null && sdFile.exists()) {
					c_helper.c_file.delete_folder(sdStr);
				}
			}
			String sdsStr = c_helper.c_file.getSDPath(context, false) +  apkName;
			File sdsFile = new File(sdsStr);
			if (sdsFile != null && sdsFile.exists()) {
				c_helper.c_file.delete_folder(sdsFile);
			}
		}
	}
	
	
	/**
	 * Runs the root check on the thread pool so it does not block the main thread, then delivers
	 * the Boolean to rootInfter on the main thread in onPostExecute.
	 */
	public static void getRootStatue(final Context context, final RootInfter rootInfter) {
		new AsyncTask<String, String, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(String... params) {
				 boolean isRoot = c_root.root_is_super_man(context);
				 return isRoot;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				rootInfter.rootStatue(result);
				super.onPostExecute(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Does nothing unless isDownGame is set and show_guide_install_key is still empty. After the
	 * first run the key holds "OK", so the guide is not shown again. On a rooted device the root
	 * dialog is shown and root install is marked "OK" before the user answers. Otherwise the
	 * accessibility dialog appears only when that service is off, and the key is set either way.
	 */
	public static void openGuidInstallDialog(final Activity mActivity) {
		//开启非游戏下载，不弹窗
		if(SettingConsts.isDownGame) {
			String isshowStr = c_preference.get(mActivity, "show_guide_install_key");
			if (TextUtils.isEmpty(isshowStr)) {
				if(c_helper.c_fun.isRooted()){
					MyselfDataHelper.autoinstallationRootDialog(mActivity, true);
					c_preference.set(mActivity, "is_open_root_installation_apk", "OK");
					c_preference.set(mActivity, "show_guide_install_key", "OK");
				}else{
					if (!InstallHelper.isAccessibiltiyEnable(mActivity)) {//没有开启无障碍服务
						autoinstallationDialog(mActivity);
					}
					c_preference.set(mActivity, "show_guide_install_key", "OK");
				}
			}
		}
	}
	
	/**
	 * 无障碍服务用户开启提示对话框
	 * @param mActivity
	 */
	@SuppressLint("InflateParams")
	public static void autoinstallationDialog(final Activity mActivity){
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
			final Dialog dialog = new Dialog(mActivity,R.style.NoBgDialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View myDialogView = LayoutInflater.from(mActivity).inflate(R.layout.miui_popup_window_dialog, null);
			((TextView)myDialogView.findViewById(R.id.miui_popup_tx)).setText(R.string.auto_insta_top_dialog);
			((TextView)myDialogView.findViewById(R.id.miui_popup_reward)).setText(R.string.auto_inst_top_secode_dialog);
			((TextView)myDialogView.findViewById(R.id.miui_popup_des)).setText(R.string.auto_inst_des_dialog);
			((Button)myDialogView.findViewById(R.id.miui_popup_open_btn)).setText(R.string.dialog_float_btn);		
			myDialogView.findViewById(R.id.miui_popup_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			myDialogView.findViewById(R.id.miui_popup_open_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Both screens are started one after the other, in this order, after the
					// dialog is dismissed.
					SettingsEnterActivity.enterAccessibilitySettings(mActivity);
					SettingsEnterActivity.enterAppAutoInstallDialogActivity(mActivity);
				}
			});
			dialog.setContentView(myDialogView);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
	
	/**
	 * 显示Root弹窗
	 */
	@SuppressLint("InflateParams")
	public static Dialog autoinstallationRootDialog(final Activity mActivity,final boolean isReqRoot) {
		final Dialog dialog = new Dialog(mActivity, R.style.NoBgDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View myDialogView = LayoutInflater.from(mActivity).inflate(R.layout.miui_popup_window_dialog, null);
		boolean flag = MyselfDataHelper.isXiaoMiRoot(mActivity);
		((TextView) myDialogView.findViewById(R.id.miui_popup_tx)).setText(R.string.auto_insta_root_top_dialog);
		((TextView) myDialogView.findViewById(R.id.miui_popup_reward)).setText(R.string.auto_insta_root_top_secode_dialog);
		TextView miuiPopupDes = (TextView) myDialogView.findViewById(R.id.miui_popup_des);
		if (flag) {
			miuiPopupDes.setText(R.string.auto_insta_root_des_dialog);
		} else {
			miuiPopupDes.setText(R.string.auto_insta_root_des_show_dialog);
		}
		Button btn = ((Button) myDialogView.findViewById(R.id.miui_popup_open_btn));
		if (flag) {
			btn.setText(R.string.dialog_float_btn);
		} else {
			btn.setText(R.string.dialog_konw_btn);
		}
		myDialogView.findViewById(R.id.miui_popup_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (MyselfDataHelper.isXiaoMiRoot(mActivity)) {
							StatisticsUtil.statisticsDataHelper(mActivity,
									AppDefine.NA, StatisticsConstant.ACTION_2521,
									AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
						} else {
							StatisticsUtil.statisticsDataHelper(mActivity,
									AppDefine.NA, StatisticsConstant.ACTION_2523,
									AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
						}
						dialog.dismiss();
					}
				});
		myDialogView.findViewById(R.id.miui_popup_open_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (MyselfDataHelper.isXiaoMiRoot(mActivity)) {
							StatisticsUtil.statisticsDataHelper(mActivity,
									AppDefine.NA,
									StatisticsConstant.ACTION_2522,
									AppDefine.NA, AppDefine.NA, AppDefine.NA,
									AppDefine.NA);
							// If opening the root manager throws, a toast is shown instead and the
							// root-install preference is not set.
							try {
								Intent intent = MyselfDataHelper
										.gotoRootManager();
								mActivity.startActivity(intent);
								MyselfDataHelper.setRootShowDialog(mActivity
										.getApplicationContext());
								c_preference.set(mActivity,
										"is_open_root_installation_apk", "OK");
							} catch (Exception e) {
								e.printStackTrace();
								WemeDialogs.showToast(
										mActivity,
										0,
										14,
										"小米新版本需要手动开启");
							}
						} else {
							StatisticsUtil.statisticsDataHelper(mActivity,
									AppDefine.NA,
									StatisticsConstant.ACTION_2524,
									AppDefine.NA, AppDefine.NA, AppDefine.NA,
									AppDefine.NA);
						}
					}
				});
		dialog.setContentView(myDialogView);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The background root request is made only when the root manager exists and the caller
		// asked for it. Its result is ignored; the point is the call itself.
		if (flag && isReqRoot) {
			// 后台申请root权限
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (c_root.root_is_super_man(mActivity
							.getApplicationContext())) {
					}
				}
			}).start();
		}
		return dialog;
	}
	
	/**
	 * Given the application context by the root dialog, so the window type is set to TYPE_TOAST
	 * instead of relying on an activity window. A tap on the relat area dismisses the dialog.
	 */
	public static void setRootShowDialog(Context context) {
		final CommDialog myDialog = new CommDialog(context, R.layout.appauto_install_dialog_activity, "");
		myDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		((TextView) myDialog.getDialogView().findViewById(R.id.appauto_install_top)).setText(R.string.appauto_install_root_top);
		((TextView) myDialog.getDialogView().findViewById(R.id.appauto_install_des)).setText(R.string.appauto_install_root_des);
		myDialog.findViewById(R.id.appauto_install_relat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		myDialog.show();
	}
	
	/**
	 * 创建动画层
	 * @return
	 */
	public static ViewGroup createAnimLayout(Activity maActivity) {
		ViewGroup rootView = (ViewGroup) maActivity.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(maActivity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 将View添加到动画层
	 * 
	 * @param vg
	 * @param view
	 * @param location
	 * @return
	 */
	public static View addViewToAnimLayout(ViewGroup vg, View view, int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);

		return view;
	}
	
	/**
	 * 抛物线动画
	 * @return
	 */
	public static AnimationSet getDownGameAnimationSet(final View view,final ImageView animImgView, int endX, int endY,final GameDownAnimationInfter gameDownAnimation){
		TranslateAnimation translateAnimationY = new TranslateAnimation(0,endX,0,endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);

		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.4f, 1, 0.4f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setRepeatCount(0);
		scaleAnimation.setFillAfter(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(scaleAnimation);
		set.addAnimation(alphaAnimation);
		set.addAnimation(translateAnimationY);
		set.setDuration(DOWN_ANITM_TIME);// 动画时间
		view.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				animImgView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				animImgView.setVisibility(View.GONE);
				gameDownAnimation.onAnimationEnd();
			}
		});
		return set;
	}
	
	/**
	 * Shows the number of unfinished downloads in the badge when it is above zero and hides the
	 * badge otherwise.
	 */
	public static void gameDownTxNumber(Activity mActivity,TextView gameDownNumberTx){
		int downloadingCount = GameDownloadHelper.calculateUncompleteCount(mActivity.getApplicationContext());
		if (downloadingCount > 0) {
			gameDownNumberTx.setText(String.valueOf(downloadingCount));
			gameDownNumberTx.setVisibility(View.VISIBLE);
		}else{
			gameDownNumberTx.setVisibility(View.GONE);
		}
	}
}
