/*
 * Receives download-complete broadcasts and acts only on the download that WifiUpdateService
 * recorded for the latest server version. The version code saved in preferences selects the stored
 * version JSON, which is parsed and used to look up the expected download id. When the broadcast's
 * id matches, the DownloadManager row supplies the local file path, which is passed to
 * WifiUpdateService.downloadFinish.
 */
package com.oblalio.settings.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.oblalio.comm.utils.WeLog;
import com.oblalio.library.helper.c_preference;
import com.oblalio.settings.bean.CversionBean;

/**
 * 更新版本apk广播
 */
public class WifiUpdateReceiver extends BroadcastReceiver {
  
    public WifiUpdateReceiver() {
        
    }

    @Override
    public void onReceive( Context context, Intent intent) {

        if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())){
            //Screen out not our downloadReq
            String server_version_code = c_preference.get(context, "server_version_code");
            String new_version_json = c_preference.get(context, server_version_code + "_new_version_json");
            CversionBean cversionBean = CversionBean.parseJson2VersionBean(context, new_version_json);
            long downloadId = WifiUpdateService.getDownloadIdForVersion(context, cversionBean);

            // A missing extra reads as 0; only an id equal to the one stored for this version goes
            // on.
            long ReceivedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if(downloadId == ReceivedId) {
                DownloadManager.Query downloadQuery = new DownloadManager.Query ();
                DownloadManager downloadManager =(DownloadManager) context.getSystemService (Context.DOWNLOAD_SERVICE);

                Cursor cursor = downloadManager.query (downloadQuery.setFilterById (ReceivedId));
                // An empty cursor skips the hand-off, and the cursor is closed either way.
                if(null != cursor && cursor.moveToFirst ()){
                    int columnIndex = cursor.getColumnIndex (DownloadManager.COLUMN_LOCAL_FILENAME);
                    String downloadFilePath = cursor.getString(columnIndex);
                    WeLog.i ("DOWNLOADMANAGER","FINISHED # " + downloadFilePath);

                    WifiUpdateService.downloadFinish(context, cversionBean, downloadFilePath);
                }
                if(null != cursor){
                    cursor.close ();
                }

            }

        }

    }
}
