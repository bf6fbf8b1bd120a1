/*
 * Groups a main channel message with two optional reply slots. The main message starts as an empty
 * ChannelMessageDetail, so getChannelMainMsg is non-null unless null is set. Both reply slots stay
 * null until their setters run.
 */
package com.oblalio.message.bean;

public class ChannelMessageMain {
    private ChannelMessageDetail mChannelMainMsg = new ChannelMessageDetail();
    private ChannelMessageDetail mReplyMsg1;
    private ChannelMessageDetail mReplyMsg2;

    public ChannelMessageDetail getChannelMainMsg() {
        return mChannelMainMsg;
    }

    public void setChannelMainMsg(ChannelMessageDetail mChannelMainMsg) {
        this.mChannelMainMsg = mChannelMainMsg;
    }

    public ChannelMessageDetail getReplyMsg1() {
        return mReplyMsg1;
    }

    public void setReplyMsg1(ChannelMessageDetail mReplyMsg1) {
        this.mReplyMsg1 = mReplyMsg1;
    }

    public ChannelMessageDetail getReplyMsg2() {
        return mReplyMsg2;
    }

    public void setReplyMsg2(ChannelMessageDetail mReplyMsg2) {
        this.mReplyMsg2 = mReplyMsg2;
    }
}
