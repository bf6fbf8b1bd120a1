/*
 * Pairs a list of GameImgBean items with a flag that marks the item as a "more" entry; it has only
 * plain accessors and no logic.
 */
package com.oblalio.settings.bean;

import com.oblalio.channel.game.bean.GameImgBean;

import java.util.List;

/**
 * @describe: 描述：游戏列表子项数据
 */
public class HelperFeedBean {

    private boolean isMoreType; //是否为更多类型
    private List<GameImgBean> listGame;

    public List<GameImgBean> getListGame() {
        return listGame;
    }

    public void setListGame(List<GameImgBean> listGame) {
        this.listGame = listGame;
    }

    public boolean isMoreType() {
        return isMoreType;
    }

    public void setMoreType(boolean moreType) {
        isMoreType = moreType;
    }

}
