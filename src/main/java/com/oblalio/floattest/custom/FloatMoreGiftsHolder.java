/*
 * Builds and fills one row view for a gift search result and opens its detail page on tap. getView
 * inflates the row once and caches its title, content and time views in a ViewHolder. setData,
 * which needs getView called first, passes those views to SearchHelper.giftsSetViewData and then
 * attaches the click handler. A tap acts only when the call type is 2 and data is set: it records
 * a statistics event with the message's main id and channel id, then opens the gift detail page
 * from the owning page.
 */
package com.oblalio.floattest.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.search.adapter.more.SearchMoreItemInterface;
import com.oblalio.search.bean.SearchMessage;
import com.oblalio.search.helper.SearchHelper;

@SuppressLint("InflateParams") public class FloatMoreGiftsHolder {

  private View convertView;
  private Context mActivity;
  private SearchMoreItemInterface itemInterface;

  private int mCallType;
  ViewHolder holder;

  private SearchMessage bean;

  private FloatFramePageView current;

  public FloatMoreGiftsHolder(FloatFramePageView current, Context activity, int callType) {
    mActivity = activity;
    mCallType = callType;

    this.current = current;
  }

  public View getView() {
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_search_gifts, null);

      holder.title = (TextView) convertView.findViewById(R.id.gifts_title);

      holder.content = (TextView) convertView.findViewById(R.id.gifts_content);

      holder.time = (TextView) convertView.findViewById(R.id.gift_time);
    }
    return convertView;
  }

  public void setItemInterface(SearchMoreItemInterface itemInterface) {
    this.itemInterface = itemInterface;
  }

  public void setData(SearchMessage bean) {
    this.bean = bean;

    // A null bean leaves the views unchanged but still installs the listener, whose bean check
    // then makes taps do nothing.
    if (bean != null) {
      SearchHelper.giftsSetViewData(mActivity, bean, holder.title, holder.content, holder.time);
    }
    addClicker();
  }

  public void addClicker() {
    // Each call replaces the previous listener, so repeated setData calls leave a single handler
    // on the row.
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (mCallType == 2 && bean != null) {
          StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, "9103",
              AppDefine.NA, bean.getMessageBean().getMainUuid(),
              bean.getMessageBean().getChannelId(), AppDefine.NA);
          // Navigation starts from the page given to the constructor, so the detail page opens
          // inside the floating window.
          FloatEnterActivity.gotoFloatGiftDetailPage(current, bean.getMessageBean().getMainUuid(),
              bean.getMessageBean().getServerHostId());
        }
      }
    });
  }

  class ViewHolder {
    TextView title;
    TextView content;
    TextView time;
  }
}
