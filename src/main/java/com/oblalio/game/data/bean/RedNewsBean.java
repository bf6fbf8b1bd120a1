/*
 * Holds a single channel message for a recommendation section. The constructor reads the
 * "one_message" string from a JSON object, parses it against the current user's id and converts
 * the result into the ChannelMessageDetail that readers use. The header comes straight from
 * TitleBean.build with the bean's type, keeping that type's default show-more flag.
 */
package com.oblalio.game.data.bean;

import android.content.Context;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.helper.MessageHelper;

import java.io.Serializable;

import org.json.JSONObject;

public class RedNewsBean implements IRecommendBean, Serializable {

    private static final long serialVersionUID = 2324169381304103483L;

    private int type;

    private ChannelMessageDetail channelMessageDetail;

    public RedNewsBean() {

    }

    /**
     * optString does not throw when "one_message" is missing, so parsing still runs; the context
     * is needed both to read the user id and for the conversion step.
     */
    public RedNewsBean(Context context, JSONObject object, int type) {
        this.type = type;
        String oneMsgStr = object.optString("one_message");

        ChannelMessageInfo channelMessageInfo = MessageHelper.parseOneMessageWithSplitStr(oneMsgStr, UserInfoBean.getUserId(context));

        channelMessageDetail = MessageHelper.convertChannelInfoToChannelDetail(context, channelMessageInfo);

    }

    public int getType() {
        return type;
    }

    public TitleBean getTitleBean() {
        return TitleBean.build(type);
    }

    public void setType(int type) {
        this.type = type;
    }

    public ChannelMessageDetail getChannelMessageDetail() {
        return channelMessageDetail;
    }

    public void setChannelMessageDetail(ChannelMessageDetail channelMessageDetail) {
        this.channelMessageDetail = channelMessageDetail;
    }
}
