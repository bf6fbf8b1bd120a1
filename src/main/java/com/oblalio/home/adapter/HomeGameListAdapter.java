/*
 * Drives a sectioned list of home-screen game entries, where data holds one inner list per section
 * and every entry is read as a HomeGameMainListData. Each entry's data type picks one of three row
 * kinds (a grid of games, a single game row or a banner) or a blank fallback. getItemView creates
 * or recycles the matching holder, binds the entry and sets a bottom gap so that sections are
 * separated by a wider gap than rows. The download manager, holder map and game info map given to
 * the constructor are passed on to the grid and single-game holders, and single-game rows also
 * register themselves in the holder map by game id. Section headers take their title from the
 * first entry of their section.
 */
package com.oblalio.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalio.chat.utils.Logg;
import com.oblalio.game.adapter.holder.RedGameHolder;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.group.R;
import com.oblalio.home.SectionedBaseAdapter;
import com.oblalio.home.bean.HomeGameHolderTypeBean;
import com.oblalio.home.bean.HomeGameMainListData;
import com.oblalio.home.bean.HomeGameTitleBean;
import com.oblalio.home.bean.IHomeGameTitleBean;

import java.util.List;
import java.util.Map;

public class HomeGameListAdapter extends SectionedBaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Outer index is the section, inner index the row; getItem casts each entry to
     * HomeGameMainListData, so every element must be of that type.
     */
    private List<List<IHomeGameTitleBean>> data;

    private static final int VIEW_TYPE_LATTICE = 0;

    private static final int VIEW_TYPE_NORMAL = 1;

    private static final int VIEW_TYPE_BEANNER = 2;

    private static final int VIEW_TYPE_UNKNOWN = 3;

    /**
     * Shared with the caller and the grid holders; single-game rows record here, per game id,
     * which holder shows that game at which position.
     */
    private Map<String, HomeGameHolderTypeBean> map;

    private GameDownloadManager downloadManager;

    private Map<String, Object> gameInfoMap;

    /**
     * The inflater is created once here and reused for every row.
     */
    public HomeGameListAdapter(Context context, List<List<IHomeGameTitleBean>> data,
            GameDownloadManager downloadManager, Map<String, HomeGameHolderTypeBean> map,
            Map<String, Object> gameInfoMap) {
        this.context = context;
        this.data = data;
        this.downloadManager = downloadManager;
        this.map = map;
        this.gameInfoMap = gameInfoMap;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the reference only; the caller must call notifyDataSetChanged.
     */
    public void setData(List<List<IHomeGameTitleBean>> data) {
        this.data = data;
    }

    @Override
    public HomeGameMainListData getItem(int section, int position) {
        return (HomeGameMainListData) data.get(section)
                .get(position);
    }

    /**
     * Example: section 1, position 2 gives 1L << 13, which is 8192.
     */
    @Override
    public long getItemId(int section, int position) {
        return (1L << (10 + section + position));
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
    public int getItemViewType(int section, int position) {
        // Data types 1, 2 and 3 map to view types 0, 1 and 2; any other value is logged and
        // mapped to VIEW_TYPE_UNKNOWN.
        int type = getItem(section, position).getDataType();
        // map the item's data type to the view type
        switch (type) {
            case HomeGameMainListData.LATTICEDATATYEP:
                type = VIEW_TYPE_LATTICE;
                break;
            case HomeGameMainListData.NORMALDATATYEP:
                type = VIEW_TYPE_NORMAL;
                break;
            case HomeGameMainListData.BEANNERDATATYEP:
                type = VIEW_TYPE_BEANNER;
                break;
            default:
                Logg.w("error recommend type");
                type = VIEW_TYPE_UNKNOWN;
                break;
        }
        return type;
    }

    /**
     * Must cover every value getItemViewType returns, 0 through 3; adding a view type means
     * raising this count.
     */
    @Override
    public int getItemViewTypeCount() {
        return 4;
    }

    /**
     * Works in three passes keyed on the same view type: create and tag a holder for a new view or
     * take it back from a recycled view's tag, then bind the entry. Recycling relies on the list
     * handing back a convertView of the same view type, which getItemViewType and
     * getItemViewTypeCount make possible.
     */
    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        HomeGameGridViewItemHolder gridViewHolderder = null;
        RedGameHolder gameHolder = null;
        HomeGameBeannerHolder beannerHoler = null;
        if (convertView == null) {
            switch (getItemViewType(section, position)) {
                case VIEW_TYPE_LATTICE:
                    convertView = inflater.inflate(R.layout.home_game_gridview_item_layout,
                            parent, false);
                    gridViewHolderder = new HomeGameGridViewItemHolder(context, convertView,
                            downloadManager, map, false);
                    gridViewHolderder.setGameInfoMap(gameInfoMap);
                    convertView.setTag(gridViewHolderder);
                    break;
                case VIEW_TYPE_NORMAL:
                    convertView = inflater.inflate(R.layout.red_item_game, parent, false);
                    gameHolder = new RedGameHolder(context, convertView, downloadManager,
                            GameDownloadHelper.DOWNLOAD_PAGE_HOME_GAME_1);
                    gameHolder.setGameInfoMap(gameInfoMap);
                    convertView.setTag(gameHolder);
                    break;
                case VIEW_TYPE_BEANNER:
                    convertView = inflater.inflate(R.layout.home_game_beanner_item_layout, parent,
                            false);

                    beannerHoler = new HomeGameBeannerHolder(context,
                            convertView);
                    convertView.setTag(beannerHoler);
                    break;

                // Unknown data types get an empty View with no holder, and the bind pass below
                // does nothing for them.
                default:
                    convertView = new View(context);
                    break;
            }
        } else {
            switch (getItemViewType(section, position)) {
                case VIEW_TYPE_LATTICE:
                    gridViewHolderder = (HomeGameGridViewItemHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_NORMAL:
                    gameHolder = (RedGameHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_BEANNER:
                    beannerHoler = (HomeGameBeannerHolder) convertView.getTag();
                    break;

                default:
                    break;
            }
        }
        // Gap rule shared by all three kinds: the last row of a section gets a dp_12 gap unless it
        // is in the last section, where it gets 0; other rows get dp_03, except grid rows, which
        // get 0.
        switch (getItemViewType(section, position)) {
            case VIEW_TYPE_LATTICE:
                HomeGameMainListData listData = getItem(section, position);
                // For grid rows the payload is a list of games; for single-game and banner rows it
                // is one RedGameBean.
                List<RedGameBean> gameBeans = (List<RedGameBean>)
                        listData.getObjData();
                gridViewHolderder.setItemHeightType(listData.getItemHeightType());
                gridViewHolderder.setData(gameBeans, position);
                if (position == getCountForSection(section) - 1) {
                    if (section == getSectionCount() - 1) {
                        gridViewHolderder.setLineViewHeight(0);
                    } else {
                        gridViewHolderder.setLineViewHeight(context.getResources()
                                .getDimensionPixelSize(R.dimen.dp_12));
                    }
                } else {
                    gridViewHolderder.setLineViewHeight(0);
                }
                break;
            case VIEW_TYPE_NORMAL:
                listData = getItem(section, position);
                RedGameBean gameBean = (RedGameBean) listData.getObjData();
                gameHolder.setData(gameBean);
                // An existing entry for a game id is reused, so a game shown at several positions
                // gathers all its holders in one HomeGameHolderTypeBean; nothing is recorded when
                // no map was given.
                if (map != null) {
                    HomeGameHolderTypeBean holderTypeBean = map.get(gameBean.getId());
                    if (holderTypeBean == null) {
                        holderTypeBean = new HomeGameHolderTypeBean();
                    }
                    holderTypeBean.putHolder(position, gameHolder);
                    map.put(gameBean.getId(), holderTypeBean);
                }
                if (position == getCountForSection(section) - 1) {
                    if (section == getSectionCount() - 1) {
                        gameHolder.setLineViewHeight(0);
                    } else {
                        gameHolder.setLineViewHeight(context.getResources()
                                .getDimensionPixelSize(R.dimen.dp_12));
                    }
                } else {
                    gameHolder.setLineViewHeight(context.getResources()
                            .getDimensionPixelSize(R.dimen.dp_03));
                }
                break;
            case VIEW_TYPE_BEANNER: {
                // The banner's top line is hidden only when the row above in the same section is a
                // single-game row; the first row of a section always shows it.
                if (position > 0 && getItemViewType(section, position - 1) == VIEW_TYPE_NORMAL) {
                    beannerHoler.isShowTopLine(false);
                } else {
                    beannerHoler.isShowTopLine(true);
                }
                listData = getItem(section, position);
                gameBean = (RedGameBean) listData.getObjData();
                beannerHoler.setData(gameBean);
                if (position == getCountForSection(section) - 1) {
                    if (section == getSectionCount() - 1) {
                        beannerHoler.setLineViewHeight(0);
                    } else {
                        beannerHoler.setLineViewHeight(context.getResources()
                                .getDimensionPixelSize(R.dimen.dp_12));
                    }
                } else {
                    beannerHoler.setLineViewHeight(context.getResources()
                            .getDimensionPixelSize(R.dimen.dp_03));
                }
            }

                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Uses the same holder pattern as the rows, inflating recommend_title_item once and reusing
     * its two text views.
     */
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        SectionHolder holder;
        if (convertView == null) {
            holder = new SectionHolder();
            convertView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.recommend_title_item,
                            parent, false);
            holder.nameTextV = (TextView) convertView
                    .findViewById(R.id.recomm_title_name_textV);
            holder.moreTextV = (TextView) convertView
                    .findViewById(R.id.recomm_title_more_textV);
            convertView.setTag(holder);
        } else {
            holder = (SectionHolder) convertView.getTag();
        }
        // When the section has no entries, or its first entry has no title bean, the header is
        // returned without setting text, so a recycled header keeps its old title.
        if(data != null && data.size() >= section && data.get(section).size() > 0)
        {
            HomeGameTitleBean titleBean = data.get(section).get(0).getHomeGameTitleBean();
            if (null != titleBean) {
                holder.nameTextV.setText(titleBean.getName());
                // The more label is shown only when the title bean asks for it.
                if (titleBean.isShowMore()) {
                    holder.moreTextV.setVisibility(View.VISIBLE);
                } else {
                    holder.moreTextV.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the title and more text views of one section header.
     */
    private class SectionHolder {
        TextView nameTextV;

        TextView moreTextV;
    }
}
