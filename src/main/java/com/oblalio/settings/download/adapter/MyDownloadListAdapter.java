/*
 * Feeds a sectioned list from a list of sections, each a list of rows. Rows that implement
 * IRecommendBean with type 0 or 1 are download entries bound by MyDownloadGameHolder. Any other
 * row, or type 2, is an ad row whose item is itself a List and is bound by
 * GameDetailRelatedHolder. Each section header is titled from its first item's type, and the
 * completed section's clear link posts an EventBus event. Divider heights are chosen by where the
 * row sits in the list.
 */
package com.oblalio.settings.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalio.game.adapter.holder.GameDetailRelatedHolder;
import com.oblalio.game.data.bean.IRecommendBean;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.group.R;
import com.oblalio.home.SectionedBaseAdapter;
import com.oblalio.settings.download.bean.DownloadSimpleEventBusBean;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyDownloadListAdapter extends SectionedBaseAdapter {

    private Context context;
    /**
     * The outer index is the section and the inner index the position. The list is stored as
     * given, so changes the caller makes to it show up in the adapter.
     */
    private List<List<Object>> data;
    private LayoutInflater inflater;
    private GameDownloadManager downloadManager;

    private final int VIEW_TYPE_GAME = 0;
    private final int VIEW_TYPE_AD = 1;

    public MyDownloadListAdapter(Context context, List<List<Object>> data,
            GameDownloadManager downloadManager) {
        this.context = context;
        this.data = data;
        this.downloadManager = downloadManager;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference. Nothing here asks the list to redraw.
     */
    public void setData(List<List<Object>> data) {
        this.data = data;
    }

    @Override
    public Object getItem(int section, int position) {
        return data.get(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // + binds tighter than <<, so the shift distance is section + 10 + position. For example,
        // section 1, position 2 gives 1L << 13 = 8192.
        return 1L << section + 10 + position;
    }

    @Override
    public int getItemViewTypeCount() {
        return 2;// 0 为游戏、 1为广告
    }

    @Override
    public int getItemViewType(int section, int position) {
        int viewType;

        // The type comes from the section's first item, so every row in a section reports the same
        // view type.
        Object object = data.get(section).get(0);
        if (object instanceof IRecommendBean) {
            viewType = VIEW_TYPE_GAME;
        } else {
            viewType = VIEW_TYPE_AD;
        }
        return viewType;
    }

    @Override
    public int getSectionCount() {
        return data.size();
    }

    @Override
    public int getCountForSection(int section) {
        return data.get(section).size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {

        MyDownloadGameHolder myDownloadGameHolder = null;
        GameDetailRelatedHolder gameDetailRelatedHolder = null;

        Object object = getItem(section, position);
        // The default 2 covers items that are not IRecommendBean, so they take the ad branch.
        int type = 2;
        if (object instanceof IRecommendBean) {
            type = ((IRecommendBean) getItem(section, position)).getType();
        }

        // A new view stores its holder in its tag. A recycled view's tag is cast back by type,
        // which works only if that view was built for the same kind of row.
        if (convertView == null) {
            if (type == 2) {// 类型等于2，为广告
                convertView = inflater.inflate(R.layout.item_game_detail_related_game, parent,
                        false);
                gameDetailRelatedHolder = new GameDetailRelatedHolder(context, convertView,
                        downloadManager,
                        GameDownloadHelper.DOWNLOAD_PAGE_MY_DOWNLOAD_LIST_5);
                convertView.setTag(gameDetailRelatedHolder);
            } else {
                convertView = inflater.inflate(R.layout.game_download_item, parent, false);
                myDownloadGameHolder = new MyDownloadGameHolder(context, convertView, downloadManager,
                        type == 1);
                convertView.setTag(myDownloadGameHolder);
            }
        } else {
            if (type == 2) {
                gameDetailRelatedHolder = (GameDetailRelatedHolder) convertView.getTag();
            } else {
                myDownloadGameHolder = (MyDownloadGameHolder) convertView.getTag();
            }
        }
        if (type == 2) {
            gameDetailRelatedHolder.setData((List) object);

            // For a list of two sections where section 0 has three rows: positions 0 and 1 get
            // dp_03, position 2 gets dp_12, and the final row of section 1 gets 0.
            if (position == getCountForSection(section) - 1) {
                if (section == getSectionCount() - 1) {
                    gameDetailRelatedHolder.setLineViewHeight(0);
                } else {
                    gameDetailRelatedHolder.setLineViewHeight(context.getResources()
                            .getDimensionPixelSize(R.dimen.dp_12));
                }
            } else {
                gameDetailRelatedHolder.setLineViewHeight(context.getResources()
                        .getDimensionPixelSize(R.dimen.dp_03));
            }
        } else {
            // The row is cast to RedGameBean, so any IRecommendBean reaching this branch must be a
            // RedGameBean.
            myDownloadGameHolder.setData((RedGameBean) getItem(section, position));

            if (position == getCountForSection(section) - 1) {
                if (section == getSectionCount() - 1) {
                    myDownloadGameHolder.setLineViewHeight(0);
                } else {
                    myDownloadGameHolder.setLineViewHeight(context.getResources()
                            .getDimensionPixelSize(R.dimen.dp_12));
                }
            } else {
                myDownloadGameHolder.setLineViewHeight(context.getResources()
                        .getDimensionPixelSize(R.dimen.dp_03));
            }
        }

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        SectionHolder sectionHolder;
        if (convertView == null) {
            sectionHolder = new SectionHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.game_download_title_item, parent, false);
            sectionHolder.nameTextV = (TextView) convertView.findViewById(R.id.game_download_title_name_textV);
            sectionHolder.clearTextV = (TextView) convertView.findViewById(R.id.game_download_title_clear_textV);
            convertView.setTag(sectionHolder);
        } else {
            sectionHolder = (SectionHolder) convertView.getTag();
        }
        // 标题头数据渲染
        if (data != null && data.size() >= section && data.get(section).size() > 0) {
            int type = 2;
            Object object = data.get(section).get(0);

            if (object instanceof IRecommendBean) {
                IRecommendBean downloadBean = (IRecommendBean) object;
                type = downloadBean.getType();
            }
            // Type 1 marks the completed section, the only header with a clear link. A new
            // listener replaces the old one on each bind, and it posts type 1 with no object.
            if (type == 1) {
                sectionHolder.nameTextV.setText(context.getText(R.string.complete_task_txt));
                sectionHolder.clearTextV.setVisibility(View.VISIBLE);
                sectionHolder.clearTextV.setText(context.getText(R.string.modify_clear_text));
                sectionHolder.clearTextV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(
                                new DownloadSimpleEventBusBean(1, null));
                    }
                });
            } else if (type == 0) {
                sectionHolder.nameTextV.setText(context.getText(R.string.uncomplete_task_txt));
                sectionHolder.clearTextV.setVisibility(View.GONE);
            } else if (type == 2) {
                sectionHolder.nameTextV.setText(context.getText(R.string.ad_title_txt));
                sectionHolder.clearTextV.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the header's title and clear-link views so findViewById runs only when a header is
     * first inflated.
     */
    private class SectionHolder {
        TextView nameTextV;
        TextView clearTextV;
    }

}
