/*
 * Lets the user ask a question in one channel. The channel id from the intent selects a locally
 * stored channel, whose icon, name, description and question types fill the header and the grid.
 * Tapping a type while the network is up shows a loading dialog and posts the question with the
 * channel, type and server ids; on success it opens the matching screen with the returned question
 * id. The history button's marker comes from a per-channel preference, which onResume reads and
 * onRestart refreshes from the server.
 */
package com.oblalio.question.ask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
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
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.question.adapter.ChannelQuestionTypeAdapter;
import com.oblalio.question.answer.AnswerHttpUtil;
import com.oblalio.question.utils.QuestionActivityEntry;
import com.oblalio.view.ChoiceGridView;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问
 */
public class AskQuestionActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Passed unchanged to getAskUserRedpoint on every restart. Nothing in this class changes it.
	 */
	private static int IS_GOD = 0;
	/** 返回 */
	private ImageButton backImgBtn;
	/** 频道名 */
	private TextView channelNameTxt;
	/** 频道描述 */
	private TextView channelDescribeTxt;
	/** 频道图标 */
	private ImageView channelIconImg;
	/** 标题 */
	private TextView titleTxt;
	/** 历史 */
	private LinearLayout checkHistoryLin;
	/** 历史 */
	private Button checkHistoryBtn;
	/** 问题类型显示·列表 */
	private ChoiceGridView gridView;
	private String channelId;

	private ChannelBean channelBean;
	private ChannelQuestionTypeAdapter adapter;
	private LoadingDialog loaDialog;

	/**
	 * Holds the preference value for the history button's marker. setRedPointStatus shows the
	 * marker only for "1".
	 */
	private String hasRedPonit;
	private Context context;
	private List<ChannelBean.ChannelQuestionType> datas;

	/**
	 * Kept alongside the application context because the loading dialog and the screens opened
	 * from here receive this activity instead.
	 */
	private AskQuestionActivity activity;

	private DisplayImageOptions displayImageOptions;

	private ImageLoader imageLoader;

	/**
	 * Starts as the intent's ServerHostId and is replaced by the channel's stored server id once
	 * the channel is found locally. The question request parses it with Integer.valueOf.
	 */
	private String serverId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_question_activity);
		findviews();
		initData();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计页面进入状态
		StatisticsUtil.statisticsDataHelper(context, StatisticsConstant.PLAYER_ASK_QUESTION_PAGE_7200, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		// The key is per channel, so channel 12 reads "group_12". onRestart writes the server's
		// value under the same key.
		hasRedPonit = c_preference.get(context, "group_" + channelId);
		WeLog.log_print("tony", "onResume                 askquesiton        hasRedPoint = " + hasRedPonit);
		setRedPointStatus();
	}

	private void setRedPointStatus() {
		// Any value other than "1" clears all four compound drawables, so "0" hides the marker.
		if (hasRedPonit.equals("1"))
			checkHistoryBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, CommHelper.getDrawable(context, R.drawable.new_msg_tips_show_icon), null);
		else
			checkHistoryBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The request is asynchronous, so onResume, which follows onRestart, first shows the
		// stored value. When the reply arrives, the new value is stored and the button is redrawn.
		// A failure keeps the stored value.
		AnswerHttpUtil.getAskUserRedpoint(context, channelId, IS_GOD, new AsyncTaskCallback() {

			@Override
			public void onSuccess(Object object) {
				// The callback's object is cast to Integer, so a reply of 1 becomes "1" both in
				// the field and in preferences.
				hasRedPonit = String.valueOf((Integer) object);
				c_preference.set(context, "group_" + channelId, hasRedPonit);
				WeLog.log_print("tony", "onRestart               askquesiton        hasRedPoint = " + hasRedPonit);
				setRedPointStatus();
			}

			@Override
			public void onFailure(Object object) {

			}
		});
	}

	private void findviews() {
		titleTxt = (TextView) findViewById(R.id.title_title_tv);
		backImgBtn = (ImageButton) findViewById(R.id.title_back_iv);
		checkHistoryLin = (LinearLayout) findViewById(R.id.ask_question_history_lin);
		checkHistoryBtn = (Button) findViewById(R.id.ask_question_history_btn);
		gridView = (ChoiceGridView) findViewById(R.id.ask_question_gv);
		channelIconImg = (ImageView) findViewById(R.id.ask_question_icon_img);
		channelNameTxt = (TextView) findViewById(R.id.ask_question_channel_name_txt);
		channelDescribeTxt = (TextView) findViewById(R.id.ask_question_channel_describe_txt);
	}

	private void initData() {
		imageLoader = ImageLoader.getInstance();
		// Assigned here, before the title text and the database lookup below read from it.
		context = getApplicationContext();
		activity = this;
		displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(ImageUtils.calculateHeadCornerInPx(43))).build();

		channelId = getIntent().getStringExtra("ChannelId");
		serverId = getIntent().getStringExtra("ServerHostId");
		
		titleTxt.setText(context.getResources().getString(R.string.ask_question_text));
		// A missing channel id, or a channel absent from the local database, shows the
		// parameter-error toast and finishes the activity, leaving adapter and datas unset.
		if (!TextUtils.isEmpty(channelId)) {
			channelBean = ChannelInfoDbUtil.getChannelInfo(context, channelId, UserInfoBean.getUserId(context));
			if (null != channelBean) {
				imageLoader.displayImage(channelBean.getChannelHeadUrl(), channelIconImg, displayImageOptions);
				channelNameTxt.setText(channelBean.getChannelName());
				channelDescribeTxt.setText(channelBean.getChannelDescribe());
				serverId = channelBean.getChannelServerId();
				datas = channelBean.getChannelQuestionTypes();
				adapter = new ChannelQuestionTypeAdapter(context, datas);
				gridView.setAdapter(adapter);
			} else {
				WemeDialogs.showToast(context, 0, 10, "参数错误");
				exit();
			}
		} else {
			WemeDialogs.showToast(context, 0, 10, "参数错误");
			exit();
		}
	}

	private void setListener() {
		checkHistoryLin.setOnClickListener(this);
		backImgBtn.setOnClickListener(this);
		gridView.setOnSingleChoiceListener(new ChoiceGridView.OnSingleChoiceListener() {

			@Override
			public void onSingleChoice(int position, long itemId, boolean isChecked) {
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Event 7101 is recorded with the chosen type id before the network check, so
				// offline taps are still counted. Offline taps then do nothing else.
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "7101", AppDefine.NA, "" + datas.get(position).id, AppDefine.NA, AppDefine.NA);
				if (HttpUtil.checkNetWorkStatus(context)) {
					showLoading();
					// channelId and serverId are parsed to int here. Both come from the intent or
					// from the local channel record.
					AnswerHttpUtil.askQuestion(context, Integer.valueOf(channelId), datas.get(position).id, Integer.valueOf(serverId), new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object object) {
							// If the reply cannot be parsed as JSON, questionId stays 0 and the
							// matching screen is still opened with it.
							int questionId = 0;
							JSONObject makeQuestionJson;
							try {
								makeQuestionJson = new JSONObject(object.toString());
								questionId = makeQuestionJson.optJSONObject("content").optInt("question_id");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// 提问成功,进入匹配界面
							dismissLoading();
							QuestionActivityEntry.enterMappingQuestionActivity(activity, channelId, datas.get(position).name, datas.get(position).id, questionId);
						}

						@Override
						public void onFailure(Object object) {
							detailWhitErrorCode(object);
							dismissLoading();
						}
					});
				}
			}
		});
	}

	private void exit() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ask_question_history_lin:
			// Records event 7102 before opening this channel's question history.
			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "7102", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
			QuestionActivityEntry.enterMyQaHistoryActivity(this, channelId);
			break;
		case R.id.title_back_iv:
			exit();
			break;

		default:
			break;
		}
	}

	/** 错误码判断 */
	private void detailWhitErrorCode(Object object) {
		if (null != object) {
			String errorCode = object.toString();
			if (errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_SERVIERID_NOT_EXIT_2)
					|| errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNELID_NOT_EXIT_3)
					|| errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_USERID_NOT_EXIT_4)) {

			} else if (errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_QUESTION_TYPE_EMPTY_19)) {

			}
		}
		// Every failure, including a null object, ends with this same toast, whatever error code
		// came back.
		WemeDialogs.showToast(context, 0, 10, "提问失败");
	}

	/**
	 * One LoadingDialog is created on first use and reused for later questions.
	 */
	private void showLoading() {
		if (loaDialog == null) {
			loaDialog = new LoadingDialog(activity, true);
		}
		loaDialog.showProgress("");
	}

	private void dismissLoading() {
		// Dismisses only when the dialog exists and is showing, so calling this twice, or before
		// any load, does nothing.
		if (null != loaDialog && loaDialog.dialogIsShowIng())
			loaDialog.dismissDialog();
	}
}
