/*
 * Maps a game's install state, download record and on-disk files to a button look, and maps taps
 * on that button to launching, installing, pausing, resuming or starting a download.
 * showDownloadBtn and clickDownloadBtn both read GameDownloadManager records by game id and branch
 * on status codes 0 to 5, checking the APK length, or the five segment files, against the recorded
 * total size. Records that disagree with the files are deleted and the button falls back to the
 * plain download look. Smaller helpers format progress and speed text, send a change broadcast,
 * and time a large disk write whose result isSlowSDCard reads back from preferences.
 */
package com.oblalio.game.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.broadcast.CommforApkInstalledBroadcast;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.FileHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.game.GameDetailActivity;
import com.oblalio.game.GameDownloadListActivity;
import com.oblalio.game.data.GameInfoDbUtil;
import com.oblalio.game.data.bean.GameDownloadBtnInfo;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.bean.GameDownloadInfo;
import com.oblalio.group.GroupActivity;
import com.oblalio.group.R;
import com.oblalio.home.HomeActivity;
import com.oblalio.home.homepage.HomeGameHeaderView;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.helper.c_window;
import com.oblalio.message.reply.ReplyActivity;
import com.oblalio.search.SearchActivity;
import com.oblalio.search.SearchMoreActivity;
import com.oblalio.settings.help.MyselfBroadcastHelper;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.interf.GameDownAnimationInfter;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no instance state; every member is static, and per-button state lives in the
 * GameDownloadBtnInfo passed in.
 */
public class GameDownloadHelper {

	/**
	 * Action of the intent sent by sendHasNewDownloadBroadcast.
	 */
	public static  String BROADCAST_ACTION_DOWNLOAD_CHANGE = "com.oblalio.group.download.change";

	/**
	 * Page codes callers pass as from to clickDownloadBtn, which forwards them to statistics; the
	 * codes 3, 6, 7, 8 and 9 also make it replace listId with AppDefine.NA.
	 */
	public static String	DOWNLOAD_PAGE_CHANNEL_0	= "0";

	public static String	DOWNLOAD_PAGE_HOME_GAME_1	= "1";
	public static String	DOWNLOAD_PAGE_DOWNLOADLIST_2	= "2";
	public static String	DOWNLOAD_PAGE_GAME_DETAIL_3	= "3";
	public static String	DOWNLOAD_PAGE_SEARCH_LIST_4	= "4";
	public static String	DOWNLOAD_PAGE_MY_DOWNLOAD_LIST_5	= "5";
	public static String	DOWNLOAD_PAGE_GAMEDETAIL_RECOMMEND	= "6";//游戏详情页面推荐游戏列表
	public static String	DOWNLOAD_PAGE_REPLYDETAIL_MAIN_TOPIC	= "7";//帖子详情页面相关游戏列表
	public static String	DOWNLOAD_PAGE_CATEGORY_DOWNLOADLIST_8	= "8";//游戏攻略-排行榜-游戏礼包
	public static String	DOWNLOAD_PAGE_GIFT_DETAIL_DOWNLOADLIST_9	= "9";//我的礼包-相关游戏-已有礼包页面
	public static String	DOWNLOAD_PAGE_GAME_RECOMM_DOWNLOADLIST_10	= "10";//游戏推荐页_单机
	public static String	DOWNLOAD_PAGE_GAME_RECOMM_DOWNLOADLIST_11	= "11";//游戏推荐页_网游

	/**
	 * Counts download records whose game info is still stored but whose APK check fails. It also
	 * prunes: any record with no stored game info is deleted from the manager while counting and
	 * is not counted.
	 */
	public static int calculateUncompleteCount(Context context){
		int count = 0;

		GameDownloadManager downloadManager = GameDownloadManager.getInstance(context);
		List<GameDownloadInfo> lists = downloadManager.getAllDownloadInfo();
		if(lists!=null&&lists.size()>0){
			for (GameDownloadInfo bean : lists) {
				RedGameBean redBean = GameInfoDbUtil.queryGameInfo(context,bean.getDownloadId());
				if(redBean!=null){
					if(!FileHelper.checkApkExist(context,redBean.getLocalApkName())){
						count++;
					}
				}else{
					//删除无任何游戏信息的下载记录
					downloadManager.delete(bean.getDownloadId(),bean.getUrl(),bean.getLocalPath(),74);
				}
			}
		}

		return count;
	}

	/**
	 * Same as the three-argument form with no shared cache, so every status lookup goes to the
	 * manager.
	 */
	public static void showDownloadBtn(Context context, GameDownloadBtnInfo btnInfo){
		showDownloadBtn(context, btnInfo,null);
	}

