/*
 * Runs game APK downloads as a process-wide singleton, keeping one Downloader per download id in
 * downloadersMap. All of them share a fixed pool of six threads and one DownloadInfoDbHelper for
 * persisted state. Each Downloader reports to a single internal listener created in init, which
 * forwards every event to the registered listeners and adds its own side effects: deleting failed
 * tasks, statistics reports, and install prompts once a download reaches status 4. On first
 * construction, init also marks persisted in-progress rows as paused, then restarts or pauses them
 * depending on the network, and re-merges multi-part files that finished but were never joined.
 * Public calls such as download, pauseItem and delete then drive the Downloaders by id, with the
 * url as the key into the database.
 */
package com.oblalio.game.download;

import android.content.Context;

import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.game.data.RedListData;
import com.oblalio.game.download.bean.GameDownloadInfo;
import com.oblalio.game.download.bean.ThreadLoadInfo;
import com.oblalio.game.download.db.DownloadInfoDbHelper;
import com.oblalio.game.download.db.ThreadLoadInfoDbHelper;
import com.oblalio.game.download.interfaces.IDownloadListener;
import com.oblalio.library.crypt.c_md5;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.settings.help.MyselfBroadcastHelper;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.install.notify.InstallNotify;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameDownloadManager {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static GameDownloadManager instance = null;

    private Context context;
    private IDownloadListener downloadListener;

    private DownloadInfoDbHelper dbHelper;
    /**
     * Live Downloaders keyed by download id; entries are added when a task is started or restored,
     * and removed in delete.
     */
    private HashMap<String, Downloader> downloadersMap = new HashMap<String, Downloader>();
    private ArrayList<IDownloadListener> downloadListenerList = new ArrayList<IDownloadListener>();
    private ArrayList<String> downloadIdList = new ArrayList<String>();

    private ExecutorService threadPool;
    private static final int MAX_THREAD_COUNT = 6; // 线程池中线程个数
    /**
     * Static, so the restore work in init runs at most once per process, even if a second instance
     * were ever constructed.
     */
    private static boolean isInit = false;

    private GameDownloadManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an Activity
        // passed in by the first caller.
        this.context = context.getApplicationContext();
        if (!isInit) {
            isInit = true;
            init();
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot create two managers; the context argument
     * matters only on the first call.
     */
    public synchronized static GameDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new GameDownloadManager(context);
        }
        return instance;
    }

    private void init() {
        Logg.i("init()");
        threadPool = Executors.newFixedThreadPool(MAX_THREAD_COUNT);

        // One listener is handed to every Downloader; it applies the manager's own reactions and
        // relays each event to a copy of the registered listeners.
        downloadListener = new IDownloadListener() {

            @Override
            public void onFailed(String downloadId, String url, String localPath, int errorCode) {
                // 错误码为4时保留该任务，其他失败则删除该任务
                if (errorCode != 4) {
                    // Deletion happens before listeners are told, so for any code other than 4 the
                    // files and database rows are already gone when they see onFailed; 125 is only
                    // the tag that delete logs.
                    delete(downloadId, url, localPath, 125);
                }
                // An exception from any listener ends the loop for this event, so later listeners
                // miss it; the same holds in each relay below.
                try {
                    for (IDownloadListener listener : getListenerSnapshot()) {
                        listener.onFailed(downloadId, url, localPath, errorCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgressChanged(String downloadId, GameDownloadInfo downloadInfo) {
            	Logg.d("onProgress CompleteSize: " + downloadInfo.getCompleteSize());
                try {
                    for (IDownloadListener listener : getListenerSnapshot()) {
                        listener.onProgressChanged(downloadId, downloadInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloadStatusChanged(String downloadId, GameDownloadInfo downloadInfo) {
            	Logg.i("onDownloadStatusChanged status " + downloadInfo.getStatus());
                try {
                    for (IDownloadListener listener : getListenerSnapshot()) {
                        listener.onDownloadStatusChanged(downloadId, downloadInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                // 统计相关上报
                if (downloadInfo.getStatus() == 2
                		|| downloadInfo.getStatus() == 3
                		|| downloadInfo.getStatus() == 4) {
                	// Status 2 is reported as a start event, and statuses 3 and 4 as an end event,
                	// through reportProgress.
                	reportProgress(downloadInfo);
				}
                if (downloadInfo.getStatus() == 1) {
					RedListData.getIRedListHttp().aReportDownloadAction3501(context, downloadId);
				}
                
                if (downloadInfo.getStatus() == 4) {
                	// 只有文件就绪时才提示安装
					if (GameDownloadHelper.isFileReady(downloadInfo)) {
						// The install notification and install broadcast are skipped when
						// GameDownloadHelper.isFileReady rejects the file, but the completion
						// report below is sent either way.
						InstallNotify.sendInstallNotification(context, downloadInfo.getDownloadId(), downloadInfo.getLocalPath(), downloadInfo.getPackageName());
						MyselfBroadcastHelper.installByBroadcast(context, downloadInfo.getLocalPath(), downloadInfo.getPackageName(), downloadInfo.getDownloadId());
					}
					
					RedListData.getIRedListHttp().aReportDownloadCompletedAction3504(context, downloadId);
				}
            }

            @Override
            public void onSpeedChanged(String downloadId, long span, int increaseSize) {
                try {
                    for (IDownloadListener listener : getListenerSnapshot()) {
                        listener.onSpeedChanged(downloadId, span, increaseSize);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Rows left in a downloading state by an earlier run are switched to paused before any
        // task is restored.
        dbHelper = DownloadInfoDbHelper.getInstance(context);
        dbHelper.changeDownloadingToPause();

        boolean isWifi = false;
        // Tasks restart automatically only when the network check passes and the network type
        // string is "1"; otherwise each restored task is paused.
        if (c_helper.c_fun.is_network_ok(context) && "1".equals(c_helper.c_fun.getNetWorkType(context))) {
        	isWifi = true;
        }

        // 恢复未完成的下载任务
        List<GameDownloadInfo> unCompletedDownloadInfos = dbHelper.getUnCompletedDownloadInfoList();
        if (unCompletedDownloadInfos != null && unCompletedDownloadInfos.size() > 0) {
        	for (GameDownloadInfo downloadInfo : unCompletedDownloadInfos) {
        		// Restored Downloaders reuse the stored local path and single-file flag, so a task
        		// continues with the same file layout it started with.
        		Downloader downloader = new Downloader(context, downloadInfo.getDownloadId(), downloadInfo.getUrl(), downloadInfo.getPackageName(), downloadInfo.getLocalPath(), downloadInfo.isSingleFile(), dbHelper, threadPool);
        		downloader.setDownloadListener(downloadListener);
        		downloadersMap.put(downloadInfo.getDownloadId(), downloader);
        		if (isWifi) {
        			downloader.startDownload(downloadInfo);
        		} else {
					downloader.pause(168);
				}
        	}
        }
        
        // 恢复已完成但是没合并下载文件的任务，重新合并文件
        List<GameDownloadInfo> multiFileCompletedDownloadInfos = dbHelper.getMultiFileCompletedDownloadInfoList();
        if (multiFileCompletedDownloadInfos != null && multiFileCompletedDownloadInfos.size() > 0) {
        	for (GameDownloadInfo downloadInfo : multiFileCompletedDownloadInfos) {
        		// This Downloader is used only to call mergeFile; it gets no listener and is not
        		// stored in downloadersMap.
        		Downloader downloader = new Downloader(context, downloadInfo.getDownloadId(), downloadInfo.getUrl(), downloadInfo.getPackageName(), downloadInfo.getLocalPath(), downloadInfo.isSingleFile(), dbHelper, threadPool);
        	    File file = new File(downloadInfo.getLocalPath());
        	    // 文件大小已经相等，无需合并
        	    if (file.exists() && file.length() == downloadInfo.getTotalSize()) {
        	    	// A file that already has its full total size needs no merge, so the task is
        	    	// left as it is.
        	    	continue;
        	    } 
        	    
        	    // 可以合成就合成文件
        	    if (GameDownloadHelper.isFileCanMerge(downloadInfo.getLocalPath(), downloadInfo.getTotalSize())) {
        	    	// Merging is attempted only when GameDownloadHelper.isFileCanMerge accepts the
        	    	// path and total size; otherwise the parts stay unmerged and the case is only
        	    	// logged.
        	    	downloader.mergeFile();
        	    } else {
        	    	Logg.i("isFileCanMerge false");
        	    }
        	}
        } else {
        	Logg.i("multiFileCompletedDownloadInfos size is 0");
		}
    }

    private void reportProgress(GameDownloadInfo downloadInfo) {
    	
    	// Status 2 maps to the start action, and 3 or 4 to the end action; the relay above calls
    	// this only for those three statuses.
    	String actionId = "";
		if (downloadInfo.getStatus() == 2) {
			actionId = StatisticsConstant.GAME_START_DOWNLOAD_O1;
			Logg.i("O1: " + System.currentTimeMillis());
		} else if(downloadInfo.getStatus() == 3
				|| downloadInfo.getStatus() == 4) {
			actionId = StatisticsConstant.GAME_END_DOWNLOAD_O2;
			Logg.i("O2: " + System.currentTimeMillis());
		}

		// Sends the completed and total byte counts as decimal strings, together with the download
		// id.
		StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, actionId, String.valueOf(downloadInfo.getCompleteSize()), String.valueOf(downloadInfo.getTotalSize()),
				AppDefine.NA, downloadInfo.getDownloadId());
	}

	/**
     * 下载开始方法
     */
    public synchronized void download(String id, String url, String packageName) {
        // Nothing happens unless HttpUtil accepts both the network state and the url. The stored
        // row for the url then decides between creating a new task and resuming the existing one.
        Logg.i("download()");
        
        if (HttpUtil.checkNetWorkStatus(context) && HttpUtil.isHttpLink(url)) {
        	GameDownloadInfo downloadInfo = dbHelper.getDownloadInfo(url);
            if (downloadInfo == null) {
                addItem(id, url, packageName);  
            } else {
            	resumeItem(id, url, packageName);
            }
        }
    }

    private void addItem(String id, String url, String packageName) {
        Logg.i("addItem()");
        String savePath = getSavePathByUrl(url);
        
        // 增加这些代码防止同名错误的apk
        File file = new File(savePath);
        // Deleting here means a new task always starts from an empty target, whatever was left at
        // that path.
        if (file.exists()) {
			file.delete();
		}
        
        // Multi-part download is chosen only when GameDownloadHelper.isSlowSDCard reports a slow
        // card; otherwise the whole APK goes into one file.
        boolean isSigleFile = !GameDownloadHelper.isSlowSDCard(context);
        
        Logg.i("isSigleFile: " + isSigleFile);
        
        // An existing Downloader for the id is reused, so repeated calls for the same id do not
        // create a second one.
        Downloader downloader = downloadersMap.get(id);
        if (downloader == null) {
        	
            downloader = new Downloader(context, id, url, packageName, savePath, isSigleFile, dbHelper, threadPool);
            downloader.setDownloadListener(downloadListener);
            synchronized (downloadersMap) {
                downloadersMap.put(id, downloader);
                downloadIdList.add(id);
            }
        }

        // The callback starts the download only if info was obtained and the id is still in
        // downloadersMap, so a task deleted while its info was being fetched is not restarted. On
        // start it also sets the "hasNewDownload" preference and broadcasts the new id.
        downloader.getDownloadInfoSync(url, new Downloader.IGetDownloadInfoCallBack() {
            @Override
            public void onCallBack(GameDownloadInfo downloadInfo, List<ThreadLoadInfo> threadLoadInfos) {
                if (downloadInfo != null && downloadersMap.get(id) != null) {
					c_preference.set(context, "hasNewDownload", "true");
					GameDownloadHelper.sendHasNewDownloadBroadcast(context, id);
                    downloadersMap.get(id).startDownload(downloadInfo, threadLoadInfos);
                }
            }
        });
    }

    private void resumeItem(String id, String url, String packageName) {
        Logg.i("resumeItem()");
    	
        // Relies on download() having just found a row for this url, so downloadInfo is expected
        // to be non-null here.
        GameDownloadInfo downloadInfo = dbHelper.getDownloadInfo(url);

        Downloader downloader = downloadersMap.get(id);
        if (downloader == null) {
            downloader = new Downloader(context, id, url, packageName, downloadInfo.getLocalPath(), downloadInfo.isSingleFile(), dbHelper, threadPool);
            downloader.setDownloadListener(downloadListener);
            synchronized (downloadersMap) {
                downloadersMap.put(id, downloader);
                downloadIdList.add(id);
            }
        }
        // The stored progress is reset to zero first if the partial file has vanished, so the
        // Downloader gets a completed size that matches what is on disk.
        downloader.startDownload(repairCompleteSize(downloadInfo));
    }

    /**
     * Same restore rule as init, but reuses Downloaders already in downloadersMap and passes each
     * stored row through repairCompleteSize before starting it.
     */
    public void resumeAll() {
        Logg.i("resumeAll()");
        
        boolean isWifi = false;
        if (c_helper.c_fun.is_network_ok(context) && "1".equals(c_helper.c_fun.getNetWorkType(context))) {
        	isWifi = true;
        }
        
        dbHelper.changeDownloadingToPause();
        List<GameDownloadInfo> unCompletedDownloadInfos = dbHelper.getUnCompletedDownloadInfoList();
        for (GameDownloadInfo downloadInfo : unCompletedDownloadInfos) {
            Downloader downloader = downloadersMap.get(downloadInfo.getDownloadId());
            if (downloader == null) {
                downloader = new Downloader(context, downloadInfo.getDownloadId(), downloadInfo.getUrl(), downloadInfo.getPackageName(), downloadInfo.getLocalPath(), downloadInfo.isSingleFile(), dbHelper, threadPool);
                downloader.setDownloadListener(downloadListener);
                downloadersMap.put(downloadInfo.getDownloadId(), downloader);
            }
            
            if (isWifi) {
				downloader.startDownload(repairCompleteSize(downloadInfo));
			} else {
				downloader.pause(283);
			}
        }
    }
    
    /**
     * Only Downloaders in downloadersMap can be paused; an id with no live Downloader is ignored.
     */
    public void pauseItem(String downloadId) {
        Logg.i("pauseItem()");
        if (downloadersMap != null && downloadersMap.get(downloadId) != null) {
            downloadersMap.get(downloadId).pause(291);
        }
    }

    public void pauseAll() {
        Logg.i("pauseAll()");
        // Marks stored downloading rows as paused, then pauses each live Downloader whose id
        // appears among the uncompleted rows.
        dbHelper.changeDownloadingToPause();
        List<GameDownloadInfo> unCompletedDownloadInfos = dbHelper.getUnCompletedDownloadInfoList();
        for (GameDownloadInfo downloadInfo : unCompletedDownloadInfos) {
            pauseItem(downloadInfo.getDownloadId());
        }
    }
    
    /**
     * 本地文件不存在时，将完成进度重置为0
     */
    private GameDownloadInfo repairCompleteSize(GameDownloadInfo downloadInfo) {
        GameDownloadInfo retDownloadInfo = downloadInfo;
        File file = new File(downloadInfo.getLocalPath());
        if (!file.exists()) {
            downloadInfo.setCompleteSize(0);
            dbHelper.updateProgress(downloadInfo.getUrl(), 0L);
        }
        return retDownloadInfo;
    }

    public boolean hasDownloadInfo(String id) {
        // A live Downloader answers first; otherwise the database is asked by id.
        return downloadersMap.get(id) != null ? true : dbHelper.downloadInfoExist(id);
    }
    
    public boolean isDownloading(String downloadId, String url) {
        boolean isDownloading = false;
        // The map is searched under the key that c_md5.md5_create derives from the url; the result
        // is false when no Downloader is stored under that key.
        String id = c_md5.md5_create(url);
        if (downloadersMap.get(id) != null) {
            isDownloading = downloadersMap.get(id).isdownloading();
        }
        return isDownloading;
    }

    public GameDownloadInfo getDownloadInfoById(String id) {
        GameDownloadInfo downloadInfo = dbHelper.getDownloadInfoById(id);
        return downloadInfo;
    }

    
    /**
     * Looks up the stored local path by id, so the caller need not know it; without a stored row,
     * an empty path is passed on.
     */
    public void delete(String id, String url, int line) {
    	GameDownloadInfo downloadInfo = getDownloadInfoById(id);
    	if (downloadInfo != null) {
			delete(id, url, downloadInfo.getLocalPath(), line);
		} else {
			delete(id, url, "", line);
		}
    }
    
    /**
     * Pauses and forgets the live Downloader, deletes the APK and its part files, then removes the
     * url's rows from both the download table and the per-thread progress table. The line argument
     * is only written to the log to tell call sites apart.
     */
    public void delete(String id, String url, String localPath, int line) {
    	Logg.w("delete:  " + line);
    	
        Downloader downloader = downloadersMap.get(id);
        if (downloader != null) {
            downloader.pause(362);
            downloadersMap.remove(id);
        }
        
        File file = new File(localPath);
        if (file.exists()) {
            file.delete();
        }
        
        // 删除分段下载的临时文件
        String filePath = localPath.replace(".apk", "");
        for (int i = 0; i < 5; i++) {
        	file = new File(filePath + i);
        	if(file.exists()){
        		file.delete();
        	}
        }
        
        dbHelper.delete(url);
        ThreadLoadInfoDbHelper.getInstance(context).delete(url);
    }

    /**
     * Null and already-registered listeners are ignored, so each listener receives each event
     * once.
     */
    public void addDownloadListener(IDownloadListener listener) {
        if (listener != null) {
            synchronized (downloadListenerList) {
                if (!downloadListenerList.contains(listener)) {
                    downloadListenerList.add(listener);
                }
            }
        }
    }

    public void removeDownloadListener(IDownloadListener listener) {
        if (downloadListenerList.contains(listener)) {
            synchronized (downloadListenerList) {
                downloadListenerList.remove(listener);
            }
        }
    }

    public static boolean isInit() {
        return isInit;
    }

    /**
     * Copying under the lock lets the relays iterate without holding it, so a listener may add or
     * remove listeners from inside a callback without disturbing the loop.
     */
    private List<IDownloadListener> getListenerSnapshot() {
        synchronized (downloadListenerList) {
            return new ArrayList<IDownloadListener>(downloadListenerList);
        }
    }
    
    public List<GameDownloadInfo> getAllDownloadInfo() {
        return dbHelper.getAllDownloadInfoList();
    }
    
    private String getSavePathByUrl(String url) {
    	return MyselfDataHelper.getSaveApkPath(this.context, url);
    }
}
