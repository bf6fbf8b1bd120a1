/*
 * Drives an iFlytek SpeechRecognizer and mirrors its state on views supplied by the caller.
 * Recognized text is inserted at the EditText cursor, a pulsing ring shows while speech is
 * detected, and a second image scales with the input volume. Owners build it with a Context,
 * inject views through the setters before start(), and call start(), stop() and release() from
 * their lifecycle, while the control view toggles between start and stop. The isSpeaking flag
 * changes only through updateSpeakingStatus, which the recognizer callbacks, start() failures,
 * stop() and release() call.
 */
package com.oblalio.comm.recognizer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.view.WemeDialogs;

/**
 * 简介：语音录入管理类
 */
public class RecognizerManager {

    /**
     * Each instance uses the context it was built with for toasts, dialogs and statistics.
     */
    private Context mContext;

    private SpeechRecognizer recognizer;

    private InitListener mInitListener;

    private Toast mToast;

    private SharedPreferences mSharedPreferences;

    /**
     * Sent as engine_type at the start of every session.
     */
    private String mEngineType = "cloud";

    private EditText editText;// 信息插入的位置

    private ImageView speakVolumeImageV, speakStatusImageV, speakImageV;

    /**
     * True from onBeginOfSpeech until an error, end of speech, the last result, stop() or
     * release(). start() does nothing while it is true, and startListening itself does not set it.
     */
    private boolean isSpeaking = false;

    private ObjectAnimator animator, valumeAnimator;

    private RecognizerListener recognizerListener;

    /**
     * Scale the volume image was last animated to. The next animation starts from here, so
     * consecutive steps join without a jump.
     */
    private Float lastScale = 1.0f;

    /**
     * Time of the last volume animation in milliseconds. A value of 0 means there has been none
     * yet, so the first volume event always animates.
     */
    private Long lastTime = 0l;

    /**
     * Minimum gap in milliseconds between volume animations and also the duration of each one, so
     * one ends about when the next may begin.
     */
    private final int MIN_TIME = 50;

    public static RecognizerManager instance;

    /**
     * Listeners are created before initConfigs because createRecognizer receives mInitListener.
     */
    public RecognizerManager(Context context) {
        mContext = context;
        initListeners();
        initConfigs();
    }

    public void start() {
        if (!isSpeaking) {
            // Parameters are re-read from preferences on each start, so preference changes take
            // effect on the next session.
            setParam();
            // 不显示听写对话框
            int ret = recognizer.startListening(recognizerListener);
            // A non-zero return means listening did not begin, so the UI is forced back to idle.
            if (ret != 0) {
                showTip("听写失败,错误码：" + ret);
                updateSpeakingStatus(false);
            }
        }
    }

    public void stop() {
        if (isSpeaking) {
            recognizer.stopListening();
            // The flag is cleared right away instead of waiting for onEndOfSpeech, so a second
            // stop() or a quick start() sees the idle state.
            updateSpeakingStatus(false);
        }
    }

    private void initListeners() {
        mInitListener = new InitListener() {

            @Override
            public void onInit(int code) {
                Logg.i("SpeechRecognizer init() code = " + code);
                if (code != 0) {
                    showTip("初始化失败，错误码：" + code);
                }
            }
        };
        recognizerListener = new RecognizerListener() {
            @Override
            public void onBeginOfSpeech() {
                updateSpeakingStatus(true);
            }

            @Override
            public void onError(SpeechError error) {
                // One error code is ignored silently, one shows the no-network string through
                // WemeDialogs, and every other code shows the SDK's description. In all cases the
                // UI returns to idle.
                if (error.getErrorCode() != 10118) {
                    if (error.getErrorCode() == 20001) {
                        WemeDialogs.showToast(mContext, Toast.LENGTH_SHORT, 7,
                                mContext.getString(R.string.comm_error_no_network));
                    } else {
                        showTip(error.getPlainDescription(true));
                    }
                }
                updateSpeakingStatus(false);
            }

            @Override
            public void onEndOfSpeech() {
                updateSpeakingStatus(false);
            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                Logg.i(results.getResultString());
                printResult(results);
                // Results can arrive in several pieces, and only the last one ends the speaking
                // state.
                if (isLast) {
                    updateSpeakingStatus(false);
                }
            }

            @Override
            public void onVolumeChanged(int volume) {
                Logg.i("volume: " + volume);
                updateVolumeAnimation(volume);
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        };
    }

    @SuppressLint("ShowToast")
    private void initConfigs() {
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        recognizer = SpeechRecognizer.createRecognizer(mContext, mInitListener);

        // 设置参数
        mSharedPreferences = mContext.getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE);

        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
    }

    private void printResult(RecognizerResult results) {
        // Each piece is parsed to plain text and inserted at the cursor's start, so dictation
        // lands where the user placed the cursor instead of at the end. An empty parse inserts
        // nothing.
        String text = RecognizerUtils.parseRecognizerResult(results.getResultString());// 当前的
        if (!TextUtils.isEmpty(text)) {
            int index = editText.getSelectionStart();// 光标插入的位置
            Editable editable = editText.getText();
            editable.insert(index, text);
        }
    }

