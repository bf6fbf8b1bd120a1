/*
 * Drives the row that offers earlier or other replies. Its text acts as the button: a tap picks an
 * event code by which of two string resources the current text equals. It posts that code in a
 * QAEventBusBean on the default EventBus and swaps the text for a spinning loading indicator.
 * setDta stores the text and resets the row to its default state, so rebinding a reused row clears
 * an earlier loading display. The rotation is built once, before the views are looked up, and is
 * reused each time loading is shown.
 */
package com.oblalio.qa.holder;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.group.R;
import com.oblalio.qa.QADetailActivity;
import com.oblalio.qa.bean.QAEventBusBean;

import de.greenrobot.event.EventBus;

/**
 * 查看更早回复/其他回复的条目，点击后显示加载动画
 */

public class QaReplyHolderScanBefore {


    private Context context;
    private QADetailActivity detialActivity;
    private TextView scanBeforeTxt;
    private LinearLayout loadLin;
    private ProgressBar loadProg;
    private View rootView;
    RotateAnimation rotateAnimation;
    private RelativeLayout rootRl;
    private String contentStr;
    /**
     * These are the only two states changeStatus acts on; any other value leaves both views as
     * they are.
     */
    public static final int DEFAULT = 0;
    public static final int VISIBLE_LOADING = 1;

    public QaReplyHolderScanBefore(Context mContext, QADetailActivity mDetialActivity,
                                   View itemView) {
        this.context = mContext;
        this.detialActivity = mDetialActivity;
        this.rootView = itemView;
        initData();
        findviews(rootView);

    }

    private void findviews(View mView) {
        scanBeforeTxt = (TextView) mView.findViewById(R.id.msg_reply_scan_before_item_txt);
        loadLin = (LinearLayout) mView.findViewById(R.id.msg_reply_scan_before_item_lin);
        loadProg = (ProgressBar) mView.findViewById(R.id.msg_reply_scan_before_item_prg);
        rootRl = (RelativeLayout) mView.findViewById(R.id.msg_reply_scan_before_item_root_rl);

        scanBeforeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // contentStr is set only by setDta, so the row must be bound before it can be
                // tapped. Text that matches neither resource posts nothing and leaves the row in
                // its default state.
                if (contentStr.equals(context.getResources().getString(R.string.scan_others_reply))) {
                    EventBus.getDefault().post(new QAEventBusBean(8, ""));
                    changeStatus(VISIBLE_LOADING);
                } else if (contentStr.equals(context.getResources().getString(R.string.scan_before))) {
                    EventBus.getDefault().post(new QAEventBusBean(7, ""));
                    changeStatus(VISIBLE_LOADING);
                }
            }
        });
    }

    /**
     * One full turn around the view's own centre every 800 ms, repeating without end at constant
     * speed: 360 / 0.8 s = 450 degrees per second.
     */
    private void initData() {
        //实例化旋转动画
        rotateAnimation = new RotateAnimation(0, 360,//起始旋转角度 0
                Animation.RELATIVE_TO_SELF, 0.5f,//旋转中心点X
                Animation.RELATIVE_TO_SELF, 0.5f);//旋转中心点
        //动画时长
        rotateAnimation.setDuration(800);
        //重复次数(无限次)
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        //匀速
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    public void setDta(String mRelpyType) {
        this.contentStr = mRelpyType;
        scanBeforeTxt.setText(mRelpyType);
        changeStatus(DEFAULT);
    }

    public void changeStatus(int type) {
        if (type == DEFAULT) {
            // Returning to DEFAULT only hides the loading container; the animation started for
            // VISIBLE_LOADING is not cancelled here.
            loadLin.setVisibility(View.GONE);
            scanBeforeTxt.setVisibility(View.VISIBLE);
        } else if (type == VISIBLE_LOADING) {
            scanBeforeTxt.setVisibility(View.GONE);
            loadLin.setVisibility(View.VISIBLE);
            loadProg.startAnimation(rotateAnimation);
        }
    }

}
