/*
 * Broadcasts floating-window visibility changes (show, close, hide) to registered listeners
 * through one shared lazily created instance. Listeners join with subscribe and leave with
 * unsubscribe, and statusChange calls each of them in the order they subscribed.
 */
package com.oblalio.floatwindow.until;

import com.oblalio.comm.utils.WeLog;

import java.util.ArrayList;

/**
 * 功能: 悬浮窗状态改变监听及通知
 */
public final class FloatWindowManager {

    /**
     * volatile so the double-checked lock in getDefault never hands out a reference to a
     * half-built object.
     */
    private static volatile FloatWindowManager instance;
    private static final String TAG = FloatWindowManager.class.getSimpleName();
    /**
     * A plain ArrayList with no locking, so subscribe, unsubscribe and statusChange should run on
     * one thread; a listener that subscribes or unsubscribes from inside its callback ends the
     * for-each loop with ConcurrentModificationException.
     */
    private ArrayList<OnFloatWindowStatusChange> observers;

    private FloatWindowManager() {
        this.observers = new ArrayList<>();
    }

    /**
     * The first null check skips the lock once the instance exists, and the second one inside the
     * lock keeps two racing threads from each creating an instance.
     */
    public static FloatWindowManager getDefault() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * No duplicate check: a listener added twice gets each status twice, and one unsubscribe
     * removes only one of its entries.
     */
    public void subscribe(OnFloatWindowStatusChange observer) {
        observers.add(observer);
    }

    public void unsubscribe(OnFloatWindowStatusChange observer) {
        observers.remove(observer);
    }

    /**
     * status must be non-null, because status.name() is called before any listener runs; null
     * entries in the list are skipped.
     */
    public void statusChange(FloatWindowStatus status) {
        WeLog.i(TAG, "statusChanged # " + status.name());
        for (OnFloatWindowStatusChange o : observers) {
            if (o != null) {
                o.onFloatWindowStatusChange(status);
            }
        }
    }

    public static enum FloatWindowStatus {
        SHOW, CLOSE, HIDE
    }

    public static interface OnFloatWindowStatusChange {
        void onFloatWindowStatusChange(FloatWindowStatus status);
    }
}
