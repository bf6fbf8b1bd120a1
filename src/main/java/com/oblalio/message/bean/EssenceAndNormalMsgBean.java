/*
 * Bundles the result of a message load: the main message and the essence, normal, related-topic
 * and @ message lists. It also holds paging and lock flags, a reply/scan count bean, a guide flag,
 * and previous and next links in ExpandInfo. Every list and object field stays null until its
 * setter runs. ExpandInfo keeps titles as given and restores special characters only when they are
 * read.
 */
package com.oblalio.message.bean;

import android.text.TextUtils;

import com.oblalio.comm.utils.StringUtil;

import java.util.List;

/**
 * 
 * 精华和普通消息,被@消息封装类
 * 
 */
public class EssenceAndNormalMsgBean {
    private List<ChannelMessageInfo> essenceMsgList;
    private List<ChannelMessageInfo> normalMsgList;
    private List<ChannelMessageInfo> relatedTopicList;// 相关话题

    private List<ChannelMessageInfo> atMsgList;

    /**
     * Starts true, so a fresh bean reports more messages until setHasMoreMsg(false) is called. The
     * lock flag and the guide flag start false.
     */
    private boolean hasMoreMsg = true;
    private boolean isMainMsgLocked = false; // 主贴是否锁定
    private ChannelMessageInfo mainMsg;
    /**
     * Holds the ReplyScanNumsBean and is read and written through getBean and setBean.
     */
    private ReplyScanNumsBean bean;
    private boolean isShowGuide;
    private ExpandInfo expandInfo;

    public List<ChannelMessageInfo> getRelatedTopicList() {
        return relatedTopicList;
    }

    public void setRelatedTopicList(List<ChannelMessageInfo> relatedTopicList) {
        this.relatedTopicList = relatedTopicList;
    }

    public List<ChannelMessageInfo> getEssenceMsgList() {
        return essenceMsgList;
    }

    public void setEssenceMsgList(List<ChannelMessageInfo> essenceMsgList) {
        this.essenceMsgList = essenceMsgList;
    }

    public List<ChannelMessageInfo> getNormalMsgList() {
        return normalMsgList;
    }

    public void setNormalMsgList(List<ChannelMessageInfo> normalMsgList) {
        this.normalMsgList = normalMsgList;
    }

    public List<ChannelMessageInfo> getAtMsgList() {
        return atMsgList;
    }

    public void setAtMsgList(List<ChannelMessageInfo> atMsgList) {
        this.atMsgList = atMsgList;
    }

    public boolean isHasMoreMsg() {
        return hasMoreMsg;
    }

    public void setHasMoreMsg(boolean hasMoreMsg) {
        this.hasMoreMsg = hasMoreMsg;
    }

    public boolean isMainMsgLocked() {
        return isMainMsgLocked;
    }

    public void setMainMsgLocked(boolean isMainMsgLocked) {
        this.isMainMsgLocked = isMainMsgLocked;
    }

    public ChannelMessageInfo getMainMsg() {
        return mainMsg;
    }

    public void setMainMsg(ChannelMessageInfo mainMsg) {
        this.mainMsg = mainMsg;
    }

    public ReplyScanNumsBean getBean() {
        return bean;
    }

    public void setBean(ReplyScanNumsBean bean) {
        this.bean = bean;
    }

    public boolean isShowGuide() {
        return isShowGuide;
    }

    public void setShowGuide(boolean isShowGuide) {
        this.isShowGuide = isShowGuide;
    }

    public static class ExpandInfo {
        private String preUUID;
        private String preTitle;
        private String nextUUID;
        private String nextTitle;

        public String getPreUUID() {
            return preUUID;
        }

        /**
         * Each call runs StringUtil.restoreAllSpecialChar on the stored title. The setter
         * therefore takes the unrestored form, and toString, which reads the fields directly,
         * prints that form unconverted.
         */
        public String getPreTitle() {
            return StringUtil.restoreAllSpecialChar(preTitle);
        }

        public String getNextUUID() {
            return nextUUID;
        }

        public String getNextTitle() {
            return StringUtil.restoreAllSpecialChar(nextTitle);
        }

        /**
         * True only when preUUID is neither null nor zero-length; TextUtils.isEmpty treats both as
         * empty. preTitle is not consulted, so a link with a uuid but a null title still counts.
         */
        public boolean hasPre() {
            return !TextUtils.isEmpty(preUUID);
        }

        /**
         * Mirrors hasPre for nextUUID and likewise ignores nextTitle.
         */
        public boolean hasNext() {
            return !TextUtils.isEmpty(nextUUID);
        }

        public void setPreUUID(String preUUID) {
            this.preUUID = preUUID;
        }

        public void setPreTitle(String preTitle) {
            this.preTitle = preTitle;
        }

        public void setNextUUID(String nextUUID) {
            this.nextUUID = nextUUID;
        }

        public void setNextTitle(String nextTitle) {
            this.nextTitle = nextTitle;
        }

        @Override
        public String toString() {
            return "ExpandInfo [preUUID=" + preUUID + ", preTitle=" + preTitle + ", nextUUID=" + nextUUID
                    + ", nextTitle=" + nextTitle + "]";
        }
    }

    public ExpandInfo getExpandInfo() {
        return expandInfo;
    }

    public void setExpandInfo(ExpandInfo expandInfo) {
        this.expandInfo = expandInfo;
    }
}
