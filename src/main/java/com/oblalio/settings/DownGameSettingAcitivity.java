/*
 * Settings screen for game download options: installing through root, keeping or deleting the
 * package after install, where packages are saved, and how much space saved packages take. Each
 * option is stored as a string through c_preference, using "OK" or "" as flags and "sd" or "phone"
 * for the save position. Checkbox states are restored from those values before the listeners are
 * attached. Background threads measure and delete package folders and post results back through
 * MyHandler, which touches views only while the activity is alive. The save-position dialog writes
 * "sd_path_pacth_position_Key", which the size count and the delete task later read.
 */
package com.oblalio.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.FileHelper;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.helper.c_root;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.interf.RootInfter;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设置==> 下载选项设置
 */
@SuppressLint("NewApi")
public class DownGameSettingAcitivity extends BaseActivity {
	private CheckBox downRoot,  downDelete;
	private TextView mountingPosition, positionSizeStatue;
	private Dialog dialog, rootDialog;
	private WemeDialogs dialogs;
	/**
	 * Save position read from preferences each time the dialog opens, "sd" or "phone"; it stays
	 * empty until then, and changeSDCardEff compares a new choice against it.
	 */
	private String packPosition = "";
	

	/**
	 * Created during construction on the main thread, so the no-argument Handler binds to the main
	 * looper and its messages can update views.
	 */
	private Handler myHandler = new MyHandler(this);
	
	/**
	 * Message codes: the formatted folder size in msg.obj, and the two results of the su check.
	 */
	private static final int APKFILESIZE = 1,ROOTCHECK_SUCCESS = 2,ROOTCHECK_FAIL = 3;
	
