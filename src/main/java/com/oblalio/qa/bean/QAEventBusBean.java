package com.oblalio.qa.bean;

/**
 * 悬赏问答页面之间通过EventBus传递的事件：type 区分事件种类，object 为附带数据（可为null）。
 * 1 进入聊天或查看，2 点击回复（ChannelMessageDetail），3 聊天页返回刷新，4 回复语音已下载（本地路径），
 * 5 回复已删除（回复消息uuid），6 主贴已不存在，7 查看之前的回复，8 查看其他人的回复。
 */
public class QAEventBusBean {

    private int type;

    private Object object;

    public QAEventBusBean(int type, Object object) {
        this.type = type;
        this.object = object;
    }

    public int getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }
}
