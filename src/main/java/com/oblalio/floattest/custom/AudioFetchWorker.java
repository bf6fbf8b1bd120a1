/*
 * Downloads chat audio into a local cache file in the background, with at most one pending task
 * per URL. loadAudio records each new task in an LRU map keyed by URL before starting it on
 * ThreadPool.DUAL_THREAD_EXECUTOR. The task skips the download when the detail's uuid file already
 * exists. It removes its map entry when it finishes or is cancelled, so a later call for that URL
 * can start again. The singleton is created lazily with double-checked locking on a volatile
 * field.
 */
package com.oblalio.floattest.custom;

import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;

import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.home.utils.ThreadPool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class AudioFetchWorker {

    private static volatile AudioFetchWorker instance;

    /**
     * Holds in-flight tasks, not audio data. The limit of 16 counts entries, so with more than 16
     * pending URLs the least recently used entry leaves the map while its task keeps running.
     */
    private LruCache<String, AudioWorkerTask> caches;

    private static final int IO_BUFFER_SIZE = 8 * 1024;

    public static AudioFetchWorker getInstance() {
        if (instance == null) {
            synchronized (AudioFetchWorker.class) {
                if (instance == null) {
                    instance = new AudioFetchWorker();
                }
            }
        }
        return instance;
    }

    private AudioFetchWorker() {
        caches = new LruCache<>(16);

    }

    public void loadAudio(ChatDetail detail, View view) {
        // A null detail or an empty URL does nothing.
        if (detail == null || TextUtils.isEmpty(detail.getUrl())) {
            return;
        }

        // A URL already in the map returns at once, so repeated calls during a download start
        // nothing. The map has no locks, so calls belong on the main thread, where onPostExecute
        // and onCancelled also run.
        AudioWorkerTask worker = caches.get(detail.getUrl());
        if (worker == null) {
            AudioWorkerTask task = new AudioWorkerTask(detail, view);
            caches.put(detail.getUrl(), task);
            task.executeOnExecutor(ThreadPool.DUAL_THREAD_EXECUTOR);
        }
    }

    private boolean processAudioFile(ChatDetail detail) {

        boolean isOk = downloadUrlToStream(detail);

        return isOk;
    }

    private boolean downloadUrlToStream(ChatDetail detail) {
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        String urlString = detail.getUrl();
        // The file is named by the detail's uuid, not its URL, so details sharing a uuid share one
        // file.
        String localPath = CommHelper.getAudioCacheFile(detail.getUuid()).getAbsolutePath();
        boolean flag = false;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
            out = new BufferedOutputStream(new FileOutputStream(localPath), IO_BUFFER_SIZE);

            int data;
            // Reads and writes one byte per call; the IO_BUFFER_SIZE buffers on both streams turn
            // this into 8 KB reads from the connection and writes to disk.
            while ((data = in.read()) != -1) {
                out.write(data);
            }
            flag = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnects first, then closes both streams. A failed close of the output fails the
            // result, and a failed download leaves no cache file behind.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                flag = false;
            }

            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {

            }

            if (!flag) {
                new File(localPath).delete();
            }
        }
        return flag;
    }

    private class AudioWorkerTask extends AsyncTask<Void, Void, Boolean> {

        private ChatDetail detail;

        private WeakReference<View> viewRef;

        public AudioWorkerTask(ChatDetail detail, View view) {
            this.detail = detail;
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            File localCache = CommHelper.getAudioCacheFile(detail.getUuid());

            // A file that exists, of any size, counts as cached, and the task reports true without
            // opening a connection.
            if (!localCache.exists()) {
                return processAudioFile(detail);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Removing the entry lets a later loadAudio for this URL start a new task, which
            // returns early once the file exists.
            caches.remove(detail.getUrl());
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            caches.remove(detail.getUrl());
        }

    }
}
