/*
 * Holds one forbid record: the banned user, the session, the server time in milliseconds when the
 * forbid started, and the duration in milliseconds, where -1 marks a permanent forbid.
 * CommandHandler stores these records keyed by session id plus user id. It computes the remaining
 * time as forbidTime minus the time elapsed since currentForbidTime.
 */
package com.oblalio.floatwindow.chat.command;

public class ForbidBean {

    private String userId;
    private String sessionId;
    private long currentForbidTime;  //被禁言的日期
    private long forbidTime;         //禁言多久


    public ForbidBean(String userId, String sessionId, long currentForbidTime, long forbidTime) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.currentForbidTime = currentForbidTime;
        this.forbidTime = forbidTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getCurrentForbidTime() {
        return currentForbidTime;
    }

    public void setCurrentForbidTime(long currentForbidTime) {
        this.currentForbidTime = currentForbidTime;
    }

    public long getForbidTime() {
        return forbidTime;
    }

    public void setForbidTime(long forbidTime) {
        this.forbidTime = forbidTime;
    }
}
