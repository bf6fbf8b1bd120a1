/*
 * A confirmation dialog built from the comm_exit_dialog layout, with a message and OK and Cancel
 * buttons, reporting clicks through AlertDialogListener. The first constructor hides msg_tv and
 * shows the message in msg_tv2. The second writes into msg_tv. Each constructor inflates the
 * layout, sets it as content, and only then looks up the buttons. A click dismisses the dialog and
 * then calls onCancel or onOK.
 */
package com.oblalio.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.oblalio.group.R;
import com.oblalio.view.WemeAlertDialog.AlertDialogListener;

public class WemeTipsDialog extends Dialog {

    private Button cancelBtn, okBtn;
    private AlertDialogListener listener;


    /**
     * Dismisses first, printing any exception, then dispatches by button id.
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

    @SuppressLint("InflateParams")
    public WemeTipsDialog(Context context, String msg, AlertDialogListener l) {
        super(context, R.style.NoBgDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        listener = l;
        // Inflated with no parent, so the root's layout parameters from XML are not applied.
        View contentView = LayoutInflater.from(context).inflate(R.layout.comm_exit_dialog, null);

        contentView.findViewById(R.id.msg_tv).setVisibility(View.GONE);
        TextView mess_tv = (TextView) contentView.findViewById(R.id.msg_tv2);
        mess_tv.setVisibility(View.VISIBLE);
        // A null or empty message is replaced with fixed placeholder text.
        mess_tv.setText(TextUtils.isEmpty(msg) ? "content is empty" : msg);

        // Must come before findViews, which finds the buttons through the dialog's content.
        setContentView(contentView);

        findViews();
        addListeners();
    }

    @SuppressLint("InflateParams")
    public WemeTipsDialog(Context context, String msg, int height, AlertDialogListener l) {
        super(context, R.style.NoBgDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        listener = l;
        View contentView = LayoutInflater.from(context).inflate(R.layout.comm_exit_dialog, null);
        TextView mess_tv = (TextView) contentView.findViewById(R.id.msg_tv);
        mess_tv.setText(TextUtils.isEmpty(msg) ? "content is empty" : msg);

        setContentView(contentView);

        findViews();
        addListeners();
    }


    public void setOkString(String okString) {
        if (!TextUtils.isEmpty(okString)) {
            okBtn.setText(okString);
        }
    }

    public void setOkBg(int id) {
        // Ignored if the buttons have not been looked up.
        if (null != okBtn) {
            okBtn.setBackgroundResource(id);
        }
    }

    public void setCancelString(String cancelString) {
        if (!TextUtils.isEmpty(cancelString)) {
            cancelBtn.setText(cancelString);
        }
    }

    private void findViews() {

        cancelBtn = (Button) findViewById(R.id.common_dialog_cancel);
        okBtn = (Button) findViewById(R.id.common_dialog_ok);
    }

    private void addListeners() {
        cancelBtn.setOnClickListener(clickListener);
        okBtn.setOnClickListener(clickListener);
    }
}
