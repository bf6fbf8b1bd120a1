/*
 * Opens the full-screen picture viewer for a reply's images, starting at the tapped one. Each
 * listener holds the reply image view and one position. On click it copies every URL of that view
 * into a list and passes the list with the position.
 */
package com.oblalio.message.reply.view;

import java.util.ArrayList;
import java.util.Arrays;

import android.view.View;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.util.MessageActivityEntry;

/**
 * ShowReplyImageViewForReply 中一张图片的点击：从这张开始预览这条回复的全部图片
 */
class ReplyImageClickListener implements View.OnClickListener {

	private final ShowReplyImageViewForReply imageView;
	private final int index;

	ReplyImageClickListener(ShowReplyImageViewForReply imageView, int index) {
		this.imageView = imageView;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// Both fields must be set first: Arrays.asList on a null array would throw, and the viewer
		// needs a context.
		if (imageView.activity == null || imageView.imageUrls == null) {
			return;
		}
		EnterScanPicsParamsBean paramsBean = new EnterScanPicsParamsBean(
				UserInfoBean.getUserId(imageView.activity),
				new ArrayList<String>(Arrays.asList(imageView.imageUrls)),
				EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_NORMAL, false, index, "");
		MessageActivityEntry.enterScanPics(imageView.activity, paramsBean, false);
	}

}
