/*
 * Holds one saved item, joining the channel it belongs to with its strategy's id, URL, title,
 * type, tag, date and share thumbnail. Equality and hashing rest on strategyUrl alone, so
 * hash-based collections and list lookups treat any two beans with the same URL as one entry,
 * whatever their other fields hold. getStrategyTag also normalizes blank tags in place.
 */
package com.oblalio.strategy.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class CollectInfoBean implements Serializable
{
	/**
	 * Java serialization compares this value when reading, so a stream written with a different
	 * value fails to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/** 收藏的频道icon */
	private String channelHeadUrl ;
	/** 收藏频道id */
	private String channelId ;
	/** 收藏频道名 */
	private String channelName ;
	/** 收藏攻略id */
	private String strategyId ;
	/** 收藏攻略url */
	private String strategyUrl ;
	/** 收藏攻略标题 */
	private String strategyTitle ;
	/** 收藏攻略类型 */
	private String strategyType ;
	/** 收藏攻略标签 */
	private String strategyTag ;
	/** 收藏日期 */
	private String strategyDate ;
	/** 收藏分享缩略图 */
	private String shareIconUrl ;
			
	public CollectInfoBean()
	{
	}
	
	/**
	 * Sets every field except shareIconUrl, which stays null until setShareIconUrl is called.
	 */
	public CollectInfoBean(String channelHeadUrl, String channelId,	String channelName, String strategyId, String strategyUrl, String strategyTitle, String strategyType, String strategyTag, String strategyDate)
	{
		super();
		this.channelHeadUrl = channelHeadUrl;
		this.channelId = channelId;
		this.channelName = channelName;
		this.strategyId = strategyId;
		this.strategyUrl = strategyUrl;
		this.strategyTitle = strategyTitle;
		this.strategyType = strategyType;
		this.strategyTag = strategyTag;
		this.strategyDate = strategyDate;
	}
	
	public String getChannelHeadUrl()
	{
		return channelHeadUrl;
	}

	public void setChannelHeadUrl(String channelHeadUrl)
	{
		this.channelHeadUrl = channelHeadUrl;
	}

	public String getChannelId()
	{
		return channelId;
	}

	public void setChannelId(String channelId)
	{
		this.channelId = channelId;
	}

	public String getChannelName()
	{
		return channelName;
	}

	public void setChannelName(String channelName)
	{
		this.channelName = channelName;
	}

	public String getStrategyId()
	{
		return strategyId;
	}

	public void setStrategyId(String strategyId)
	{
		this.strategyId = strategyId;
	}

	public String getStrategyUrl()
	{
		return strategyUrl;
	}

	public void setStrategyUrl(String strategyUrl)
	{
		this.strategyUrl = strategyUrl;
	}

	public String getStrategyTitle()
	{
		return strategyTitle;
	}

	public void setStrategyTitle(String strategyTitle)
	{
		this.strategyTitle = strategyTitle;
	}

	public String getStrategyType()
	{
		return strategyType;
	}

	public void setStrategyType(String strategyType)
	{
		this.strategyType = strategyType;
	}

	public String getStrategyTag()
	{
		// Null, empty and the literal text "null" all become "", and the field itself is
		// overwritten, so this getter has a side effect: after the first read the stored tag is ""
		// rather than null.
		if (TextUtils.isEmpty(strategyTag) || "null".equals(strategyTag))
		{
			strategyTag = "";
		}
		return strategyTag;
	}

	public void setStrategyTag(String strategyTag)
	{
		this.strategyTag = strategyTag;
	}

	public String getStrategyDate()
	{
		return strategyDate;
	}

	public void setStrategyDate(String strategyDate)
	{
		this.strategyDate = strategyDate;
	}
	
	public String getShareIconUrl() 
	{
		return shareIconUrl;
	}

	public void setShareIconUrl(String shareIconUrl)
	{
		this.shareIconUrl = shareIconUrl;
	}

	/**
	 * Only strategyUrl is compared. Two null URLs count as equal.
	 */
	@Override
	public boolean equals(Object o)
	{
		boolean value = false ;
		if(o != null && o instanceof CollectInfoBean)
		{
			value = TextUtils.equals(((CollectInfoBean)o).getStrategyUrl(), strategyUrl) ;
		}
		return value;
	}

	@Override
	public int hashCode()
	{
		// Derived from strategyUrl only, matching equals, so equal beans always share a hash; a
		// null URL hashes to 0.
		return strategyUrl == null ? 0 : strategyUrl.hashCode();
	}
			
}
