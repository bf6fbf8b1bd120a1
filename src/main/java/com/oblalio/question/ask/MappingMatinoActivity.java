/*
 * Drives a waiting screen that pairs a posted question with an answerer within 60 seconds.
 * onCreate reads the question and channel from the intent. mappingManito then shows the pulsing
 * search state, starts MyTimer and asks the server for a match. A match arrives only through the
 * "broadcast_action_order_grabed" receiver, which shows the answerer and opens the chat. Server
 * errors, timeout, a bad broadcast or the back key go through cancleAsk, whose callbacks show the
 * failed state. There the button turns to ask-again, and askQuestionId fetches a new question id
 * and restarts matching. myTimer.count, isEnd and isAnimStart are the shared flags that gate
 * retries and animation.
 */
package com.oblalio.question.ask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.main.interfaces.IExpectTimeCallBack;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.question.adapter.MateManitoViewPageAdapter;
import com.oblalio.question.answer.AnswerHttpUtil;
import com.oblalio.question.bean.MateManitoBean;
import com.oblalio.question.bean.OrderBean;
import com.oblalio.question.db.MateManitoDbHelper;
import com.oblalio.question.review.StarView;
import com.oblalio.question.utils.QuestionActivityEntry;
import com.oblalio.settings.view.AutoScrollViewPager;
import com.oblalio.view.RoundProgressBar;
import com.oblalio.view.WemeDialogs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 匹配中的activity
 */