	/**
	 * 显示下载按钮状态
	 * @param context
	 * @param btnInfo 按钮的信息
	 * @param downloadMap
	 */
	public static void showDownloadBtn(Context context, GameDownloadBtnInfo btnInfo, Map<String, Object> downloadMap){
		// Decides the look in a fixed order: no http url hides the layout, then installed or
		// cached status 5 shows start, then a record's status, and otherwise the plain download
		// look.
		Logg.i("showDownloadBtn");
		// Lazily binds the manager singleton; clickDownloadBtn reads btnInfo.downloadManager
		// without this check, so this method must run for a btnInfo before it is clicked.
		if(btnInfo.downloadManager==null){
			btnInfo.downloadManager = GameDownloadManager.getInstance(context);
		}
		// A missing or non-http url hides the whole button layout and skips all state checks.
		if(!HttpUtil.isHttpLink(btnInfo.url)){
			btnInfo.getLayout().setVisibility(View.GONE);
		}else{
			btnInfo.getLayout().setVisibility(View.VISIBLE);
			
			// downloadMap is a caller-owned cache keyed by game id that this method fills so later
			// redraws can skip lookups; a key may be absent.
			GameDownloadInfo map = null;   //该map中GameDownloadInfo可能为空
			if (downloadMap!=null) {
				map = (GameDownloadInfo) downloadMap.get(btnInfo.gameId);
			}
			
			//文件存在 或者 map中不为null并且状态为5
			if((map !=null && map.getStatus() ==5) 
					|| FileHelper.checkApkExist(context,btnInfo.packageName)){
				// Reached when the package is installed or the cache already holds status 5; since
				// the cached status is tested first, later redraws with the same map skip the APK
				// check.
				showStartGame(context, btnInfo);
				
				// Caches a synthetic status-5 entry only when a map was given and had no entry for
				// this game.
				if(map==null && downloadMap!=null){
					map = new GameDownloadInfo();
					map.setUrl(btnInfo.url);
					map.setPackageName(btnInfo.packageName);
					map.setDownloadId(btnInfo.gameId);
					map.setStatus(5);
					
					downloadMap.put(btnInfo.gameId,map);
				}
				// After installation, the downloaded APK for this url is removed and any queued
				// download for the game is paused.
				MyselfDataHelper.deleteSingleApk(context, btnInfo.url);
				
				btnInfo.downloadManager.pauseItem(btnInfo.gameId);
				
			}else if(btnInfo.downloadManager.hasDownloadInfo(btnInfo.gameId)){
				// A cached entry overrides whatever downloadInfo the button already held.
				if(map!=null){
					btnInfo.downloadInfo = map;
				}
				// Falls back to the manager; if the manager reports a record but returns none, the
				// button shows the plain download look and nothing is cached.
				if(btnInfo.downloadInfo ==null){
					btnInfo.downloadInfo = btnInfo.downloadManager.
							getDownloadInfoById(btnInfo.gameId);
					if(btnInfo.downloadInfo ==null){
						showDownloadStatus(context, btnInfo);
						return;
					}else{
						if(downloadMap!=null){
							downloadMap.put(btnInfo.gameId,btnInfo.downloadInfo);
						}
					}
				}

				// Status 4 means the data is downloaded; the button shows installing, install, or
				// merging, or the record is dropped when the files do not add up.
				if(btnInfo.downloadInfo.getStatus()==4){
					// Single-file case: the APK must be exactly the recorded size, e.g. total 1000
					// with a 998-byte file deletes the record and shows download.
					if(btnInfo.downloadInfo.isSingleFile()){
						File apkFile = new File(btnInfo.getLocalPath());

						if(CommforApkInstalledBroadcast.isAutoInstalling(btnInfo.packageName)){
							showInstalling(context,btnInfo);
						}else if(apkFile.exists()&&apkFile.length()==btnInfo.downloadInfo.getTotalSize()){
							showInstallApk(context, btnInfo);
						}else{
							//非法情况 4
							btnInfo.downloadManager.delete(btnInfo.gameId, btnInfo.url, btnInfo.getLocalPath(), 147);
							showDownloadStatus(context, btnInfo);
						}
					}else{
						// Segmented case: a full-size merged APK allows install; otherwise the
						// five segment files are summed, and only a matching sum is shown as
						// merging in progress.
						File apkFile = new File(btnInfo.getLocalPath());
						if(CommforApkInstalledBroadcast.isAutoInstalling(btnInfo.packageName)){
							showInstalling(context,btnInfo);
						}else if(apkFile.exists()&&apkFile.length()==btnInfo.downloadInfo.getTotalSize()){
							showInstallApk(context, btnInfo);
						}else{
							//文件合并情况估算
							if(isFileCanMerge(btnInfo.getLocalPath(),btnInfo.downloadInfo.getTotalSize())){
								showFileMerging(context, btnInfo);
							}else{
								//非法情况 3
								btnInfo.downloadManager.delete(btnInfo.gameId, btnInfo.url, btnInfo.getLocalPath(), 189);
								showDownloadStatus(context, btnInfo);
							}
						}
					}

				}else if(btnInfo.downloadInfo.getStatus()==3){
					// Status 3 is shown as resumable, except a single-file download whose file has
					// vanished, which is dropped and restarted from scratch.
					File apkFile = new File(btnInfo.getLocalPath());
					if(!apkFile.exists()&& btnInfo.downloadInfo.isSingleFile()){//单文件
						btnInfo.downloadManager.delete(btnInfo.gameId, btnInfo.url,btnInfo.getLocalPath(), 157);
						showDownloadStatus(context, btnInfo);
					}else{
						showResumeDownload(context, btnInfo);//断点续传处理
					}
				}else if(btnInfo.downloadInfo.getStatus()==2){
					// Status 2 shows the pause control with current progress.
					showPauseStatus(context, btnInfo);
				}else if((btnInfo.downloadInfo.getStatus()==1)
						||(btnInfo.downloadInfo.getStatus()==0)
						){
					// Statuses 0 and 1 both show the waiting look.
					showWaitingStatus(context, btnInfo);
				}else{
					// Any other status only logs, so the views keep whatever they showed before.
					Logg.w("下载状态非法");
				}
			}else{
				showDownloadStatus(context, btnInfo);
			}
		}
	}

