/*
 * A message dialog with an OK button and an optional Cancel button, using the NoBgDialog theme and
 * no title bar. The constructors store the message, listener and style, set the layout, then call
 * findViews and addListeners. findViews colors the buttons according to a type and hides Cancel
 * for STLYE_OK. A click on either button dismisses the dialog and then calls onCancel or onOK.
 */
package com.oblalio.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.oblalio.group.R;

public class WemeAlertDialog extends Dialog {

    public interface AlertDialogListener {
        void onOK();

        void onCancel();
    }

    /**
     * STLYE_OK hides the Cancel button; any other value keeps both buttons.
     */
    public static final int STLYE_OK = 0;
    public static final int STLYE_OK_CANCEL = 1;
    private Button cancelBtn, okBtn;
    private TextView messageTextView;
    private String mess;
    private AlertDialogListener listener;
    private int style;

    /**
     * Dismissal is wrapped in a try so the listener still runs if dismiss throws.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (v.getId()) {
                case R.id.common_dialog_cancel:
                    if (listener != null) {
                        listener.onCancel();
                    }
                    break;
                case R.id.common_dialog_ok:
                    if (listener != null) {
                        listener.onOK();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public WemeAlertDialog(Context context, String message, int style, AlertDialogListener l, boolean isOkGreen) {
        super(context, R.style.NoBgDialog);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
        mess = message;
        listener = l;
        this.style = style;
        setContentView(R.layout.common_alert_dialog);
        int type = 0;
        // true maps to type 1 and false to type 0.
        if (isOkGreen) {
            type = 1;
        }
        // Views are looked up only after setContentView, since they belong to that layout.
        findViews(type);
        addListeners();
    }

    /**
     * style_def goes straight to findViews as the type. Values 0, 1 and 2 restyle the buttons; any
     * other value leaves them as the layout defines them.
     */
    public WemeAlertDialog(Context context, String message, int style, AlertDialogListener l, int style_def) {
        super(context, R.style.NoBgDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
        mess = message;
        listener = l;
        this.style = style;
        setContentView(R.layout.common_alert_dialog);
        findViews(style_def);
        addListeners();
    }

    public void setOkString(String okString) {
        // A null or empty label leaves the existing text.
        if (okString != null && !"".equals(okString)) {
            okBtn.setText(okString);
        }
    }

    public void setCancelString(String cancelString) {
        if (cancelString != null && !"".equals(cancelString)) {
            cancelBtn.setText(cancelString);
        }
    }

    private void findViews(int type) {

        cancelBtn = (Button) findViewById(R.id.common_dialog_cancel);
        okBtn = (Button) findViewById(R.id.common_dialog_ok);
        // Type 0 gives Cancel the sure_dailog_bg_selector background with white text, and OK the
        // register_sms_btn_selector background with dark text. Type 1 swaps them. Type 2 gives
        // both buttons the second style.
        if (type == 0) {
            cancelBtn.setBackgroundResource(R.drawable.sure_dailog_bg_selector);
            cancelBtn.setTextColor(Color.parseColor("#ffffff"));

            okBtn.setBackgroundResource(R.drawable.register_sms_btn_selector);
            okBtn.setTextColor(Color.parseColor("#4a4d4b"));
        } else if (type == 1) {
            cancelBtn.setBackgroundResource(R.drawable.register_sms_btn_selector);
            cancelBtn.setTextColor(Color.parseColor("#4a4d4b"));

            okBtn.setBackgroundResource(R.drawable.sure_dailog_bg_selector);
            okBtn.setTextColor(Color.parseColor("#ffffff"));
        } else if (type == 2) {
            cancelBtn.setBackgroundResource(R.drawable.register_sms_btn_selector);
            cancelBtn.setTextColor(Color.parseColor("#4a4d4b"));

            okBtn.setBackgroundResource(R.drawable.register_sms_btn_selector);
            okBtn.setTextColor(Color.parseColor("#4a4d4b"));
        }


        messageTextView = (TextView) findViewById(R.id.common_dialog_message);
        messageTextView.setText(mess);
        if (style == STLYE_OK) {
            cancelBtn.setVisibility(View.GONE);
        }

    }

    private void addListeners() {
        cancelBtn.setOnClickListener(clickListener);
        okBtn.setOnClickListener(clickListener);
    }
}
