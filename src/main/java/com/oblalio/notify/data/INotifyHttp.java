/*
 * Declares the server calls for notifications, sessions, tags and related settings. Most take an
 * AsyncTaskCallback to receive the outcome, while four of them take only a Context.
 */
package com.oblalio.notify.data;

import android.content.Context;

import com.oblalio.comm.interfaces.AsyncTaskCallback;

public interface INotifyHttp {
    void aPullNotifies1800(Context context, long userId, int mode, String notifyId, AsyncTaskCallback callback);

    void aSetNotifyRead1802(Context context, String userId, String notifyId, AsyncTaskCallback callback);

    /**
     * Takes a notifyId besides the isAll and isTy flags that aDelNotify1814 also takes.
     */
    void aDelNotify1803(Context context, String userId, String notifyId, boolean isAll, boolean isTy, AsyncTaskCallback callback);

    void sPullNotification1801(Context context);

    void aPullSessions1506(Context context, AsyncTaskCallback callback);

    /**
     * Overload of the call above that takes no AsyncTaskCallback.
     */
    void aPullSessions1506(Context context);

    void aPullNotifies1810(Context context, String userId, String friendId, int mode,
                           int target, String notifyId, AsyncTaskCallback callback);

    void aPullNotifies1812(Context context, String type, String time, int flag, AsyncTaskCallback callback);

    void aSetNotifyRead1813(Context context, String userId, AsyncTaskCallback callback);

    void aDelNotify1814(Context context, String userId, boolean isAll, boolean isTy, AsyncTaskCallback callback);

    void aClearSessions1512(Context context, AsyncTaskCallback callback);

    void aDeleteSession1505(Context context, String userId, String session,
                            String friendId, AsyncTaskCallback callback);

    void aGetSocketDNS1121(Context context);

    void aGetTagInfo1113(Context context);

    void aSynOfflineExp1122(Context context, String userId, int flag, AsyncTaskCallback callback);
}
