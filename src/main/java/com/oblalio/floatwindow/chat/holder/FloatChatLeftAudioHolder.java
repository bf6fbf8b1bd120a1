/*
 * Left-side voice message row. It inflates the left audio bubble and shows the formatted duration,
 * an optional transcript with clickable links and an earpiece indicator. The bubble width grows
 * with clip length, and because that depends on the measured content layout, resizing happens at
 * once if the layout is measured and in a one-shot pre-draw callback if not. The voice icon state
 * comes from a static audioUrl collection on whichever adapter NEW_FRAMEWORK selects.
 */
package com.oblalio.floatwindow.chat.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floattest.adapter.NewFloatChatAdapter;
import com.oblalio.floatwindow.adapter.FloatChatAdapter;
import com.oblalio.floatwindow.view.NewFloatWindowView;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;

public class FloatChatLeftAudioHolder extends FloatChatLeftHolder {
	private ImageView audioIcon;
	TextView audioTime;
	TextView translation;
	private View audioHint;
	private View audioEarphone;

	public FloatChatLeftAudioHolder(View item) {
		super(item);
		// The base constructor already made this holder the stub's inflate listener. Setting the
		// layout before inflate() picks the bubble, and inflate() runs onInflate, which fills the
		// audio fields before bindData can run.
		ViewStub stub = (ViewStub) item.findViewById(R.id.content);
		stub.setLayoutResource(R.layout.float_chat_item_left_audio);
		stub.setOnInflateListener(this);
		stub.inflate();

	}

	public void onInflate(ViewStub stub, View inflated) {
		super.onInflate(stub, inflated);
		audioIcon = (ImageView) inflated.findViewById(R.id.audio_icon);
		audioTime = (TextView) inflated.findViewById(R.id.audio_time);
		translation = (TextView) inflated.findViewById(R.id.translation);
		audioHint = inflated.findViewById(R.id.audio_hint);
		audioEarphone=inflated.findViewById(R.id.audio_earphone);
	}

	public void bindData(final ChatDetail detail, long lastMessageTime) {
		super.bindData(detail, lastMessageTime);
		if (audioTime != null) {
			audioTime.setText(detail.getFormatAudioTime(audioTime.getContext()));
			// If the content layout has no width yet, the listener resizes once just before the
			// next draw. It then removes itself so later frames do not repeat it, and returns
			// false to cancel that frame so the row redraws with the new width.
			if (chatContentLayout != null) {
				if (getChatContentWidth() > 0) {
					resizeWidth(audioTime.getContext(), detail, audioTime);
				} else
					chatContentLayout
							.getViewTreeObserver()
							.addOnPreDrawListener(
									new OnPreDrawListener() {

										@Override
										public boolean onPreDraw() {
											resizeWidth(audioTime.getContext(),
													detail, audioTime);
											chatContentLayout
													.getViewTreeObserver()
													.removeOnPreDrawListener(
															this);
											return false;
										}
									});
			}
		}
		if (translation != null) {
			if (TextUtils.isEmpty(detail.getMessageText())) {
				translation.setVisibility(View.GONE);
			} else {
				translation.setVisibility(View.VISIBLE);
				showLinkText(
						translation,
						StringUtil.restoreAllSpecialChar(detail
								.getMessageText()));
			}
		}
		if (audioEarphone != null) {
			audioEarphone
					.setVisibility(CommHelper.isEarpiecePlayerVoice(audioEarphone.getContext()) ? View.VISIBLE
							: View.GONE);
		}
		// An HTTP URL is replaced by a path under the app's audio directory, uuid plus ".amr", so
		// the audioUrl lookup uses the file path rather than the remote link.
		String url = detail.getUrl();
		if (HttpUtil.isHttpLink(url)) {
			url = c_helper.c_file
					.get_app_dir_for_audio() + detail.getUuid() + ".amr";
		}
		// Both branches pass whether audioUrl contains this key, plus true when the current user
		// sent the message. They differ only in which adapter's static state and drawing code is
		// used.
		if(NewFloatWindowView.NEW_FRAMEWORK){
    		NewFloatChatAdapter.updateVoiceView(audioIcon,
    				NewFloatChatAdapter.audioUrl.contains(url), !detail.sendByOthers(audioIcon.getContext()));
    	}else{
    		FloatChatAdapter.updateVoiceView(audioIcon,
    				FloatChatAdapter.audioUrl.contains(url), detail.sendByOthers(audioIcon.getContext())?false:true);
    	}
	}
	
	/**
	 * The width limit is the measured content width minus the dimens dp_40, float_chat_avatar and
	 * dp_25. It stays 0 while the layout is unmeasured.
	 */
	private int getChatContentWidth(Context context) {
		int width = getChatContentWidth();
		if (width > 0) {
			width = width
					- context.getResources()
							.getDimensionPixelSize(
									R.dimen.dp_40)// padding
					- context.getResources().getDimensionPixelSize(
							R.dimen.float_chat_avatar)// avatar
					- context.getResources().getDimensionPixelSize(
							R.dimen.dp_25);// status
		}
		return width;
	}

	private void resizeWidth(Context context, ChatDetail detail, View item) {

		// Duration is rounded to whole seconds and clamped to 1..60, so width grows linearly up to
		// maxWidth at 60 s and longer. For example, 15400 ms gives 15 s; with minWidth 100 and
		// maxWidth 400, the width is 300 * 15 / 60 + 100 = 175 px.
		int second = (int) Math.round(detail.getAudioTime() * 1.0 / 1000);
		if (second > 60) {
			second = 60;
		} else if (second < 1) {
			second = 1;
		}
		int minWidth = context.getResources().getDimensionPixelOffset(
				R.dimen.float_audio_minwidth);
		// When the content width is unknown, the float_audio_maxwidth dimen is used instead.
		int maxWidth=getChatContentWidth(context);
		if(maxWidth==0){
			maxWidth = context.getResources().getDimensionPixelOffset(
					R.dimen.float_audio_maxwidth);
		}
		int dW=maxWidth-minWidth;
		ViewParent parent = item.getParent();
		if (parent instanceof View) {
			// The width goes on the duration label's parent, and the transcript receives the same
			// LayoutParams object, so both share one width.
			ViewGroup.LayoutParams params = ((View) parent).getLayoutParams();
			params.width = (int) (dW * second / 60.0f + minWidth);
			WeLog.i("roman", "AudioWidth # "+params.width);
			((View) parent).setLayoutParams(params);
			translation.setLayoutParams(params);
		}
		// After the width change, the progress bar is anchored again to the right of the content
		// view.
		resetProgressBar();
	}
}
