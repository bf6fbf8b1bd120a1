/*
 * Carries the two texts, type, link, image, tag, item name and channel name used to share a
 * strategy or topic, as a plain mutable holder that neither validates its values nor implements
 * Serializable.
 */
package com.oblalio.strategy.bean;

public class ShareBean
{
	/** 攻略分享 */
	public static final int SHARE_TYPE_STRATEGY_1 = 1 ;
	/** 主题分享 */
	public static final int SHARE_TYPE_TOPIC_2 = 2 ;
	
	/** 分享上头文字 */
	private String shareTitle ;
	/** 分享下头文字 */
	private String shareContent ;
	/** 分享类型 */
	private int shareType ;
	/** 分享Url */
	private String shareUrl ;
	/** 分享图片URL */
	private String photoUrl ;
	/**  攻略或主题的TAG */
	private String stategy_Tag ;
	/** 攻略或主题的名字 */
	private String stategy_name ;
	/** 频道名 */
	private String channelName ;
	
	public ShareBean()
	{
	}
	
	/**
	 * shareTop and shareBotton are stored in shareTitle and shareContent; the link, image, tag and
	 * name fields stay null.
	 */
	public ShareBean(String shareTop, String shareBotton, int shareType)
	{
		this.shareTitle = shareTop;
		this.shareContent = shareBotton;
		this.shareType = shareType;
	}
	
	/**
	 * Adds the link and image to the three-argument form; the tag, item name and channel name
	 * still need their setters.
	 */
	public ShareBean(String shareTop, String shareBotton, int shareType, String shareUrl,  String photoUrl)
	{
		this.shareTitle = shareTop;
		this.shareContent = shareBotton;
		this.shareType = shareType;
		this.shareUrl = shareUrl;
		this.photoUrl = photoUrl;
	}

	public String getShareTitle()
	{
		return shareTitle;
	}
	public void setShareTitle(String shareTop)
	{
		this.shareTitle = shareTop;
	}
	
	public String getShareContent()
	{
		return shareContent;
	}
	public void setShareContent(String shareContent)
	{
		this.shareContent = shareContent;
	}
	
	/**
	 * Returns whatever was stored: nothing checks the value against SHARE_TYPE_STRATEGY_1 or
	 * SHARE_TYPE_TOPIC_2, and the no-argument constructor leaves it at 0.
	 */
	public int getShareType()
	{
		return shareType;
	}
	public void setShareType(int shareType)
	{
		this.shareType = shareType;
	}
	
	public String getShareUrl()
	{
		return shareUrl;
	}
	public void setShareUrl(String shareUrl)
	{
		this.shareUrl = shareUrl;
	}

	public String getPhotoUrl()
	{
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl)
	{
		this.photoUrl = photoUrl;
	}
	
	public String getChannelName()
	{
		return channelName;
	}

	public void setChannelName(String channelName) 
	{
		this.channelName = channelName;
	}

	public String getStategy_Tag()
	{
		return stategy_Tag;
	}

	public void setStategy_Tag(String stategy_Tag)
	{
		this.stategy_Tag = stategy_Tag;
	}

	public String getStategy_name()
	{
		return stategy_name;
	}

	public void setStategy_name(String stategy_name) 
	{
		this.stategy_name = stategy_name;
	}
	
	
}
