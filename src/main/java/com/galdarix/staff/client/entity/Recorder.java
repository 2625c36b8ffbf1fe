package com.galdarix.staff.client.entity;

import com.google.gson.Gson;

/**
 * A voice message: its length in seconds and the file path (local while recording, the remote URL
 * once uploaded). Carried as JSON in the message body of a voice ChatMsgEntity.
 */
public class Recorder {

    public float time;

    public String filePathString;

    public Recorder(float time, String filePathString) {
        this.time = time;
        this.filePathString = filePathString;
    }

    public void setFilePathString(String filePathString) {
        this.filePathString = filePathString;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
