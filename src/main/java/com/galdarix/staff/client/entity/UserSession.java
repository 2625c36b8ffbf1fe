/*
 * Carries one message between a sender and a receiver, with its type, version and timestamp, and
 * keeps the payload as JSON text in messageData. The set…MsgEntity methods serialise a MessageData
 * with content and a message type of text, image or voice into that field. The getters parse it
 * again with Gson on every call. Any parse failure is printed and turned into an empty string, or
 * into null for getSystemMsg, so no reader here throws.
 */
package com.galdarix.staff.client.entity;

import com.google.gson.Gson;

import org.json.JSONObject;

public class UserSession extends ConvertableEntity {

    private static final long serialVersionUID = -4942290108475581582L;
    private int dataType;
    private int senderID;

    private int receiverID;
    private int version;
    /**
     * JSON text. Chat setters write a serialised MessageData here, while getNotificationTitle and
     * getSystemMsg read it as other shapes.
     */
    private String messageData;
    private long timestamp;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getVersion() {
        return version;
    }

    public int getSenderID() {
        return senderID;
    }

    public void setSenderID(int senderID) {
        this.senderID = senderID;
    }


    public int getReceiverID() {
        return receiverID;
    }

    public void setReceiverID(int receiverID) {
        this.receiverID = receiverID;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "UserSession{" + "senderID="
                + senderID + ", receiverID=" + receiverID
                + ", version=" + version + ", messageData=\'" + messageData
                + "', dataType=" + dataType + ", timestamp=" + timestamp + "}";
    }

    public String getNotificationTitle() {
        try {
            // Reads title straight from the JSON; a missing key ends in the catch and gives "".
            JSONObject jsonObject = new JSONObject(messageData);
            String title = jsonObject.getString("title");
            return title;
        } catch (Exception e) {
           e.printStackTrace();
           return "";
        }
    }

    public String getContent() {
        try {
            // Gson returns null for a null messageData, so md.getContent() throws and the catch
            // returns "".
            MessageData md = new Gson().fromJson(messageData, MessageData.class);
            return md.getContent();
        } catch (Exception e) {
            e.printStackTrace();
           return "";
        }
    }

    public String getContentWithVoiceOrImageTip() {
        try {
            MessageData md = new Gson().fromJson(messageData, MessageData.class);
            // A null message type makes equals throw, and the catch then returns "" rather than
            // the content. Example: type "voice" gives [语音], "image" gives [图片], and "text" gives
            // the stored content.
            boolean isVoice = md.getMessageType().equals("voice");
            boolean isImage = md.getMessageType().equals("image");
            String content = "";
            if (isVoice) {
                content = "[语音]";
            } else if (isImage) {
                content = "[图片]";
            } else {
                content = md.getContent();
            }

            return content;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setTextMsgEntity(String content) {
        Gson gson = new Gson();
        MessageData data = new MessageData();
        data.setContent(content);
        data.setMessageType("text");
        // Overwrites any earlier payload, so only the last set…MsgEntity call is kept.
        messageData = gson.toJson(data);
    }

    public void setImageMsgEntity(String imgContent) {
        Gson gson = new Gson();
        MessageData data = new MessageData();
        data.setContent(imgContent);
        data.setMessageType("image");
        messageData = gson.toJson(data);
    }

    public void setVoiceMsgEntity(String content) {
        Gson gson = new Gson();
        MessageData data = new MessageData();
        data.setContent(content);
        data.setMessageType("voice");
        messageData = gson.toJson(data);
    }

    public String getMsgType() {

        try {
            Gson gson = new Gson();
            MessageData data = gson.fromJson(messageData, MessageData.class);
            // Trimmed, so a stored type such as " text " is returned as "text".
            return data.getMessageType().trim();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Reads messageData as a SystemMsgEntity. Unlike the string readers, it returns null on
     * failure.
     */
    public SystemMsgEntity getSystemMsg() {
        try {
            Gson g = new Gson();
            SystemMsgEntity systemMsgEntity = g.fromJson(messageData, SystemMsgEntity.class);
            return systemMsgEntity;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getMessageData() {
        return messageData;
    }

}
