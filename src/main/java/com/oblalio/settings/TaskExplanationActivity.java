/*
 * Shows the task explanation screen: a list whose header holds the level image, the sign-in
 * multiplier lines, a description and a picture, followed by the task detail rows. onCreate finds
 * the views and takes a TaskDescInfo from TaskDescInfo.getTaskDescInfo. When one exists, it fills
 * taskDetails and the header at once; when none exists, isLoad is set and a loading status
 * replaces the list. Either way, getServerData then requests the data and rebuilds the same
 * taskDetails list, which the adapter shares. A "task_id" intent extra that matches a detail makes
 * the list scroll to that row, either on resume or after the first server load.
 */
package com.oblalio.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.settings.adapter.TaskDescListAdapter;
import com.oblalio.settings.bean.TaskDescDetail;
import com.oblalio.settings.bean.TaskDescInfo;
import com.oblalio.view.LevelImageView;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务详细说明
 */
public class TaskExplanationActivity extends BaseActivity {
	private Activity mActivity;
	private TaskDescListAdapter adapter;
	/**
	 * Backing list handed to TaskDescListAdapter; it is filled and cleared in place, so the
	 * adapter sees the changes after notifyDataSetChanged.
	 */
	private List<TaskDescDetail> taskDetails = new ArrayList<TaskDescDetail>();
	private TaskDescInfo taskInfo;
	private DisplayImageOptions optionsGroupBg;
	private StatusView loadingView;
	private NewMyListView listView;
	private View listHerderView;
	private View titleBack;
	private TextView titleName;

	private TextView getGoldTips, signRate, signMaxRate, signName, signDescContent;
	private ImageView signImg;
	private LevelImageView levelImg;

	/**
	 * True when no TaskDescInfo was available at creation, so the list stays hidden behind
	 * loadingView until the server replies, and request failures are shown.
	 */
	private boolean isLoad;

