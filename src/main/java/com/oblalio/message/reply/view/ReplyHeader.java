/*
 * Declares what a reply screen header must support: building its view under a parent with medal
 * and game identity data, and filling or refreshing it from a ChannelMessageDetail and a
 * ReplyScanNumsBean. It also handles menu clicks, sets channel title data and toggles a top
 * channel guide.
 */
package com.oblalio.message.reply.view;

import android.view.View;
import android.view.ViewGroup;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.bean.GameIdentityBean;
import com.oblalio.comm.bean.MedalBean;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ReplyScanNumsBean;

import java.util.List;

public interface ReplyHeader {
	
	public View getView(ViewGroup parent, List<MedalBean> topMs, GameIdentityBean bean);
	
	public void updateMainMsg(ChannelMessageDetail mAll);
	
	public void updateArticleView();
	
	public void updataSLRNums(ReplyScanNumsBean mBean, ChannelMessageDetail mMainMessage);
	
	public void menuClick(View v);
	
	/**
	 * Takes the same medal and identity data that getView receives, together with the main
	 * message.
	 */
	public void fillData(ChannelMessageDetail mMainMessage, List<MedalBean> topMs, GameIdentityBean mGameIdentityBean);
	
	public void setTitleChannelData(ChannelBean mBean);
	
	public void setShowTopChannelGuide(boolean show);

}
