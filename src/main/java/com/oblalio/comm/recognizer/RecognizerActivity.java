/*
 * Hosts a full-screen voice input screen: speech recognized by a RecognizerManager is inserted
 * into an EditText that the user can also edit by hand, and the result goes back to the caller
 * through setResult. onCreate finds the views, reads the intent extras and hands the views to the
 * manager. For image descriptions it then adds a length cap. Recognition starts in onResume, stops
 * in onStop and is released in onDestroy. OK returns RESULT_OK with the text and the position
 * extra, while both the back layout and the system back key return RESULT_CANCELED.
 */
package com.oblalio.comm.recognizer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseFragmentActivity;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.main.TopicInputActivity;
import com.oblalio.view.WemeDialogs;

/**
 * 简介： 语音输入Activity
 */
public class RecognizerActivity extends BaseFragmentActivity {

    private View backBtnLayout, speakBtnLayout, okLayout;

    private ImageView speakVolumeImageV, speakStatusImageV, speakImageV;

    private EditText editText;

    private RecognizerManager recognizerManager;

    private Context context;

    /**
     * Index passed through from the caller and echoed back on OK. It stays -1 when the intent
     * lacks it, and only a value other than -1 turns on the length cap in initData.
     */
    private int position = 0;

    private static final int PIC_DESTION_LIMIT = 2000;

    /**
     * Static and recomputed in every onCreate, so all instances share the latest value. It is the
     * 2000-character cap less the length of the draft separator, which leaves room to join
     * descriptions with that separator.
     */
    private static int MAX_PIC_DESTION = PIC_DESTION_LIMIT;

    /**
     * When false, the next onTextChanged only re-arms this flag instead of showing the toast.
     * getIntentData clears it when the screen opens with the cursor exactly at the cap.
     */
    private boolean picDestionToast = true;

    /**
     * False makes the first onResume skip auto-start. Later resumes, such as coming back from
     * another app, start listening again.
     */
    private boolean enterAutoStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recognizer_activity);
        if (CommHelper.isOpentTintStatys()) {
            findViewById(R.id.recognizer_activity_relat).setFitsSystemWindows(true);
        }
        // Must run before getIntentData and initData, which compare the selection against this
        // value and filter input by it.
        MAX_PIC_DESTION = PIC_DESTION_LIMIT - TopicInputActivity.DRAFT_IMG_SPLITE.length(); // 减去partten.分隔符
        context = getApplicationContext();
        findViews();
        addListeners();
        getIntentData();
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (enterAutoStart) {
            // 开始语音
            if (recognizerManager != null) {
                recognizerManager.start();
            }
        } else {
            // Re-armed here so that only the first resume after a launch without auto-start is
            // skipped.
            enterAutoStart = true;
        }
        // 埋点
        StatisticsUtil.statisticsDataHelper(context, StatisticsConstant.N6700_AUDIO_INPUT_TEXT, AppDefine.NA,
                AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
    }

    @Override
    protected void onStop() {
        // Stopping here ends any live session while the screen is hidden, and onResume may start a
        // new one.
        if (recognizerManager != null) {
            recognizerManager.stop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (recognizerManager != null) {
            recognizerManager.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void findViews() {
        backBtnLayout = findViewById(R.id.recognizer_activity_back_layout);
        speakBtnLayout = findViewById(R.id.recognizer_activity_speak_layout);
        okLayout = findViewById(R.id.recognizer_activity_ok_layout);

        editText = (EditText) findViewById(R.id.recognizer_activity_editText);
        speakImageV = (ImageView) findViewById(R.id.recognizer_activity_speak_imageV);
        speakStatusImageV = (ImageView) findViewById(R.id.recognizer_activity_speak_status_imageV);
        speakVolumeImageV = (ImageView) findViewById(R.id.recognizer_activity_speak_volume_imageV);
    }

    private void addListeners() {
        backBtnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
                c_helper.c_fun.input_method_hide(context, editText);

                // 埋点
                actionReport("6601");
            }
        });
        okLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("text", editText.getText().toString());
                intent.putExtra("position", position);
                // Cleared before finishing. The length watcher sees length 0 here, which never
                // matches the cap, so no toast appears.
                editText.setText("");
                c_helper.c_fun.input_method_hide(context, editText);
                setResult(RESULT_OK, intent);
                finish();

                // 埋点
                actionReport("6604");
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 埋点
                actionReport("6605");
            }
        });
    }

    private void getIntentData() {
        if (getIntent() != null) {
            String text = getIntent().getStringExtra("text");
            String hint = getIntent().getStringExtra("hint");
            // Without a selection extra the cursor goes to the end of the incoming text.
            int selection = getIntent().getIntExtra("selection", text.length());
            enterAutoStart = getIntent().getBooleanExtra("enterAutoStart", true);
            position = getIntent().getIntExtra("position", -1);
            if (selection == MAX_PIC_DESTION) {
                picDestionToast = false;
            }
            editText.setText(text);
            editText.setSelection(selection);
            if (!TextUtils.isEmpty(hint)) {
                editText.setHint(hint);
            }
        }
    }

    private void initViews() {
        recognizerManager = new RecognizerManager(context);
        recognizerManager.setEditText(editText);
        recognizerManager.setSpeakImageV(speakImageV);
        recognizerManager.setSpeakStatusImageV(speakStatusImageV);
        recognizerManager.setSpeakVolumeImageV(speakVolumeImageV);
        recognizerManager.setControlView(speakBtnLayout);
    }

    private void initData() {
        // 图片描述输入框需要限制字数
        if (position != -1) {
            // LengthFilter drops input past the cap, so the watcher below only sees lengths up to
            // MAX_PIC_DESTION, and len == MAX_PIC_DESTION means the cap was just reached.
            editText.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(MAX_PIC_DESTION)
            });

            // Added after getIntentData has already called setText, so the initial text does not
            // fire this watcher.
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s != null) {
                        if (picDestionToast) {
                            Editable editable = editText.getText();
                            int len = editable.length();
                            if (len == MAX_PIC_DESTION) {
                                WemeDialogs.showToast(getApplicationContext(), Toast.LENGTH_SHORT, 5,
                                        getResources().getString(R.string.send_pic_description));
                            }
                        } else {
                            picDestionToast = true;
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    private void actionReport(String actionKey) {
        // 埋点
        StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, actionKey, AppDefine.NA, AppDefine.NA,
                AppDefine.NA, AppDefine.NA);
    }
}
