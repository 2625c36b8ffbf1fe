package com.galdarix.staff.client.entity;

import java.io.Serializable;
import java.util.Arrays;

/**
 * IM push fanned out to several users: group notices (9001 remove member, 9002 add member, 9003
 * quit, 9004 dismiss, 9010 rename; data = {"gId","operateUserId","tip"} as JSON text), the avatar
 * change notice (9011, data = tip text) and the new circle post notice (9014, no data).
 */
public class CustomGroupPushEntity implements Serializable {

    private static final long serialVersionUID = -7300478412850381162L;

    private int senderId;
    private int dataType;
    private int[] targetUsersId;
    private String data;

    public CustomGroupPushEntity() {
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setTargetUsersId(int[] targetUsersId) {
        this.targetUsersId = targetUsersId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CustomGroupPushEntity{senderId=" + senderId + ", dataType=" + dataType + ", targetUsersId="
                + Arrays.toString(targetUsersId) + ", data='" + data + "'}";
    }
}
