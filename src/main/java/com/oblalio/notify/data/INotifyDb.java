/*
 * Declares the storage contract for notifications, sessions, tags and a signature flag, with every
 * call taking a Context. The single-item savers for notifies, sessions and tags also take an
 * SQLiteDatabase from the caller, while their list counterparts take only a Context.
 * INotifyJsonImp reaches an implementation through NotifyData.getINotifyDb() while parsing.
 */
package com.oblalio.notify.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.oblalio.notify.data.bean.NotifyBean;
import com.oblalio.notify.data.bean.SessionBean;
import com.oblalio.notify.data.bean.TagBean;

import java.util.List;

public interface INotifyDb {
    void saveNotify(Context context, SQLiteDatabase database, NotifyBean notify);

    void saveNotifies(Context context, List<NotifyBean> notifies);

    SessionBean getSession(Context context, String sessionId);

    /**
     * parseJson2Sessions calls this with a null userId to read the stored sessions whose message
     * count and draft it carries over to freshly parsed ones.
     */
    List<SessionBean> getSessions(Context context, String userId);

    String isSessionExist(Context context, String sessionId);

    /**
     * parseJson2Notifies sets a type 2000 notify's status to "0" when this returns true and to "1"
     * otherwise.
     */
    boolean isSessionNew(Context context, String sessionId);

    int getUnreadSessions(Context context);

    void saveSession(Context context, SQLiteDatabase database, SessionBean session);

    void saveSessions(Context context, List<SessionBean> sessions);

    /**
     * parseJson2Sessions calls this with a null userId right after merging the stored sessions
     * into the parsed ones.
     */
    void deleteSessions(Context context, String userId);

    void deleteAllNotifies(Context context);

    void deleteNotifies(Context context, String userId, String notifyType, String notifyId);

    boolean isNotifyExist(Context context, String notifyId);

    List<NotifyBean> getLocalNotifies(Context context, String userId, String notifyType, int size);

    List<NotifyBean> getNotifies(Context context, String userId, String notifyType, String notifyId, String
            notifyIdLabel, String notifyTime, int page, int pageSize);

    NotifyBean getNotify(Context context, String notifyId, String notifyCategory, String notifyType, String
            replyId, String notifyIdX);

    void setSessionRead(Context context, String sessionId);

    void updateNotifiesStatus(Context context, String userId, String... notifyId);

    boolean hasUnreadSession(Context context);

    boolean isSignatureExist(Context context);

    void saveSignature(Context context);

    boolean isTagExist(Context context, String tagId);

    TagBean getTag(Context context, String tagId);

    List<TagBean> getTags(Context context, String id);

    void saveTag(Context context, SQLiteDatabase database, TagBean tag);

    void saveTags(Context context, List<TagBean> tags);

    void deleteTags(Context context, String id);
}
