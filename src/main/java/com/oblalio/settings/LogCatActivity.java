/*
 * Captures this app's logcat output in a filterable, colour-coded list and can copy it or upload
 * it to a server. On the capture button, a background task reads `logcat -v time` line by line. It
 * keeps only lines from the two process ids returned by getPids whose tag starts with the typed
 * text, and reformats each with a two-character level prefix. It hands each line to processLogs on
 * the UI thread. processLogs is the single place that changes the shared lists `logsAll` (every
 * captured line) and `logs` (the subset shown at the chosen level), and it also handles clear,
 * level change, stop, copy and upload.
 */
package com.oblalio.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.helper.c_window;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.library.interface_ex.i_http_client_uploading_status;
import com.oblalio.view.LoadingDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class LogCatActivity extends BaseActivity {

	/**
	 * INI records the current process id and keeps the previous one; OBTAIN reads both back as
	 * match strings for logcat lines.
	 */
	public static enum GetPidFlag {
		GET_PID_FLAG_INI, GET_PID_FLAG_OBTAIN
	}

	/**
	 * Actions dispatched by processLogs; the meaning of its `extra` argument depends on the flag.
	 */
	private enum ProcessFlag {
		FLAG_ADD, FLAG_CLEAR, FLAG_CATEGORY, FLAG_STOP, FLAG_COPY, FLAG_UPLOAD
	}

	/**
	 * Preference key under which the last tag filter typed into the EditText is kept between
	 * visits.
	 */
	private final String LAST_TAG_RECORD = "last_tag_record";

	private RadioGroup log_cat_rg;
	private CheckBox log_cat_cb;
	private EditText log_cat_et;
	private Button log_cat_btn_log;
	private ListView log_cat_list;
	private BufferedReader bufferedReader;
	private Process process;
	private List<String> logs, logsAll;
	private ArrayAdapter<String> adapter;
	/**
	 * Static reference so that opening a new instance finishes the previous one; only the newest
	 * screen keeps reading logcat.
	 */
	private static LogCatActivity instance;
	/**
	 * Loop condition of the reader task; cleared by FLAG_STOP, which also makes the capture button
	 * act as a toggle.
	 */
	private boolean readLog;
	private String category, line;
	/**
	 * Ordered from verbose to error, so each level's filter accepts its own index and every higher
	 * one; "EE" is the prefix of the read-failure line, and because it starts with "E" it is also
	 * kept by the error filter.
	 */
	private final String[] categories = { "V", "D", "I", "W", "E", "EE" };
	/**
	 * Two match strings from getPids(OBTAIN), the previous and current process id each followed by
	 * "):", so a line is matched on the pid just before the closing parenthesis logcat prints
	 * after it.
	 */
	private String[] pids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_cat_activity);
		// Finishing the older instance runs its onDestroy, which stops that instance's logcat
		// process before this one starts its own.
		if (instance != null)
			instance.finish();
		instance = this;

		// OBTAIN only reads what an earlier getPids(INI) call stored; this screen never stores the
		// ids itself.
		pids = getPids(mActivity, GetPidFlag.GET_PID_FLAG_OBTAIN);

		iniViews();
	}

	private void iniViews() {
		// title
		findViewById(R.id.title_back_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		((TextView) findViewById(R.id.title_title_tv))
				.setText(R.string.setting_logcat_tv);
		((TextView) findViewById(R.id.title_options_tv)).setText("复制Log");
		View v = findViewById(R.id.title_options_fl);
		// On screens 480 px wide or narrower, the options area is narrowed to 45 dp so the title
		// still fits.
		if (getResources().getDisplayMetrics().widthPixels <= 480) {
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			lp.width = c_helper.c_fun.screen_dp_2_px(mActivity, 45.0f);
			v.setLayoutParams(lp);
		}
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				processLogs(ProcessFlag.FLAG_COPY, null);
			}
		});

		// other
		log_cat_rg = (RadioGroup) findViewById(R.id.log_cat_rg);
		log_cat_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						processLogs(ProcessFlag.FLAG_CATEGORY, checkedId);
					}
				});
		// The display starts at verbose, which shows every level, matching the initially checked
		// radio button.
		category = categories[0];
		log_cat_cb = (CheckBox) findViewById(R.id.log_cat_cb);
		log_cat_et = (EditText) findViewById(R.id.log_cat_et);
		// The tag filter is restored from the last capture so it does not have to be retyped.
		log_cat_et.setText(c_preference.get(mActivity, LAST_TAG_RECORD));
		log_cat_btn_log = (Button) findViewById(R.id.log_cat_btn_log);
		log_cat_btn_log.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (readLog) {
					processLogs(ProcessFlag.FLAG_STOP, null);
					log_cat_btn_log.setText(getString(R.string.log_cat_btn_log));
					log_cat_et.setEnabled(true);
				} else {
					// Set before the task starts so the while loop in doInBackground runs. A
					// second press then goes to the stop branch.
					readLog = true;
					log_cat_btn_log
							.setText(getString(R.string.log_cat_btn_log_stop));
					// The filter is saved and the field disabled, because the task reads the tag
					// once at its start and later edits would have no effect.
					c_preference.set(mActivity, LAST_TAG_RECORD,
							log_cat_et.getText().toString());
					log_cat_et.setEnabled(false);
					new AsyncTask<Void, String, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							try {
								String tag = log_cat_et.getText().toString();
								// `-v time` puts an 18-character timestamp and a space before the
								// level letter, which the fixed offsets below rely on.
								process = Runtime.getRuntime().exec(
										"logcat -v time");
								bufferedReader = new BufferedReader(
										new InputStreamReader(process
												.getInputStream()), 1024);
								while (readLog) {
									// A line passes only if it is not null, contains one of the
									// pid strings, and the text after its first "/" (the tag)
									// starts with the filter. An empty filter matches every tag.
									if ((line = bufferedReader.readLine()) != null
											&& (line.contains(pids[0]) || line
													.contains(pids[1]))
											&& line.substring(
													line.indexOf("/") + 1,
													line.length()).startsWith(
													tag)) {
										// For a line such as "01-23 12:34:56.789 D/MyTag( 1234):
										// hi", characters 19 and 20 are "D/", which becomes the
										// level prefix.
										String logcatLevel = line.substring(19,
												21);// 19-20为日志等级所在位置
										String logcatPid = line.contains(pids[0]) ? pids[0]
												: pids[1];
										// index_pid points just past the "):" after the pid, so
										// the rest of the line is the message body; in the example
										// it is " hi".
										int index_pid = line
												.indexOf(logcatPid)
												+ logcatPid.length();
										String logcat = line.substring(
												index_pid, line.length());
										// Stack-trace frames ("at ...") get no header, so they
										// read as continuation lines under the previous entry.
										boolean flag = logcat.trim()
												.startsWith("at ");
										// The example becomes "D/01-23 12:34:56.789 | MyTag(
										// 1234):\n hi": the level prefix first for filtering and
										// colour, then the header with "D/" replaced by "| ", then
										// the body on a new line.
										logcat = logcatLevel
												+ (flag ? ""
														: line.substring(0,
																index_pid)
																.replace(
																		logcatLevel,
																		"| ")
																+ "\n")
												+ logcat;
										// publishProgress passes the line to onProgressUpdate on
										// the UI thread, so processLogs touches the lists and the
										// adapter only from there.
										publishProgress(logcat);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								// The failure line carries the "EE" prefix, so FLAG_ADD adds it to
								// `logs` whatever level is selected.
								publishProgress(categories[5] + "/读取LogCat失败");
							}
							return null;
						}

						@Override
						protected void onProgressUpdate(String... values) {
							processLogs(ProcessFlag.FLAG_ADD, values[0]);
						}
					}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							new Void[] {});
				}
			}
		});
		findViewById(R.id.log_cat_btn_clear).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						processLogs(ProcessFlag.FLAG_CLEAR, null);
					}
				});
		findViewById(R.id.log_cat_btn_upload).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						processLogs(ProcessFlag.FLAG_UPLOAD, v);
					}
				});
		log_cat_list = (ListView) findViewById(R.id.log_cat_list);
		logs = new ArrayList<String>();
		logsAll = new ArrayList<String>();
		// The adapter is backed directly by `logs`, so any change to that list must be followed by
		// notifyDataSetChanged.
		adapter = new ArrayAdapter<String>(mActivity, 0, 0, logs) {

			@SuppressLint("InflateParams")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = null;
				// The TextView is stored as the row's tag so recycled rows skip findViewById.
				if (convertView == null) {
					View view = LayoutInflater.from(mActivity).inflate(
							R.layout.item_log_cat, null);
					tv = (TextView) view.findViewById(R.id.item_log_cat_tv);
					view.setTag(tv);
					convertView = view;
				} else {
					tv = (TextView) convertView.getTag();
				}

				String str = logs.get(position);
				Resources res = getResources();
				// Verbose and any unmatched prefix stay black. "EE" begins with "E", so the
				// failure line is red like errors.
				int colorId = R.color.black;
				if (!str.startsWith(categories[0])) {
					if (str.startsWith(categories[1]))
						colorId = R.color.color_000095;
					else if (str.startsWith(categories[2]))
						colorId = R.color.color_007F00;
					else if (str.startsWith(categories[3]))
						colorId = R.color.color_FF7F00;
					else if (str.startsWith(categories[4]))
						colorId = R.color.color_FF0000;
				}
				tv.setTextColor(res.getColor(colorId));
				// Drops the two-character level prefix ("D/") before display; the stored entry
				// keeps it.
				tv.setText(str.substring(2, str.length()));
				return convertView;
			}
		};
		log_cat_list.setAdapter(adapter);
		log_cat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the stored entry of that row, level prefix included.
				ClipboardManager cmb = (ClipboardManager) mActivity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(logs.get(position));
				c_window.show_tips(mActivity, "Log已经复制到剪贴板");
			}
		});
	}

	private synchronized void processLogs(ProcessFlag flag, final Object extra) {
		switch (flag) {
		case FLAG_ADD:
			String log = extra.toString();
			// Verbose accepts everything and "EE" is always accepted. Otherwise a line passes when
			// its level is at or above the selected one; with category "I", lines starting "I",
			// "W" or "E" pass and "D" lines do not.
			if (category.equals(categories[0])
					|| log.startsWith(categories[5])
					|| ((category.equals(categories[1]) && (log
							.startsWith(categories[1])
							|| log.startsWith(categories[2])
							|| log.startsWith(categories[3]) || log
								.startsWith(categories[4])))
							|| (category.equals(categories[2]) && (log
									.startsWith(categories[2])
									|| log.startsWith(categories[3]) || log
										.startsWith(categories[4])))
							|| (category.equals(categories[3]) && (log
									.startsWith(categories[3]) || log
									.startsWith(categories[4]))) || (category
							.equals(categories[4]) && log
							.startsWith(categories[4])))) {
				// With auto-scroll checked, the list jumps to the newest entry after each
				// addition.
				logs.add(log);
				adapter.notifyDataSetChanged();
				if (log_cat_cb.isChecked())
					log_cat_list.setSelection(logs.size() - 1);
			}
			// Every line goes into logsAll, filtered or not, so a later level change can rebuild
			// `logs` without reading logcat again.
			logsAll.add(log);
			break;

		case FLAG_CLEAR: {
			logs.clear();
			logsAll.clear();
			adapter.notifyDataSetChanged();
			try {
				// `logcat -c` clears the device log buffer as well, so lines cleared here are not
				// read again.
				Runtime.getRuntime().exec("logcat -c").destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;

		case FLAG_CATEGORY: {
			boolean has_changed = false;
			List<String> logsTemp = new ArrayList<String>();
			// `extra` is the checked radio button id. Selecting the current level again, or an id
			// not listed, leaves has_changed false and the list untouched.
			switch ((Integer) extra) {
			case R.id.log_cat_rb_v:
				if (!category.equals(categories[0])) {
					has_changed = true;
					category = categories[0];
					logsTemp.addAll(logsAll);
				}
				break;

			case R.id.log_cat_rb_d:
				if (!category.equals(categories[1])) {
					has_changed = true;
					category = categories[1];
					for (String logTemp : logsAll)
						if (logTemp.startsWith(categories[1])
								|| logTemp.startsWith(categories[2])
								|| logTemp.startsWith(categories[3])
								|| logTemp.startsWith(categories[4]))
							logsTemp.add(logTemp);
				}
				break;

			case R.id.log_cat_rb_i:
				if (!category.equals(categories[2])) {
					has_changed = true;
					category = categories[2];
					for (String logTemp : logsAll)
						if (logTemp.startsWith(categories[2])
								|| logTemp.startsWith(categories[3])
								|| logTemp.startsWith(categories[4]))
							logsTemp.add(logTemp);
				}
				break;

			case R.id.log_cat_rb_w:
				if (!category.equals(categories[3])) {
					has_changed = true;
					category = categories[3];
					for (String logTemp : logsAll)
						if (logTemp.startsWith(categories[3])
								|| logTemp.startsWith(categories[4]))
							logsTemp.add(logTemp);
				}
				break;

			case R.id.log_cat_rb_e:
				if (!category.equals(categories[4])) {
					has_changed = true;
					category = categories[4];
					for (String logTemp : logsAll)
						if (logTemp.startsWith(categories[4]))
							logsTemp.add(logTemp);
				}
				break;
			}
			// `logs` is cleared and refilled in place rather than replaced, because the adapter
			// holds that same list object.
			if (has_changed) {
				logs.clear();
				logs.addAll(logsTemp);
				adapter.notifyDataSetChanged();
			}
		}
			break;

		case FLAG_STOP:
			// Clearing the flag alone would not end a readLine that is waiting. Destroying the
			// process and closing the reader is what ends that wait.
			readLog = false;
			if (process != null)
				try {
					process.destroy();
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (bufferedReader != null)
				try {
					bufferedReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			break;

		case FLAG_COPY:
			if (logs == null || logs.size() == 0) {
				c_window.show_tips(mActivity, "Log信息为空");
				return;
			}
			StringBuilder sb = new StringBuilder();
			// Only the visible, filtered entries are copied, one per line, with their level
			// prefixes.
			for (String str : logs)
				sb.append(str + "\n");
			ClipboardManager cmb = (ClipboardManager) mActivity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(sb.toString());
			c_window.show_tips(mActivity, "Log信息已经复制到剪贴板");
			break;

		case FLAG_UPLOAD: {
			final View v = (View) extra;
			// A non-null tag on the upload button marks an upload in progress, so a second press,
			// or a press with nothing shown, is refused.
			if (v.getTag() != null || logs.size() == 0) {
				c_window.show_tips(mActivity, "无法上传");
				return;
			}
			// performClick toggles capture; while capture is running this stops it, so `logs`
			// stops growing while it is written out. Every outcome below clicks again to toggle it
			// back.
			log_cat_btn_log.performClick();
			v.setTag(1);

			final LoadingDialog dialog = new LoadingDialog(mActivity);
			dialog.showProgress("正在上传……");
			// The work runs after 1000 ms via the dialog's postDelayed, giving the progress dialog
			// and the capture stop time to take effect first.
			dialog.postDelayed(new Runnable() {

				@Override
				public void run() {
					StringBuilder sb = new StringBuilder();
					for (String log : logs)
						sb.append(log + "\n");

					// The visible entries are written to a private file with the default charset,
					// and the file's path is what gets uploaded.
					String file_name = "log_file.txt";
					FileOutputStream fos = null;
					boolean done_write_log = false;
					try {
						fos = openFileOutput(file_name, Context.MODE_PRIVATE);
						fos.write(sb.toString().getBytes());
						done_write_log = true;
						WeLog.i("Wind", "upload log to server",
								"write log to files success");
					} catch (Exception e) {
						WeLog.i("Wind", "upload log to server error", "write log to files error");
						e.printStackTrace();
					} finally {
						if (fos != null)
							try {
								fos.flush();
								fos.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
					}

					if (done_write_log) {
						// The file upload is the first of two requests. Its reply must carry
						// content.url, which the second request then sends with user and device
						// details.
						CommHelper.hc_post_file(
								new File(getFilesDir(), file_name).getPath(),
								new i_http_client_uploading_status() {

									@Override
									public void hcus_uploading_error(Object obj) {
										logs.clear();
										logsAll.clear();
										log_cat_btn_log.performClick();
										WeLog.i("Wind",
												"upload log to server", "202 upload log file to server error");
										dialog.dismiss();
										c_window.show_tips(mActivity, "上传失败");
										v.setTag(null);
									}

									@Override
									public void hcus_uploading_completed(
											String s_ok, Object obj) {
										String file_url = null;
										try {
											// Any parse failure leaves file_url null, and the
											// isEmpty check below sends that case to the
											// upload-error path.
											file_url = new JSONObject(s_ok)
													.getJSONObject("content")
													.optString("url");
										} catch (Exception e) {
											WeLog.i("Wind", "upload log to server", "202 get file url error");
											e.printStackTrace();
										}
										if (!TextUtils.isEmpty(file_url)) {
											HashMap<String, Object> infos = new HashMap<String, Object>();
											String userid = UserInfoBean
													.getUserId(mActivity);
											infos.put("userid", userid);
											infos.put("nickname",
													UserInfoDbUtil
															.getUserInfo(
																	mActivity,
																	userid)
															.getNickname());
											infos.put(
													"equipment_id",
													DataUtils
															.getEquipmentId(mActivity));
											infos.put(
													"os_version",
													DataUtils
															.getOsVersion(mActivity));
											infos.put("log_url", file_url);
											infos.put("app_version",
													AppDefine.APP_VERSION_NAME_DIAPLAY);
											HttpExecutor
													.httpsPost(
															null,
															HttpUtil.makeURLS(
																	HttpUtil.HTTP_VCLASS_800, HttpUtil.HTTP_VCM_UPLOAD_LOG_801),
															infos,
															new i_http_client_post_ok() {

																@Override
																public void hcpo_ok(
																		String str_ok) {
																	WeLog.i(
																			"Wind",
																			"build logcat file relationship 801",
																			str_ok);
																	// Success is recognised only by the literal text
																	// {"status":0,"id":801, in the reply; anything else
																	// runs the same handling as a network error.
																	if (TextUtils
																			.isEmpty(str_ok)
																			|| !str_ok
																					.contains("{\"status\":0,\"id\":801,")) {
																		hcpo_error();
																		return;
																	}
																	// Every outcome clears both lists, toggles capture,
																	// dismisses the dialog and resets the button tag, so
																	// a new upload can start.
																	logs.clear();
																	logsAll.clear();
																	log_cat_btn_log
																			.performClick();
																	WeLog.i(
																			"Wind",
																			"build logcat file relationship 801",
																			"success");
																	dialog.dismiss();
																	c_window.show_tips(
																			mActivity,
																			"上传成功");
																	v.setTag(null);
																}

																@Override
																public void hcpo_error() {
																	logs.clear();
																	logsAll.clear();
																	log_cat_btn_log
																			.performClick();
																	WeLog.i(
																			"Wind",
																			"build logcat file relationship 801",
																			"failure");
																	dialog.dismiss();
																	c_window.show_tips(
																			mActivity,
																			"上传失败");
																	v.setTag(null);
																}
															});
										} else
											hcus_uploading_error(null);
									}

									@Override
									public void hcus_uploading(
											Long l_current_uploaed_bytes,
											Long l_total_bytes, Object obj) {
									}
								}, null);
					} else {
						// Writing the file failed, so the same cleanup as a failed upload runs
						// without any request.
						logs.clear();
						logsAll.clear();
						log_cat_btn_log.performClick();
						dialog.dismiss();
						c_window.show_tips(mActivity, "上传失败");
						v.setTag(null);
					}
				}
			}, 1000);
		}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping here ends the logcat process and the background loop when the screen goes away.
		processLogs(ProcessFlag.FLAG_STOP, null);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	/**
	 * Returns two strings indexed 0 (previous run) and 1 (current run). INI rotates the stored
	 * current id into "last", saves this process's id as current and returns the raw ids; on a
	 * first run both are this process's id. OBTAIN returns the two stored ids, each with "):"
	 * appended for matching logcat lines.
	 */
	public static String[] getPids(Context ctx, GetPidFlag flag) {
		final String[] PID_KEYS = { "logcat_pid_last", "logcat_pid_current" };
		String[] pids = new String[2];
		switch (flag) {
		case GET_PID_FLAG_INI: {
			pids[0] = c_preference.get(ctx, PID_KEYS[1]);
			pids[1] = String.valueOf(android.os.Process.myPid());
			// With no previous id saved, the current id stands in for both, so "last" always holds
			// a value after INI.
			if (pids[0].length() == 0)
				pids[0] = pids[1];
			c_preference.set(ctx, PID_KEYS[0], pids[0]);
			c_preference.set(ctx, PID_KEYS[1], pids[1]);
		}
			break;

		case GET_PID_FLAG_OBTAIN:
			pids[0] = c_preference.get(ctx, PID_KEYS[0]) + ")" + ":";
			pids[1] = c_preference.get(ctx, PID_KEYS[1]) + ")" + ":";
			break;
		}
		return pids;
	}
}
