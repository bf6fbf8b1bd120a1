/*
 * Maps a recommendation type code to a section header with a fixed display name and a default
 * show-more flag. Instances come only from build, and callers may then change the name or flag
 * through the setters.
 */
package com.oblalio.game.data.bean;

public class TitleBean{
    private String name;
    private boolean showMore ;
    private int recommendType;
    /**
     * Private so that a header can only come from build, which pairs each type code with its own
     * name and flag.
     */
    private TitleBean(int recommendType ,String name, boolean showMore ) {
        this.name = name;
        this.showMore = showMore;
        setRecommendType(recommendType);
    }

    /**
     * Codes 20, 23 and 24 default to showing "more", while 21 and 22 do not; any other code falls
     * to the default branch and returns null, so build(25) gives null.
     */
    public static TitleBean build(int recommendType) {
        TitleBean bean = null;
        switch (recommendType) {
            case 20:
                bean = new TitleBean(recommendType, "热门社区", true);
                break;
            case 21:
                bean = new TitleBean(recommendType, "最新资讯", false);
                break;
            case 22:
                bean = new TitleBean(recommendType, "囧事八卦", false);
                break;
            case 23:
                bean = new TitleBean(recommendType, "最热新游", true);
                break;
            case 24:
                bean = new TitleBean(recommendType, "精品游戏", true);
                break;
            default:
                break;
        }
        return bean;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }
}
