/*
 * Implemented by the host activity; GroupBaseFragment reads the channel and user from it and
 * drives its progress and refresh target.
 */
package com.oblalio.group;

import android.view.View;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.bean.UserInfoBean;

public interface GroupTabDataInterface{
    ChannelBean getCurrentChannel();
    UserInfoBean getCurrentUserInfo();

	void toggleRefreshContainer(boolean toggle);
	
	void showProgress(boolean show);
	
	void setRefreshTargetView(int position, View fragmentContent, boolean toggleRefreshContainer);
}