	/**
	 * Static and holding only a weak reference, so messages still queued do not keep a closed
	 * activity in memory.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<DownGameSettingAcitivity> mActivity;

		public MyHandler(DownGameSettingAcitivity activity) {
			mActivity = new WeakReference<DownGameSettingAcitivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			DownGameSettingAcitivity activity = mActivity.get();
			// Messages that arrive after the activity is collected or finishing are dropped.
			if (activity != null && !activity.isFinishing()) {
				if (msg.what == APKFILESIZE) {
					String str = (String) msg.obj;
					activity.setFileSizeTxt(str);
				} else if (msg.what == ROOTCHECK_SUCCESS) {
					activity.userInfoStatist(StatisticsConstant.ACTION_2528);
					// The root flag is stored only after the su check passes, not when the box is
					// first ticked.
					c_preference.set(activity, "is_open_root_installation_apk", "OK");
					activity.downRoot.setChecked(true);
				}else if (msg.what == ROOTCHECK_FAIL) {
					// Unchecking fires the root listener again with false, which clears the stored
					// flag before the warning dialog shows.
					activity.downRoot.setChecked(false);
					activity.autoinstallationRootDialog();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downgame_settingactivity);
		// Views must be found before initData sets them, and listeners are added last so that
		// restoring the checkbox states does not run the listeners or log statistics.
		findView();
		initData();
		addListener();
	}

	private void findView() {
		((TextView) findViewById(R.id.title_title_tv)).setText(R.string.setting_game_down_txt);
		downRoot = (CheckBox) findViewById(R.id.id_cb_down_root);
		downDelete = (CheckBox) findViewById(R.id.id_cb_down_delete);
		mountingPosition = (TextView) findViewById(R.id.id_tv_mounting_position);
		positionSizeStatue = (TextView) findViewById(R.id.id_tv_position_size_statue);
		
		View noticeItem = findViewById(R.id.down_installation_item);
		TextView noticeTxt = (TextView) noticeItem.findViewById(R.id.comm_txt_item);
		noticeTxt.setText(R.string.amout_setting_item);

		View voiceItem = findViewById(R.id.down_pack_info_item);
		TextView voiceTxt = (TextView) voiceItem.findViewById(R.id.comm_txt_item);
		voiceTxt.setText(R.string.setting_dowm_manager);
	}

	private void initData() {
		String isOpenDelete = c_preference.get(this, "is_open_installation_delete");
		// The flag is inverted: "OK" means delete-after-install is off, so the box is unchecked;
		// an unset value leaves it checked.
		if ("OK".equals(isOpenDelete)) {
			downDelete.setChecked(false);
		} else {
			downDelete.setChecked(true);
		}
		setPositionTxt();
		// Created here because selectSaveApkDialog builds its dialog through this object.
		dialogs = new WemeDialogs(mActivity);
		getFileSize();
	}

	@Override
	protected void onResume() {
		// Root access is checked again on each resume; if it was lost, the box is unchecked and
		// the flag cleared so the option does not stay on.
		String isRoot = c_preference.get(this, "is_open_root_installation_apk");
		if ("OK".equals(isRoot)) {
			MyselfDataHelper.getRootStatue(getApplicationContext(), new RootInfter() {

				@Override
				public void rootStatue(Boolean isStatue) {
					if(isStatue){
						downRoot.setChecked(true);
					}else{
						downRoot.setChecked(false);
						c_preference.set(getApplicationContext(), "is_open_root_installation_apk", "");
					}
				}
			});
		} else {
			downRoot.setChecked(false);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// shutdown lets delete tasks already queued run to the end but accepts no new ones.
		m_o_executorService.shutdown();
		super.onDestroy();
	}

	private void getFileSize() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Kept as the result if any step throws, so the label still shows a value.
				String size = "0.00KB";
				long sizeFirst = 0l;
				long sizeSecode = 0l;
				long sizeThirds = 0l;
				long sizeFourth = 0l;
				try {
					String firstPath = c_helper.c_file.getSDPath(mActivity, true);
					File sdFile = new File(firstPath);
					if (sdFile.exists()) {
						sizeFirst = FileHelper.getFolderSize(sdFile);
					}

					String secodePath = c_helper.c_file.getSDPath(mActivity, false);
					File sdsFile = new File(secodePath);
					if (sdsFile.exists()) {
						sizeSecode = FileHelper.getFolderSize(sdsFile);
					}

					// On API 19 and up, the saved SD package path is counted only when it is
					// non-empty and differs from both app paths; if it equals firstPath, for
					// example, it is skipped so the same folder is not counted twice.
					if (Build.VERSION.SDK_INT >= 19) {
						String fourthPath = c_preference.get(mActivity, "sd_path_pacth_position_Key");
						if (!fourthPath.equals(firstPath) &&
								!fourthPath.equals(secodePath)&&
								!TextUtils.isEmpty(fourthPath)) {
							File fourthFile = new File(fourthPath);
							if (fourthFile != null && fourthFile.exists()) {
								sizeFourth = FileHelper.getFolderSize(fourthFile);
							}
						}
					}

					size = FileHelper.getFormatSize(sizeFirst + sizeSecode + sizeThirds + sizeFourth);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Posted on success or failure, so the size label is always filled.
				Message msg = new Message();
				msg.what = APKFILESIZE;
				msg.obj = size;
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	private void addListener() {
		findViewById(R.id.title_back_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/*下载时检查ROOT权限*/
		downRoot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					userInfoStatist(StatisticsConstant.ACTION_2527);
					// 通过命令确实是否获得roo权限
					if (c_helper.c_fun.isRooted()) {
						// The su check runs off the main thread; its result returns as
						// ROOTCHECK_SUCCESS or ROOTCHECK_FAIL through myHandler.
						new Thread(new Runnable() {

							@Override
							public void run() {
								if (c_root.root_is_super_man(getApplicationContext())) {
									myHandler.sendEmptyMessage(ROOTCHECK_SUCCESS);
								} else {
									myHandler.sendEmptyMessage(ROOTCHECK_FAIL);
								}
								
							}
						}).start();
					} else {
						// Unchecking inside this listener calls it again with false, which clears
						// the stored root flag.
						downRoot.setChecked(false);
						autoinstallationRootDialog();
					}
				} else {
					c_preference.set(DownGameSettingAcitivity.this, "is_open_root_installation_apk", "");
				}

				// 反馈回去，成功后才可以换
			}
		});

		/*自动静默安装*/
		findViewById(R.id.id_rl_auto_mount_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The auto-install dialog opens only above API 16; older versions get a toast
				// instead.
				if (Build.VERSION.SDK_INT > 16) {
					autoinstallationDialog();
				} else {
					WemeDialogs.showToast(DownGameSettingAcitivity.this, 
							0, 7, 
							getResources().getString(R.string.installation_app_show));
				}

			}
		});

		//安装后删除安装包
		downDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked means delete after install, stored as ""; unchecked stores "OK" and logs
				// an event.
				if (isChecked) {
					c_preference.set(DownGameSettingAcitivity.this, "is_open_installation_delete", "");
				} else {
					userInfoStatist(StatisticsConstant.ACTION_2529);
					c_preference.set(DownGameSettingAcitivity.this, "is_open_installation_delete", "OK");
				}

			}
		});
		findViewById(R.id.id_rl_mounting_position_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectSaveApkDialog();
			}
		});

		//清除安装包
		findViewById(R.id.id_rl_position_size_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userInfoStatist(StatisticsConstant.ACTION_2531);
				deleteAllApkDialog();
			}
		});
	}


	/*是否改变下载的SD卡*/
	private void changeSDCardEff(String statueStr) {
		// Example: with "sd" saved when the dialog opened, picking "phone" starts the SD card
		// test, while picking "sd" again does nothing.
		if (!packPosition.equals(statueStr)) {
			GameDownloadHelper.testSDCardEffAsync(this);
		}
	}

	/*更新安装位置*/
	private void setPositionTxt() {
		String statueStr = c_preference.get(mActivity, "installation_pack_position");
		// Any value other than "sd", including an unset one, is shown as phone storage.
		if ("sd".equals(statueStr)) {
			mountingPosition.setText(R.string.save_sd_dialog);
		} else {
			mountingPosition.setText(R.string.save_phone_dialog);
		}
		MyselfDataHelper.getSaveApkFile(mActivity);
	}

	private void setFileSizeTxt(String sizeStr) {
		positionSizeStatue.setText(sizeStr);
	}

	private void autoinstallationDialog() {
		MyselfDataHelper.autoinstallationDialog(mActivity);
	}

	/*ROOT未获授权提醒框*/
	private void autoinstallationRootDialog() {
		// A new root dialog is built only when none is showing, so repeated failures do not stack
		// dialogs.
		if (rootDialog == null || (rootDialog != null && !rootDialog.isShowing())) {
			rootDialog = MyselfDataHelper.autoinstallationRootDialog(mActivity, false);
		}

	}

	/*选择APK保存路径*/
	private void selectSaveApkDialog() {
		// The dialog is built once and reused, while its icons and click listeners are set again
		// on every call.
		if (dialog == null) {
			int resIdLayout = R.layout.save_packp_dialog;
			dialog = dialogs.getDialog(mActivity, resIdLayout);
		}
		ImageView phoneImg = (ImageView) dialog.findViewById(R.id.dialog_save_phone_status);
		ImageView sdImg = (ImageView) dialog.findViewById(R.id.dialog_save_sd_status);
		String statueStr = c_preference.get(mActivity, "installation_pack_position");
		String filePath = "";
		if (Build.VERSION.SDK_INT >= 19) {
			// Picks the first app-specific external folder that is not under primary external
			// storage, which is taken as the removable card, and appends "apk" to it.
			File[] files = getApplicationContext().getExternalFilesDirs(null);
			if (files != null) {
				for (File f : files) {
					if (f != null) {
						String fileStr = Environment.getExternalStorageDirectory().getAbsolutePath();
						if (!f.getAbsolutePath().contains(fileStr)) {
							filePath = f.getAbsolutePath() + File.separator + "apk";
							break;
						} 
					}
				}
			}
		} else {
			filePath = c_helper.c_file.getSDPath(getApplicationContext(), true);
			if (!TextUtils.isEmpty(filePath)) {
				c_preference.set(mActivity, "sd_path_pacth_position_Key", filePath);
			}
		}
		// The path is saved and the folder created; the SD option and its divider are shown only
		// if the folder then exists.
		if (!TextUtils.isEmpty(filePath)) {
			c_preference.set(mActivity, "sd_path_pacth_position_Key", filePath);
			MyselfDataHelper.createSdApkPath(filePath);
			File file = new File(filePath);
			if (file != null && file.exists()) {
				dialog.findViewById(R.id.dialog_save_sd_line).setVisibility(View.VISIBLE);
				dialog.findViewById(R.id.dialog_save_sd_item).setVisibility(View.VISIBLE);
				dialog.findViewById(R.id.dialog_save_phone_item).setBackgroundResource(R.drawable.item_select_bottom_borders);
			}
		}
		// Saves the current position to packPosition so a later choice can be compared with it.
		if ("sd".equals(statueStr)) {
			packPosition = "sd";
			sdImg.setImageResource(R.drawable.earpiece_player_mode_ok);
			phoneImg.setImageResource(R.drawable.earpiece_player_mode_no);
		} else {
			packPosition = "phone";
			phoneImg.setImageResource(R.drawable.earpiece_player_mode_ok);
			sdImg.setImageResource(R.drawable.earpiece_player_mode_no);
		}
		dialog.findViewById(R.id.dialog_save_phone_item).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Order matters: the choice is stored before changeSDCardEff compares it and
				// before setPositionTxt reads it back to refresh the label.
				dialog.dismiss();
				c_preference.set(mActivity, "installation_pack_position", "phone");
				changeSDCardEff("phone");
				setPositionTxt();
			}
		});

		dialog.findViewById(R.id.dialog_save_sd_item).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				userInfoStatist(StatisticsConstant.ACTION_2530);
				c_preference.set(mActivity, "installation_pack_position", "sd");
				changeSDCardEff("sd");
				setPositionTxt();

			}
		});
		dialog.setCanceledOnTouchOutside(true);
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Pool of five threads that runs the delete tasks; it is shut down in onDestroy.
	 */
	public ExecutorService m_o_executorService = Executors.newFixedThreadPool(5);

	/*删除APK*/
	public void deleteAllApkDialog() {
		WemeTipsDialog alertDialog = new WemeTipsDialog(
				mActivity, 
				mActivity.getResources().getString(R.string.delete_apk_dialog), 
				new WemeAlertDialog.AlertDialogListener() {
					@Override
					public void onOK() {
						WemeDialogs.showToast(mActivity, 0,
								7, mActivity.getResources().getString(R.string.delete_apk_success));
						// Each location is cleared of its direct children only; File.delete does
						// not remove a folder that still has files in it.
						m_o_executorService.execute(new Runnable() {
							@Override
							public void run() {
								try {
									String sdStr = c_preference.get(mActivity, "sd_path_pacth_position_Key");
									if (!TextUtils.isEmpty(sdStr)) {
										File sdFile = new File(sdStr);
										if (sdFile != null && sdFile.exists()) {
											if (sdFile.isDirectory()) {
												File childFile[] = sdFile.listFiles();
												for (File f : childFile) {
													f.delete();
												}
											} else {
												sdFile.delete();
											}

										}
									}

									String sd02Str = c_helper.c_file.getSDPath(mActivity, true);
									if (!TextUtils.isEmpty(sd02Str)) {
										File sd02File = new File(sd02Str);
										if (sd02File != null && sd02File.exists()) {
											if (sd02File.isDirectory()) {
												File childFile[] = sd02File.listFiles();
												for (File f : childFile) {
													f.delete();
												}
											} else {
												sd02File.delete();
											}

										}
									}

									String sdsStr = c_helper.c_file.getSDPath(mActivity, false);
									File sdsFile = new File(sdsStr);
									if (sdsFile != null && sdsFile.exists()) {
										if (sdsFile.isDirectory()) {
											File childFile[] = sdsFile.listFiles();
											for (File f : childFile) {
												f.delete();
											}
										} else {
											sdsFile.delete();
										}

									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						// The label is reset to zero right away, before the background deletion
						// has finished.
						setFileSizeTxt("0.00KB");
					}

					@Override
					public void onCancel() {

					}
				});
		alertDialog.setOkString(mActivity.getResources().getString(R.string.modify_delete_text));
		alertDialog.setOkBg(R.drawable.selector_shape_btn_green_2dbe60_1faa43);
		alertDialog.setCancelString(mActivity.getResources().getString(R.string.modify_error_cancel));
		alertDialog.setCancelable(true);
		alertDialog.show();

	}

	/**
	 * 用户行为统计
	 * @param actionId 动作ID
	 * */
	private void userInfoStatist(String actionId) {
		// Sends a statistics event that carries only the action id, with AppDefine.NA in every
		// other field.
		StatisticsUtil.statisticsDataHelper(mActivity, 
				AppDefine.NA, 
				actionId, 
				AppDefine.NA, 
				AppDefine.NA, 
				AppDefine.NA, 
				AppDefine.NA);
	}


}
