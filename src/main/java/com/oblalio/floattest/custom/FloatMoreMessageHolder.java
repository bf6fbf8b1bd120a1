/*
 * Builds and fills one row view for a message search result inside the floating window. getView
 * inflates the row once and binds a FloatSearchMessageViewHolder to it. setData, which must follow
 * getView, stores the bean and its message detail, passes the owning page and the holder's
 * picture, name, description, content and video-icon views to FloatSearchHelper.setData, and
 * attaches the click handler. With call type 2 a tap logs a statistics event and opens the message
 * page for the stored detail from that page.
 */
package com.oblalio.floattest.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.floattest.adapter.FloatSearchHelper;
import com.oblalio.floattest.adapter.FloatSearchMessageViewHolder;
import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.group.R;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.search.adapter.more.SearchMoreItemInterface;
import com.oblalio.search.bean.SearchMessage;
import com.oblalio.search.helper.SearchEnterActivity;

public class FloatMoreMessageHolder {

  private View convertView;
  private Context mActivity;
  private SearchMoreItemInterface itemInterface;

  private int mCallType;

  FloatSearchMessageViewHolder holder;

  SearchMessage bean;
  private ChannelMessageDetail messageDetail;
  private String type = "";

  private FloatFramePageView current;

  public FloatMoreMessageHolder(FloatFramePageView current, Context activity, int callType) {
    mActivity = activity;
    mCallType = callType;

    this.current = current;
  }

  @SuppressLint("InflateParams")
  public View getView() {
    if (convertView == null) {
      holder = new FloatSearchMessageViewHolder();
      convertView = LayoutInflater.from(mActivity)
          .inflate(R.layout.float_item_search_result_topic, null);

      holder.initData(convertView, holder);
    }
    return convertView;
  }

  public void setItemInterface(SearchMoreItemInterface itemInterface) {
    this.itemInterface = itemInterface;
  }

  public void setData(SearchMessage bean, String type) {
    this.bean = bean;
    // The detail is captured here, so a later tap opens the message that was bound at this point;
    // bean must not be null.
    this.messageDetail = bean.getMessageBean();
    this.type = type;

    FloatSearchHelper.setData(current, mActivity, bean, holder.pictureRelat,holder.picture, holder.name, holder.desc,
        holder.content, holder.videoPlayerImg);
    addClicker();
  }

  public void addClicker() {
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // With any other call type the row has no tap action.
        if (mCallType == 2) {
          StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, "9103",
              AppDefine.NA, bean.getMessageBean().getMainUuid(),
              bean.getMessageBean().getChannelId(), AppDefine.NA);
          SearchEnterActivity.enterFloatMessagePage(current, messageDetail);
        }
      }
    });
  }

}
