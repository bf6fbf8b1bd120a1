/*
 * A press-and-hold voice recorder dialog driven by touches on a chat control button. A press
 * schedules the dialog to show. onShow names a new .amr file under the workspace path and starts a
 * helper thread that begins recording, then a polling thread that counts elapsed time, samples the
 * amplitude and sends UI work to imgHandle. Releasing the button, or dragging well above it,
 * decides between sending and cancelling. completeRecording then stops everything, deletes
 * cancelled or too-short files and reports through OnRecorderListener. setControlButton and
 * setWorkSpacePath must be called before the first press, and mRecorderState, mCancel, mFinish and
 * recodeTime are shared by the UI, startup and polling threads.
 */
package com.oblalio.chat.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.chat.utils.ChatUtils;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AvoidLeakHandler;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.view.WemeDialogs;

import java.io.File;
import java.util.Locale;

/**
 * 录音控制窗口
 */
public class RecorderDialog extends AlertDialog implements View.OnTouchListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener{
    /**
     * Shortest accepted recording, in seconds: completeRecording reports a recodeTime of 0.9 as
     * too short.
     */
    private static final int MIX_TIME = 1;//录音最短时间
    /**
     * Longest recording, in seconds: the polling thread completes the recording at 60, and the
     * last whole seconds below 10 show a countdown.
     */
    private static final int MAX_TIME = 60;//录音最长限制

    // 录音组件
    private AudioRecorder recorder;
    /**
     * The loop of this thread ends only once mRecorderState leaves STATUS_RECORDING, because the
     * interrupt from stopThread does not cut short SystemClock.sleep.
     */
    private Thread recordThread;

    // 录音状态
    private int mRecorderState = STATUS_PREPARE;
    /**
     * PREPARE means pressed or shown but not yet recording, RECORDING means the recorder was
     * started, and COMPLETE means stopped or failed to start; onTouch chooses abort or completion
     * from this state.
     */
    private final static int STATUS_PREPARE = 0x00;
    private final static int STATUS_RECORDING = 0x01;
    private final static int STATUS_COMPLETE = 0x02;

    // 文件路径
    private String mRecorderPath;
    /**
     * Built in onShow as a UUID plus ".amr"; the path is the workspace path and the name joined
     * with no separator added, so the workspace path must end in one.
     */
    private String mFileName;

    /**
     * Elapsed seconds, summed by the polling thread in steps of 0.075 rather than read from a
     * clock; a value of 0 at completion is read as a failure to record.
     */
    private float recodeTime = 0;
    /**
     * Latest amplitude sample, scaled against 32768 into a level from 0 to 100 by
     * setRecorderVolumeImage.
     */
    private double volumn = 0;

    /**
     * mCancel discards the recording and mFinish marks a requested stop; onShow resets both, and
     * the startup and polling threads read them.
     */
    private boolean mCancel = false;
    private boolean mFinish = false;
    private boolean isQAChat=false;

    /**
     * Drag distance above the button's top beyond which a release cancels; see isOutSizeControl.
     */
    private int expandHeight = 0;
    private AudioManager mAudioManager;

    private Button btSendMeida;
    private ImageView voiceImageV;
    private TextView detailText;

    private String mWorkSpacePath = "";
    private OnRecorderListener mListener;

    /**
     * True during the one-second wait after a too-short recording, while onTouch only dismisses
     * and ignores the gesture.
     */
    private boolean bPostDelay = false;

    private Activity activity = null;

    /**
     * Cleared while the cancel hint or an error is shown, so that volume refreshes do not
     * overwrite it.
     */
    private boolean isVoiceAble = true;
    /**
     * Starts at -1 so that the first refresh, with a level of 0 or more, always sets an image.
     */
    private int lastLevel = -1;

    /**
     * Text for the failure toast; the failing step sets it, showVoiceDialog(1) falls back to a
     * generic text when it is empty and clears it after showing.
     */
    private String errorDescription = "";

    /**
     * 录音结果监听接口
     */
    public interface OnRecorderListener {
        void onRecorderStart();
        /**
         * Called with true, the workspace, file name, full path and seconds on success, or with
         * false, nulls and 0 on cancel or failure.
         */
        void OnRecorderComplete(boolean isSuccess, String workSpacePath, String FileName, String filePath, float recodeTime);
    }

