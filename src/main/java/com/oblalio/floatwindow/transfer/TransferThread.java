/*
 * Converts a PCM recording file into an AMR file on a thread and reports the result through
 * TransferCallback. A constructor builds or accepts a TransferConfig. run() encodes the file
 * through AmrEncoder, checks that the target file is usable, may delete the source, then calls
 * onSuccess or onFailed with one of the interface's reason strings. The constructor reports bad
 * parameters itself and leaves config null, so run() then does nothing.
 */
package com.oblalio.floatwindow.transfer;

import android.os.SystemClock;
import android.text.TextUtils;

import com.oblalio.comm.utils.WeLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TransferThread extends Thread {

    private static final String SOURCE_SUFFIX = ".pcm";
    private static final String TARGET_SUFFIX = ".amr";

    private TransferConfig config;
    private TransferCallback callback;

    public TransferThread(String sourceFileName, TransferCallback callback) {

        if (TextUtils.isEmpty(sourceFileName)) {
            paramsErr(callback);
        } else {
            this.callback = callback;
            // Every ".pcm" in the name becomes ".amr", e.g. /rec/a.pcm becomes /rec/a.amr; a name
            // without ".pcm" makes the target path equal the source path. The config made here
            // always asks for the source to be deleted.
            String targetFileName = sourceFileName.replace(SOURCE_SUFFIX, TARGET_SUFFIX);
            config = new TransferConfig(sourceFileName, targetFileName, true);
        }
    }

    public TransferThread(TransferConfig config, TransferCallback callback) {

        if (config == null || TextUtils.isEmpty(config.getSourcePath())) {
            paramsErr(callback);
        } else {
            this.config = config;
            this.callback = callback;
        }
    }

    /**
     * The failure is reported at once, on the thread that builds the object, before the thread is
     * started or run.
     */
    private void paramsErr(TransferCallback callback) {
        if (callback != null)
            callback.onFailed(TransferCallback.ERR_PARAMS);
    }

    @Override
    public void run() {
        transfer();
    }

    private void transfer() {
        if (config == null)
            return;
        try {
            File sourceFile = new File(config.getSourcePath());

            if (sourceFile.exists()) {
                InputStream pcmStream = new FileInputStream(sourceFile);
                AmrEncoder.pcm2Amr(pcmStream, config.getTargetPath());

                // A target that fails the check is checked once more after a 100 ms pause before
                // ERR_TARGET_PROBLEM is reported; a failed source delete is also retried once, but
                // its result does not change the success outcome.
                if (completedCheckFile()) {
                    if (!deleteFile(sourceFile)) {
                        SystemClock.sleep(100);
                        deleteFile(sourceFile);
                    }
                    callback.onSuccess(config.getTargetPath());
                } else {
                    SystemClock.sleep(100);

                    if (completedCheckFile()) {
                        if (!deleteFile(sourceFile)) {
                            SystemClock.sleep(100);
                            deleteFile(sourceFile);
                        }
                        callback.onSuccess(config.getTargetPath());
                    } else
                        callback.onFailed(TransferCallback.ERR_TARGET_PROBLEM);
                }
            } else
                callback.onFailed(TransferCallback.ERR_SOURCE_NOT_EXISTS);
        } catch (IOException e) {
            callback.onFailed(TransferCallback.ERR_TRANSFER);
            e.printStackTrace();
        }
    }

    private boolean deleteFile(File file) {
        boolean isDel = true;
        // Returns true without touching the file when the config does not ask for the source to be
        // deleted, so callers skip the retry.
        if (config.isDelSource()) {
            isDel = file.delete();
        }
        WeLog.leary_print(this, "deleteFile # " + isDel);
        return isDel;
    }

    private boolean completedCheckFile() {
        File target = new File(config.getTargetPath());
        // The target counts as finished only if it exists, is a regular readable file and holds at
        // least one byte.
        return target.exists() && target.isFile() && target.canRead() && target.length() > 0;
    }

    public interface TransferCallback {
        public String ERR_PARAMS            = "TransferCallback # err_params";
        public String ERR_SOURCE_NOT_EXISTS = "TransferCallback # err_source_not_exists";
        public String ERR_TARGET_PROBLEM    = "TransferCallback # err_target_problem";
        public String ERR_TRANSFER          = "TransferCallback # err_transfer ";

        public void onSuccess(String targetFile);

        public void onFailed(String reason);

    }
}
