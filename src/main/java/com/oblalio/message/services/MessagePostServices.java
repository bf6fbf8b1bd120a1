/*
 * A background service that sends stored channel messages to the server when a broadcast names
 * their uuid, uploading any local images first. A receiver registered in onCreate dispatches on
 * action: send requests go to sendMsgToSvr, connectivity changes either recheck server time or
 * pause game downloads, and login success resets unfinished send states in the database. Text and
 * voice messages are sent at once, while image messages walk their image array by index, each
 * async upload callback calling uploadPics for the next index until the last one triggers the
 * send. A static instance reference and its uuid list let other code ask which messages are in
 * flight.
 */
package com.oblalio.message.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.oblalio.aini.LoginActivity;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.uploadedpic.UploadPicInfo;
import com.oblalio.comm.uploadedpic.UploadPicInfoDbManager;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.jni.main;
import com.oblalio.library.helper.c_bitmap;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_json;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_uploading_status;
import com.oblalio.message.bean.BroadcastData;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.db.IChannelMsgDBHelper;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.helper.SendMsgBroadcastHelper;
import com.oblalio.message.util.BitmapUtils;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.notify.broadcast.NotifyBroadcast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * ClassName: MessagePostServices 
 * @Description: 消息+图片发送服务
 */
public class MessagePostServices extends Service{
	
	/**
	 * Set in onCreate and cleared in onDestroy; while it is null the static uuid helpers do
	 * nothing and checkMsgIsInHttp returns false.
	 */
	public static MessagePostServices messagePostServices;
	
	private Context mContext;
	// 正在上传的消息uuid列表
	private ArrayList<String>mUuIdList;
	
	/**
	 * Created once in onCreate; sendMsgToSvr uses it to load the message row for a uuid.
	 */
	private IChannelMsgDBHelper cMsgDBHelper;
	
	// 被AT的用户ID
	private String atUserId = "";
	
	// 图片消息按uuid保存的被AT用户ID
	private final Map<String, String> mPicAtUserMap = Collections.synchronizedMap(new HashMap<String, String>());
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mContext = this;
		// Publishing the instance here is what lets the static helpers reach mUuIdList.
		messagePostServices = this;
		
		mUuIdList = new ArrayList<String>();
		
		cMsgDBHelper = new ChannelMsgDBlHelperImpl();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR");
		filter.addAction("com.oblalio.group.weme_receiver_action_login_success");
		filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		// From API level 33 the flagged overload is used with RECEIVER_NOT_EXPORTED so other apps
		// cannot deliver these actions to the receiver; older levels take the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			this.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(mBroadcastReceiver, filter);
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered before the static reference is dropped and the in-flight
		// uuid list is emptied, so uuids being sent are forgotten.
		this.unregisterReceiver(mBroadcastReceiver);
		mBroadcastReceiver = null;
		messagePostServices = null;
		
		mUuIdList.clear();
		