    public RecorderDialog(Activity activity) {
        super(activity, R.style.NoBgDialog);
        this.activity=activity;
        // Drag threshold for cancelling, from 100 through c_helper.
        expandHeight = c_helper.c_fun.screen_dp_2_px(getContext(), 100);
        mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.chat_recorder_dialog);
        initLayout();

        setCanceledOnTouchOutside(false);
        // The dialog cannot be cancelled. The back key goes through onBackPressed, which
        // dismisses, or cancels a recording in progress.
        setCancelable(false);
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    public void setOnRecorderListener(OnRecorderListener listener) {
        this.mListener = listener;
    }

    /**
     * The button must be set before touches or showing, since onShow, onDismiss and
     * showVoiceDialog write its text and its touch events drive the whole recording.
     */
    public void setControlButton(Button button){
        btSendMeida=button;
        btSendMeida.setOnTouchListener(this);
    }

    public void setIsQAChat(boolean isQAChat){
        this.isQAChat=isQAChat;
    }

    protected void initLayout() {
        voiceImageV = (ImageView) findViewById(R.id.chat_recorder_dialog_imageV);
        detailText = (TextView) findViewById(R.id.chat_recorder_dialog_textV);
    }

    /**
     * 设置数据存储目录
     */
    public void setWorkSpacePath(String path) {
        mWorkSpacePath = path;
    }

    /**
     * 停止录音
     */
    public void stopRecording(boolean isStop) {
        // 停止录音
        if (recorder != null) {

            try {
                // If stop throws, recodeTime becomes 0, so completeRecording sees 0 < MIX_TIME and
                // showVoiceDialog(1) toasts this error text.
                recorder.stop();
            } catch (Exception e) {
                errorDescription="申请麦克风权限失败";
                recodeTime = 0.0f;
                e.printStackTrace();
            }

            recorder = null;
        }

        // true gives COMPLETE after a real stop; false gives PREPARE, which onShow uses to clear a
        // leftover recorder before starting a new one.
        mRecorderState = isStop ? STATUS_COMPLETE: STATUS_PREPARE;
    }

    /**
     * 开始录音
     */
    public boolean startRecording(String path) {
        // 判断SD卡
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mRecorderState = STATUS_COMPLETE;
            errorDescription="未检测到SD卡";
            return false;
        }

        // Each failed check sets COMPLETE and an error text and returns false; onShow then sends
        // completion, which shows the text.
        File file = new File(path);
        File dirFile = file.getParentFile();
        if (!dirFile.exists()) {
            if (!dirFile.mkdirs()) {
                mRecorderState = STATUS_COMPLETE;
                errorDescription="无SD写入权限";
                return false;
            }
        }

        try {
            // Transient audio focus on the music stream is requested before recording and
            // abandoned in completeRecording; any result other than GRANTED aborts the start.
            int result=mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            if(result!=AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
                mRecorderState = STATUS_COMPLETE;
                errorDescription="请求麦克风失败";
                return false;
            }

            recorder = new AudioRecorder(path);
            // The state is set before start so that the polling loop's condition holds, and a
            // throwing start is moved back to COMPLETE by the catch.
            mRecorderState = STATUS_RECORDING;
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            mRecorderState = STATUS_COMPLETE;
            errorDescription="录音异常";
            return false;
        }

