/*
 * Carries an @ comment event for one floor: the target message uuid, its author's user id, and the
 * floor as a String. The three-argument constructor leaves position at 0, so callers that need it
 * must call setPosition. Nothing ties position to atFloor.
 */
package com.oblalio.message.bean;

/**
 * 
 * @描述:通知发表页某一楼层@评论回调
 * 
 */
public class EventPostAtBean {

    private String atMsgUuId; // 被@评论的消息Uid
    private String atMsgUserId; // 被@人的用户Id
    private String atFloor; // 被@的楼层值
    private int position;

    public EventPostAtBean() {
    }

    public EventPostAtBean(String atMsgUuId, String atMsgUserId, String atFloor) {
        super();
        this.atMsgUuId = atMsgUuId;
        this.atMsgUserId = atMsgUserId;
        this.atFloor = atFloor;
    }

    public String getAtMsgUuId() {
        return atMsgUuId;
    }

    public void setAtMsgUuId(String atMsgUuId) {
        this.atMsgUuId = atMsgUuId;
    }

    public String getAtMsgUserId() {
        return atMsgUserId;
    }

    public void setAtMsgUserId(String atMsgUserId) {
        this.atMsgUserId = atMsgUserId;
    }

    public String getAtFloor() {
        return atFloor;
    }

    public void setAtFloor(String atFloor) {
        this.atFloor = atFloor;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
