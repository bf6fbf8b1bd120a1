/*
 * Plain mutable holder for the user id, channel id and a strategy or topic's id, URL, title and
 * type, with a no-argument constructor and an all-fields one; it does no checking and does not
 * implement Serializable.
 */
package com.oblalio.strategy.bean;

/** 攻略页的状态bean */
public class StrategyStatusBean
{
	/** 用户-id */
	private String userId ; 
	/** 频道-id */
	private String channelId ; 
	/** 攻略/主题的id */
	private String strategy_Id ;
	/** 攻略/主题的url */
	private String strategy_Url ; 
	/** 攻略/主题的标题 */
	private String strategy_Title ; 
	/** 攻略/主题的类型 */
	private String strategy_Type ; 

	/**
	 * Leaves all six fields null until their setters run.
	 */
	public StrategyStatusBean()
	{
	}
	
	/**
	 * Takes the arguments in field order and stores them exactly as given, nulls included.
	 */
	public StrategyStatusBean(String userId, String channelId, String strategy_Id, String strategy_Url, String strategy_Title, String strategy_Type) 
	{
		super();
		this.userId = userId;
		this.channelId = channelId;
		this.strategy_Id = strategy_Id;
		this.strategy_Url = strategy_Url;
		this.strategy_Title = strategy_Title;
		this.strategy_Type = strategy_Type;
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

	/**
	 * The strategy fields and their accessors use underscore names such as strategy_Id, unlike the
	 * plain userId and channelId.
	 */
	public String getStrategy_Id() 
	{
		return strategy_Id;
	}

	public void setStrategy_Id(String strategy_Id)
	{
		this.strategy_Id = strategy_Id;
	}

	public String getStrategy_Url()
	{
		return strategy_Url;
	}

	public void setStrategy_Url(String strategy_Url) 
	{
		this.strategy_Url = strategy_Url;
	}

	public String getStrategy_Title()
	{
		return strategy_Title;
	}

	public void setStrategy_Title(String strategy_Title)
	{
		this.strategy_Title = strategy_Title;
	}

	public String getStrategy_Type()
	{
		return strategy_Type;
	}

	public void setStrategy_Type(String strategy_Type)
	{
		this.strategy_Type = strategy_Type;
	}
	
}
