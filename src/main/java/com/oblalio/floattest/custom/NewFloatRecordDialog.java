/*
 * Runs a push-to-talk voice recording dialog driven by a button's touch events. Pressing the
 * button posts a delayed show of the dialog, and showing it starts a FloatRecorder writing a new
 * .amr file under the workspace path. Finger movement above the button toggles a cancel view, and
 * releasing dismisses the dialog, where mCancel picks between cancelling and stopping the
 * recorder. The inner callback redraws the countdown and volume image, forwards start, completion
 * and error events to the outer mCallback, and caches the speech recognition text under the
 * recording's uuid.
 */
package com.oblalio.floattest.custom;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerResult;
import com.oblalio.chat.utils.ChatUtils;
import com.oblalio.comm.recognizer.RecognizerUtils;
import com.oblalio.floatwindow.chat.record.FloatRecorder;
import com.oblalio.floatwindow.chat.record.RecognizeBean;
import com.oblalio.floatwindow.chat.record.RecognizeCache;
import com.oblalio.floatwindow.chat.record.RecordSimpleCallback;
import com.oblalio.floatwindow.sensitivewords.SensitivewordFilter;
import com.oblalio.floatwindow.transfer.Transferor;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * The dialog is its own touch listener for the control button and its own show and dismiss
 * listener, all wired up in setControlButton and onCreate.
 */
