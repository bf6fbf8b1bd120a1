/*
 * Binds the title row of a reply section in the Q&A detail list. The constructor looks up the
 * title text and the mode-switch container in the row view. It then sends taps on that container
 * to the detail activity, if the activity is a click listener. setData shows the title and reveals
 * the switch entry only when the title equals the "all replies" string resource.
 */
package com.oblalio.qa.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.group.R;
import com.oblalio.qa.QADetailActivity;

/**
 * 回复类型标题，"全部回复"时显示切换入口
 */

public class QaReplyHolderReplyType {


    private TextView replyTypeTxt;
    private LinearLayout changeModeLin;
    private Context context;
    private QADetailActivity detialActivity;
    private View view;
    private String strContent;

    public QaReplyHolderReplyType(Context mContext, QADetailActivity mDetialActivity,
                                  View itemView) {
        this.context = mContext;
        this.detialActivity = mDetialActivity;
        this.view = itemView;
        findviews(view);
        addListener();
    }

    private void findviews(View mView) {

        changeModeLin = (LinearLayout) mView.findViewById(R.id.msg_reply_reply_type_mode_lin);
        replyTypeTxt = (TextView) mView.findViewById(R.id.msg_reply_reply_type_item_txt);
    }

    private void addListener() {
        // Without this instanceof guard the container keeps no listener; with it, taps reach the
        // activity's own onClick.
        if (detialActivity instanceof View.OnClickListener) {
            changeModeLin.setOnClickListener(detialActivity);
        }
    }

    public void setData(String mRelpyType) {
        this.strContent = mRelpyType;
        replyTypeTxt.setText(mRelpyType);
        // A null or empty title falls to the else branch and hides the entry. The match is against
        // the string resource, so it follows the app's current language.
        if (!TextUtils.isEmpty(strContent) && strContent.equals(context.getResources().getString(R.string.all_reply))) {
            changeModeLin.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the container's space, so the title row keeps the same size whether
            // or not the switch entry shows.
            changeModeLin.setVisibility(View.INVISIBLE);
        }

    }

}
