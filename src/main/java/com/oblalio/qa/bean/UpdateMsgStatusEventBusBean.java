/*
 * Carries one channel message detail together with an origin string; the one-argument constructor
 * leaves the origin null. Both fields stay mutable through setters.
 */
package com.oblalio.qa.bean;

import com.oblalio.message.bean.ChannelMessageDetail;

public class UpdateMsgStatusEventBusBean {

    private ChannelMessageDetail channelMessageDetailBean;

    /**
     * Null unless the two-argument constructor or the setter supplies it, so readers must allow
     * for a missing origin.
     */
    private String comeFromStr;

    public UpdateMsgStatusEventBusBean(ChannelMessageDetail channelMessageDetailBean) {
        this.channelMessageDetailBean = channelMessageDetailBean;
    }

    public UpdateMsgStatusEventBusBean(ChannelMessageDetail channelMessageDetailBean, String comeFromStr) {
        this.channelMessageDetailBean = channelMessageDetailBean;
        this.comeFromStr = comeFromStr;
    }

    public String getComeFromStr() {
        return comeFromStr;
    }

    public void setComeFromStr(String comeFromStr) {
        this.comeFromStr = comeFromStr;
    }

    public ChannelMessageDetail getChannelMessageDetailBean() {
        return channelMessageDetailBean;
    }

    public void setChannelMessageDetailBean(ChannelMessageDetail channelMessageDetailBean) {
        this.channelMessageDetailBean = channelMessageDetailBean;
    }
}
