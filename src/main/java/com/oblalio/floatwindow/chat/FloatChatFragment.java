/*
 * Runs the chat screen for one chat group inside the floating window. It shows messages in a
 * ListView through FloatChatAdapter, filling it from pages of the local chat database and from
 * server requests, and sends text and recorded audio messages. The lifecycle order matters:
 * onCreate reads channelId and chatGroup, onAttach prepares the icon drawable and the database
 * manager, onCreateView binds views and registers EventBus and the broadcast receivers
 * (onDestroyView unregisters them), onViewCreated wires the listeners and the recorder, and
 * onActivityCreated starts the first loads. Broadcasts, EventBus events and ChatService handler
 * messages all change the adapter's shared data list. The paging flags and the mute (forbid)
 * countdown timer control when input and loading are allowed.
 */
package com.oblalio.floatwindow.chat;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.oblalio.aini.LoginActivity;
import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.chat.bean.ChatEventBusBean;
import com.oblalio.chat.bean.ChatGroup;
import com.oblalio.chat.bean.ChatInfo;
import com.oblalio.chat.db.ChatDbFactory;
import com.oblalio.chat.db.ChatInfoDbManager;
import com.oblalio.chat.helper.ChatBroadcastHelper;
import com.oblalio.chat.helper.ChatHelper;
import com.oblalio.chat.helper.ChatHttpHelper;
import com.oblalio.chat.service.ChatService;
import com.oblalio.chat.utils.ChatConstants;
import com.oblalio.chat.utils.ChatUtils;
import com.oblalio.chat.utils.EmojiUtils;
import android.widget.EditText;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.AvoidLeakHandler;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.FloatBaseFragment;
import com.oblalio.floatwindow.adapter.FloatChatAdapter;
import com.oblalio.floatwindow.chat.command.CommandHandler;
import com.oblalio.floatwindow.chat.record.RecordSimpleCallback;
import com.oblalio.floatwindow.flow.Flow;
import com.oblalio.floatwindow.sensitivewords.SensitivewordFilter;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.main.interfaces.IExpectTimeCallBack;
import com.oblalio.message.util.EmoJiCardDefine;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.view.InputMethodLinearLayout;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * chatGroup is used without a null check in the loaders, the receivers and the send paths, so the
 * fragment needs a ChatGroup in its arguments or its saved state.
 */
public class FloatChatFragment extends FloatBaseFragment {
	
	/**
	 * These two values are stored as the switcher view's tag and compared with equals on the boxed
	 * Integer. Each change of the tag goes with one areaSwitcher.showNext(), so the tag and the
	 * visible input area flip together.
	 */
	private static final int TAG_AUDIO = 0;
	protected static final int TAG_TEXT = 1;
	/**
	 * The cross-fade time in milliseconds for the switcher icon, passed to startTransition and
	 * reverseTransition.
	 */
	protected static final int DRAWABLE_DURATION = 50;
	/**
	 * Used as the page size for both the database and the server. A page with exactly this many
	 * rows counts as full, which keeps the "load more" header view shown.
	 */
	protected static final int PAGE_SIZE = 15;
	
	private ViewSwitcher areaSwitcher;
	protected boolean isScrolling;
	
	/**
	 * Becomes true only from a Runnable posted in onCreateView, so keyboard-change callbacks that
	 * arrive before that post runs do nothing.
	 */
	private boolean resizeWhenInputMethodShow = false;

	private StatusView statusView;

	private String channelId;
	private ChatGroup chatGroup;
	private ChatInfoDbManager dbHelper;
	private TransitionDrawable inputSwitcherDrawable;
	/**
	 * Zero-based index of the next database page. loadFromDatabase increments it after each read,
	 * and onLoginStateChanged resets it to 0.
	 */
	private int pageNum = 0;
	/**
	 * Cleared when a server response holds fewer than PAGE_SIZE messages. No code here sets it
	 * back to true.
	 */
	private boolean hasMore = true;
	/**
	 * isLoading marks a request for an older page, and isRefreshing marks a refresh of the newest
	 * page. The scroll listener pages only when both are false.
	 */
	private boolean isLoading;
	private boolean isRefreshing;
	protected boolean isLoadingMore;
	protected boolean isKeyOpen;
	protected boolean isKeyBoardShow;
	protected int bottomLayoutHeight;
	protected FloatChatAdapter adapter;
	
	private String userId;
	private Application context;

	/**
	 * Non-null while a mute countdown is running. updateForbid creates a timer only when this is
	 * null.
	 */
	private CountDownTimer countDownTimer;

