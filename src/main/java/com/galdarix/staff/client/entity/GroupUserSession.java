/*
 * A group message carrying the group id, the sender, every receiving member and a messageData
 * string. The three set*MsgEntity methods write messageData as MessageData JSON through
 * buildMessageData. getContent and getContentWithVoiceOrImageTip parse it back, and both turn any
 * failure into "" instead of throwing.
 */
package com.galdarix.staff.client.entity;

import com.google.gson.Gson;

import java.util.Arrays;

/**
 * A group chat message (dataType 3): sent to every member in receiverID, with the same
 * messageData JSON as a one-to-one UserSession.
 */
public class GroupUserSession extends ConvertableEntity {

    private static final long serialVersionUID = 5586024934716873925L;
    private int dataType;
    private int senderID;
    /**
     * The members the message is fanned out to; toString prints its contents with Arrays.toString.
     */
    private int[] receiverID;
    private int groupId;
    /**
     * Write-only here; it appears only in toString.
     */
    private int version;
    private String messageData;
    private long timestamp;

    public GroupUserSession() {
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getSenderID() {
        return senderID;
    }

    public void setSenderID(int senderID) {
        this.senderID = senderID;
    }

    public void setReceiverID(int[] receiverID) {
        this.receiverID = receiverID;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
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

    public String getMessageData() {
        return messageData;
    }

    /**
     * The content of messageData, or "" when it cannot be read.
     */
    public String getContent(Gson gson) {
        // The caller passes its own Gson so one instance can be reused across many messages. If
        // messageData is null, fromJson returns null and md.getContent() throws, so the catch
        // returns "". For {"content":"hi","messageType":"text"} the result is "hi".
        try {
            MessageData md = gson.fromJson(messageData, MessageData.class);
            return md.getContent();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Text for notifications: "[语音]" or "[图片]" for media, the text itself otherwise.
     */
    public String getContentWithVoiceOrImageTip() {
        try {
            MessageData md = new Gson().fromJson(messageData, MessageData.class);
            // equals is called on the parsed type, so JSON without a messageType key throws here
            // and the method returns "" rather than the content. For example, {"content":"hi"}
            // gives "".
            if (md.getMessageType().equals("voice")) {
                return "[语音]";
            } else if (md.getMessageType().equals("image")) {
                return "[图片]";
            }
            // Any type other than voice or image, such as "text", falls through to the raw
            // content.
            return md.getContent();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setTextMsgEntity(String content) {
        // Each setter replaces messageData as a whole; calling setTextMsgEntity and then
        // setImageMsgEntity leaves only the image.
        messageData = buildMessageData(content, "text");
    }

    public void setImageMsgEntity(String imgContent) {
        messageData = buildMessageData(imgContent, "image");
    }

    public void setVoiceMsgEntity(String content) {
        messageData = buildMessageData(content, "voice");
    }

    /**
     * For ("hello", "text") this yields {"content":"hello","messageType":"text"}, with the keys in
     * field declaration order. Gson drops null fields by default, so a null content gives
     * {"messageType":"text"}.
     */
    private static String buildMessageData(String content, String type) {
        MessageData md = new MessageData();
        md.setContent(content);
        md.setMessageType(type);
        return new Gson().toJson(md);
    }

    @Override
    public String toString() {
        return "GroupUserSession{groupId=" + groupId + ", senderID=" + senderID + ", receiverID="
                + Arrays.toString(receiverID) + ", version=" + version + ", messageData='" + messageData
                + "', dataType=" + dataType + ", timestamp=" + timestamp + "}";
    }
}
