/*
 * Shows one chat group's messages inside a floating page and lets the user send text, emoji and
 * recorded audio to it. The list adapter is created lazily by whichever of loadFromDatabase or
 * loadFromServer completes first, and most other methods check it for null before use. onCreate
 * reads the channel and group from the arguments, onViewCreated wires the views, and
 * onActivityCreated then registers for EventBus and broadcasts and starts loading. Live traffic
 * arrives from ordered broadcasts (new messages, send results, audio updates) and EventBus events
 * (emoji input, resend or delete, mute changes). A countdown timer re-checks the mute state while
 * the user is forbidden to post.
 */
package com.oblalio.floattest.page;

import android.annotation.SuppressLint;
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
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.oblalio.aini.LoginActivity;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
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
import com.oblalio.floattest.adapter.NewFloatChatAdapter;
import com.oblalio.floattest.custom.FloatWemeDialogs;
import com.oblalio.floattest.custom.NewFloatRecordDialog;
import com.oblalio.floatwindow.chat.ChatLinkify;
import com.oblalio.floatwindow.chat.FloatChatEmojiHolder;
import com.oblalio.floatwindow.chat.FloatChatFragment;
import com.oblalio.floatwindow.chat.UpdateForbid;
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

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Floating-window page that binds the chat list, the text/audio input area, the emoji panel and
 * the mute overlay to a single chat group.
 */
@SuppressLint("NewApi")
public class FloatChatPage extends FloatFramePageView {

	/**
	 * Used both as the server page size and the database page size. A server reply with at least
	 * this many rows sets hasMore and keeps the header. A first database page of exactly this size
	 * shows the header.
	 */
	private static final int PAGE_SIZE = 15;
	/**
	 * Switcher tag while the first child of areaSwitcher is showing; a tap in this state runs the
	 * forward drawable transition.
	 */
	private static final int TAG_AUDIO = 0;
	/**
	 * Switcher tag after the flip; a tap in this state reverses the transition and restores
	 * TAG_AUDIO.
	 */
	private static final int TAG_TEXT = 1;	
	/**
	 * Cross-fade time in milliseconds for inputSwitcherDrawable, in both directions.
	 */
	private static final int DRAWABLE_DURATION = 50;
	
	private InputMethodLinearLayout root;
	private View contentContainer;
	private StatusView statusView;
	private ListView content;
	private TextView loginTex;
	private Button btnAudio;
	private ImageView switcher;
	private EditText edit;
	private ViewSwitcher areaSwitcher;
	/**
	 * Two-layer drawable: layer 0 is the keyboard icon and layer 1 the audio icon. startTransition
	 * fades to layer 1 and reverseTransition fades back to layer 0.
	 */
	private TransitionDrawable inputSwitcherDrawable;
	private NewFloatRecordDialog recorder;
	private View btnEmoji;
	private View btnSend;
	private ViewGroup emojiContainer;
	private View headView;
	
	/**
	 * Null until the first database or server load builds it, so callers check it before use.
	 */
	private NewFloatChatAdapter adapter;
		
	private ChatGroup chatGroup;
	private String channelId;	
	private String userId;
	/**
	 * Placeholder row cached while logged in, so every refresh reuses the same object. onFailure
	 * deletes it from the adapter.
	 */
	private ChatDetail afterLoginLoadingDetail;	
	
	/**
	 * True while a page older than the first shown message is being fetched (non-empty lastUUID).
	 */
	private boolean isLoading;
	
	/**
	 * True while the newest page is being fetched (empty lastUUID).
	 */
	private boolean isRefreshing;
	
	private boolean isLoadingMore;
	/**
	 * Stays false until the first post after view creation, and the keyboard listener ignores
	 * changes until then.
	 */
	private boolean resizeWhenInputMethodShow = false;
	
	/**
	 * Placeholder row shown while recording. It is removed through this reference when recording
	 * completes or fails. While it is non-null, new incoming messages are inserted with a flag
	 * telling the adapter about it.
	 */
	private ChatDetail emptyAudioDetail;
	
	/**
	 * Non-null only while a mute is in force. clearCountDownTimer cancels it and resets it to
	 * null.
	 */
	private CountDownTimer countDownTimer;
	
	private GestureDetector editTouchHelper;
	
	/**
	 * Set in onStop to true only when the keyboard is hidden. started is always kept as its
	 * inverse.
	 */
	private boolean paused = false;
	private boolean started = true;
	/** 标识此页面是否正在滚动，true为是，false为否 **/
	private boolean isScrolling;	
	/**
	 * Derived from the size of the last server page. The scroll listener loads older pages only
	 * while this is true.
	 */
	private boolean hasMore = true;
	
	/**
	 * Index of the next database page. A call to loadFromDatabase(true) resets it to 0, and every
	 * call increments it.
	 */
	private int pageNum = 0;
	private ChatInfoDbManager dbHelper;
	/**
	 * Pixel offset from the top used with setSelectionFromTop, so that after older messages are
	 * prepended the former top message stays where it was.
	 */
	private int offsetY;
	
	/**
	 * Overlay shown while the user is muted. It covers the input row and absorbs taps.
	 */
	private View inputForbidView;
	private ChannelBean channel;
	
