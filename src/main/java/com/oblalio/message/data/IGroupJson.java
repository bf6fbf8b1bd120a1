/*
 * Contract for turning a post-list response string into PostBean objects.
 */
package com.oblalio.message.data;

import android.content.Context;

import com.oblalio.message.data.bean.PostBean;

import java.util.List;

public interface IGroupJson {
    List<PostBean> parseJson2Posts(Context context, String json);
}
