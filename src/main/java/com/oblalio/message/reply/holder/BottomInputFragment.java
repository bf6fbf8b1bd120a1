/*
 * Runs the bottom reply bar of a message screen, which switches between a compact retracted bar (a
 * read-only draft line plus icons) and a spread bar with an editable text box, a small-emoji
 * panel, a picture-thumbnail strip and a big-emoji thumbnail. Clicks, EventBus events, activity
 * results and a global layout listener all feed one shared set of flags (typeOpenter, isSpreadEdt,
 * lastY, isEmojiOrPics, isKeyBoardShow) that decides which panel shows and whether the bar is
 * spread. The layout listener guesses when the soft keyboard opens or closes from how far the
 * spread bar moves in the window, so every button first resets those flags through initKeyBoard.
 * Changes are reported outward through OnInputChangedListener and forwarded clicks. init must run
 * after the view exists, which onActivityCreated ensures.
 */
package com.oblalio.message.reply.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.chat.bean.ChatEventBusBean;
import com.oblalio.chat.utils.ChatConstants;
import com.oblalio.chat.utils.ChatUtils;
import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.recognizer.RecognizerUtils;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.home.BaseFragment;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.EmoJiCardBean;
import com.oblalio.message.bean.EventPostShareBean;
import com.oblalio.message.picselector.SelectPicActivity;
import com.oblalio.message.reply.view.SelectPicsThumbView;
import com.oblalio.message.util.EmoJiCardDefine;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Text, selected pictures and a chosen big emoji all count as input; a big emoji and pictures are
 * kept exclusive of each other by the picture button and by the emoji tab state.
 */
