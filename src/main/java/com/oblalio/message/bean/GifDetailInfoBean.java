/*
 * Bundles a list of ChannelMessageDetail items with one RedGameBean; the setters store the given
 * references as they are, so the list is shared with the caller.
 */
package com.oblalio.message.bean;

import com.oblalio.game.data.bean.RedGameBean;

import java.util.List;

public class GifDetailInfoBean {
    
    List<ChannelMessageDetail> details;
    
    private RedGameBean gameBean;

	public List<ChannelMessageDetail> getDetails() {
		return details;
	}

	public void setDetails(List<ChannelMessageDetail> details) {
		this.details = details;
	}

	public RedGameBean getGameBean() {
		return gameBean;
	}

	public void setGameBean(RedGameBean gameBean) {
		this.gameBean = gameBean;
	}

}
