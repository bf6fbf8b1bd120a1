/*
 * Keeps one TCP connection to a chat server for the logged-in user and exchanges JSON commands,
 * each ended by a fixed delimiter. startSocket starts an InitSocketThread that connects and then
 * posts to mHandler to start a ReadThread and send the login command (cmd 4). The login is resent
 * every 5 s until a cmd 4 reply arrives; that reply starts heartbeats (cmd 0) and asks for offline
 * messages (cmd 3) 300 ms later. Incoming chat (cmd 1) and offline batches (cmd 3) are confirmed
 * with cmd 6, stored, and announced by broadcast, after an image or audio download for content
 * types 202 and 204. The socket, thread references, sendTime and loginSuccess are shared by the
 * handler and the worker threads; a failed connect, write, read or end of stream goes through
 * restartSocket, which releases the socket and reconnects.
 */
package com.oblalio.chat.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.chat.bean.ChatGroup;
import com.oblalio.chat.bean.ChatInfo;
import com.oblalio.chat.db.ChatDbFactory;
import com.oblalio.chat.db.ChatGroupDbManager;
import com.oblalio.chat.helper.ChatBroadcastHelper;
import com.oblalio.chat.helper.ChatHelper;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.utils.AvoidLeakHandler;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_http_client_ex;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_download_file_ok;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.notify.data.NotifyData;
import com.oblalio.notify.data.bean.SessionBean;
import com.oblalio.qa.utils.QAUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSocket {

	/**
	 * Message codes for mHandler; each what value selects one case in handleMessageEx.
	 */
	private static final int HANDLER_TAG_START_READ_THREAD = 0;
	private static final int HANDLER_TAG_SEND_LOGIN_MESSAGE = 1;
	private static final int HANDLER_TAG_START_HEART_BEAT = 2;
	private static final int HANDLER_TAG_GET_OFFLINE_MESSAGE = 3;
	private static final int HANDLER_TAG_SEND_NEW_MSG_BROADCAST = 4;
	private static final int HANDLER_TAG_SEND_OFFLINE_MSG_BROADCAST = 5;
	private static final int HANDLER_TAG_DOWNLOAD_IMAGE = 6;
	private static final int HANDLER_TAG_DOWNLOAD_AUDIO = 7;
	private static final int HANDLER_TAG_SEND_LOGOUT_MESSAGE = 8;

	/**
	 * Connect timeout in milliseconds, passed to Socket.connect.
	 */
	private static final int SOCKET_TIME_OUT = 10 * 1000;
	/**
	 * Appended to every outgoing command, and used by ReadThread to split incoming text into
	 * frames.
	 */
	private static final String MESSAGE_SPILT = "_*_*_";

	/**
	 * Single instance built by getInstance; later calls overwrite its context and server settings
	 * rather than building a new one.
	 */
	private static ChatSocket instance;
	private Context context;

	private String hostName;
	private int port;
	/**
	 * Interval in milliseconds; the constructor and getInstance multiply the given seconds by
	 * 1000, so 30 becomes 30000.
	 */
	private int heartBeat;

	private Socket mSocket;
	/**
	 * Server time in ms of the last successful heartbeat write; reset to 0 for each new
	 * connection, so the first heartbeat check always passes.
	 */
	private long sendTime = 0;

	private String userId;

	/**
	 * Set only by dealWithLoginSuccess when a cmd 4 reply arrives; while it is false, sendLoginMsg
	 * keeps reposting itself.
	 */
	private boolean loginSuccess = false;

	private ChatSocket(Context context, String hostName, int port,
			int heartBeat) {
		this.context = context;
		this.hostName = hostName;
		this.port = port;
		this.heartBeat = heartBeat * 1000;

		// Options used by downloadImage: cached in memory and on disk, stretched exactly, decoded
		// as RGB_565.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * One instance; each call hands it the host, port and heartbeat that the service has just
	 * fetched (1600/1602), so a restarted service connects where the server now says.
	 */
	public static ChatSocket getInstance(Context context, String hostName,
			int port, int heartBeat) {
		if (instance == null) {
			instance = new ChatSocket(context, hostName, port, heartBeat);
		} else {
			instance.context = context;
			instance.hostName = hostName;
			instance.port = port;
			instance.heartBeat = heartBeat * 1000;
		}
		return instance;
	}
	
	/**
	 * Interrupts the reader or connector thread only when it is in the WAITING state; threads that
	 * are running or blocked in other states are left alone.
	 */
	public static void wakeUp(){
		Logg.i("wakeUp()");
		if(mReadThread != null && mReadThread.getState() == Thread.State.WAITING){
			mReadThread.interrupt();
		}
		if(mInitSocketThread != null && mInitSocketThread.getState() == Thread.State.WAITING){
			mInitSocketThread.interrupt();
		}
	}

	/**
	 * Reads the user id fresh on each call; with no user or no network it calls close instead of
	 * connecting. A previous InitSocketThread is only flagged released, which stops it only if it
	 * has not yet checked its flag.
	 */
	public void startSocket() {
		userId = UserInfoBean.getUserId(context);
		if (!TextUtils.isEmpty(userId)) {
			if(c_helper.c_fun.is_network_ok(context)){
				try {
					Logg.i("startSocket()");
					if (mInitSocketThread != null) {
						mInitSocketThread.release();
					}
					mInitSocketThread = new InitSocketThread();
					mInitSocketThread.start();
				} catch (Exception e) {
					Logg.w("startSocket() failed");
				}
			}else{
				Logg.i("send heart beat network error");
				close();
			}
		} else {
			close();
		}
	}

	/**
	 * Runs on InitSocketThread. A timeout or any other exception goes to restartSocket, which
	 * calls startSocket again, so retries continue until the user or network check in startSocket
	 * calls close.
	 */
	private void initSocket() {
		Logg.i("initSocket()");
		try {
			sendTime = 0;
			loginSuccess = false;
			if(c_helper.c_fun.is_network_ok(context)){
				recordSocketStatus("Connecting");
				mSocket = new Socket();
				mSocket.connect(new InetSocketAddress(hostName, port),
						SOCKET_TIME_OUT);// 建立连接
				// Posted in this order, so the handler starts the reader before the login command
				// goes out and the cmd 4 reply has a thread to receive it.
				mHandler.obtainMessage(HANDLER_TAG_START_READ_THREAD)
						.sendToTarget();
				mHandler.obtainMessage(HANDLER_TAG_SEND_LOGIN_MESSAGE)
						.sendToTarget();
			}else{
				Logg.i("send heart beat network error");
				close();
			}
		} catch (SocketTimeoutException e) {
			Logg.w("initSocket() failed : time out");
			restartSocket(174);
		} catch (Exception e) {
			Logg.w("initSocket() failed :");
			e.printStackTrace();
			restartSocket(178);
		}
	}

	/**
	 * Has no effect when mSocket is already null. The reader is stopped only through its flag,
	 * which it checks between reads.
	 */
	public void releaseLastSocket() {
		Logg.i("releaseLastSocket()");
		try {
			if (mSocket != null) {
				if (!mSocket.isClosed()) {
					mSocket.close();
				}
				mSocket = null;
				if (mReadThread != null) {
					mReadThread.release();
				}
				sendTime = 0;
				loginSuccess = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike restartSocket, it clears both thread references, cancels the pending heartbeat and
	 * does not reconnect.
	 */
	public void close() {
		Logg.i("close()");
		recordSocketStatus("Failed");

		if (mReadThread != null) {
			mReadThread.release();
			mReadThread = null;
		}
		if (mInitSocketThread != null) {
			mInitSocketThread.release();
			mInitSocketThread = null;
		}

		// Removes only a heartbeat posted with a delay; a heartbeat already running on its own
		// thread is not stopped.
		mHandler.removeCallbacks(heartBeatRunnable);
		releaseLastSocket();
	}

	/**
	 * The integer is only logged, to tell the callers apart. Reconnecting through startSocket
	 * applies the user and network checks again.
	 */
	public void restartSocket(int lineNumber) {
		Logg.w("restartSocket() lineNumber :" + lineNumber);
		recordSocketStatus("Failed");
		releaseLastSocket();
		startSocket();
	}

	/**
	 * The only write that records sendTime. The frame looks like {"cmd": 0,"userid": "42"}
	 * followed by the delimiter.
	 */
	private boolean sendHeartBeatMsg() {
		String message = "{\"cmd\": 0," + "\"userid\": \"" + userId + "\"}"
				+ MESSAGE_SPILT;
		Logg.i("send heart beat Message >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> "
				+ message);
		return writeSocketOutput(message, true);
	}

	/**
	 * Reposts itself every 5 s; the chain ends when dealWithLoginSuccess removes the pending
	 * message or sets loginSuccess.
	 */
	private void sendLoginMsg() {
		if (!loginSuccess) {
			String message = "{\"cmd\": 4," + "\"userid\": \"" + userId
					+ "\"}" + MESSAGE_SPILT;
			Logg.i("send login Message >>> " + message);
			writeSocketOutput(message, false);

			mHandler.sendEmptyMessageDelayed(HANDLER_TAG_SEND_LOGIN_MESSAGE,
					5 * 1000);
		}
	}
	
	/**
	 * Called from ReadThread. The loginSuccess guard keeps a repeated cmd 4 reply from starting a
	 * second heartbeat chain or a second offline request.
	 */
	private void dealWithLoginSuccess(){
		if (!loginSuccess) {
			recordSocketStatus("Success");
			loginSuccess = true;
			mHandler.removeMessages(HANDLER_TAG_SEND_LOGIN_MESSAGE);
			mHandler.obtainMessage(HANDLER_TAG_START_HEART_BEAT)
					.sendToTarget();
			// The offline request (cmd 3) goes out 300 ms after the heartbeat is started.
			mHandler.sendEmptyMessageDelayed(HANDLER_TAG_GET_OFFLINE_MESSAGE, 300);
		}
	}

	/**
	 * The result of the write is returned but not recorded; a cmd 5 reply is only logged by
	 * parseSocketMessage.
	 */
	private boolean sendLogoutMsg() {
		String message = "{\"cmd\": 5," + "\"userid\": \"" + userId + "\"}"
				+ MESSAGE_SPILT;
		
		Logg.i("send logout Message >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> "
				+ message);
		return writeSocketOutput(message, false);
	}

	private boolean sendGetOfflineCmd() {
		String message = "{\"cmd\": 3," + "\"userid\": \"" + userId + "\"}"
				+ MESSAGE_SPILT;
		Logg.i("sendMessage() : " + message);
		WeLog.write("sendMessage() : " + message, "logg");
		return writeSocketOutput(message, false);
	}

	/**
	 * uuid may be a single uuid or the comma-joined list built by parseOfflineMsgList; it is
	 * inserted into the JSON text as is.
	 */
	private boolean sendConfirmMessage(String uuid) {
		String message = "{\"cmd\": 6," + "\"userid\": \"" + userId + "\",\"uuid\": \""+uuid+"\"}"
				+ MESSAGE_SPILT;
		Logg.i("sendMessage() : " + message);
		WeLog.write("sendMessage() : " + message, "logg");
		return writeSocketOutput(message, false);
	}

	/**
	 * Returns false, without throwing, when the socket is missing, closed, output-shut-down or
	 * unconnected, or when the write throws. getBytes() encodes with the platform default charset.
	 */
	private boolean writeSocketOutput(String message, boolean recordTime) {
		boolean isSendSuccess = false;
		if (mSocket != null && !mSocket.isClosed()
				&& !mSocket.isOutputShutdown() && mSocket.isConnected()) {
			try {
				OutputStream os = mSocket.getOutputStream();
				os.write(message.getBytes());
				os.flush();
				if (recordTime) {
					sendTime = ServerTimeHelper.getInstance(context)
							.getServerTimeInMillis();
				}
				isSendSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
				Logg.w("writeSocketOutput failed >>> " + message);
			}
		}
		return isSendSuccess;
	}


	@SuppressLint("HandlerLeak")
	private Handler mHandler = new AvoidLeakHandler<ChatSocket>(this) {
		@Override
		protected void handleMessageEx(Message msg, ChatSocket object) {
			switch (msg.what) {
			case HANDLER_TAG_START_READ_THREAD:

				mReadThread = new ReadThread();
				mReadThread.start();

				break;
			case HANDLER_TAG_SEND_LOGIN_MESSAGE:

				sendLoginMsg();

				break;
			case HANDLER_TAG_START_HEART_BEAT:

				// The first heartbeat runs on a new thread; the runnable reposts itself through
				// mHandler.postDelayed, so later runs execute on the handler's thread.
				new Thread(heartBeatRunnable).start();
				break;

			case HANDLER_TAG_GET_OFFLINE_MESSAGE:

				sendGetOfflineCmd();

				break;

			case HANDLER_TAG_SEND_NEW_MSG_BROADCAST:

				ChatBroadcastHelper.sendReceivedNewMsgBroadcast(context,
						(ChatDetail) msg.obj);

				break;

			case HANDLER_TAG_SEND_OFFLINE_MSG_BROADCAST:

				ChatBroadcastHelper.sendReceivedOfflineMsgBroadcast(context,
						(List<ChatDetail>) msg.obj);
				break;
			case HANDLER_TAG_DOWNLOAD_IMAGE:
				
				downloadImage((ChatDetail) msg.obj);
				
				break;
				
			case HANDLER_TAG_DOWNLOAD_AUDIO:
				
				downloadAudio((ChatDetail) msg.obj,0);
				
				break;
				
			case HANDLER_TAG_SEND_LOGOUT_MESSAGE:
				
				sendLogoutMsg();
				
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Sends a heartbeat only when at least heartBeat ms of server time have passed since the last
	 * one. For example, heartBeat 30000 and sendTime 1000000 send at 1030000 or later. Otherwise
	 * it calls close(). After a failed send or a network error it does not repost itself; the
	 * reconnect or close takes over.
	 */
	private Runnable heartBeatRunnable = new Runnable() {
		@Override
		public void run() {
			boolean isSendSuccess;
			// Right after a new connection sendTime is 0, so the difference is the whole server
			// time and the first heartbeat is sent.
			if (ServerTimeHelper.getInstance(context).getServerTimeInMillis()
					- sendTime >= heartBeat) {
				
				if (!TextUtils.isEmpty(UserInfoBean.getUserId(context))) {
					if(c_helper.c_fun.is_network_ok(context)){
						isSendSuccess = sendHeartBeatMsg();
						if (!isSendSuccess) {
							Logg.i("send heart beat Message failed");
							mHandler.removeCallbacks(heartBeatRunnable);
							if(mReadThread != null){
								mReadThread.release();
							}
							restartSocket(697);
							return;
						}
					}else{
						Logg.i("send heart beat network error");
						close();
						return;
					}
					// Reposted only after a successful send, so each cycle waits a full heartBeat
					// interval.
					mHandler.postDelayed(this, heartBeat);
				} else {
					close();
				}
			} else {
				close();
			}
		}
	};

	/**
	 * optInt defaults to -1, so a frame without cmd matches no branch; other commands are ignored
	 * and malformed JSON is only printed.
	 */
	private void parseSocketMessage(String message) {
		try {
			JSONObject json = new JSONObject(message);
			if (json != null) {
				int cmd = json.optInt("cmd", -1);
				if (cmd == 0) {// 心跳包
					
					Logg.i("received heart beat Message <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
					
					
				} else if (cmd == 1) {
					// 接收到新消息
					parseChatMessage(json,true);
					
					Logg.i("cmd == 1 received chat Message >>> "+json.toString());
					
					
				} else if (cmd == 3) {
					// 离线消息
					parseOfflineMsgList(json);
					
					Logg.i("cmd == 3 received offline message >>> "+json.toString());
					
					
				}  else if (cmd == 4) {
					// 返回登录成功消息
					dealWithLoginSuccess();
					
					Logg.i("cmd == 4 received login success message >>> "+json.toString());
					
				}else if (cmd == 5) {
					
					Logg.i("cmd == 5 received logout success message >>> "+json.toString());
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles only message types 11 and 14, QA types and float messages; any other message is
	 * dropped without a confirmation. The cmd 6 confirmation is sent before anything is stored.
	 */
	private void parseChatMessage(JSONObject json, boolean sendNotify) {
		JSONObject userInfoJson = json.optJSONObject("senduser_info");
		JSONObject groupInfoJson = json.optJSONObject("group_info");
		JSONObject object = json.optJSONObject("message");
		if (object != null && userInfoJson != null) {

			/** 获取新消息 **/
			ChatInfo chatInfo = new ChatInfo(object, userId);

			if (chatInfo.getMessageType() == 11
					|| chatInfo.isFloatMessage() == true
					|| QAUtils.isQAChatMessage(chatInfo.getMessageType()) 
					|| chatInfo.getMessageType() == 14) {
				sendConfirmMessage(chatInfo.getUuid());

				/** 解析聊天消息 **/
				ChatDetail chatDetail = ChatHelper
						.convertChatInfoToChatDetail(chatInfo);
				
				chatDetail = ChatHelper.parseForbid(chatDetail,chatInfo.getJsonContent());

				// Content type 300 deletes the stored message named by optUuid instead of saving
				// the new one.
				if (chatInfo.getContentType() == 300) {
					WeLog.leary_print(this, "recive new message type delete optuuid:"
									+ chatDetail.getOptUuid());
					ChatDbFactory.getChatInfoDbManager().deleteChatInfoByUuid(
							context, chatDetail.getOptUuid());
				} else{
					ChatDbFactory.getChatInfoDbManager().saveChatInfo(context,
							chatInfo);
				}

				/** 保存对方的发送者信息到数据中 **/
				if (!chatInfo.getSendUserId().equals(userId)
						&& !"0".equals(chatInfo.getSendUserId())) {
					UserInfoBean sendUserInfo = ChatHelper
							.parseSendUserInfo(userInfoJson);
					UserInfoDbUtil.saveUserInfo(context, sendUserInfo);

					ChatGroup chatGroup = null;
					// With group info the session is built for the group; without it, for the
					// sender alone.
					if (groupInfoJson != null) {
						chatGroup = ChatHelper.parseChatGroup(groupInfoJson,
								sendUserInfo.getUserId(),
								UserInfoBean.getUserId(context));
						ChatGroupDbManager.getInstance().saveChatGroup(context,
								chatGroup);
					}

					/** 更新对话表的信息 **/
					SessionBean sessionBean;
					if (chatGroup != null) {
						sessionBean = ChatHelper
								.genarateSessionBeanByLastChatDetail(context,
										chatDetail, chatGroup, sendUserInfo, 1);
					} else {
						sessionBean = ChatHelper
								.genarateSessionBeanByLastChatDetail(context,
										chatDetail, sendUserInfo, 1);
					}
					NotifyData.getINotifyDb().saveSession(context,
							null, sessionBean);

					// Images (202) and audio (204) are downloaded first; the download code posts
					// the broadcast when it finishes or gives up.
					if (chatDetail.getContentType() == 202) {
						mHandler.obtainMessage(HANDLER_TAG_DOWNLOAD_IMAGE,chatDetail).sendToTarget();
					}else if(chatDetail.getContentType() == 204){
						mHandler.obtainMessage(HANDLER_TAG_DOWNLOAD_AUDIO,chatDetail).sendToTarget();
					}else{
						
						/** 发送接收到新消息广播 **/
						mHandler.obtainMessage(HANDLER_TAG_SEND_NEW_MSG_BROADCAST, chatDetail).sendToTarget();
					}
				} else {
					if (chatInfo.getContentType() == 208
							|| chatInfo.getContentType() == 207) {
						/** 发送接收到新消息广播 **/
						mHandler.obtainMessage(HANDLER_TAG_SEND_NEW_MSG_BROADCAST, chatDetail).sendToTarget();
					}
				}

			}
		}
	}

	/**
	 * Handles a batch of offline messages. The uuids of the accepted entries are joined with
	 * commas, e.g. "a,b,c", and confirmed in one cmd 6. An exception in one entry skips only that
	 * entry.
	 */
	private void parseOfflineMsgList(JSONObject jsonList) {
		JSONArray jsonContent = jsonList
				.optJSONArray("message_list");
		if (jsonContent != null && jsonContent.length() > 0) {
			List<ChatDetail> chatDetails = new ArrayList<ChatDetail>();
			String uuids = "";
			for (int i = 0; i < jsonContent.length(); i++) {
				try {
					JSONObject userInfoJson = ((JSONObject) jsonContent.get(i))
							.optJSONObject("senduser_info");
					JSONObject groupInfoJson = ((JSONObject) jsonContent.get(i))
							.optJSONObject("group_info");
					JSONObject json = ((JSONObject) jsonContent.get(i))
							.optJSONObject("message");

					if (json != null && userInfoJson != null) {
						ChatInfo chatInfo = new ChatInfo(json, userId);
						// Unlike the live path, float messages are not accepted here.
						if (chatInfo.getMessageType() == 11 
								|| QAUtils.isQAChatMessage(chatInfo.getMessageType())
								|| chatInfo.getMessageType() == 14) {

							/** 获取所有离线消息的UUID **/
							if (TextUtils.isEmpty(uuids)) {
								uuids = chatInfo.getUuid();
							} else {
								uuids += ","+ chatInfo.getUuid();
							}

							/** 解析聊天消息 **/
							ChatDetail chatDetail = ChatHelper
									.convertChatInfoToChatDetail(chatInfo);
							
							chatDetail = ChatHelper.parseForbid(chatDetail,chatInfo.getJsonContent());

							if (chatInfo.getContentType() == 300) {
								WeLog.leary_print(this,"recive offline new message optuuid:"
										+ chatDetail.getOptUuid());
								ChatDbFactory.getChatInfoDbManager()
										.deleteChatInfoByUuid(context,
												chatDetail.getOptUuid());
							} else {
								ChatDbFactory.getChatInfoDbManager()
										.saveChatInfo(context, chatInfo);
							}
							/** 保存对方的发送者信息到数据中 **/
							if (!chatInfo.getSendUserId().equals(userId)
									&& !"0".equals(chatInfo.getSendUserId())) {
								UserInfoBean sendUserInfo = ChatHelper
										.parseSendUserInfo(userInfoJson);
								UserInfoDbUtil.saveUserInfo(context,
										sendUserInfo);

								ChatGroup chatGroup = null;
								if (groupInfoJson != null) {
									chatGroup = ChatHelper.parseChatGroup(
											groupInfoJson,
											sendUserInfo.getUserId(),
											UserInfoBean.getUserId(context));
									ChatGroupDbManager.getInstance()
											.saveChatGroup(context, chatGroup);
								}

								/** 更新对话表的信息 **/
								SessionBean sessionBean;
								if (chatGroup != null) {
									sessionBean = ChatHelper
											.genarateSessionBeanByLastChatDetail(
													context, chatDetail,
													chatGroup, sendUserInfo, 1);
								} else {
									sessionBean = ChatHelper
											.genarateSessionBeanByLastChatDetail(
													context, chatDetail,
													sendUserInfo, 1);
								}
								NotifyData.getINotifyDb()
										.saveSession(context,
												null, sessionBean);

								// Media entries are broadcast one at a time after their download;
								// only the other entries go into the batch broadcast.
								if (chatDetail.getContentType() == 202) {
									mHandler.obtainMessage(HANDLER_TAG_DOWNLOAD_IMAGE,chatDetail).sendToTarget();
								}else if(chatDetail.getContentType() == 204){
									mHandler.obtainMessage(HANDLER_TAG_DOWNLOAD_AUDIO,chatDetail).sendToTarget();
								}else {
									chatDetails.add(chatDetail);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// One confirmation covers the whole batch and is sent after every entry has been
			// processed.
			if (!TextUtils.isEmpty(uuids)) {
				sendConfirmMessage(uuids);
			}
			if (chatDetails != null && chatDetails.size() > 0) {
				mHandler.obtainMessage(HANDLER_TAG_SEND_OFFLINE_MSG_BROADCAST,
						chatDetails).sendToTarget();
			}
		}
	}

	/**
	 * Static, so the static wakeUp can reach the running threads.
	 */
	private static ReadThread mReadThread = null;
	private static InitSocketThread mInitSocketThread = null;

	/**
	 * Reads chunks of up to 8 Ki characters, decoded across chunk boundaries, and appends each to
	 * temp. Every complete frame in temp is parsed, and a trailing partial frame waits for the
	 * next read. A read result of -1 (end of stream) restarts the connection.
	 */
	private class ReadThread extends Thread {
		/**
		 * Checked only between reads, so release does not end a read that is already blocked.
		 */
		private boolean isStart = true;

		public void release() {
			isStart = false;
		}

		@Override
		public void run() {
			super.run();
			if (mSocket != null) {
				try {
					String message = "";
					int index = 0;
					String temp = "";
					InputStream is = mSocket.getInputStream();
					// Decodes with the platform default charset.
					InputStreamReader reader = new InputStreamReader(is);
					while (mSocket != null && !mSocket.isClosed()
							&& !mSocket.isInputShutdown() && isStart) {
						char[] buffer = new char[8 * 1024];
						int length = reader.read(buffer);
						if (length >= 0) {
							temp += new String(buffer, 0, length);
							// the stream may carry several messages or a partial one; split on the delimiter
							while ((index = temp.indexOf(MESSAGE_SPILT)) != -1) {
								message = temp.substring(0, index);
								temp = temp.substring(index
										+ MESSAGE_SPILT.length());
								Logg.i("parseSocketMessage >>> " + message);
								parseSocketMessage(message);
							}
						} else {
							// End of stream: reconnect and end this thread.
							restartSocket(765);
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					restartSocket(771);
				}
			}
		}
	}

	/**
	 * Connects away from the caller's thread. isStart is checked once, when the thread starts, so
	 * a release after that point does not stop the connect.
	 */
	private class InitSocketThread extends Thread {
		private boolean isStart = true;

		public void release() {
			isStart = false;
		}

		@Override
		public void run() {
			super.run();
			if (isStart) {
				if (mSocket != null) {
					// Any previous socket is closed before a new one is opened.
					releaseLastSocket();
				}
				initSocket();
			}
		}
	}

	/**
	 * Static, but assigned in the constructor, so it is set once the instance exists.
	 */
	private static DisplayImageOptions imageOptions;
	
	/**
	 * The broadcast is sent whether the load completes, fails or is cancelled; the load serves to
	 * fill ImageLoader's memory and disk caches before listeners are told.
	 */
	private void downloadImage(final ChatDetail chatDetail){
		String imageUrl = ImageUtils.getSuitableImgUrl( chatDetail.getUrl(), ImageUtils.SUITABLE_CHAT_IMAGE_SIZE, 0);
		ImageLoader.getInstance().loadImage(imageUrl, imageOptions,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						mHandler.obtainMessage(
								HANDLER_TAG_SEND_NEW_MSG_BROADCAST,
								chatDetail)
								.sendToTarget();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						mHandler.obtainMessage(
								HANDLER_TAG_SEND_NEW_MSG_BROADCAST,
								chatDetail)
								.sendToTarget();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						mHandler.obtainMessage(
								HANDLER_TAG_SEND_NEW_MSG_BROADCAST,
								chatDetail)
								.sendToTarget();
					}
				});
	}
	
	/**
	 * Saves the file as uuid + ".amr" in the audio directory. retryCount starts at 0 and retries
	 * while it is 3 or less, so a failing download runs 5 times (counts 0 to 4) before the
	 * broadcast is sent anyway.
	 */
	private void downloadAudio(final ChatDetail chatDetail, final int retryCount){
		if(chatDetail != null){
			String audioDir = c_helper.c_file.get_app_dir_for_audio() + File.separator;
			String filePath = audioDir + chatDetail.getUuid() + ".amr";
			// A uuid that would place the file outside the audio directory skips the download and
			// only broadcasts.
			if (!isDirectChildOf(audioDir, filePath)) {
				mHandler.obtainMessage(HANDLER_TAG_SEND_NEW_MSG_BROADCAST,chatDetail).sendToTarget();
				return;
			}
			c_http_client_ex.hc_down_file(chatDetail.getUrl(), filePath, new i_http_client_download_file_ok() {
				
				@Override
				public void download_ok() {
					mHandler.obtainMessage(HANDLER_TAG_SEND_NEW_MSG_BROADCAST,chatDetail).sendToTarget();
				}
						
				@Override
				public void donwload_error() {
					if(retryCount <= 3){
						downloadAudio(chatDetail,retryCount + 1);
					}else{
						mHandler.obtainMessage(HANDLER_TAG_SEND_NEW_MSG_BROADCAST,chatDetail).sendToTarget();
					}
				}
			});
		}
	}
	
	/**
	 * Canonical paths resolve ".", ".." and symbolic links before the parent is compared. For dir
	 * /a/audio and file /a/audio/../x.amr the parent is /a, so it returns false; an IOException
	 * also gives false.
	 */
	private static boolean isDirectChildOf(String dirPath, String filePath) {
		try {
			File dir = new File(dirPath).getCanonicalFile();
			File parent = new File(filePath).getCanonicalFile().getParentFile();
			return parent != null && parent.equals(dir);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Stores the status under the preference key "SocketConnectStatus" and broadcasts it; this
	 * class uses "Connecting", "Success" and "Failed".
	 */
	private void recordSocketStatus(String socketStutas){
		Logg.i("recordSocketStatus： " + socketStutas);
		c_preference.set(context, "SocketConnectStatus", socketStutas);
		ChatBroadcastHelper.sendSocketStatusChangeBroadcast(context, socketStutas);
	}
}
