/*
 * Friend-deletion packet built through the no-argument constructor and setters, since no
 * constructor takes values. The target id can be set but not read back, while dataType and
 * senderId have both.
 */
package com.galdarix.staff.client.entity;

import java.io.Serializable;

/**
 * IM packet (dataType 8003) telling the other user that the sender deleted the friendship.
 */
public class DelFriendRequestOrResponse implements Serializable {

    private static final long serialVersionUID = 8236417707441302313L;

    private int dataType;
    private int senderId;
    private int targetUserId;

    public DelFriendRequestOrResponse() {
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    @Override
    public String toString() {
        // Includes targetUserId, the only place where that field is visible from outside.
        return "DelFriendRequestOrResponse{dataType=" + dataType + ", senderId=" + senderId
                + ", targetUserId=" + targetUserId + "}";
    }
}