	private int taskId;
	/**
	 * Position in taskDetails of the detail whose id equals the requested task id; isLocate is set
	 * once such a match is found.
	 */
	private int index = 0;
	private boolean isLocate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.task_explanation_activity);

		optionsGroupBg = new DisplayImageOptions.Builder().showImageOnLoading(R.color.color_eaeaea).showImageForEmptyUri(R.color.color_eaeaea).showImageOnFail(R.color.color_eaeaea).imageScaleType(ImageScaleType.NONE_SAFE)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Order matters: initView relies on the views found by findView and on the isLoad flag and
		// taskDetails prepared by initData.
		findView();
		initData();
		initView();
		addLIstener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again on every return to the screen, so a located task is
		// scrolled to each time; the list position is index plus 3, e.g. index 2 selects position
		// 5.
		if (isLocate) {
			listView.setSelection(index + 3);
		}
	}

	private void findView() {
		titleBack = findViewById(R.id.title_back_iv);
		titleName = (TextView) findViewById(R.id.title_title_tv);
		loadingView = (StatusView) findViewById(R.id.loading_status_view);
		listView = (NewMyListView) findViewById(R.id.id_lv_task_des_list);
		// The header is inflated with no parent and is attached only in initView through
		// addHeaderView.
		listHerderView = LayoutInflater.from(mActivity).inflate(R.layout.task_desc_list_header, null);
		getGoldTips = (TextView) listHerderView.findViewById(R.id.id_tv_task_sign_get_gold_tips);
		signImg = (ImageView) listHerderView.findViewById(R.id.id_iv_task_sign_img);
		levelImg = (LevelImageView) listHerderView.findViewById(R.id.id_lv_task_level_view);
		signRate = (TextView) listHerderView.findViewById(R.id.id_tv_task_sign_rate_txt);
		signMaxRate = (TextView) listHerderView.findViewById(R.id.id_tv_task_sign_max_rate_txt);
		signName = (TextView) listHerderView.findViewById(R.id.id_tv_task_sign_name);
		signDescContent = (TextView) listHerderView.findViewById(R.id.id_tv_task_sign_desc_content);

		int width = ImageUtils.SCREEN_WIDTH;
		// Keeps the picture at a fixed ratio of the screen width, e.g. a width of 1080 gives a
		// height of 924.
		int height = (int) (width * 0.85556);
		signImg.getLayoutParams().height = height;
	}

	private void initData() {
		taskInfo = TaskDescInfo.getTaskDescInfo(mActivity);
		taskId = getIntent().getIntExtra("task_id", 0);
		if (taskInfo != null) {
			isLoad = false;
			setListData(taskInfo.getTaskInfos());
			// There is no break, so with duplicate ids the last matching row wins; a task_id of 0,
			// the default when the extra is absent, never locates a row.
			if (taskDetails.size() > 0 && taskId > 0) {
				for (int i = 0; i < taskDetails.size(); i++) {
					if (taskId == taskDetails.get(i).getTaskId()) {
						index = i;
						isLocate = true;
					}
				}
			}
		} else {
			isLoad = true;
		}
	}

	private void initView() {
		titleName.setText(R.string.task_desc_title_name_txt);
		listView.addHeaderView(listHerderView);
		listView.setIsRefresh(false);
		listView.setIsLoadMore(false);
		// With no data, the list is hidden and status 1 shows the loading state; with data, the
		// header is filled now and the server reply refreshes it later.
		if (isLoad) {
			listView.setVisibility(View.GONE);
			loadingStatues(1);
		} else {
			listView.setVisibility(View.VISIBLE);
			setHerderView();
			listView.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
		}
		adapter = new TaskDescListAdapter(mActivity, taskDetails);
		listView.setAdapter(adapter);
		getServerData();
	}

	private void setHerderView() {
		levelImg.showLevel(taskInfo.getLevelBig(), taskInfo.getLevel());
		signName.setText(taskInfo.getTaskName());
		// The description carries the token STR__N__TO__M wherever a line break belongs.
		String content = taskInfo.getTaskContent().replaceAll("STR__N__TO__M", "\n");
		signDescContent.setText(content);
		int colorRes = R.color.color_ff9d35;

		String tips = getGoldTips.getText().toString().trim();
		// Colors characters 5 to 8 of the tip text from the header layout; that text must be at
		// least 9 characters long or setSpan throws.
		getGoldTips.setText(getBuilderString(tips, colorRes, 5, 9));
		String rate = "当前享有" + taskInfo.getRate() + "倍";
		// The prefix 当前享有 is 4 characters long, so the color covers the multiplier and 倍; e.g. a
		// rate of 2 gives 当前享有2倍 with the span from 4 to 6.
		signRate.setText(getBuilderString(rate + "签到经验", colorRes, 4, rate.length()));
		String maxRate = "提升等级，获得最高" + taskInfo.getMaxRate() + "倍";
		// 提升等级，获得最高 is 9 characters long, so the span starts right after it and ends after 倍,
		// leaving 签到经验 uncolored.
		signMaxRate.setText(getBuilderString(maxRate + "签到经验", colorRes, 9, maxRate.length()));
		if (!TextUtils.isEmpty(taskInfo.getTaskImg()) && HttpUtil.isHttpLink(taskInfo.getTaskImg())) {
			ImageLoader.getInstance().displayImage(taskInfo.getTaskImg(), signImg, optionsGroupBg, null);
		}
	}

	/**
	 * Wraps str in a single foreground color span over [start, end), resolving colorRes through
	 * the activity's resources; both bounds must lie within str.
	 */
	private SpannableStringBuilder getBuilderString(String str, int colorRes, int start, int end) {
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		int color = mActivity.getResources().getColor(colorRes);
		ForegroundColorSpan greenSpan = new ForegroundColorSpan(color);
		builder.setSpan(greenSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	private void addLIstener() {
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getServerData() {
		MessageHttpHelper.getTaskDescInfo(mActivity, new AsyncTaskCallback() {

			@Override
			public void onSuccess(Object object) {
				// The reply replaces taskInfo; a null result leaves the screen as it is.
				taskInfo = (TaskDescInfo) object;
				if (taskInfo != null) {
					if (isLoad) {
						loadingView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						setListData(taskInfo.getTaskInfos());
						if (taskDetails.size() > 0 && taskId > 0) {
							for (int i = 0; i < taskDetails.size(); i++) {
								if (taskId == taskDetails.get(i).getTaskId()) {
									index = i;
									isLocate = true;
								}
							}
						}
					} else {
						// The earlier details were already added by initData, so the list is
						// cleared first to avoid showing each row twice.
						taskDetails.clear();
						setListData(taskInfo.getTaskInfos());
					}
					setHerderView();
					listView.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
					adapter.notifyDataSetChanged();
					// Only the first-load path scrolls here; when data existed at creation,
					// onResume already did it.
					if (isLocate && isLoad) {
						listView.setSelection(index + 3);
					}
				}
			}

			@Override
			public void onFailure(Object object) {
				// While earlier content is displayed, a failed request is ignored; otherwise the
				// Integer status picks the status view as in loadingStatues.
				if (isLoad) {
					int status = (Integer) object;
					loadingStatues(status);
				}
			}
		});
	}

	/**
	 * Appends the details of the current taskInfo, so taskInfo must be set first; a null or empty
	 * detail list adds nothing.
	 */
	private void setListData(List<TaskDescDetail> datas) {
		if (taskInfo.getTaskInfos() != null && taskInfo.getTaskInfos().size() > 0) {
			taskDetails.addAll(taskInfo.getTaskInfos());
		}
	}

	/**
	 * 设置加载状态
	 * 
	 * @param loadingType
	 */
	private void loadingStatues(int loadingType) {
		loadingView.setVisibility(View.VISIBLE);
		// 1 shows loading, 2 network, 3 failed and 4 empty; any other value only makes the view
		// visible in its previous state.
		switch (loadingType) {
		case 1:
			loadingView.showLoading();
			break;
		case 2:
			loadingView.showNetwork();
			break;
		case 3:
			loadingView.showFailed();
			break;
		case 4:
			loadingView.showEmpty();
			break;
		default:
			break;
		}
	}
}