	/**
	 * ChatService receives this handler in onViewCreated. what 0 refreshes the list and scrolls to
	 * the bottom, what 1 to 3 only refresh, and other values are ignored.
	 */
	private Handler handler = new AvoidLeakHandler<FloatChatPage>(this){
		@Override
		protected void handleMessageEx(Message msg, FloatChatPage object) {
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				scrollToBottom();
				break;
				
			case 1:
			case 2:
			case 3:
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Passed to every adapter this page creates. A tapped link opens in the floating web view page
	 * for this channel, and the tap is recorded as an action statistic.
	 */
	private ChatLinkify.OnLinkClickListener listener = new ChatLinkify.OnLinkClickListener() {

		@Override
		public void onLinkClick(String text) {
			FloatEnterActivity.gotoFloatWebViewPage(FloatChatPage.this, channelId, "", text);			
			addActionStatistics("9501");
		}
	};
	
	public FloatChatPage(Context context, Bundle args) {
		super(context, args);		
	}
	
	@Override
	protected void onCreate(Bundle args) {
		super.onCreate(args);
		
		if(args!=null){
			if(args.containsKey("com.oblalio.floatwindow.CHANNEL_ID")){
				channelId = args.getString("com.oblalio.floatwindow.CHANNEL_ID");
			}
			
			if(args.containsKey("com.oblalio.floatwindow.CHAT_GROUP")){
				chatGroup = (ChatGroup) args.getSerializable("com.oblalio.floatwindow.CHAT_GROUP");
			}
		}
		
		// Only debug builds reject a missing channel id; other builds continue with it empty.
		if(TextUtils.isEmpty(channelId) && AppDefine.APP_DEBUG_SWITCH){
			throw new IllegalArgumentException("channelId cannot be empty");
		}
		
		userId = UserInfoBean.getUserId(getContext());
		// May return null, and onStart then uses an empty channel name in the title.
		channel= ChannelInfoDbUtil.getChannelInfo(getContext(), channelId, userId);
		
		Drawable[] layers = new Drawable[2];
		layers[0] = CommHelper.getDrawable(getContext(), R.drawable.float_chat_input_keyboard);
		layers[1] = CommHelper.getDrawable(getContext(), R.drawable.float_chat_input_audio);
		inputSwitcherDrawable = new TransitionDrawable(layers);
		// Fades the first layer out while the second fades in, so the two icons do not draw on top
		// of each other.
		inputSwitcherDrawable.setCrossFadeEnabled(true);
		dbHelper=ChatDbFactory.getChatInfoDbManager();	
	}
	
	@Override
	protected void onAttach(){
		super.onAttach();
	}

	@Override
	protected int onCreateView() {
		return R.layout.fragment_float_chat;
	}	

	@Override
	protected void onActivityCreated(Bundle args) {
		super.onActivityCreated(args);
		
		content.addHeaderView(headView);
		
		EventBus.getDefault().register(this);		
		registerReceiver();
		
		// The local page fills the list at once and scrolls to the bottom. The server refresh then
		// replaces it, and updateForbid applies any mute already in force.
		loadFromDatabase(true);
		loadFromServer("");
		updateForbid();		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		unregisterReceiver();
		clearCountDownTimer();
	}	
	
	@SuppressLint("InflateParams")
	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		contentContainer = findViewById(R.id.container);
		
		inputForbidView = findViewById(R.id.input_forbid_view);
		//设置点击非弹窗区域不关闭
		inputForbidView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
			}
		});			
		loginTex = (TextView) findViewById(R.id.login_tex);
		loginTex.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addActionStatistics("9507");
				FloatEnterActivity.gotoFloatLoginPage(FloatChatPage.this);
				
			}
		});
		// The login prompt appears only when logged out; onLoginStateChanged hides or shows it
		// later.
		if(!isLogin()){
			loginTex.setVisibility(View.VISIBLE);
			
		}
		
		
		//隐藏键盘
		if(c_helper.c_fun.input_method_is_show(getContext())){
			InputMethodManager imm=(InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
		
		root = (InputMethodLinearLayout) findViewById(R.id.root);
		// The keyboard listener is attached 500 ms later if the keyboard was open when the view
		// was created, otherwise on the next loop pass.
		root.postDelayed(new Runnable() {
			@Override
			public void run() {
				root.setOnInputMethodChangeListener(new InputMethodLinearLayout.OnInputMethodChangeListener() {

					@Override
					public void onInputMethodChange(boolean shown, int height) {
						// Opening the keyboard closes a selected emoji panel. root is lifted by
						// the keyboard height only when the keyboard shows, started is false and
						// root is not already shifted, e.g. height 600 gives translationY -600.
						// Every other change resets the shift to 0.
						if(resizeWhenInputMethodShow&&!paused){
							if(shown&&btnEmoji.isSelected()){
								hideEmojiContainer();
							}
							
							WeLog.i("roman", "InputMethodChange # "+shown+", "+height);
							
							float y = root.getTranslationY();
							if(shown&&!started&&y==0){
								root.setTranslationY(-Math.abs(height));
							}else{
								root.setTranslationY(0);
							}
						}
					}
				});
			}
		}, c_helper.c_fun.input_method_is_show(getContext())?500:0);

		root.post(new Runnable() {
			
			@Override
			public void run() {
				resizeWhenInputMethodShow = true;
			}
		});

		statusView = (StatusView) findViewById(R.id.status_view);
		content = (ListView) findViewById(R.id.content);
		statusView.setBottomPadding(getResources().getDimensionPixelSize(R.dimen.dp_40));
		statusView.setContentView(content);
		// Shares its logic with the retry listener below: an empty list triggers a full refresh,
		// otherwise the page older than the first shown message is requested.
		statusView.setOnReloadListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(adapter == null || adapter.isEmpty()){
					loadFromServer("");
				}else{
					loadFromServer(adapter.getDatas().get(0).getUuid());
				}
			}
		});
		statusView.setOnRetryListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(adapter == null || adapter.isEmpty()){
					loadFromServer("");
				}else{
					loadFromServer(adapter.getDatas().get(0).getUuid());
				}
			}
		});
		switcher = (ImageView) findViewById(R.id.text_audio_switch);
		switcher.setImageDrawable(inputSwitcherDrawable);

		areaSwitcher = (ViewSwitcher) findViewById(R.id.area_switcher);
		btnAudio = (Button) findViewById(R.id.btn_audio);
		btnEmoji = findViewById(R.id.btn_emoji);
		btnSend = findViewById(R.id.btn_send);
		edit = (EditText) findViewById(R.id.text);
		// Touches go through editTouchHelper, which is assigned just below, before any touch can
		// arrive. Its onDown returns false, so the EditText still handles the touch itself.
		edit.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return editTouchHelper.onTouchEvent(event);
			}
		});
		editTouchHelper = new GestureDetector(getContext(), new SimpleOnGestureListener(){			
			public boolean onDown(MotionEvent e) {
				if(edit.requestFocus()){
					hideEmojiContainer();
				}
				return false;
			}												
		});
		
		headView = LayoutInflater.from(getContext()).inflate(R.layout.chat_progress_headview, content,false);		
		
		edit.requestFocus();
		emojiContainer = (ViewGroup) findViewById(R.id.emoji_pager);
		// The recorder is anchored to root and driven by btnAudio. Its callback keeps
		// emptyAudioDetail in step with recording.
		recorder = new NewFloatRecordDialog(getContext(), root);
		recorder.setWorkSpacePath(c_helper.c_file.get_app_dir_for_audio());
		recorder.setControlButton(btnAudio);
		recorder.setCallback(new RecordSimpleCallback(){
			@Override
			public void onRecordCompleted(final String filePath, long time) {
				super.onRecordCompleted(filePath, time);
				final File audioFile=new File(filePath);
				WeLog.i("roman","audio # "+audioFile.getAbsolutePath()+"==="+audioFile.getName());			
				try{
					if(filePath.endsWith(".amr")){
						time = ChatUtils.getAmrDuration(audioFile);
					}
				}catch(IOException e){
					e.printStackTrace();
				}
				
				String uuid = audioFile.getName().replace(".pcm", "").replace(".amr", "");
				if(adapter != null && emptyAudioDetail != null){
					if(adapter.getDatas()!=null)
					adapter.getDatas().remove(emptyAudioDetail);
					adapter.notifyDataSetChanged();
				}
				emptyAudioDetail = null;
			
				sendAudioMessage(uuid, filePath, (int)time);
			}
			
			@Override
			public void onRecordStart() {
				super.onRecordStart();
				stopAudioPayer();
				if(adapter != null){
					emptyAudioDetail = createEmptyAudioDetail();
					if(adapter.getDatas() == null){
						List<ChatDetail> datas = new ArrayList<ChatDetail>();
						adapter.setDatas(datas);
					}
					adapter.getDatas().add(emptyAudioDetail);
					adapter.notifyDataSetChanged();
					scrollToBottom();
				}
			}
			
			@Override
			public void onRecordErr(int err) {
				super.onRecordErr(err);
				if(adapter != null && adapter.getDatas() != null && emptyAudioDetail != null){
					adapter.getDatas().remove(emptyAudioDetail);
					adapter.notifyDataSetChanged();
				}
				emptyAudioDetail = null;
				
			}
		});
		edit.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only text still enables the button; the click handler rejects it.
				btnSend.setEnabled(!TextUtils.isEmpty(s));
			}
		});
		switcher.setTag(TAG_AUDIO);
		switcher.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tag, drawable direction and area child flip together. updateForbid does the same
				// flip, so all three must keep changing in step.
				if (v.getTag().equals(TAG_AUDIO)) {	// to audio
					inputSwitcherDrawable.startTransition(DRAWABLE_DURATION);
					v.setTag(TAG_TEXT);
				} else {							// to text
					inputSwitcherDrawable.reverseTransition(DRAWABLE_DURATION);
					v.setTag(TAG_AUDIO);
				}
				areaSwitcher.showNext();
				hideEmojiContainer();
				c_helper.c_fun.input_method_hide(getContext(), edit);
			}
		});
		btnSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String message = edit.getText().toString();
				// Whitespace-only or empty input shows a toast instead of sending.
				if (!TextUtils.isEmpty(message)&&!TextUtils.isEmpty(message.trim())) {
					sendTextMessage(message);
				} else {					
	                FloatWemeDialogs.showToast(getContext(), 0, 13, "不能发空消息哦~");
				}
			}
		});
		btnEmoji.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The emoji grid is built on the first tap only; later taps reuse it.
				if(emojiContainer.getChildCount() == 0){
					emojiContainer.addView(new FloatChatEmojiHolder(getContext(),false).getSmallEmojiView());
				}
				
				toggleEmojiContainer();
			}
		});
		content.setOnItemLongClickListener(new OnItemLongClickListener() {

			// Returning true consumes long presses, so list items have no long-press action.
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return true;
			}
		});
		// A finger down on the list closes the keyboard and the emoji panel. Returning false lets
		// the list still scroll.
		content.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					c_helper.c_fun.input_method_hide(getContext(), edit);
					hideEmojiContainer();					
					break;

				default:
					break;
				}
				return false;
			}
		});		
		// onScroll records the first visible position. When scrolling stops at position 0 (the
		// header), and no load is running and hasMore is true, the page older than the first
		// message's uuid is requested.
		content.setOnScrollListener(new OnScrollListener() {
			private int firstVisibleItem = -1;
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				switch (state) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					isScrolling = false;
					
					if(firstVisibleItem == 0 && !isScrolling && !isLoadingMore  && content.getHeaderViewsCount()>0){
						if(adapter!=null && adapter.getDatas()!=null && !adapter.getDatas().isEmpty() && !isLoading && !isRefreshing && hasMore){							
							loadFromServer(adapter.getDatas().get(0).getUuid());
						}						
					}	
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				case OnScrollListener.SCROLL_STATE_FLING:
					c_helper.c_fun.input_method_hide(getContext(), edit);
					isScrolling = true;
					break;
				default:
					break;
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.firstVisibleItem = firstVisibleItem;
			}
		});
		
		/**下拉刷新视图**/
		headView = LayoutInflater.from(getContext()).inflate(R.layout.chat_progress_headview, content,false);
		
		// ChatService posts list refresh messages to this page through handler.
		ChatService.setUpLoadHandler(handler);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Example: stopped with the keyboard open gives paused false and started true; stopped
		// with it closed gives paused true and started false.
		paused = true & !c_helper.c_fun.input_method_is_show(getContext());
		started = !paused;
		stopAudioPayer();
		c_helper.c_fun.input_method_hide(getContext(), edit);

	}
	
	@SuppressLint("DefaultLocale")
	@Override
	protected void onStart() {
		super.onStart();
		paused = false;
		started = !paused;
		// The title is the channel name followed by the chat label, or just the label when channel
		// is null.
		StringBuilder title = new StringBuilder(channel==null?"":channel.getChannelName());
		title.append(getContext().getString(R.string.float_nav_chat));
		setTitle(title);
	}
	/**
	 * 是否登录
	 * @return true：已登录； false：未登录
	 */
	private boolean isLogin() {
		return LoginActivity.getLoginState(getContext());
	}
	
	private void toggleEmojiContainer() {
		// btnEmoji's selected state mirrors the panel's visibility, so it decides the direction of
		// the toggle.
		if (!btnEmoji.isSelected()) {
			showEmojiContainer();
		} else {
			hideEmojiContainer();
		}
	}

	/**
	 * 隐藏表情区域
	 */
	private void hideEmojiContainer() {
		// Flips the selection only when the panel was actually visible, which keeps the button
		// state and the panel in step.
		if(emojiContainer.getVisibility() != View.GONE) {
			emojiContainer.setVisibility(View.GONE);
			btnEmoji.setSelected(!btnEmoji.isSelected());	
		}
	}

	/**
	 * 显示表情区域
	 */
	private void showEmojiContainer() {
		// Hides the keyboard first, then shows the panel and flips the selection inside the
		// callback passed to MsgUtils.doWithMinTime.
		c_helper.c_fun.input_method_hide(getContext(), edit);
		MsgUtils.doWithMinTime(System.currentTimeMillis(), 100, new IExpectTimeCallBack() {
			@Override
			public void callBack() {
				emojiContainer.setVisibility(View.VISIBLE);
				btnEmoji.setSelected(!btnEmoji.isSelected());
			}
		});
	}
	
	private void scrollToBottom() {
		// Posted so the selection happens after the pending data change is applied. Selecting the
		// count targets the last row, since the header occupies position 0.
		content.post(new Runnable() {			
			@Override
			public void run() {
				content.setSelection(adapter == null ? 0 : adapter.getCount());
			}
		});
	}
	
	private void clearInput(boolean isCloseInputMethod) {
		edit.setText(null);

		if (isCloseInputMethod) {
			c_helper.c_fun.input_method_hide(getContext(), edit);
		}
	}	
	
	private void registerReceiver(){
		
		// The new-message filter gets priority 9, so in ordered delivery this receiver runs before
		// lower-priority ones and can abort or trim the broadcast.
		IntentFilter filter = new IntentFilter("weme.intent.receive_newmsg_float");
		/**设置高优先级,会优先执行,剩下的消息就不会弹出来消息框**/
		filter.setPriority(9);
		// One receiver handles all four send and audio status actions and branches on the action.
		IntentFilter sendFilter=new IntentFilter();
        sendFilter.addAction("weme.intent.send_chat_msg_success");
        sendFilter.addAction("weme.intent.send_chat_msg_failed");
        sendFilter.addAction("weme.intent.audio_transfer_success");
        sendFilter.addAction("weme_intent.audio_recognize_success");        
        
        // From API 33 the receivers are registered as not exported, so other apps' broadcasts do not
        // reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(newMsgBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            getContext().registerReceiver(sendStatusBroadcastReceiver, sendFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(newMsgBroadcastReceiver, filter);
            getContext().registerReceiver(sendStatusBroadcastReceiver, sendFilter);
        }
	}
	/**
	 * Must only run after registerReceiver; onDestroy is the only caller shown.
	 */
	private void unregisterReceiver() {

		getContext().unregisterReceiver(newMsgBroadcastReceiver);
		getContext().unregisterReceiver(sendStatusBroadcastReceiver);
	}		
	
	private void updateForbid(){
		// Skipped when the page is not attached, because the timer's ticks can fire after
		// detaching.
		if(!isAdded()){
			return;
		}
		// While muted: the input flips like a switcher tap if the tag is TAG_AUDIO, shows the mute
		// description, is disabled with 10dp text, and the overlay covers it. Otherwise the timer
		// is cleared and the input is re-enabled and emptied, which also discards any draft text.
		if(chatGroup!=null && CommandHandler.getInstance().isForbid(chatGroup.getChatGroupId(), userId)){
			WeLog.leary_print(FloatChatPage.this, "updateForbid=> forbid!");
		    
			String dec=CommandHandler.getInstance().getForbidDescription(chatGroup.getChatGroupId(), userId);
			if (switcher.getTag().equals(TAG_AUDIO)) {
				inputSwitcherDrawable.startTransition(DRAWABLE_DURATION);
				switcher.setTag(TAG_TEXT);
				areaSwitcher.showNext();
			}
			edit.setText(dec);
			edit.setEnabled(false);
			btnSend.setEnabled(false);
	        edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
	        	        
	        hideEmojiContainer();
	        c_helper.c_fun.input_method_hide(getContext(), edit);
	        
			inputForbidView.setVisibility(View.VISIBLE);
			
			// Only one timer runs at a time. It lasts the forbid time plus 120000 ms and calls
			// updateForbid about every 60000 ms, so the unmute branch cancels it. Example: a
			// forbid time of 300000 gives 420000 ms.
			if(countDownTimer == null){
				final long time=120000L
								+CommandHandler.getInstance().getForbidTime(
										chatGroup.getChatGroupId(), userId);
				WeLog.leary_print(FloatChatPage.this, " updateForbid => countDownTimer:"+time);
				countDownTimer=new CountDownTimer(time,60*1000) {
					
					@Override
					public void onTick(long millisUntilFinished) {
						
						updateForbid();
					}
					
					@Override
					public void onFinish() {
						
					}
				};
				countDownTimer.start();
				
			}
		}else{
			WeLog.leary_print(FloatChatPage.this, "updateForbid=> un forbid!");
			
			clearCountDownTimer();		
			/**回复键盘输入状态**/
			edit.setEnabled(true);
			edit.setText("");
			edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);	
			/**隐藏禁言时点击弹出层**/
			inputForbidView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Safe to call repeatedly; it leaves countDownTimer null, so the next mute starts a new timer.
	 */
	private void clearCountDownTimer(){
		try {
			if(countDownTimer!=null){				
				countDownTimer.cancel();				
				countDownTimer=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
    
	/**
	 * Leaving the chat destination stops audio playback, and returning to it gives the input focus
	 * back.
	 */
	public void onEvent(Flow.PathSwitchEvent event){
		if(event.to != R.id.float_nav_chat){
			stopAudioPayer();
		}else{
			if(edit != null && !edit.isFocused()){
				edit.requestFocus();
			}
		}
	}
	
	/**
	 * Delete events simulate a DEL key press at the cursor. Add events insert the emoji label at
	 * the selection end, re-render the whole text with emoji spans and put the cursor after the
	 * label, e.g. text ab, cursor 1, label length 4 gives cursor 5.
	 */
	public void onEvent(ChatEventBusBean bean){
		if(bean!=null){			
			switch (bean.getType()) {
			case ChatConstants.EVENTBUS_TYPE_SMALL_EMOJI_DEL_1:				
				ChatUtils.simulateKeyDown(KeyEvent.KEYCODE_DEL,edit);
				break;
			
			case ChatConstants.EVENTBUS_TYPE_SMALL_EMOJI_ADD_2:
				StringBuffer text = new StringBuffer(edit.getText().toString());				
				int emotionId = ((Integer)bean.getObject()).intValue();
				String emojiStr = EmoJiCardDefine.getEmojiLabelByResourceId(emotionId);
				
				int curPosition = edit.getSelectionEnd();
				text.insert(curPosition, emojiStr);
				SpannableString emojiSpannableString = EmojiUtils.getEmojiSpannableString(getContext(), text.toString());			
				
				edit.setText(emojiSpannableString);
				edit.setSelection(emojiStr.length() + curPosition);
				
				break;
			case ChatConstants.EVENTBUS_TYPE_RESEND_MSG_6:
				ChatDetail detail = (ChatDetail) bean.getObject();
				resendRefresh(detail);
				break;
			case ChatConstants.EVENTBUS_TYPE_DELETE_MSG_7:
				final String uuid =(String) bean.getObject();
				deleteAndRefresh(uuid);
				
				break;
			default:
				break;
			}
		}				
	}

	/**
	 * Delivered on the main thread. The old timer is discarded so that updateForbid builds a new
	 * one from the current forbid time.
	 */
	public void onEventMainThread(UpdateForbid param){
		if(countDownTimer != null){
			clearCountDownTimer();
		}
		updateForbid();
	}

	private void deleteAndRefresh(String uuid) {
		
	}

	private void resendRefresh(ChatDetail detail) {
		
	}

	/** 停止播放语音 **/
	private void stopAudioPayer(){
		if (adapter != null) {
			adapter.stopAudioPlayer();
		}
	}
	/**
	 * Special characters are replaced before the detail is built. In debug builds a toast shows
	 * the group id.
	 */
	private void sendTextMessage(final String message) {
		
		String string=StringUtil.replaceAllSpecialChar(message);
		
		final ChatDetail chatDetail = ChatHelper.createTextChatDetail(
				getContext(), 
				userId, 
				chatGroup.getServerHostId(), 
				chatGroup.getChatGroupId(), 
				string,
				11);
		if(AppDefine.APP_DEBUG_SWITCH){	
              FloatWemeDialogs.showToast(getContext(), chatGroup.getChatGroupId());
		}

		sendMessage(chatDetail, true);
		
		addActionStatistics("9503");
	}
	
	/**
	 * 发语音
	 */
	protected void sendAudioMessage(final String uuid, final String filePath, final int time) {
		
		if(TextUtils.isEmpty(filePath) || time == 0){
			return;
		}

		final ChatDetail chatDetail = ChatHelper.createAudioChatDetail(
				getContext(), 
				uuid,
				userId, 
				chatGroup.getServerHostId(), 
				chatGroup.getChatGroupId(), 
				filePath, 
				time, 
				11);
		if(chatDetail.getUrl().endsWith(".pcm")){
			chatDetail.setEnable(false);
		}
		sendMessage(chatDetail, true);
		
		addActionStatistics("9502");
	}
	
	/**
	 * Non-blank text passes through the sensitive-word filter. The message is saved to the
	 * database first; only if the save succeeds is it shown, broadcast to the sender service and
	 * the input cleared. A failed save drops the message with no UI change.
	 */
	private void sendMessage(ChatDetail chatDetail, boolean isCloseInputMethod) {
		String msgText = chatDetail.getMessageText();
		if (!TextUtils.isEmpty(msgText) && !TextUtils.isEmpty(msgText.trim())) {
			chatDetail.setMessageText(SensitivewordFilter.getInstance().replaceSensitiveWord(msgText));
		}
		chatDetail.setMessageType(100);
		
		ChatInfo chatInfo = ChatHelper.convertChatDetailToChatInfo(getContext(), chatDetail);
		if (dbHelper.saveChatInfo(getContext(), chatInfo)) {
			
			adapter.insertData(chatDetail, false, false);
			
			ChatBroadcastHelper.sendMsgToSvrBroadcast(getContext(), chatDetail);
			clearInput(isCloseInputMethod);			
			hideEmojiContainer();
			scrollToBottom();	
			
			// 刷新当前数据
			statusView.showContentView();
		}
		if(CommandHandler.getInstance().isForbid(chatDetail.getChatGroupId(), userId)){
		}
			            						
	}
	
	/**
	 * An empty lastUUID refreshes the newest page and replaces the list; a uuid fetches the page
	 * older than it and prepends it. offsetY is computed before the request because the reply
	 * needs it to restore the scroll position.
	 */
	private void loadFromServer(final String lastUUID){
		//计算offsetY：对于加载更多模式：包括当前头部布局的高度以及头部布局和头部第一个条目间的偏移量
		//---textview的高度+下拉提示TextView的marginBottom大小---
		offsetY = headView.getHeight() + getResources().getDimensionPixelOffset(R.dimen.dp_12);
			// With no network the first message row is selected and the network status is shown,
			// and no request is sent.
			if(!CommHelper.isFloatNetworkOK(getContext())){
				if(content!=null){
					content.setSelection(content.getHeaderViewsCount());
					statusView.showNetwork();
				}
				
			}else{
				//第一次空记录
				if(!adapter.isEmpty() && TextUtils.isEmpty(lastUUID)){
					adapter.getDatas().add(createLoadingDetail(adapter.getItem(adapter.getCount() - 1)));
					adapter.notifyDataSetChanged();
				}
				if(TextUtils.isEmpty(lastUUID)){
					isRefreshing = true;
				}else{
					isLoading = true;
				}
				// The full-screen loading state is used only when there is nothing to show yet.
				if(adapter==null||adapter.isEmpty()){
	                 statusView.showLoading();
				}
				ChatHttpHelper.GetHiChatMsgListNew(
						getContext(), 
						chatGroup.getServerHostId(), 
						chatGroup.getChatGroupId(), 
						userId, 
						1, PAGE_SIZE,lastUUID,
						new AsyncTaskCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object object) {
												
						// Replies arriving after the page is detached are dropped.
						if(!isAdded()){
							return ;
						}
						if(TextUtils.isEmpty(lastUUID)){
							isRefreshing = false;
						}else{
							isLoading = false;
						}
						
						List<ChatDetail> details  = (List<com.oblalio.chat.bean.ChatDetail>) object;
						if(details != null){
							WeLog.leary_print(FloatChatFragment.class, "server  # size:"+details.size());
						}
						// A full page means older messages may exist, so the header stays visible;
						// a short page removes it.
						if(details!=null&&details.size()>=PAGE_SIZE){
							hasMore=true;
							if(content!=null && headView!=null){
								showHeadView();
							}							
						}else{
							hasMore=false;
							if(content!=null){
								content.removeHeaderView(headView);
							}
						}
						
						if(adapter != null){
							if(TextUtils.isEmpty(lastUUID)){
								if(details == null){
									details = new ArrayList<ChatDetail>();
								}
								// When logged out, a non-empty refresh ends with a placeholder row
								// prompting the user to log in.
								if(!details.isEmpty() && !isLogin()){
									details.add(createLoadingDetail(details.get(details.size() - 1)));
								}
								
								adapter.setDatas(details);
							}else{
								if(details != null){
									// Older messages go in at index 0, ahead of the current rows.
									adapter.getDatas().addAll(0, details);
								}
								adapter.notifyDataSetChanged();
							}
						}else{
							adapter = new NewFloatChatAdapter(
									getContext(), 
									details, 
									contentContainer, 
									listener,FloatChatPage.this);
							content.setAdapter(adapter);
						}
						
						statusView.showContentView();
						
						// A refresh scrolls to the bottom. After a prepend, the row at index
						// details.size() is the former top message, and the list selects it again
						// at offsetY.
						if(TextUtils.isEmpty(lastUUID)){
							scrollToBottom();
						}else{							
							if(adapter != null && adapter.getDatas() != null && !adapter.getDatas().isEmpty() && details != null && !details.isEmpty() && adapter.getDatas().size() > details.size()){
								// If more than 30000 ms separate the last new message from the
								// former top one, offsetY shrinks by dp_46. Example: times 1000000
								// and 1040000 differ by 40000, so the shift applies.
								long lastMessageTime = details.get(details.size() - 1).getServerTime();
								long topMessageTime = adapter.getDatas().get(details.size()).getServerTime();
								if(topMessageTime - lastMessageTime > 30 * 1000 && lastMessageTime != 0){
									offsetY -= getResources().getDimensionPixelOffset(R.dimen.dp_46);
								}
							}

							content.setSelectionFromTop(details == null ? 0 : details.size() + content.getHeaderViewsCount(),offsetY);
						}				
					}
					
					@Override
					public void onFailure(Object object) {
						
						//删除登录时的空记录
						if(adapter != null && afterLoginLoadingDetail != null){
							adapter.deleteData(afterLoginLoadingDetail);
						}
						
						if(object!=null){
							String errorcode=(String) object;
							if(AppErrorCode.HTTP_ERROR_CODE_QA_CHAT_GROUP_NOT_EXIT_13.equals(errorcode)){
								return;
							}
						}
						if(content!=null){
							if(content.getFirstVisiblePosition() == 0){
								content.setSelection(content.getHeaderViewsCount());
							}
							FloatWemeDialogs.showToast(getContext(), "网络不给力" );
						}
						
						if(TextUtils.isEmpty(lastUUID)){
							isRefreshing = false;
						}else{
							isLoading = false;
						}
						if(adapter!=null){
						   if(adapter.isEmpty()){							
							if(!c_helper.c_fun.is_network_ok(getContext())){
								statusView.showNetwork();   
							}else{
								statusView.showFailed();
								
							}
						   }else{
							   	statusView.showContentView();
						   }
						}
						
					}

				});
				
			  }
		
	}
	
	
	
	/**
	 * Reads one database page. show true resets to the first page, replaces the list and scrolls
	 * to the bottom; show false inserts the page through insertDatas with true. Returns the number
	 * of rows read, or 0 when the query returns null.
	 */
	private int loadFromDatabase(boolean show) {
		int to=0;
		if(show){
			pageNum = 0;
		}
		List<ChatInfo> infos =dbHelper
						.getChatInfoListByPage(
								getContext(), 
								chatGroup.getChatGroupId(), 
								pageNum, 
								PAGE_SIZE,to);
		if(infos!=null){
			List<ChatDetail> details=ChatHelper.convertChatInfoToChatDetail(infos);
			details=details==null? new ArrayList<ChatDetail>():details;
			
			
			if(details!=null){
				if(adapter!=null){
					if(show){
						adapter.setDatas(details);
					}else{
						adapter.insertDatas(details, true);
					}
					
				}else{
					adapter=new NewFloatChatAdapter(getContext(), details, 
							contentContainer, listener, this);
					
					//--------头布局设置---------
					if(details.size()==PAGE_SIZE){
						showHeadView();
					}
					else{
						hideHeadView();
					}
					content.setAdapter(adapter);
				}
			}
			
		}
		
		// An empty list shows the loading state, since the server refresh follows.
		if(adapter == null || adapter.isEmpty()){
			statusView.showLoading();
		}else{
			adapter.notifyDataSetChanged();
		}
		
		if(show){
			scrollToBottom();
		}
		pageNum++;
		return infos==null? 0:infos.size();
	}

	
	/**
     * 根据之前一条记录创建一个加载中的空记录
     * @param preDetail 之前的一条记录
     * @return 返回加载中的一条空记录
     */
    private ChatDetail createLoadingDetail(ChatDetail preDetail){
        ChatDetail loadDetail;
        if(isLogin() && afterLoginLoadingDetail != null){
            loadDetail = afterLoginLoadingDetail;
        }else{
            String loadingText = isLogin()? "消息同步中...":"登录可接收更多消息";
            loadDetail = new ChatDetail(
                    UUID.randomUUID().toString(), 
                    preDetail.getSendUserId(), 
                    preDetail.getServerHostId(), 
                    preDetail.getChatGroupId(),
                    preDetail.getMessageType(),
                    3000,
                    preDetail.getServerTime(), 
                    preDetail.getSendStatus(), 
                    loadingText, 
                    preDetail.getEmotionId(), 
                    preDetail.getUrl(), 
                    preDetail.getHasRead(), 
                    preDetail.getAudioTime());

            if(isLogin()){
                afterLoginLoadingDetail = loadDetail;
            }
        }

        return loadDetail;
    }
    
    /**
	 * 创建空白的语音记录 
	 */
	private ChatDetail createEmptyAudioDetail() {
		ChatDetail detail = new ChatDetail();
		
		detail.setUuid("-1");
		detail.setSendUserId(userId);
		detail.setEnable(false);
		detail.setContentType(201);
		detail.setMessageText("");
		
		return detail;
	}
	
	
	private void hideHeadView() {
		if(headView!=null){
			headView.setVisibility(View.GONE);
		}
	}
	
	private void showHeadView(){
		if(headView!=null)
			headView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 消息广播
	 */
	private BroadcastReceiver newMsgBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action=intent.getAction();
			if(!action.equals("weme.intent.receive_newmsg_float")){
				return;
			}
			
			ChatDetail chatDetail = (ChatDetail) intent.getSerializableExtra("ChatDetail");
			if(chatDetail != null && chatDetail.getChatGroupId().equals(chatGroup.getChatGroupId())){
				abortBroadcast();
				
				if((chatDetail.getContentType()==301 ||chatDetail.getContentType()==302)
						&&chatDetail.getReciver()!=null && chatDetail.getReciver().getUserId().equals(userId)){
					updateForbid();
				}
				
				if(adapter!=null){
					if(chatDetail.getContentType()==300 ){						
						adapter.deleteData(chatDetail);
					}else{
						adapter.insertData(chatDetail, false, emptyAudioDetail!=null);
						
						scrollToBottom();
					}
					
				}
			}else{
				// A batch is split by group. Rows for this group are inserted in memory only, and
				// the rest are handed on as result extras under ChatDetail. The broadcast is
				// aborted when no other group's rows remain.
				@SuppressWarnings("unchecked")
				List<ChatDetail> otherDatas = (ArrayList<ChatDetail>) intent.getSerializableExtra("ChatDetails_float");
				if(otherDatas != null && otherDatas.size() > 0){
					List<ChatDetail> currentGroups=new ArrayList<ChatDetail>();
					List<ChatDetail> othreGroups=new ArrayList<ChatDetail>();
					for(ChatDetail d:otherDatas){
						//chatGroupId不匹配过滤广播，Float版本只需内存添加消息
						if(d.getChatGroupId().equals(chatGroup.getChatGroupId())){
							currentGroups.add(d);
						}else{
							othreGroups.add(d);
						}
						
					}
					if(currentGroups.size()>0){
						if(adapter!=null)
						adapter.insertDatas(currentGroups, false);
					}
					
					if(othreGroups.size()>0){
						Bundle bundle = new Bundle();
						bundle.putSerializable("ChatDetail", (Serializable) othreGroups);
						setResultExtras(bundle);
					}else{
						abortBroadcast();
					}
				}
			}
		}
	};	
	/**
	 * 发送状态广播
	 */
	private BroadcastReceiver sendStatusBroadcastReceiver = new BroadcastReceiver() {

		// Each action updates the row with the given uuid only when the intent's group matches:
		// success sets status 0, failure sets -1, and the audio actions update the file or the
		// recognized text. Success and failure scroll to the bottom whatever the group.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if ("weme.intent.send_chat_msg_success".equals(intent.getAction())) {
					String currentChatGroupId = intent.getStringExtra("chatGroupId");
					String successUUID = intent.getStringExtra("uuid");
					if(!TextUtils.isEmpty(currentChatGroupId) && currentChatGroupId.equals(chatGroup.getChatGroupId()) && adapter != null) {
						adapter.updateSendStatus(successUUID, 0);
					}
					scrollToBottom();
				} else if ("weme.intent.send_chat_msg_failed".equals(intent.getAction())) {
					String currentChatGroupId = intent.getStringExtra("chatGroupId");
					if(currentChatGroupId.equals(chatGroup.getChatGroupId())){
						String failedUUID = intent.getStringExtra("uuid");
						String errorCode = intent.getStringExtra("errorCode");
						if(adapter != null) {
							if(adapter.updateSendStatus(failedUUID, -1)) {
								// The shield toast appears only if the failed uuid matched a row
								// in the adapter.
								if (AppErrorCode.HTTP_ERROR_CODE_CHAT_SHIELD_BY_OPPOSITE_USER_9.equals(errorCode)) {
									FloatWemeDialogs.showShieldToast(context, R.drawable.expression_cared_8, getResources().getString(R.string.chat_shield_tips), 4000);
								}
							}
						}
					}
					scrollToBottom();
				} else if("weme.intent.audio_transfer_success".equals(intent.getAction())){
					String currentChatGroupId = intent.getStringExtra("chatGroupId");
					String successUUID = intent.getStringExtra("uuid");
					String filePath = intent.getStringExtra("filePath");
					if(!TextUtils.isEmpty(currentChatGroupId) && currentChatGroupId.equals(chatGroup.getChatGroupId()) && adapter != null){
						adapter.updateTransferAudioFile(successUUID, filePath);
					}
				}else if ("weme_intent.audio_recognize_success".equals(intent.getAction())) {
					String currentChatGroupId = intent.getStringExtra("chatGroupId");
					String audioUUID = intent.getStringExtra("uuid");
					String recognizeMessage = intent.getStringExtra("recognizeMessage");

					if(!TextUtils.isEmpty(currentChatGroupId) && currentChatGroupId.equals(chatGroup.getChatGroupId()) && 
							!TextUtils.isEmpty(recognizeMessage) && adapter != null){
						adapter.updateRecognizeMessage(audioUUID, recognizeMessage);
						scrollToBottom();
					}
				}
			}
		}

	};	
		
	@Override
	public void onLoginStateChanged(boolean fromApp) {
		super.onLoginStateChanged(fromApp);
		//登录状态改变时、更新userId
		userId = UserInfoBean.getUserId(getContext());
		loadFromDatabase(true);
		loadFromServer("");
		if(isLogin()){
			loginTex.setVisibility(View.GONE);
		}else{
			loginTex.setVisibility(View.VISIBLE);
		}
	}
}