public class MappingMatinoActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private String questionDescribe;
	/**
	 * Zero means no question; initData stops early on it, and askQuestionId replaces it with the
	 * server's new id before matching again.
	 */
	private int questionId;
	private int questionType;
	private String channelId;
	private ChannelBean channelBean;
	private String serverId;

	private MateManitoViewPageAdapter pageAdapter;
	private List<MateManitoBean> listDatas;
	private ImageView mateAnimImg;
	private TextView titleTxt;
	private ImageButton backImgBtn;
	private AutoScrollViewPager mateViewPage;
	private TextView mappingDescribeTxt;
	private TextView manitoNameTxt;
	private Button handlerBtn;
	private View rootView;
	private DisplayImageOptions imageOptions;
	private DisplayImageOptions displayImageOptions;
	private RoundProgressBar progressBar;
	private ImageView manitoImg;
	private String manitoUrl;
	private StarView starView;
	/**
	 * Countdown for the current attempt; its count field is read by the receiver and
	 * detailWithErrorcode to decide whether time is left.
	 */
	private MyTimer myTimer;
	private ObjectAnimator animator;
	/**
	 * True while the pulse animator runs, so mateManito starts it only once across retries;
	 * cleared wherever the animator is ended or cancelled.
	 */
	private boolean isAnimStart;
	/**
	 * Cancel type sent when the user backs out or taps cancel; CANCEL_AUTO is sent for timeouts,
	 * errors and bad broadcasts.
	 */
	private static int CANCEL_MODE = 0;
	private static int CANCEL_AUTO = 1;
	/**
	 * Set true only when the receiver gets an order; MyTimer.onFinish skips the automatic cancel
	 * in that case.
	 */
	private boolean isSuccess;
	private int askTime;
	/**
	 * Set on destroy, on timer finish and after a successful cancel; delayed retries in
	 * detailWithErrorcode check it and do nothing once it is true.
	 */
	private boolean isEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views must be found before initData uses them, and initData may start a
		// request whose callbacks touch those views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapping_manito_activity);
		findviews();
		initData();
		setListener();
		registerBroadcast();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records a page-view statistic on every resume, not only on first creation.
		StatisticsUtil.statisticsDataHelper(context, StatisticsConstant.MATE_MANITO_PAGE_7300, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBroadcast();
		// Marks the flow as ended so a retry callback still pending does not start a new match on
		// a destroyed screen.
		isEnd = true;
		if (myTimer != null) {
			// Cancelling keeps onFinish from firing later and sending an automatic cancel after
			// the screen is gone.
			myTimer.cancel();
		}
		if (animator != null) {
			isAnimStart = false;
			animator.cancel();
		}
	}

	/**
	 * 初始化布局
	 */
	private void findviews() {
		// Makes the title bar transparent so the channel background loaded in initRootBg shows
		// behind it.
		findViewById(R.id.mapping_title).setBackgroundColor(getResources().getColor(R.color.transparent));
		titleTxt = (TextView) findViewById(R.id.title_title_tv);
		backImgBtn = (ImageButton) findViewById(R.id.title_back_iv);
		rootView = findViewById(R.id.mapping_root_lin);
		starView = (StarView) findViewById(R.id.mapping_start_view);
		mappingDescribeTxt = (TextView) findViewById(R.id.mapping_search_describe_txt);
		manitoNameTxt = (TextView) findViewById(R.id.mapping_manito_name_txt);
		handlerBtn = (Button) findViewById(R.id.mapping_handler_btn);
		mateViewPage = (AutoScrollViewPager) findViewById(R.id.mapping_manito_viewpage);
		manitoImg = (ImageView) findViewById(R.id.mapping_manito_icon_img);
		mateAnimImg = (ImageView) findViewById(R.id.mapping_manito_anim_img);
		progressBar = (RoundProgressBar) findViewById(R.id.mapping_manito_time_prg);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		context = getApplicationContext();
		questionDescribe = getIntent().getStringExtra("com.oblalio.duoduo.KEY_QUESTION_DESCRIBE");
		questionId = getIntent().getIntExtra("com.oblalio.duoduo.KEY_QUESTION_ID", 0);
		questionType = getIntent().getIntExtra("com.oblalio.duoduo.KEY_QUESTION_TYPE", 0);
		channelId = getIntent().getStringExtra("ChannelId");
		// Plain cached options for the full-screen background; the second set adds a default head
		// placeholder and rounds the avatar with a 100 dp corner radius.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
		displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head).showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(c_helper.c_fun.screen_dp_2_px(context, 100.0f))).build();
		// 初始化搜索动画
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 2.5f);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 2.5f);
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
		// Each 1500 ms cycle grows the ring image from 1x to 2.5x while fading it from opaque to
		// clear, then restarts, until ended or cancelled.
		animator = ObjectAnimator.ofPropertyValuesHolder(mateAnimImg, alpha, pvhX, pvhY);
		animator.setRepeatMode(ObjectAnimator.RESTART);
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		animator.setDuration(1500);
		// The animator is built before this check so onDestroy can always cancel it; on bad
		// parameters the method returns with no adapter, channel or request, leaving only the
		// toast.
		if (TextUtils.isEmpty(channelId) || questionId == 0) {
			WemeDialogs.showToast(context, 0, 10, "参数错误");
			return;
		}
		listDatas = MateManitoDbHelper.queryManitoBeans(context, channelId);
		pageAdapter = new MateManitoViewPageAdapter(context, listDatas);
		mateViewPage.setAdapter(pageAdapter);
		mateViewPage.startAutoScroll();
		mateViewPage.setInterval(1500);
		mateViewPage.setEnabled(false);
		mateViewPage.setScrollDurationFactor(4);
		mateViewPage.setPageTransformer(true, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View view, float position) {
				// Shifting each page back by its own offset cancels the pager's slide, so pages
				// sit on top of each other and only alpha changes: at position 0.3 alpha is 0.7,
				// at -0.5 it is 0.5, at or beyond ±1 it is 0.
				ViewHelper.setTranslationX(view, view.getWidth() * -position);
				if (position <= -1.0F || position >= 1.0F) {
					ViewHelper.setAlpha(view, 0.0F);
				} else if (position == 0.0F) {
					ViewHelper.setAlpha(view, 1.0F);
				} else {
					ViewHelper.setAlpha(view, 1.0F - Math.abs(position));
				}

			}

		});
		channelBean = ChannelInfoDbUtil.getChannelInfo(context, channelId, UserInfoBean.getUserId(context));
		// The title joins the channel name and the question text with a dash; the channel's server
		// id is kept for later requests.
		titleTxt.setText(channelBean.getChannelName() + "-" + questionDescribe);
		serverId = channelBean.getChannelServerId();
		initRootBg();

		// The first attempt asks the server to assign an answerer (isNeedManito true) and starts a
		// fresh 60-second countdown.
		mappingManito(true, true);
	}

	/**
	 * 设置背景
	 */
	private void initRootBg() {
		// Only a completed load replaces the root background, so a failed or cancelled load leaves
		// the layout's own background.
		ImageLoader.getInstance().loadImage(channelBean.getAnswerBgUrl(), imageOptions, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {

			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
				rootView.setBackgroundDrawable(new BitmapDrawable(bitmap));

			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}
		});

	}

	/**
	 * 设置点击监听
	 */
	private void setListener() {
		backImgBtn.setOnClickListener(this);
		handlerBtn.setOnClickListener(this);
	}

	/**
	 * 匹配答疑精灵
	 */
	private void mappingManito(boolean isNeedManito, boolean resetTimer) {
		// Enters the searching state before each request, so retries also reset the button text to
		// cancel.
		mateManito();
		// Retries from detailWithErrorcode pass resetTimer false so the running countdown
		// continues; first and ask-again attempts pass true.
		if (myTimer == null || resetTimer) {
			// 将时间设置为60秒
			myTimer = new MyTimer(60000, 1000);
			myTimer.start();
		}
		WeLog.log_print("mate", "mappingManito              questionid = " + questionId);
		AnswerHttpUtil.mappingManito(context, questionId, questionType, channelId, serverId, isNeedManito, new AsyncTaskCallback() {

			@Override
			public void onSuccess(Object result) {
				WeLog.log_print("mate", "mappingManito              onSuccess");
				// Success only refreshes the candidate list if it is empty; the matched answerer
				// itself reaches this screen through mateOkBroadcastReceiver.
				resetDatas();
			}

			@Override
			public void onFailure(Object result) {
				WeLog.log_print("mate", "mappingManito              onFailure   object =" + result);
				detailWithErrorcode(result);
				isSuccess = false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mapping_handler_btn:
			// The button text is the only state used here: mateManito sets it to the cancel
			// string, mateManitoFailed to ask-again, so the tap either cancels or starts a new
			// question.
			String tag = handlerBtn.getText().toString();
			if (tag.equals(context.getResources().getString(R.string.cancel_ask))) {
				// 点击取消提问
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "7201", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);

				cancleAsk(true, CANCEL_MODE);
			} else {
				askQuestionId();
			}
			break;
		case R.id.title_back_iv:
			cancleAsk(true, CANCEL_MODE);
			break;
		default:
			break;
		}
	}

	/**
	 * 自动生成questionId
	 */
	private void askQuestionId() {
		// channelId and serverId are parsed as integers here, so non-numeric values throw
		// NumberFormatException before any request.
		AnswerHttpUtil.askQuestion(context, Integer.valueOf(channelId), questionType, Integer.valueOf(serverId), new AsyncTaskCallback() {

			@Override
			public void onSuccess(Object result) {
				try {
					// The new id comes from content.question_id (optInt gives 0 if absent);
					// matching then restarts with a fresh countdown and without the answerer
					// request.
					JSONObject jsonObject = new JSONObject(result.toString()).optJSONObject("content");
					questionId = jsonObject.optInt("question_id");
					mappingManito(false, true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Object result) {
				// askTime is only raised here, so the first three failures each schedule another
				// attempt through MsgUtils with a 2000 ms value, and a fourth failure stops with
				// no message.
				askTime++;
				if (askTime <= 3) {
					// 提问失败 再次请求
					MsgUtils.doWithMinTime(System.currentTimeMillis(), 2000, new IExpectTimeCallBack() {

						@Override
						public void callBack() {
							askQuestionId();
						}
					});
				}

			}
		});

	}

	/**
	 * 点击返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed after cancelling; every other key gets the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 如果是返回键，BACK
			cancleAsk(true, CANCEL_MODE);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * 重置提问数据
	 */
	private void resetDatas() {
		// Reloads from the database only while the list is empty, so a list already shown is kept;
		// the adapter receives the new list object.
		if (listDatas == null || listDatas.size() == 0) {
			listDatas = MateManitoDbHelper.queryManitoBeans(context, channelId);
			pageAdapter.setDatas(listDatas);
			pageAdapter.notifyDataSetChanged();
			WeLog.log_print("mate", "resetDatas        listDatas.size()= " + listDatas.size());
		}
	}

	/**
	 * 处理接口错误code
	 * 
	 * @param result
	 */
	private void detailWithErrorcode(Object result) {
		if (result != null) {
			String code = result.toString();
			// Taken when the code equals the no-answerer-found code and none of the other listed
			// codes: candidates are reloaded and, with seconds left, the match is retried without
			// resetting the timer; with none left the attempt is cancelled.
			if (!code.equals(AppErrorCode.HTTP_ERROR_CODE_SERVIERID_NOT_EXIT_2)
					&& !code.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNELID_NOT_EXIT_3)
					&& !code.equals(AppErrorCode.HTTP_ERROR_CODE_USERID_NOT_EXIT_4)
					&& !code.equals(AppErrorCode.HTTP_ERROR_CODE_QUESTION_TYPE_EMPTY_19)
					&& !code.equals(AppErrorCode.HTTP_ERROR_CODE_QUESTION_ID_EMPTY_20)
					&& !code.equals(AppErrorCode.HTTP_ERROR_CODE_FIND_MATINO_21)
					&& code.equals(AppErrorCode.HTTP_ERROR_CODE_NOT_FIND_MANITO_22)
			) {
				resetDatas();
				if (myTimer != null && myTimer.count > 0) {
					MsgUtils.doWithMinTime(System.currentTimeMillis(), 2000, new IExpectTimeCallBack() {

						@Override
						public void callBack() {
							// Skipped if the screen was destroyed, the timer finished, or a cancel
							// succeeded in the meantime.
							if (!isEnd) {
								mappingManito(false, false);
							}
						}
					});
				} else {
					cancleAsk(false, CANCEL_AUTO);
				}
			}
			// Any code other than 21 and 22 is shown as a server error followed by an automatic
			// cancel; code 21 matches neither block and leaves the screen waiting for the
			// broadcast or timeout.
			if (code.equals(AppErrorCode.HTTP_ERROR_CODE_NOT_FIND_MANITO_22) == false && code.equals(AppErrorCode.HTTP_ERROR_CODE_FIND_MATINO_21) == false) {
				WemeDialogs.showToast(context, 0, 13, context.getResources().getString(R.string.comm_error_server));
				cancleAsk(false, CANCEL_AUTO);
			}

		} else {
			// A null failure result is handled like an unknown server error.
			WemeDialogs.showToast(context, 0, 13, context.getResources().getString(R.string.comm_error_server));
			cancleAsk(false, CANCEL_AUTO);
		}
	}

	/**
	 * 设置控件显隐藏
	 * 
	 * @param flag
	 *            0、正在分配 1、分配成功2、分配失败
	 */
	private void setViewStatus(int flag) {
		// Every call first restores a common base (texts, pager, stars and button shown; pulse and
		// avatar hidden) so settings from earlier states do not carry over.
		mateViewPage.setVisibility(View.VISIBLE);
		manitoNameTxt.setVisibility(View.VISIBLE);
		starView.setVisibility(View.VISIBLE);
		mappingDescribeTxt.setVisibility(View.VISIBLE);
		handlerBtn.setVisibility(View.VISIBLE);

		mateAnimImg.setVisibility(View.INVISIBLE);
		manitoImg.setVisibility(View.INVISIBLE);
		switch (flag) {
		case 0:
			manitoNameTxt.setVisibility(View.INVISIBLE);
			starView.setVisibility(View.INVISIBLE);
			mateAnimImg.setVisibility(View.VISIBLE);
			break;
		case 1:
			ImageLoader.getInstance().displayImage(manitoUrl, manitoImg, displayImageOptions, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {

				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					// The pager is swapped for the avatar only once the image has loaded; if
					// loading fails, the pager stays visible.
					mateViewPage.setVisibility(View.INVISIBLE);
					manitoImg.setVisibility(View.VISIBLE);
					WeLog.log_print("mate", "mappingmate           onLoadingComplete");
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {

				}
			});
			// No cancel or ask-again action is offered once an answerer is found.
			handlerBtn.setVisibility(View.INVISIBLE);
			break;
		case 2:
			mateViewPage.setVisibility(View.INVISIBLE);
			starView.setVisibility(View.INVISIBLE);
			manitoNameTxt.setVisibility(View.INVISIBLE);
			manitoImg.setVisibility(View.VISIBLE);
			manitoImg.setImageResource(R.drawable.mate_failed);
			break;

		default:
			break;
		}
	}

	/**
	 * 设置进度条状态
	 * 
	 * @param isNeedProgressbar 是否显示进度指示
	 */
	private void setProgressBarStatus(boolean isNeedProgressbar) {
		if (isNeedProgressbar) {
			progressBar.setDisplayIndicator(isNeedProgressbar);
			// With the indicator on the ring is drawn orange; turning it off paints it
			// transparent.
			progressBar.setCircleProgressColor(context.getResources().getColor(R.color.color_ff9d35));
		} else {
			progressBar.setDisplayIndicator(isNeedProgressbar);
			progressBar.setCircleProgressColor(context.getResources().getColor(R.color.transparent));
		}
		progressBar.invalidate();
	}

	/**
	 * 自动分配最匹配答疑精灵
	 */
	private void mateManito() {
		setViewStatus(0);
		setProgressBarStatus(true);
		mappingDescribeTxt.setCompoundDrawables(null, null, null, null);
		mappingDescribeTxt.setText(context.getResources().getString(R.string.manito_answer));
		handlerBtn.setBackgroundDrawable(CommHelper.getDrawable(context, R.drawable.mate_manito_btn_white_shape));
		handlerBtn.setTextColor(context.getResources().getColor(R.color.white));
		handlerBtn.setText(context.getResources().getString(R.string.cancel_ask));
		// The isAnimStart check keeps retries from restarting the pulse from its first frame.
		if (animator != null && !isAnimStart) {
			isAnimStart = true;
			animator.start();
		}

	}

	/**
	 * 自动分配答疑精灵成功
	 * 
	 * @param orderBean
	 */
	private void mateManitoSuccess(final OrderBean orderBean) {
		// Kept in a field because setViewStatus(1) reads manitoUrl rather than taking it as a
		// parameter.
		manitoUrl = orderBean.senderAvatar;
		setViewStatus(1);
		setProgressBarStatus(false);
		mappingDescribeTxt.setCompoundDrawables(null, null, null, null);
		mappingDescribeTxt.setText(context.getResources().getString(R.string.find_manito));
		manitoNameTxt.setText(orderBean.senderName);
		// Empty star text selects 0; otherwise the text is parsed as a float, so "4.5" selects
		// 4.5.
		starView.setSelect(TextUtils.isEmpty(orderBean.senderStars) ? 0.0f : Float.valueOf(orderBean.senderStars));

		if (animator != null) {
			isAnimStart = false;
			animator.end();
		}
		// Stopping the countdown keeps onFinish from sending an automatic cancel while the chat is
		// being opened.
		myTimer.cancel();
		MsgUtils.doWithMinTime(System.currentTimeMillis(), 2000, new IExpectTimeCallBack() {

			@Override
			public void callBack() {
				WeLog.log_print("mate", "mappingmate          enter IM");
				// Opens the chat with the answerer's sender id and the question id as text, naming
				// this class as the caller, then closes the matching screen.
				QuestionActivityEntry.enterQuestionChatActivity(MappingMatinoActivity.this, orderBean.senderId, channelId, serverId, String.valueOf(questionId), true, MappingMatinoActivity.class.toString());
				finish();
			}
		});
	}

	/**
	 * 自动分配答疑精灵失败
	 */
	private void mateManitoFailed() {
		setViewStatus(2);
		setProgressBarStatus(false);
		mappingDescribeTxt.setCompoundDrawables(null, null, null, null);
		mappingDescribeTxt.setText(context.getResources().getString(R.string.manito_is_busy));
		handlerBtn.setBackgroundDrawable(CommHelper.getDrawable(context, R.drawable.mate_manito_btn_orange_shape));
		handlerBtn.setTextColor(context.getResources().getColor(R.color.color_ffa134));
		// This text is what onClick compares against, so after a failure the button starts a new
		// question instead of cancelling.
		handlerBtn.setText(context.getResources().getString(R.string.ask_again));
		if (animator != null) {
			isAnimStart = false;
			animator.end();
		}
	}

	/**
	 * 注册接收订单广播
	 */
	private void registerBroadcast() {
		// From API 33 the receiver is registered as not exported, so other apps' broadcasts do not
		// reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mateOkBroadcastReceiver, new IntentFilter("broadcast_action_order_grabed"),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mateOkBroadcastReceiver, new IntentFilter("broadcast_action_order_grabed"));
		}
	}

	/**
	 * 注销订单广播
	 */
	private void unRegisterBroadcast() {
		// The field is nulled after unregistering so a second call does not unregister the same
		// receiver again.
		if (mateOkBroadcastReceiver != null) {
			unregisterReceiver(mateOkBroadcastReceiver);
			mateOkBroadcastReceiver = null;
		}
	}

	/**
	 * 摘取订单成功广播
	 */
	BroadcastReceiver mateOkBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Orders are accepted only while countdown seconds remain; a late broadcast, or one
			// without an order under "order_object_key", ends the attempt with an automatic
			// cancel.
			if (myTimer != null && myTimer.count > 0) {
				OrderBean orderBean = (OrderBean) intent.getSerializableExtra("order_object_key");
				if (orderBean != null) {
					isSuccess = true;
					mateManitoSuccess(orderBean);
				} else {
					isSuccess = false;
					cancleAsk(false, CANCEL_AUTO);
				}

			} else {
				cancleAsk(false, CANCEL_AUTO);
			}

		}
	};

	/**
	 * 取消提问
	 * @param isFinish 是否返回上一个页面
	 * @param type 取消方式
	 */
	private void cancleAsk(final boolean isFinish, int type) {
		// finish runs before the cancel request, so the request and its callbacks still run while
		// the activity is finishing.
		if (isFinish) {
			finish();
		}
		WeLog.log_print("mate", "cancleAsk             ");
		AnswerHttpUtil.cancleAsk(context, String.valueOf(questionId), type, new AsyncTaskCallback() {

			@Override
			public void onSuccess(Object result) {
				// A successful cancel ends the flow so pending retries stop; both outcomes switch
				// the screen to the failed state.
				isEnd=true;
				mateManitoFailed();
				WeLog.log_print("mate", "cancleAsk              onSuccess" + "     questionid =" + questionId);
			}

			@Override
			public void onFailure(Object result) {
				mateManitoFailed();
				WeLog.log_print("mate", "cancleAsk              onFailure" + "    questionid =" + questionId);
			}
		});
	}

	/**
	 * 匹配倒计时
	 */
	private class MyTimer extends CountDownTimer {
		/**
		 * Seconds left: millisInFuture / 1000, so 60 for 60000, lowered by one per tick; the outer
		 * class reads it directly.
		 */
		private int count;

		public MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			count = (int) (millisInFuture / 1000);
		}

		@Override
		public void onTick(long m) {
			if (count > 0) {
				// Progress shows the seconds left after this tick: the first tick sets 59, the
				// next 58, down to 0.
				progressBar.setProgress(count - 1);
				count--;
			} else {
				// If ticks keep arriving after count reaches zero, the finish handling runs from
				// here.
				onFinish();
			}

		}

		@Override
		public void onFinish() {
			// Ends the flow so pending retries stop; only when no order arrived does it hide the
			// ring and send an automatic cancel.
			isEnd=true;
			if (!isSuccess) {
				setProgressBarStatus(false);
				cancleAsk(false, CANCEL_AUTO);
			}

		}
	}

}
