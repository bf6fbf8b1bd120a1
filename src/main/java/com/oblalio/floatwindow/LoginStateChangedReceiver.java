/*
 * Fans out login-state changes through a broadcast. loginStateChange sends an intent carrying a
 * boolean extra, and onReceive hands that boolean to every listener added via subscribe whose weak
 * reference is still live. The listener list and the lock guarding it are static, so all receiver
 * instances share them. subscribe, unsubscribe, getIndexOf and onReceive each take the lock while
 * they touch the list. A listener only hears broadcasts that reach onReceive while it is
 * registered.
 */
package com.oblalio.floatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LoginStateChangedReceiver extends BroadcastReceiver {
    public static final String ACTION_LOGIN_STATE_CHANGE = "com.oblalio.floatwindow.LoginStateChangedReceiver.ACTION_LOGIN_STATE_CHANGE";

    /**
     * The sender writes this extra and the receiver reads it back, falling back to true when an
     * intent arrives without it.
     */
    private static final String KEY_FROM_APP = "com.oblalio.floatwindow.LoginStateChangedReceiver.KEY_FROM_APP";

    /**
     * This one static lock is taken by every method that reads or changes observers, so a
     * subscribe or unsubscribe cannot alter the list while onReceive copies it.
     */
    private static Lock lock = new ReentrantLock();

    /**
     * Weak references keep registration alone from holding a listener in memory. Entries whose
     * listener has been collected are skipped by every loop here and are not removed by
     * unsubscribe.
     */
    private static ArrayList<WeakReference<OnLoginStateChangedListener>> observers = new ArrayList<WeakReference<OnLoginStateChangedListener>>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_LOGIN_STATE_CHANGE.equals(intent.getAction())) {
            // A missing extra counts as true, so an intent with only the action set reports
            // fromApp as true.
            boolean fromApp = intent.getBooleanExtra(KEY_FROM_APP, true);
            if (!observers.isEmpty()) {

                try {
                    lock.lock();
                    // A copy, as a listener may close a page that unsubscribes meanwhile.
                    Iterator<WeakReference<OnLoginStateChangedListener>> iter = new ArrayList<WeakReference<OnLoginStateChangedListener>>(observers)
                            .iterator();
                    while(iter.hasNext()){
                        WeakReference<OnLoginStateChangedListener> ref = iter.next();
                        // Listeners already collected are skipped without error.
                        if (ref.get() != null) {
                            ref.get().onLoginStateChanged(fromApp);
                        }
                    }
                } finally {
                    lock.unlock();
                }
            }
        }
    }

    /**
     * 发送一个广播，使触发在{@link LoginStateChangedReceiver#onReceive(Context, Intent)}
     * 中调用{@link OnLoginStateChangedListener#onLoginStateChanged(boolean)}
     *
     * @param fromApp 随广播传给监听器的标识
     */
    public static void loginStateChange(Context context, boolean fromApp) {
        Intent intent = new Intent(ACTION_LOGIN_STATE_CHANGE);
        intent.putExtra(KEY_FROM_APP, fromApp);
        // sendBroadcast returns before any receiver runs, so listeners are called later from
        // onReceive and not inside this call.
        context.sendBroadcast(intent);
    }

    /**
     * 添加一个登录状态改变的监听器
     *
     * @param observer {@link OnLoginStateChangedListener}
     */
    public static synchronized void subscribe(OnLoginStateChangedListener observer) {
        // Equal listeners are not added twice, so a listener that subscribes repeatedly is still
        // called once per broadcast.
        int index = getIndexOf(observer);
        try {
            lock.lock();
            if (index == -1) {
                WeakReference<OnLoginStateChangedListener> refO = new WeakReference<OnLoginStateChangedListener>(
                        observer);
                observers.add(refO);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 移除一个登录状态改变的监听器
     *
     * @param observer {@link OnLoginStateChangedListener}
     */
    public static synchronized void unsubscribe(OnLoginStateChangedListener observer) {

        try {
            lock.lock();
            Iterator<WeakReference<OnLoginStateChangedListener>> iter = observers.iterator();
            while (iter.hasNext()) {
                WeakReference<OnLoginStateChangedListener> or = iter.next();
                OnLoginStateChangedListener o = or.get();
                if (o != null) {
                    // Matching uses equals, and the loop keeps going after a hit, so it removes
                    // every live entry equal to observer. iter.remove lets it delete from the live
                    // list without the ConcurrentModificationException that observers.remove would
                    // raise inside the loop.
                    if (o.equals(observer)) {
                        iter.remove();
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 在数组中接收的Observer的index，用于判断是否已经存在，不存在时添加
     *
     * @param observer {@link OnLoginStateChangedListener}
     * @return index
     */
    private static int getIndexOf(OnLoginStateChangedListener observer) {
        // Stays -1 when no live entry equals observer, which is the value subscribe checks before
        // adding.
        int index = -1;

        try {
            lock.lock();
            int j = observers.size();
            for (int i = 0; i < j; i++) {
                WeakReference<OnLoginStateChangedListener> ref = observers
                        .get(i);
                OnLoginStateChangedListener o = ref.get();
                if (o != null) {
                    if (o.equals(observer)) {
                        index = i;
                        break;
                    }
                }
            }
        } finally {
            lock.unlock();
        }
        return index;
    }

    /**
     * 登录状态改变的监听器接口
     */
    public interface OnLoginStateChangedListener {
        /**
         * 登录状态发生了改变
         */
        void onLoginStateChanged(boolean isConflict);
    }
}
