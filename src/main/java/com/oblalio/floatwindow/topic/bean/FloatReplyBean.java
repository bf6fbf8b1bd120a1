/*
 * Wraps each reply message of a topic post shown in the floating window together with the filter
 * it was loaded under (all or highlighted), and turns a list of raw channel messages into such
 * wrappers through MessageHelper.
 */
package com.oblalio.floatwindow.topic.bean;

import android.content.Context;

import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.helper.MessageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮窗专题贴帖子详情评论bean
 */
public class FloatReplyBean {

    /**
     * 展示的评论类型 全部
     */
    public static final int TYPE_ALL     = 0;

    /**
     * 展示的评论类型  精华
     */
    public static final int TYPE_ESSANCE = 1;

    /**
     * Reply content in detail form, as produced by MessageHelper from a ChannelMessageInfo.
     */
    private ChannelMessageDetail detail;

    public ChannelMessageDetail getDetail() {
        return detail;
    }

    public void setDetail(ChannelMessageDetail detail) {
        this.detail = detail;
    }

    /**
     * Holds TYPE_ALL or TYPE_ESSANCE; neither the setter nor the constructor checks the value.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public FloatReplyBean(ChannelMessageDetail detail, int type) {
        this.detail = detail;
        this.type = type;
    }

    /**
     * 将评论消息列表转换为悬浮窗评论bean列表，列表为空时返回null
     */
    public static List<FloatReplyBean> generateReplyItemBean(Context context, List<ChannelMessageInfo> replyList,
            int type) {
        // A null or empty list gives null rather than an empty list, so callers must check for
        // null; otherwise each message maps to one bean in list order, all with the same type,
        // e.g. three messages give three beans.
        if (null != replyList && replyList.size() > 0) {
            List<FloatReplyBean> itemBeanList = new ArrayList<FloatReplyBean>();
            for (int i = 0; i < replyList.size(); i++) {
                ChannelMessageDetail detail = MessageHelper.convertChannelInfoToChannelDetail(context, replyList.get(i));
                FloatReplyBean replyItemBean = new FloatReplyBean(detail, type);
                itemBeanList.add(replyItemBean);
            }
            return itemBeanList;
        }
        return null;
    }
}
