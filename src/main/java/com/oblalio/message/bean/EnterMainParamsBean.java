/*
 * Bundles a channel and a comeFrom source string as navigation parameters. Java serialization of
 * an instance succeeds only when the ChannelBean it holds is itself serializable or null, since
 * that field is not transient.
 */
package com.oblalio.message.bean;

import com.oblalio.channel.subscribe.bean.ChannelBean;

import java.io.Serializable;

/**
 * 
 * 跳转参数实体
 * 
 */
public class EnterMainParamsBean implements Serializable {

    private static final long serialVersionUID = -2571457494532897613L;

    private ChannelBean channelBean;
    private String comeFrom;

    public EnterMainParamsBean() {
    }

    public EnterMainParamsBean(ChannelBean channelBean, String comeFrom) {
        super();
        this.channelBean = channelBean;
        this.comeFrom = comeFrom;
    }

    public ChannelBean getChannelBean() {
        return channelBean;
    }

    public void setChannelBean(ChannelBean channelBean) {
        this.channelBean = channelBean;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

}