	/**
	 * Delegates with listId and msgUuid both set to AppDefine.NA.
	 */
	public static void clickDownloadBtn(Context context, ImageView buyimg, GameDownloadBtnInfo btnInfo, String from){
		clickDownloadBtn(context,buyimg,btnInfo,from, AppDefine.NA, AppDefine.NA);
	}

	/**
	 * 点击下载按钮
	 * @param context
	 * @param btnInfo 按钮的信息
	 * @param listId   精品 、新游 、饭统计需要加参数
	 */
	public static void clickDownloadBtn(Context context, ImageView buyimg, GameDownloadBtnInfo btnInfo, String from, String listId){
		// Delegates with msgUuid set to AppDefine.NA.
		clickDownloadBtn(context,buyimg,btnInfo,from, listId, AppDefine.NA);
	}


	/**
	 * Acts on a tap using the same status codes as showDownloadBtn, and reports each action to
	 * statistics with its own action code.
	 */
	public static void clickDownloadBtn(Context context, ImageView buyimg, GameDownloadBtnInfo btnInfo, String from, String listId, String msgUuid){
		// These five pages never report a list id, whatever the caller passed.
		if(GameDownloadHelper.DOWNLOAD_PAGE_GAME_DETAIL_3.equals(from)
				||GameDownloadHelper.DOWNLOAD_PAGE_GAMEDETAIL_RECOMMEND.equals(from)
				||GameDownloadHelper.DOWNLOAD_PAGE_REPLYDETAIL_MAIN_TOPIC.equals(from)
				||GameDownloadHelper.DOWNLOAD_PAGE_CATEGORY_DOWNLOADLIST_8.equals(from)
				||GameDownloadHelper.DOWNLOAD_PAGE_GIFT_DETAIL_DOWNLOADLIST_9.equals(from)){
			listId = AppDefine.NA;
		}

		// Installed package: records it as a started game, reports, and launches; any exception in
		// these steps is shown as a launch-failure tip.
		if(FileHelper.checkApkExist(context,btnInfo.packageName)){
			try {
				HomeGameHeaderView.saveStartUpGameInfo(context, btnInfo.packageName);
				StatisticsUtil.statisticsDataHelper(context,AppDefine.NA, StatisticsConstant.ACTION_1925,  AppDefine.NA,
						from, AppDefine.NA,btnInfo.gameId, listId,msgUuid);
				FileHelper.startUpGame(context, btnInfo.packageName);
			} catch (Exception e) {
				c_window.show_tips(context,"启动游戏失败");
				e.printStackTrace();
			}
		}else if(btnInfo.downloadManager.hasDownloadInfo(btnInfo.gameId)){
			// Reads the record again instead of trusting btnInfo.downloadInfo, which may be stale
			// since the last redraw.
			GameDownloadInfo info = btnInfo.downloadManager.
					getDownloadInfoById(btnInfo.gameId);

			// The manager says a record exists but returns none; the entry is cleared and a fresh
			// download starts.
			if(info ==null){
				//数据库存在信息本地文件存在 如果文件存在不会走这一步 这个是避免下载队列出错的情况
				btnInfo.downloadManager.delete(btnInfo.gameId, btnInfo.url, btnInfo.getLocalPath(), 221);
				startDownload(context, buyimg,btnInfo, false);
				StatisticsUtil.statisticsDataHelper(context,AppDefine.NA,StatisticsConstant.ACTION_1924, AppDefine.NA,
						from, AppDefine.NA,btnInfo.gameId,listId,msgUuid);
			}else if(info.getStatus()==4){
				// Downloaded state: install when the single APK is complete, wait when segments
				// can be merged, else discard and download again.
				File apkFile = new File(btnInfo.getLocalPath());

				//下面 要么安装  要么删除文件重新下载 这里做了比较 这里是但文件
				//防止文件大小不足重新下载   可能有文件正在安装
				if(CommforApkInstalledBroadcast.isAutoInstalling(btnInfo.packageName)){
				    // An install already in progress only shows a toast, so a second tap cannot
				    // start another install.
				    WemeDialogs.showToast(context, context.getString(R.string.installing_waiting_tips));

				}else if(apkFile.exists()&&apkFile.length()==info.getTotalSize()){
					// The installing look is shown before the install broadcast so the button
					// changes at once.
					showInstalling(context,btnInfo);
					MyselfBroadcastHelper.installByBroadcast(context, btnInfo.getLocalPath(),info.getPackageName(),
							info.getDownloadId());
				}else {
					//文件合并情况估算
					if(isFileCanMerge(btnInfo.getLocalPath(),info.getTotalSize())){
					    // Segments add up to the total, so merging is assumed to be running and
					    // nothing is restarted.
					    WemeDialogs.showToast(context, context.getString(R.string.download_waiting_tips));
					}else{
						// Neither a complete APK nor complete segments: the record and files are
						// deleted and the download restarts with the fly-in animation allowed.
						btnInfo.downloadManager.delete(btnInfo.gameId, btnInfo.url, btnInfo.getLocalPath(), 241);
						startDownload(context,buyimg,btnInfo, false);
						StatisticsUtil.statisticsDataHelper(context,AppDefine.NA,StatisticsConstant.ACTION_1924, AppDefine.NA,
								from, AppDefine.NA,btnInfo.gameId,listId,msgUuid);
					}
				}
			}else if(info.getStatus()==3){
				// Paused download: isPaused true resumes without the fly-in animation.
				startDownload(context, buyimg,btnInfo, true);
				StatisticsUtil.statisticsDataHelper(context,AppDefine.NA,StatisticsConstant.ACTION_1927, AppDefine.NA,
						from, AppDefine.NA,btnInfo.gameId,listId,msgUuid);

			}else if(info.getStatus()==2){
				// Running download: pauses it and switches to the resume look straight away,
				// without waiting for the manager to report the change.
				btnInfo.downloadManager.pauseItem(btnInfo.gameId);
				StatisticsUtil.statisticsDataHelper(context,AppDefine.NA,StatisticsConstant.ACTION_1926, AppDefine.NA,
						from, AppDefine.NA,btnInfo.gameId,listId,msgUuid);
				showResumeDownload(context, btnInfo);
			}else if((info.getStatus()==1)
					||(info.getStatus()==0)
					){

			    // Queued or waiting: a tap only shows a toast.
			    WemeDialogs.showToast(context, context.getString(R.string.download_waiting_tips));
			}else{
				Logg.w("下载状态非法");
			}
		}else{
			// No record at all: starts a new download.
			startDownload(context, buyimg,btnInfo, false);
			StatisticsUtil.statisticsDataHelper(context,AppDefine.NA,StatisticsConstant.ACTION_1924, AppDefine.NA,
					from, AppDefine.NA,btnInfo.gameId,listId,msgUuid);
		}
	}

