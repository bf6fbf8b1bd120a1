/*
 * Downloads one file over HTTP with ranged GET requests split across THREAD_COUNT workers, and
 * resumes from per-range progress kept in a database. getDownloadInfoSync runs a HEAD request on a
 * new thread to learn the size and check free space, saves the download and range records, creates
 * the target files, and hands the ranges to its callback. startDownload then submits a
 * DownloadTask to the shared executor for each unfinished range. In single-file mode each range is
 * written at its own offset into localPath; otherwise each range goes to its own part file, which
 * mergeFile joins once all are done. Workers share the state field, the two per-thread size arrays
 * and the listener, while a timer reports speed every half second and file observers pause the
 * download when a watched file is removed or changed.
 */
package com.oblalio.game.download;

import android.content.Context;
import android.os.FileObserver;

import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.FileHelper;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.game.download.bean.GameDownloadInfo;
import com.oblalio.game.download.bean.ThreadLoadInfo;
import com.oblalio.game.download.db.DownloadInfoDbHelper;
import com.oblalio.game.download.db.ThreadLoadInfoDbHelper;
import com.oblalio.game.download.interfaces.IDownloadListener;
import com.oblalio.jni.main;
import com.oblalio.library.helper.c_helper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * FileName	: Downloader
 * Description	: 下载引擎
 */
public class Downloader {
	/**
	 * Engine phases held in state; notifyStatusChanged reports these same numbers to the listener
	 * and to the database.
	 */
	private static final int INIT = 0x1;
	private static final int DOWNLOADING = 0x2;
	private static final int PAUSE = 0x3;
	private static final int COMPLETED = 0x4;
	private static final int WAITING = 0x5;

	/**
	 * Each read fills the 8 KB buffer, which is then copied into the 1 MB buffer; disk writes and
	 * database progress updates happen only when the big buffer is flushed.
	 */
	private static final int SMALL_BUFFER_SIZE = 8 * 1024;
	private static final int BIG_BUFFER_SIZE = 1024 * 1024;
	private static final int MAX_BUFFER_COUNT = 128;

	/**
	 * How many times a worker reopens its connection after a read failure before it pauses; the
	 * count is reset after every successful read.
	 */
	private static final int READ_FAILED_RETRY_COUNT = 3;

	private int state = INIT;
	/** 线程数 */
	public static final int THREAD_COUNT = 5;

	private String downloadId;
	private String downloadUrl;
	private String packageName;
	/**
	 * localPath with ".apk" removed; part files are this string with the thread index appended, so
	 * /x/game.apk gives /x/game0 through /x/game4.
	 */
	private String pathWithoutApk;
	/**
	 * Set by init() from the HEAD Content-Length, which is -1 when the server does not send one.
	 */
	private int fileSize;
	private String localPath;
	/**
	 * Bytes written per range, indexed by thread id and counted from that range's start; this
	 * value drives both the Range header and the seek offset.
	 */
	private int[] completedSizes = new int[THREAD_COUNT];
	/**
	 * Bytes read per thread since the last speed tick; the timer sums these counts and then clears
	 * them.
	 */
	private int[] speedCountSizes = new int[THREAD_COUNT];
	private GameDownloadInfo downloadInfo;
	private IDownloadListener downloadListener;

	private ExecutorService threadPool;
	private DownloadInfoDbHelper dbHelper;
	private ThreadLoadInfoDbHelper threadLoadInfoDbHelper;
	private Context context;

	private Timer timer;
	private TimerTask task;
	/**
	 * Last status sent to the listener, used to drop repeated notifications unless one is forced.
	 */
	private int lastStatus = -1;

	private static final long CALCULATE_SPEED_SPAN = 500;

	/**
	 * Running total of completed bytes that becomes downloadInfo's completeSize; it is created
	 * lazily in notifyProgressChanged or rebuilt in startDownload after the part files are
	 * checked.
	 */
	private AtomicInteger completedSizeAuomic;
	/**
	 * Read under the Downloader lock so that only the first worker of a run starts the speed
	 * timer.
	 */
	private boolean isStartTimer = false;

	private boolean isSingleFile = false;

	private DownloadFileObserver downloadFileObserver;
	private DownloadFileObserver[] downloadFileObserverForMuti;

