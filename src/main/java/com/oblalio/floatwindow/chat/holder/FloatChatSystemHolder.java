/*
 * Shows a system chat message in one text view, after the base holder has done its own binding.
 */
package com.oblalio.floatwindow.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.group.R;

/**
 * 系统消息 holder
 */
public class FloatChatSystemHolder extends BaseFloatChatHolder {

    TextView messageTex;

    public FloatChatSystemHolder(View v) {
        super(v);
        // The view is looked up once here and reused on every bind.
        messageTex = (TextView) v.findViewById(R.id.text);
    }

    @Override
    public void bindData(ChatDetail detail, long mServerTimeDiff) {
        super.bindData(detail, mServerTimeDiff);
        // A null message, or a layout without the text view, leaves the view as it is.
        if (null == detail || null == messageTex)
            return;
        // Content types 301, 302 and any other type all show the message text the same way.
        if (detail.getContentType() == 301) {

            messageTex.setText(detail.getMessageText());
        } else if (detail.getContentType() == 302) {

            messageTex.setText(detail.getMessageText());
        } else
            messageTex.setText(detail.getMessageText());
    }
}
