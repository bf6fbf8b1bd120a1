/*
 * Shows animated GIFs in GifImageView items, from a cached file named by CommHelper or by an HTTP
 * download on an AsyncTask. While a download runs, the view holds an AsyncDrawable that weakly
 * references its task. That drawable is how a new request finds and cancels a load for a different
 * URL, and how a finished task checks it still owns the view before showing its result. Tasks
 * block on mPauseWorkLock while mPauseWork is set. mExitTasksEarly makes them skip loading and
 * drop any result.
 */
package com.oblalio.comm.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.oblalio.group.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifWorker {
    /**
     * Buffer size, in bytes, for both the network and the file stream.
     */
    private static final int IO_BUFFER_SIZE = 8 * 1024;
    private static final String TAG = GifWorker.class.getSimpleName();
    private Context context;
    /**
     * This is read from background threads without holding the lock.
     */
    public boolean mExitTasksEarly = false;
    /**
     * This is the monitor for waiting on, and signalling changes to, mPauseWork.
     */
    private final Object mPauseWorkLock = new Object();
    protected boolean mPauseWork = false;

    public GifWorker(Context _context) {
        context = _context;
    }

    /**
     * An empty URL leaves the view unchanged.
     */
    public void loadGif(String url, GifImageView imageView) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A cache hit is decoded on the calling thread. A file that fails to decode is deleted so
        // that a later call downloads it again; this call leaves the view as it is.
        File gifFile = CommHelper.getGifCacheFile(url);
        if (gifFile.exists()) {
            try {
                GifDrawable gifFromFile = new GifDrawable(gifFile);
                imageView.setImageDrawable(gifFromFile);
            } catch (IOException e) {
                e.printStackTrace();
                gifFile.delete();
            }
        } else {
            // A new task is started only if the view has no pending load, or has one for another
            // URL that has now been cancelled.
            if (cancelPotentialWork(url, imageView)) {
                final GifWorkerTask task = new GifWorkerTask(url, imageView);
                try {
                    final AsyncDrawable asyncDrawable = new AsyncDrawable(
                            context.getResources(),
                            BitmapFactory.decodeResource(
                                    context.getResources(),
                                    R.color.uil_failure), task);

                    // The placeholder is set before execute, so the task already finds itself on
                    // the view when getAttachedImageView runs in the background.
                    imageView.setImageDrawable(asyncDrawable);
                    task.execute();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            // Only unpausing wakes waiting tasks; pausing affects only tasks that have not yet
            // passed the wait loop.
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        // Unpausing wakes tasks that are blocked so they can see the exit flag and skip their
        // work.
        setPauseWork(false);
    }

    private class GifWorkerTask extends AsyncTask<Void, Void, GifDrawable> {
        String url;
        /**
         * A weak reference stops the task from keeping the view alive.
         */
        private final WeakReference<GifImageView> ref;

        public GifWorkerTask(String url, GifImageView imageView) {
            this.url = url;
            ref = new WeakReference<GifImageView>(imageView);
        }

        @Override
        protected GifDrawable doInBackground(Void... params) {
            GifDrawable bitmap = null;

            // Wait here if work is paused and the task is not cancelled
            synchronized (mPauseWorkLock) {
                // The loop re-checks after every wake-up. cancel(true) interrupts the thread, so
                // wait throws InterruptedException, and the loop then sees isCancelled and exits.
                while (mPauseWork && !isCancelled()) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The cache is checked again here because another load may have written the file after
            // loadGif looked for it.
            if (!isCancelled() && getAttachedImageView() != null && !mExitTasksEarly) {
                File gifCacheFile = CommHelper.getGifCacheFile(url);
                if (gifCacheFile.exists()) {
                    try {
                        WeLog.i(TAG, "doInBackground cache# ");
                        bitmap = new GifDrawable(gifCacheFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The download runs only on a cache miss or a failed decode, and only while the view
            // still belongs to this task.
            if (bitmap == null && !isCancelled() && getAttachedImageView() != null && !mExitTasksEarly) {
                bitmap = processGifFile(url);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(GifDrawable bitmap) {
            super.onPostExecute(bitmap);
            WeLog.i(TAG,"onPostExecute ");
            // A result that arrives during an exit or a cancellation is discarded.
            if (isCancelled() || mExitTasksEarly) {
                WeLog.i(TAG, "onPostExecute isCancelled ");
                bitmap = null;
            }
            final GifImageView imageView = getAttachedImageView();
            // A null view means the view now shows another request or was reclaimed, so the result
            // is not applied.
            if (bitmap != null && imageView != null) {
                setImageDrawable(imageView, bitmap);
            }

        }

        @Override
        protected void onCancelled(GifDrawable bitmap) {
            // Wakes any threads waiting on the pause lock.
            super.onCancelled(bitmap);
            synchronized (mPauseWorkLock) {
                mPauseWorkLock.notifyAll();
            }
        }

        /**
         * Returns the view only if its current drawable is an AsyncDrawable pointing to this task.
         * Once a GIF is set, the drawable is no longer an AsyncDrawable, so the result is null.
         */
        private GifImageView getAttachedImageView() {
            final GifImageView gifImageView = ref.get();
            final GifWorkerTask bitmapWorkerTask = getGifWorkerTask(gifImageView);

            if (bitmapWorkerTask == this) {
                return gifImageView;
            }

            return null;
        }
    }

    private boolean cancelPotentialWork(String url, GifImageView imageView) {
        // For example, a view loading A that is asked for B cancels A and returns true; asked for
        // A again, it returns false, so there is no duplicate download.
        boolean cancel = true;
        final GifWorkerTask bitmapWorkerTask = getGifWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final String bitmapData = bitmapWorkerTask.url;
            // If bitmapData is not yet set or it differs from the new data
            if (bitmapData == null || !bitmapData.equals(url)) {
                // 如果没图片或图片不等，取消异步
                bitmapWorkerTask.cancel(true);
                WeLog.i(TAG, "cancelPotentialWork - cancelled work for "
                        + url);
            } else {
                // The same work is already in progress
                cancel = false;
            }
        }
        return cancel;
    }

    private void setImageDrawable(final GifImageView imageView,
                                  final Drawable drawable) {
        WeLog.i(TAG, "onPostExecute setImageDrawable");
        imageView.setImageDrawable(drawable);
    }

    /**
     * Placeholder drawable whose only role is to link a view to its pending task through a weak
     * reference.
     */
    public static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<GifWorkerTask> ref;

        public AsyncDrawable(Resources res, Bitmap bitmap, GifWorkerTask task)
                throws Resources.NotFoundException, IOException {
            super(res, bitmap);
            ref = new WeakReference<GifWorkerTask>(task);
        }

        public GifWorkerTask getTask() {
            return ref.get();
        }
    }

    /**
     * Returns null for a null view, for any other drawable, or once the task has been collected.
     */
    private GifWorkerTask getGifWorkerTask(GifImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncGifDrawable = (AsyncDrawable) drawable;
                return asyncGifDrawable.getTask();
            }
        }
        return null;
    }

    /**
     * Writes the download to the cache path plus ".bak", then renames that file into place. It
     * returns the decoded GIF, or null on any IO error or a failed rename.
     */
    private GifDrawable processGifFile(String url) {
        WeLog.i(TAG, "processGifFile");
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        File gifCacheFile = CommHelper.getGifCacheFile(url);
        // 先下载到临时文件，完成后再改名为缓存文件
        File tmpFile = new File(gifCacheFile.getAbsoluteFile() + ".bak");
        try {
            final URL bitUrl = new URL(url);
            urlConnection = (HttpURLConnection) bitUrl
                    .openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(),
                    IO_BUFFER_SIZE);
            out = new BufferedOutputStream(new FileOutputStream(tmpFile),
                    IO_BUFFER_SIZE);

            int b;
            // Copies one byte at a time; the buffered streams batch the actual IO.
            while ((b = in.read()) != -1) {
                out.write(b);

            }
            // Flushing before the rename makes the buffered bytes reach the temp file.
            out.flush();

            // Any older cache file is removed before the temp file is renamed onto its name.
            if (gifCacheFile.exists()) {
                gifCacheFile.delete();
            }

            if (tmpFile.renameTo(gifCacheFile)) {
                GifDrawable gifDrawable = new GifDrawable(gifCacheFile);
                return gifDrawable;
            }

        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