	/**
	 * Maps a failure code to a toast: 1 low storage, 2 bad url, 3 file creation failed; 4 and any
	 * other code show the time-out message.
	 */
	public static void showDownloadFailedToast(Context context, int id){
		if(id == 1){
		    WemeDialogs.showToast(context, context.getString(R.string.sd_space_crunch));
		}else if(id== 3){
			WemeDialogs.showToast(context, context.getString(R.string.create_file_failed));
		}else if(id== 2){
			WemeDialogs.showToast(context, context.getString(R.string.download_url_error));
        }else if(id== 4){
			WemeDialogs.showToast(context, context.getString(R.string.comm_error_time_out));
		}else{
			WemeDialogs.showToast(context, context.getString(R.string.comm_error_time_out));
		}
	}
	
	/**
	 * Does nothing without a network. Network type "1" starts at once; any other type asks first
	 * in a dialog, which needs an Activity context, so with any other context the tap is silently
	 * ignored.
	 */
	private static void startDownload(final Context context, final ImageView buyimg, final GameDownloadBtnInfo btnInfo, final boolean isPaused){
		boolean netWorkConnected = HttpUtil.checkNetWorkStatus(context);
	    if (!netWorkConnected) {
	    	return;
		}
		String nettype = c_helper.c_fun.getNetWorkType(context);
		if ("1".equals(nettype)) {
			startDownloadApk(context, buyimg, btnInfo, isPaused);
		} else {
			//判空
			if (context==null||!(context instanceof Activity)) {
				return;
			}
			WemeTipsDialog alertDialog = new WemeTipsDialog(context, context.getString(R.string.download_game_tips), new WemeAlertDialog.AlertDialogListener() {

				@Override
				public void onOK() {
					startDownloadApk(context, buyimg, btnInfo, isPaused);
				}

				@Override
				public void onCancel() {
				}
			});
			alertDialog.setOkString(context.getString(R.string.download_continue));
			alertDialog.setCancelString(context.getString(R.string.modify_error_cancel));
			alertDialog.show();
		}
	}
	
