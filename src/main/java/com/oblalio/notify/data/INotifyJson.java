/*
 * Turns server JSON text into notify, session and tag beans; the notify parser returns a four-slot
 * Object array rather than a plain list.
 */
package com.oblalio.notify.data;

import android.content.Context;

import com.oblalio.notify.data.bean.SessionBean;
import com.oblalio.notify.data.bean.TagBean;

import java.util.List;

public interface INotifyJson {
    Object[] parseJson2Notifies(Context context, String json);

    List<SessionBean> parseJson2Sessions(Context context, String json);

    List<TagBean> parseJson2Tags(Context context, String json);

    String parseEmojiId(String id);
}
