/*
 * Offers speech input as a dialog: a RecognizerManager fills the dialog's EditText, the delete
 * button sends a delete key, and OK passes the text to an ISpeakerListener. Recognition starts on
 * every show() and stops on every dismiss, so one dialog can be shown again and again.
 */
package com.oblalio.comm.recognizer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.oblalio.chat.utils.ChatUtils;
import com.oblalio.group.R;

/**
 * 简介：语音录入Dialog
 */
public class RecognizerDialog extends Dialog {

    private View deleteBtnLayout, speakBtnLayout, okBtnLayout;

    private ImageView speakVolumeImageV, speakStatusImageV, speakImageV;

    private EditText editText;

    private ISpeakerListener speakerListener;

    private RecognizerManager recognizerManager;

    private Context context;

    /**
     * Both constructors run the same steps in the same order. Views must be found before listeners
     * are attached to them, and the manager is built last, once the views it needs exist.
     */
    public RecognizerDialog(Context context, ISpeakerListener speakerListener) {
        super(context, R.style.NoBgDialog);
        this.context = context;
        this.speakerListener = speakerListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recognizer_dialog);
        findViews();
        addListeners();
        initConfigs();
    }

    /**
     * Same setup as the two-argument constructor, but with a theme chosen by the caller instead of
     * NoBgDialog.
     */
    public RecognizerDialog(Context context, int theme, ISpeakerListener speakerListener) {
        super(context, theme);
        this.context = context;
        this.speakerListener = speakerListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recognizer_dialog);
        findViews();
        addListeners();
        initConfigs();
    }

    private void findViews() {
        deleteBtnLayout = findViewById(R.id.recognizer_dialog_delete_layout);
        speakBtnLayout = findViewById(R.id.recognizer_dialog_speak_layout);
        okBtnLayout = findViewById(R.id.recognizer_dialog_ok_layout);

        editText = (EditText) findViewById(R.id.recognizer_dialog_editText);
        speakImageV = (ImageView) findViewById(R.id.recognizer_dialog_speak_imageV);
        speakStatusImageV = (ImageView) findViewById(R.id.recognizer_dialog_speak_status_imageV);
        speakVolumeImageV = (ImageView) findViewById(R.id.recognizer_dialog_speak_volume_imageV);
    }

    private void addListeners() {
        deleteBtnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChatUtils.simulateKey(KeyEvent.KEYCODE_DEL);
            }
        });
        okBtnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is optional. The text is cleared either way, so the next show()
                // starts empty.
                if (speakerListener != null) {
                    speakerListener.onFinish(editText.getText().toString());
                }
                editText.setText("");
                dismiss();
            }
        });
        // 关闭时停止语音, show() 再次开始
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dialog.cancel() also dismisses, so a back press or an outside touch stops
                // recognition just as OK does.
                recognizerManager.stop();
            }
        });
        // Registered only when a listener exists. Without one, cancelling only dismisses the
        // dialog.
        if (speakerListener != null) {
            setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    speakerListener.onCancel();
                }
            });
        }
    }

    private void initConfigs() {
        recognizerManager = new RecognizerManager(context);
        recognizerManager.setEditText(editText);
        recognizerManager.setSpeakImageV(speakImageV);
        recognizerManager.setSpeakStatusImageV(speakStatusImageV);
        recognizerManager.setSpeakVolumeImageV(speakVolumeImageV);
        recognizerManager.setControlView(speakBtnLayout);
    }

    @Override
    public void show() {
        super.show();
        // 开始语音
        recognizerManager.start();
    }

    /**
     * Callback for the dialog's outcome: onFinish receives the edited text on OK, and onCancel
     * fires when the dialog is cancelled instead of confirmed.
     */
    public interface ISpeakerListener {

        public void onFinish(String text);

        public void onCancel();
    }
}