public class NewFloatRecordDialog extends AlertDialog implements View.OnTouchListener,
		DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

	/**
	 * Passed as the countdown when no countdown is running; resetRecordView only shows seconds for
	 * values of 9 or less, so 10 keeps that text hidden.
	 */
	private static final int COUNTDOWN = 10;

	//按钮状态
	private static final int STATUS_PREPARE = 0;
	private static final int STATUS_RECORDING = 1;
	private static final int STATUS_COMPLETE = 2;
	/**
	 * PREPARE lasts from touch down until onShow, RECORDING until onDismiss sets COMPLETE; move
	 * events are ignored unless RECORDING.
	 */
	private int mRecorderState = STATUS_PREPARE;

	//录音界面状态
	private static final int VIEW_STATUS_NORMAL = 0;
	private static final int VIEW_STATUS_CANEL = 1;
	private static final int VIEW_STATUS_COUNTDOWN = 2;
	private int mViewStatus = VIEW_STATUS_NORMAL;

	/**
	 * Reset on touch down, decided on release or a start failure, and read by onDismiss.
	 */
	private boolean mCancel = false;
	/**
	 * Pixel height above the button's top edge beyond which the finger counts as cancelling.
	 */
	private int expandHeight = 0;

	private Context mActivity;
	private TextView detailText;
	private ImageView voiceImageV;

	private Button btSendMeida;

	//WorkSpacePath
	private String mWorkSpacePath;

	private FloatRecorder mRecorder;

	//录音文件名
	private String mFileName;
	//录音机文件路径
	private String mRecorderPath;

	//录音回调
	private RecordSimpleCallback mCallback;

	private int voice_layout_width;

	public NewFloatRecordDialog(Context activity, View voice_layout) {
		super(activity, R.style.FloatRecorderDialog);
		this.mActivity = activity;
		this.expandHeight = this.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_20);
		//设置默认的录音保存路径
		mWorkSpacePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		this.voice_layout_width = activity.getResources().getDimensionPixelSize(R.dimen.dp_128);

		this.voice_layout = voice_layout;
	}

	private View voice_layout;

	/**
	 * Must run after setContentView, and it reads voice_layout's width at that moment.
	 */
	private void init() {
		int mGravity = Gravity.CENTER_VERTICAL;
		mGravity = mGravity | Gravity.RIGHT;
		// With RIGHT gravity x is an inset from the right edge; for example a 600px voice_layout
		// and a 256px dialog give x = (600 - 256) / 2 = 172.
		getWindow().getAttributes().x = (voice_layout.getWidth() - this.voice_layout_width) / 2;
		getWindow().setGravity(mGravity);
		getWindow().getAttributes().width = this.voice_layout_width;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.float_chat_recorder_dialog);
		//初始化布局
		initLayout();
		//不可以点击外面关闭
		setCanceledOnTouchOutside(false);
		//不可以向后关闭
		setCancelable(false);
		//设置显示的监听
		setOnShowListener(this);
		//设置关闭的监听
		setOnDismissListener(this);
		//初始化大小
		init();
	}

	protected void initLayout() {
		voiceImageV = (ImageView) findViewById(R.id.chat_recorder_dialog_imageV);
		detailText = (TextView) findViewById(R.id.chat_recorder_dialog_textV);

	}

	public void setControlButton(Button button) {
		this.btSendMeida = button;
		this.btSendMeida.setOnTouchListener(this);
	}

	public void setWorkSpacePath(String mWorkSpacePath) {
		this.mWorkSpacePath = mWorkSpacePath;
	}

	private void setRecorderAnimation(ImageView imageView, int id) {
		imageView.setImageResource(id);
		((AnimationDrawable) imageView.getDrawable()).start();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mRecorderState = STATUS_PREPARE;
				mCancel = false;
				updateButtonState(true);
				ChatUtils.playMusic(mActivity, R.raw.weme_voice_note_start);
				// A tap shorter than half the long-press timeout is released before showTask runs,
				// so no dialog or recording ever starts.
				v.postDelayed(showTask, ViewConfiguration.getLongPressTimeout() / 2);
				break;
			case MotionEvent.ACTION_MOVE:
				// A result of 2 from isOutSizeControl matches neither branch, so the view keeps
				// its current state in that band.
				if (mRecorderState == STATUS_RECORDING) {
					//获取出区域控制状态。可能是正常，也有可能是超区域
					int outSizeState = isOutSizeControl(v, event);
					if (outSizeState == VIEW_STATUS_CANEL) {
						resetRecordView(VIEW_STATUS_CANEL, COUNTDOWN);
					} else if (outSizeState == VIEW_STATUS_NORMAL) {
						resetRecordView(VIEW_STATUS_NORMAL, COUNTDOWN);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				updateButtonState(false);
				// Still preparing means the dialog was never shown, so the pending show is
				// dropped.
				if (mRecorderState == STATUS_PREPARE) {
					v.removeCallbacks(showTask);
				} else {
					// A result of 2 (near the edge) follows what the view currently shows.
					int outSizeState = isOutSizeControl(v, event);
					//超出区域
					if (outSizeState == VIEW_STATUS_CANEL) {
						mCancel = true;
					}//在区域内
					else if (outSizeState == VIEW_STATUS_NORMAL) {
						mCancel = false;
					} else {
						mCancel = mViewStatus == VIEW_STATUS_CANEL;
					}
				}
				// Dismissing a shown dialog runs onDismiss, which cancels or stops the recorder
				// according to mCancel.
				dismiss();
				break;
		}

		// Consuming every event keeps the move and up events coming to this listener.
		return true;
	}

	private Runnable showTask = new Runnable() {
		@Override
		public void run() {
			show();
		}
	};

	private void cancelRecord() {
		if (mRecorder != null) {
			mRecorder.cancel();
		}
	}

	private void completedRecord() {
		if (mRecorder != null) {
			mRecorder.stopRecord();
		}
	}

	private void updateButtonState(boolean start) {
		btSendMeida.setBackgroundResource(start ? R.drawable.input_bar_edt_bg_shape_focused
				: R.drawable.input_bar_edt_bg_shape);
		btSendMeida.setText(start ? "松开结束" : "按住说话");
	}

	/**
	 * 返回 0 = 正常区域， 1 = 超区域。 2 = 超区域附近。 用于 录制语音时的状态变化。
	 */
	public int isOutSizeControl(View v, MotionEvent event) {
		int resout;
		// With expandHeight 40: y = -50 gives 1, y = -30 gives 2 because -30 <= -20, and y = -10
		// gives 0.
		if (event.getY() < -expandHeight) {
			resout = 1;
		} else if (event.getY() <= -expandHeight + 20) {
			resout = 2;
		} else {
			resout = 0;
		}
		return resout;
	}

	public void setCallback(RecordSimpleCallback callback) {
		this.mCallback = callback;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		mRecorderState = STATUS_RECORDING;
		//每个录音使用随机生成的文件名
		String uuid = c_helper.c_fun.uuid_create();
		mFileName = String.format("%s.amr", uuid);
		// The workspace path is joined to the file name with a separator when it lacks one.
		mRecorderPath = new File(mWorkSpacePath, mFileName).getPath();
		try {
			boolean isTransfor = false;
			// Transfer is only requested when the network is available; otherwise it stays false.
			if (c_helper.c_fun.is_network_ok(mActivity)) {
				isTransfor = Transferor.isTransfer();
			}
			// The recorder is kept across recordings and reset to the new path, until release()
			// drops it.
			if (mRecorder == null) {
				mRecorder = new FloatRecorder(mActivity, mRecorderPath, isTransfor);
			} else {
				mRecorder.reset(mRecorderPath, isTransfor);
			}
			mRecorder.startRecord(new ResultRecordSimpleCallback(mRecorderPath, uuid));
		} catch (IOException e) {
			// On failure mCancel is set before dismiss so onDismiss cancels instead of stopping
			// the recorder.
			e.printStackTrace();
			FloatWemeDialogs.showToast(mActivity, 0, 13, "录音失败");
			mCancel = true;
			dismiss();
			if (mCallback != null) {
				mCallback.onRecordErr(-1);
			}
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Releases the recorder and clears it, so the next onShow builds a new FloatRecorder.
	 */
	public void release() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * Cancel is not replaced by countdown, and countdown does not fall back to normal; for
	 * example, while the cancel view shows, onRecording's countdown calls are ignored until a move
	 * back to normal. A repeated status only redraws when it is the countdown, and the animation
	 * restarts only on a status change.
	 */
	private void resetRecordView(int viewStatus, int countdown) {
		//取消状态不被倒计时覆盖，倒计时状态不回到正常状态
		if (!(mViewStatus == VIEW_STATUS_CANEL && viewStatus == VIEW_STATUS_COUNTDOWN) &&
				!(mViewStatus == VIEW_STATUS_COUNTDOWN && viewStatus == VIEW_STATUS_NORMAL)) {
			//状态相同时只有倒计时需要刷新
			if (mViewStatus != viewStatus || mViewStatus == VIEW_STATUS_COUNTDOWN) {
				switch (viewStatus) {
					case VIEW_STATUS_NORMAL:
					case VIEW_STATUS_COUNTDOWN:
						if (mViewStatus != viewStatus) {
							setRecorderAnimation(voiceImageV, R.drawable.chat_recorder_animation1);
						}
						detailText.setText(getContext().getResources().getString(R.string.chat_recorder_voice_recording));
						detailText.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
						detailText.setText(getContext().getResources().getString(R.string.chat_recorder_voice_recording));
						btSendMeida.setText(getContext().getResources().getString(R.string.chat_recorder_voice_recording));
						// Only the last nine seconds show the remaining time, and the device
						// vibrates when the value is exactly 9.
						if (countdown <= 9) {
							if (countdown == 9) {
								c_helper.c_fun.start_shaking(mActivity, 100, 200);
							}
							String second = String.format(Locale.getDefault(), "还可以说%d秒", countdown);
							detailText.setText(second);
						}
						break;
					case VIEW_STATUS_CANEL:
						voiceImageV.setImageResource(R.drawable.float_chat_audio_cancel);
						detailText.setText(getContext().getResources().getString(R.string.chat_recorder_voice_cancel));
						detailText.setBackgroundResource(R.drawable.red_btn_normal);
						btSendMeida.setText(getContext().getResources().getString(R.string.chat_recorder_voice_cancel));
						break;
				}
				mViewStatus = viewStatus;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Because the dialog is not cancelable, this override is what lets back close it, and
		// since mCancel is only set true on release or a start failure, a back press while
		// recording stops rather than cancels.
		if (isShowing()) {
			dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs for every dismiss path: release, back, completion, error and start failure.
		updateButtonState(false);
		if (mCancel) {
			cancelRecord();
		} else {
			completedRecord();
		}
		mRecorderState = STATUS_COMPLETE;
	}


	@Override
	public void show() {
		// The window type must be set before super.show adds the window so the dialog can appear
		// as a system alert.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		super.show();
	}

	/**
	 * Made fresh in each onShow, so its builder, uuid and path belong to one recording.
	 */
	private class ResultRecordSimpleCallback extends RecordSimpleCallback {
		int lastLevel;
		StringBuilder builder;
		String filePath;
		String uuid;

		public ResultRecordSimpleCallback(String filePath, String uuid) {
			this.uuid = uuid;
			this.filePath = filePath;
			this.builder = new StringBuilder();
		}

		@Override
		public void onRecordStart() {
			super.onRecordStart();
			resetRecordView(VIEW_STATUS_NORMAL, COUNTDOWN);
			if (mCallback != null) {
				mCallback.onRecordStart();
			}
		}

		@Override
		public void onRecording(long currentTime, long countdown, int voiceLevel) {
			super.onRecording(currentTime, countdown, voiceLevel);
			// For example countdown 60000 and currentTime 51500 give 8500 / 1000 = 8 seconds left.
			int warn_time = (int) (countdown - currentTime) / 1000;
			//刷新界面
			resetRecordView(VIEW_STATUS_COUNTDOWN, warn_time);
			int level;
			// Levels are scaled to 0 to 100 against 0x8000 (32768); voiceLevel 8192 gives 25,
			// which shows the third animation, and the image only changes when the scaled level
			// changes.
			if (voiceLevel >= 0x8000) {
				level = 100;
			} else {
				level = (100 * voiceLevel) / 0x8000;
			}
			if (level != lastLevel) {
				lastLevel = level;
				if (lastLevel <= 5) {
					setRecorderAnimation(voiceImageV, R.drawable.chat_recorder_animation1);
				} else if (lastLevel <= 15) {
					setRecorderAnimation(voiceImageV, R.drawable.chat_recorder_animation2);
				} else if (lastLevel <= 50) {
					setRecorderAnimation(voiceImageV, R.drawable.chat_recorder_animation3);
				} else if (lastLevel <= 60) {
					setRecorderAnimation(voiceImageV, R.drawable.chat_recorder_animation4);
				} else {
					Drawable drawable = voiceImageV.getDrawable();
					if (drawable instanceof AnimationDrawable) {
						((AnimationDrawable) drawable).stop();
						voiceImageV.setImageDrawable(null);
					}
					voiceImageV.setImageResource(R.drawable.chat_audio_voice51);
				}
			}
		}

		@Override
		public void onRecordCompleted(String path, long time) {
			super.onRecordCompleted(path, time);
			// dismiss also triggers onDismiss, which calls stopRecord or cancel on the recorder
			// before the outer callback is told.
			updateButtonState(false);
			dismiss();
			if (mCallback != null) {
				mCallback.onRecordCompleted(path, time);
			}
		}

		@Override
		public void onRecordErr(int state) {
			super.onRecordErr(state);
			String err;
			// 0 means microphone permission failed, 1 too short, 2 cancelled, and -1 or any other
			// value a general failure.
			switch (state) {
				case 0:
					err = "申请麦克风权限失败";
					break;
				case 1:
					err = "录音时间太短";
					break;
				case -1:
					err = "录音失败";
					break;
				case 2:
					err = "取消录音";
					break;
				default:
					err = "录音失败";
					break;
			}

			FloatWemeDialogs.showToast(mActivity, 0, 13, err);
			dismiss();
			if (mCallback != null) {
				mCallback.onRecordErr(state);
			}
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			super.onResult(results, isLast);
			// Partial results are appended as they arrive, and empty parses are skipped.
			String content = RecognizerUtils.parseRecognizerResult(results.getResultString());
			if (!TextUtils.isEmpty(content)) {
				this.builder.append(content);
			}
			if (isLast && !TextUtils.isEmpty(this.builder)) {
				// Only the last result stores the text, with sensitive words replaced, together
				// with the recording path under this recording's uuid.
				RecognizeCache.getInstance().put(new RecognizeBean(this.uuid,
						SensitivewordFilter.getInstance().
								replaceSensitiveWord(this.builder.toString()), filePath));

			}
		}
	}
}