		// Starting the service again from onDestroy brings up a new instance whose onCreate
		// re-registers a fresh receiver and list.
		Intent intent = new Intent(mContext, MessagePostServices.class);
		startService(intent);
	}
	
	/**
	 * 检查此条消息uuid是否已经在上传队列中
	 * @param  String msgUuId
	 * @return boolean
	 * @throws
	 */
	public static boolean checkMsgIsInHttp(String msgUuId){
		// Linear scan comparing with equals, so the cost grows with the number of uuids in flight.
		boolean isIn = false;  // 默认--消息不在list中
		if(messagePostServices != null){
			for(String uuId : messagePostServices.mUuIdList){
				if(uuId.equals(msgUuId)){
					isIn = true;
					break;
				}
			}
		}
		return isIn;
	}
	
	/**
	 * 添加msgUuId 
	 * @param  String msgUuId
	 * @return void
	 * @throws
	 */
	public static void addMsgUuIdInHttp(String msgUuId){
		if(messagePostServices != null){
			if(messagePostServices.mUuIdList == null)
				messagePostServices.mUuIdList = new ArrayList<String>();
			// No duplicate check here; checkMsgIsExitInHttpAndAdd does the check before adding.
			messagePostServices.mUuIdList.add(msgUuId);
		}
	}
	
	/**
	 * 删除msgUuId
	 * @param  String msgUuId
	 * @return void
	 * @throws
	 */
	public static void removeMsgFromHttp(String msgUuId){
		if(messagePostServices != null && messagePostServices.mUuIdList != null){
			// remove(Object) drops only the first entry equal to the uuid.
			messagePostServices.mUuIdList.remove(msgUuId);
		}
	}
	
	/**
	 * 
	 * @return IBinder
	 * @throws
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		// Each bind returns a new binder whose get_service hands back this same instance.
		return new MyBinder();
	}
	
	/**
	 * ClassName: MyBinder 
	 * @Description 返回当前服务实例
	 */
	public class MyBinder extends Binder{
		public MessagePostServices get_service() {
			return  MessagePostServices.this;
		}
	}
	
	/**
	 * Runs on the main thread for the three actions added in onCreate; a null intent is ignored.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR".equals(action)) {
					BroadcastData data = (BroadcastData) intent.getSerializableExtra("content");
					
					// 1792 never carries an @ user. Each case stores its @ user (or none) in
					// atUserId. Image messages keep theirs per uuid until their async uploads finish.
					switch(data.getMsgSendType()){
					case BroadcastData.MessageSendType.TYPE_SEND_MSG: 
						// 从语音界面发送过来的广播
						atUserId = "";
						// A plain send always passes an empty @ user, so text and voice go through
						// sendMsg and image messages keep "" for their uuid.
						sendMsgToSvr(data.getMsgUuId(), ""); 
						break;
					case BroadcastData.MessageSendType.TYPE_RESEND_MSG:
						// 从语音界面AT@消息发送过来的广播
						atUserId = TextUtils.isEmpty(data.getAtUserId()) ? "" : data.getAtUserId();
						sendMsgToSvr(data.getMsgUuId(), TextUtils.isEmpty(data.getAtUserId()) ? "" : data.getAtUserId()); 
						break;
					case BroadcastData.MessageSendType.TYPE_SEND_At_MSG: 
						// 从悬浮窗界面发送过来的广播
						atUserId = data.getAtUserId();
						sendMsgToSvr(data.getMsgUuId(), data.getAtUserId());
						break;
					default:
						break;
					}
					
				}else if(android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
					if(c_helper.c_fun.is_network_ok(context)){
						
						Logg.i("network is connected");
						
						/**
						 *  检查客户端、服务端时间是否一致
						 */
						ServerTimeHelper.getInstance(context).checkServerTimeEffective();
						
						// The flag is cleared before broadcasting, so later connectivity events do
						// not resend the logged-in broadcast.
						if(LoginActivity.isOfflineMode){
							LoginActivity.isOfflineMode = false;
							NotifyBroadcast.sendLoginedBroadcast(context);
						}
						
					}else{
						Logg.i("network is disConnected");
						
						// Pauses only when the download manager was already initialised, so a
						// disconnect does not create one.
						if(GameDownloadManager.isInit()){
			        		// 网络断开时，执行暂停所有下载任务
							GameDownloadManager g_download_mgr = GameDownloadManager.getInstance(context);
							g_download_mgr.pauseAll();
			        	}
					}
				}else if("com.oblalio.group.weme_receiver_action_login_success".equals(action)){
					/**
					 * 当用户登陆成功时 ，广播通知 消息发送重置
					 */
					IChannelMsgDBHelper helper = new ChannelMsgDBlHelperImpl();
					// Rows of the current user still at sendStatus 1 are set to -1, the same value
					// the failure paths below write, so messages left mid-send before this login
					// count as failed.
					helper.updateOneColumn(context, "sendStatus", "-1", 
							"sendStatus = 1 and currentUserId",
							DataUtils.getUserId(mContext)); 
					
					//更新sendStrategy字段为未发送状态
					ChannelMsgDBlHelperImpl.resetStrategySending(context);
				}
			}
		}
	};
	
	/**
	 * Returns without action if the row is missing or cannot be converted; 3001 and 3003 are sent
	 * directly, 3002, 3004 and 3007 keep their @ user keyed by uuid and start uploading at index
	 * 0, and any other content type is dropped.
	 */
	private void sendMsgToSvr(String msgUuId, String atUser){
		ChannelMessageInfo cMessageInfo = cMsgDBHelper.getChannelMessage(mContext, msgUuId);
		if(cMessageInfo != null){
			ChannelMessageDetail cMessageDetail = MessageHelper.convertChannelInfoToChannelDetail(mContext, cMessageInfo);
			if(cMessageDetail != null){
				switch(cMessageInfo.getContentType()){
				case 3001: //文字消息
					if(!TextUtils.isEmpty(atUser)){
						// 发送文字@消息
						sendAtMsg(cMessageInfo, atUser);
					}else{
						// 发送文字消息
						sendMsg(cMessageInfo);
					}
					break;
				case 3002: //单图
					// The entry is removed again in uploadPics once every image has been handled.
					mPicAtUserMap.put(msgUuId, atUser);
					uploadPics(cMessageDetail, 0);
					break;
				case 3004:
					mPicAtUserMap.put(msgUuId, atUser);
					uploadPics(cMessageDetail, 0);
					break;
				case 3007:
					mPicAtUserMap.put(msgUuId, atUser);
					uploadPics(cMessageDetail, 0);
					break;
				case 3003: //语音消息
					if(!TextUtils.isEmpty(atUser)){
						// 发送语音@消息 
						sendAtMsg(cMessageInfo, atUser);
					}else{
						// 发送语音消息
						sendMsg(cMessageInfo);
					}
					break;
				}
			}
		}
	}

	/**
	 * 消息使用普通方式发送
	 * @param  
	 * @return void
	 * @throws
	 */
	private  void sendMsg(ChannelMessageInfo cMessageInfo){
		//检查UUID队列中是否存在该条消息，若不存在，添加。
		checkMsgIsExitInHttpAndAdd(cMessageInfo);
		
		// QA main messages use a separate sender; everything else takes the general path.
		if(MsgUtils.isQAMainMessage(cMessageInfo.getMessageType())){
			//发送问答消息 需使用包含header的json格式
			MessageHttpHelper.sendQAMsgToSvr(mContext, cMessageInfo);
		}else{
			//一般消息发送
			MessageHttpHelper.sendMsgToSvr(mContext, cMessageInfo);
		}
	}
	
	/**
	 * 方法说明 发送@消息
	 * @param  
	 * @return void
	 * @throws
	 */
	private  void sendAtMsg(ChannelMessageInfo cMessageInfo, String atUserID){
		//检查此条消息是否在队列中
		checkMsgIsExitInHttpAndAdd(cMessageInfo);
		MessageHttpHelper.sendAtMsgToSvr(mContext, cMessageInfo, atUserID);
		// Clears the shared @ field after each @ send, including sends started by finished image
		// uploads.
		atUserId = "";
	}
	
	/**
	 * 方法说明 检查此条消息是否在队列中，如果不存在添加
	 * @return void
	 * @throws
	 */
	private void checkMsgIsExitInHttpAndAdd(ChannelMessageInfo cMessageInfo){
		// Check then add keeps one entry per uuid on this path.
		if(!MessagePostServices.checkMsgIsInHttp(cMessageInfo.getUuid())){
			
			MessagePostServices.addMsgUuIdInHttp(cMessageInfo.getUuid());
		}
	}
	
	/**
	 * 图片上传
	 * 
	 * <br/>1.确定具体上传或者不上传的图片具体处理
	 * <br/>2.逐次调用具体上传图片的方法，执行图片上传操作
	 */
	private void uploadPics(ChannelMessageDetail cMessageDetail, int index){
		// On the first call the upload array starts from imgUrls; each successful upload
		// overwrites its slot with the server URL.
		if(cMessageDetail.getUploadImgUrls() == null)
			cMessageDetail.setUploadImgUrls(cMessageDetail.getImgUrls());
		// Example with three images where index 1 is already an http link: index 0 uploads, its
		// callback calls index 1, which is skipped, index 2 uploads, and index 3 equals the
		// length, so the message is sent.
		if(index < cMessageDetail.getUploadImgUrls().length){
			String path = cMessageDetail.getImgUrls()[index];
			// The link test reads imgUrls, while the upload below takes the path from
			// uploadImgUrls at the same index.
			if(HttpUtil.isHttpLink(path)){  // 只有非服务器链接的图片才进行上传
				uploadPics(cMessageDetail, index + 1);
				
			}else{//需要上传的图片
				uploadPicImpl(mContext, cMessageDetail, cMessageDetail.getUploadImgUrls()[index], index);
			}
		}else{
			//所有图片都上传完毕后，把新的图片地址给重新赋值，然后放入上传队列中
			ChannelMessageInfo cMessageInfo = MessageHelper.convertChannelDetailToChannelInfo(mContext, cMessageDetail, true);
			// Reads the @ user kept for this uuid, since the upload callbacks run after
			// sendMsgToSvr has returned.
			String picAtUserId = mPicAtUserMap.remove(cMessageInfo.getUuid());
			WeLog.log_print("msgpost","纯图片消息"+"  atUserId = " + picAtUserId);
			if(!TextUtils.isEmpty(picAtUserId)){
				sendAtMsg(cMessageInfo, picAtUserId);
			}else{
				sendMsg(cMessageInfo);
			}
		}
	}
	
	/**
	 * 图片上传具体实现
	 * @param context
	 * @param cMessageDetail
	 * @param imgLocalPath
	 * @param index
	 */
	private void uploadPicImpl(final Context context, final ChannelMessageDetail cMessageDetail, final String imgLocalPath, final int index) {
		// A compressed copy stored in preferences under the local path is reused if that file
		// still exists; otherwise the image is compressed again.
		String tempPath = c_preference.get(context, imgLocalPath);
		if(TextUtils.isEmpty(tempPath) || ! new File(tempPath).exists()){
			tempPath = ImageUtils.compressImageFile2SdcardFile(context, imgLocalPath, false);
		}
		
		final String uploadPath = tempPath;
		// The detail is passed as the tag and comes back to each callback, which casts it back to
		// ChannelMessageDetail.
		HttpExecutor.asyncHttpUploadFile(uploadPath, cMessageDetail, true, new i_http_client_uploading_status(){

			@Override
			public void hcus_uploading_error(Object tag) {
				//上传失败
				ChannelMessageDetail messageDetail = ((ChannelMessageDetail) tag);
				// With network the failure goes to the retry counter; without network the message
				// is marked failed at once and no retry is used.
				if(c_helper.c_fun.is_network_ok(mContext)){ //网络连接正常的情况下
					WeLog.log_print("msgpost","send  pic error    index =  " + index +"  net  ok");
					//处理上传失败情况下的逻辑
					uploadFileFailed(messageDetail, index);
				}else{ 
					//防止在发图片过程中断网的情况
					WeLog.log_print("msgpost","send  pic error    index =  " + index +"    net  not  ok ");
					int msgType = messageDetail.getMessageType();
					String msgUUID = "";
					// The uuid used for the status update and broadcast is the main uuid for main
					// messages, the reply uuid for replies, and "" for any other type.
					if(MsgUtils.isMainMessage(msgType)){
						msgUUID = ((ChannelMessageDetail)tag).getMainUuid();
					}else if(MsgUtils.isReplyMessage(msgType)){
						msgUUID = ((ChannelMessageDetail)tag).getReplyUuid();
					}
					messageDetail.setSendStatus(-1);
					//更新消息发送状态
					IChannelMsgDBHelper helper = new ChannelMsgDBlHelperImpl();
					helper.updateChannelMessageSendStatus(context, msgUUID, messageDetail, 
							-1);
					//上传失败后 发送广播通知ui更新
					SendMsgBroadcastHelper.sendMsgToSvrFailedBroadcast(context, msgUUID, messageDetail.getMainUuid(),
							msgType, "", messageDetail.getContentType());
				}
			}

			@Override
			public void hcus_uploading(Long l_current_uploaed_bytes,
					Long l_total_bytes, Object tag) {
				
				//上传过程中的回调 
			}

			@Override
			public void hcus_uploading_completed(String s_ok, Object tag) {
				//上传成功
				String cmd = null;
				WeLog.log_print("msgpost","send  pic ok    index =  " + index);
				ChannelMessageDetail cDetail = (ChannelMessageDetail) tag;
				JSONObject mjson;
				try {
					// An empty response, a cmd without "100" or any exception counts as a failed
					// upload.
					if(s_ok != null && s_ok.length()> 0){
						mjson = c_json.get_json_by_string(s_ok);
						if(mjson != null){ 
							cmd = mjson.getString("cmd");
						}
						// Success means cmd contains the substring "100"; the server URL is then
						// read from the JSON string stored under "content".
						if(cmd != null && cmd.contains("100")){  //100 判断状态码
							String serviceUrl = new JSONObject(mjson.getString("content")).getString("url");

							// When the file carries a rotation, a rotated JPEG is cached under the
							// server URL instead of the raw file; any exception there only skips
							// the caching and the upload still counts as done.
							int degree = ImageUtils.readPictureDegree(uploadPath);
							//首次 把服务器的url地址 映射到 pic本地地址
							if(degree != 0) {
								try {
									Bitmap bitmap = BitmapFactory.decodeFile(uploadPath);
									bitmap = ImageUtils.rotateBitmap(bitmap, degree);
									String newPath =  c_helper.c_file.cache_create_cache_file_by_file_name_for_pic();
									
									c_bitmap.save_bitmap_to_disk_file_by_jpeg(bitmap, newPath, 100);
									
									BitmapUtils.copyToCacheDir(newPath, serviceUrl,null);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}else {
								BitmapUtils.copyToCacheDir(uploadPath,serviceUrl, null);
							}
							
							//删除本地历史数据
							if(new File(uploadPath).exists()){
								new File(uploadPath).delete();
							}
							//上传成功后
							UploadPicInfo uploadPicInfo = new UploadPicInfo();
							uploadPicInfo.setImageLocalPath(imgLocalPath);
							uploadPicInfo.setImageFileMd5Value(main.jniMd5ForFile(imgLocalPath));
							uploadPicInfo.setImageRatio(cDetail.getImgRatios()[index]);
							uploadPicInfo.setImageWH(cDetail.getImgWHs()[index]);
							uploadPicInfo.setImageUrl(serviceUrl);
							uploadPicInfo.setUploadMode(ImageUtils.getUploadMode(context));
							UploadPicInfoDbManager.getInstance().saveUploadPicInfo(context, uploadPicInfo);
							
							// Writing the URL into the slot before recursing is what the final
							// send relies on.
							cDetail.getUploadImgUrls()[index] = serviceUrl; //上传成功，把服务器返回的图片url 赋值
							uploadPics(cDetail, index + 1);
						}else{
							uploadFileFailed(cDetail, index);
						}
					}else{
						//返回数据错误情况
						uploadFileFailed(cDetail, index);
					}
				} catch (Exception e) {
					//上传图片抛出异常的情况
					uploadFileFailed(cDetail, index);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 方法说明 图片上传失败是的处理，替失败后替换清楚历史数据重新发送，若失败三次，则发送终止，执行消息发送失败的处理
	 * @param channelMessageDetail
	 * @param index
	 * @return void
	 * @throws
	 */
	private void uploadFileFailed(ChannelMessageDetail channelMessageDetail, int index) {
		// A null detail is ignored.
		if (channelMessageDetail != null) {
			// uploadFileNums counts failures across all images of one detail and is not reset on
			// success. From 0, failures at counts 0, 1 and 2 retry the same index, and the fourth
			// failure, at count 3, marks the message failed.
			if (channelMessageDetail.uploadFileNums <= 2) {
				channelMessageDetail.uploadFileNums++;
				uploadPics(channelMessageDetail, index);
			} else {
				WeLog.log_print("msgpost","上传三次都失败了  ");
				
				int msgType = channelMessageDetail.getMessageType();
				String msgUUID = "";
				if(MsgUtils.isMainMessage(msgType)){
					msgUUID = channelMessageDetail.getMainUuid();
				}else if(MsgUtils.isReplyMessage(msgType)){
					msgUUID = channelMessageDetail.getReplyUuid();
				}
				// The counter goes back to 0 before the failure is stored and broadcast.
				channelMessageDetail.uploadFileNums = 0;
				channelMessageDetail.setSendStatus(-1);
				//更新消息发送状态
				IChannelMsgDBHelper helper = new ChannelMsgDBlHelperImpl();
				helper.updateChannelMessageSendStatus(mContext, msgUUID, channelMessageDetail, 
						-1);
				//上传失败后 发送广播通知ui更新
				SendMsgBroadcastHelper.sendMsgToSvrFailedBroadcast(mContext, msgUUID, channelMessageDetail.getMainUuid(),
						msgType, "", channelMessageDetail.getContentType());
			}
		}
	}
}
