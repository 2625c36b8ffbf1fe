package com.galdarix.staff.client.entity;

import java.io.Serializable;

/**
 * IM packet of a friend request (dataType 8001, data = request text) or of the answer to one
 * (dataType 8002, data = the FriendRequest as JSON with its new state).
 */
public class AddFriendRequestOrRespond implements Serializable {

    private static final long serialVersionUID = -1652207930719427658L;

    private int dataType;
    private int senderId;
    private int targetId;
    private String data;

    public AddFriendRequestOrRespond(int dataType, int senderId, int targetId, String data) {
        this.dataType = dataType;
        this.senderId = senderId;
        this.targetId = targetId;
        this.data = data;
    }

    public int getDataType() {
        return dataType;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AddFriendRequestOrRespond{dataType=" + dataType + ", senderId=" + senderId + ", targetId="
                + targetId + ", data='" + data + "'}";
    }
}
