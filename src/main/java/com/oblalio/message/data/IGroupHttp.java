/*
 * Declares a single asynchronous request for a group's pinned post list, whose result reaches the
 * caller through the given AsyncTaskCallback.
 */
package com.oblalio.message.data;

import android.content.Context;

import com.oblalio.comm.interfaces.AsyncTaskCallback;

public interface IGroupHttp {

	/**
	 * 获取置顶帖子表
	 */
	void aGetSpecialPostlist1214(final Context context, final String groupId, final String questionId, final String tag, final int ajaxType, final String tagIds, final String timestamp, final AsyncTaskCallback asyncTaskCallback);

}
