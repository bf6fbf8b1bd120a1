/*
 * Left-side row base: adds the sender nickname, a progress bar shown while the message is
 * operating, and the left bubble background, applied when the content stub inflates.
 */
package com.oblalio.floatwindow.chat.holder;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.group.R;

public class FloatChatLeftHolder extends BaseFloatChatHolder {

	
	ProgressBar optProgressBar;
	TextView nickname;
	
	public FloatChatLeftHolder(View item) {
		super(item);
		nickname = (TextView) item.findViewById(R.id.nickname);
		optProgressBar = (ProgressBar) item.findViewById(R.id.progress);
	}
	
	@Override
	public void onInflate(ViewStub stub, View inflated) {
		super.onInflate(stub, inflated);
		// Set at inflation rather than in bindData, so each inflated left bubble gets the
		// background once.
		inflated.setBackgroundResource(R.drawable.float_chat_left_bg);
	}

	@Override
	public void bindData(ChatDetail detail, long lastMessageTime) {
		super.bindData(detail, lastMessageTime);

		UserInfoBean user = detail.getSender();
		
		// With no sender, the nickname keeps whatever text the row view already had.
		if(user!=null){
			nickname.setText(user.getNickname());
		}
		if(detail.isOperating()){
			optProgressBar.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE, not GONE, keeps the bar's space, so the row layout does not shift when
			// the bar toggles.
			optProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * This takes effect only when the bar has RelativeLayout params: it places the bar to the
	 * right of the view with id content. Any other params are left unchanged.
	 */
	protected void resetProgressBar() {
		ViewGroup.LayoutParams params=optProgressBar.getLayoutParams();
		if(params instanceof RelativeLayout.LayoutParams){
			RelativeLayout.LayoutParams rLayoutParams=(RelativeLayout.LayoutParams) params;
			rLayoutParams.addRule(RelativeLayout.RIGHT_OF,R.id.content);
			optProgressBar.setLayoutParams(rLayoutParams);
		}
	}
}
