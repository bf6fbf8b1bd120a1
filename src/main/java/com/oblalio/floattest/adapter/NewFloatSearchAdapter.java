/*
 * Feeds search results into a list with one row layout per result type, so the list recycles rows
 * by type. getItemViewType reads the bean's type. getView builds the matching holder subclass for
 * a new row or takes it from the tag of a recycled one, then fills it with the bean and the
 * trimmed keyword. setKeyWord and updateList_Bean only replace fields, so rows redraw only after
 * the list is notified of the change.
 */
package com.oblalio.floattest.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.search.bean.SearchBean;

import java.util.List;

public class NewFloatSearchAdapter extends BaseAdapter {

    private Context         context;

    private FloatFramePageView current;

    private List<SearchBean> listBean;

    /**
     * Starts as an empty string, so fillData never receives null; setKeyWord trims its argument,
     * so "  abc " is stored as "abc".
     */
    private String           mKeyword = "";

    public static final int MAX_ITEMS = 2;

    public NewFloatSearchAdapter(FloatFramePageView current, Context context, List<SearchBean> list_bean) {
        this.context = context;
        listBean = list_bean;
        this.current = current;
    }

    public void setKeyWord(String word) {
        this.mKeyword = word.trim();
    }

    public void updateList_Bean(List<SearchBean> list_bean) {

        listBean = list_bean;

    }

    @Override
    public int getCount() {
        return listBean != null ? listBean.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the bean; getView reads beans straight from
        // listBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The list uses this value as its recycling key, so it must lie between 0 and
        // getViewTypeCount() - 1, as BaseAdapter requires.
        int type = 0;
        type = listBean.get(position).getType();// 获取视图类型
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return FloatSearchItemHolder.SEARCH_ADAPTER_VIEWTYPE_COUNT;// 视图种类数量
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while building or filling the row is printed and swallowed, and whatever
        // convertView holds at that point is returned.
        FloatSearchItemHolder holder = null;
        try {
            // Only types 2 to 5 (topic, strategy, gift, news) get a holder; other types get an empty view.
            if (convertView == null) {
                if (getItemViewType(position) == SearchBean.TOPIC_TYPE) {
                    holder = new FloatTopicHolder(current);// 帖子
                    convertView = holder.getView(context, parent);
                    convertView.setTag(holder);
                } else if (getItemViewType(position) == SearchBean.STRATEGY_TYPE) {
                    holder = new FloatStrategyHolder(current);// 攻略
                    convertView = holder.getView(context, parent);
                    convertView.setTag(holder);
                } else if (getItemViewType(position) == SearchBean.GIFTS_TYPE) {
                    holder = new FloatGiftsHolder(current);// 礼包
                    convertView = holder.getView(context, parent);
                    convertView.setTag(holder);
                } else if (getItemViewType(position) == SearchBean.CONSULTATION_TYPE) {
                    holder = new FloatConsultationHolder(current);// 资讯
                    convertView = holder.getView(context, parent);
                    convertView.setTag(holder);
                } else {
                    // Any other type gets a bare View with no tag and no holder. Because recycling
                    // is keyed by type, that view only returns for the same type, where the
                    // recycled branch also leaves holder null.
                    convertView = new View(context);
                }
            } else {
                if (getItemViewType(position) == SearchBean.TOPIC_TYPE) {
                    holder = (FloatTopicHolder) convertView.getTag();// 帖子
                } else if (getItemViewType(position) == SearchBean.STRATEGY_TYPE) {
                    holder = (FloatStrategyHolder) convertView.getTag();// 攻略
                } else if (getItemViewType(position) == SearchBean.GIFTS_TYPE) {
                    holder = (FloatGiftsHolder) convertView.getTag();// 礼包
                } else if (getItemViewType(position) == SearchBean.CONSULTATION_TYPE) {
                    holder = (FloatConsultationHolder) convertView.getTag();// 资讯
                }
            }


            // The null check skips those bare rows; every holder row is filled with the keyword,
            // its type and the CALL_TYPE_FLOAT constant.
            if (holder != null) holder.fillData(listBean.get(position), mKeyword, getItemViewType(position), FloatSearchItemHolder.CALL_TYPE_FLOAT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
