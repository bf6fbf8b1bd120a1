/*
 * One strategy entry: a message detail paired with the user who sent it.
 */
package com.oblalio.strategy_new.bean;

import com.oblalio.comm.bean.SimpleUserInfoBean;
import com.oblalio.message.bean.ChannelMessageDetail;

/**
 * 攻略item类 (包装类)
 *
 */
public class StrategyItemWrapper {
	public ChannelMessageDetail detail;
	public SimpleUserInfoBean user;
}
