/*
 * An EditText that turns inserted "@name:" mentions into bitmap chips and keeps AtInfo records
 * that map each chip to a user id. It registers itself as the first TextWatcher: beforeTextChanged
 * records the changed range, and afterTextChanged uses it to detect a typed @ (reported through
 * IInputCallback) or chips the user erased. Later watchers receive forwarded calls. insertAtStr
 * and resumeTextWithAtInfo add records, after which refreshAtInfo finds every name in the text
 * again and reapplies the ImageSpans. getReplaceAtMessage and getNoAtMessage export the text with
 * mentions encoded as AtUtil markers or removed.
 */
package com.oblalio.message.at;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.group.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtEditText extends EditText implements TextWatcher {
	public class AtInfo {
		boolean isReply = true;
		String coloStr = ":";
		String atStr = "@";
		String name = "";
		String userId = "";
		int start;
		int end;
		ImageSpan imageSpan;
	}

	public interface IInputCallback {
		public void onDeleteCallImageListener(String userId);

		public void onAddCallUserListener(UserInfoBean userInfo);

		public void onInputCallCharListener();
	}

	private List<AtInfo> listAtInfo = new ArrayList<>();
	private String curInput;
	/**
	 * Range of the latest edit, set by beforeTextChanged; end is where newly inserted text stops,
	 * so end <= start means nothing was inserted.
	 */
	private int start, end;
	/**
	 * deleteByUser is false while deleteAtStr rewrites the text, so chips removed that way are not
	 * reported as user deletions.
	 */
	private boolean isOtherWatcher, deleteByUser = true;
	private TextWatcher mOtherWatcher;
	private IInputCallback mCallback;

	public AtEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCall();
	}

	public void setInputCallBack(IInputCallback calback) {
		this.mCallback = calback;
	}

	private void initCall() {
		this.addTextChangedListener(this);
	}

	// 第一个监听器是自身，之后的监听器由自身转发
	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		if (!isOtherWatcher) {
			super.addTextChangedListener(watcher);
			isOtherWatcher = true;
		} else {
			// Only one extra watcher is kept; a later registration replaces the earlier one.
			mOtherWatcher = watcher;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Deletion with nothing inserted: any record whose span is gone from the text was erased
		// and is dropped, with its user id reported.
		if (end <= start) {

			for (Iterator<AtInfo> it = listAtInfo.iterator(); it.hasNext();) {
				AtInfo atInfo = it.next();
				if (getText().getSpanStart(atInfo.imageSpan) == -1 && deleteByUser) {// 匹配中删除一个@
					if (mCallback != null)
						mCallback.onDeleteCallImageListener(atInfo.userId);
					// The iterator allows removing while iterating, so every removed span is handled.
					it.remove();
				}
			}

			if (getText().length() == 0) {

				EventBus.getDefault().post(new UserInfoBean());
			}

		} else if (s != null && s.length() >= end) {
			// Example: typing @ at offset 5 gives start 5 and end 6, so the substring is "@" and
			// the callback fires; the full-width ＠ is accepted too.
			curInput = s.subSequence(start, end).toString();
			if ((curInput.equals("@") || curInput.equals("＠"))
					&& mCallback != null)
				mCallback.onInputCallCharListener();
		}
		if (mOtherWatcher != null) {
			mOtherWatcher.afterTextChanged(s);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		this.start = start;
		// Example: replacing 2 characters at offset 4 with 3 new ones gives end 4 - 2 + 3 = 5, the
		// end of the new text.
		this.end = start - count + after;
		if (mOtherWatcher != null) {
			mOtherWatcher.beforeTextChanged(s, start, count, after);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (mOtherWatcher != null) {
			mOtherWatcher.onTextChanged(s, start, before, count);
		}
	}

	/**
	 * Deletes the range of the last insertion, such as an @ typed just before a user is picked.
	 */
	public void deleteAtKey() {
		getText().delete(start, end);
	}

	public void resumeTextWithAtInfo(String textStr, List<UserInfoBean> atUserInfos, boolean isReply) {
		this.setText(textStr);
		this.listAtInfo.clear();
		for (UserInfoBean userInfo:atUserInfos){
			AtInfo atInfo = new AtInfo();
			atInfo.name = atInfo.atStr + userInfo.getNickname() + atInfo.coloStr;
			atInfo.userId = userInfo.getUserId();
			atInfo.isReply = isReply;
			this.listAtInfo.add(atInfo);
		}
		refreshAtInfo();
	}

	public void deleteAtStr(String atStr) {
		if (listAtInfo != null && listAtInfo.size() > 0) { 
			for (AtInfo atInfo : listAtInfo) {
				if (atInfo.name.equals(atInfo.atStr + atStr + atInfo.coloStr)) {
					// The loop breaks right after this removal; advancing the for-each iterator
					// over the modified list would throw ConcurrentModificationException.
					listAtInfo.remove(atInfo);
					deleteByUser = false;
					String text = this.getText().toString();
					// String.replace removes every occurrence of the name, not just one.
					text = text.replace(atInfo.name, "");
					this.setText(text);
					refreshAtInfo();
					deleteByUser = true;
					break;
				}
			}

		}
	}

	/**
	 * The text is inserted at the cursor even when addToAtInfoList rejects a duplicate name, so a
	 * repeated mention stays plain text.
	 */
	public void insertAtStr(String nickName, String userId, boolean isReply) {
		AtInfo atInfo = new AtInfo();
		atInfo.name = "@" + nickName;
		atInfo.name = atInfo.atStr + nickName + atInfo.coloStr;
		atInfo.userId = userId;
		atInfo.isReply = isReply;
		atInfo.start = this.getSelectionStart();
		atInfo.end = this.getSelectionStart() + atInfo.name.length();
		getText().insert(atInfo.start, atInfo.name);
		setSelection(atInfo.end);
		addToAtInfoList(atInfo);
	}

	public void refreshAtInfo(){
		// refreshListAtInfo runs first to relocate names; because it uses indexOf, records with
		// the same name would both point at the first occurrence.
		SpannableStringBuilder ssb = new SpannableStringBuilder(getText());
		refreshListAtInfo();
		for (AtInfo info : listAtInfo) {
			if (info.imageSpan == null)
				info.imageSpan = getImageSpan(info.name, info.isReply);
			if (info.start >= 0)
				ssb.setSpan(info.imageSpan, info.start, info.end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// setText also fires this view's watchers; the cursor then goes to the end.
		setText(ssb);
		setSelection(getText().length());
	}

	private void addToAtInfoList(AtInfo atInfo) {
		if (listAtInfo.size() > 0) {
			for (AtInfo info : listAtInfo) {
				if (info.name.equals(atInfo.name)) {
					return;
				}
			}
			listAtInfo.add(atInfo);
			refreshAtInfo();

		} else {
			listAtInfo.add(atInfo);
			refreshAtInfo();

		}
	}

	// 将@文字渲染成图片
	@SuppressLint("InflateParams")
	private ImageSpan getImageSpan(String str, boolean isReply) {
		// Renders str in a TextView from chips_edittext, lays it out at its measured size and
		// copies its drawing cache into a mutable RGB_565 bitmap that backs the ImageSpan; reply
		// chips use color_f7f7f7, others white with 17dip text.
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView textView = (TextView) layoutInflater.inflate(
				R.layout.chips_edittext, null);
		textView.setText(str);
		if (isReply) {
			textView.setBackgroundColor(getContext().getResources().getColor(
					R.color.color_f7f7f7));
		} else {
			textView.setBackgroundColor(getContext().getResources().getColor(
					R.color.white));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		}
		int spec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		textView.measure(spec, 100);
		textView.layout(0, 0, textView.getMeasuredWidth(),
				textView.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(textView.getWidth(),
				textView.getHeight(), Bitmap.Config.RGB_565);
		Canvas c = new Canvas(b);
		c.translate(-textView.getScrollX(), -textView.getScrollY());
		textView.draw(c);
		textView.setDrawingCacheEnabled(true);
		Bitmap cacheBmp = textView.getDrawingCache();
		Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.RGB_565, true);
		textView.destroyDrawingCache();
		BitmapDrawable bmpDrawable = new BitmapDrawable(
				this.getResources(), viewBmp);
		// Without bounds the drawable has zero size and the span would show nothing.
		bmpDrawable.setBounds(0, 0, bmpDrawable.getIntrinsicWidth(),
				bmpDrawable.getIntrinsicHeight());
		return new ImageSpan(bmpDrawable);
	}

	private void refreshListAtInfo() {
		for (AtInfo info : listAtInfo) {
			// A name missing from the text gives start -1, which refreshAtInfo skips when setting
			// spans.
			info.start = (getText().toString().indexOf(info.name));
			info.end = (info.start + info.name.length());
		}

	}

	public String getReplaceAtMessage() {
		String content = getText().toString();
		// {[_1111_^@name: ^]}
		if (listAtInfo != null && listAtInfo.size() > 0) {// 有at信息
			for (AtInfo atInfo : listAtInfo) {
				// Quoting makes names and ids containing regex characters or $ match and insert
				// literally; only the first occurrence of each name is encoded.
				content = content.replaceFirst(Pattern.quote(atInfo.name), Matcher.quoteReplacement(AtUtil.BEGIN1
						+ atInfo.userId + AtUtil.BEGIN2 + atInfo.name + AtUtil.CALL_KEY_E + AtUtil.END));
			}
		}
		return content;
	}

	public String getNoAtMessage() {
		String content = getText().toString();
		if (listAtInfo != null && listAtInfo.size() > 0) {// 有at信息
			for (AtInfo atInfo : listAtInfo) {
				content = content.replaceFirst(Pattern.quote(atInfo.name),  "");
			}
		}
		
		if(content.startsWith(":")){
			// This removes only the leading colon.
			content = content.substring(1);
		}
		return content;
	}

}
