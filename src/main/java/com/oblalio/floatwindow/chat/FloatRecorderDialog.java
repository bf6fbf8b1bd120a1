/*
 * Shows a push-to-talk voice recording dialog driven by touches on an external button supplied
 * through setControlButton. Pressing the button posts a delayed show(). onShow builds a uuid-named
 * .amr path and starts a worker that requests audio focus and begins recording. A polling thread
 * then samples amplitude every 75 ms and sends handler messages that refresh the microphone image
 * and countdown. Releasing the button, or reaching 60 seconds, sends message 0, which runs
 * completeRecording: it stops everything and either deletes the file or reports it through
 * OnRecorderListener. mRecorderState, recodeTime, volumn, mCancel and mFinish are shared between
 * the main thread and these worker threads.
 */
package com.oblalio.floatwindow.chat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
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

import com.oblalio.chat.audio.AudioRecorder;
import com.oblalio.chat.utils.ChatUtils;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AvoidLeakHandler;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.view.WemeDialogs;

import java.io.File;
import java.util.Locale;

/**
 * 录音
 */
@TargetApi(19)
public class FloatRecorderDialog extends AlertDialog implements View.OnTouchListener,
        DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    // 录音状态机
    private static final int STATUS_PREPARE = 0;//准备
    private static final int STATUS_RECORDING = 1;//录音中
    private static final int STATUS_COMPLETE = 2;//完成
    /**
     * Written by touch handling, onShow, onDismiss and the startup worker; the polling loop runs
     * only while this equals STATUS_RECORDING, so any other value ends it.
     */
    private int mRecorderState = STATUS_PREPARE;
    /**
     * completeRecording treats recodeTime below this many seconds as too short, then discards the
     * file after a toast.
     */
    private static final int MIX_TIME = 1;//最小时间
    /**
     * The polling loop forces completion once recodeTime reaches this; countdown text appears when
     * the truncated remainder is 9 or less.
     */
    private static final int MAX_TIME = 60;//最大时间

    //UI控件
    private ImageView voiceImageV;
    private TextView detailText;
    private Button btSendMeida;

    /**
     * Seconds counted by adding 0.075 per 75 ms poll rather than read from a clock; failures zero
     * it so showVoiceDialog(1) can tell an error from a too-short take.
     */
    private float recodeTime = 0.0f;//录音时长

    /**
     * Last amplitude sampled from the recorder, mapped to a 0 to 100 level against 32768.
     */
    private double volumn = 0.0;//音量大小
    private Thread recordThread;//录音线程
    private String mWorkSpacePath = "";
    private String mFileName;//文件名称
    private String mRecorderPath;//文件路径
    private AudioRecorder recorder;//录音器
    private OnRecorderListener mListener;

    /**
     * Set when the finger is released above the button or before recording began;
     * completeRecording then deletes the file instead of reporting it.
     */
    private boolean mCancel = false;
    /**
     * Stops amplitude sampling and, together with mCancel, makes the startup worker in onShow
     * abort after its 200 ms wait.
     */
    private boolean mFinish = false;

    private boolean isQAChat = false;
    /**
     * Pixel size of 20dp; touches whose y is above minus this value count as outside the button
     * and cancel the take.
     */
    private int expandHeight = 0;

    private Activity activity = null;
    private AudioManager mAudioManager;

    /**
     * When false, volume refreshes from the polling thread return early so the cancel or error
     * display is not overwritten.
     */
    private boolean isVoiceAble = true;

    public FloatRecorderDialog(Activity context) {
        super(context, R.style.FloatRecorderDialog);
        activity = context;
        expandHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_20);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.float_chat_recorder_dialog);
        initLayout();
        setCanceledOnTouchOutside(false);
        // Neither outside touches nor cancel() close the dialog; it ends through finger release,
        // completion or the onBackPressed override.
        setCancelable(false);
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    public void setOnRecorderListener(OnRecorderListener listener) {
        mListener = listener;
    }

    /**
     * Must be called before any touch or show, because onShow, onDismiss, showVoiceDialog and
     * updateButtonState write to this button without null checks.
     */
    public void setControlButton(Button btSend) {
        btSendMeida = btSend;
        btSendMeida.setOnTouchListener(this);
    }

    public void setIsQAChat(boolean isQAChat) {
        this.isQAChat = isQAChat;
    }

    //初始化控件
    protected void initLayout() {
        voiceImageV = (ImageView) findViewById(R.id.chat_recorder_dialog_imageV);
        detailText = (TextView) findViewById(R.id.chat_recorder_dialog_textV);
    }

    /**
     * Joined directly with the file name in onShow, so it needs a trailing separator or the name
     * is glued onto the directory name.
     */
    public void setWorkSpacePath(String workSpacePath) {
        mWorkSpacePath = workSpacePath;
    }

    //停止录音
    public void stopRecording(boolean complete) {
        // If stop() throws, the permission message is stored and recodeTime is zeroed, so
        // completeRecording takes the error-toast branch instead of saving.
        if (this.recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
            	errorDescription = "申请麦克风权限失败";
                recodeTime = 0;
                e.printStackTrace();
            }
            this.recorder = null;
        }
        // Either resulting state is not STATUS_RECORDING, so the polling loop ends on its next
        // check.
        mRecorderState = complete ? STATUS_COMPLETE : STATUS_PREPARE;
    }

    //开始录音
    public boolean startRecording(String fileName) {
        // Every failure branch sets errorDescription and STATUS_COMPLETE and returns false; onShow
        // then zeroes recodeTime and sends message 0, so the stored text is shown as a toast.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	errorDescription = "未检测到SD卡";
            mRecorderState = STATUS_COMPLETE;
            return false;
        }

        File file = new File(fileName).getParentFile();
        if (!file.exists() && !file.mkdirs()) {
        	errorDescription = "无SD写入权限";
            mRecorderState = STATUS_COMPLETE;
            return false;
        }
        
        try {
        	// Exclusive transient focus on API 19 and above, plain transient focus below.
        	int duration = Build.VERSION.SDK_INT >= 19 ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE
					: AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
        	
        	int nRet = mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, duration);
			// 1 is AudioManager.AUDIOFOCUS_REQUEST_GRANTED; any other result aborts before the
			// recorder is created.
			if (nRet != 1) {
				errorDescription = "请求麦克风失败";
	            mRecorderState = STATUS_COMPLETE;
				return false;
			}
			
			// Music stays muted during recording; completeRecording and onDismiss unmute it.
			mute(true);
			
            this.recorder = new AudioRecorder(fileName);
            // The state is set before start() so the polling thread, started only after this
            // returns true, enters its loop; if start() throws, the catch puts the state back to
            // STATUS_COMPLETE.
            mRecorderState = STATUS_RECORDING;
            this.recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            
            errorDescription = "录音异常";
            mRecorderState = STATUS_COMPLETE;
            return false;
        }
        // Cleared so the first refresh does not show the previous take's amplitude.
        volumn = 0;
        return true;
    }

    /**
     * 弹出录音提示框
     *
     * @param iType 0 正常录音中; 1录音时长太短; 2取消录音
     */
    public void showVoiceDialog(int iType) {
        // Type 0 restores the normal recording display and re-enables volume refreshes.
        if (iType == 0) {
        	isVoiceAble = true;
            setRecorderAnimation(voiceImageV, R.drawable.chat_recorder_animation1);

            detailText.setText(getContext().getResources().getString(R.string.chat_recorder_voice_recording));
            detailText.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));

            // Example: recodeTime 51.3 gives (int) 8.7 = 8, so the text counts down 8 seconds;
            // 45.0 gives 15 and shows the normal label.
            int warn_time = (int) (MAX_TIME - recodeTime);
            if (warn_time <= 9) {
                String content = String.format(Locale.getDefault(), "还可以说%d秒",warn_time);
                detailText.setText(content);
            }else{
                detailText.setText(getContext().getResources().getString(R.string.chat_recorder_voice_recording));
            }
            
            btSendMeida.setText("松开结束");

        } else if (iType == 1) {
        	isVoiceAble = false;
			// Zero only after a start or stop failure, so this branch shows errorDescription,
			// while a short but real take shows the too-short toast.
			if (recodeTime == 0.0f) {
				destoryAudioManager();
				// Focus is abandoned and the manager nulled, then fetched again from the activity
				// so later mute and focus calls still have a manager.
				mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
				if (TextUtils.isEmpty(errorDescription)) {
					errorDescription = "录音失败";
				}
				WemeDialogs.showToast(getContext(), 0, 13, errorDescription);
				// Cleared so the next failure does not reuse stale text.
				errorDescription = "";
			}else{
				WemeDialogs.showToast(getContext(), 0, 13, "录音时间太短");
			}
            dismiss();

        } else if (iType == 2) {
        	// Type 2 is the cancel preview shown while the finger is above the button; volume
        	// refreshes are suppressed until type 0 is shown again.
        	isVoiceAble = false;
            voiceImageV.setImageResource(R.drawable.float_chat_audio_cancel);

            detailText.setText(getContext().getResources().getString(R.string.chat_recorder_voice_cancel));
            detailText.setBackgroundResource(R.drawable.red_btn_normal);
            btSendMeida.setText(getContext().getResources().getString(R.string.chat_recorder_voice_cancel));
        }
    }

    /**
     * 设置录音图标
     */
    private void setRecorderVolumeImage() {
    	if (!isVoiceAble) {
			return;
		}
        //设置话筒图片
        int voice_level_px;
        // Example: amplitude 8192 gives 8192 * 100 / 32768 = 25, which falls in the third
        // animation band (16 to 50).
        if (this.volumn >= 32768) {
            voice_level_px = 100;
        } else {
            voice_level_px = (int) (this.volumn * 100 / 32768);
        }

        int level = voice_level_px;
        // The drawable is swapped only when the level changes, because setRecorderAnimation
        // restarts the animation on every call.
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
                // Above 60 a static image is used, so any running frame animation is stopped
                // first.
                Drawable drawable = voiceImageV.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).stop();
                    voiceImageV.setImageDrawable(null);
                }
                voiceImageV.setImageResource(R.drawable.chat_audio_voice51);
            }
        }

        //设置录音状态
        int warn_time = (int) (MAX_TIME - recodeTime);
        if (warn_time <= 9) {
            // True on every poll during the second when the truncated remainder is 9 (recodeTime
            // above 50 up to 51), so vibration is requested on each of those ticks.
            if (warn_time == 9){
                c_helper.c_fun.start_shaking(activity,100,200);
            }

            String content = String.format(Locale.getDefault(), "还可以说%d秒",warn_time);
            detailText.setText(content);
            detailText.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        }else{
            detailText.setText(getContext().getResources().getString(R.string.chat_recorder_voice_recording));
            detailText.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Starts at -1 so the first refresh always sets an image.
     */
    private int lastLevel = -1;

    /**
     * Filled by start or stop failures, then shown and cleared by showVoiceDialog(1).
     */
    private String errorDescription = "";
    //更新录音图标
    private void setRecorderAnimation(ImageView imageV, int res) {
        imageV.setImageResource(res);
        // The cast assumes res is an animation-list drawable; all callers pass one of the
        // chat_recorder_animation resources.
        AnimationDrawable drawable = (AnimationDrawable) imageV.getDrawable();
        drawable.start();
    }

    //开启录音线程
    private void startThread() {

        // Each 75 ms tick samples amplitude unless cancelled or finished, then posts message 1; on
        // reaching MAX_TIME it posts message 0 and exits, after about 800 ticks.
        recordThread = new Thread(new Runnable() {
            public void run() {
                recodeTime = 0;
                isVoiceAble = true;
                while (mRecorderState == STATUS_RECORDING) {
                    SystemClock.sleep(75);
                    recodeTime += 0.075;
                    
                    // Read once into a local because stopRecording on the main thread can null the
                    // field between the check and the call.
                    AudioRecorder current = recorder;
                    if (!mCancel && !mFinish && current != null) {
                        try {
                            volumn = current.getAmplitude();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // View updates go through the handler because they must run on the main
                    // thread.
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
    //关闭录音线程
    private void stopThread() {
        if (this.recordThread != null) {
            // SystemClock.sleep does not end early on interrupt; the loop actually stops because
            // stopRecording changes mRecorderState.
            this.recordThread.interrupt();
            this.recordThread = null;
        }
    }

    private Handler imgHandle = new AvoidLeakHandler<FloatRecorderDialog>(this) {
        @Override
        protected void handleMessageEx(Message msg, FloatRecorderDialog dialog) {
            // Message 1 refreshes the volume image and countdown; message 0 finishes the
            // recording.
            switch (msg.what) {
                case 1:
                    dialog.setRecorderVolumeImage();
                    break;
                case 0:
                    dialog.completeRecording();
                    break;
                default:
                    break;
            }
        }
    };

    public void completeRecording() {
        // mFinish is set before the recorder is stopped so the polling thread stops sampling a
        // recorder that is being torn down.
        this.updateButtonState(false);
        mFinish = true;

        stopThread();
        stopRecording(true);
        
        if (mAudioManager != null) {
        	mAudioManager.abandonAudioFocus(null);
		}
        
        // A cancelled take deletes the file and reports failure with null values.
        if (mCancel) {
            File f = new File(mRecorderPath);
            f.delete();
            dismiss();
            if (mListener != null) {
            	mute(3, false);
                mListener.OnRecorderComplete(false, null, null, null, 0);
            }

        } else {
            // Example: a release at 0.6 s shows the too-short toast, then after 1000 ms deletes
            // the file and reports failure; bPostDelay blocks touches during that wait.
            if (recodeTime < MIX_TIME) {
                showVoiceDialog(1);
                bPostDelay = true;
                imgHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        File f = new File(mRecorderPath);
                        f.delete();
                        dismiss();
                        if (mListener != null){
                            mute(false);
                            mListener.OnRecorderComplete(false, null, null, null, 0);
                        }
                        bPostDelay = false;
                    }
                }, 1000);

            } else {
                // Success reports the workspace, file name, full path and the counted seconds.
                dismiss();
                if (mListener != null) {
                	mute(false);
                    mListener.OnRecorderComplete(true, mWorkSpacePath, mFileName, mRecorderPath, recodeTime);
                }
            }
        }
        // Reset after reporting; the delayed runnable does not read it.
        recodeTime = 0;
    }

    /**
     * True only during the one-second too-short wait; onTouch then dismisses and ignores the
     * gesture.
     */
    private boolean bPostDelay = false;
    //按住说话监听
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        if (bPostDelay){
            if (isShowing()){
                dismiss();
            }
            return false;
        }
        switch (event.getActionMasked()) {
            // The dialog appears only after half the long-press timeout, so a quick tap never
            // shows it.
            case MotionEvent.ACTION_DOWN:
                mRecorderState = STATUS_PREPARE;
                updateButtonState(true);
                ChatUtils.playMusic(activity, R.raw.weme_voice_note_start);
                v.postDelayed(callbacks, ViewConfiguration.getLongPressTimeout()/2);
                break;
            case MotionEvent.ACTION_UP:
                updateButtonState(false);
                // Still PREPARE means recording never began: the pending show is removed, and both
                // flags make an already-running startup worker abort after its 200 ms wait.
                if (mRecorderState == STATUS_PREPARE) {
                    v.removeCallbacks(callbacks);
                    mCancel = true;
                    mFinish = true;
                    dismiss();

                } else if (mRecorderState == STATUS_RECORDING) {
                    // 1 cancels, 0 keeps the take, and 2 (the 20-pixel band just inside the edge)
                    // leaves the flags as they were.
                    int isOut = isOutSizeControl(v, event);
                    if (isOut == 1) {
                        mCancel = true;
                        if (isQAChat) {
                            StatisticsUtil.statisticsDataHelper(activity.getApplicationContext(), AppDefine.NA,
                                    StatisticsConstant.N5811_CHAT_QA_MYSELF_CANCEL_RECORDER_AUDIO, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                        }
                    } else if (isOut == 0) {
                        mFinish = false;
                        mCancel = false;
                    }
                    // Every release during recording finishes through message 0 and
                    // completeRecording.
                    imgHandle.sendEmptyMessage(0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving switches between the cancel preview and the normal display; band 2 leaves
                // the display unchanged.
                if (mRecorderState == STATUS_RECORDING) {
                    int isOut = isOutSizeControl(v, event);
                    if (isOut == 1) {
                        showVoiceDialog(2);
                    } else if (isOut == 0) {
                        showVoiceDialog(0);
                    }
                }
                break;
        }
        return true;
    }

    private void updateButtonState(boolean isPressed){
        // Pressed and released states differ in both background and label.
        btSendMeida.setBackgroundResource(isPressed?R.drawable.input_bar_edt_bg_shape_focused:R.drawable.input_bar_edt_bg_shape);
        btSendMeida.setText(isPressed?"松开结束":"按住说话");
    }

    /**
     * Posted on the button by ACTION_DOWN and removed by an early ACTION_UP.
     */
    private Runnable callbacks = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    public int isOutSizeControl(View v, MotionEvent event) {
        // y is relative to the touched view. Example with expandHeight 60: y = -70 returns 1, y =
        // -50 returns 2 (at most -40), y = -30 returns 0.
        if (event.getY() < -expandHeight) {
            return 1;
        } else if (event.getY() <= -expandHeight + 20) {
            return 2;
        }
        return 0;
    }

    /**
     * 释放录音监听
     */
	public void destoryAudioManager() {
		// After this the manager is null; completeRecording checks for that, while mute passes it
		// to CommHelper as is.
		if (mAudioManager != null) {
			mAudioManager.abandonAudioFocus(null);
			mAudioManager = null;
		}
	}
	
    @Override
    public void onShow(DialogInterface dialog) {
    	// Each show resets the flags, clears any thread or recorder left from an earlier take, and
    	// picks a new uuid file name.
    	btSendMeida.setText("松开结束");
        if (mListener != null) mListener.onRecorderStart();
        mCancel = false;
        mFinish = false;
        stopThread();
        stopRecording(false);

        showVoiceDialog(0);

        String uuid = c_helper.c_fun.uuid_create();
        mFileName = String.format("%s.amr", uuid);
        // Example: workspace "/sdcard/voice/" and uuid "abc" give "/sdcard/voice/abc.amr".
        mRecorderPath = String.format("%s%s", mWorkSpacePath, mFileName);
        
        // Vibrates, waits 200 ms, then stops if the finger was already released; otherwise it
        // starts recording and polling, or on failure zeroes recodeTime and sends message 0 so the
        // error toast appears.
        new Thread(new Runnable(){
        	public void run() {
		    	c_helper.c_fun.start_shaking(getContext(), 100, 200);
		    	try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		    	if (mCancel || mFinish) {
		    		return;
		    	}
		    	if (startRecording(mRecorderPath)) {
		    		startThread();
		    	}else {
		    		recodeTime = 0;
		    		imgHandle.sendEmptyMessage(0);
				}
        	};
        }).start();
        if (isQAChat) {
            StatisticsUtil.statisticsDataHelper(activity.getApplicationContext(), AppDefine.NA,
                    StatisticsConstant.N5809_CHAT_QA_MYSELF_LONG_CLICK_AUDIO_BTN, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
        }
    }

    @Override
    public void onBackPressed() {
        // While showing, back only dismisses the dialog instead of the default handling.
        if (isShowing()){
            dismiss();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Unmutes, and moving to PREPARE also ends any running polling loop.
        mute(false);
        mRecorderState = STATUS_PREPARE;
        btSendMeida.setText("按住说话");
    }

    private void mute(int streamType, boolean mute){
    	// Delegates to CommHelper with whatever manager is currently held.
    	CommHelper.mute(mAudioManager, streamType, mute);
    }
    
    private void mute(boolean mute){
    	mute(AudioManager.STREAM_MUSIC, mute);
    }
    
    /**
     * onRecorderStart is called from onShow; OnRecorderComplete gets false with nulls and 0 for a
     * cancelled or too-short take, and true with the workspace, name, path and seconds on success.
     */
    public interface OnRecorderListener {

        void onRecorderStart();

        void OnRecorderComplete(boolean bSendMedia, String workSpacePath, String fileName, String filePath, float fTime);
    }
}