    private void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }

    private void updateSpeakingStatus(boolean isSpeaking) {
        // Acts only on a real change, so repeated idle calls from several callbacks do not end the
        // animation twice.
        if (this.isSpeaking != isSpeaking) {
            this.isSpeaking = isSpeaking;
            // Without injected views only the flag changes.
            if (speakImageV != null) {
                if (isSpeaking) { // 开始说话
                    speakImageV.setBackgroundResource(R.drawable.green_circle_bg_selector);
                    speakImageV.setImageResource(R.drawable.speaker_mike_white);
                    speakVolumeImageV.setVisibility(View.VISIBLE);
                    speakStatusImageV.setVisibility(View.VISIBLE);
                    // Normally already built by setSpeakStatusImageV; it is built here only if
                    // that setter was not called.
                    if (animator == null) {
                        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 2.5f);
                        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 2.5f);
                        animator = ObjectAnimator.ofPropertyValuesHolder(speakStatusImageV, pvhX, pvhY);
                        animator.setRepeatMode(ObjectAnimator.RESTART);
                        animator.setRepeatCount(ObjectAnimator.INFINITE);
                        animator.setDuration(1000);
                    }
                    animator.start();
                } else {
                    speakImageV.setBackgroundResource(R.drawable.circle_bg_selector);
                    speakImageV.setImageResource(R.drawable.speaker_mike_gray);
                    speakStatusImageV.setVisibility(View.INVISIBLE);
                    speakVolumeImageV.setVisibility(View.INVISIBLE);
                    animator.end();
                }
            }
        }
    }

    private void updateVolumeAnimation(int volume) {
        // 两次改变的时间最低是 MIN_TIME
        if (lastTime == 0 || (System.currentTimeMillis() - lastTime >= MIN_TIME)) {
            Float scale = 1.0f;
            // Volume maps linearly: 15 gives 1.5 and 30 gives 2.0, while 0 gives 1.0, the same
            // value the formula would give.
            if (volume == 0)
                scale = 1.0f;
            else
                scale = volume / 30.0f + 1.0f;
            Logg.i("scale: " + scale);
            // Float.equals skips the animation when the scale is unchanged, and lastTime is
            // updated only when an animation runs.
            if (!scale.equals(lastScale)) {
                PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", lastScale, scale);
                PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", lastScale, scale);
                valumeAnimator = ObjectAnimator.ofPropertyValuesHolder(speakVolumeImageV, pvhX, pvhY);
                valumeAnimator.setDuration(MIN_TIME).start();
                lastScale = scale;
                lastTime = System.currentTimeMillis();
            }
        }
    }

    private void setParam() {
        recognizer.setParameter("params", null);
        recognizer.setParameter("engine_type", mEngineType);
        recognizer.setParameter("result_type", "json");
        // 设置语言
        String lag = mSharedPreferences.getString("iat_language_preference", "mandarin");
        // Only the stored value en_us selects English. Any other value, including the default
        // mandarin, selects zh_cn and is passed on as the accent.
        if (lag.equals("en_us")) {
            // 设置语言
            recognizer.setParameter("language", "en_us");
        } else {
            recognizer.setParameter("language", "zh_cn");
            // 设置语言区域
            recognizer.setParameter("accent", lag);
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        recognizer.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "20000"));
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        recognizer.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "20000"));
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        recognizer.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));
        // 设置音频保存路径
        recognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");
        // 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之前返回最终结果
        recognizer.setParameter("asr_dwa", mSharedPreferences.getString("iat_dwa_preference", "0"));
    }

    public void release() {
        // cancel discards any session before destroy frees the engine. Nothing recreates
        // recognizer, so this manager cannot listen after release.
        recognizer.cancel();
        recognizer.destroy();
        updateSpeakingStatus(false);
    }

    public boolean isSpeaking() {
        return isSpeaking;
    }

    /**
     * The choice follows isSpeaking, which only turns true once speech is detected. A statistics
     * event is logged before each action.
     */
    public void setControlView(View controlView) {
        controlView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isSpeaking) { // 停止说话

                    // 埋点
                    actionReport("6602");

                    stop();
                } else { // 开始说话

                    // 埋点
                    actionReport("6603");

                    start();
                }
            }
        });
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setSpeakImageV(ImageView speakImageV) {
        this.speakImageV = speakImageV;
    }

    /**
     * Building the pulse animator here binds it to this view. It scales from 1 to 2.5 over one
     * second and restarts indefinitely until updateSpeakingStatus ends it.
     */
    public void setSpeakStatusImageV(ImageView speakStatusImageV) {
        this.speakStatusImageV = speakStatusImageV;
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 2.5f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 2.5f);
        animator = ObjectAnimator.ofPropertyValuesHolder(speakStatusImageV, pvhX, pvhY);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setDuration(1000);
    }

    public void setSpeakVolumeImageV(ImageView speakVolumeImageV) {
        this.speakVolumeImageV = speakVolumeImageV;
    }

    private void actionReport(String actionKey) {
        // 埋点
        StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, actionKey, AppDefine.NA, AppDefine.NA,
                AppDefine.NA, AppDefine.NA);
    }
}
