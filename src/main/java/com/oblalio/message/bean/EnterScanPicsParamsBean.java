/*
 * Carries what an image viewer needs in an Intent. That is the image URL list, an optional list of
 * cached URLs, the index to show first, a ScanPicsType source, a picture-update flag, and page and
 * channel ids. The second constructor chains to the first and adds the cached list; the third
 * repeats the first's assignments and adds channelId. comeFrom and gifPositions are set only
 * through setters. ArrayList and enums are serializable, so the bean's own fields can all be
 * written with Java serialization.
 */
package com.oblalio.message.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * Intent携带图片
 * 
 */
public class EnterScanPicsParamsBean implements Serializable {

    private static final long serialVersionUID = 5361792835239685501L;

    private String comeFrom;
    private String userId; // 用户聊天IM
    private String channelId;
    private String pageId; // 进入查看图片界面的PageId
    /**
     * Stored by reference: the constructors and setter keep the caller's list, so later changes to
     * that list show through getImgUrls.
     */
    private ArrayList<String> imgUrls;
    private ArrayList<String> cachedImageUrls; // 经过缓存处理后的最终头像url，可以实时更新
    /**
     * Nothing checks this against imgUrls. For three URLs the meaningful values are 0, 1 and 2,
     * but any other value is stored unchanged.
     */
    private int scanIndex; // 将要显示的图片索引
    private ScanPicsType type;// 不同type进入图片不同
    private boolean isPicUpdate; // 图片更名，需替换用户信息的图片
    private String gifPositions;

    public EnterScanPicsParamsBean() {
    }

    /**
     * 构造函数
     * 
     * @param userId
     *            ：用户Id
     * @param imgUrls
     *            ：要显示的图片Url集合
     * @param type
     *            ：查看图片的来源类型(ScanPicsType)
     */
    public EnterScanPicsParamsBean(String userId, ArrayList<String> imgUrls, ScanPicsType type, boolean isPicUpdate,
            int scanIndex, String pageId) {
        this.userId = userId;
        this.imgUrls = imgUrls;
        this.type = type;

        this.isPicUpdate = isPicUpdate;
        this.scanIndex = scanIndex;

        this.pageId = pageId;
    }

    /**
     * 构造函数
     * 
     * @param userId
     * @param imgUrls
     * @param cachedImageUrls
     *            经过缓存处理后的最终头像url，可以实时更新
     * @param type
     * @param isPicUpdate
     * @param scanIndex
     * @param pageId
     */
    public EnterScanPicsParamsBean(String userId, ArrayList<String> imgUrls, ArrayList<String> cachedImageUrls,
            ScanPicsType type, boolean isPicUpdate, int scanIndex, String pageId) {
        // Delegating first sets userId, imgUrls, type, isPicUpdate, scanIndex and pageId exactly
        // as the six-argument constructor does. Only cachedImageUrls is added afterwards.
        this(userId, imgUrls, type, isPicUpdate, scanIndex, pageId);
        this.cachedImageUrls = cachedImageUrls;
    }

    /**
     * 构造函数
     * 
     * @param userId
     * @param imgUrls
     * @param type
     * @param isPicUpdate
     * @param index
     * @param pageId
     * @param channelId
     */
    public EnterScanPicsParamsBean(String userId, ArrayList<String> imgUrls, ScanPicsType type, boolean isPicUpdate,
            int index, String pageId, String channelId) {
        super();
        this.userId = userId;
        this.imgUrls = imgUrls;
        this.type = type;
        this.isPicUpdate = isPicUpdate;
        this.scanIndex = index;
        // Goes through setPageId, which only assigns the field, so the result equals a direct
        // assignment.
        setPageId(pageId);
        this.channelId = channelId;
    }

    public int getScanIndex() {
        return scanIndex;
    }

    public void setScanIndex(int scanIndex) {
        this.scanIndex = scanIndex;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ArrayList<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(ArrayList<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public ScanPicsType getType() {
        return type;
    }

    public void setType(ScanPicsType type) {
        this.type = type;
    }

    public boolean isPicUpdate() {
        return isPicUpdate;
    }

    public void setPicUpdate(boolean isPicUpdate) {
        this.isPicUpdate = isPicUpdate;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public ArrayList<String> getCachedImageUrls() {
        return cachedImageUrls;
    }

    public void setCachedImageUrls(ArrayList<String> cachedImageUrls) {
        this.cachedImageUrls = cachedImageUrls;
    }

    public String getGifPositions() {
        return gifPositions;
    }

    public void setGifPositions(String gifPositions) {
        this.gifPositions = gifPositions;
    }

    /**
     * Java serializes enum constants by name, so renaming or removing a constant stops
     * earlier-written instances from being read back. Reordering the constants does not.
     */
    public static enum ScanPicsType {
        SCAN_PIC_FROM_THUMBNAIL, // 从缩略图查看图片
        SCAN_PIC_FROM_PREVIEW, // 从预览图查看大图
        SCAN_PIC_FROM_NORMAL, // 普通图片查看
        SCAN_USER_BIG_HEAD_PIC, // 查看用户头像大图
    }
}
