/*
 * Holds a share event's platform code and post uuid in public fields, with no accessors.
 */
package com.oblalio.message.bean;

public class EventPostShareBean {

    public int shareType; // 分享的平台
    public String mainUuid; // 分享的帖子Id

    public EventPostShareBean(int shareType, String mainUuidStr) {
        this.shareType = shareType;
        this.mainUuid = mainUuidStr;
    }
}