        // Clears the sample from the previous recording so the first refresh starts from level 0.
        volumn = 0;
        return true;
    }

    /**
     * Status 0 shows the normal recording look, 1 shows a failure or too-short toast and
     * dismisses, and 2 shows the release-to-cancel hint.
     */
    public void showVoiceDialog(int status) {

        if (status == 0) {
            isVoiceAble = true;
            setRecorderAnimation(voiceImageV, R.drawable.chat_recorder_animation1);
            detailText.setText(getContext().getResources().getString(R.string.chat_recorder_voice_recording));
            detailText.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));

            // For example, a recodeTime of 52.3 gives (int) 7.7 = 7 and the text "还可以说7秒"; above 9
            // the normal text stays.
            int warn_time = (int) (MAX_TIME - recodeTime);
            if (warn_time <= 9) {
                String content = String.format(Locale.getDefault(), "还可以说%d秒", warn_time);
                detailText.setText(content);
            } else {
                detailText.setText(getContext().getResources().getString(R.string.chat_recorder_voice_recording));
            }

            btSendMeida.setText("松开结束");

        } else if (status == 1) {
            isVoiceAble = false;
            // Zero elapsed time means start or stop failed, not a short press, so the audio
            // manager is released and fetched again and the stored error is shown.
            if (recodeTime == 0) {

                //语音初始化失败时,初始化AudioManager
                destoryAudioManager();
                mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

                if(TextUtils.isEmpty(errorDescription)){
                    errorDescription="录音失败";
                }
                WemeDialogs.showToast(getContext(), 0, 13, errorDescription);
                errorDescription="";
            } else {
                WemeDialogs.showToast(getContext(), 0, 13, "录音时间太短");
            }
            dismiss();

        } else if (status == 2) {
            isVoiceAble = false;
            voiceImageV.setImageResource(R.drawable.chat_audio_cancel);
            detailText.setText(getContext().getResources().getString(R.string.chat_recorder_voice_cancel));
            detailText.setBackgroundResource(R.drawable.red_btn_normal);
            btSendMeida.setText(getContext().getResources().getString(R.string.chat_recorder_voice_cancel));
        }
    }

    /**
     * 刷新录音音量指示
     */
    private void setRecorderVolumeImage() {

        if(isVoiceAble){
            // For example, an amplitude of 8192 gives 100 * 8192 / 32768 = 25, which falls in the
            // third band; 32768 or more is capped at 100.
            int level = volumn >= 32768 ? 100 : (int) ((100 * volumn / 32768));

            // The drawable is swapped only when the level changes, so a running animation is not
            // restarted on every 75 ms tick.
            if (level != lastLevel) {
                lastLevel = level;

                if (level <= 5) {
                    setRecorderAnimation(voiceImageV, R.drawable.chat_recorder_animation1);
                } else if (level <= 15) {
                    setRecorderAnimation(voiceImageV, R.drawable.chat_recorder_animation2);
                } else if (level <= 50) {
                    setRecorderAnimation(voiceImageV, R.drawable.chat_recorder_animation3);
                } else if (level <= 60) {
                    setRecorderAnimation(voiceImageV, R.drawable.chat_recorder_animation4);
                } else {
                    // Above 60 a static image replaces the animation, which is stopped first.
                    Drawable drawable = voiceImageV.getDrawable();
                    if (drawable instanceof AnimationDrawable) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                        animationDrawable.stop();
                        voiceImageV.setImageDrawable(null);
                    }

                    voiceImageV.setImageResource(R.drawable.chat_audio_voice51);
                }
            }

            int warn_time = (int) (MAX_TIME - recodeTime);
            if (warn_time <= 9) {

                // warn_time is 9 while recodeTime lies in (50, 51], so the vibration fires on each
                // refresh in that window.
                if (warn_time == 9) {
                    c_helper.c_fun.start_shaking(activity, 100, 200);
                }

                String content = String.format(Locale.getDefault(), "还可以说%d秒", warn_time);
                detailText.setText(content);
                detailText.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            } else {
                detailText.setText(getContext().getResources().getString(R.string.chat_recorder_voice_recording));
                detailText.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            }
        }
    }

    /**
     * 设置录音动画
     */
    private void setRecorderAnimation(ImageView imageview, int animationId) {
        imageview.setImageResource(animationId);
        // The cast requires every resource passed here to be an animation drawable.
        final AnimationDrawable animationDrawable = (AnimationDrawable) imageview.getDrawable();
        animationDrawable.start();
    }

    /**
     * 启动线程刷新录音音量
     */
    private void startThread() {
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                recodeTime = 0.0f;
                isVoiceAble = true;
                while (mRecorderState == STATUS_RECORDING) {
                    SystemClock.sleep(75);
                    // At 0.075 per tick, about 800 ticks reach MAX_TIME, plus whatever delay the
                    // loop adds.
                    recodeTime += 0.075;
                    // A local copy is taken because stopRecording can set recorder to null between
                    // the check and the call.
                    AudioRecorder current = recorder;
                    if (!mCancel && !mFinish && current != null) {
                        try {
                            volumn = current.getAmplitude();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Message 1 refreshes the volume image and message 0 completes the recording,
                    // both handled by imgHandle instead of on this thread.
                    imgHandle.sendEmptyMessage(1);

                    if (recodeTime >= MAX_TIME) {
                        imgHandle.sendEmptyMessage(0);
                        break;
                    }
                }
            }
        });
        recordThread.start();
    }

    /**
     * 停止录音刷新线程
     */
    private void stopThread() {
        if (null != recordThread) {
            recordThread.interrupt();
            recordThread = null;
        }
    }

    public void completeRecording() {

        // mFinish is set before stopping so that a startup thread still in its delay returns, or
        // sends completion if the recorder was started.
        updateButtonState(false);

        mFinish = true;
        stopThread();
        stopRecording(true);
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
        }

        // mRecorderPath was set in onShow, so this runs only after the dialog has been shown.
        final File recorderFile = new File(mRecorderPath);
        if (mCancel) {
            if (recorderFile.exists()) {
                recorderFile.delete();
            }
            dismiss();
            if (mListener != null) {
                mListener.OnRecorderComplete(false, null, null, null, 0.0f);
            }
        } else {
            // A missing file has length 0, so it zeroes the time and takes the failure branch
            // below.
            if (!recorderFile.exists() && recorderFile.length() == 0) {
                recodeTime = 0.0f;
            }
            // Too short or failed: the toast is shown and the dialog dismissed at once, and the
            // file is deleted and the listener told one second later.
            if (recodeTime < MIX_TIME) {
                showVoiceDialog(1);
                bPostDelay = true;
                imgHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        File recordFile = new File(mRecorderPath);
                        recordFile.delete();
                        RecorderDialog.this.dismiss();
                        if (mListener != null) {
                            mListener.OnRecorderComplete(false, null, null, null, 0.0f);
                        }
                        bPostDelay = false;
                    }
                }, 1000);
            } else {
                dismiss();
                if (mListener != null) {
                    mListener.OnRecorderComplete(true, mWorkSpacePath, mFileName, mRecorderPath, recodeTime);
                }
            }
        }
        // Reset after the listener has received the time, ready for the next recording.
        recodeTime = 0.0f;
    }

    @SuppressLint("HandlerLeak")
    private Handler imgHandle = new AvoidLeakHandler<RecorderDialog>(this) {
        @Override
        protected void handleMessageEx(final Message msg, final RecorderDialog t) {

            switch (msg.what) {
                case 1: {
                    setRecorderVolumeImage();
                    break;
                }
                case 0: {
                    completeRecording();
                    break;
                }
            }
        }
    };

    /**
     * Posted from ACTION_DOWN; showing the dialog triggers onShow, which starts the recording.
     */
    private Runnable callbacks = new Runnable() {

        @Override
        public void run() {
            show();
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // During the one-second too-short wait, a touch only closes the dialog and returns false
        // without consuming the event.
        if (bPostDelay) {
            if (isShowing()) {
                dismiss();
            }
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mRecorderState = STATUS_PREPARE;
                updateButtonState(true);

                ChatUtils.playMusic(this.activity , R.raw.weme_voice_note_start);
                // The delay is half the long-press timeout, for example 250 ms for a 500 ms
                // timeout, so a quick tap can cancel before anything shows.
                v.postDelayed(callbacks, ViewConfiguration.getLongPressTimeout() / 2);
                break;
            }
            case MotionEvent.ACTION_UP: {
                updateButtonState(false);

                // Still PREPARE means the dialog has not shown or recording has not started;
                // removing the pending show and setting mFinish make the startup thread return
                // without recording.
                if (mRecorderState == STATUS_PREPARE) {
                    v.removeCallbacks(callbacks);
                    mCancel = true;
                    mFinish = true;
                    dismiss();
                } else if (mRecorderState == STATUS_RECORDING) {
                    // A result of 1 cancels, 0 sends, and 2 (the 20 px band below the cancel line)
                    // leaves the flags as they are.
                    int res = isOutSizeControl(v, event);
                    if (res == 1) {
                        mCancel = true;
                        if(isQAChat){
                            StatisticsUtil.statisticsDataHelper(activity.getApplicationContext(), AppDefine.NA,StatisticsConstant.N5811_CHAT_QA_MYSELF_CANCEL_RECORDER_AUDIO, AppDefine.NA, AppDefine.NA,AppDefine.NA, AppDefine.NA);
                        }
                    } else if (res == 0) {
                        mFinish = false;
                        mCancel = false;
                    }

                    // Completion goes through the handler as message 0 rather than being called
                    // directly.
                    imgHandle.sendEmptyMessage(0);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mRecorderState == STATUS_RECORDING) {
                    int res = isOutSizeControl(v, event);
                    if (res == 1) {
                        showVoiceDialog(2);
                    } else if (res == 0) {
                        showVoiceDialog(0);
                    }
                }
                // Moves are consumed so that later events of the gesture keep arriving here.
                return true;
            }
            default:
                break;
        }
        return true;
    }

    private void updateButtonState(boolean isPress) {
        btSendMeida.setBackgroundResource(isPress ? R.drawable.input_bar_edt_bg_shape_focused : R.drawable.input_bar_edt_bg_shape);
        btSendMeida.setText(isPress ? "松开结束" : "按住说话");
    }

    public int isOutSizeControl(View v, MotionEvent event) {
        int result = 0;
        // The y value is relative to the button, so values above it are negative; with an
        // expandHeight of 200, y = -250 gives 1, -190 gives 2 and -100 gives 0.
        if (event.getY() < -expandHeight) {
            result = 1;
        } else if (event.getY() <= -expandHeight + 20) {
            result = 2;
        }
        return result;
    }

    /**
     * Abandons focus and sets the field to null; showVoiceDialog(1) then fetches the manager
     * again.
     */
    public void destoryAudioManager(){
        if(mAudioManager != null){
            mAudioManager.abandonAudioFocus(null);
            mAudioManager = null;
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        btSendMeida.setText("松开结束");
        if (mListener != null) {
            mListener.onRecorderStart();
        }

        // Flags from the previous gesture are reset before the startup thread reads them.
        mCancel = false;
        mFinish = false;

        // Stops any earlier polling thread and recorder, leaving the state PREPARE.
        stopThread();
        stopRecording(false);

        showVoiceDialog(0);

        String strUUID = c_helper.c_fun.uuid_create();
        mFileName = String.format("%s.amr", strUUID);
        // Each recording gets a new file name, so earlier files are not overwritten.
        mRecorderPath = String.format("%s%s", mWorkSpacePath, mFileName);

        new Thread(new Runnable() {
            @Override
            public void run() {
                c_helper.c_fun.start_shaking(getContext(), 100, 200);

                try {
                    // A 200 ms pause after the vibration; a release during it sets mFinish, and
                    // the check below then skips recording.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (mFinish) {
                    return;
                }
                if (startRecording(mRecorderPath)) {
                    // If the finger lifted while the recorder was starting, the recording is
                    // completed right away instead of being polled.
                    if (mFinish) {
                        imgHandle.sendEmptyMessage(0);
                    } else {
                        startThread();
                    }
                } else {
                    // A zero time makes completion show the stored error rather than "录音时间太短".
                    recodeTime = 0.0f;
                    imgHandle.sendEmptyMessage(0);
                }

            }
        }).start();

        if(isQAChat){
            StatisticsUtil.statisticsDataHelper(activity.getApplicationContext(), AppDefine.NA,StatisticsConstant.N5809_CHAT_QA_MYSELF_LONG_CLICK_AUDIO_BTN, AppDefine.NA, AppDefine.NA,AppDefine.NA, AppDefine.NA);
        }
    }

    @Override
    public void onBackPressed() {
        if (isShowing()) {
            // A back press while recording counts as a cancel, so the file is deleted and the
            // listener receives false.
            if (mRecorderState == STATUS_RECORDING) {
                mCancel = true;
                completeRecording();
            } else {
                dismiss();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Resetting to PREPARE ends any polling loop still running and readies the button for the
        // next press.
        mRecorderState = STATUS_PREPARE;
        btSendMeida.setText("按住说话");
    }
}
