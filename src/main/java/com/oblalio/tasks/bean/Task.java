/*
 * Holds one user task and converts it between a database row (Cursor in, ContentValues out), JSON
 * objects and arrays, and a derived TaskProgress read from the "others" JSON. fromDatabase and
 * fromJson fill the fields first and then call handleOthers, which needs taskType and others
 * already set. The UI side reads isDone, showProgress and the header and status helpers, and
 * doAction opens a screen chosen by actionType. The paths write different field sets:
 * toContentValues leaves out id, taskExperience and taskGold, and toJson leaves out othersType,
 * actionUrl, taskExp and finishedExp.
 */
package com.oblalio.tasks.bean;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.CompatibleUtils;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.group.R;
import com.oblalio.settings.BindPhoneActivity;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.WemeDialogs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日任务的Bean
 * 
 */
public class Task {

	/**
	 * Task type values; getAdapterItemViewType returns taskType unchanged, so these also act as
	 * the list adapter's view types.
	 */
	public static final int TASK_DAILY = 0; // 每日任务

	public static final int TASK_BEGINNER = 1; // 新手任务

	/**
	 * toContentValues leaves this out, so an insert never carries it; only fromDatabase and
	 * fromJson set it.
	 */
	private int id; // 自动递增ID
	/**
	 * Compared against Meta.DAILY_ATTEND_ID in isDailyAttendTask, and cast to int when passed to
	 * the task detail screen.
	 */
	private long uuid; // 全局ID, 唯一标识一个每日任务
	private int userId; // 任务所属用户ID

	private String name; // 任务名
	private String description; // 任务描述
	/**
	 * For daily tasks a non-empty value is parsed by handleOthers into taskProgress, expecting the
	 * task_sum and task_sum_finished keys.
	 */
	private String others; // 任务其他字段, JSON格式
	/**
	 * Only FinishStatus.DONE (1) counts as done in isDone; every other value is treated as not
	 * done.
	 */
	private int finished; // 是否完成
	private int taskType = TASK_DAILY; // 任务类型

	private int actionType; // 动作类型
	private int sortNumber; // 排序编号
	
	/**
	 * Defaults to 0, which equals OthersType.PROGRESS, so a JSON task without others_type still
	 * gets its others parsed in fromJson.
	 */
	private int othersType;
	
	/**
	 * This and taskGold are filled only from JSON; fromDatabase never reads them and
	 * toContentValues never writes them.
	 */
	private long taskExperience ; //任务经验
	private long taskGold ; //任务金币
	/**
	 * Derived from others by handleOthers and never stored directly; it stays null unless the task
	 * is daily and others parses.
	 */
	private TaskProgress taskProgress ;
	private String actionUrl ; //网址
	
	/**
	 * This and finishedExp go to and come from the database, but toJson does not write them.
	 */
	private int taskExp ;  //总经验
	private int finishedExp;  //当前完成经验, 根据任务完成情况而定
	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public int getOthersType() {
		return othersType;
	}

