/*
 * Builds and refreshes a four-step permission guide dialog: accessibility service, usage access,
 * floating-window permission, and turning off the system's hidden floating-window setting.
 * showFloagSettingWindowDialog inflates the layout and wraps each step row in a
 * FloatSettingViewBean. It then calls setDataInfo to label each row and set its button state, and
 * finishBtn to gate the finish button. Steps two to four become clickable only when isImgFlag() is
 * true on every earlier step's bean, and the finish button only when it is true on all four.
 * Clicks store FloatAccessBean entries in the static GetTopPackageServer.floatlistBean map, and
 * clearFloatAutoItem removes them again whenever finishBtn runs.
 */
package com.oblalio.settings.help;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.oblalio.comm.utils.CompatibleUtils;
import com.oblalio.group.R;
import com.oblalio.settings.bean.FloatSettingViewBean;
import com.oblalio.settings.floatautosetting.FloatAccessBean;
import com.oblalio.settings.install.help.InstallHelper;
import com.oblalio.settings.install.service.GetTopPackageServer;
import com.oblalio.view.WemeDialogs;

/**
 * 悬浮窗权限设置
 */
@SuppressLint({ "InflateParams" })
public class FloatSettingHelper {
	private Activity mActivity;
	private Dialog dialog;
	private ImageView floatDialogClose;
	private FloatSettingViewBean assistBean;//辅助服务
	private FloatSettingViewBean userageBean;//使用情况
	private FloatSettingViewBean floatBean;//同意开启悬浮窗
	private FloatSettingViewBean hiddenBean;//关闭系统隐藏悬浮窗权限
	private Button finishBtn;
	// Set to true only by the step-four click, and reset only by the constructor, so once clicked
	// that step stays hidden on every later setDataInfo call of this helper.
	private boolean isHidden = false;//默认为FALSE
	
