package com.galdarix.staff.client.entity;

import java.io.Serializable;

/**
 * Envelope that GetMsgService broadcasts to the UI (extra "message"): the IM dataType of the push
 * and the parsed payload (UserSession, GroupUserSession, CustomGroupPushEntity, ...). The payload
 * must be Serializable for the broadcast.
 */
public class TranObject implements Serializable {

    private static final long serialVersionUID = -3412648302125306212L;

    private int dataType;

    private Object data;

    public TranObject() {
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "TranObject{dataType=" + dataType + ", data=" + data + "}";
    }
}
