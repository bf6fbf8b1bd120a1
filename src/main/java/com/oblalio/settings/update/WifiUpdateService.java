/*
 * Checks a version endpoint for a newer app build and, when there is one, fetches its details and
 * downloads the package over Wi-Fi through the system DownloadManager. onHandleIntent runs on the
 * IntentService worker thread. It parses the version text and compares it with the built-in
 * version code. It then stores the detail JSON in preferences and hands the parsed bean to
 * broadcastNewer. The DownloadManager id of each package is kept in PrefUtils under the package
 * URL, which ties a later check to an earlier download and lets getDownloadFileById report a
 * finished file.
 */
package com.oblalio.settings.update;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.home.HomeActivity;
import com.oblalio.library.helper.c_http_client_ex;
import com.oblalio.library.helper.c_preference;
import com.oblalio.settings.bean.CversionBean;
import com.oblalio.settings.help.MyselfFragmentJson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WifiUpdateService extends IntentService {

	public static final String ACTION_CHECKING = "com.oblalio.group.UpdateService.ACTION_CHECKING";

	public static final String ACTION_DOWNLOAD_FINISHED = "com.oblalio.group.UpdateService.ACTION_DOWNLOAD_FINISHED";

	public static final String KEY_VERSION = "com.oblalio.group.UpdateService.KEY_VERSION";

	public static final String KEY_FILE = "com.oblalio.group.UpdateService.KEY_FILE";

	public static final String KEY_FROM = "com.oblalio.group.UpdateService.KEY_FROM";

	public static final String ACTION_LATEST = "com.oblalio.group.UpdateService.ACTION_LATEST";

	public static final String ACTION_NEWER = "com.oblalio.group.UpdateService.ACTION_NEWER";

	public static final int FROM_HOME = 1;

	public static final int FROM_SETTING = 2;

	public static final String KEY_ALREADY_DOWNLOAD = "com.oblalio.group.UpdateService.KEY_ALREADY_DOWNLOAD";

	public static final String ACTION_FAILED = "com.oblalio.group.UpdateService.ACTION_FAILED";

	/**
	 * Application context, set at the start of each onHandleIntent; the download helpers read it,
	 * so they work only after that assignment.
	 */
	private Context context;

	public WifiUpdateService() {
		super("UpdateService");

	}

	/**
	 * Starts the service with a bare intent; onHandleIntent only requires a non-null intent and
	 * reads neither its action nor its extras.
	 */
	public static void checkUpdate(Context mContext) {
		Intent intent = new Intent(mContext, WifiUpdateService.class);
		mContext.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		context = getApplicationContext();
		try {

			if (intent != null) {
				String result = c_http_client_ex
						.hc_get(AppDefine.APP_SERVER_VERSION_URL);
				// A null, empty or whitespace-only response counts as failure.
				if (!TextUtils.isEmpty(result)
						&& !TextUtils.isEmpty(result.trim())) {

					int versionCode = 0;
					try {

						// Only newlines, tabs and carriage returns are stripped, so "105\r\n"
						// parses as 105, while a space or any other text throws and ends in
						// broadcastFail.
						versionCode = Integer.parseInt(result
								.replaceAll("\n", "").replaceAll("\t", "")
								.replaceAll("\r", ""));

					} catch (Exception e) {
						broadcastFail();
						return;
					}

					// For example, with a built-in version code of 104, a parsed 105 takes the
					// update path, and 104 or less reports the app as current.
					if (versionCode != 0
							&& versionCode > AppDefine.APP_VERSION_CODE) {

						c_preference.set(context,
								"notify_redpoint_version", "0");

						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("app_version_inner", versionCode);
						String betaString = HttpUtil.makeURLS(0, 56);
						String jsonValues = HttpExecutor.httpsPost(
								null, betaString, params);

						// The details reply must be non-empty and isCheckJsonOk must return 1;
						// anything else counts as failure.
						if (!TextUtils.isEmpty(jsonValues)
								&& MyselfFragmentJson
										.isCheckJsonOk(jsonValues) == 1) {
							CversionBean version = CversionBean
									.parseJson2VersionBean(context,
											jsonValues);

							// Both preference entries use the raw response text, not the parsed
							// number, as key part and as value.
							c_preference.set(context, result
													+ "_new_version_json",
											jsonValues);
							c_preference.set(context,
									"server_version_code", result);
							broadcastNewer(version);
						} else {
							broadcastFail();
						}

					} else {
						broadcastNewest();
					}

				} else {
					broadcastFail();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			broadcastFail();
		}
	}

	/**
	 * Reports an up-to-date app only by setting HomeActivity.isRequestUpdate; no intent is sent.
	 */
	private void broadcastNewest() {
		HomeActivity.isRequestUpdate = true;
	}

	/**
	 * Starts a download when no id above 0 is stored for this package URL (-1 or a reset 0), or
	 * when needDownloadApk rejects the earlier one.
	 */
	private void broadcastNewer(CversionBean version) {

		if (getDownloadIdForVersion(context, version) > 0) {
			if (needDownloadApk(version)) {
				beginDownloading(version);

			}

		} else {
			beginDownloading(version);
		}

	}

	/**
	 * Looks up the stored id. A missing row, or a successful download whose file is gone or
	 * differs from the reported total size, resets the id to 0 and asks for a new download. A
	 * valid file goes to downloadFinish instead. A failed download asks for a new one. Pending,
	 * running or paused returns false, so that download is left alone.
	 */
	private boolean needDownloadApk(CversionBean version) {
		DownloadManager downloader = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query()
				.setFilterById(getDownloadIdForVersion(context, version));

		Cursor cursor = downloader.query(query);
		boolean needDownload;
		if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {

			if (cursor != null) {
				cursor.close();
			}
			PrefUtils.put(context, version.getUrl(), 0l);
			needDownload = true;
		} else {

			int status = cursor.getInt(cursor
					.getColumnIndex(DownloadManager.COLUMN_STATUS));

			String localFilename = cursor
					.getString(cursor
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
			long totalSize = cursor.getLong(cursor
					.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

			cursor.close();

			if (status == DownloadManager.STATUS_SUCCESSFUL) {
				WeLog.i("DOWNLOADMANAGER", "SUCCCESSFUL # " + localFilename);

				File downloadFile = new File(localFilename);

				if (!downloadFile.exists()
						|| downloadFile.length() != totalSize) {
					PrefUtils.put(context, version.getUrl(), 0l);
					needDownload = true;
				} else {
					downloadFinish(context, version, localFilename);
					needDownload = false;
				}

			} else if (status == DownloadManager.STATUS_FAILED) {
				needDownload = true;
			} else {
				needDownload = false;
			}
		}
		return needDownload;

	}

	/**
	 * Records the file path on the bean and broadcasts ACTION_DOWNLOAD_FINISHED with the bean and
	 * the path as extras; putting the bean in an intent needs CversionBean to be Parcelable or
	 * Serializable.
	 */
	public static void downloadFinish(Context context, CversionBean version,
			String localFilename) {

		Intent intent = new Intent(ACTION_DOWNLOAD_FINISHED);

		version.setLocalSavedPath(localFilename);

		intent.putExtra(KEY_VERSION, version);
		intent.putExtra(KEY_FILE, localFilename);
		context.sendBroadcast(intent);
		
	}

	/**
	 * Enqueues the package URL for Wi-Fi only, with no notification and hidden from the downloads
	 * UI. It then stores the returned id under the URL so later checks find this download.
	 */
	private void beginDownloading(CversionBean version) {
		DownloadManager downloader = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(version.getUrl()));
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
		request.setVisibleInDownloadsUi(false);
		PrefUtils.put(context, version.getUrl(), downloader.enqueue(request));
	}

	/**
	 * Gives -1 for a null bean or when nothing is stored for its URL; 0 marks an id that was reset
	 * after an invalid download.
	 */
	public static long getDownloadIdForVersion(Context context,CversionBean version) {
		return version == null ? -1 : PrefUtils.get(context, version.getUrl(), -1l);
	}

	/**
	 * Returns the local path only when the download with this id succeeded and its file exists
	 * with exactly the reported total size. A missing row, a failed or unfinished download, or a
	 * mismatched file gives null.
	 */
	public static String getDownloadFileById(Context context,long dId) {
		DownloadManager downloader = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);

		DownloadManager.Query query = new DownloadManager.Query()
				.setFilterById(dId);

		Cursor cursor = downloader.query(query);
		if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {

			if (cursor != null) {
				cursor.close();
			}
			return null;
		}

		int status = cursor.getInt(cursor
				.getColumnIndex(DownloadManager.COLUMN_STATUS));
		String localFilename = cursor
				.getString(cursor
						.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
		long totalSize = cursor.getLong(cursor
				.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

		cursor.close();
		WeLog.i("DOWNLOADMANAGER", "SUCCCESSFUL # " + localFilename);
		if (status == DownloadManager.STATUS_SUCCESSFUL) {
			WeLog.i("DOWNLOADMANAGER", "SUCCCESSFUL # " + localFilename);

			File downloadFile = new File(localFilename);
			if (downloadFile.exists() && downloadFile.length() == totalSize) {
				return localFilename;
			} else {
				return null;
			}

		} else if (status == DownloadManager.STATUS_FAILED) {

			return null;

		} else {
			return null;
		}

	}

	/**
	 * Like broadcastNewest, this only logs and sets HomeActivity.isRequestUpdate, so the flag
	 * alone does not tell a failure from an up-to-date app.
	 */
	private void broadcastFail() {
		WeLog.i("roman", "Update failed ");
		HomeActivity.isRequestUpdate = true;
	}

}