	/**
	 * Puts channelId and chatGroup under the same bundle keys that onCreate and
	 * onSaveInstanceState use. ChatGroup is stored with putSerializable.
	 */
	public static FloatChatFragment newInstance(String channelId, ChatGroup chatGroup) {
		FloatChatFragment fragment = new FloatChatFragment();
		Bundle args = new Bundle();
		args.putString("com.oblalio.floatwindow.CHANNEL_ID", channelId);
		args.putSerializable("com.oblalio.floatwindow.CHAT_GROUP", chatGroup);
		fragment.setArguments(args);
		return fragment;
	}

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("com.oblalio.floatwindow.CHANNEL_ID")) {
				channelId = bundle.getString("com.oblalio.floatwindow.CHANNEL_ID");
			}
			if (bundle.containsKey("com.oblalio.floatwindow.CHAT_GROUP")) {
				chatGroup = (ChatGroup) bundle.getSerializable("com.oblalio.floatwindow.CHAT_GROUP");
			}
		}
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("com.oblalio.floatwindow.CHANNEL_ID")) {
				channelId = savedInstanceState.getString("com.oblalio.floatwindow.CHANNEL_ID");
			}
			if (savedInstanceState.containsKey("com.oblalio.floatwindow.CHAT_GROUP")) {
				chatGroup = (ChatGroup) savedInstanceState.getSerializable("com.oblalio.floatwindow.CHAT_GROUP");
			}
		}
		
		if (TextUtils.isEmpty(channelId)) {
			if (AppDefine.APP_DEBUG_SWITCH) {
				WemeDialogs.showToast(getActivity(), "传入正确的channelId");
			}
		}
	}
	
	/**
	 * Leaving the chat navigation target stops any audio playback. Coming back to it puts focus on
	 * the input box again. The check for null covers events that arrive before onCreateView has
	 * bound the box.
	 */
	public void onEvent(Flow.PathSwitchEvent event) {
		if (event.to != R.id.float_nav_chat) {
			stopAudioPayer();
		} else {
			if(edit != null && !edit.isFocused()){
				edit.requestFocus();
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("com.oblalio.floatwindow.CHANNEL_ID", channelId);
		outState.putSerializable("com.oblalio.floatwindow.CHAT_GROUP", chatGroup);
	}

	private View contentContainer;
	/** 禁言时显示 */
	private View inputForbidView;
	
	@Override 
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity.getApplication();
		userId = UserInfoBean.getUserId(context);
		
		Drawable[] array = new Drawable[] {
				CommHelper.getDrawable(context, R.drawable.float_chat_input_keyboard),
				CommHelper.getDrawable(context, R.drawable.float_chat_input_audio) };
		// Layer 0 is the keyboard icon and layer 1 is the audio icon. With cross-fade enabled,
		// layer 0 fades out while layer 1 fades in, rather than layer 1 being drawn on top of it.
		inputSwitcherDrawable = new TransitionDrawable(array);
		inputSwitcherDrawable.setCrossFadeEnabled(true);

		dbHelper = ChatDbFactory.getChatInfoDbManager();
	}
	
	private TextView loginTex;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_float_chat, container, false);

		contentContainer = view.findViewById(R.id.container);
		inputForbidView = view.findViewById(R.id.input_forbid_view);
		loginTex = (TextView)view.findViewById(R.id.login_tex);
		loginTex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addStatistics("9507");
				FloatEnterActivity.gotoFloatLoginActivity(getActivity());
			}
		});
		if (!isLogin()) {
			loginTex.setVisibility(View.VISIBLE);
		}
		/**
		 * 防止事件穿透
		 */
		inputForbidView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// When the keyboard is up at creation it is hidden here. In that same case the listener
		// below is installed 500 ms later, so keyboard changes inside that window never reach it.
		if(c_helper.c_fun.input_method_is_show(getActivity())){
			c_helper.c_fun.input_method_hide_secode(getActivity());
		}
		
		root = (InputMethodLinearLayout) view.findViewById(R.id.root);
		root.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				root.setOnInputMethodChangeListener(new InputMethodLinearLayout.OnInputMethodChangeListener() {
					
					@Override
					public void onInputMethodChange(boolean isShow, int heightChange) {
						// Keyboard changes are ignored until the posted flag is set and while the
						// fragment is paused.
						if (resizeWhenInputMethodShow) {
							if(paused){
								return;
							}
							// A keyboard that appears closes the emoji panel when the emoji button
							// is selected.
							if (isShow) {
								if (btnEmoji.isSelected()) {
									hideEmojiContainer();
								}
							}
							WeLog.i("roman","InputMethodChange # " + isShow + ", " + heightChange);
							float currentTranlsationY = root.getTranslationY();
							// Shifts root up by the size of heightChange only when the keyboard
							// shows, started is false and root is not already shifted. For
							// example, a change of 600 gives a translation of -600. Every other
							// change puts the translation back to 0.
							if (isShow && !started && currentTranlsationY == 0) {
								root.setTranslationY(-Math.abs(heightChange));
							} else {
								root.setTranslationY(0);
							}
						} 
					}
				});
			}
		}, c_helper.c_fun.input_method_is_show(getActivity()) ? 500 : 0);
		// A plain post runs after the current layout pass, which is after the view is first
		// attached.
		root.post(new Runnable() {
			@Override
			public void run() {
				resizeWhenInputMethodShow = true;
			}
		});
		
		// Gives the status view the list as its content, so showLoading and showContentView switch
		// between a loading state and the messages.
		statusView = (StatusView) view.findViewById(R.id.status_view);
		content = (ListView) view.findViewById(R.id.content);
		statusView.setContentView(content);
		switcher = (ImageView) view.findViewById(R.id.text_audio_switch);
		switcher.setImageDrawable(inputSwitcherDrawable);
		areaSwitcher = (ViewSwitcher) view.findViewById(R.id.area_switcher);
		btnAudio = (Button) view.findViewById(R.id.btn_audio);
		btnEmoji = view.findViewById(R.id.btn_emoji);
		btnSend = view.findViewById(R.id.btn_send);
		edit = (EditText) view.findViewById(R.id.text);
		
		// The content list is passed only as a parent for layout parameters, and the view is not
		// attached here. onActivityCreated adds it as the list header.
		headView = LayoutInflater.from(context).inflate(R.layout.chat_progress_headview, content, false);
		edit.requestFocus();
		emojiContainer = (ViewGroup) view.findViewById(R.id.emoji_pager);
		EventBus.getDefault().register(this);
		registerReceiver();
		return view;
	}
	
	/**
	 * The new-message filter has priority 9. For an ordered broadcast, this receiver can abort it
	 * or hand result extras on to receivers of lower priority.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter("weme.intent.receive_newmsg_float");
		filter.setPriority(9);
		IntentFilter stateFilter = new IntentFilter();
		stateFilter.addAction("weme.intent.send_chat_msg_success");
		stateFilter.addAction("weme.intent.send_chat_msg_failed");
		stateFilter.addAction("weme.intent.audio_transfer_success");
		stateFilter.addAction("weme_intent.audio_recognize_success");
		// From API 33 the receivers are registered as not exported, so other apps' broadcasts do not
		// reach them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(newMsgBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			getActivity().registerReceiver(sendStatusBroadcastReceiver, stateFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(newMsgBroadcastReceiver, filter);
			getActivity().registerReceiver(sendStatusBroadcastReceiver, stateFilter);
		}
	}
	
	/**
	 * Must match registerReceiver call for call. Unregistering a receiver that is not registered
	 * throws, so this runs once from onDestroyView, paired with the registration in onCreateView.
	 */
	private void unregisterReceiver() {
		getActivity().unregisterReceiver(newMsgBroadcastReceiver);
		getActivity().unregisterReceiver(sendStatusBroadcastReceiver);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		stopAudioPayer();
	}

	private void stopAudioPayer() {
		if (adapter != null) {
			adapter.stopAudioPlayer();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		paused = false;
		started = !paused;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			if(recorder != null){
				recorder.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		EventBus.getDefault().unregister(this);
		unregisterReceiver();
	}
	
	/**
	 * Non-null only between onRecordStart and the completion or error callback. While it is set,
	 * new messages are inserted with a third argument of true.
	 */
	private ChatDetail emptyAudioDetail;

	// 录音过程中列表里显示的占位语音消息
	private ChatDetail createEmptyAudioDetail() {
		// The uuid "-1", disabled state and type 201 set this row apart from real messages. The
		// same object is later removed from the adapter list with List.remove.
		ChatDetail detail = new ChatDetail();
		detail.setUuid("-1");
		detail.setSendUserId(userId);
		detail.setEnable(false);
		detail.setContentType(201);
		detail.setMessageText("");
		return detail;
	}

	/**
	 * Handles two extras. A single ChatDetail for this group aborts the ordered broadcast, updates
	 * the mute state on a 301 or 302 addressed to this user, and then is deleted or inserted.
	 * Otherwise the receiver reads a batch under "ChatDetails_float" and splits it by group. It
	 * inserts this group's messages, and the rest go on as result extras. For example, 5 messages
	 * with 3 for this group insert 3 and forward 2. With none left to forward, the broadcast is
	 * aborted.
	 */
	private BroadcastReceiver newMsgBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("weme.intent.receive_newmsg_float")) {
				ChatDetail chatDetail = (ChatDetail) intent.getSerializableExtra("ChatDetail");
				
				if (chatDetail != null && chatDetail.getChatGroupId().equals(chatGroup.getChatGroupId())) {
					abortBroadcast();
					if (chatDetail.getContentType() == 301 || chatDetail.getContentType() == 302) {
						if (chatDetail.getReciver() != null && chatDetail.getReciver().getUserId().equals(userId)) {
							// 被禁言或者取消禁言
							updateForbid();
						}
					}
					if (adapter != null) {
						if(chatDetail.getContentType() == 300){ //删除消息
							adapter.deleteData(chatDetail);
						} else {
							// Passes true as the third argument while a recording placeholder is
							// in the list.
							adapter.insertData(chatDetail, false, emptyAudioDetail != null);
							scrollToBottom();
						}
					}
				} else {
					List<ChatDetail> chatDetails = (ArrayList<ChatDetail>) intent.getSerializableExtra("ChatDetails_float");
					if (null != chatDetails && chatDetails.size() > 0) {
						List<ChatDetail> chatDetails_1 = new ArrayList<ChatDetail>();
						List<ChatDetail> chatDetails_2 = new ArrayList<ChatDetail>();
						for (ChatDetail detail : chatDetails) {
							if (detail.getChatGroupId().equals(chatGroup.getChatGroupId())) {
								chatDetails_1.add(detail);
							} else {
								chatDetails_2.add(detail);
							}
						}
						if (chatDetails_1.size() > 0) {
							if (adapter != null) {
								adapter.insertDatas(chatDetails_1, false);
							}
						}
						if (chatDetails_2.size() > 0) {
							Bundle bundle = new Bundle();
							// Lower-priority receivers of the ordered broadcast get only the
							// messages for other groups, under the key "ChatDetail".
							bundle.putSerializable("ChatDetail", (Serializable) chatDetails_2);
							setResultExtras(bundle);
						} else {
							abortBroadcast();
						}
					}
				}
			}
		}
	};
	
	/**
	 * Each action is applied only when its chatGroupId matches this group. A send success sets the
	 * status to 0 and a failure sets it to -1. The shield toast appears for 4000 ms only when the
	 * adapter reports that it updated the message. A finished audio transfer swaps in the file
	 * path. Recognised speech replaces the message text and scrolls down.
	 */
	private BroadcastReceiver sendStatusBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if ("weme.intent.send_chat_msg_success".equals(intent.getAction())) {
					String chatGroupId = intent.getStringExtra("chatGroupId");
					String uuid = intent.getStringExtra("uuid");
					if (!TextUtils.isEmpty(chatGroupId) && chatGroupId.equals(chatGroup.getChatGroupId())) {
						if (adapter != null) {
							adapter.updateSendStatus(uuid, 0);
						}
					}
				} else if ("weme.intent.send_chat_msg_failed".equals(intent.getAction())) {
					String chatGroupId = intent.getStringExtra("chatGroupId");
					if (chatGroupId.equals(chatGroup.getChatGroupId())) {
						String uuid = intent.getStringExtra("uuid");
						String errorCode = intent.getStringExtra("errorCode");
						if (adapter != null && adapter.updateSendStatus(uuid, -1)) {
							if (AppErrorCode.HTTP_ERROR_CODE_CHAT_SHIELD_BY_OPPOSITE_USER_9.equals(errorCode)) {
								WemeDialogs.showShieldToast(context, R.drawable.expression_cared_8,
										getResources().getString(R.string.chat_shield_tips), 4000);
							}
						}
					}
				} else if ("weme.intent.audio_transfer_success".equals(intent.getAction())) {
					String chatGroupId = intent.getStringExtra("chatGroupId");
					String uuid = intent.getStringExtra("uuid");
					String chatAudioFilePath = intent.getStringExtra("filePath");
					if (!TextUtils.isEmpty(chatGroupId) && chatGroupId.equals(chatGroup.getChatGroupId())) {
						if (adapter != null) {
							adapter.updateTransferAudioFile(uuid, chatAudioFilePath);
						}
					}
				} else if ("weme_intent.audio_recognize_success".equals(intent.getAction())) {
					String chatGroupId = intent.getStringExtra("chatGroupId");
					String uuid = intent.getStringExtra("uuid");
					String message = intent.getStringExtra("recognizeMessage");
					if (!TextUtils.isEmpty(chatGroupId) && chatGroupId.equals(chatGroup.getChatGroupId())) {
						if (!TextUtils.isEmpty(message)) {
							if (adapter != null) {
								adapter.updateRecognizeMessage(uuid, message);
								scrollToBottom();
							}
						}
					}
				}
			}
		}
	};
	
	/**
	 * paused is set only when the fragment pauses while the keyboard is hidden. started always
	 * holds the opposite value.
	 */
	private boolean paused = false;
	private boolean started = true;

	private EditText edit;
	private View btnSend, btnEmoji;
	private Button btnAudio;
	private ImageView switcher;
	/**
	 * Created in onViewCreated and released in onDestroyView.
	 */
	private FloatRecordDialog recorder;
	private View headView;
	private InputMethodLinearLayout root;
	private ViewGroup emojiContainer;
	private ListView content;
	
	@Override 
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recorder = new FloatRecordDialog(getActivity(), root);
		recorder.setWorkSpacePath(c_helper.c_file.get_app_dir_for_audio());
		recorder.setControlButton(btnAudio);
		recorder.setCallback(new RecordSimpleCallback() {
			@Override 
			public void onRecordCompleted(String filePath, long recorderTime) {
				super.onRecordCompleted(filePath, recorderTime);
				long audioTime = recorderTime;
				File audioFile = new File(filePath);
				WeLog.i("roman", "audio # " + audioFile.getAbsolutePath() + "===" + audioFile.getName());
				try {
					if (filePath.endsWith(".amr")) {
						audioTime = ChatUtils.getAmrDuration(audioFile);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				String uuid = audioFile.getName().replace(".pcm", "").replace(".amr", "");
				if (adapter != null && emptyAudioDetail != null && adapter.getDatas() != null) {
					adapter.getDatas().remove(emptyAudioDetail);
					adapter.notifyDataSetChanged();
				}
				emptyAudioDetail = null;
				sendAudioMessage(uuid, filePath, (int) audioTime);
			}

			@Override
			public void onRecordStart() {
				super.onRecordStart();
				stopAudioPayer();
				if (adapter != null) {
					emptyAudioDetail = createEmptyAudioDetail();
					if (adapter.getDatas() == null) {
						List<ChatDetail> chatDetails = new ArrayList<ChatDetail>();
						adapter.setDatas(chatDetails);
					}
					adapter.getDatas().add(emptyAudioDetail);
					adapter.notifyDataSetChanged();
					scrollToBottom();
				}
			}

			@Override
			public void onRecordErr(int errorCode) {
				super.onRecordErr(errorCode);
				if (adapter != null && adapter.getDatas() != null && emptyAudioDetail != null) {
					adapter.getDatas().remove(emptyAudioDetail);
					adapter.notifyDataSetChanged();
				}
				emptyAudioDetail = null;
			}
		});

		edit.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			// Any non-empty text enables the send button, including text made only of spaces. The
			// send handler rejects that text.
			@Override public void afterTextChanged(Editable s) {
				btnSend.setEnabled(!TextUtils.isEmpty(s));
			}
		});

		// The switcher starts in the audio state, which matches the drawable's untransitioned
		// layer 0.
		switcher.setTag(TAG_AUDIO);
		switcher.setOnClickListener(new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						if (v.getTag().equals(TAG_AUDIO)) {
							inputSwitcherDrawable.startTransition(DRAWABLE_DURATION);
							v.setTag(TAG_TEXT);
						} else {
							inputSwitcherDrawable.reverseTransition(DRAWABLE_DURATION);
							v.setTag(TAG_AUDIO);
						}
						areaSwitcher.showNext();
						hideEmojiContainer();
						c_helper.c_fun.input_method_hide(getActivity(), edit);
					}
				});
		
		// Text that is empty or only whitespace shows a toast instead of sending. For example, "
		// " trims to empty and is not sent.
		btnSend.setOnClickListener(new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						String text = edit.getText().toString();
						if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
							sendTextMessage(text);
						} else {
							WemeDialogs.showToast(context, 
									0, 13,
									"不能发空消息哦~");
						}
					}
				});
		
		// The emoji view is built on the first click only. Later clicks reuse the child already in
		// the container.
		btnEmoji.setOnClickListener(new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						if (emojiContainer.getChildCount() == 0) {
							FloatChatEmojiHolder emojiHolder = new FloatChatEmojiHolder(getActivity(), false);
							View emotionView = emojiHolder.getSmallEmojiView();
							emojiContainer.addView(emotionView);
						}
						toggleEmojiContainer();
					}
				});

		// Returning true consumes every long press on a row, so nothing else handles it.
		content.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override 
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return true;
			}
		});
		
		// A finger touching the list hides the keyboard and the emoji panel. Returning false
		// leaves scrolling and clicks to the list.
		content.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					c_helper.c_fun.input_method_hide(context, edit);
					hideEmojiContainer();
					break;

				default:
					break;
				}
				return false;
			}
		});
		
		// firstVisibleItem comes from onScroll. When scrolling stops with position 0 (the header)
		// on screen, and no load is running and more remain, the uuid of the first data row is the
		// cursor for the next older page. Removing the header when hasMore is cleared also stops
		// this path.
		content.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			private int firstVisibleItem = -1;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					isScrolling = false;
					if (firstVisibleItem == 0 && !isScrolling
							&& !isLoadingMore && content.getHeaderViewsCount() > 0
							&& adapter != null && adapter.getDatas() != null
							&& !adapter.getDatas().isEmpty() && !isLoading
							&& !isRefreshing && hasMore) {
						loadFromServer(adapter.getDatas().get(0).getUuid());
					}
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
				case SCROLL_STATE_FLING:
					c_helper.c_fun.input_method_hide(context, edit);
					isScrolling = true;
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				this.firstVisibleItem = firstVisibleItem;
			}
		});
		
		// ChatService delivers upload messages to this handler, and handleMessageEx below
		// processes them.
		ChatService.setUpLoadHandler(handler);
	}
	
    @Override 
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        content.addHeaderView(headView);
        loadFromDatabase(true);
        loadFromServer("");
        updateForbid();
	}
	
	private void hideHeadView() {
		if (headView != null) {
			headView.setVisibility(View.GONE);
		}
	}

	private void showHeadView() {
		if (headView != null) {
			headView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads page pageNum of this group. The first call creates the adapter and shows the header
	 * only for a full page. Later calls replace the data when scrollToBottom is true and prepend
	 * it otherwise. An empty result shows the loading state. Otherwise a status row copied from
	 * the last item is appended. For example, pageNum 0 with 15 rows shows the header and moves to
	 * page 1. The method returns the number of rows read, or 0 when there were none.
	 */
	private int loadFromDatabase(boolean scrollToBottom) {
		int size = 0;
		List<ChatInfo> chatInfos = dbHelper.getChatInfoListByPage(context, chatGroup.getChatGroupId(), pageNum, PAGE_SIZE, size);
        if (chatInfos != null) {
        	List<ChatDetail> chatDetails = ChatHelper.convertChatInfoToChatDetail(chatInfos);
        	if(chatDetails == null){chatDetails = new ArrayList<ChatDetail>(); }
	        if (null != chatDetails) {
		        if(adapter!=null) {
            		if(scrollToBottom){
			        	adapter.setDatas(chatDetails);
            		}else{
            			adapter.insertDatas(chatDetails, true);
            		}
		        }else{
			        adapter = new FloatChatAdapter(getActivity(), chatDetails, contentContainer, listener, this);
			        if (chatDetails.size() == PAGE_SIZE) {
			            showHeadView();
			        } else {
			            hideHeadView();
			        }
			        content.setAdapter(adapter);
		        }
	        }
        }

        if (adapter == null || adapter.isEmpty()) {
        	statusView.showLoading();
        }else{
        	// The status row copies every field of the last message but uses content type 3000 and
        	// the login-dependent text from createLoadingDetail.
        	adapter.getDatas().add(createLoadingDetail(adapter.getItem(adapter.getCount()-1)));
        	adapter.notifyDataSetChanged();
        }
		if (scrollToBottom) {
			scrollToBottom();
		}
		pageNum++;
		return chatInfos == null ? 0 : chatInfos.size();
	}

	private ChatDetail createLoadingDetail(ChatDetail detail) {
		// A logged-in user sees "syncing messages", and a logged-out user sees the prompt to log
		// in for more messages.
		String text = isLogin() ? "消息同步中..." : "登录可接收更多消息";
    	ChatDetail chatDetail = new ChatDetail(
                detail.getUuid(), detail.getSendUserId(),
                detail.getServerHostId(), detail.getChatGroupId(), detail.getMessageType(), 3000, detail.getServerTime(), 
                detail.getSendStatus(), text, detail.getEmotionId(), detail.getUrl(), detail.getHasRead(), detail.getAudioTime());
	    return chatDetail;
	}
	
    private boolean isLogin() {
    	return LoginActivity.getLoginState(getActivity());
    }
    
	@Override
	protected boolean changeWhenLoginStateChanged() {
		return true;
	}
	
	@Override
	public void onLoginStateChanged(boolean fromApp) {
		if (isAdded()) {
			userId = UserInfoBean.getUserId(getActivity());
			pageNum = 0;
		    loadFromDatabase(true);
		    loadFromServer("");
		    if(isLogin()){
		    	loginTex.setVisibility(View.GONE);
		    }else{
		    	loginTex.setVisibility(View.VISIBLE);
		    }
		}
	}
	
    /**
     * An empty lastUUID refreshes the newest page, and any other value asks for the page before
     * that uuid. Each mode sets its own flag, which the callbacks clear. A refresh replaces the
     * adapter data and adds the status row only for logged-out users. Paging inserts the new
     * messages at index 0. A result shorter than PAGE_SIZE clears hasMore and removes the header.
     */
    private void loadFromServer(final String lastUUID) {
		if (TextUtils.isEmpty(lastUUID)) {
			isRefreshing = true;
		} else {
			isLoading = true;
		}
		
		ChatHttpHelper.GetHiChatMsgListNew(
                context, 
                chatGroup.getServerHostId(),
                chatGroup.getChatGroupId(),
                userId,
                1, 
                PAGE_SIZE, 
                lastUUID, new AsyncTaskCallback() {
                    @Override 
                    public void onSuccess(Object object) {

                        // Results that arrive after the fragment is detached are ignored.
                        if (isAdded()) {
							if (TextUtils.isEmpty(lastUUID)) {
								isRefreshing = false;
							} else {
								isLoading = false;
							}

                            List<ChatDetail> chatDetails = (List<ChatDetail>) object;
                            if (chatDetails != null) {
                                WeLog.leary_print(FloatChatFragment.class, "server  # size:" + chatDetails.size());
                            }

                            if (chatDetails != null && chatDetails.size() >= PAGE_SIZE) {
                                if (content != null && headView != null) {
                                    showHeadView();
                                }
                            } else {
                                hasMore = false;
                                if (content != null) {
                                    content.removeHeaderView(headView);
                                }
                            }

                            if (adapter != null) {
                            	if(TextUtils.isEmpty(lastUUID)){
                            		if(chatDetails == null){
                            			chatDetails = new ArrayList<ChatDetail>();
                            		}
                            		if (!chatDetails.isEmpty() && !isLogin()) {
                            			chatDetails.add(createLoadingDetail(chatDetails.get(chatDetails.size() - 1)));
                            		}
                            		
                                	adapter.setDatas(chatDetails);
                            	}else{
                                	if(chatDetails != null){
                                        adapter.getDatas().addAll(0,chatDetails);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                adapter = new FloatChatAdapter(getActivity(), chatDetails, contentContainer, listener, FloatChatFragment.this);
                                content.setAdapter(adapter);
                            }
                            statusView.showContentView();
                            
                            // 如果是第一次加载，滚到到最底部，否则定位到指定的位置
                            if (TextUtils.isEmpty(lastUUID)) {
                                scrollToBottom();
                            } else {
                            	// Keeps the message that used to be first in place after the
                            	// prepend. Selection goes to its position, which is the loaded
                            	// count plus the header count, for example 15 + 1 = 16. The offset
                            	// is the header height plus dp_12. When the server-time gap
                            	// between that message and the newest loaded one is more than
                            	// 30000 and the time is non-zero, dp_46 is subtracted from the
                            	// offset.
                            	int dis = headView.getHeight() + getResources().getDimensionPixelOffset(R.dimen.dp_12);
                            	if (adapter != null && adapter.getDatas() != null && !adapter.getDatas().isEmpty()) {
                            		if (chatDetails != null && adapter.getDatas().size() > chatDetails.size()) {
                            			long second = adapter.getDatas().get(chatDetails.size()).getServerTime() - chatDetails.get(chatDetails.size() - 1).getServerTime();
                            			if(second > 30000L && chatDetails.get(chatDetails.size() - 1).getServerTime() != 0){
                            				dis -= getResources().getDimensionPixelOffset(R.dimen.dp_46);
                                		}
									}
								}
                                content.setSelectionFromTop(chatDetails == null ? 0 : (chatDetails.size() + content.getHeaderViewsCount()), dis);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object object) {
                    	if (object != null) {
                    		String errorCode = (String) object;
                    		if (AppErrorCode.HTTP_ERROR_CODE_QA_CHAT_GROUP_NOT_EXIT_13.equals(errorCode)) {
                    			// 群不存在
    							return;
							}
						}
                        if (isAdded() && content != null) {
							if (content.getFirstVisiblePosition() == 0) {
								content.setSelection(content.getHeaderViewsCount());
							}
                            WemeDialogs.showToast(getActivity(), "网络不给力");
                        }
						if (TextUtils.isEmpty(lastUUID)) {
							isRefreshing = false;
						} else {
							isLoading = false;
						}
                    }
                }
		);
    }
	
	/**
	 * Special characters are replaced before the detail is built. In debug builds a toast shows
	 * the group id.
	 */
	private void sendTextMessage(String text) {
		String content = StringUtil.replaceAllSpecialChar(text);
		ChatDetail detail = ChatHelper.createTextChatDetail(context, userId, chatGroup.getServerHostId(), chatGroup
				.getChatGroupId(), content, 11);
		
		if (AppDefine.APP_DEBUG_SWITCH) {
			WemeDialogs.showToast(getActivity(), chatGroup.getChatGroupId());
		}
		sendMessage(detail);
		addStatistics("9503");
	}

	protected void sendAudioMessage(String uuid, String url, int time) {
		// Nothing is sent when the path is empty or the duration is 0. For example, an .amr file
		// read as 0 long produces no message. A .pcm message is added in a disabled state.
		if(!TextUtils.isEmpty(url)&&time!=0){
			ChatDetail chatDetail = ChatHelper.createAudioChatDetail(context, uuid, userId, chatGroup.getServerHostId(), chatGroup
					.getChatGroupId(), url, time, 11);
			if(chatDetail.getUrl().endsWith(".pcm")){
				chatDetail.setEnable(false);
			}
			sendMessage(chatDetail);
			addStatistics("9502");
		}
	}
	
	/**
	 * Sensitive words are filtered only in non-blank text. The message type is set to 100, and the
	 * message is saved to the database first. Only a successful save inserts it into the list,
	 * broadcasts it for sending, clears the input and scrolls. When the save fails, nothing
	 * appears. The adapter must already exist here.
	 */
	private void sendMessage(ChatDetail chatDetail) {
		String text = chatDetail.getMessageText();
		if(!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())){
			chatDetail.setMessageText(SensitivewordFilter.getInstance().replaceSensitiveWord(text));
		}
		
        chatDetail.setMessageType(100);
        ChatInfo chatInfo = ChatHelper.convertChatDetailToChatInfo(context, chatDetail);
        if(dbHelper.saveChatInfo(context, chatInfo)){
        	adapter.insertData(chatDetail, false, false);
        	ChatBroadcastHelper.sendMsgToSvrBroadcast(context, chatDetail);
            clearInput();
            hideEmojiContainer();
            scrollToBottom();
            statusView.showContentView();
        }
        if (CommandHandler.getInstance().isForbid(chatDetail.getChatGroupId(), userId)) {
        }
	}
	
	private void toggleEmojiContainer() {
		// The button's selected state stands for the panel being open.
		if (!btnEmoji.isSelected()) {
			showEmojiContainer();
		} else {
			hideEmojiContainer();
		}
	}
	
	private void hideEmojiContainer() {
		// The selection flips only when the panel was actually visible, so repeated hides leave
		// the button state alone.
		if (emojiContainer.getVisibility() != View.GONE) {
			emojiContainer.setVisibility(View.GONE);
			btnEmoji.setSelected(!btnEmoji.isSelected());
		}
	}
	
	private void showEmojiContainer() {
        // The keyboard is hidden first. The panel is shown, and the button flipped, from the
        // callback that MsgUtils.doWithMinTime makes with 100.
        c_helper.c_fun.input_method_hide(context, edit);
        MsgUtils.doWithMinTime(System.currentTimeMillis(), 100, new IExpectTimeCallBack() {
			
			@Override
			public void callBack() {
				emojiContainer.setVisibility(View.VISIBLE);
				btnEmoji.setSelected(!btnEmoji.isSelected());
			}
		});
	}
	
	private void scrollToBottom() {
		// Posted so that the selection is made after pending adapter changes are laid out. With
		// one header, position adapter.getCount() is the last data row. For example, 1 header and
		// 10 items cover positions 0 to 10, and 10 is the last message.
		content.post(new Runnable() {
			@Override
			public void run() {
				content.setSelection(adapter == null ? 0: adapter.getCount());
			}
		});
	}
	
	private void clearInput() {
		edit.setText(null);
		c_helper.c_fun.input_method_hide(context, edit);
	}
	
	/**
	 * The delete event simulates a delete key press. The add event inserts the emoji label at the
	 * caret and rebuilds the whole text as a spannable so that every label is rendered. It then
	 * moves the caret past the insert, so caret 2 with a label of length 4 ends at 6. The resend
	 * and delete events go to resendRefresh and deleteAndRefresh.
	 */
	public void onEvent(ChatEventBusBean chatEventBusBean) {
		if(chatEventBusBean!=null){
			switch (chatEventBusBean.getType()) {
			case ChatConstants.EVENTBUS_TYPE_SMALL_EMOJI_DEL_1:
				ChatUtils.simulateKey(KeyEvent.KEYCODE_DEL);
				break;
			case ChatConstants.EVENTBUS_TYPE_SMALL_EMOJI_ADD_2:
				final StringBuffer expression =new StringBuffer( edit.getText().toString());
				int emoticonId = (Integer) chatEventBusBean.getObject();
				String emojiStr = EmoJiCardDefine
						.getEmojiLabelByResourceId(emoticonId);
				int curPosition = edit.getSelectionEnd();
				expression.insert(curPosition,emojiStr);
				SpannableString spannableString = EmojiUtils.getEmojiSpannableString(context,expression.toString());
				edit.setText(spannableString);
				edit.setSelection(emojiStr.length() + curPosition);
				break;
			case ChatConstants.EVENTBUS_TYPE_RESEND_MSG_6:
				ChatDetail errorChatDetail = (ChatDetail) chatEventBusBean.getObject();
				resendRefresh(errorChatDetail);
				break;
			case ChatConstants.EVENTBUS_TYPE_DELETE_MSG_7:
				String deleteDetailuuid = (String) chatEventBusBean.getObject();
				deleteAndRefresh(deleteDetailuuid);
				break;
			default:
				break;
			}
		}
	}
	
	private void deleteAndRefresh(String uuid){
	}
	
	private void resendRefresh(ChatDetail errorChatDetail){
	}

    /**
     * Does nothing without an attached view. While the user is muted, it forces the text area,
     * puts the mute description into the disabled box, disables send, shrinks the text and shows
     * the blocking overlay. Once the check says the user is no longer muted, it cancels the timer,
     * re-enables and clears the box and hides the overlay. Send then stays disabled until the text
     * watcher sees new text.
     */
    private void updateForbid() {
		if (!isAdded() || getView() == null) {
			return;
		}
    	boolean isForbid = chatGroup == null ? false : CommandHandler.getInstance().isForbid(chatGroup.getChatGroupId(), userId);
        if (isForbid) {
			WeLog.leary_print(this, "updateForbid=> forbid!");
        	String hintStrs = CommandHandler.getInstance().getForbidDescription(chatGroup.getChatGroupId(), userId);
    		if (switcher.getTag().equals(TAG_AUDIO)) {
				inputSwitcherDrawable.startTransition(DRAWABLE_DURATION);
				switcher.setTag(TAG_TEXT);
				areaSwitcher.showNext();
			}
        	edit.setText(hintStrs);
        	edit.setEnabled(false);
        	btnSend.setEnabled(false);
			edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			hideEmojiContainer();
			c_helper.c_fun.input_method_hide(getActivity(), edit);
			inputForbidView.setVisibility(View.VISIBLE);
			if (countDownTimer == null) {
				// The countdown lasts the mute time plus 120000 ms, treating the value as
				// milliseconds, and ticks every 60000 ms. For example, 300000 gives 420000 ms with
				// a check each minute. Each tick runs updateForbid again, and the first check that
				// finds the mute lifted cancels the timer.
				long timeMillis = CommandHandler.getInstance().getForbidTime(chatGroup.getChatGroupId(), userId) + 120000L;
				WeLog.leary_print(this, " updateForbid => countDownTimer:" + timeMillis);
				countDownTimer = new CountDownTimer(timeMillis, 60 * 1000) {
					
					@Override
					public void onTick(long millisUntilFinished) {
						WeLog.leary_print(FloatChatFragment.this, "onTick==>millisUntilFinished" + millisUntilFinished);
						updateForbid();
					}
					
					@Override
					public void onFinish() {
						WeLog.leary_print(FloatChatFragment.this, "onTick=>onFinish");
						
					}
				};
				countDownTimer.start();
			}
        } else {
			WeLog.leary_print(this, "updateForbid=> un forbid!");
			clearCountDownTimer();
			edit.setEnabled(true);
			edit.setText("");
			edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			inputForbidView.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	clearCountDownTimer();
    }
    
    /**
     * Nulling the field lets the next mute create a fresh timer with the current mute time.
     */
    private void clearCountDownTimer() {
    	try {
	    	if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * what 0 refreshes the list and scrolls to the bottom. Values 1 to 3 only refresh the list,
	 * and only when an adapter exists. Other values are ignored.
	 */
	private Handler handler = new AvoidLeakHandler<FloatChatFragment>(this) {
		@Override
		protected void handleMessageEx(Message msg, FloatChatFragment fragment) {
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				scrollToBottom();
				break;
			case 1:
			case 2:
			case 3:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Given to every adapter that is created. It opens the clicked URL in the floating web view
	 * for this channelId and records statistic 9501.
	 */
	private ChatLinkify.OnLinkClickListener listener = new ChatLinkify.OnLinkClickListener() {

		@Override
		public void onLinkClick(String url) {
			WeLog.leary_print(FloatChatFragment.this, "onLinkClick=>url:" + url);
			FloatEnterActivity.gotoFloatWebViewActivity(getActivity(), channelId, "", url);
			addStatistics("9501");
		}
	};

	/**
	 * EventBus calls this on the main thread. Cancelling a running timer first makes updateForbid
	 * start a new one built from the current mute time.
	 */
	public void onEventMainThread(UpdateForbid param) {
		if(countDownTimer != null){
			clearCountDownTimer();
		}
		updateForbid();
	}

	@Override
	protected String statisticsPageId() {
		return "9500";
	}

	@Override public void onPause() {
        super.onPause();
		// paused becomes true only when the keyboard is hidden at pause time. While paused, the
		// keyboard listener ignores changes.
		paused = !c_helper.c_fun.input_method_is_show(getActivity()) & true;
		started = !paused;
	}
	
	@Override public void onResume() {
		// Clears paused, so keyboard changes are handled again.
		super.onResume();
		paused = false;
		started = !paused;
	}
	
}
