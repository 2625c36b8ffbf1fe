/*
 * Heartbeat payload filled by chained setters and then sent. The fields are private and have no
 * getters, so toString is the only reader here. Any field left unset keeps 0 or null.
 */
package com.galdarix.staff.client.entity;

/**
 * UDP heartbeat (dataType 8) sent every period to keep the IM session alive:
 * {dataType, deviceType, status, userId, heartBeatPeriod, sessionId}.
 */
public class HeartBeatPackageContent {

    private int dataType;
    private String deviceType;
    private int status;
    private int userId;
    private int heartBeatPeriod;
    private String sessionId;

    public HeartBeatPackageContent() {
    }

    /**
     * Each setter returns this, so one expression such as new
     * HeartBeatPackageContent().setDataType(8).setUserId(uid).setSessionId(id) builds the whole
     * packet.
     */
    public HeartBeatPackageContent setDataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    public HeartBeatPackageContent setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public HeartBeatPackageContent setStatus(int status) {
        this.status = status;
        return this;
    }

    public HeartBeatPackageContent setUserId(int userId) {
        this.userId = userId;
        return this;
    }

    public HeartBeatPackageContent setHeartBeatPeriod(int heartBeatPeriod) {
        this.heartBeatPeriod = heartBeatPeriod;
        return this;
    }

    public HeartBeatPackageContent setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    @Override
    public String toString() {
        // Prints every field, including sessionId, so anything that logs this text logs the
        // session id as well.
        return "HeartBeatPackageContent{dataType=" + dataType + ", deviceType='" + deviceType + "', status="
                + status + ", userId=" + userId + ", heartBeatPeriod=" + heartBeatPeriod + ", sessionId='"
                + sessionId + "'}";
    }
}