	public void setOthersType(int othersType) {
		this.othersType = othersType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOthers() {
		return others;
	}

	public void setOthers(String others) {
		this.others = others;
	}

	public int getFinished() {
		return finished;
	}

	public void setFinished(int finished) {
		this.finished = finished;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public int getSortNumber() {
		return sortNumber;
	}

	public void setSortNumber(int sortNumber) {
		this.sortNumber = sortNumber;
	}

	public boolean isDailyTask() {
		return taskType == Task.TASK_DAILY;
	}
	
	public boolean isBeginnerTask(){
		return taskType == Task.TASK_BEGINNER;
	}

	/**
	 * Same value as taskType, so a list adapter can pick a layout per TASK_DAILY or TASK_BEGINNER.
	 */
	public int getAdapterItemViewType() {
		return taskType;
	}

	public long getTaskGold() {
		return taskGold;
	}

	public void setTaskGold(long taskGold) {
		this.taskGold = taskGold;
	}

	public long getTaskExperience() {
		return taskExperience;
	}

	public void setTaskExperience(long taskExperience) {
		this.taskExperience = taskExperience;
	}

	public int getTaskExp() {
		return taskExp;
	}

	public void setTaskExp(int taskExp) {
		this.taskExp = taskExp;
	}

	public int getFinishedExp() {
		return finishedExp;
	}

	public void setFinishedExp(int finishedExp) {
		this.finishedExp = finishedExp;
	}

	/**
	 * Mixes the same fields that equals compares (actionUrl, taskExp and finishedExp are in
	 * neither), which keeps equal tasks on equal hash codes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + actionType;
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + finished;
		result = prime * result + id;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((others == null) ? 0 : others.hashCode());
		result = prime * result + othersType;
		result = prime * result + sortNumber;
		// Folds the 64-bit value into 32 bits by XOR of its high and low halves, the same way
		// Long.hashCode does.
		result = prime * result + (int) (taskExperience ^ (taskExperience >>> 32));
		result = prime * result + (int) (taskGold ^ (taskGold >>> 32));
		result = prime * result + ((taskProgress == null) ? 0 : taskProgress.hashCode());
		result = prime * result + taskType;
		result = prime * result + userId;
		result = prime * result + (int) (uuid ^ (uuid >>> 32));
		return result;
	}

	/**
	 * id takes part, so a task read from the database and the same task parsed from JSON without
	 * an id key (id 0) are not equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Task other = (Task) obj;
		if (actionType != other.actionType) {
			return false;
		}
		if (description == null) {
			if (other.description != null) {
				return false;
			}
		} else if (!description.equals(other.description)) {
			return false;
		}
		if (finished != other.finished) {
			return false;
		}
		if (id != other.id) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (others == null) {
			if (other.others != null) {
				return false;
			}
		} else if (!others.equals(other.others)) {
			return false;
		}
		if (othersType != other.othersType) {
			return false;
		}
		if (sortNumber != other.sortNumber) {
			return false;
		}
		if (taskExperience != other.taskExperience) {
			return false;
		}
		if (taskGold != other.taskGold) {
			return false;
		}
		if (taskProgress == null) {
			if (other.taskProgress != null) {
				return false;
			}
		} else if (!taskProgress.equals(other.taskProgress)) {
			return false;
		}
		if (taskType != other.taskType) {
			return false;
		}
		if (userId != other.userId) {
			return false;
		}
		if (uuid != other.uuid) {
			return false;
		}
		return true;
	}

	/**
	 * Values stored in the finished field.
	 */
	public static final class FinishStatus {
		public static final int INCOMPLETE = 0;
		public static final int DONE = 1;
	}

	/**
	 * actionType values that doAction switches on; ACTION_NONE and any unknown value fall to the
	 * default branch and do nothing.
	 */
	public static class Action {

		public static final int ACTION_NONE = 0;
		public static final int ACTION_GROUP = 1;
		public static final int ACTION_ME = 2;
		public static final int ACTION_EDIT_PROFILE = 3;
		public static final int ACTION_H5 = 4;
		public static final int BIND_MOBILE = 5;
		public static final int ACTION_TASK_EXP = 6;
		public static final int ACTION_FLOAT_TASK = 7;
	}
	
	public static class OthersType {
		public static final int PROGRESS = 0 ; 
	}

	/**
	 * Each constant is both a column name in the myTasks table and a JSON key, so renaming one
	 * changes the database schema and the JSON format together.
	 */
	public static class Meta {
		public static final String TABLE_NAME = "myTasks";

		public static final String ID = "id"; 
		public static final String USER_ID = "userid";
		public static final String UUID = "uuid";
		public static final String NAME = "name";
		public static final String DESCRIPTION = "description";
		public static final String FINISHED = "finished";
		public static  final String TASK_TYPE = "taskType";
		public static final String ACTION_TYPE = "actionType";
		public static  final String SORT_NUMBER = "sortNumber";
		public static final String OTHERS = "others";
		
		public static final String OTHERS_TYPE = "others_type" ;
		
		public static final String ACTION_URL = "actionUrl";
		
		/**
		 * Keys inside the others JSON, read by TaskProgress.fromJSON.
		 */
		public static final String TASK_PROGRESS_TOTAL = "task_sum" ;
		public static final String TASK_PROGRESS_FINISHED = "task_sum_finished" ;
		
		public static final String TASK_EXP = "task_exp" ;
		public static final String FINISHED_EXP = "finished_exp" ;
		
		public static final String TASK_EXPERIENCE = "task_experience" ;
		public static final String TASK_GOLD = "task_gold" ;
		/** 每日签到ID */
		public static final long DAILY_ATTEND_ID = 20000L;
		
		/** UUID 10004 为分享任务的ID */
		public static final long SHARE = 10004L;
	}

	/**
	 * The cursor must sit on a row and include every column read here. handleOthers runs last
	 * because it needs taskType and others set.
	 */
	public static Task fromDatabase(Cursor cursor) {
		Task task = new Task();
		task.setId(cursor.getInt(cursor.getColumnIndex(Meta.ID)));
		task.setUuid(cursor.getLong(cursor.getColumnIndex(Meta.UUID)));
		task.setUserId(cursor.getInt(cursor.getColumnIndex(Meta.USER_ID)));
		task.setName(cursor.getString(cursor.getColumnIndex(Meta.NAME)));
		task.setDescription(cursor.getString(cursor.getColumnIndex(Meta.DESCRIPTION)));
		task.setFinished(cursor.getInt(cursor.getColumnIndex(Meta.FINISHED)));
		task.setTaskType(cursor.getInt(cursor.getColumnIndex(Meta.TASK_TYPE)));
		task.setActionType(cursor.getInt(cursor.getColumnIndex(Meta.ACTION_TYPE)));
		task.setOthers(cursor.getString(cursor.getColumnIndex(Meta.OTHERS)));
		task.setSortNumber(cursor.getInt(cursor.getColumnIndex(Meta.SORT_NUMBER)));
		task.setOthersType(cursor.getInt(cursor.getColumnIndex(Meta.OTHERS_TYPE)));
		task.setActionUrl(cursor.getString(cursor.getColumnIndex(Meta.ACTION_URL)));
		task.setTaskExp(cursor.getInt(cursor.getColumnIndex(Meta.TASK_EXP)));
		task.setFinishedExp(cursor.getInt(cursor.getColumnIndex(Meta.FINISHED_EXP)));
		handleOthers(task);
		return task;
	}

	/**
	 * Returns null for a null task. The id is left out, so the stored row gets its id from the
	 * table rather than from the bean.
	 */
	public static ContentValues toContentValues(Task task) {
		if (task == null) {
			return null;
		}
		ContentValues cv = new ContentValues();
		cv.put(Meta.UUID, task.getUuid());
		cv.put(Meta.USER_ID, task.getUserId());
		cv.put(Meta.NAME, task.getName());
		cv.put(Meta.DESCRIPTION, task.getDescription());
		cv.put(Meta.FINISHED, task.getFinished());
		cv.put(Meta.TASK_TYPE, task.getTaskType());
		cv.put(Meta.ACTION_TYPE, task.getActionType());
		cv.put(Meta.OTHERS, task.getOthers());
		cv.put(Meta.SORT_NUMBER, task.getSortNumber());
		cv.put(Meta.OTHERS_TYPE, task.getOthersType());
		cv.put(Meta.ACTION_URL, task.getActionUrl());
		cv.put(Meta.TASK_EXP, task.getTaskExp());
		cv.put(Meta.FINISHED_EXP, task.getFinishedExp());
		return cv;
	}

	/**
	 * Each field is set only when its key is present and not JSON null, so missing keys keep the
	 * defaults, for example taskType stays TASK_DAILY.
	 */
	public static Task fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}

		Task task = new Task();

		if (jsonHasValue(json, Meta.ID)) {
			task.setId(json.optInt(Meta.ID));
		}
		if (jsonHasValue(json, Meta.UUID)) {
			task.setUuid(json.optLong(Meta.UUID));
		}
		if (jsonHasValue(json, Meta.USER_ID)) {
			task.setUserId(json.optInt(Meta.USER_ID));
		}
		if (jsonHasValue(json, Meta.NAME)) {
			task.setName(json.optString(Meta.NAME));
		}
		if (jsonHasValue(json, Meta.DESCRIPTION)) {
			task.setDescription(json.optString(Meta.DESCRIPTION));
		}
		if (jsonHasValue(json, Meta.FINISHED)) {
			task.setFinished(json.optInt(Meta.FINISHED));
		}
		if (jsonHasValue(json, Meta.TASK_TYPE)) {
			task.setTaskType(json.optInt(Meta.TASK_TYPE));
		}
		if (jsonHasValue(json, Meta.ACTION_TYPE)) {
			task.setActionType(json.optInt(Meta.ACTION_TYPE));
		}
		if (jsonHasValue(json, Meta.OTHERS)) {
			task.setOthers(json.optString(Meta.OTHERS));
		}
		if (jsonHasValue(json, Meta.SORT_NUMBER)) {
			task.setSortNumber(json.optInt(Meta.SORT_NUMBER));
		}
		
		if(jsonHasValue(json, Meta.TASK_EXPERIENCE)){
			task.setTaskExperience(json.optLong(Meta.TASK_EXPERIENCE));
		}
		if(jsonHasValue(json, Meta.TASK_GOLD)){
			task.setTaskGold(json.optLong(Meta.TASK_GOLD));
		}
		
		if(jsonHasValue(json, Meta.OTHERS_TYPE)){
			task.setOthersType(json.optInt(Meta.OTHERS_TYPE));
		}
		
		if(jsonHasValue(json, Meta.ACTION_URL)){
			task.setActionUrl(json.optString(Meta.ACTION_URL));
		}
		
		// Runs after taskType and others are read. Example: taskType 0 with others
		// {"task_sum":5,"task_sum_finished":2} gives progress finished 2 and total 5.
		if(task.getOthersType() ==  OthersType.PROGRESS){
			handleOthers(task);
		}
		
		if(jsonHasValue(json, Meta.TASK_EXP)){
			task.setTaskExp(json.optInt(Meta.TASK_EXP));
		}
		
		if(jsonHasValue(json, Meta.FINISHED_EXP)){
			// The key is already known to exist; the default 0 applies only when the value cannot
			// be read as a number.
			task.setFinishedExp(json.optInt(Meta.FINISHED_EXP,0));
		}
		

		return task;
	}

