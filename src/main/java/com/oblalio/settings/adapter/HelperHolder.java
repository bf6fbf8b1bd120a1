/*
 * Binds one help-feed row and handles its taps. fillData decides which parts show from the row's
 * position and the list size: the header on the first row, the divider on every row but the last,
 * and a more row on the last row when more can be loaded. Tapping the row reports a statistic and
 * opens the entry through GameEnterActivity. Tapping more starts a spinner and calls the
 * HelperFeedInfter's localMore.
 */
package com.oblalio.settings.adapter;

import android.app.Activity;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.floatwindow.helper.FloatWindowHelper;
import com.oblalio.group.R;
import com.oblalio.settings.interf.HelperFeedInfter;

public class HelperHolder {

    private Activity mActivity;
    private View mView;
    private TextView headerTv;//头部文字
    private TextView helperfeedTv;   // 条目标题
    private LinearLayout helperfeedPanel,headerView;
    private RelativeLayout moreRelat;
    private ProgressBar loadingBar;
    private TextView expansionTv;//查看更多
    /**
     * Taken once from FloatWindowHelper in the constructor and started on loadingBar when the more
     * row is tapped.
     */
    private RotateAnimation rotateAnimation;//显示圆圈的动画
    private RelativeLayout dividerRelat;

    private GameImgBean mBean;
    HelperFeedInfter mHelperInfter;

    /**
     * findView runs first because it resolves every child view that fillData and the listeners
     * use.
     */
    public HelperHolder(Activity activity, View view,HelperFeedInfter helperInfter) {
        mActivity = activity;
        mView = view;
        findView();
        rotateAnimation = FloatWindowHelper.getRoateAnimation();
        mHelperInfter = helperInfter;
    }

    private void findView() {
        headerView = (LinearLayout) mView.findViewById(R.id.helperfeed_header);
        headerTv = (TextView) mView.findViewById(R.id.item_header_tv);
        helperfeedTv = (TextView) mView.findViewById(R.id.id_helperfeed_txt);
        helperfeedPanel = (LinearLayout) mView.findViewById(R.id.item_helperfeed_panel);
        moreRelat = (RelativeLayout) mView.findViewById(R.id.helpefeed_more_relat);
        loadingBar = (ProgressBar) mView.findViewById(R.id.helpefeed_loading_bar);
        expansionTv = (TextView) mView.findViewById(R.id.helpefeed_expansion_tv);
        dividerRelat = (RelativeLayout) mView.findViewById(R.id.helpfeed_divider_relat);
    }

    public void fillData(GameImgBean bean, boolean isMore, int size, int position) {
        if(position == 0){
            headerView.setVisibility(View.VISIBLE);
            headerTv.setText(R.string.helperfeed_header_tv);
        }else{
            headerView.setVisibility(View.GONE);
        }
        mBean = bean;
        helperfeedTv.setText(mBean.getTitle());

        // A recycled row may still show the spinner from an earlier more tap, so the spinner is
        // hidden and its animation cleared before the row is reused.
        if (loadingBar.getVisibility() == View.VISIBLE) {
            loadingBar.setVisibility(View.GONE);
            loadingBar.clearAnimation();
        }

        // Example: with size 4 and isMore true, only position 3 shows the more row, and position 3
        // is also the row that hides its divider.
        if (isMore && size - 1 == position) {
            moreRelat.setVisibility(View.VISIBLE);
            expansionTv.setVisibility(View.VISIBLE);
        } else {
            moreRelat.setVisibility(View.GONE);
        }

        if ((size - 1) == position) {
            dividerRelat.setVisibility(View.GONE);
        } else {
            dividerRelat.setVisibility(View.VISIBLE);
        }

        // The listeners read mBean, which is set just above, so each tap acts on the bean most
        // recently bound to this holder.
        helperfeedPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitStatistics(mBean);
                GameEnterActivity.logicEnterActivity(mActivity, "MsgCenterList", mBean,false);
            }
        });

        moreRelat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The more row stays visible, with the spinner in place of the expansion text,
                // until a later bind hides it.
                expansionTv.setVisibility(View.GONE);
                moreRelat.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.VISIBLE);
                loadingBar.startAnimation(rotateAnimation);
                mHelperInfter.localMore();
            }
        });
    }

    /**我的帮助信息点(逻辑点)
     * @param bean 点击的条目
     */
    public void commitStatistics(GameImgBean bean) {
        // Each group of types reports the same event with a different value: the UUID, the goto
        // URL, or the type number as text. Types not listed report nothing.
        switch (bean.getType()){
            case 2:
            case 5:
            case 17:
            case 18:
            case 19:
                StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, StatisticsConstant.N6301_FEEDBACK_MAIN_07, AppDefine.NA, bean.getUUID(), AppDefine.NA, AppDefine.NA);
            break;

            case 1:
            case 3:
            case 8:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, StatisticsConstant.N6301_FEEDBACK_MAIN_07, AppDefine.NA, bean.getGotoUrl(), AppDefine.NA, AppDefine.NA);
            break;

            case 4:
            case 9:
            case 10:
            case 20:
                StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, StatisticsConstant.N6301_FEEDBACK_MAIN_07, AppDefine.NA, bean.getType()+"", AppDefine.NA, AppDefine.NA);
            break;

            default:
            break;
        }
    }

}
