/*
 * Declares the local store for channel messages held as ChannelMessageInfo. Messages are read
 * singly by uuid, by channel and message id, or by channel and pattern. Lists of main posts or
 * replies are paged with offset and count. Writes cover inserting, saving one message or a list
 * with an nf value, changing one column from an old to a new value, and updating send status,
 * server time and the love, reply and scan counts taken from a ChannelMessageDetail. Messages can
 * also be marked expired, one reply or a whole channel at a time. Deletion works by channel, by
 * community hot data, by main post uuid with its replies, by the replies of one main post, and by
 * page.
 */
package com.oblalio.message.db;

import android.content.Context;

import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;

import java.util.List;

/**
 * Several methods share a name and differ only in parameters. getChannelMessage finds a message by
 * uuid, by channel plus message id, or by channel plus pattern. saveChannelMsgInfoList has a
 * variant with an extra updateTopTag. deleteChannelMessage takes either one id or a channel id
 * plus a uuid. The two sending-and-failed queries split main posts, chosen by channel and
 * category, from replies, chosen by main post uuid.
 */
public interface IChannelMsgDBHelper {
    // 根据uuid获取单个主楼消息
    public ChannelMessageInfo getChannelMessage(Context context, String uuid);

    // 根据messageId更新
    public void updateChannelMessage(Context context, String messageid, ChannelMessageInfo channelMessageInfo);

    /**
     * 根据消息id, 查消息对象
     */
    public ChannelMessageInfo getChannelMessage(Context context, String channelId, String messageId);

    /**
     * 获取最新的一条主楼消息
     */
    public ChannelMessageInfo getLastMainChannelMessage(Context context, String channelId);

    /**
     * 根据频道id和pattern获取消息
     */
    public ChannelMessageInfo getChannelMessage(Context context, String channelId, int pattern);

    /**
     * 更新一条记录的某个字段
     */
    public void updateOneColumn(Context context, String uuid, String columnName, String oldValue, String newValue);

    /**
     * 添加某条消息
     */
    public void insertChannelMessage(Context context, ChannelMessageInfo msgInfo, int pattern);

    /**
     * 把传递过来的回复设置为过期状态
     */
    public void setChannelMessageOverDueForReply(Context context, String id, String channelid);

    /**
     * 设置为过期状态
     */
    public void setChannelMessageOverDue(Context context, String channelid);

    /**
     * 保存一条主楼消息
     */
    public void saveChannelMsg(Context context, ChannelMessageInfo msg, int nf);

    /**
     * 保存动态实体数据
     */
    public void saveChannelMsgInfoList(Context context, List<ChannelMessageInfo> result, int nf, int updateTopTag);

    /**
     * 保存动态实体数据
     */
    public void saveChannelMsgInfoList(Context context, List<ChannelMessageInfo> msglist, int nf);

    /**
     * 更新状态和服务器时间戳
     */
    public void updateChannelMessageStatusAndServertime(Context context, String uuid, String id, long lAdate, int sendStatus);

    /**
     * 更新发送状态
     */
    public void updateChannelMessageSendStatus(Context context, String uuid, ChannelMessageDetail cmd, int pattern);

    /**
     * 更新主楼的点赞数
     */
    public void updateMainMsgLoveNum(Context context, ChannelMessageDetail msgInfo);

    /**
     * 更新主楼的评论数
     */
    public void updateMainMsgReplyNum(Context context, ChannelMessageDetail msgInfo);

    /**
     * 更新主楼的浏览数量
     */
    public void updateMainMsgScanNum(Context context, ChannelMessageDetail msgInfo);

    /**
     * 查询主楼的消息列表
     */
    public List<ChannelMessageInfo> getChannelMessageMains(Context context, String channelId, String categoryId, String bild, int pattern, int offset, int count);


    /**
     * 查询回复的消息列表
     */
    public List<ChannelMessageInfo> getChannelMessageReplys(Context context, String channelId, String categoryId, String bild, String ascriptionId, int offset, int count);

    /**
     * 获取发送中和发送失败的主楼消息列表
     */
    public List<ChannelMessageInfo> getSendingAndFailedMainMessage(Context context, String channelId, String categoryId);

    /**
     * 获取发送中和发送失败的回复消息列表
     */
    public List<ChannelMessageInfo> getSendingAndFailedReplyMessage(Context context, String mainUuid);

    /**
     * 查询回复的消息列表
     */
    public List<ChannelMessageInfo> getAllChannelMessageReplys(Context context, String channelId, String categoryId,String bild,
                                                               int count, String ascriptionId);

    /**
     * 检查消息是否存在
     */
    public boolean checkMessageExit(Context context, String channelmessagedetail);

    /**
     * 清空频道的缓存
     */
    public void deleteChannelMessage(Context context, String macid);

    /**
     * 删除热点数据
     */
    public void deleteHotData(Context context, String community_id);

    /**
     * 根据客户端uuid删除主楼以及其所有回复信息
     */
    public void deleteChannelMessage(Context context, String channelId, String uuid);

    /**
     * 根据主楼uuid删除回复信息
     */
    public void deleteReplyMsgByMainUuId(Context context, String ascriptionId, int pattern);


    /**
     * 获取热点数据
     */
    public List<ChannelMessageInfo> getHotChannelMessage(Context context, String channelId, String community_id);

    // 根据CHANNEL_MESSAGE_CONTENT关键字匹配。判断某条资源是否已经存在
    public List<ChannelMessageInfo> queryByKeyword(Context context, String keywork);

    /**
     * 分页删除数据
     */
    public void deleteChanelMessageByPage(Context context, String categoryId, String bigCategoryId, int offset, int count, int pattern);

    /**
     * 获取主题发布数据
     */
    public List<ChannelMessageInfo> getQAMainMessages(Context context, String channelId, String gameId,  int offset, int count, int pattern);

    /**
     * 通过 PATTERN 和 MESSAGECLASS 分页获取手机上的回复数据
     */
    public List<ChannelMessageInfo> getChannelMessageReplysByMsgClasses(Context context, String channelId, String categoryId,String bigCategoryId,
                                                                        int pattern, int offset, int count);



}
