/*
 * Left-side text row: inflates the left text bubble through the inherited stub and shows the
 * message with special characters restored, emoji spans and clickable web links.
 */
package com.oblalio.floatwindow.chat.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;

public class FloatChatLeftTextHolder extends FloatChatLeftHolder {

	TextView message;
	
	public FloatChatLeftTextHolder(View item) {
		
		super(item);
		// Uses the base stub field, which the base constructor sets only when the row has an
		// avatar view.
		stub.setLayoutResource(R.layout.float_chat_item_left_text);
		stub.setOnInflateListener(this);
		stub.inflate();

	}

	@Override
	public void bindData(ChatDetail detail, long lastMessageTime) {
		super.bindData(detail, lastMessageTime);
		if (message != null) {
			if (message != null) {
				// Order matters: special characters are restored first, emoji spans are built on
				// that result, and showLinkText then adds link spans on top.
				showLinkText(
						message,
						EmojiUtils.getEmojiSpannableString(
								message.getContext(),
								StringUtil.restoreAllSpecialChar(detail
										.getMessageText())));
				resetProgressBar();
			}
		}
	}
	
	@Override
	public void onInflate(ViewStub stub, View inflated) {
		super.onInflate(stub, inflated);
		message = (TextView) inflated.findViewById(R.id.text);
	}
}
