/*
 * Keeps a sticky background service that looks up the chat socket's host, port and heartbeat over
 * HTTP, opens a ChatSocket with them, and sets a repeating wakeup alarm. Outgoing messages arrive
 * as a ChatDetail in a broadcast and go through sendMsgToSvr: some content types post straight
 * through sendMessage, while others first upload a file through uploadFileImpl (after converting
 * .pcm audio) and reach sendMessage from uploadFileSuccess. Static fields hold state shared
 * between instances and callers: the live instance used by the static uuid helpers, the cached
 * server info, and the handler that receives upload progress. uuidList holds the uuids whose HTTP
 * send is still waiting for a reply.
 */
package com.oblalio.chat.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.chat.bean.ChatInfo;
import com.oblalio.chat.bean.DownloadInfo;
import com.oblalio.chat.broadcast.ChatHeartBeatBroadCast;
import com.oblalio.chat.broadcast.NewMsgBroadCast;
import com.oblalio.chat.db.ChatDbFactory;
import com.oblalio.chat.db.ChatInfoDbManager;
import com.oblalio.chat.helper.ChatBroadcastHelper;
import com.oblalio.chat.helper.ChatHelper;
import com.oblalio.chat.helper.ChatHttpHelper;
import com.oblalio.chat.utils.ChatUtils;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.uploadedpic.UploadPicInfo;
import com.oblalio.comm.uploadedpic.UploadPicInfoDbManager;
import com.oblalio.comm.utils.AvoidLeakHandler;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.chat.record.RecognizeBean;
import com.oblalio.floatwindow.chat.record.RecognizeCache;
import com.oblalio.floatwindow.transfer.TransferThread;
import com.oblalio.floatwindow.transfer.Transferor;
import com.oblalio.jni.main;
import com.oblalio.library.helper.c_bitmap;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_json;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_uploading_status;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.util.BitmapUtils;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.qa.helper.QAHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatService extends Service {
	/**
	 * The three server values are static, so they outlive one instance; an empty string or -1
	 * means not fetched yet. onDestroy resets host and port but leaves heartBeat.
	 */
	private static String hostName = "";
	private static int port = -1;
	private static int heartBeat = -1;
	/**
	 * Uuids of messages whose HTTP send has no reply yet; sendMessage drops a second send of the
	 * same uuid until a callback removes it.
	 */
	private ArrayList<String> uuidList = new ArrayList<String>();
	private ChatHeartBeatBroadCast chatHeartBeat;
	private NewMsgBroadCast newMsgBroadCast;
	private BroadcastReceiver sendMsgBroadcast;
	private ChatSocket chatSocket;
	private PendingIntent pendingIntent;
	private Context context;
	/**
	 * Set in onCreate; the static uuid helpers do nothing while it is null.
	 */
	private static ChatService chatService = null;
	/**
	 * reStart skips the stop step on its very first call.
	 */
	private static boolean isFirst = true;
	/**
	 * Keeps start from calling startService again while already started; stop and onDestroy clear
	 * it.
	 */
	private static boolean isStart = false;
	/**
	 * Receives messages with what 1 and a DownloadInfo of uuid and percent, for type 202 uploads
	 * only.
	 */
	private static Handler mUpLoadHandler = null;
	/**
	 * Volatile because onDestroy writes it while the lookup thread in getHostNameAndPort reads it
	 * to end its retry loop.
	 */
	private volatile boolean destroyed = false;

	@Override
	public void onCreate() {
		super.onCreate();
		Logg.i("ChatService onCreate()");
		// The instance is published before any work, so static helpers called during setup already
		// see it.
		chatService = this;
		context = getApplicationContext();
		initService();
		registerBroadcast();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// not used.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set first so the lookup loop stops at its next check instead of starting a socket after
		// teardown.
		destroyed = true;

		// Clearing host and port makes the next instance fetch server info again.
		hostName = "";
		port = -1;
		
		uuidList.clear();

		unRegisterBroadcast();

		// Cancels the repeating wakeup alarm scheduled in mHandler, if one was set.
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		if (pendingIntent != null) {
			am.cancel(pendingIntent);
		}

		isStart = false;

		if (chatSocket != null) {
			chatSocket.close();
		}
	}

	public static void start(Context context) {
		if (!isStart) {
			Logg.i("ChatService start()");
			Intent intent = new Intent(context, ChatService.class);
			context.startService(intent);
			isStart = true;
		}
	}
	
	public static void stop(Context context) {
		Logg.i("ChatService stop()");
		Intent intent = new Intent(context, ChatService.class);
		context.stopService(intent);
		isStart = false;
	}

	/**
	 * Acts only once an instance exists. Except on the first call, a running service is stopped
	 * first, and since stop clears isStart, the following start really starts it again.
	 */
	public static void reStart(Context context) {
		Logg.i("ChatService reStart()");
		String serviceName = ChatService.class.getName();
		if (chatService != null) {
			if (ChatUtils.isServiceRunning(serviceName, context) && !isFirst) {
				stop(context);
			}
			start(context);
		}
		isFirst = false;
	}

	public static void setUpLoadHandler(Handler uploadHandler) {
		ChatService.mUpLoadHandler = uploadHandler;
	}

	public static boolean uuidListContains(String uuid) {
		boolean result = false;
		if (chatService != null) {
			Iterator<String> iterator = chatService.uuidList.iterator();
			while (iterator.hasNext()) {
				String item = iterator.next();
				if (item.equals(uuid)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Duplicates are not rejected here; sendMessage checks uuidListContains before adding.
	 */
	public static void addUuidToList(String uuid) {
		if (chatService != null) {
			if (chatService.uuidList == null) {
				chatService.uuidList = new ArrayList<String>();
			}
			chatService.uuidList.add(uuid);
		}
	}

	/**
	 * List.remove(Object) drops only the first matching uuid.
	 */
	public static void removeMsgFromHttp(String uuid) {
		if (chatService != null) {
			if (chatService.uuidList != null) {
				chatService.uuidList.remove(uuid);
			}
		}
	}

	private void initService() {
		Logg.i("ChatService initService()");

		// Marking the status Connecting keeps checkSocket, which acts only on an empty or "Failed"
		// status, from restarting the socket while the lookup runs.
		c_preference.set(context, "SocketConnectStatus", "Connecting");
		new Thread(new Runnable() {
			@Override
			public void run() {
				getHostNameAndPort();
			}
		}).start();
	}

	/**
	 * Fetches only when any of the three values is missing. The network call blocks, which is why
	 * initService runs this on its own thread.
	 */
	private void getHostNameAndPort() {
		if (TextUtils.isEmpty(hostName) || port == -1 || heartBeat == -1) {

			// Retries every 5 seconds until a reply parses. A null reply, or one lacking content
			// or server_info, throws or skips and comes back after the sleep.
			while (!destroyed) {
				String strOK = ChatHttpHelper.getSocketHostAndPortSync();

				try {
					JSONObject json = strOK == null ? null : new JSONObject(strOK);
					if (json != null) {
						json = json.getJSONObject("content").getJSONObject("server_info");
						hostName = json.optString("host");
						// A missing port or heartbeat becomes -1, yet the loop still ends; the
						// handler then skips the socket but still sets the alarm.
						port = json.optInt("port", -1);
						heartBeat = json.optInt("heartbeat", -1);

						// Socket start and alarm setup are handed to mHandler, away from this
						// lookup thread.
						mHandler.sendEmptyMessage(0);

						break;
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new AvoidLeakHandler<ChatService>(this) {

		@Override
		protected void handleMessageEx(Message msg, ChatService object) {
			switch (msg.what) {
			case 0:
				if (!TextUtils.isEmpty(hostName) && port != -1) {
					// The previous socket is released before a new instance is built, so two
					// connections are not left open.
					if (chatSocket != null) {
						chatSocket.releaseLastSocket();
					}

					chatSocket = ChatSocket.getInstance(context, hostName, port, heartBeat);
					chatSocket.startSocket();
				}

				// The alarm fires the wakeup_socket broadcast that chatHeartBeat receives. It
				// starts at once and repeats every 2 * 60 * 1000 = 120000 ms.
				pendingIntent = PendingIntent.getBroadcast(object.getApplicationContext(), 0, new Intent("weme.intent.wakeup_socket"), 0);
				AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 2 * 60 * 1000, pendingIntent);

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Called from checkSocket. It announces Connecting through both the preference and a
	 * broadcast, then rebuilds the socket only when host and port are known.
	 */
	public void restartSocket() {
		Logg.i("ChatService restartSocket...");
		c_preference.set(context, "SocketConnectStatus", "Connecting");
		ChatBroadcastHelper.sendSocketStatusChangeBroadcast(context, "Connecting");

		if (!TextUtils.isEmpty(hostName) && port != -1) {
			if (chatSocket != null) {
				chatSocket.releaseLastSocket();
			}

			chatSocket = ChatSocket.getInstance(context, hostName, port, heartBeat);
			chatSocket.startSocket();
		}
	}

	private void sendMsgToSvr(final ChatDetail chatDetail) {
		if (chatDetail == null) {
			return;
		}
		
		switch (chatDetail.getContentType()) {
		// These content types carry no file and are posted directly.
		case 201:
		case 203:
		case 205:
		case 206:
			sendMessage(chatDetail);
			break;
		// Type 202 goes through uploadFileImpl, whose path handles image compression, rotation and
		// progress.
		case 202:
			uploadFileImpl(chatDetail);
			break;
		// Type 204 logs itself as audio: a .pcm file is converted with Transferor before upload,
		// any other file is uploaded as is.
		case 204:
			String filePath = chatDetail.getUrl();
			File audioFile = new File(filePath);
			WeLog.leary_print(this, "send message content type audio file name:" + audioFile.getName());
			if (audioFile.getName().endsWith(".pcm")) {
				Transferor.transfer(filePath, true, new TransferThread.TransferCallback() {
					// The same callback object is passed back on each retry, so count keeps adding
					// up across attempts.
					int count = 0;
					
					@Override
					public void onSuccess(String filePath) {
						WeLog.leary_print(this, "Transferor=>ok transferor file path:" + filePath);
						// On success the converted file replaces the url, any cached recognition
						// text is applied, and the record is saved before the upload starts.
						chatDetail.setUrl(filePath);

						sendBroadcast(new Intent("weme.intent.audio_transfer_success").putExtra("chatGroupId", chatDetail.getChatGroupId())
								.putExtra("uuid", chatDetail.getUuid()).putExtra("filePath", filePath));

						RecognizeBean recognizeBean = RecognizeCache.getInstance().get(chatDetail.getUuid());
						if (recognizeBean != null && !TextUtils.isEmpty(recognizeBean.getRecognizeMessage())) {
							chatDetail.setMessageText(recognizeBean.getRecognizeMessage());
							WeLog.leary_print(this, "recognize 1 # success");
							sendBroadcast(new Intent("weme_intent.audio_recognize_success").putExtra("chatGroupId", chatDetail.getChatGroupId())
									.putExtra("uuid", chatDetail.getUuid()).putExtra("recognizeMessage", recognizeBean.getRecognizeMessage()));
						} else {
							WeLog.leary_print(this, "recognize 1 # fail");
						}

						ChatInfo chatInfo = ChatHelper.convertChatDetailToChatInfo(context, chatDetail);
						ChatInfoDbManager.getInstance().saveChatInfo(context, chatInfo);

						uploadFileImpl(chatDetail);
					}

					@Override
					public void onFailed(String des) {
						WeLog.leary_print(this, "Transferor=>fail  count:" + count + " ### file path:" + filePath);
						// Backoff sleeps count seconds, blocking the calling thread. Trace:
						// failures 1 to 6 sleep 1 to 6 s and retry; the seventh sleeps 7 s and
						// gives up, so seven attempts and 28 s of sleep in all.
						count++;
						SystemClock.sleep(count * 1000);
						if (count <= 6) {
							Transferor.transfer(filePath, false, this);
						} else {
							uploadFileFailed(chatDetail);
						}
					}
				});
			} else {
				uploadFileImpl(chatDetail);
			}
			break;
		default:
			break;
		}
	}

	private void sendMessage(final ChatDetail chatDetail) {
		// A uuid already in flight is ignored, so a repeated send broadcast cannot post the same
		// message twice.
		if (!uuidListContains(chatDetail.getUuid())) {
			
			final String uuid = chatDetail.getUuid();
			addUuidToList(uuid);
			
			// For message type 13 the channel message stored under the question id is looked up
			// and a reply detail built from it is attached; if none is found the message goes
			// without it.
			if (chatDetail.getMessageType() == 13) {
				ChannelMessageInfo messageInfo = (new ChannelMsgDBlHelperImpl()).getChannelMessage(context, chatDetail.getQuestionId());
				if (messageInfo != null) {
					ChannelMessageDetail messageDetail = QAHelper.createReplyChannelMessageByChatDetail(chatDetail.getQuestionId(), chatDetail.getChatGroupId(),
							messageInfo.getChannelId(), messageInfo.getCategoryId(), messageInfo.getServerHostId(), chatDetail);
					chatDetail.setMessageDetail(messageDetail);
				}
			}

			ChatInfo chatInfo = ChatHelper.convertChatDetailToChatInfo(context, chatDetail);

			// Both callbacks remove the uuid so it may be sent again later, and write sendStatus 0
			// or -1 into the stored row for that uuid.
			ChatHttpHelper.sendChatMessage(context, chatInfo, new AsyncTaskCallback() {

				@Override
				public void onSuccess(Object result) {
					removeMsgFromHttp(uuid);
					ChatDbFactory.getChatInfoDbManager().updateChatInfoWithOneColumn(context, uuid, "sendStatus", String.valueOf(0));
					ChatBroadcastHelper.sendMsgSuccessBroadcast(context, chatDetail.getChatGroupId(), uuid, chatDetail.getMessageType());
				}

				@Override
				public void onFailure(Object result) {
					// The failure result is taken as the error code string; null gives an empty
					// code.
					String errorCode = "";
					if (result != null) {
						errorCode = (String) result;
					}
					
					removeMsgFromHttp(uuid);
					ChatDbFactory.getChatInfoDbManager().updateChatInfoWithOneColumn(context, uuid, "sendStatus", String.valueOf(-1));
					ChatBroadcastHelper.sendMsgFailedBroadcast(context, chatDetail.getChatGroupId(), uuid, errorCode);
				}
			});
		}
	}

	/**
	 * Registers four receivers; unRegisterBroadcast removes exactly these four, so both must stay
	 * in step.
	 */
	private void registerBroadcast() {
		chatHeartBeat = new ChatHeartBeatBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("weme.intent.wakeup_socket");
		registerReceiver(chatHeartBeat, intentFilter);

		newMsgBroadCast = new NewMsgBroadCast();
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("weme.intent.receive_newmsg");
		intentFilter2.addAction("weme.intent.click_notify_msg");
		intentFilter2.addAction("weme.intent.check_chat_notify");
		intentFilter2.setPriority(0);
		// From API 33 the receiver is registered as not exported, so other apps' broadcasts do not
		// reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(newMsgBroadCast, intentFilter2, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(newMsgBroadCast, intentFilter2);
		}

		sendMsgBroadcast = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null && "weme.intent.send_chat_msg_to_svr".equals(intent.getAction())) {
					// The ChatDetail arrives serialized in the intent, so sendMsgToSvr works on a
					// deserialized copy, not on the sender's object.
					ChatDetail chatDetail = (ChatDetail) intent.getSerializableExtra("ChatDetail");
					sendMsgToSvr(chatDetail);
				}
			}
		};

		// A network change, screen on, or an explicit check_socket_status request all lead to
		// checkSocket.
		netChangeOrScreenOnBroadCast = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
						|| Intent.ACTION_SCREEN_ON.equals(intent.getAction())
						|| "weme.intent.check_socket_status".equals(intent.getAction())) {
					checkSocket();
				}
			}
		};
		
		IntentFilter intentFilter3 = new IntentFilter();
		intentFilter3.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter3.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter3.addAction("weme.intent.check_socket_status");
		registerReceiver(netChangeOrScreenOnBroadCast, intentFilter3);

		registerReceiver(sendMsgBroadcast, new IntentFilter("weme.intent.send_chat_msg_to_svr"));
	}
	
	private void checkSocket() {
		Logg.i("checkSocket");
		final String socketStatus = c_preference.get(context, "SocketConnectStatus");
		// Restarts only when the network is up and the stored status is empty or "Failed";
		// "Connecting" or any other value leaves the socket alone.
		if (c_helper.c_fun.is_network_ok(context) && (TextUtils.isEmpty(socketStatus) || "Failed".equals(socketStatus))) {
			restartSocket();
		}
	}
	
	private BroadcastReceiver netChangeOrScreenOnBroadCast;

	/**
	 * Unregistering a receiver that was never registered throws IllegalArgumentException, so this
	 * relies on registerBroadcast having run in onCreate.
	 */
	private void unRegisterBroadcast() {
		unregisterReceiver(chatHeartBeat);
		unregisterReceiver(newMsgBroadCast);
		unregisterReceiver(sendMsgBroadcast);
		unregisterReceiver(netChangeOrScreenOnBroadCast);
	}

	private void uploadFileImpl(final ChatDetail chatDetail) {
		String path;
		// A type 202 message whose url is already an HTTP link needs no upload: progress is
		// reported as 100 and the message is posted at once.
		if(!TextUtils.isEmpty(chatDetail.getUrl())&&chatDetail.getContentType()==202&&HttpUtil.isHttpLink(chatDetail.getUrl())){
			if (mUpLoadHandler != null) {
				DownloadInfo downloadInfo = new DownloadInfo(chatDetail.getUuid(), 100);
				mUpLoadHandler.obtainMessage(1, downloadInfo).sendToTarget();
			}
			sendMessage(chatDetail);
			return;
		}
			if (chatDetail.getContentType() == 202) {
				// The preference maps the source url to an earlier compressed copy; if none is
				// stored or the file is gone, the image is compressed again.
				path = c_preference.get(context, chatDetail.getUrl());
				if (TextUtils.isEmpty(path)||!new File(path).exists()) {
					path = ImageUtils.compressImageFile2SdcardFile(context, chatDetail.getUrl(),false);
				}
			} else {
				path = chatDetail.getUrl();
			}
			// Final copy so the completion callback can pass the uploaded file path on to
			// uploadFileSuccess.
			final String uploadPath = path;

			// chatDetail is handed over as the tag object and comes back in each callback.
			HttpExecutor.asyncHttpUploadFile(uploadPath, chatDetail, true, new i_http_client_uploading_status() {

				@Override
				public void hcus_uploading_error(Object object) {
					uploadFileFailed((ChatDetail) object);
				}

				@Override
				public void hcus_uploading_completed(String s_ok, Object object) {
					ChatDetail detail = (ChatDetail) object;

					try {
						String cmd = null;
						// Success needs a non-empty reply whose cmd contains "100"; its content
						// field is parsed again as JSON for the url. A reply without cmd makes
						// getString throw, and the catch reports failure.
						if (null != s_ok && s_ok.length() > 0) {
							JSONObject mjson = c_json.get_json_by_string(s_ok);
							if (null != mjson) {
								cmd = mjson.getString("cmd");
							}

							if (cmd != null && cmd.contains("100")) {
								JSONObject chileJson = new JSONObject(mjson
										.optString("content"));
								String url = "";
								if (null != chileJson) {
									url = chileJson.optString("url");
								}
								uploadFileSuccess(detail, url, uploadPath);
							} else {
								uploadFileFailed(detail);
							}
						} else {
							uploadFileFailed(detail);
						}

					} catch (Exception e) {
						e.printStackTrace();
						uploadFileFailed(detail);
					}
				}

				@Override
				public void hcus_uploading(Long l_current_uploaed_bytes,
						Long l_total_bytes, Object object) {
					if (mUpLoadHandler != null) {
						if (((ChatDetail) object).getContentType() == 202) {
							// Percent from bytes, e.g. 512 of 2048 gives 512 * 100 / 2048 = 25;
							// negative values are dropped.
							int progress = (int) (l_current_uploaed_bytes * 100 / l_total_bytes);
							if (progress >= 0) {
								ChatDetail chatDetail = (ChatDetail) object;
								DownloadInfo downloadInfo = new DownloadInfo(chatDetail.getUuid(),
										progress);
								mUpLoadHandler
										.obtainMessage(1, downloadInfo)
										.sendToTarget();
							}
						}
					}
				}
			});
	}

	/**
	 * Marks the message -1, saves it and broadcasts failure with an empty error code.
	 */
	private void uploadFileFailed(ChatDetail chatDetail) {
		// update messageinfo and sent to chat list ui
		chatDetail.setSendStatus(-1);
		ChatInfo chatInfo = ChatHelper.convertChatDetailToChatInfo(context, chatDetail);
		ChatDbFactory.getChatInfoDbManager().saveChatInfo(context, chatInfo);
		ChatBroadcastHelper.sendMsgFailedBroadcast(context, chatDetail.getChatGroupId(), chatDetail.getUuid(), "");
	}

	private void uploadFileSuccess(ChatDetail chatDetail, String url, String path) {
		// update message info
		if (chatDetail.getContentType() == 202) {
				try {
					// A nonzero orientation means the decoded image is rotated and saved to a new
					// cache file, which is then copied under the url; otherwise the uploaded file
					// is copied as is.
					int degree=ImageUtils.readPictureDegree(path);
					if(degree!=0){
						try {
							Bitmap uploadImgThumb = BitmapFactory.decodeFile(path);
						    uploadImgThumb = ImageUtils.rotateBitmap(uploadImgThumb, degree);
							String filepathString = c_helper.c_file.cache_create_cache_file_by_file_name_for_pic();
						    c_bitmap.save_bitmap_to_disk_file_by_jpeg(uploadImgThumb, filepathString, 100);
						    BitmapUtils.copyToCacheDir(filepathString, url, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						BitmapUtils.copyToCacheDir(path, url, null);
					}
					// The uploaded file at path is deleted after being cached, whether or not it
					// was rotated.
					if (new File(path).exists()) new File(path).delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
		} else if (chatDetail.getContentType() == 204) {
			String uuid = chatDetail.getUuid();
			if (!TextUtils.isEmpty(uuid)) {
				// Removing the entry applies each recognition result only once.
				RecognizeBean recognizeBean = RecognizeCache.getInstance().remove(uuid);
				if (recognizeBean == null || TextUtils.isEmpty(recognizeBean.getRecognizeMessage())) {
					WeLog.leary_printW(this, "recognize 2 # fail======= > recognize failed!!!");
				} else {
					WeLog.leary_print(this, "recognize 2 # success");
					
					chatDetail.setMessageText(recognizeBean.getRecognizeMessage());
					ChatInfo chatInfo = ChatHelper.convertChatDetailToChatInfo(context, chatDetail);
					ChatInfoDbManager.getInstance().saveChatInfo(context, chatInfo);

					sendBroadcast(new Intent("weme_intent.audio_recognize_success").putExtra("chatGroupId", chatDetail.getChatGroupId())
							.putExtra("uuid", uuid).putExtra("recognizeMessage", recognizeBean.getRecognizeMessage()));
				}
			}
		}

		// The server url replaces the local one and status 0 is set before the save, so the stored
		// row points at the uploaded file.
		chatDetail.setUrl(url);
		chatDetail.setSendStatus(0);
		
		ChatInfo chatInfo = ChatHelper.convertChatDetailToChatInfo(context, chatDetail);
		ChatDbFactory.getChatInfoDbManager().saveChatInfo(context, chatInfo);

		// The key is the server url, so a later lookup by that url finds the local file.
		c_preference.set(context, url, chatDetail.getUploadPath());//caching the origin path#url
		if (mUpLoadHandler != null) {
			if(chatDetail.getContentType() == 202){
				DownloadInfo downloadInfo = new DownloadInfo(chatDetail.getUuid(), 100);
				mUpLoadHandler.obtainMessage(1, downloadInfo).sendToTarget();
			}
		}
        //save uploaded pic info
		if(chatDetail.getContentType() == 202&&
				!TextUtils.isEmpty(chatDetail.getUploadPath())&&new File(chatDetail.getUploadPath()).exists()){
			UploadPicInfo uploadPicInfo=new UploadPicInfo();
			uploadPicInfo.setImageLocalPath(chatDetail.getUploadPath());
			uploadPicInfo.setImageFileMd5Value(main.jniMd5ForFile(chatDetail.getUploadPath()));
			uploadPicInfo.setImageRatio(chatDetail.getImgRatio());
			uploadPicInfo.setImageWH(chatDetail.getImgWH());
			uploadPicInfo.setImageUrl(url);
			uploadPicInfo.setUploadMode(ImageUtils.getUploadMode(context));
			UploadPicInfoDbManager.getInstance().saveUploadPicInfo(context, uploadPicInfo);
		}
			// The upload only stored the file; the message itself is then posted over HTTP, and
			// that reply sets the final sendStatus again.
			sendMessage(chatDetail);
	}
}