	/**
	 * Beginner tasks and empty others leave taskProgress as it is. Invalid JSON stores null,
	 * because fromJSONString returns null on a parse error.
	 */
	private static void handleOthers(Task task) {
		if(task.getTaskType() == TASK_DAILY && !TextUtils.isEmpty(task.getOthers())){
			task.setTaskProgress(TaskProgress.fromJSONString(task.getOthers()));
		}
	}

	public TaskProgress getTaskProgress() {
		return taskProgress;
	}

	public void setTaskProgress(TaskProgress taskProgress) {
		this.taskProgress = taskProgress;
	}

	/**
	 * Returns null when the text is not a valid JSON object; the exception is only printed.
	 */
	public static Task fromJson(String json) {
		Task task = null;
		try {
			JSONObject jobj = new JSONObject(json);
			task = fromJson(jobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return task;
	}

	/**
	 * Never returns null: empty or unparsable input gives an empty list. JSON null elements are
	 * skipped, so the list can be shorter than the array, and one element that is not an object
	 * throws and discards the whole list.
	 */
	public static ArrayList<Task> fromJSONArray(String jsonArray) {
		ArrayList<Task> list = null;

		try {
			JSONArray jArray = new JSONArray(jsonArray);
			if (jArray == null || jArray.length() == 0) {
				return new ArrayList<Task>(0);
			}

			list = new ArrayList<Task>(jArray.length());
			int j = jArray.length();
			for (int i = 0; i < j; i++) {
				if (jArray.isNull(i)) {
					continue;
				}
				JSONObject jobj = jArray.getJSONObject(i);
				Task task = fromJson(jobj);
				list.add(task);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<Task>(0);
		}

		return list;
	}

	/**
	 * A null task gives an empty object rather than null, so toJsonString then returns "{}".
	 * Parsing this output back with fromJson leaves othersType at PROGRESS and actionUrl, taskExp
	 * and finishedExp at their defaults.
	 */
	public static JSONObject toJson(Task task) {
		JSONObject json = new JSONObject();
		if (task == null) {
			return json;
		}
		try {
			json.put(Meta.ID, task.getId());
			json.put(Meta.UUID, task.getUuid());
			json.put(Meta.NAME, task.getName());
			json.put(Meta.DESCRIPTION, task.getDescription());
			json.put(Meta.FINISHED, task.getFinished());
			json.put(Meta.TASK_TYPE, task.getTaskType());
			json.put(Meta.ACTION_TYPE, task.getActionType());
			json.put(Meta.OTHERS, task.getOthers());
			json.put(Meta.USER_ID, task.getUserId());
			json.put(Meta.SORT_NUMBER, task.getSortNumber());
			json.put(Meta.TASK_EXPERIENCE, task.getTaskExperience());
			json.put(Meta.TASK_GOLD, task.getTaskGold());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * toJson never returns null, so the null branch is not reached for any task.
	 */
	public static String toJsonString(Task task) {
		JSONObject json = toJson(task);
		return json == null ? null : json.toString();
	}

	/**
	 * False for a missing key and for an explicit JSON null, so a null in server data never
	 * overwrites a field's default.
	 */
	public static boolean jsonHasValue(JSONObject json, String key) {
		return json.has(key) && !json.isNull(key);
	}

	public boolean isDone() {
		return finished == FinishStatus.DONE;
	}

	/**
	 * The task_item_header format must take a label string, then done and total as integers, in
	 * that order.
	 */
	public static String getDailyHeader(Context context, int done, int total) {
		return context.getString(R.string.task_item_header, context.getString(R.string.task_daily), done, total);
	}
	
	public static String getBeginnerHeader(Context context, int finished, int total) {
		return context.getString(R.string.task_item_header, context.getString(R.string.task_beginner), finished, total);
	}


	public int getFinishStatusLabel() {
		return isDone() ? R.string.task_status_done : R.string.task_status_undone;
	}

	public int getFinishStatusBackground() {
		return isDone() ? R.drawable.task_done : R.drawable.task_incomplete;
	}

	/**
	 * Needs all four conditions: the daily sign-in task, done tasks and tasks whose others did not
	 * parse never show a progress bar.
	 */
	public boolean showProgress() {
		return !isDailyAttendTask() && !isDone() && othersType == OthersType.PROGRESS && taskProgress != null;
	}

	/** 本方法用来判断是否是每日签到这个特殊任务 */
	public boolean isDailyAttendTask() {
		// The sign-in task is found by its fixed uuid, not by its type or action.
		return uuid == Meta.DAILY_ATTEND_ID;
	}
	
	/**
	 * Cases ACTION_ME, ACTION_H5, ACTION_TASK_EXP and ACTION_FLOAT_TASK cast ctx to Activity, so
	 * they need an Activity context or the cast throws.
	 */
	public void doAction(Context ctx){
		switch(actionType){
		case Action.ACTION_GROUP: //社群
			EnterActivityUtil.enterHomeGroup(ctx,null);
			break ;
		case Action.ACTION_ME :  //我的空间
			SettingsEnterActivity.enterMySpaceActivity((Activity) ctx, UserInfoBean.getUserId(ctx), false);
			break ;
		case Action.ACTION_EDIT_PROFILE : //编辑资料
			SettingsEnterActivity.enterUserInfoActivity(ctx);
			break ;
		case Action.ACTION_H5 : // h5
			GameImgBean gameImagBean = new GameImgBean();
			// The H5 page gets its address from actionUrl and its title from the task name.
			gameImagBean.setGotoUrl(getActionUrl());
			gameImagBean.setTitle(getName());
			GameEnterActivity.enterGameBannerActivity((Activity) ctx, gameImagBean, false, 7);
			break ;
		case Action.BIND_MOBILE:  // 启动绑定手机页面
			// Opens the bind phone screen with bindMode set to true.
			ctx.startActivity(new Intent(ctx, BindPhoneActivity.class).putExtra("bindMode", true));
			break ;
		case Action.ACTION_TASK_EXP : //任务详情
			// The cast keeps only the low 32 bits of uuid, so the task detail screen gets the same
			// number only while uuid fits in an int.
			SettingsEnterActivity.enterTaskDestActivity((Activity)ctx, (int)getUuid());
			break;
		case Action.ACTION_FLOAT_TASK:	//开启悬浮
			//如果系统是MIUI
			boolean bflagTask = true ;
			// An empty version string means the device is not MIUI. Then only devices that
			// isHuaWeiFloat accepts check the pop-up permission, and all others keep bflagTask
			// true. On MIUI the permission is always checked.
			String version = CompatibleUtils.getMIUIVer() ;
			if(version.length() == 0){
				if (MyselfDataHelper.isHuaWeiFloat((Activity) ctx)){//判断是否是华为系统
					bflagTask= CompatibleUtils.checkPopUpWindowOpenStatus((Activity)ctx) ;//判断是否是开启相应的功能
				}
			}else{
				bflagTask =  CompatibleUtils.checkPopUpWindowOpenStatus((Activity)ctx) ;
			}
			
			// If the pop-up window is allowed, only a toast is shown. Otherwise the settings page
			// opens and a toast tells the user to turn on the permission.
			if(bflagTask){
				WemeDialogs.showToast(ctx, 0, 7, ctx.getResources().getString(R.string.setting_float_task_show));
			}else{
				SettingsEnterActivity.enterPublicActivity((Activity)ctx ) ;
				WemeDialogs.showToast(ctx, 0, 7, ctx.getResources().getString(R.string.setting_float_public));
			}
			break;
			default :
				break; 
		}
	}
	
	/**
	 * 静态内部类TaskProgress
	 * 
	 */
	public static class TaskProgress {
		
		/**
		 * Both counts stay 0 when their key is missing from the others JSON.
		 */
		public int finished ;
		
		public int total ;

		/**
		 * jobj must not be null, because jsonHasValue calls has on it directly.
		 */
		public static TaskProgress fromJSON(JSONObject jobj) {
			
			TaskProgress progress = new TaskProgress();
			
			if(jsonHasValue(jobj, Meta.TASK_PROGRESS_FINISHED)){
				progress.finished = jobj.optInt(Meta.TASK_PROGRESS_FINISHED);
			}
			
			if(jsonHasValue(jobj, Meta.TASK_PROGRESS_TOTAL)){
				progress.total = jobj.optInt(Meta.TASK_PROGRESS_TOTAL);
			}
			
			return progress;
		}
		
		/**
		 * Returns null instead of throwing when the text is not a JSON object; handleOthers stores
		 * that null, and showProgress then returns false.
		 */
		public static TaskProgress fromJSONString(String json) {
			TaskProgress progress = null;
			try {
				JSONObject jobj = new JSONObject(json);
				progress = fromJSON(jobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return progress;
		}
	}
	
	
	/**
	 * Builds a new Intent with the refresh-tasks action on each call; the caller must send it for
	 * any receiver to refresh the task list.
	 */
	public static  Intent makeRefreshActionIntent(){
		Intent intent = new Intent("com.oblalio.tasks.MyTasksActivity.ACTION_REFRESH_TASKS");
		
		return intent ;
	}
}
