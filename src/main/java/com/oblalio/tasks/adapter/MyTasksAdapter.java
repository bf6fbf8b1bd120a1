/*
 * Backs a sectioned task list in which daily and beginner tasks sit under headers showing
 * done/total counts. The constructor and setDatas run init, which counts finished tasks per kind,
 * removes finished beginner tasks from the given list itself, and builds both header strings.
 * getView reuses rows through ViewHolder and shows a header only where the task type changes from
 * the row above. It then puts each row into one of four states: finished, daily sign-in button,
 * experience progress, or plain status. A row click logs a statistics event and runs the task's
 * action, and sign-in button clicks go to the externally set onSignInButtonClick.
 */
package com.oblalio.tasks.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.tasks.bean.Task;
import com.oblalio.view.ProgressButton;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class MyTasksAdapter extends BaseAdapter {

	private List<Task> datas;
	private LayoutInflater inflater;
	private String beginnerHeader;
	private String dailyHeader;
	private Context mContext;

	public void setOnSignInButtonClick(OnClickListener onSignInButtonClick) {
		this.onSignInButtonClick = onSignInButtonClick;
	}

	/**
	 * Read when the button is clicked, not when the row is bound; while it is null, sign-in clicks
	 * do nothing.
	 */
	public OnClickListener onSignInButtonClick;

	public MyTasksAdapter(Context context, List<Task> datas) {
		this.datas = datas;
		this.inflater = LayoutInflater.from(context);
		mContext = context;

		// init edits the same list object stored in datas, so the rows shown are the list after
		// finished beginner tasks are removed.
		init(context, datas);
	}

	private void init(Context context, List<Task> tasks) {

		int totalDaily = 0, totalBeginner = 0, daily = 0, beginner = 0;

		// 解析每日任务和新手任务总数
		int j = tasks.size();
		// Example: [daily done, daily open, beginner done, beginner open] gives daily 1/2 and
		// beginner 1/2; tasks of neither kind are not counted.
		for (int i = 0; i < j; i++) {
			Task task = tasks.get(i);
			if (task.isDailyTask()) {
				totalDaily++;
				if (task.isDone()) {
					daily++;
				}
			} else if (task.isBeginnerTask()) {
				totalBeginner++;
				if (task.isDone()) {
					beginner++;
				}
			}
		}
		// 移除已完成的新手任务
		Iterator<Task> iter = tasks.iterator();
		// Counting runs first, so the headers still include finished beginner tasks after they are
		// dropped here; removal through the iterator needs a list that supports remove.
		while (iter.hasNext()) {
			Task task = iter.next();
			if (task.isBeginnerTask() && task.isDone()) {
				iter.remove();
			}
		}

		beginnerHeader = Task.getBeginnerHeader(context, beginner,
				totalBeginner);
		dailyHeader = Task.getDailyHeader(context, daily, totalDaily);
	}

	public void setDatas(List<Task> datas) {
		this.datas = datas;
		// Nothing here calls notifyDataSetChanged, so a visible list redraws only when the caller
		// does so.
		init(inflater.getContext(), datas);
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Task getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever init removes entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Task task = getItem(position);

		final ViewHolder holder;
		// A new row is inflated and its views looked up once; recycled rows take them from the tag
		// instead.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mytasks, parent, false);
			holder = new ViewHolder();
			holder.header = (TextView) convertView.findViewById(R.id.item_header);

			holder.taskSignlayout = (RelativeLayout) convertView.findViewById(R.id.id_task_sign_layout);
			holder.dailySignTxt = (TextView) convertView.findViewById(R.id.tv_task_daily_sign_txt);
			holder.taskSignDesc = (TextView) convertView.findViewById(R.id.id_task_sign_desc);
			holder.everyDayTaskItem = (RelativeLayout) convertView.findViewById(R.id.id_every_day_task_item);
			holder.everyDayTxt = (TextView) convertView.findViewById(R.id.id_every_day_task_txt);
			holder.status = (TextView) convertView.findViewById(R.id.task_finished);
			holder.taskPanel = convertView.findViewById(R.id.item_task_panel);
			holder.headerContainer = convertView.findViewById(R.id.item_header_container);
			holder.pb = (ProgressButton) convertView.findViewById(R.id.btn_daily_attend);
			holder.divider = convertView.findViewById(R.id.divider);
			holder.expRelat = (RelativeLayout) convertView.findViewById(R.id.id_task_exp_relat);
			holder.taskexpTv = (TextView) convertView.findViewById(R.id.id_task_exp_tv);
			holder.taskFrame = convertView.findViewById(R.id.task_frame);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 任务面板点击
		holder.taskPanel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 数据统计
				userInfoStatist(task.getUuid() + "");
				task.doAction(inflater.getContext());
			}
		});

		// 显示任务分隔头
		if (task.isDailyTask()) {
			holder.header.setText(dailyHeader);
		} else if (task.isBeginnerTask()) {
			holder.header.setText(beginnerHeader);
		}

		holder.headerContainer.setVisibility(getHeaderVisibility(position));
		holder.divider.setVisibility(getDividerVisibility(position));
		// 判定是否进度条任务
		boolean showProgress = task.showProgress();
		// 判定是否已经完成
		boolean finished = task.isDone();
		// 判定是否为每日签到
		boolean dailyAttendTask = task.isDailyAttendTask();
		// 判定是否有描述
		String taskDesciption = task.getDescription();
		// Without a description the row uses the single-text layout and hides the name/description
		// layout; with one, the reverse.
		if (TextUtils.isEmpty(taskDesciption)) {
			holder.taskSignlayout.setVisibility(View.GONE);
			holder.everyDayTaskItem.setVisibility(View.VISIBLE);
			holder.everyDayTxt.setText(task.getName());
		} else {
			// 显示带描述的任务
			holder.taskSignlayout.setVisibility(View.VISIBLE);
			// 隐藏共通任务
			holder.everyDayTaskItem.setVisibility(View.GONE);

			// 填充任务名称与描述
			holder.dailySignTxt.setText(task.getName());
			holder.taskSignDesc.setText(taskDesciption);
		}
		// 已完成
		if (finished) {
			holder.pb.setVisibility(View.GONE);
			holder.status.setVisibility(View.VISIBLE);
			holder.taskFrame.setVisibility(View.VISIBLE);
			holder.expRelat.setVisibility(View.GONE);
			holder.status.setBackgroundResource(task.getFinishStatusBackground());
		} else if (dailyAttendTask) {
			// 对每日签到进度条做初始化
			holder.pb.setVisibility(View.VISIBLE);
			holder.taskFrame.setVisibility(View.VISIBLE);
			holder.expRelat.setVisibility(View.GONE);
			holder.status.setVisibility(View.GONE);
			holder.pb.showResultLabel(false);
			holder.pb.setEnabled(true);
			holder.pb.disableButton(false);
			// A new listener is made on each bind for this row's button.
			holder.pb.setOnClickListener(new SignInButtonClick(holder.pb));
		} else if (showProgress) {
			// 显示经验进度
			holder.pb.setVisibility(View.GONE);
			holder.taskFrame.setVisibility(View.GONE);
			holder.expRelat.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.GONE);
			String expStr;
			// Example: finishedExp 20, taskExp 50 shows "已获 20 / 50经验" with 20 in orange;
			// finishedExp 0 shows "+ 50 经验" with 50 in grey.
			if (task.getFinishedExp() > 0) {
				expStr = "已获 <font color='#ff9d35'>" + task.getFinishedExp() + "</font> / "
						+ task.getTaskExp() + "经验";
			} else {
				expStr = "+ <font color='#a8a8a8'>" + task.getTaskExp() + "</font> 经验";
			}
			holder.taskexpTv.setText(Html.fromHtml(expStr));
		} else {
			holder.pb.setVisibility(View.GONE);
			holder.status.setVisibility(View.VISIBLE);
			holder.taskFrame.setVisibility(View.VISIBLE);
			holder.expRelat.setVisibility(View.GONE);
			// 设置状态背景
			holder.status.setBackgroundResource(task.getFinishStatusBackground());
		}
		return convertView;
	}

	private int getHeaderVisibility(int position) {

		// The first row always has a header.
		if (position == 0) {
			return View.VISIBLE;
		}

		Task task = getItem(position);
		Task preTask = getItem(position - 1);

		// Example: types daily, daily, beginner show headers on rows 0 and 2 only, so sections
		// form only if tasks of one type are next to each other.
		return task.getTaskType() == preTask.getTaskType() ? View.GONE : View.VISIBLE;
	}

	private int getDividerVisibility(int position) {

		if (position == 0) {
			return View.VISIBLE;
		}

		// The last row never gets a divider.
		if (position == getCount() - 1) {
			return View.GONE;
		}

		Task task = getItem(position);
		int nextPosition = position + 1;
		if (nextPosition < getCount()) {
			Task nextTask = getItem(nextPosition);
			// Example: daily, daily, beginner gives row 0 visible (first row), row 1 gone (the
			// next row starts a new section), row 2 gone (last).
			return task.getTaskType() == nextTask.getTaskType() ? View.VISIBLE : View.GONE;
		}

		return View.VISIBLE;
	}

	/**
	 * Caches the row's child views in its tag so findViewById runs only when a row is inflated.
	 */
	static class ViewHolder {

		TextView header;
		TextView dailySignTxt;
		RelativeLayout taskSignlayout;
		TextView taskSignDesc;
		RelativeLayout everyDayTaskItem;
		TextView everyDayTxt;
		TextView status;
		View taskPanel;
		View headerContainer;
		ProgressButton pb;
		View divider;
		RelativeLayout expRelat;
		TextView taskexpTv;
		View taskFrame;
	}

	/**
	 * Truncates text to fit a set number of lines; the weak reference lets a posted runnable avoid
	 * holding the view.
	 */
	static class EllipsizeRunnable implements Runnable {

		private WeakReference<TextView> ref;
		private CharSequence content;

		public EllipsizeRunnable(TextView textview, CharSequence content) {
			ref = new WeakReference<TextView>(textview);
			this.content = content;
		}

		@Override
		public void run() {
			TextView tv = ref.get();
			if (tv != null) {
				// Width of one text line; before layout getWidth is 0, so the text would truncate
				// to nothing.
				float availOneLine = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
				// Example: width 300 with padding 10 on each side gives 280 px per line; a
				// max-lines value of 2 allows 560 px of text before the ending is cut off.
				tv.setText(TextUtils.ellipsize(content, tv.getPaint(), availOneLine * tv.getContext().getResources().getInteger(R.integer.task_desc_maxlines), TruncateAt.END));
			}
		}
	}

	/**
	 * A non-static inner class, so it reads the adapter's current onSignInButtonClick at click
	 * time and hands over the row's ProgressButton.
	 */
	class SignInButtonClick implements OnClickListener{
		
		public SignInButtonClick(ProgressButton pb){
			this.mPb = pb;
		}
		
		ProgressButton mPb;

		@Override
		public void onClick(View v) {
			if (onSignInButtonClick != null){
				onSignInButtonClick.onClick(this.mPb);
			}
		}
		
	}
	
	/**
	 * 任务列表任务点击
	 * @param rule
	 */
	private void userInfoStatist(String rule) {
		// Logs event "7002" with the task uuid as the rule and every other field set to
		// AppDefine.NA.
		StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, "7002", AppDefine.NA, AppDefine.NA,
				AppDefine.NA, rule);
	}
	

}