public class BottomInputFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Status passed to setBarRetractOrSpread; any value other than RETRACE_BAR is treated as
     * spread.
     */
    public static final int RETRACE_BAR = 0;
    public static final int SPREAD_BAR = 1;
    private RelativeLayout selectPicRl;//选择图片区域
    private LinearLayout bigEmojiThumbLin;//大表情缩略图
    private LinearLayout retractBarLin;//收起状态的输入框
    private RelativeLayout spreadBarRl;//展开状态的输入框
    private TextView spreadPicNumsTxt;// 选取的图片的张数
    private TextView spreadTxtNumsTxt;//剩下的字数
    private TextView cancelTxt;//展开状态取消按钮
    private EditText spreadEdt;//展开的输入框
    private ImageView spreadEmojiImg;//展开状态的表情图标
    private ImageView spreadPicImg;//展开的图片的图标
    private ImageView spreadVoiceImg;//展开状态语音输入按钮
    private ImageView thumbEmojiImg;//大表情缩略图
    private LinearLayout mEmojiLayout;
    private TextView mSendMsgTxt; //展开状态发送按钮
    private int barStatus;
    /**
     * Receives onShow with a TYPE_ constant when a panel or the keyboard appears, and onHide when
     * the bottom area closes.
     */
    public OnInputChangedListener changedListener;
    private String channelId;
    private ReplyEmojiHolder emojiHolder;//tab显示

    /**
     * Read from an integer resource in onCreateView, before init uses it for the length filter and
     * the character counter.
     */
    private int maxLength;
    /**
     * Set by the layout listener when the bar rises, cleared when it falls or when the bar
     * retracts; onBackClick and hideBottom read it.
     */
    boolean isKeyBoardShow;
    private TextView retractEmojiNumsTxt;//表情收起图标
    private ImageButton retractSpeakerBtn;//语音图标
    private TextView retractPicsNumsTxt;//图片收起图标
    private View retractPicView;
    private ImageView retractEmojiImg;
    private TextView draftTxt;//draft输入框
    private SelectPicsThumbView picHolder;
    /**
     * 是否打开了表情或图片区域
     */
    private boolean isEmojiOrPics = false;

    int keyBoradHeight;
    int heightDif;
    int rootViewHeight;
    /**
     * -1 means no big emoji is chosen; any larger value counts as input and blocks adding
     * pictures.
     */
    private int bigEmojiId = -1;
    /**
     * All small-emoji labels joined into one string, so a partial label at the end of the text can
     * be found with a plain contains check.
     */
    private String smallEmojiLables;
    private View.OnClickListener onClickListener;
    private boolean isShowMaxTips;
    /**
     * Paths last returned from the picture picker; copied into a fresh list and seeded into the
     * picker each time it opens.
     */
    private ArrayList<String> pics = new ArrayList<String>();
    /**
     * True only between onResume and onStop; both EventBus handlers ignore events outside that
     * window.
     */
    private boolean isActivityShow;
    /**
     * Reused buffer for getLocationInWindow; index 1 holds the spread bar's window Y.
     */
    private int[] location = new int[2];
    /**
     * Spread bar Y seen on the previous layout pass; 0 means no baseline yet, so the next pass
     * only records one.
     */
    private int lastY = 0;
    /**
     * Computed once, on the first layout pass, as the screen height minus 54 dp.
     */
    private int maxY = 0;
    /**
     * Set just before onEvent replaces the text with a spanned string, so the text watcher skips
     * rebuilding the spans once.
     */
    private boolean isManualSmallEmoji;
    /**
     * Only the value 1 makes the layout listener interpret bar movement as keyboard changes;
     * buttons set 2 or 3 to stop that.
     */
    private int typeOpenter = -1;//1/表示是软键盘，2/表示表情/图片/架设,3/表示特殊操作（需要延迟时间）
    /**
     * While true, every layout pass sets typeOpenter back to 1.
     */
    private boolean isSpreadEdt = true;
    /**
     * Last measured height of the spread edit box; a change means the text wrapped to a new line
     * or lost one.
     */
    private int spreadEdtHight = 0;
    private Button replyShareBtn;
    private String mainUuid = "";
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Closes one layer per back press, in the order emoji panel, picture strip, keyboard; returns
     * true when something closed so the host can skip its default back handling.
     */
    public boolean onBackClick() {
        boolean isDeal = false;
        if (isEmojiLinVisible()) {
            hideEmojiLayout();
            isDeal = true;
        } else if (picHolder.isShow()) {
            picHolder.hide();
            isDeal = true;
        } else if (isKeyBoardShow) {
            hidKeyBoardSpreadEdt();
            isDeal = true;
        }
        return isDeal;
    }

    /**
     * Registers for EventBus before init; the matching unregister is in onDestroy.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        init();
    }

    public void setOnInputChangedListener(OnInputChangedListener listener) {
        this.changedListener = listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * A channel_id argument decides whether init can build the emoji holder straight away.
     */
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getArguments() != null) {
            channelId = getArguments().getString("channel_id");
        }
    }

    /**
     * Builds the emoji holder only if none exists yet; a holder made earlier keeps the channel it
     * was built with.
     */
    public void setChannelId(String id, String mainUuidStr) {
        channelId = id;
        mainUuid = mainUuidStr;
        if (emojiHolder == null && getActivity() != null) {
            emojiHolder = new ReplyEmojiHolder(getActivity(), channelId);
        }
    }

    /**
     * A child in the emoji layout means checkEmojiViews already built the holder, so its big-emoji
     * tab can be shown again safely.
     */
    public void clearInputContent() {
        if (mEmojiLayout.getChildCount() > 0) {
			emojiHolder.setBigEmojiTabStatus(ReplyEmojiHolder.BIG_EMOJI_STATUS_VISIBLE);
        }
        bigEmojiThumbLin.setVisibility(View.GONE);
        selectPicRl.setVisibility(View.VISIBLE);
		draftTxt.setText("");
        draftTxt.setHint(getActivity().getResources().getString(R.string.let_me_say_something));
		spreadEdt.setText("");
		setBigEmojiId(-1);
		picHolder.Clear();
		picHolder.hide();
		SelectPicActivity.removeSelectPaths(getActivity().getClass().getName());
        // Retracting last copies the now empty spread text into the draft line.
        setBarRetractOrSpread(RETRACE_BAR);
    }

    /**
     * Whitespace alone is not input: "   " trims to length 0, so with no pictures and bigEmojiId
     * -1 this returns false.
     */
    public boolean hasInput() {
        if (draftTxt.getText().toString().trim().length() > 0 || spreadEdt.getText().toString().trim().length() > 0 || !picHolder.isEmpty() || getBigEmojiId() > -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inflates with a null parent, which the lint suppression covers; maxLength is read here so
     * init can use it.
     */
    @SuppressLint("InflateParams") @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.message_reply_input_fragment, null, false);
        maxLength = getResources().getInteger(R.integer.topic_reply_max_ems);
        return v;
    }

    /**
     * Binds views and wires listeners; it needs getView(), so it runs from onActivityCreated,
     * after onCreateView.
     */
    private void init() {
        selectPicRl = (RelativeLayout) getView().findViewById(R.id.reply_input_bar_pic_rl);
        bigEmojiThumbLin = (LinearLayout) getView().findViewById(R.id.reply_input_bar_big_emoji_lin);
        retractBarLin = (LinearLayout) getView().findViewById(R.id.reply_activity_input_bar_retract_rl);
        spreadBarRl = (RelativeLayout) getView().findViewById(R.id.reply_msg_input_bar_spread_view);
        spreadPicNumsTxt = (TextView) getView().findViewById(R.id.reply_input_bar_pic_nums_text);
        spreadTxtNumsTxt = (TextView) getView().findViewById(R.id.reply_input_bar_txt_tips_txt);
        cancelTxt = (TextView) getView().findViewById(R.id.reply_input_bar_cancel_txt);
        spreadEdt = (EditText) getView().findViewById(R.id.reply_input_bar_content_edt);
        spreadEmojiImg = (ImageView) getView().findViewById(R.id.reply_input_bar_emoji_img);
        spreadPicImg = (ImageView) getView().findViewById(R.id.reply_input_bar_img);
        spreadVoiceImg = (ImageView) getView().findViewById(R.id.reply_input_bar_voice_img);
        thumbEmojiImg = (ImageView) getView().findViewById(R.id.reply_input_bar_big_emoji_thumb_img);
        mEmojiLayout = (LinearLayout) getView().findViewById(R.id.reply_msg_input_emoji_layout);
        mSendMsgTxt = (TextView) getView().findViewById(R.id.reply_input_bar_send_txt);
        draftTxt = (TextView) getView().findViewById(R.id.reply_msg_input_edt);
        retractSpeakerBtn = (ImageButton) getView().findViewById(R.id.speaker_imageBtn);
        retractEmojiNumsTxt = (TextView) getView().findViewById(R.id.reply_bar_checked_emoji_tpis_txt);
        retractPicsNumsTxt = (TextView) getView().findViewById(R.id.reply_msg_input_pic_select_nums_textV);
        retractPicView = getView().findViewById(R.id.reply_msg_input_imgs_icon_img);
        retractEmojiImg = (ImageView) getView().findViewById(R.id.reply_msg_input_expression_icon_img);
        replyShareBtn = (Button) getView().findViewById(R.id.reply_share_btn);

        retractPicView.setOnClickListener(BottomInputFragment.this);
        retractEmojiImg.setOnClickListener(BottomInputFragment.this);
        draftTxt.setOnClickListener(BottomInputFragment.this);
        retractSpeakerBtn.setOnClickListener(new VoiceListener(VoiceListener.RETRACT_EDT));
        spreadVoiceImg.setOnClickListener(new VoiceListener(VoiceListener.SPREAD_EDT));
        spreadEmojiImg.setOnClickListener(BottomInputFragment.this);
        spreadPicImg.setOnClickListener(BottomInputFragment.this);
        bigEmojiThumbLin.setOnClickListener(BottomInputFragment.this);
        cancelTxt.setOnClickListener(BottomInputFragment.this);
        mSendMsgTxt.setOnClickListener(BottomInputFragment.this);
        replyShareBtn.setOnClickListener(BottomInputFragment.this);

        // Without a channel id the holder stays null until setChannelId or checkEmojiViews creates
        // it.
        if (!TextUtils.isEmpty(channelId) && getActivity() != null) {
            emojiHolder = new ReplyEmojiHolder(getActivity(), channelId);
            checkEmojiViews();
        }

        String[] labels = getActivity().getResources().getStringArray(R.array.emoji_labels);
        // For labels "[a]" and "[b]" the joined string is "[a][b]"; with no labels it is empty and
        // no trimming match is possible.
        if (labels == null || labels.length == 0) {
            smallEmojiLables = "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (String label : labels) {
                builder.append(label);
            }
            smallEmojiLables = builder.toString();
        }

        spreadEdt.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override public boolean onTouch(View v, MotionEvent event) {
                // On touch down, closes both panels, marks spread-edit mode and shows the keyboard
                // after 150 ms; returning false leaves the EditText to handle the touch itself,
                // such as placing the cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideEmojiLayout();
                    picHolder.hide();
                    setEmojiOrPics(false);
                    isSpreadEdt = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            showKeyBoardSpreadEdt();
                        }
                    }, 150);
                }
                return false;
            }
        });

		//expand edit text 限制输入
        spreadEdt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        spreadEdt.addTextChangedListener(new TextWatcher() {
            // Set before the watcher's own setText, so the nested onTextChanged that call fires
            // returns at once instead of re-spanning in a loop.
            boolean avoidProcess = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (avoidProcess) {
                    avoidProcess = false;
                    return;
                }
                if (s != null) {
                    Editable editable = spreadEdt.getText();
                    int len = editable.length();
                    // Below the cap the counter shows the characters left, for example 10 when
                    // maxLength is 140 and the text holds 130.
                    if (len < maxLength) {
                        spreadTxtNumsTxt.setVisibility(View.VISIBLE);
                        spreadTxtNumsTxt.setTextColor(getActivity().getResources().getColor(R.color.color_a8a8a8));
                        spreadTxtNumsTxt.setText("还可输入" + (maxLength - len) + "个字");
                    } else {
                        String text = s.toString();
                        int indexOfLSB = text.lastIndexOf("[");//indexOfLSB(引用左中括号的位置)
                        // trim if was expression and contain too much chars
                        if (!text.endsWith("]") && text.length() - indexOfLSB < 4 && smallEmojiLables.contains(text.substring(indexOfLSB))) {
                            editable.replace(indexOfLSB, editable.length(), "");
                        }
                        // The orange limit notice shows only if the text is still exactly at the
                        // cap after any trim.
                        if (editable.length() == maxLength) {
                            spreadTxtNumsTxt.setVisibility(View.VISIBLE);
                            spreadTxtNumsTxt.setTextColor(getActivity().getResources().getColor(R.color.color_ff9d35));
                            spreadTxtNumsTxt.setText(getActivity().getResources().getString(R.string.reply_max_txt));
                        }
                    }

                    // After a manual emoji insert the flag is just consumed; otherwise text that
                    // still holds emoji labels, for example after a backspace, is re-set as a
                    // spanned string so the labels draw as images.
                    if (isManualSmallEmoji) {
                        isManualSmallEmoji = false;
                    } else if (EmojiUtils.hasEmojiSpannableString(getActivity(), editable.toString())) {
                        avoidProcess = true;
                        // show emoji while editText changed from backspace event
                        spreadEdt.setText(EmojiUtils.getEmojiSpannableString(getActivity(), editable.toString()));
                    } else {
                        avoidProcess = false;
                    }

                    // Puts the cursor at the end of the changed range, clamped to the text;
                    // inserting 2 characters at index 5 gives 7, and if the text has since been
                    // shortened the cursor goes to its end.
                    int selection = (start + count);
                    if (selection > spreadEdt.length()) {
                        spreadEdt.setSelection(spreadEdt.length());
                    } else if (selection <= 0) {
                        spreadEdt.setSelection(0);
                    } else {
                        spreadEdt.setSelection((start + count));
                    }

                    resetSendButton();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Consumes the long press only after the login check passes, so no click follows it;
        // otherwise the click handler still runs.
        draftTxt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                if (MsgUtils.checkLoginStatus(getActivity(), 1001)) {
                    setBarRetractOrSpread(SPREAD_BAR);
                    showKeyBoardSpreadEdt();
                    return true;
                } else {
                    return false;
                }
            }
        });

        picHolder = (SelectPicsThumbView) getView().findViewById(R.id.reply_msg_pics_thrum_view);
        picHolder.setOnClickListenFormAddImg(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSelectPicture();
            }
        });

        // Keeps the picture-count badge on both bars in step; a count of 0 hides and clears both.
        picHolder.setUpdateSelectedNumListener(new SelectPicsThumbView.IUpdateSelectNumListener() {
            @Override public void onSelected(int selected) {
                if (selected > 0) {
                    retractPicsNumsTxt.setVisibility(View.VISIBLE);
                    retractPicsNumsTxt.setText(selected + "");
                    spreadPicNumsTxt.setVisibility(View.VISIBLE);
                    spreadPicNumsTxt.setText(selected + "");
                } else {
                    retractPicsNumsTxt.setVisibility(View.GONE);
                    retractPicsNumsTxt.setText("");
                    spreadPicNumsTxt.setVisibility(View.GONE);
                    spreadPicNumsTxt.setText("");
                }
                resetSendButton();
            }
        });
        picHolder.hide();
        // Infers keyboard show and hide from the spread bar's window Y between layout passes,
        // since the code has no direct keyboard callback.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (spreadBarRl != null) {
                    if (maxY == 0) {
                        maxY = ImageUtils.SCREEN_HIGHT - c_helper.c_fun.screen_dp_2_px(getActivity(), 54);
                    }
                    if (spreadEdtHight == 0) {
                        spreadEdtHight = spreadEdt.getHeight();
                    }
                    spreadBarRl.getLocationInWindow(location);
                    Logg.i("lastY: " + lastY);
                    Logg.i("currentY:" + location[1]);
                    if (typeOpenter == 1) {
                        // A changed edit height means a line wrap; unless the bar also rose, the
                        // baseline is dropped so the resize is not mistaken for the keyboard
                        // closing.
                        if (spreadEdtHight != spreadEdt.getHeight()) {
                            if (lastY > location[1]) {
                            } else {//表示换行缩短输入框
                                lastY = 0;
                            }

                            spreadEdtHight = spreadEdt.getHeight();
                        }

                        if (lastY == 0) {
                            lastY = location[1];
                        } else {
                            if (lastY != location[1]) {
                                // A smaller Y means the bar rose, read as the keyboard opening:
                                // the picture strip closes, listeners get TYPE_KEYBOARD and the
                                // bar spreads unless an emoji or picture panel is the target.
                                if (location[1] < lastY) {//上升状态
                                    //status 1
                                    Logg.i("up");
                                    if (picHolder.isShow()) {//没打开表情或图片的情况下，软键盘弹起后，辞色图片区域
                                        picHolder.hide();
                                    }
                                    isKeyBoardShow = true;
                                    dispatchInputChanged(true, OnInputChangedListener.TYPE_KEYBOARD);
                                    if (!isEmojiOrPics()) {
                                        setBarRetractOrSpread(SPREAD_BAR);
                                    }
                                } else {//下降状态
                                    Logg.i("down");
                                    // A bar that drops to within 5 px of maxY changes no state.
                                    if (Math.abs(location[1] - maxY) < 5) {
                                        //status3
                                        Logg.i("status3");
                                    } else {
                                        // Falling elsewhere while spread is read as the keyboard
                                        // closing; onHide is sent only when no emoji or picture
                                        // panel took its place.
                                        if (spreadBarRl.getVisibility() == View.VISIBLE) {
                                            //status2
                                            Logg.i("status2");
                                            isKeyBoardShow = false;
                                            if(!picHolder.isShow() && !isEmojiLinVisible()){//隐藏底部需要区分是不是图片和表情
                                                dispatchInputChanged(false, 0);
                                            }
                                            if (!isEmojiOrPics()) {
                                                setBarRetractOrSpread(RETRACE_BAR);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Each interpreted pass stores the new Y as the baseline for the next
                        // comparison.
                        lastY = location[1];
                    }

                    // Re-arms interpretation for the next pass whenever spread-edit mode is on;
                    // the spread emoji button clears isSpreadEdt to stop this.
                    if (isSpreadEdt) {
                        typeOpenter = 1;
                    }
                }
            }
        };
        // Registered on the root view's observer so layout passes caused by the keyboard are seen;
        // onDestroyView removes it.
        getView().getRootView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    public boolean isBarOpen() {
        boolean bflag = false;
        if (spreadBarRl != null && spreadBarRl.getVisibility() == View.VISIBLE) {
            bflag = true;
        }
        return bflag;
    }

    /**
     * The child count guards against adding the holder's view twice; the holder is created here if
     * the channel arrived late or never.
     */
    private void checkEmojiViews() {
        if (mEmojiLayout.getChildCount() == 0) {
            if (emojiHolder == null && getActivity() != null) {
                emojiHolder = new ReplyEmojiHolder(getActivity(), channelId);
            }

            mEmojiLayout.addView(emojiHolder.getView(true));
        }
    }

    /**
     * Only changes the send text's colour, green with any input and grey without; setSendButton
     * controls whether it is enabled.
     */
    private void resetSendButton() {
        String inputString = spreadEdt.getText().toString().trim();
        if (!TextUtils.isEmpty(inputString) || !picHolder.isEmpty() || getBigEmojiId() > -1) {
            mSendMsgTxt.setTextColor(getActivity().getResources().getColor(R.color.color_2dbe60));
        } else {
            mSendMsgTxt.setTextColor(getActivity().getResources().getColor(R.color.color_a8a8a8));
        }
    }
    public ArrayList<String> getSelectPic() {
        return (ArrayList<String>) picHolder.getSelectPic();
    }

    /**
     * Clears both the picker's stored selection, keyed by the host activity's class name, and the
     * thumbnail strip.
     */
    public void clearSelectedPic() {
        SelectPicActivity.removeSelectPaths(getActivity().getClass().getName());
        picHolder.Clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityShow = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityShow = false;
    }

    @Override public void onDestroyView() {
        // isAlive is checked because removing a listener from an observer that is no longer alive
        // throws; the field is nulled so this runs only once.
        if (globalLayoutListener != null && getView() != null) {
            ViewTreeObserver observer = getView().getRootView().getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeGlobalOnLayoutListener(globalLayoutListener);
            }
            globalLayoutListener = null;
        }
        super.onDestroyView();
    }

    /**
     * Clears pictures and hides the keyboard before unregistering from EventBus.
     */
    @Override public void onDestroy() {
        clearSelectedPic();
        hidKeyBoardSpreadEdt();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Preview and picker results are handled alike: an OK result with a path list replaces
        // pics and the stored selection, and any other result re-shows the previous selection.
        case MsgConstants.REQUEST_CODE_FROM_PREVIEW_PHOTO:
        case MsgConstants.REQUEST_CODE_19:
            if (resultCode == Activity.RESULT_OK) {//压缩状态的图片改变
                if (data != null) {
                    ArrayList<String> selectPicPaths = data.getStringArrayListExtra("selectPicPaths");
                    if (selectPicPaths != null) {
                        pics.clear();
                        pics.addAll(selectPicPaths);
                        SelectPicActivity.resetSelectPaths(getActivity().getClass().getName(), selectPicPaths);
                    }
                }
            }
            picHolder.showView(getActivity(), pics, StatisticsConstant.TOPIC_DETAIL_PAGE_1900,channelId);
            // The big-emoji tab is hidden while any picture is selected, so pictures and a big
            // emoji cannot both be chosen.
            int status = ReplyEmojiHolder.BIG_EMOJI_STATUS_VISIBLE;
            if (pics.size() > 0 ) {
                status = ReplyEmojiHolder.BIG_EMOJI_STATUS_GONE;
            }
			emojiHolder.setBigEmojiTabStatus(status);
            showPicsLayout();
            break;

        // A recognised voice text replaces the spread text, is mirrored into the draft line and
        // puts the cursor at the end; the keyboard opens after 150 ms.
        case RecognizerUtils.RECOGNIXER_REQUEST_CODE_5://语音返回结果
            if (resultCode == Activity.RESULT_OK && data != null) {
                String text = data.getStringExtra("text");
                setBarRetractOrSpread(SPREAD_BAR);
                hideEmojiLayout();
                picHolder.hide();
                spreadEdt.setText(text);
                spreadEdt.setSelection(spreadEdt.length());
                if (!TextUtils.isEmpty(spreadEdt.getText().toString())) {
                    draftTxt.setText(EmojiUtils.getEmojiSpannableStringForInputBar(getActivity(), spreadEdt.getText().toString()));
                } else {
                    draftTxt.setText("");
                }
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        showKeyBoardSpreadEdt();
                    }
                }, 150);
                dispatchInputChanged(true, OnInputChangedListener.TYPE_KEYBOARD);
            }
            break;
        default:
            break;
        }
    }

    /**
     * A branch that fails its login check returns before dispatchClick; every other click is
     * forwarded to the outer listener after local handling.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.reply_msg_input_edt://simulate click edt event
            if(MsgUtils.checkLoginStatus(getActivity(), 1001)){
            	setEmojiOrPics(false);
                initKeyBoard(1,true,0);
            	picHolder.hide();
            	hideEmojiLayout();
            	// When the draft line contains the draft label string, its first four characters
            	// are dropped before the text is copied into the spread edit box.
            	if (!TextUtils.isEmpty(draftTxt.getText().toString()) && draftTxt.getText().toString().contains(getActivity().getResources().getString(R.string.session_tv_draft))) {
            		spreadEdt.setText(EmojiUtils.getEmojiSpannableString(getActivity(), draftTxt.getText().toString().substring(4)));
            		spreadEdt.setSelection(spreadEdt.getText().toString().length());
            	}
                setBarRetractOrSpread(SPREAD_BAR);
            	showKeyBoardSpreadEdt();
            	dispatchInputChanged(true, OnInputChangedListener.TYPE_KEYBOARD);
            } else {
                return;
            }
            break;

        case R.id.reply_share_btn:
            EventBus.getDefault().post(new EventPostShareBean(0, mainUuid));
            StatisticsUtil.statisticsDataHelper(getActivity(), AppDefine.NA, StatisticsConstant.ACTION_1941, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
            break;

        // Resets lastY through initKeyBoard with type 2, so the keyboard closing next is not read
        // as a retract, then opens the emoji panel on a spread bar.
        case R.id.reply_msg_input_expression_icon_img://put up actual emoji select view
            if (MsgUtils.checkLoginStatus(getActivity(), 1001)) {
                initKeyBoard(2,false,lastY);
                setEmojiOrPics(true);
                setBarRetractOrSpread(SPREAD_BAR);
            	picHolder.hide();
            	hidKeyBoardSpreadEdt();
            	showEmojiLayout();
            } else {
                return;
            }
            break;
        case R.id.reply_msg_input_imgs_icon_img:
            if (MsgUtils.checkLoginStatus(getActivity(), 1001)) {
                // With a big emoji chosen, pictures are refused with a toast.
                if (getBigEmojiId() > -1) {//如果有选择大表情，不再打开图片
                    WemeDialogs.showToast(getActivity().getApplicationContext(), "选大表情后无法添加图片");
                    return;
                }
                initKeyBoard(2,false,0);
                setEmojiOrPics(true);
                setBarRetractOrSpread(SPREAD_BAR);
                hidKeyBoardSpreadEdt();
                hideEmojiLayout();
                // An empty strip opens the picker through addMore; otherwise the existing
                // thumbnails are shown.
                if(picHolder.isEmpty()){
                    picHolder.addMore();
                } else{
                    showPicsLayout();
                }
            } else {
                return;
            }
            break;

            // spreasd layout
        case R.id.reply_input_bar_cancel_txt:
            hidKeyBoardSpreadEdt();
            setBarRetractOrSpread(RETRACE_BAR);
            break;            
        case R.id.reply_input_bar_emoji_img:
            if (MsgUtils.checkLoginStatus(getActivity(), 1001)) {
                setEmojiOrPics(true);
                picHolder.hide();
                hidKeyBoardSpreadEdt();
                // Stops the layout listener from re-arming, so the keyboard closing leaves the bar
                // spread; the emoji panel opens after 200 ms and only if it is hidden.
                isSpreadEdt = false;
                typeOpenter = 2;
                initKeyBoard(2,false,lastY);
                if (mEmojiLayout.getVisibility() == View.GONE) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showEmojiLayout();
                        }
                    }, 200);
                }
            } else {
                return;
            }
            break;
        case R.id.reply_input_bar_big_emoji_lin:
            // Posts a delete event that onEvent(EmoJiCardBean) in this class also receives,
            // restoring the picture area.
            EventBus.getDefault().post(new EmoJiCardBean(getBigEmojiId(), null, EmoJiCardBean.TYPE_DEL_EMOJI));
            break;
        case R.id.reply_input_bar_img:
            if (MsgUtils.checkLoginStatus(getActivity(), 1001)) {
                // Type 3 stops keyboard interpretation while the keyboard closes; the picker opens
                // 100 ms later.
                initKeyBoard(3,false,lastY);
                setEmojiOrPics(true);
                hideEmojiLayout();
                hidKeyBoardSpreadEdt();
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        gotoSelectPicture();
                    }
                }, 100);

            } else {
                return;
            }
            break;
        default:
            break;
        }
        dispatchClick(v);
    }
    public void dispatchClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    public void showKeyBoardSpreadEdt() {
        c_helper.c_fun.input_method_show(getActivity(), spreadEdt);
    }

    public void hidKeyBoardSpreadEdt() {
        c_helper.c_fun.input_method_hide(getActivity(), spreadEdt);
    }

    public void hideEmojiLayout() {
        if (mEmojiLayout.getVisibility() != View.GONE) {
            mEmojiLayout.setVisibility(View.GONE);
        }
    }

    public boolean isEmojiLinVisible() {
        return mEmojiLayout.getVisibility() == View.VISIBLE;
    }

    public void setSendButton(boolean enable) {
        mSendMsgTxt.setEnabled(enable);
    }

    /**
     * Makes sure the holder view has been added before showing the panel, then reports TYPE_EMOJI.
     */
    public void showEmojiLayout() {
        checkEmojiViews();
        if (mEmojiLayout.getVisibility() != View.VISIBLE) {
            mEmojiLayout.setVisibility(View.VISIBLE);
        }
        dispatchInputChanged(true, OnInputChangedListener.TYPE_EMOJI);
    }

    public void showPicsLayout() {
        picHolder.show();
        dispatchInputChanged(true, OnInputChangedListener.TYPE_PIC);
    }


    /**
     * Translates a show flag and type into onShow or onHide; nothing happens with no listener set.
     */
    private void dispatchInputChanged(boolean isShow, int type) {
        if (changedListener != null) {
            if (isShow) {
                changedListener.onShow(type);
            } else {
                changedListener.onHide();
            }
        }
    }

    public void showShadeView() {
        dispatchInputChanged(true, OnInputChangedListener.TYPE_KEYBOARD);
    }

    /**
     * Returns whether anything was open, but always clears typeOpenter, hides the keyboard from
     * the draft line and sends onHide.
     */
    public boolean hideBottom() {
        boolean isShowBottom = false;
        if (mEmojiLayout.getVisibility() == View.VISIBLE || picHolder.isShow() || isKeyBoardShow) {
            isShowBottom = true;
        }

        if (isShowBottom) {
            picHolder.hide();
            hideEmojiLayout();
            hidKeyBoardSpreadEdt();
        }
		typeOpenter = -1;
        c_helper.c_fun.input_method_hide(getActivity(), draftTxt);
        dispatchInputChanged(false, 0);
        return isShowBottom;
    }
    public String getInputText() {
        return spreadEdt.getText().toString();
    }

    public void setInputText(String content) {
        spreadEdt.setText(content);
    }

    public void setInputHint(String hint) {
        spreadEdt.setHint(hint);
    }

    public void disMisKeyboardAndPics() {
        picHolder.hide();
        c_helper.c_fun.input_method_hide(getActivity(), draftTxt);
    }

    public void hideEmoj() {
        mEmojiLayout.setVisibility(View.GONE);
        picHolder.hide();
    }

    /**
     * Measures the retracted bar, not the spread one; it is 0 before the first layout.
     */
    public int getInputHeight() {
        return getView().findViewById(R.id.reply_activity_input_bar_retract_rl).getHeight();
    }

    public int getKeyBoradHeight() {
        return keyBoradHeight;
    }

    // type 1 deletes one char by a simulated key, type 2 inserts a small emoji label at the cursor
    public void onEvent(ChatEventBusBean bean) {
        // Both cases act only while the fragment is resumed.
        if (bean != null) {
            switch (bean.getType()) {
            case ChatConstants.EVENTBUS_TYPE_SMALL_EMOJI_DEL_1: {
                if (isActivityShow) {
                    ChatUtils.simulateKey(KeyEvent.KEYCODE_DEL);
                }
                break;
            }
            case ChatConstants.EVENTBUS_TYPE_SMALL_EMOJI_ADD_2: {
                if (isActivityShow) {
                    StringBuffer text = new StringBuffer(spreadEdt.getText().toString());
                    Object o = bean.getObject();
                    int imageId = (Integer) o;
                    String emojiStr = EmoJiCardDefine.getEmojiLabelByResourceId(imageId);

                    // An insert that would pass the cap is ignored; with maxLength 140, text of
                    // 138 characters and a 4-character label, nothing changes.
                    if (text.length() + emojiStr.length() <= maxLength) {
                        int curPosition = spreadEdt.getSelectionEnd();
                        text.insert(curPosition, emojiStr);
                        SpannableString emojiSpannableString = EmojiUtils.getEmojiSpannableString(getActivity(), text.toString());
                        // Set so the text watcher skips its own re-span for this setText, and the
                        // cursor then moves past the inserted label.
                        isManualSmallEmoji = true;
                        spreadEdt.setText(emojiSpannableString);
                        spreadEdt.setSelection(curPosition + emojiStr.length());
                    }
                }
                break;
            }
            default:
                break;
            }
        }
    }

    /**
     * Adding a big emoji swaps the picture area for its thumbnail and stores its id; deleting
     * reverses this and sets the id back to -1.
     */
    public void onEvent(EmoJiCardBean cardBean) {
        if (cardBean != null && isActivityShow) {
            if (cardBean.getExpressionType() == EmoJiCardBean.TYPE_ADD_EMOJI) {
                int resId =EmoJiCardDefine.getInstance().getBigEmojiResIdByKey(cardBean.getExpressionId());
                selectPicRl.setVisibility(View.GONE);
                bigEmojiThumbLin.setVisibility(View.VISIBLE);
                thumbEmojiImg.setImageResource(resId);
                setBigEmojiId(cardBean.getExpressionId());
                resetSendButton();
            } else if (cardBean.getExpressionType() == EmoJiCardBean.TYPE_DEL_EMOJI) {
                selectPicRl.setVisibility(View.VISIBLE);
                bigEmojiThumbLin.setVisibility(View.GONE);
                thumbEmojiImg.setImageResource(0);
                setBigEmojiId(-1);
                resetSendButton();
            }
        }
    }

    public int getBigEmojiId() {
        return bigEmojiId;
    }

    public void setBigEmojiId(int bigEmojiId) {
        this.bigEmojiId = bigEmojiId;
    }

    public boolean isEmojiOrPics() {
        return isEmojiOrPics;
    }

    public void setEmojiOrPics(boolean isEmojiOrPics) {
        this.isEmojiOrPics = isEmojiOrPics;
    }

    /**
     * Retracting sends onHide, clears isKeyBoardShow, copies the spread text into the draft line
     * and shows a "1" badge when a big emoji is chosen; spreading makes the edit box focusable and
     * focuses it.
     */
    public void setBarRetractOrSpread(int status) {
        this.setBarStatus(status);
        if (status == RETRACE_BAR) {
            if (changedListener != null) {
                changedListener.onHide();
            }
            isKeyBoardShow = false;
            retractBarLin.setVisibility(View.VISIBLE);
            spreadBarRl.setVisibility(View.GONE);
            Log.e("sam","sam"+spreadEdt.getText().toString());
            if (!TextUtils.isEmpty(spreadEdt.getText().toString())) {
                draftTxt.setText(EmojiUtils.getEmojiSpannableStringForInputBar(getActivity(), spreadEdt.getText().toString()));
            } else {
                draftTxt.setText("");
            }
            if (getBigEmojiId() > -1) {
                retractEmojiNumsTxt.setVisibility(View.VISIBLE);
                retractEmojiNumsTxt.setText("1");
            } else {
                retractEmojiNumsTxt.setVisibility(View.GONE);
                retractEmojiNumsTxt.setText("");
            }

        } else {
            retractBarLin.setVisibility(View.GONE);
            spreadBarRl.setVisibility(View.VISIBLE);
            spreadEdt.setFocusable(true);
            spreadEdt.setFocusableInTouchMode(true);
            spreadEdt.requestFocus();
        }
    }

    public int getBarStatus() {
        return barStatus;
    }

    public void setBarStatus(int barStatus) {
        this.barStatus = barStatus;
    }

	/**
	 * Sets which opener is active and whether spread-edit mode re-arms, and drops lastY to 0 so
	 * the next layout pass only records a fresh baseline.
	 */
	private void initKeyBoard (int type , boolean isSpread, int lastYPos) {//切换操作
        typeOpenter = type;
        isSpreadEdt = isSpread;
        lastY = 0;
	}
    
	/**
	 * Seeds the picker with a copy of pics under the host activity's class name and opens it with
	 * REQUEST_CODE_19, whose result onActivityResult handles.
	 */
	public void gotoSelectPicture(){
		initKeyBoard(3,false,lastY);
		ArrayList<String> selectList = new ArrayList<>();
		selectList.addAll(pics);
		SelectPicActivity.resetSelectPaths(getActivity().getClass().getName(), selectList);
        MessageActivityEntry.enterPicSeletorForMulti(getActivity(), MsgConstants.REQUEST_CODE_19, getActivity().getClass().getName(), channelId);
	}
	
	/**
	 * Opens speech recognition with the current spread text and cursor position, but only when the
	 * network check passes; onActivityResult handles RECOGNIXER_REQUEST_CODE_5 results.
	 */
	private class VoiceListener implements View.OnClickListener {
		private static final int RETRACT_EDT = 1;
		private static final int SPREAD_EDT = 2;
		private int mEdtType = RETRACT_EDT;
		
		public VoiceListener(int edtType) {
			mEdtType = edtType;
		}

		@Override
		public void onClick(View v) {
			if (HttpUtil.checkNetWorkStatus(getActivity())) {
				setEmojiOrPics(false);
				initKeyBoard(2,true,0);
				RecognizerUtils.enterRecognizerActivity(getActivity(), getActivity().getClass().getSimpleName(), spreadEdt.getText().toString(), spreadEdt.getSelectionEnd());
			}
		}
	}
    
    /**
     * onShow receives one of the TYPE_ constants to say which bottom area appeared; onHide carries
     * no type.
     */
    public interface OnInputChangedListener {
        int TYPE_PIC = 1;
        int TYPE_KEYBOARD = 2;
        int TYPE_EMOJI = 3;

        void onShow(int type);

        void onHide();
    }
}