	public Downloader(Context context, String downloadId, String downloadUrl, String packageName, String localPath, boolean isSingleFile, DownloadInfoDbHelper dbHelper, ExecutorService threadPool) {
		this.context = context;
		this.downloadId = downloadId;
		this.downloadUrl = downloadUrl;
		this.packageName = packageName;
		this.localPath = localPath;
		this.isSingleFile = isSingleFile;
		this.dbHelper = dbHelper;
		this.threadPool = threadPool;
		this.pathWithoutApk = localPath.replace(".apk", "");
		this.threadLoadInfoDbHelper = ThreadLoadInfoDbHelper.getInstance(context);
	}

	public void setDownloadListener(IDownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	/**
	 * WAITING counts as downloading, so a second startDownload call that arrives before any task
	 * has run is ignored.
	 */
	public boolean isdownloading() {
		return (state == DOWNLOADING || state == WAITING);
	}

	/**
	 * Loads the saved range records by the download's URL; if none exist, for example because init
	 * never ran, nothing starts.
	 */
	public synchronized void startDownload(GameDownloadInfo downloadinfo) {
		List<ThreadLoadInfo> threadLoadInfos = threadLoadInfoDbHelper.getAllThreadLoadInfo(downloadinfo.getUrl());

		if (threadLoadInfos == null || threadLoadInfos.size() == 0) {
			return;
		}

		startDownload(downloadinfo, threadLoadInfos);
	}

	public synchronized void startDownload(GameDownloadInfo downloadinfo, List<ThreadLoadInfo> threadLoadInfos) {

		if (isdownloading()) {
			Logg.w("download state == DOWNLOADING");
			return;
		}

		if (downloadinfo == null) {
			Logg.w("downloadInfo is null + 1");
			return;
		}

		this.downloadInfo = downloadinfo;

		Logg.i("startDownloading");
		// Stays WAITING until the first task actually runs and moves it to DOWNLOADING.
		state = WAITING;
		notifyStatusChanged(INIT);
		Logg.i("totalSize: " + downloadInfo.getTotalSize());

		if (isSingleFile) {
			if (downloadFileObserver == null) {
				downloadFileObserver = new DownloadFileObserver(localPath);
			}
			downloadFileObserver.startWatching();

		} else {
			if (downloadFileObserverForMuti == null) {
				downloadFileObserverForMuti = new DownloadFileObserver[THREAD_COUNT];
				for (int i = 0; i < THREAD_COUNT; i++) {
					downloadFileObserverForMuti[i] = new DownloadFileObserver(pathWithoutApk + i);
				}
			}

			for (int i = 0; i < THREAD_COUNT; i++) {
				downloadFileObserverForMuti[i].startWatching();
			}

			try {

				int completeSize = 0;

				// A part file that is missing, or whose length differs from the recorded progress,
				// has its range reset to 0 in memory and in the database, so that range downloads
				// again from its start; only parts that pass the check add to the total.
				for (ThreadLoadInfo loadinfo : threadLoadInfos) {

					File tempfile = new File(pathWithoutApk + loadinfo.getThreadId());

					if (!tempfile.exists() || loadinfo.getCompleteSize() != tempfile.length()) {
						loadinfo.setCompleteSize(0);
						ThreadLoadInfoDbHelper.getInstance(context).updateProgress(downloadUrl, loadinfo.getThreadId(), 0);

						tempfile.getParentFile().mkdirs();
						tempfile.createNewFile();

						continue;
					}

					completeSize += loadinfo.getCompleteSize();
				}

				// With parts holding 100 and 200 verified bytes, the total is 300; if it is zero
				// or differs from the stored total, the stored value and the atomic counter are
				// replaced so later progress adds onto the checked figure.
				if (completeSize == 0 || completeSize != downloadInfo.getCompleteSize()) {
					downloadInfo.setCompleteSize(completeSize);
					completedSizeAuomic = new AtomicInteger(downloadInfo.getCompleteSize());
					dbHelper.updateProgress(downloadUrl, downloadInfo.getCompleteSize());
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		int count = 0;

		for (ThreadLoadInfo loadinfo : threadLoadInfos) {

			// Seeded even for finished ranges so that getTotalCompleteSize counts them. For
			// example, a range from 0 to 99 is finished at 100 bytes and is not resubmitted.
			completedSizes[loadinfo.getThreadId()] = loadinfo.getCompleteSize();

			if (loadinfo.getCompleteSize() < (loadinfo.getEndPos() - loadinfo.getStartPos() + 1)) {

				count++;

				threadPool.submit(new DownloadTask(loadinfo));
			}
		}

		// A count of 0 means every range was already finished: single-file mode marks the download
		// completed directly, while multi-part mode merges only when
		// GameDownloadHelper.isFileCanMerge approves localPath at the total size.
		if (isSingleFile) {

			if (count == 0) {
				downloadInfo.setCompleteSize(downloadInfo.getTotalSize());
				state = COMPLETED;
				notifyStatusChanged(COMPLETED);
			}

		} else if (count == 0 && GameDownloadHelper.isFileCanMerge(localPath, downloadInfo.getTotalSize())) {
			mergeFile();
		}
	}

	/**
	 * Watches one path; on an attribute change, delete or move, it pauses the download and stops
	 * watching. In single-file mode it also resets the reported progress to zero; in multi-part
	 * mode it stops every part observer and drops the array so the next startDownload builds new
	 * ones.
	 */
	private class DownloadFileObserver extends FileObserver {

		public DownloadFileObserver(String path, int mask) {
			super(path, mask);
		}

		public DownloadFileObserver(String path) {
			super(path);
		}

		@Override
		public void onEvent(int event, String path) {
			// Keeps only the low event-type bits, the same bits as FileObserver.ALL_EVENTS; MODIFY
			// fires on every write, so it is not logged.
			int e = event & 0xFFF;

			if (e != FileObserver.MODIFY) {
				Logg.i("onEvent: e: " + e);
			}

			switch (e) {
			case FileObserver.ATTRIB:
			case FileObserver.MOVED_FROM:
			case FileObserver.DELETE:
			case FileObserver.MOVE_SELF:

				Logg.w("FileObserver delete");

				pause(111404);

				if (isSingleFile) {
					if (completedSizeAuomic != null) {
						completedSizeAuomic.set(0);
					}
					downloadInfo.setCompleteSize(0);
					notifyProgressChanged(0, false);
					
					downloadInfo.setStatus(PAUSE);
					notifyStatusChanged(PAUSE);

					stopWatching();
					downloadFileObserver = null;
				} else {
					if (downloadFileObserverForMuti != null) {
						for (DownloadFileObserver observer : downloadFileObserverForMuti) {
							observer.stopWatching();
						}
					}
					downloadFileObserverForMuti = null;
				}
				break;

			default:
				break;
			}
		}
	}

	private class DownloadTask implements Runnable {
		private int threadId;
		private int startPos;
		private int endPos;
		/**
		 * -1 means no retry is pending; download() sets it to the remaining retry count after a
		 * read failure, and run() loops on it.
		 */
		private int retryRepeat = -1;

		public DownloadTask(ThreadLoadInfo threadLoadInfo) {
			this.threadId = threadLoadInfo.getThreadId();
			this.startPos = threadLoadInfo.getStartPos();
			this.endPos = threadLoadInfo.getEndPos();

			// Seeds the shared progress from the record so that the Range header and the seek
			// resume where the last flush ended.
			completedSizes[threadId] = threadLoadInfo.getCompleteSize();
			Logg.i("threadId: " + threadId + "  completeSize: " + completedSizes[threadId] + "  startPos: " + startPos);
		}

		@Override
		public void run() {

			// The first task to run moves WAITING to DOWNLOADING; a queued task that starts after
			// a pause returns without doing any work.
			if (state == WAITING) {
				state = DOWNLOADING;
				notifyStatusChanged(DOWNLOADING);
				Logg.i("onDownloadStatusChanged state == WAITING > LOADING");
			} else if (state == PAUSE) {
				return;
			}

			synchronized (Downloader.this) {
				if (!isStartTimer) {
					startSpeedTimerTask();
				}
			}

			// Trace of a dead connection: download(3) fails, so retryRepeat becomes 2, then 1,
			// then 0; download(0) fails and pauses. Each retry opens a new connection from the
			// current progress.
			download(READ_FAILED_RETRY_COUNT);
			while (retryRepeat >= 0) {
				int repeat = retryRepeat;
				retryRepeat = -1;
				download(repeat);
			}
		}

		private void download(int repeat) {
			HttpURLConnection conn = null;
			RandomAccessFile randomAccessFile = null;
			InputStream inStream = null;
			try {
				URL url = new URL(downloadUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestMethod("GET");
				conn.setReadTimeout(8 * 1000);
				// With startPos 1000, 300 bytes already done and endPos 1999, the header is
				// "bytes=1300-1999".
				conn.setRequestProperty("Range", "bytes=" + (startPos + completedSizes[threadId]) + "-" + endPos);

				// A single file is seeked to the absolute offset, while a part file is seeked to
				// the offset within that part; mode "rwd" writes content synchronously to storage.
				if (isSingleFile) {
					randomAccessFile = new RandomAccessFile(localPath, "rwd");
					randomAccessFile.seek(startPos + completedSizes[threadId]);
				} else {
					randomAccessFile = new RandomAccessFile(pathWithoutApk + threadId, "rwd");
					randomAccessFile.seek(completedSizes[threadId]);
				}

				inStream = conn.getInputStream();

				byte[] bigBuffer = new byte[BIG_BUFFER_SIZE];
				byte[] buffer = new byte[SMALL_BUFFER_SIZE];
				int tempSize = 0;

				int len = 0;
				
				while (true) {
					try {
						len = inStream.read(buffer);
					} catch (Exception e) {
						e.printStackTrace();

						if (repeat > 0) {
							retryRepeat = repeat - 1;

							Logg.w("->> threadId: " + threadId + " downloader retry count : " + (repeat - 1));
						} else if (state == DOWNLOADING) {
							pause(111314);
							notifyStatusChanged(PAUSE);
						}

						return;
					}

					repeat = READ_FAILED_RETRY_COUNT;

					// At end of stream, the remaining buffered bytes are flushed and reported with
					// finish=true so that notifyProgressChanged checks whether the whole download
					// is done; a range that is still short is resubmitted.
					if (len == -1) {

						if (tempSize != 0) {
							randomAccessFile.write(bigBuffer, 0, tempSize);

							completedSizes[threadId] += tempSize;
							threadLoadInfoDbHelper.updateProgress(downloadInfo.getUrl(), threadId, completedSizes[threadId]);
							notifyProgressChanged(tempSize, true);
						}

						Logg.i("length is -1 ->> threadId: " + threadId);

						Logg.i("->> threadId: " + threadId + " completedSize end : " + completedSizes[threadId]);

						if (completedSizes[threadId] < (endPos - startPos + 1)) {
							// 线程异常停止
							restartThreadTask(threadId);
						}

						return;
					}

					// Flushes before copying whenever the next 8 KB might not fit. After 128 full
					// reads the buffer holds exactly 1048576 bytes, and the 129th read triggers
					// the flush, so the copy below always fits.
					if (BIG_BUFFER_SIZE < (tempSize + SMALL_BUFFER_SIZE)) {
						randomAccessFile.write(bigBuffer, 0, tempSize);

						completedSizes[threadId] += tempSize;
						threadLoadInfoDbHelper.updateProgress(downloadInfo.getUrl(), threadId, completedSizes[threadId]);
						notifyProgressChanged(tempSize, false);

						tempSize = 0;
					}

					// 速度计算
					speedCountSizes[threadId] += len;

					// 内存拷贝
					System.arraycopy(buffer, 0, bigBuffer, tempSize, len);
					tempSize += len;

					// Bytes still sitting in bigBuffer are not written on pause; because progress
					// counts only flushed bytes, the next start requests them again.
					if (state == PAUSE) {
						notifyStatusChanged(PAUSE);

						Logg.i("user paused");
						return;
					}
				}

			} catch (FileNotFoundException e) {
				// HttpURLConnection throws this on an HTTP 404, and RandomAccessFile throws it on
				// an unopenable path. A server time request then picks the failure code: 2 if it
				// succeeds, or 4 plus a pause if it fails.
				e.printStackTrace();

				state = INIT;

				ServerTimeHelper.getInstance(context).sendGetServerTimeRequest(0, new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object object) {
						downloadListener.onFailed(downloadId, downloadUrl, localPath, 2);
					}

					@Override
					public void onFailure(Object object) {
						downloadListener.onFailed(downloadId, downloadUrl, localPath, 4);
						pause(442);
						notifyStatusChanged(PAUSE);
					}
				});

			} catch (Exception e) {
				e.printStackTrace();

				// A no-space message reports code 1; any other failure that happens while
				// DOWNLOADING pauses the download.
				if (e.getMessage() != null && e.getMessage().contains("ENOSPC (No space left on device)")) {
					downloadListener.onFailed(downloadId, downloadUrl, localPath, 1);
				}

				if (state == DOWNLOADING) {
					pause(369);
					notifyStatusChanged(PAUSE);
				}

			} finally {
				try {
					if (inStream != null) {
						inStream.close();
					}

					if (randomAccessFile != null) {
						randomAccessFile.close();
					}

					if (conn != null) {
						conn.disconnect();
					}

					// Observers stay active while a retry is pending, so the file remains watched
					// across reconnects; in multi-part mode only this thread's observer stops.
					if (isSingleFile) {
						if (downloadFileObserver != null && retryRepeat < 0) {
							downloadFileObserver.stopWatching();
						}
					} else {
						if (downloadFileObserverForMuti != null && retryRepeat < 0) {
							downloadFileObserverForMuti[threadId].stopWatching();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				Logg.w("thread finished ->> threadId: " + threadId);
			}
		}
	}

	/**
	 * Reads the range record back from the database, not from memory, so the resumed offset is the
	 * last flushed progress; the range is resubmitted only when the network check passes and the
	 * range is still short.
	 */
	private void restartThreadTask(int threadId) {
		Logg.i("downloader restartThreadTask");
		if (c_helper.c_fun.is_network_ok(context)) {
			ThreadLoadInfo threadLoadInfo = threadLoadInfoDbHelper.getThreadLoadInfo(downloadUrl, threadId);
			if (threadLoadInfo.getCompleteSize() < (threadLoadInfo.getEndPos() - threadLoadInfo.getStartPos() + 1)) {
				Logg.i("downloader restartThreadTask success");
				threadPool.submit(new DownloadTask(threadLoadInfo));
			}
		}
	}

	private class InitThread extends Thread {

		private IGetDownloadInfoCallBack callBack;

		public InitThread(IGetDownloadInfoCallBack callBack) {
			this.callBack = callBack;
		}

		@Override
		public void run() {

			if (init()) {

				// Creates a new record with zero progress and saves it before any range records
				// exist.
				downloadInfo = new GameDownloadInfo(downloadId, downloadUrl, localPath, fileSize, 0, 0, packageName, isSingleFile);
				notifyStatusChanged(INIT);
				dbHelper.saveDownloadInfo(downloadInfo);

				List<ThreadLoadInfo> threadLoadInfos = new ArrayList<ThreadLoadInfo>();

				// For a fileSize of 1003, blockSize is 200, so the ranges are 0-199, 200-399,
				// 400-599 and 600-799, and the last range takes the remainder, 800-1002.
				int blockSize = fileSize / THREAD_COUNT;

				for (int i = 0; i < THREAD_COUNT - 1; i++) {
					ThreadLoadInfo threadLoadInfo = new ThreadLoadInfo(i, i * blockSize, (i + 1) * blockSize - 1, 0, downloadUrl);
					threadLoadInfos.add(threadLoadInfo);
				}

				ThreadLoadInfo threadLoadInfo = new ThreadLoadInfo(THREAD_COUNT - 1, blockSize * (THREAD_COUNT - 1), fileSize - 1, 0, downloadUrl);

				threadLoadInfos.add(threadLoadInfo);
				threadLoadInfoDbHelper.saveThreadLoadInfos(threadLoadInfos);

				try {

					// The single file is preallocated to its full length so that every range can
					// seek anywhere in it; multi-part mode only creates empty part files.
					if (isSingleFile) {
						File file = new File(localPath);

						if (!file.exists()) {
							file.getParentFile().mkdirs();
							file.createNewFile();
						}
						c_helper.c_file.chmod_777_for_phone_inner_storage_path(context, localPath); // 设置755

						long currentTime = System.currentTimeMillis();
						RandomAccessFile raf = new RandomAccessFile(file, "rwd");
						raf.setLength(fileSize);
						raf.close();

						Logg.i("set file length span: " + (System.currentTimeMillis() - currentTime));
					} else {
						c_helper.c_file.chmod_777_for_phone_inner_storage_path(context, pathWithoutApk);
						for (int i = 0; i < THREAD_COUNT; i++) {
							File subFile = new File(pathWithoutApk + i);
							if (!subFile.exists()) {
								subFile.getParentFile().mkdirs();
								subFile.createNewFile();
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// A failure while creating files reports code 3 and passes nulls to the
					// callback, so callers must handle a null result.
					downloadListener.onFailed(downloadId, downloadUrl, localPath, 3);
					callBack.onCallBack(null, null);
					return;
				}
				callBack.onCallBack(downloadInfo, threadLoadInfos);

			} else {
				callBack.onCallBack(null, null);
			}
		}

		/**
		 * Returns true only when the HEAD request gives a positive size and there is enough space.
		 * Multi-part mode needs twice the size, because the parts and the merged file exist
		 * together until the parts are deleted; 100 MB therefore needs 200 MB free.
		 */
		private boolean init() {

			HttpURLConnection connection = null;

			try {
				URL url = new URL(downloadUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(5 * 1000);
				connection.setRequestMethod("HEAD");

				fileSize = connection.getContentLength();

				if (fileSize > 0) {
					long avalibleSize = FileHelper.getSDAvailableSize(context);

					long neededSize = fileSize;
					if (!isSingleFile) {
						neededSize = fileSize * 2L;
					}
					if (neededSize > avalibleSize) {
						downloadListener.onFailed(downloadId, downloadUrl, localPath, 1);
						connection.disconnect();
					} else {
						connection.disconnect();
						return true;
					}
				} else {
					// With no usable size, the failure code is 2 if the server time request
					// succeeds or 0 if it fails; init returns false without waiting for that
					// answer.
					ServerTimeHelper.getInstance(context).sendGetServerTimeRequest(0, new AsyncTaskCallback() {
						@Override
						public void onSuccess(Object object) {
							downloadListener.onFailed(downloadId, downloadUrl, localPath, 2);
						}

						@Override
						public void onFailure(Object object) {
							downloadListener.onFailed(downloadId, downloadUrl, localPath, 0);
						}
					});
					connection.disconnect();
				}

			} catch (Exception e) {
				if (connection != null) {
					connection.disconnect();
				}
				downloadListener.onFailed(downloadId, downloadUrl, localPath, 0);
				e.printStackTrace();
			}

			return false;
		}
	}

	private synchronized void notifyStatusChanged(int status) {
		notifyStatusChanged(status, false);
	}

	/**
	 * Does nothing before downloadInfo is set; otherwise it updates the record, the listener and
	 * the database in that order. force re-sends a status equal to lastStatus.
	 */
	private synchronized void notifyStatusChanged(int status, boolean force) {
		if (downloadInfo == null) {
			Logg.w("notifyStatusChanged downloadInfo is null");
			return;
		}

		if (!force && lastStatus == status) {
			Logg.d("status is not change : " + status);
			return;
		}

		Logg.d("status changed : " + status);

		lastStatus = status;
		downloadInfo.setStatus(status);
		downloadListener.onDownloadStatusChanged(downloadId, downloadInfo);
		dbHelper.updateStatus(downloadUrl, status);
	}

	/**
	 * With finish set, completion is judged by the sum of completedSizes rather than the atomic
	 * counter; multi-part downloads merge right away. The listener is called before size is added,
	 * so it sees the total as of the previous call.
	 */
	private synchronized void notifyProgressChanged(int size, boolean finish) {

		Logg.i("increaseSize: " + size);

		if (completedSizeAuomic == null) {
			completedSizeAuomic = new AtomicInteger(downloadInfo.getCompleteSize());
		}

		if (finish) {
			int totalCompleteSize = getTotalCompleteSize();

			if (totalCompleteSize >= (downloadInfo.getTotalSize())) {

				downloadInfo.setCompleteSize(downloadInfo.getTotalSize());
				state = COMPLETED;
				stopSpeedTimerTask();
				notifyStatusChanged(COMPLETED);

				if (!isSingleFile) {
					stopSpeedTimerTask();
					mergeFile();
				}

				if (totalCompleteSize > (downloadInfo.getTotalSize())) {
					Logg.w("download size uncorrect: CompleteSize: " + downloadInfo.getCompleteSize() + " TotalSize: " + downloadInfo.getTotalSize());
				}
			}
		}

		downloadListener.onProgressChanged(downloadId, downloadInfo);

		downloadInfo.setCompleteSize(completedSizeAuomic.addAndGet(size));
		dbHelper.updateProgress(downloadUrl, downloadInfo.getCompleteSize());
	}

	/**
	 * Sums flushed bytes across all ranges, including ranges finished in earlier runs.
	 */
	private int getTotalCompleteSize() {
		int total = 0;
		for (int i : completedSizes) {
			total += i;
		}
		return total;
	}

	private int getSpeedCountSize() {
		int total = 0;
		for (int i : speedCountSizes) {
			total += i;
		}
		return total;
	}

	/**
	 * Called after each speed report so that the next tick counts only the bytes read during the
	 * following span.
	 */
	private void clearSpeedCount() {
		synchronized (speedCountSizes) {
			for (int i = 0; i < THREAD_COUNT; i++) {
				speedCountSizes[i] = 0;
			}
		}
	}

	/**
	 * A new Timer is built on every start, because a cancelled Timer cannot be scheduled again.
	 * The first report comes after 500 ms and then every 500 ms, carrying the span and the bytes
	 * read in it, and reports are skipped while paused.
	 */
	private void startSpeedTimerTask() {
		isStartTimer = true;
		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				if (state != PAUSE) {
					int tempTotal = getSpeedCountSize();

					downloadListener.onSpeedChanged(downloadId, CALCULATE_SPEED_SPAN, tempTotal);
					clearSpeedCount();
				}
			}
		};

		timer.schedule(task, CALCULATE_SPEED_SPAN, CALCULATE_SPEED_SPAN);
	}

	private void stopSpeedTimerTask() {
		// Clearing the flag lets the first worker of the next run start a new timer.
		isStartTimer = false;
		if (timer != null) {
			timer.cancel();
		}
		if (task != null) {
			task.cancel();
		}
	}

	/**
	 * The argument is only logged. Only a WAITING state is reported here, because callers already
	 * in DOWNLOADING send PAUSE themselves. Once state is PAUSE, running tasks return after their
	 * next read and queued tasks return at start.
	 */
	public void pause(int lineNumber) {
		Logg.w("downloader pause() lineNumber: " + lineNumber);
		if (state == WAITING) {
			notifyStatusChanged(PAUSE);
		}
		state = PAUSE;
		stopSpeedTimerTask();
	}

	/**
	 * Runs only when part 0 exists. The native call combines the files matching pathWithoutApk +
	 * "*" into localPath, and only an "ok" result deletes the parts and forces a COMPLETED
	 * notification, even if one was already sent.
	 */
	public void mergeFile() {

		if (new File(pathWithoutApk + 0).exists()) {

			long currentTime = System.currentTimeMillis();
			String mergeResult = main.jniFileCombinSmallToBig(pathWithoutApk + "*", localPath);
			Logg.i("merge file result: " + mergeResult);
			Logg.i("merge file spend time: " + (System.currentTimeMillis() - currentTime));
			if (!"ok".equals(mergeResult)) {
				// The parts stay for the merge that the next start runs again.
				return;
			}

			for (int i = 0; i < THREAD_COUNT; i++) {
				new File(pathWithoutApk + i).delete();
			}

			notifyStatusChanged(COMPLETED, true);
		} else {
			Logg.i("merge file not exsits");
		}

	}

	/**
	 * Receives nulls when the size check or file creation fails.
	 */
	public interface IGetDownloadInfoCallBack {
		void onCallBack(GameDownloadInfo downloadInfo, List<ThreadLoadInfo> threadLoadInfos);
	}

	/**
	 * Returns at once and replaces the stored URL; the result arrives through the callback on the
	 * new InitThread.
	 */
	public void getDownloadInfoSync(String downloadUrl, IGetDownloadInfoCallBack callBack) {
		this.downloadUrl = downloadUrl;
		new InitThread(callBack).start();
	}

}
