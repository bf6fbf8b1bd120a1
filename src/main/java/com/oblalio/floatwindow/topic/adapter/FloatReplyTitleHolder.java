/*
 * Binds a reply header row: it shows a reply-type label and shows the sort-mode control only when
 * the label equals the all_reply string resource. Clicks on that control go to the context if the
 * context implements View.OnClickListener.
 */
package com.oblalio.floatwindow.topic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblalio.group.R;

public class FloatReplyTitleHolder {

    private Context context;

    private View changedSortView;

    private TextView sortTex;

    private TextView replyTypeTxt;

    private String strContent;

    public FloatReplyTitleHolder(Context context, View convertView) {
        this.context = context;
        initViews(convertView);
    }

    private void initViews(View convertView) {
        sortTex = (TextView) convertView.findViewById(R.id.msg_reply_reply_type_mode_txt);
        replyTypeTxt = (TextView) convertView.findViewById(R.id.msg_reply_reply_type_item_txt);
        changedSortView = convertView.findViewById(R.id.msg_reply_reply_type_mode_lin);

        // Only such a context gets clicks; otherwise this holder sets no listener on the sort
        // control.
        if (context instanceof View.OnClickListener) {
            changedSortView.setOnClickListener((View.OnClickListener) context);
        }

    }

    public void setData(String replyTypeStr) {
        strContent = replyTypeStr;
        replyTypeTxt.setText(replyTypeStr);
        // A null or empty label matches neither branch, so drawables and visibility stay as the
        // previous binding left them.
        if (!TextUtils.isEmpty(strContent) && strContent.equals(context.getResources().getString(R.string.all_reply))) {
            replyTypeTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            changedSortView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(strContent)){
            replyTypeTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // INVISIBLE, unlike GONE, keeps the control's space, so the header layout does not
            // shift between reply types.
            changedSortView.setVisibility(View.INVISIBLE);
        }

    }

}
