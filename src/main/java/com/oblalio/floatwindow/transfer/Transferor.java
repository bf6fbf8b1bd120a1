/*
 * Entry point for recording conversion: it reports whether the platform has AMR encoding, and runs
 * a TransferThread either on a new thread or on the caller's thread.
 */
package com.oblalio.floatwindow.transfer;

/**
 * 转换器(转换录音文件)
 */
public final class Transferor {

    /**
     * 当前API是否提供转换功能
     * @return
     */
    public static boolean isTransfer() {
        boolean isTransfer = false;

        try {
            // Looking the class up by name tests for it without linking to it; if it is absent,
            // the method returns false.
            Class.forName("android.media.AmrInputStream");
            isTransfer = true;
        } catch (ClassNotFoundException e) {
            isTransfer = false;
            e.printStackTrace();
        }

        return isTransfer;
    }

    public static void transfer(String sourcePath, boolean isAsync, TransferThread.TransferCallback callback) {
        execute(isAsync, new TransferThread(sourcePath, callback));
    }

    public static void transfer(TransferConfig config, boolean isAsync, TransferThread.TransferCallback callback) {
        execute(isAsync, new TransferThread(config, callback));
    }

    private static void execute(boolean isAsync, Thread thread) {
        if (isAsync) {
            // start() runs the conversion on a new thread; run() blocks the caller and delivers
            // the callbacks on the caller's thread.
            thread.start();
        } else {
            thread.run();
        }
    }

}
