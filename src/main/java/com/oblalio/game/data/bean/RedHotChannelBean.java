/*
 * Holds one recommendation section of channel entries with a section type, and builds its header
 * from that type. The header's show-more flag comes from this bean's isMore value, not from the
 * default chosen in TitleBean.build.
 */
package com.oblalio.game.data.bean;

import com.oblalio.home.bean.AttenTionChannelInfoBean;

import java.io.Serializable;
import java.util.List;

public class RedHotChannelBean implements IRecommendBean, Serializable {
    
    private static final long serialVersionUID = -6100345813710217354L;
    
    /**
     * Defaults to false, so a bean built with either constructor reports no "more" link until
     * setMore(true) is called.
     */
    private boolean isMore = false;
    
    private int type;
    
    private List<AttenTionChannelInfoBean> myGames;
    
    public RedHotChannelBean() {
        
    }
    
    public RedHotChannelBean(List<AttenTionChannelInfoBean> myGames , int type) {
        this.type = type;
        this.myGames = myGames;
    }
    
    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean isMore) {
        this.isMore = isMore;
    }

    public int getType() {
        return type;
    }

    /**
     * Builds a fresh TitleBean on every call, then overwrites its show-more flag with isMore, so
     * later changes to isMore show up on the next call.
     */
    public TitleBean getTitleBean() {
        TitleBean bean = TitleBean.build(type);
        bean.setShowMore(isMore);
        return bean;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<AttenTionChannelInfoBean> getMyGames() {
        return myGames;
    }

    public void setMyGames(List<AttenTionChannelInfoBean> myGames) {
        this.myGames = myGames;
    }
}
