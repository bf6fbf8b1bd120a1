/*
 * Runs a hold-to-talk voice recorder dialog driven by touches on a control button. Pressing the
 * button shows the dialog after a short delay. Showing it starts a FloatRecorder writing a
 * uuid-named .amr file under the workspace path. Dragging above the button switches the view to a
 * cancel prompt. Releasing dismisses the dialog, and onDismiss then cancels or stops the recorder
 * according to mCancel. The inner callback drives the countdown and volume images, forwards events
 * to the caller's callback and stores the filtered recognition text in RecognizeCache under the
 * same uuid.
 */
package com.oblalio.floatwindow.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerResult;
import com.oblalio.chat.utils.ChatUtils;
import com.oblalio.comm.recognizer.RecognizerUtils;
import com.oblalio.floatwindow.chat.record.FloatRecorder;
import com.oblalio.floatwindow.chat.record.RecognizeBean;
import com.oblalio.floatwindow.chat.record.RecognizeCache;
import com.oblalio.floatwindow.chat.record.RecordSimpleCallback;
import com.oblalio.floatwindow.sensitivewords.SensitivewordFilter;
import com.oblalio.floatwindow.transfer.Transferor;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.view.WemeDialogs;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

//录音时候弹出对话框

public class FloatRecordDialog extends AlertDialog implements View.OnTouchListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    /**
     * Used for the window manager, sounds, toasts and vibration.
     */
    private Activity mActivity;
    private RecordSimpleCallback mCallback;

    private ImageView voiceImageV;
    private TextView detailText;

    private Button btSendMeida;
    /**
     * PREPARE runs from touch-down until onShow, RECORDING runs until dismissal, then COMPLETE; a
     * release while still PREPARE means the dialog never appeared.
     */
    private int mRecorderState = STATUS_PREPARE;
    /**
     * Read only in onDismiss to choose between cancelling the recorder and stopping it normally.
     */
    private boolean mCancel = false;

    /**
     * Distance in pixels above the button's top edge past which a drag counts as cancel.
     */
    private int expandHeight = 0;
    private static final int STATUS_PREPARE = 0x00;
    private static final int STATUS_RECORDING = 0x01;
    private static final int STATUS_COMPLETE = 0x02;

    private FloatRecorder mRecorder;

    private String mFileName; //录音文件名
    private String mRecorderPath; //录音文件绝对路径
    private String mWorkSpacePath; //存储文件的根路径
    /**
     * Posted on touch-down; show() leads to onShow, which is where recording actually starts.
     */
    private Runnable showTask = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    /**
     * Passing this value to resetRecordView shows no countdown text, because the text only appears
     * for 9 seconds or less.
     */
    private static final int COUNTDOWN = 10;

    private int mWidth;

    private View mBackgroudView;
    private static final int VIEW_STATUS_NORMAL = 0;
    private static final int VIEW_STATUS_CANEL = 1;
    private static final int VIEW_STATUS_COUNTDOWN = 2;

    public FloatRecordDialog(Activity context, View backgroudView) {
        super(context, R.style.FloatRecorderDialog);
        mActivity = context;
        expandHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_20);
        // The file path is built by plain concatenation, so a path given to setWorkSpacePath also
        // needs a trailing separator.
        mWorkSpacePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        mWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_128);
        mBackgroudView = backgroudView;
    }

    private void initSize() {
        WindowManager wm = mActivity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int gravity = Gravity.CENTER_VERTICAL;
        gravity |= Gravity.RIGHT;

        // With right gravity, x is an offset from the right edge; a 1080px background and a 256px
        // dialog give x=412, centering the dialog over the background view.
        getWindow().getAttributes().x = (mBackgroudView.getWidth() - mWidth) / 2;

        getWindow().setGravity(gravity);

        getWindow().getAttributes().width = mWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.float_chat_recorder_dialog);
        initLayout();
        // Outside touches and cancel do not close the dialog, so only the finger release, back key
        // or recorder callbacks end a recording.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setOnShowListener(this);
        setOnDismissListener(this);
        // Reads the background view's width, so that view must already be laid out when the dialog
        // is first created.
        initSize();

    }

    protected void initLayout() {
        voiceImageV = (ImageView) findViewById(R.id.chat_recorder_dialog_imageV);
        detailText = (TextView) findViewById(R.id.chat_recorder_dialog_textV);
    }

    /**
     * Must be called before any touch or dismissal, since updateButtonState and resetRecordView
     * use this button without a null check.
     */
    public void setControlButton(Button btn) {
        btSendMeida = btn;
        btSendMeida.setOnTouchListener(this);
    }

    public void setWorkSpacePath(String workSpacePath) {
        mWorkSpacePath = workSpacePath;
    }

    private void setRecorderAnimation(ImageView image, int recordVolume_ID) {
        // The resource must be an animation-list drawable, or the cast below throws.
        image.setImageResource(recordVolume_ID);
        AnimationDrawable animation = (AnimationDrawable) image.getDrawable();
        animation.start();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mRecorderState = STATUS_PREPARE;
                mCancel = false;
                updateButtonState(true);
                ChatUtils.playMusic(mActivity, R.raw.weme_voice_note_start);
                // Waits half the long-press timeout so that a quick tap released before then never
                // shows the dialog or records; ACTION_UP removes the pending task.
                v.postDelayed(showTask, ViewConfiguration.getLongPressTimeout() / 2);
                break;
            case MotionEvent.ACTION_MOVE:
                // The countdown band result is ignored here, so a finger inside it keeps whatever
                // view was last shown.
                if (mRecorderState == STATUS_RECORDING) {
                    int moveTag = isOutSizeControl(v, event);
                    if (moveTag == VIEW_STATUS_CANEL) {
                        resetRecordView(VIEW_STATUS_CANEL, COUNTDOWN);
                    } else if (moveTag == VIEW_STATUS_NORMAL) {
                        resetRecordView(VIEW_STATUS_NORMAL, COUNTDOWN);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                updateButtonState(false);
                if (mRecorderState == STATUS_PREPARE) {//判断是否已经开始录音
                    v.removeCallbacks(showTask);
                } else {
                    // A release inside the countdown band leaves mCancel at its last value, which
                    // is false after touch-down.
                    int upTag = isOutSizeControl(v, event);
                    if (upTag == VIEW_STATUS_CANEL) {
                        mCancel = true;
                    } else if (upTag == VIEW_STATUS_NORMAL) {
                        mCancel = false;
                    }
                }
                // Dismissing in every case sends control to onDismiss, which finishes the
                // recorder.
                dismiss();
                break;
            default:
                break;
        }

        // Consumes every event so the button gets the complete gesture.
        return true;
    }

    private void cancelRecord() {
        if (null != mRecorder) {
            mRecorder.cancel();
        }
    }

    private void completedRecord() {
        if (null != mRecorder) {
            mRecorder.stopRecord();
        }
    }

    private void updateButtonState(boolean focused) {
        btSendMeida.setBackgroundResource(focused ? R.drawable.input_bar_edt_bg_shape_focused : R.drawable.input_bar_edt_bg_shape);
        btSendMeida.setText(focused ? "松开结束" : "按住说话");
    }

    /**
     * Y is relative to the button's top and is negative above it; with expandHeight 60, y=-70
     * means cancel, y=-50 falls in the 20px countdown band, and y=-30 is normal.
     */
    public int isOutSizeControl(View v, MotionEvent event) {
        int status;
        if (event.getY() < -expandHeight) {
            status = VIEW_STATUS_CANEL;
        } else if (event.getY() <= -expandHeight + 20) {
            status = VIEW_STATUS_COUNTDOWN;
        } else {
            status = VIEW_STATUS_NORMAL;
        }
        return status;
    }

    private int mViewStatus = VIEW_STATUS_NORMAL;

    public void setCallback(RecordSimpleCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Set before the recorder starts, so any later release is treated as ending a real
        // recording.
        mRecorderState = STATUS_RECORDING;

        // The uuid names the audio file and also keys the recognized text, which links the two.
        String uuid = c_helper.c_fun.uuid_create();

        mFileName = String.format("%s.amr", uuid);

        mRecorderPath = String.format("%s%s", mWorkSpacePath, mFileName);

        boolean isflyRecorder;//是否有讯飞语音转文件功能

        try {
            // Speech recognition is requested only when the network is up and Transferor allows
            // it.
            isflyRecorder = c_helper.c_fun.is_network_ok(mActivity) && Transferor.isTransfer();
            // One recorder is reused across presses through reset until release() drops it.
            if (mRecorder == null) {
                mRecorder = new FloatRecorder(mActivity, mRecorderPath, isflyRecorder);
            } else {
                mRecorder.reset(mRecorderPath, isflyRecorder);
            }
            mRecorder.startRecord(new ResultRecordSimpleCallback(mRecorderPath, uuid));
        } catch (IOException e) {
            e.printStackTrace();
            WemeDialogs.showToast(mActivity, 0, 13, "录音失败");
            // Marks the session as cancelled so that onDismiss cancels the recorder instead of
            // stopping it.
            mCancel = true;
            dismiss();
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void release() {
        if (null != mRecorder) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * A cancel-to-countdown change is ignored so that ticks cannot overwrite the cancel prompt. A
     * countdown-to-normal change is ignored so that the countdown text stays. Repeats of the same
     * status return early, except countdown, which repeats to refresh the seconds.
     */
    private void resetRecordView(int status, int countdown) {
        if (mViewStatus == VIEW_STATUS_CANEL && status == VIEW_STATUS_COUNTDOWN) {
            return;
        } else if (mViewStatus == VIEW_STATUS_COUNTDOWN && status == VIEW_STATUS_NORMAL) {
            return;
        } else if (mViewStatus == status && mViewStatus != VIEW_STATUS_COUNTDOWN) {
            return;
        }

        switch (status) {
            case VIEW_STATUS_NORMAL://默认样式
            case VIEW_STATUS_COUNTDOWN://默认状态,显示倒计时
                // The animation restarts only on a status change, so countdown ticks do not
                // restart it on each call.
                if (mViewStatus != status) {
                    setRecorderAnimation(voiceImageV, R.drawable.chat_recorder_animation1);
                }
                if (mViewStatus == VIEW_STATUS_CANEL) {
                    btSendMeida.setText("松开结束");
                }
                detailText.setText(getContext().getResources().getString(R.string.chat_recorder_voice_recording));
                detailText.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                detailText.setText(getContext().getResources().getString(R.string.chat_recorder_voice_recording));

                // The countdown text appears once 9 or fewer seconds remain; the phone vibrates
                // each time this passes the guards with exactly 9.
                if (countdown <= COUNTDOWN - 1) {
                   /*倒计时开始时 震动手机*/
                    if (countdown == COUNTDOWN - 1) {
                        c_helper.c_fun.start_shaking(mActivity, 100, 200);
                    }
                    String content = String.format(Locale.getDefault(), "还可以说%d秒", countdown);
                    detailText.setText(content);
                }
                break;
            case VIEW_STATUS_CANEL://提示松开取消
                voiceImageV.setImageResource(R.drawable.float_chat_audio_cancel);
                detailText.setText(getContext().getResources().getString(R.string.chat_recorder_voice_cancel));
                detailText.setBackgroundResource(R.drawable.red_btn_normal);
                btSendMeida.setText(getContext().getResources().getString(R.string.chat_recorder_voice_cancel));
                break;
            default:
                break;
        }
        // Updated last, so every comparison above sees the previous status.
        mViewStatus = status;
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same dismiss path as a finger release, so the recording is
        // stopped rather than discarded.
        if (isShowing()) {
            dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        updateButtonState(false);

        if (mCancel) {
            cancelRecord();
        } else {
            completedRecord();
        }

        // Set after the recorder call so the next touch-down starts again from PREPARE.
        mRecorderState = STATUS_COMPLETE;
    }

    /**
     * A new instance is made for each recording and carries that recording's uuid, file path and
     * accumulated recognition text.
     */
    private class ResultRecordSimpleCallback extends RecordSimpleCallback {
        public ResultRecordSimpleCallback(String filePath, String uuid) {
            this.uuid = uuid;
            this.filePath = filePath;
            builder = new StringBuilder();
        }

        String uuid;
        String filePath;
        StringBuilder builder;

        @Override
        public void onRecordStart() {
            super.onRecordStart();
            resetRecordView(VIEW_STATUS_NORMAL, COUNTDOWN);
            if (null != mCallback) {
                mCallback.onRecordStart();
            }
        }

        /**
         * Last volume level drawn, so the image is replaced only when the level changes.
         */
        int lastLevel;

        @Override
        public void onRecording(long recordingTime, long recordMaxTime, int volume) {
            super.onRecording(recordingTime, recordMaxTime, volume);
            // The difference is cast to int before the division; 60000-51200=8800 gives 8 seconds.
            int time = (int) (recordMaxTime - recordingTime) / 1000;

            resetRecordView(VIEW_STATUS_COUNTDOWN, time);

            // Scales the amplitude to 0..100 against 32768; a volume of 16384 gives 50, which
            // selects animation3.
            int level = volume >= 32768 ? 100 : volume * 100 / 32768;

            // Skipped while the cancel prompt is showing, so the cancel icon stays in place.
            if (level != lastLevel && mViewStatus != VIEW_STATUS_CANEL) {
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
                    // Above 60 a static image is used, after any running animation is stopped and
                    // cleared.
                    Drawable drawable = voiceImageV.getDrawable();
                    if (drawable instanceof AnimationDrawable) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                        animationDrawable.stop();
                        voiceImageV.setImageDrawable(null);
                    }
                    voiceImageV.setImageResource(R.drawable.chat_audio_voice51);
                }
            }
        }


        @Override
        public void onRecordCompleted(String filePath, long recordTime) {
            super.onRecordCompleted(filePath, recordTime);
            updateButtonState(false);
            // Closes the dialog if the recorder finishes on its own, for example at the time
            // limit, before the caller is told.
            dismiss();
            if (null != mCallback) {
                mCallback.onRecordCompleted(filePath, recordTime);
            }
        }


        @Override
        public void onRecordErr(int errCode) {
            super.onRecordErr(errCode);
            String content;
            // Codes -1 and any unlisted value mean general failure, 0 a denied microphone, 1 a
            // recording too short, and 2 a cancellation.
            switch (errCode) {
                case -1:
                    content = "录音失败";
                    break;
                case 0:
                    content = "申请麦克风权限失败";
                    break;
                case 1:
                    content = "录音时间太短";
                    break;
                case 2:
                    content = "取消录音";
                    break;
                default:
                    content = "录音失败";
                    break;
            }

            WemeDialogs.showToast(mActivity, 0, 13, content);
            dismiss();
            if (null != mCallback) {
                mCallback.onRecordErr(errCode);
            }
        }

        @Override
        public void onResult(RecognizerResult results, boolean lastResult) {
            super.onResult(results, lastResult);
            // Partial results are appended in arrival order, and empty ones are skipped.
            String str = RecognizerUtils.parseRecognizerResult(results.getResultString());
            if (!TextUtils.isEmpty(str)) {
                builder.append(str);
            }
            // Only the final result stores text, and only if some text was collected; it goes
            // through sensitive-word replacement first and is cached with the uuid and audio path.
            if (lastResult && !TextUtils.isEmpty(builder)) {
                RecognizeCache.getInstance().put(new RecognizeBean(uuid, SensitivewordFilter.getInstance().replaceSensitiveWord(builder.toString()), filePath));
            }
        }
    }

}