	public FloatSettingHelper(Activity mActivity) {
		this.mActivity = mActivity;
		isHidden = false;
	}
	
	
	// Must run before setDataInfo or finishBtn, because it creates the four beans and looks up the
	// finish button that those methods dereference. Each call replaces the dialog and beans this
	// helper holds.
	public Dialog showFloagSettingWindowDialog() {
		dialog = new Dialog(mActivity, R.style.NoBgDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		// Fills GetTopPackageServer.systemType only while it is still empty: a non-empty MIUI
		// version string sets it to "MIUI", and an empty one leaves it unchanged.
		if(TextUtils.isEmpty(GetTopPackageServer.systemType)) {
			if(CompatibleUtils.getMIUIVer().length() == 0){
				
			}else {
				GetTopPackageServer.systemType = "MIUI";
			}
		}
		View inflate = LayoutInflater.from(mActivity).inflate(R.layout.float_setting_dialog, null);
		View assistView = inflate.findViewById(R.id.float_view_assist);// 辅助服务
		assistBean = new FloatSettingViewBean(assistView);
		View userageView = inflate.findViewById(R.id.float_view_userage); // 使用情况：USAGE_ACCESS_SETTINGS
		userageBean = new FloatSettingViewBean(userageView);
		View floatView = inflate.findViewById(R.id.float_view_float);// 同意开启悬浮框
		floatBean = new FloatSettingViewBean(floatView);
		View hiddenView = inflate.findViewById(R.id.float_view_hidden);// 关闭系统隐藏悬浮窗权限
		hiddenBean = new FloatSettingViewBean(hiddenView);
		
		setDataInfo();
		
		finishBtn = (Button) inflate.findViewById(R.id.float_dialog_finish_btn);
		floatDialogClose = (ImageView) inflate.findViewById(R.id.float_dialog_close);
		

		// Called only after finishBtn is assigned just above, since it dereferences that field and
		// reads flags on all four beans configured by setDataInfo.
		finishBtn();
		
		//3s后显示关闭按钮
		floatDialogClose.postDelayed(new Runnable() {
			@Override
			public void run() {
				floatDialogClose.setVisibility(View.VISIBLE);
			}
		},3 * 1000);
		
		floatDialogClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setContentView(inflate);
		dialog.show();
		return dialog;
	}
	
	
	// Public so it can be rerun; each call re-reads system state and replaces listeners. Block
	// order matters because each later block reads isImgFlag() from beans the earlier blocks just
	// configured. Only the current bean is null-checked, so all four must already exist.
	public void setDataInfo() {
		// 辅助服务：1。
		if(assistBean != null) {
			assistBean.getNumberTx().setText("1.");
			assistBean.getNameTx().setText(mActivity.getResources().getString(R.string.float_dialog_assist));
			
			// On API 17 and above, the button hides once accessibility is enabled. On 16 and
			// below, it is always shown, because isAccessibiltiyEnable is not consulted there.
			if(Build.VERSION.SDK_INT > 16) {
				if(InstallHelper.isAccessibiltiyEnable(mActivity)) {
					assistBean.hiddenBtn();
				}else {
					assistBean.setBtnInfoSelect(mActivity);
					assistBean.showBtn();
				}
			} else { // 16及以下
				assistBean.showBtn();
			}
			// The listener is attached whether or not the button is shown. It opens accessibility
			// settings and then shows the hint toast.
			assistBean.getBtnView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SettingsEnterActivity.enterAccessibilitySettings(mActivity);
					
					WemeDialogs.showToast(mActivity,Toast.LENGTH_SHORT,7,mActivity.getResources().getString(R.string.float_assist_open_show));
				}
			});
		}
		
		if(userageBean != null) {
			// 使用情况：2。
			userageBean.getNumberTx().setText("2.");
			userageBean.getNameTx().setText(mActivity.getResources().getString(R.string.float_dialog_userage));

			// Below API 21, or when isUsageExist returns true, the step is hidden. Otherwise it is
			// hidden if isUsageStatue is true, or else shown and clickable only when
			// assistBean.isImgFlag() is true.
			if(Build.VERSION.SDK_INT >= 21) { // 5.0 usage access
				if(!MyselfDataHelper.isUsageExist(mActivity)) { // usage的状态
					if(MyselfDataHelper.isUsageStatue(mActivity)) { // 已开启
						userageBean.hiddenBtn();
					}else { // usage未开启
						if(assistBean.isImgFlag()) {
							userageBean.getBtnView().setClickable(true);
							userageBean.setBtnInfoSelect(mActivity);
							userageBean.getBtnView().setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									FloatAccessBean floatbean = new FloatAccessBean();
									// "userBean" is one of the keys clearFloatAutoItem removes.
									// The entry is stored before the usage-access settings screen
									// is opened.
									GetTopPackageServer.floatlistBean.put("userBean", floatbean);
									
									mActivity.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
									
									WemeDialogs.showToast(mActivity,Toast.LENGTH_SHORT,7,mActivity.getResources().getString(R.string.setting_float_usage_show));
								}
							});
						}else {
							userageBean.getBtnView().setClickable(false);
							userageBean.setBtnInfoNoSelect(mActivity);
						}
						userageBean.showBtn();
					}
				}else {
					userageBean.hiddenBtn();
				}
			} else {
				userageBean.hiddenBtn();
			}
		}
		
		if(floatBean != null) {
			// 同意开启悬浮框：3.
			floatBean.getNumberTx().setText("3.");
			floatBean.getNameTx().setText(mActivity.getResources().getString(R.string.float_dialog_open));
			// Below API 19 the step is hidden outright. On devices with no MIUI version string, it
			// is offered only when isHuaWeiFloat or isMeiZuFloat is true.
			if(Build.VERSION.SDK_INT < 19) { // 低于4.4
				floatBean.hiddenBtn();
			}else {
				if(CompatibleUtils.getMIUIVer().length() == 0) { // 没有MIUI
					if(!MyselfDataHelper.isHuaWeiFloat(mActivity) && !MyselfDataHelper.isMeiZuFloat(mActivity)) { // 非华为、魅族悬浮框手机
						floatBean.hiddenBtn();
					}else {
						// 先判断悬浮框权限页面是否存在，如果不存在，即手动开启了权限
						if(CompatibleUtils.checkPopUpWindowOpenStatus(mActivity)) {
							floatBean.hiddenBtn();
						}else { // 悬浮框权限页面存在
							if((userageBean.isImgFlag()&& assistBean.isImgFlag())) {
								floatBean.getBtnView().setClickable(true);
								floatBean.setBtnInfoSelect(mActivity);
								floatBean.getBtnView().setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										FloatAccessBean floatbean = new FloatAccessBean();
										GetTopPackageServer.floatlistBean.put("openFloat", floatbean);
										// 同意开启悬浮框
										if(MyselfDataHelper.isMiUiFloatWindow(mActivity)) { // MIUI跳转
											CompatibleUtils.toPopUpWindowOpenActivity(mActivity);
										}else if(MyselfDataHelper.isHuaWeiFloat(mActivity)) {
											MyselfDataHelper.gotoHuaweiFloat(mActivity); // 华为跳转
										}else if(MyselfDataHelper.isMeiZuFloat(mActivity)) {
											MyselfDataHelper.gotoMeiZuFloat(mActivity); // 魅族跳转
										}
										
										if(MyselfDataHelper.isHuaWeiVersionFloat(mActivity)) {
											WemeDialogs.showToast(mActivity,Toast.LENGTH_SHORT,7,mActivity.getString(R.string.huawei_version2_float_show));
										}else {
											WemeDialogs.showToast(mActivity,Toast.LENGTH_SHORT,7,mActivity.getResources().getString(R.string.setting_float_show));
										}
									}
								});
							}else {
								floatBean.getBtnView().setClickable(false);
								floatBean.setBtnInfoNoSelect(mActivity);
							}
							floatBean.showBtn();
						}
					}
				}else { // MIUI手机
					
					// 先判断悬浮框权限页面是否存在，如果不存在，即手动开启了权限
					if(CompatibleUtils.checkPopUpWindowOpenStatus(mActivity)) {
						floatBean.hiddenBtn();
					}else { // 悬浮框权限页面存在
						if((userageBean.isImgFlag()&& assistBean.isImgFlag())) {
							floatBean.getBtnView().setClickable(true);
							floatBean.setBtnInfoSelect(mActivity);
							floatBean.getBtnView().setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									FloatAccessBean floatbean = new FloatAccessBean();
									GetTopPackageServer.floatlistBean.put("openFloat", floatbean);
									// 同意开启悬浮框
									if(MyselfDataHelper.isMiUiFloatWindow(mActivity)) { // MIUI跳转
										CompatibleUtils.toPopUpWindowOpenActivity(mActivity);
									}else if(MyselfDataHelper.isHuaWeiFloat(mActivity)) {
										MyselfDataHelper.gotoHuaweiFloat(mActivity); // 华为跳转
									}else if(MyselfDataHelper.isMeiZuFloat(mActivity)) {
										MyselfDataHelper.gotoMeiZuFloat(mActivity); // 魅族跳转
									}
									
									if(MyselfDataHelper.isHuaWeiVersionFloat(mActivity)) {
										WemeDialogs.showToast(mActivity,Toast.LENGTH_SHORT,7,mActivity.getString(R.string.huawei_version2_float_show));
									}else {
										WemeDialogs.showToast(mActivity,Toast.LENGTH_SHORT,7,mActivity.getResources().getString(R.string.setting_float_show));
									}
								}
							});
						}else {
							floatBean.getBtnView().setClickable(false);
							floatBean.setBtnInfoNoSelect(mActivity);
						}
						floatBean.showBtn();
					}
				}
			}
		}
		
		if(hiddenBean != null) {
			// 关闭系统隐藏悬浮窗权限：4.
			hiddenBean.getNumberTx().setText("4.");
			hiddenBean.getNameTx().setText(mActivity.getResources().getString(R.string.float_dialog_hidden));
			// Step four appears only when isCloseHiddenPower is true, and it is clickable only
			// when the floatBean, userageBean and assistBean all report isImgFlag().
			if(MyselfDataHelper.isCloseHiddenPower(mActivity)) {
				if((floatBean.isImgFlag()&& userageBean.isImgFlag() && assistBean.isImgFlag())) {
					hiddenBean.getBtnView().setClickable(true);
					hiddenBean.setBtnInfoSelect(mActivity);
					hiddenBean.getBtnView().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Setting isHidden does not hide the button right away; it takes
							// effect on the next setDataInfo call.
							isHidden = true;
							
							FloatAccessBean floatbean = new FloatAccessBean();
							GetTopPackageServer.floatlistBean.put("hiddenFloat", floatbean);
							
							MyselfDataHelper.gotoCloseHiddenPower(mActivity); // 关闭隐藏悬浮通知
						}
					});
				}else {
					hiddenBean.getBtnView().setClickable(false);
					hiddenBean.setBtnInfoNoSelect(mActivity);
				}
				// For example, clicking step four and then rerunning setDataInfo makes isHidden
				// true, so hiddenBtn runs even though isCloseHiddenPower is still true.
				if(isHidden) {
					hiddenBean.hiddenBtn();
				}else {
					hiddenBean.showBtn();
				}
			}else {
				hiddenBean.hiddenBtn();
			}
		}
	}
	
	// First drops the three floatlistBean entries. Then it enables the button with white text and
	// the done label only when all four beans report isImgFlag(); in that state a click dismisses
	// the dialog. A single false leaves the button disabled with grey text.
	public void finishBtn() {
		clearFloatAutoItem();
		if((assistBean.isImgFlag() && userageBean.isImgFlag() && floatBean.isImgFlag() && hiddenBean.isImgFlag())) {
			finishBtn.setEnabled(true);
			finishBtn.setTextColor(mActivity.getResources().getColor(R.color.white));
			finishBtn.setText(R.string.task_status_done);
			finishBtn.setBackgroundResource(R.drawable.sure_dailog_bg_selector);
			finishBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}else {
			finishBtn.setEnabled(false);
			finishBtn.setTextColor(mActivity.getResources().getColor(R.color.color_c9c9c9));
			finishBtn.setBackgroundResource(R.drawable.register_sms_btn_selector);
		}
	}
	
	// Returns false before showFloagSettingWindowDialog has created the dialog, and after the
	// dialog is dismissed.
	public boolean isShow() {
		if(dialog != null && dialog.isShowing()) {
			return true;
		}

		return false;
	}
	
	public void clearFloatAutoItem() {
		// The null check guards the static map. The three keys are the ones the step two, three
		// and four click handlers put, so every finishBtn call removes them.
		if(GetTopPackageServer.floatlistBean != null) {
			GetTopPackageServer.floatlistBean.remove("userBean");
			GetTopPackageServer.floatlistBean.remove("openFloat");
			GetTopPackageServer.floatlistBean.remove("hiddenFloat");
		}
	}
}
