/*
 * Lists a user's Q&A history. Each row shows the other party's avatar, nickname, a relative answer
 * time and the type name, plus either a status label or a star score. Rows keep a ViewHolder in
 * the view tag. Every bind resets visibility, colour and background, because views are recycled.
 * Tapping a row opens the question chat for that entry and then reports a page-view action. The
 * action ID depends on solve status, score and the role string given at construction. Only roles
 * "1" and "2" report anything.
 */
package com.oblalio.question.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.question.bean.UserQaInfoBean;
import com.oblalio.question.review.StarView;
import com.oblalio.question.utils.QuestionActivityEntry;

import java.util.List;

/**
 * 我的Qa历史问题适配器
 * 
 */
public class MyQaHistoryAdapter extends BaseAdapter {
    private Activity             mActivity;
    private List<UserQaInfoBean> mListUserQaInfo;
    /**
     * Role string read by commitStatics. Any value other than "1" or "2" sends no report.
     */
    private String				 mRolueStatue = "";

    public MyQaHistoryAdapter(Activity activity, List<UserQaInfoBean> listUserQaInfo,String rolueStatue) {
        this.mActivity = activity;
        this.mListUserQaInfo = listUserQaInfo;
        this.mRolueStatue = rolueStatue;
    }

    @Override
    public int getCount() {
        return mListUserQaInfo != null ? mListUserQaInfo.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the root layout params of the item layout are
            // ignored.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.myqahistory_item, null);
            viewHolder.itemLinear = (LinearLayout) convertView.findViewById(R.id.myqahistory_item_linear);
            viewHolder.itemHeadImg = (ImageView) convertView.findViewById(R.id.myqahistory_item_head_img);
            viewHolder.itemNicknameTv = (TextView) convertView.findViewById(R.id.myqahistory_item_nickname_tv);
            viewHolder.itemTimeTv = (TextView) convertView.findViewById(R.id.myqahistory_item_time_tv);
            viewHolder.itemTypenameTv = (TextView) convertView.findViewById(R.id.myqahistory_item_typename_tv);
            viewHolder.itemStatueTv = (TextView) convertView.findViewById(R.id.myqahistory_item_statue_tv);
            viewHolder.itemRbar = (StarView) convertView.findViewById(R.id.myqahistory_item_rbar);
            viewHolder.lineView = convertView.findViewById(R.id.myqahistory_line_view);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The divider is hidden under the last row only.
        if (position == mListUserQaInfo.size() - 1) {
            viewHolder.lineView.setVisibility(View.GONE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }

        // Three cases. Status 0 shows a grey in-progress label. A nonzero status with score 0
        // shows an orange unrated label on a different background. Any other row hides the label
        // and shows the score as stars.
        if (mListUserQaInfo.get(position).getSolveStatue() == 0) {
            viewHolder.itemRbar.setVisibility(View.GONE);
            viewHolder.itemStatueTv.setText("进行中");
            viewHolder.itemStatueTv.setVisibility(View.VISIBLE);
            viewHolder.itemStatueTv.setTextColor(mActivity.getResources().getColor(R.color.color_a8a8a8));
            viewHolder.itemLinear.setBackgroundResource(R.drawable.user_info_item_selector_bg);
        } else {
            if (mListUserQaInfo.get(position).getScore() == 0) {
                viewHolder.itemLinear.setBackgroundResource(R.drawable.my_noslovestatue_qa_item_select_bg);
                viewHolder.itemRbar.setVisibility(View.GONE);
                viewHolder.itemStatueTv.setText("未评价");
                viewHolder.itemStatueTv.setVisibility(View.VISIBLE);
                viewHolder.itemStatueTv.setTextColor(mActivity.getResources().getColor(R.color.color_ff9d35));
            } else {
                viewHolder.itemLinear.setBackgroundResource(R.drawable.user_info_item_selector_bg);
                viewHolder.itemStatueTv.setVisibility(View.GONE);
                viewHolder.itemRbar.setVisibility(View.VISIBLE);
                viewHolder.itemRbar.setSelect(mListUserQaInfo.get(position).getScore());
            }
        }

        // The listener's callbacks are all empty, so they change nothing about how the avatar is
        // shown.
        ImageLoaderUtil.loadSpaceUserAvatarRoundImage(viewHolder.itemHeadImg, mListUserQaInfo.get(position)
                .getSimpleUser().getHeadUrl(), true, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        viewHolder.itemNicknameTv.setText(mListUserQaInfo.get(position).getSimpleUser().getNickName());

        String timeStr = mListUserQaInfo.get(position).getAnswerTime();
        // Null, empty or the literal "null" become "0" so parseLong gets a number. Any other
        // non-numeric string makes parseLong throw NumberFormatException.
        if (TextUtils.isEmpty(timeStr) || "null".equals(timeStr)) {
            timeStr = "0";
        }
        // The answer time is formatted relative to the server's clock from ServerTimeHelper, not
        // the device's.
        timeStr = c_helper.c_fun.change_chat_time(Long.parseLong(timeStr), ServerTimeHelper.getInstance(mActivity)
                .getServerTimeInMillis());

        viewHolder.itemTimeTv.setText(timeStr);

        viewHolder.itemTypenameTv.setText(mListUserQaInfo.get(position).getTypeName());

        // A new listener on each bind captures the current bean, so a recycled row opens the entry
        // it now shows.
        viewHolder.itemLinear.setOnClickListener(new ItemLinearClicker(mListUserQaInfo.get(position)));

        return convertView;
    }

    class ViewHolder {
        private LinearLayout itemLinear;
        private ImageView    itemHeadImg;
        private TextView     itemNicknameTv;
        private TextView     itemTimeTv;
        private TextView     itemTypenameTv;
        private TextView     itemStatueTv;
        private StarView     itemRbar;
        private View         lineView;
    }

    /**
     * Holds the bean captured at bind time for the click.
     */
    class ItemLinearClicker implements View.OnClickListener {
        private UserQaInfoBean mBean;

        public ItemLinearClicker(UserQaInfoBean bean) {
            this.mBean = bean;
        }

        @Override
        public void onClick(View v) {
        	//QA 问答聊天页面
            QuestionActivityEntry.enterQuestionChatActivity(mActivity, mBean.getSimpleUser().getUserId(), mBean.getChannelId(),
                    mBean.getServerId(), mBean.getQuestionsId(),false,mActivity.getClass().getName());
        
            // The report is sent after the chat screen has been launched.
            commitStatics(mBean.getSolveStatue(), mBean.getScore());
        }
    }

    /**
     * Maps status, score and role to an action ID. Status 0 gives 7303 or 7603. Otherwise a score
     * of 0 gives 7301 or 7601, and any other score gives 7302 or 7602. The first ID of each pair
     * is for role "1", the second for role "2". Example: role "2", status 1, score 4 gives 7602.
     */
    public void commitStatics(int type, float score) {
        if (type == 0) {
			if("1".equals(mRolueStatue)){
				// 7303->游客进入“进行中” tab page上报
				MyQaActionReporting("7303");
			}else if("2".equals(mRolueStatue)){
				// 7603->顾问进入“进行中” tab page上报
				MyQaActionReporting("7603");
			}
        } else if (score == 0) {
			if("1".equals(mRolueStatue)){
				//7301	Qa.游客取得的未评论的回答页面 pv上报
				MyQaActionReporting("7301");
			}else if ("2".equals(mRolueStatue)){
				// 7601.成为顾问进入未参与的”页面 pv上报
				MyQaActionReporting("7601");
			}
      
        } else {
			if("1".equals(mRolueStatue)){
				//	7302.游客进入评价Q回页面 pv上报
				MyQaActionReporting("7302");
			}else if("2".equals(mRolueStatue)){
				//7602.成为顾问进入已参与页面 pv上报
				MyQaActionReporting("7602");
			}
           
        }
    }
    /**
     * 埋点统计
     * 
     * @param actionId
     */
    protected void MyQaActionReporting(String actionId) {
    	// Only the action ID varies; every other field is sent as AppDefine.NA.
    	StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, actionId, AppDefine.NA, AppDefine.NA,
				AppDefine.NA, AppDefine.NA);
    }
}
