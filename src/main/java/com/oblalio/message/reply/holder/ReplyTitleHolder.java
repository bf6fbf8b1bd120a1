/*
 * Fills the header row of a reply section from a Bundle: the title text, an optional sort-switch
 * control and a bottom divider line. The sort switch is shown and enabled only when the title
 * equals the all-replies string resource. Its clicks go to the context when the context is a click
 * listener.
 */
package com.oblalio.message.reply.holder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalio.group.R;

public class ReplyTitleHolder {

	private Context context;
	private TextView replyTypeTxt;
	private TextView sortTex;
	private ProgressBar progressBar;
	private View changedSortView;
	private View line;

	public ReplyTitleHolder(Context context, View view) {
		this.context = context;
		initViews(view);

	}

	private void initViews(View view) {
		sortTex = (TextView) view.findViewById(R.id.msg_reply_reply_type_mode_txt);
		progressBar = (ProgressBar) view.findViewById(R.id.msg_reply_reply_type_load_prg);
		replyTypeTxt = (TextView) view.findViewById(R.id.msg_reply_reply_type_item_txt);
		changedSortView = view.findViewById(R.id.msg_reply_reply_type_mode_lin);
		line = view.findViewById(R.id.msg_reply_reply_type_line);
		// 设置监听事件，点击事件交由context处理
		if (context instanceof View.OnClickListener) {
			changedSortView.setOnClickListener((View.OnClickListener) context);
		}
	}

	/**
	 * 各种属性的设置
	 * 
	 * 1，title, 进度条 切换按钮，
	 */
	public void setData(Bundle data) {
		// Reads the keys title, sortText and showBottomLine. A null Bundle leaves every view as it
		// was, and a missing showBottomLine counts as false, which hides the line.
		if (data != null) {

			String title = data.getString("title");
			boolean show = data.getBoolean("showBottomLine", false);
			replyTypeTxt.setText(title);
			// The progress bar is hidden on every bind.
			progressBar.setVisibility(View.INVISIBLE);
			// 是"全部回复"
			if (!TextUtils.isEmpty(title) && title.equals(context.getResources().getString(R.string.all_reply))) {
				replyTypeTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				changedSortView.setVisibility(View.VISIBLE);
				changedSortView.setEnabled(true);
				sortTex.setText(data.getString("sortText", ""));
			} else if (!TextUtils.isEmpty(title)) {
				replyTypeTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				changedSortView.setVisibility(View.INVISIBLE);
			}
		
			if (show) {
				line.setVisibility(View.VISIBLE);
			}else {
				line.setVisibility(View.GONE);
			}
		}
	}
	
}