	/**
	 * A new download on a screen that animates plays the fly-in first and queues the download 200
	 * ms after it ends; resumes and other screens queue at once. In both paths the waiting look is
	 * shown right after queuing.
	 */
	private static void startDownloadApk(final Context context, final ImageView buyimg, final GameDownloadBtnInfo btnInfo, final boolean isPaused){

		if(!isPaused&&isDonwAnimtion(context)){
		    startDownAnimtion(context, buyimg, new GameDownAnimationInfter() {

                @Override
                public void onAnimationEnd() {
                    // buyimg must be non-null here, since its handler posts the delayed start.
                    buyimg.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            btnInfo.downloadManager.download(btnInfo.gameId, btnInfo.url, btnInfo.packageName);
                            showWaitingStatus(context, btnInfo);
                        }
                        
                    }, 200);
                }
            });
        }else{
            btnInfo.downloadManager.download(btnInfo.gameId, btnInfo.url, btnInfo.packageName);
            showWaitingStatus(context, btnInfo);
        }
	}
	
	
	/**
	 * True only for the seven screens that implement setMyselfAnimat and can host the fly-in
	 * animation.
	 */
	private static boolean isDonwAnimtion(final Context context){
        boolean yesOrNo = false;
        if(context instanceof HomeActivity){//专题游戏页面
            yesOrNo = true;
        }else if(context instanceof GroupActivity){
            yesOrNo = true;
        }else if(context instanceof GameDownloadListActivity){
            yesOrNo = true;
        }else if(context instanceof GameDetailActivity){//游戏详情页面
            yesOrNo = true;
        }else if(context instanceof SearchActivity){//搜索页面
            yesOrNo = true;
        }else if(context instanceof SearchMoreActivity){//搜索页面
            yesOrNo = true;
        }else if(context instanceof ReplyActivity){//攻略详情
            yesOrNo= true;
        }
        
        return yesOrNo;
	}
	
	/**
	 * Copies the button's current drawing into a new ImageView of the same size and hands it, with
	 * its position in the window, to the host screen's setMyselfAnimat. Whenever there is no
	 * drawable, no drawing cache or no bitmap, the callback runs at once, so the download still
	 * starts.
	 */
	private static void startDownAnimtion(final Context context,final ImageView buyimg,final GameDownAnimationInfter gameDownAnimation){
	    if(isDonwAnimtion(context)){
	            final ImageView mImageview = new ImageView(context);

	            int x = buyimg.getWidth();
	            int y = buyimg.getHeight();
	            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(x, y);
	            mImageview.setLayoutParams(layoutParams);
	            if(buyimg.getDrawable()!=null){
	                buyimg.setBackgroundColor(0);
	                //第一步：开启获取该图片创建后的位图  第二步：保存位图然后关闭，释放资源
	                buyimg.setDrawingCacheEnabled(true);
	                if(buyimg.getDrawingCache()!=null){
	                    // The bitmap is copied before the drawing cache is disabled, because
	                    // disabling can release the cached bitmap.
	                    Bitmap bitmap = Bitmap.createBitmap(buyimg.getDrawingCache());
	                    if(bitmap!=null){
                            mImageview.setImageBitmap(bitmap);
                            buyimg.setDrawingCacheEnabled(false);

                            int[] start_location = new int[2];
                            buyimg.getLocationInWindow(start_location);
                            if(context instanceof HomeActivity){
                                HomeActivity activity = (HomeActivity)context;
                                activity.setMyselfAnimat(mImageview,start_location,gameDownAnimation);
                            }else if(context instanceof GroupActivity){
                                GroupActivity activity = (GroupActivity)context;
                                activity.setMyselfAnimat(mImageview,start_location,gameDownAnimation);
                            }else if(context instanceof GameDownloadListActivity){
                                GameDownloadListActivity activity = (GameDownloadListActivity)context;
                                activity.setMyselfAnimat(mImageview,start_location,gameDownAnimation);
                            }else if(context instanceof GameDetailActivity){
                                GameDetailActivity activity = (GameDetailActivity)context;
                                // The detail screen's version also takes the button's height and
                                // width.
                                activity.setMyselfAnimat(mImageview,start_location,buyimg.getHeight(),buyimg.getWidth(),gameDownAnimation);
                            }else if(context instanceof SearchActivity){
                                SearchActivity activity = (SearchActivity)context;
                                activity.setMyselfAnimat(mImageview,start_location,gameDownAnimation);
                            }else if(context instanceof SearchMoreActivity){
                                SearchMoreActivity activity = (SearchMoreActivity)context;
                                activity.setMyselfAnimat(mImageview,start_location,gameDownAnimation);
                            }else if(context instanceof ReplyActivity){
                                ReplyActivity activity = (ReplyActivity)context;
                                activity.setMyselfAnimat(mImageview,start_location,gameDownAnimation);
                            }
                        }else{
                            gameDownAnimation.onAnimationEnd();
                        }
	                }else{
	                    gameDownAnimation.onAnimationEnd();
	                }
	            }else{
	                gameDownAnimation.onAnimationEnd();
	            }
	    }else{
	        gameDownAnimation.onAnimationEnd();
	    }

    }

	/**
	 * Installed look: grey start button with no progress; the long bar, when present, shows
	 * install complete.
	 */
	private static void showStartGame(Context context, GameDownloadBtnInfo btnInfo){
		btnInfo.getProgressBar().setVisibility(View.GONE);
		btnInfo.getOperateTextV().setTextColor(context.getResources().getColor(R.color.color_555555));
		btnInfo.getOperateTextV().setText(R.string.game_start_txt);
		btnInfo.getOperateBtn().setBackgroundResource(R.drawable.selector_shape_btn_gray_eaeaea_c9c9c9);
		
		// longProgressBar is null for compact buttons; statusTextV and progressTextV are only
		// touched when it exists.
		if(btnInfo.longProgressBar!=null){
			btnInfo.longProgressBar.setVisibility(View.GONE);
			btnInfo.statusTextV.setText(R.string.install_complete_txt);
			btnInfo.progressTextV.setText("");
		}
	}

	/**
	 * Installing look: lighter green button, no progress, non-clickable meaning shown by text
	 * only.
	 */
	private static void showInstalling(Context context, GameDownloadBtnInfo btnInfo){

		btnInfo.getProgressBar().setVisibility(View.GONE);
		btnInfo.getOperateBtn().setVisibility(View.VISIBLE);
		btnInfo.getOperateBtn().setBackgroundResource(R.drawable.shape_btn_r3_green_81d9a0);
		btnInfo.getOperateTextV().setText(R.string.game_installing_txt);
		btnInfo.getOperateTextV().setTextColor(context.getResources().getColor(R.color.white));

		if(btnInfo.longProgressBar!=null){
			btnInfo.longProgressBar.setVisibility(View.GONE);
			btnInfo.statusTextV.setText(R.string.game_installing_txt);
			btnInfo.progressTextV.setText("");
		}
	}
	
	/**
	 * Ready-to-install look: green install button, progress hidden.
	 */
	private static void showInstallApk(Context context, GameDownloadBtnInfo btnInfo){
		btnInfo.getProgressBar().setVisibility(View.GONE);
		btnInfo.getOperateBtn().setVisibility(View.VISIBLE);
		btnInfo.getOperateBtn().setBackgroundResource(R.drawable.selector_shape_btn_green_2dbe60_1faa43);
		btnInfo.getOperateTextV().setText(R.string.game_install_txt);
		btnInfo.getOperateTextV().setTextColor(context.getResources().getColor(R.color.white));

		if(btnInfo.longProgressBar!=null){
			btnInfo.longProgressBar.setVisibility(View.GONE);
			btnInfo.statusTextV.setText(R.string.install_waiting_txt);
			btnInfo.progressTextV.setText("");
			
		}else{
			Logg.i("showInstallApk info.longProgressBar is null");
		}
	}
	
	/**
	 * Paused look: progress bar visible over a cleared button background, showing completed versus
	 * total bytes.
	 */
	private static void showResumeDownload(Context context, GameDownloadBtnInfo btnInfo){
		btnInfo.getProgressBar().setVisibility(View.VISIBLE);
		btnInfo.getOperateBtn().setBackgroundResource(0);
		if(btnInfo.downloadInfo==null){
			// Without download info the bar is reset to max 0 and progress 0.
			btnInfo.getProgressBar().setMax(0);
			btnInfo.getProgressBar().setProgress(0);
		}else{
			btnInfo.getProgressBar().setMax(btnInfo.downloadInfo.getTotalSize());
			btnInfo.getProgressBar().setProgress(btnInfo.downloadInfo.getCompleteSize());
		}
		// Text and color are only set when the text is not already the resume string, avoiding a
		// redundant update on repeated redraws.
		if(!context.getString(R.string.game_resume_txt).equals(btnInfo.getOperateTextV().getText().toString())){
			btnInfo.getOperateTextV().setTextColor(context.getResources().getColor(R.color.color_555555));
			btnInfo.getOperateTextV().setText(R.string.game_resume_txt);
		}

		if(btnInfo.longProgressBar!=null){
			btnInfo.longProgressBar.setVisibility(View.VISIBLE);
			btnInfo.statusTextV.setText(R.string.paused_txt);
			btnInfo.progressTextV.setText("");
			
			if(btnInfo.downloadInfo==null){
				btnInfo.longProgressBar.setMax(0);
				btnInfo.longProgressBar.setProgress(0);
			}else{
				btnInfo.longProgressBar.setMax(btnInfo.downloadInfo.getTotalSize());
				btnInfo.longProgressBar.setProgress(btnInfo.downloadInfo.getCompleteSize());
			}
		}
	}
	
	/**
	 * Waiting look: same progress handling as the paused look, with the waiting text on both the
	 * button and the status line.
	 */
	private static void showWaitingStatus(Context context, GameDownloadBtnInfo btnInfo){
		btnInfo.getProgressBar().setVisibility(View.VISIBLE);
		btnInfo.getOperateBtn().setBackgroundResource(0);
		if(btnInfo.downloadInfo==null){
			btnInfo.getProgressBar().setMax(0);
			btnInfo.getProgressBar().setProgress(0);
		}else{
			btnInfo.getProgressBar().setMax(btnInfo.downloadInfo.getTotalSize());
			btnInfo.getProgressBar().setProgress(btnInfo.downloadInfo.getCompleteSize());
		}
		btnInfo.getOperateTextV().setTextColor(context.getResources().getColor(R.color.color_555555));
		btnInfo.getOperateTextV().setText(R.string.game_waiting_txt);

		if(btnInfo.longProgressBar!=null){
			btnInfo.longProgressBar.setVisibility(View.VISIBLE);
			btnInfo.statusTextV.setText(R.string.game_waiting_txt);
			btnInfo.progressTextV.setText("");
			if(btnInfo.downloadInfo==null){
				btnInfo.longProgressBar.setMax(0);
				btnInfo.longProgressBar.setProgress(0);
			}else{
				btnInfo.longProgressBar.setMax(btnInfo.downloadInfo.getTotalSize());
				btnInfo.longProgressBar.setProgress(btnInfo.downloadInfo.getCompleteSize());
			}
		}
	}
	
	/**
	 * Running look: shows progress and, on the long bar, a size text from calculateProgressText;
	 * status text is cleared.
	 */
	private static void showPauseStatus(Context context, GameDownloadBtnInfo btnInfo){
		btnInfo.getProgressBar().setVisibility(View.VISIBLE);
		btnInfo.getOperateBtn().setBackgroundResource(0);

		if(btnInfo.downloadInfo==null){
			btnInfo.getProgressBar().setMax(0);
			btnInfo.getProgressBar().setProgress(0);
		}else{
			btnInfo.getProgressBar().setMax(btnInfo.downloadInfo.getTotalSize());
			btnInfo.getProgressBar().setProgress(btnInfo.downloadInfo.getCompleteSize());
		}

		btnInfo.getOperateTextV().setTextColor(context.getResources().getColor(R.color.color_555555));
		btnInfo.getOperateTextV().setText(R.string.game_pause_txt);

		if(btnInfo.longProgressBar!=null){
			btnInfo.longProgressBar.setVisibility(View.VISIBLE);
			btnInfo.statusTextV.setText("");
			
			if(btnInfo.downloadInfo==null){
				btnInfo.longProgressBar.setMax(0);
				btnInfo.longProgressBar.setProgress(0);
				btnInfo.progressTextV.setText("");
			}else{
				btnInfo.longProgressBar.setMax(btnInfo.downloadInfo.getTotalSize());
				btnInfo.longProgressBar.setProgress(btnInfo.downloadInfo.getCompleteSize());
				btnInfo.progressTextV.setText(calculateProgressText(btnInfo.downloadInfo.getCompleteSize(), btnInfo.downloadInfo.getTotalSize()));
			}
		}
	}
	
	/**
	 * Plain download look: green button, every progress view hidden and text cleared.
	 */
	private static void showDownloadStatus(Context context, GameDownloadBtnInfo btnInfo){
		btnInfo.getProgressBar().setVisibility(View.GONE);
		btnInfo.getOperateBtn().setBackgroundResource(R.drawable.selector_shape_btn_green_2dbe60_1faa43);
		btnInfo.getOperateTextV().setTextColor(context.getResources().getColor(R.color.white));
		btnInfo.getOperateTextV().setText(R.string.game_download_txt);

		if(btnInfo.longProgressBar!=null){
			btnInfo.longProgressBar.setVisibility(View.GONE);
			btnInfo.statusTextV.setText("");
			btnInfo.progressTextV.setText("");
		}
	}
	
	/**
	 * Merging look: styled like installing but with the waiting text, since merging has no byte
	 * progress to show.
	 */
	private static void showFileMerging(Context context, GameDownloadBtnInfo btnInfo){

		btnInfo.getProgressBar().setVisibility(View.GONE);
		btnInfo.getOperateBtn().setVisibility(View.VISIBLE);
		btnInfo.getOperateBtn().setBackgroundResource(R.drawable.shape_btn_r3_green_81d9a0);
		btnInfo.getOperateTextV().setText(R.string.game_waiting_txt);
		btnInfo.getOperateTextV().setTextColor(context.getResources().getColor(R.color.white));

		if(btnInfo.longProgressBar!=null){
			btnInfo.longProgressBar.setVisibility(View.GONE);
			btnInfo.statusTextV.setText(R.string.game_waiting_txt);
			btnInfo.progressTextV.setText("");

		}
	}
	
	/**
	 * Formats byte counts as mebibytes with one decimal, suffix only on the total: 5,242,880 of
	 * 104,857,600 gives "5.0/100.0M".
	 */
	public static String calculateProgressText(int completedSize,int totalSize){
		double Double_completedSize = ((completedSize/1024d/1024d));
		double Double_totalSize = ((totalSize/1024d/1024d));
		
		String totalSuffix = "M";
		
		// Locale.CHINA keeps a dot as the decimal separator whatever the device locale.
		String format = String.format(Locale.CHINA,"%.1f",Double_completedSize);
		
		String format2 = String.format(Locale.CHINA,"%.1f",Double_totalSize);
		format2+=totalSuffix;
		
		String proTxt = format+"/"+format2;
		
		return proTxt;
	}

	/**
	 * 换算单位
	 */
	public static CharSequence calculateSpeed(Context context,long timeSpend,int increaseSize){
		// Zero elapsed time returns empty text instead of an infinite rate.
		if(timeSpend == 0){
			return "";
		}
		CharSequence speedTxt ;
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_2dbe60));
		double twozhichu = ((double) increaseSize)/((double)timeSpend);
		if(twozhichu>=1024){
			twozhichu = twozhichu/1024;


			String prefix = String.format(Locale.CHINA,"%.1f",twozhichu)+"M/s";

			String rest = String.format(Locale.CHINA,"%.1f",twozhichu*0.2)+"M/s";

			speedTxt =  new SpannableString(prefix+"+"+rest);
			((SpannableString) speedTxt).setSpan(foregroundColorSpan, prefix.length(),  speedTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{

			String prefix = ((int)(twozhichu))+"K/s";

			String rest = ((int)(twozhichu*0.2))+"K/s";

			speedTxt =  new SpannableString(prefix+"+"+rest);
			((SpannableString) speedTxt).setSpan(foregroundColorSpan, prefix.length()+1,  speedTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return  speedTxt;
	}
	

	/**
	 * Tells listeners a game's download changed; receivers read the id from the "gameId" extra.
	 */
	public static  void sendHasNewDownloadBroadcast(Context context,String gameId){
		Intent intent = new Intent();
		intent.putExtra("gameId",gameId);
		intent.setAction(BROADCAST_ACTION_DOWNLOAD_CHANGE);
		context.sendBroadcast(intent);
	}

	/**
	 * 根据分段文件大小判断是否可以合并为完整文件
	 * @param localPath
	 * @param total
	 * @return
	 */
	public static boolean isFileCanMerge(String localPath,int total){
		boolean isCompleteDownload = false;

		// String.replace removes every ".apk" in the path, not only the extension.
		String filePathPre = localPath.replace(".apk", "");
		long sumLength = 0;
		for(int i = 0;i<5;i++){
			File file = new File(filePathPre+i);
			if(!file.exists()){
				return isCompleteDownload;
			}else{
				sumLength+=file.length();
			}
		}
		if(sumLength==total){
			isCompleteDownload = true;
		}

		return isCompleteDownload ;
	}

	/**
	 * 获取磁盘效率测试结果，当大文件下载需要使用
	 */
	public static String getSDCardSpend(Context context) {
		return c_preference.get(context, "SetLengthSpend");
	}

	/**
	 * Runs the timing test on a new thread and returns at once; the result becomes visible only
	 * after the thread stores it.
	 */
	public static  void testSDCardEffAsync(final Context context) {
		Thread test = new Thread(new Runnable() {
			@Override
			public void run() {
				testSDCardEffSync(context);
			}
		});
		test.start();
	}

	/**
	 * A missing result counts as slow, so the card is treated as slow until a test completes.
	 * Values above 70 ms are slow; an unparsable value logs and counts as not slow.
	 */
	public static boolean isSlowSDCard(Context context) {
		boolean yesOrNo = false;
		String spend = getSDCardSpend(context);
		if (!TextUtils.isEmpty(spend)) {
			try {
				int spendValue = Integer.valueOf(spend);
				if (spendValue > 70) {
					yesOrNo = true;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}else{
			yesOrNo = true;
		}

		return yesOrNo;
	}


	/**
	 * Times how long the storage takes to allocate a 15 MiB file and write its last byte in "rwd"
	 * mode, which writes content synchronously, then stores the elapsed milliseconds. The test
	 * file is deleted afterwards.
	 */
	public static void testSDCardEffSync(Context context) {
		String path = MyselfDataHelper.getSaveApkFile(context);
		path = path + File.separator + "test.apk";
		try {
			File file = new File(path);
			// An old test file is deleted and recreated so each run allocates from an empty file.
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			} else {
				file.delete();
				file.createNewFile();
			}
			long time = System.currentTimeMillis();
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			try {
				raf.setLength(15 * 1024 * 1024);
				raf.seek(raf.length() - 1);
				raf.writeByte(1);
			} catch (IOException e) {
				// On a write failure the file is closed and deleted before rethrowing, so the
				// outer catch only logs and the stored timing stays unchanged.
				raf.close();
				file.delete();
				throw e;
			}
			raf.close();
			long timeSpend = System.currentTimeMillis() - time;
			Logg.i("timeSpend: " + timeSpend);
			c_preference.set(context, "SetLengthSpend", String.valueOf(timeSpend));

			file.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文件完成 单文件和多文件使用
	 * @param downloadInfo
	 * @return
	 */
	public static boolean isFileReady(GameDownloadInfo downloadInfo){

		return isFileReady(downloadInfo.getLocalPath(),downloadInfo.getTotalSize());
	}

	/**
	 * 文件完成 单文件和多文件使用
	 * @param localPath
	 * @param totalSize
	 * @return
	 */
	public static boolean isFileReady(String localPath,int totalSize){
		File file = new File(localPath);
		return (file.exists()&&file.length()==totalSize);
	}
}
