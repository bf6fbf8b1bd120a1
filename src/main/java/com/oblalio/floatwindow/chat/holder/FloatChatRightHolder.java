/*
 * Right-side row base for the user's own messages. It applies the right bubble background on
 * inflate and shows send state through a status icon, a progress view and their container.
 */
package com.oblalio.floatwindow.chat.holder;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageView;

import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.group.R;

public class FloatChatRightHolder extends BaseFloatChatHolder {

	View progress;
	ImageView status;
	private View loadingLayout;

	public FloatChatRightHolder(View item) {
		super(item);
		status = (ImageView) item.findViewById(R.id.status);
		progress=item.findViewById(R.id.progress);
		loadingLayout=item.findViewById(R.id.loading_layout);
	}

	@Override
	public void onInflate(ViewStub stub, View inflated) {
		super.onInflate(stub, inflated);
		// Set once at inflation, not on every bind.
		inflated.setBackgroundResource(R.drawable.float_chat_right_bg);
	}

	@Override
	public void bindData(final ChatDetail detail, long lastMessageTime) {
		super.bindData(detail, lastMessageTime);
		
		if (status != null) {
			// A new listener is attached on every bind, so it captures this row's current detail.
			// A tap resends through the base resend listener only while the send status is -1.
			status.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(detail.getSendStatus()==-1){
						OnClickListener r=getOnResendClickListener();
						if(r!=null){
							r.onClick(v);
						}
					}
				}
			});
			// send status: -1 failed, 0 sent, 1 sending
			switch (detail.getSendStatus()) {
			// Failed: the container and the status icon with the no-network image are shown, and
			// the spinner is hidden. Status values other than -1, 0 and 1 match no case and leave
			// these views as the previous bind set them.
			case -1:
				loadingLayout.setVisibility(View.VISIBLE);
				status.setVisibility(View.VISIBLE);
				status.setImageResource(R.drawable.pull_load_nonetwork);
				progress.setVisibility(View.GONE);
				break;

			// Sent: everything is hidden, except that the container and spinner show while the
			// message is still operating.
			case 0:
				loadingLayout.setVisibility(View.INVISIBLE);
				status.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
				if (detail.isOperating()) {
					loadingLayout.setVisibility(View.VISIBLE);
					progress.setVisibility(View.VISIBLE);
				}
				break;

			// Sending: the container and spinner are shown, and the status icon is removed.
			case 1:
				loadingLayout.setVisibility(View.VISIBLE);
				status.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
}
