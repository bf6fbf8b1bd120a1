/*
 * Holds one home-feed topic item. It extends the channel message record with the feed type and the
 * display parts built from it. The string constructor splits a server line into message fields and
 * derives detail through MessageHelper right away. The int-only constructor leaves detail null
 * until the fields are set and parseDetail is called.
 */
package com.oblalio.home.bean;

import android.text.TextUtils;

import com.oblalio.comm.bean.SimpleUserInfoBean;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.helper.MessageHelper;

/**
 * 家/自定义的 
 *
 */
public class HomeTopicBean extends ChannelMessageInfo implements IHomeBean{

  /** serialVersionUID */
  private static final long serialVersionUID = 8559122773598088057L;

  public AttenTionChannelInfoBean channelBean;
  
  public ChannelMessageDetail detail;
  
  public SimpleUserInfoBean user;
     
  public HeadBean head;
  
  /**
   * Defaults to TYPE_HOT, but both constructors overwrite it with the value passed in; getHomeType
   * reports it.
   */
  private int homeType = TYPE_HOT;//1.热门 2.关注
  
  public HomeTopicBean(int homeType) {
    super();
    this.homeType = homeType;
  }

  public HomeTopicBean(String getServerData, String currentUserId,int homeType) {
    super();
    this.homeType = homeType;
    parseOneMessageWithSplitStr(getServerData, currentUserId);
  }

  /**
   * 根据转化之后的消息parse一个阔以直接显示的item 
   * @param singleMsg
   * @param currentUserId
   */
  private void parseOneMessageWithSplitStr(String singleMsg, String currentUserId) {
      if(!TextUtils.isEmpty(singleMsg)) {
          // Fields are split on four underscores and read by position: time, uuid, sender, host,
          // category, channel, main uuid, message type, content type and JSON content.
          String[] infos = singleMsg.split("____");
          // An empty first field falls back to the current device time in milliseconds.
          setServerTime(TextUtils.isEmpty(infos[0]) ? System.currentTimeMillis(): Long
                  .valueOf(infos[0]));
          setUuid(infos[1]);
          setSendUserId(infos[2]);
          setServerHostId(infos[3]);
          setCategoryId(infos[4]);
          setChannelId(infos[5]);
          setMainUuid(infos[6]);
          setMessageType(Integer.valueOf(infos[7]));
          setContentType(Integer.valueOf(infos[8]));
          setJsonContent(infos[9]);
          setCurrentUserId(currentUserId);
          setSendStatus(0);
          detail = MessageHelper.convertChannelInfoToChannelDetail(null,this);
      }
  }
  
  /**
   * 转化消息详情
   */
  public void parseDetail(){
    // Conversion is skipped while no sender is set, so detail keeps its previous value.
    if(!TextUtils.isEmpty(getSendUserId())) {
      detail = MessageHelper.convertChannelInfoToChannelDetail(null,this);
    }
  }

  
  @Override
  public int getHomeType() {
    return homeType;
  }

  @Override
  public HeadBean getHeadBean() {
    return head;
  }


}
