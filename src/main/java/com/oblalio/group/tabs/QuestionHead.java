/*
 * Works out a bit mask of the current channel's QA state for the signed-in user. update must be
 * called before getType, which returns 0 until then. If any step throws, for instance on a null
 * channel, the flags not yet set stay clear and the mask can end up 0.
 */
package com.oblalio.group.tabs;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.UserInfoUtils;

public class QuestionHead
{
	public static final int LOAD = 1;
	public static final int GOD = 2;
	/**
	 * The flags are powers of two so they combine; a user with GOD status whose answering has
	 * started gets 2 | 4 = 6, or 7 when the channel also has a QA section.
	 */
	public static final int RECIVRE = 4;

	Context context;
	ListView mListView;
	ChannelBean mChannel;
	int mType;
	TextView entryBtn, desTex;
	boolean isAdd;

	public QuestionHead(Context context, ListView listView)
	{
		this.mListView = listView;
		this.context = context;
	}

	public void update(ChannelBean channelBean)
	{
		this.mChannel = channelBean;

		boolean loadedQA = false;
		boolean god = false;
		boolean qaOpen = false;
		try
		{
			loadedQA = mChannel.hasQASection();
			String uid = UserInfoBean.getUserId(context);
			if (UserInfoUtils.isQaGreatGod(context, uid, mChannel.getChannelId()) != null)
			{
				god = true;
				// Answering state is checked only for users with GOD status, so RECIVRE never
				// appears without GOD.
				qaOpen = ChannelInfoDbUtil.answerStarted(context, mChannel.getChannelId());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// mType is cleared and rebuilt on each update, so it reflects only the current channel.
		mType = 0;
		if (loadedQA)
		{
			mType |= LOAD;
		}
		if (god)
		{
			mType |= GOD;
		}
		if (qaOpen)
		{
			mType |= RECIVRE;
		}
	}

	public int getType()
	{
		return mType;
	}
}
