/*
 * Receives package added and removed broadcasts and passes them on to the rest of the app. On an
 * add, it reports to two services, shows a toast for installs that were started in auto mode, and
 * sends an installed broadcast that carries the game id. On a removal, it reports and sends an
 * uninstall broadcast. The static autoInstallingMap links these steps: sendInstallingGameBroadcast
 * fills it, and a later install of that package reads it and then clears the entry.
 */
package com.oblalio.comm.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblalio.channel.game.helper.GameData;
import com.oblalio.floatwindow.helper.FloatWindowHttpHelper;
import com.oblalio.game.data.GameInfoDbUtil;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.group.R;
import com.oblalio.view.WemeDialogs;

import java.util.HashMap;

public class CommforApkInstalledBroadcast extends BroadcastReceiver{
	
	//游戏开始安装广播
	public static final String BROADCAST_ACTION_INSTALLING_GAME = "com.oblalio.group.installing.game";
	//游戏安装成功广播
	public static final String BROADCAST_ACTION_INSTALLED_APP_SUCCESS = "com.oblalio.group.installed.app.success";
	//卸载游戏广播
	public static final String BROADCAST_ACTION_UNINSTALL_GAME= "com.oblalio.group.uninstall.game";
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Drops the first 8 characters of the data URI, so "package:com.example.game" becomes
		// "com.example.game".
		String packageName = intent.getDataString().substring(8);
		
		// The toast must run before the installed broadcast, because sendInstalledNewApkBroadcast
		// removes the package from autoInstallingMap, which the toast checks.
		if(action.equals(Intent.ACTION_PACKAGE_ADDED)){	
			//游戏平台安装通知
			commitPageName(context, 1);
			//安装成功
			showInstallSuccessToast(context,packageName);
			//发送安装新游戏广播
			sendInstalledNewApkBroadcast(context,packageName);
		}else if(action.equals(Intent.ACTION_PACKAGE_REMOVED)){
			//游戏平台删除通知
			commitPageName(context, 2);
			//卸载游戏广播
			sendUninstallGameBroadcast(context,packageName);
		}
	}
	
	/**
	 * i_type is 1 for an install and 2 for a removal; if the first report throws, the second is
	 * skipped, and the exception is only printed so the receiver goes on.
	 */
	private void commitPageName(Context con,int i_type) {
		try {
			FloatWindowHttpHelper.commitFloatAllPackageService(con, i_type, true);
			GameData.getSubscrubeHttp().commitAllPackageService(con, i_type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送安装了新软件的广播
	 */
	private void sendInstalledNewApkBroadcast(Context context, String packageName) {
		// gameId is null for packages not started in auto mode; it is sent as an empty string.
		String gameId = autoInstallingMap.get(packageName);
		Intent intent = new Intent(BROADCAST_ACTION_INSTALLED_APP_SUCCESS);
		intent.putExtra("packageName", packageName);
		if (TextUtils.isEmpty(gameId)) {
			gameId = "";
		}
		intent.putExtra("gameId", gameId);
		context.sendBroadcast(intent);
		GameDownloadHelper.sendHasNewDownloadBroadcast(context, "");// 发送计算下载游戏数量广播
		// Removed after broadcasting, so isAutoInstalling returns false for this package from now
		// on.
		autoInstallingMap.remove(packageName);
	}

	/**
	 * Maps package name to game id for installs started in mode "1"; it lives only in memory for
	 * this process.
	 */
	private static HashMap<String, String> autoInstallingMap = new HashMap<String, String>();
	private void showInstallSuccessToast(Context context, String packageName) {
		if (autoInstallingMap.get(packageName) != null) {// 自动安装，展示toast
			RedGameBean localGameInfo = GameInfoDbUtil.queryGameInfoByPackName(context, packageName);
			if(localGameInfo!=null){
				WemeDialogs.showToast(context,String.format(context.getString(R.string.game_auto_install_success_tips),  localGameInfo.getName()));					
			}
		} 
	}

	public static void sendInstallingGameBroadcast(Context context, String packageName, String gameId, String downloadMode) {
		// Only mode "1" broadcasts and records the package; any other mode does nothing.
		if (downloadMode.equals("1")) {// 自动安装模式，发送广播
			Intent intent = new Intent(BROADCAST_ACTION_INSTALLING_GAME);
			intent.putExtra("packageName", packageName);
			intent.putExtra("gameId", gameId);
			context.sendBroadcast(intent);
			autoInstallingMap.put(packageName, gameId);
		}
	}
	
	public static void sendUninstallGameBroadcast(Context context,String packageName){
		Intent intent = new Intent(BROADCAST_ACTION_UNINSTALL_GAME);
		intent.putExtra("packageName", packageName);
		RedGameBean gameBean =  GameInfoDbUtil.queryGameInfoByPackName(context, packageName);
		// Sends an empty game id when no local game record matches the package.
		intent.putExtra("gameId", (gameBean == null) ? "" : gameBean.getId());
		context.sendBroadcast(intent);
	}

	/**
	 * True only for a non-empty package name that still has an auto-install entry.
	 */
	public static boolean isAutoInstalling(final String packageName) {
		return !TextUtils.isEmpty(packageName) && autoInstallingMap.get(packageName) != null;
	}
}
