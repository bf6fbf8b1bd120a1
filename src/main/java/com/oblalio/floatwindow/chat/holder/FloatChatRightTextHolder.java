/*
 * Right-side text row: inflates the right text bubble, keeps the inflated bubble view for callers
 * that animate it, and shows the message with restored special characters, emoji spans and
 * clickable links.
 */
package com.oblalio.floatwindow.chat.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;

public class FloatChatRightTextHolder extends FloatChatRightHolder {

	TextView message;
	View animationView;
	
	public FloatChatRightTextHolder(View item) {
		
		super(item);
		ViewStub stub = (ViewStub) item.findViewById(R.id.content);
		stub.setLayoutResource(R.layout.float_chat_item_right_text);
		item.getContext();
		stub.setOnInflateListener(this);
		// inflate() runs onInflate at once, so message and animationView are set before the
		// constructor returns.
		stub.inflate();

	}

	@Override
	public void onInflate(ViewStub stub, View inflated) {
		super.onInflate(stub, inflated);
		// The whole inflated bubble, not just its text view, is kept for getAinmationView.
		animationView=inflated;
		message = (TextView) inflated.findViewById(R.id.text);
	}

	@Override
	public void bindData(ChatDetail detail, long lastMessageTime) {
		super.bindData(detail, lastMessageTime);
		if (message != null) {
			if (message != null) {
				// Special characters are restored before emoji spans are built, and link spans are
				// added last; send progress is shown by FloatChatRightHolder's status views.
				showLinkText(
						message,
						EmojiUtils.getEmojiSpannableString(
								message.getContext(),
								StringUtil.restoreAllSpecialChar(detail
										.getMessageText())));
			}
		}
	}
	
	public View getAinmationView(){
		return animationView;
	}
}
