/*
 * Bundles the user, channel and strategy or topic details that describe one strategy page, plus a
 * fromType code for where the page was opened from. The class is Serializable and every field is a
 * String, so the whole object can be written out with Java serialization. The string constants at
 * the end give a fixed name and three fromType codes.
 */
package com.oblalio.strategy.bean;

import java.io.Serializable;

/** 攻略页的bean */
public class StrategyParamBean implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/** 用户-id */
	private String userId ;  
	/** 频道-id  */ 
	private String channelId ; 
	/** 频道icon */
	private String channelIcon ;
	/** 标题名 */
	private String titleName ;
	/** 攻略名/主题名 */
	private String strategyName ;
	/** 攻略/主题的id */
	private String strategyId ;
	/** 攻略/主题的url */
	private String strategyUrl ; 
	/** 攻略/主题的类型 */
	private String strategyType ; 
	/** 标签  */
	private String stategyTag ; 
	/** 攻略/主题的缩略头像 */
	private String shareIconUrl ; 
	/** 来自于哪里  */
	private String fromType ; 

	public StrategyParamBean()
	{
	}

	
	
	/**
	 * The tenth argument, named shareUrl, is stored in shareIconUrl; there is no separate share
	 * URL field, so the thumbnail address goes in that position.
	 */
	public StrategyParamBean(String userId, String channelId, String channelIcon, String titleName, String strategyName, String strategyId,
			String strategyUrl, String strategyType, String stategyTag, String shareUrl, String fromType)
	{
		// Leaves every field null until its setter runs.
		super();
		this.userId = userId;
		this.channelId = channelId;
		this.channelIcon = channelIcon;
		this.titleName = titleName;
		this.strategyName = strategyName;
		this.strategyId = strategyId;
		this.strategyUrl = strategyUrl;
		this.strategyType = strategyType;
		this.stategyTag = stategyTag;
		this.shareIconUrl = shareUrl;
		this.fromType = fromType;
	}



	public String getUserId()
	{
		return userId;
	}



	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	
	
	
	
	
	public String getChannelId()
	{
		return channelId;
	}

	public void setChannelId(String channelId)
	{
		this.channelId = channelId;
	}

	public String getChannelIcon()
	{
		return channelIcon;
	}
	public void setChannelIcon(String channelIcon)
	{
		this.channelIcon = channelIcon;
	}

	public String getTitleName()
	{
		return titleName;
	}

	public void setTitleName(String titleName)
	{
		this.titleName = titleName;
	}

	public String getStrategyName()
	{
		return strategyName;
	}



	public void setStrategyName(String strategyName)
	{
		this.strategyName = strategyName;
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



	public String getStrategyType()
	{
		return strategyType;
	}



	public void setStrategyType(String strategyType)
	{
		this.strategyType = strategyType;
	}

	/**
	 * The field and accessors are spelled stategyTag, without the r, unlike the other strategy
	 * fields.
	 */
	public String getStategyTag()
	{
		return stategyTag;
	}

	public void setStategyTag(String stategyTag)
	{
		this.stategyTag = stategyTag;
	}



	/**
	 * fromType is a String, so compare it with the FROMTYPE_ constants using equals, not ==.
	 */
	public String getFromType()
	{
		return fromType;
	}



	public void setFromType(String fromType)
	{
		this.fromType = fromType;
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
	 * A fixed name string kept alongside the fields; nothing in this class reads it.
	 */
	public static final String STRATEGYNAME = "strategyParamBean" ;



	/**
	 * fromType codes: FROMTYPE_TOPIC is "1", FROMTYPE_COLLECT is "2" and FROMTYPE_SEARCH is "3",
	 * although they are declared out of numeric order.
	 */
	public static final String FROMTYPE_COLLECT = "2" ;
	public static final String FROMTYPE_TOPIC = "1" ;



	public static final String FROMTYPE_SEARCH = "3" ;
	
	
}
