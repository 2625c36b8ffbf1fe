/*
 * A chat message stored as one database row through the xUtils table annotations and passed
 * between components as a Serializable object. The full constructor fills the message as it is
 * created, and the setters change it afterwards: transfer status and progress while a file moves,
 * and name, avatar or message when they become known. Both constructors leave the row key at 0.
 */
package com.galdarix.staff.client.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One chat message row (one-to-one chats in the user's database, group chats in the group's own
 * database). For voice messages the message body is Recorder JSON, for images the local path or
 * remote URL. transfer_Status: 1 sent/uploaded, 0 in progress, -1 failed.
 */
@Table(name = "ChatMsgEntity")
public class ChatMsgEntity implements Serializable {

    private static final long serialVersionUID = 2147036571032547541L;

    /**
     * Row key of the local table; neither constructor assigns it, so it stays 0 until the object
     * comes from the database.
     */
    @Id
    private int id;
    private int senderId;
    private int receiverId;
    private String senderName;
    private String receiverName;
    private String message;
    private String messageType;
    private long date;
    private String avatar;
    private String filePath;
    private int transfer_Status;
    /**
     * Not set by either constructor, so it starts at 0 and changes only through setProgress_rate.
     */
    private int progress_rate;
    /**
     * Starts null; set only through setTag.
     */
    private String tag;

    /**
     * The public no-argument constructor lets reflection-based builders, such as the xUtils
     * database layer, create instances before filling the fields.
     */
    public ChatMsgEntity() {
    }

    /**
     * Sets every field except id, progress_rate and tag, so a new message has progress 0 and a
     * null tag.
     */
    public ChatMsgEntity(int senderId, int receiverId, String senderName, String receiverName, String message,
                         String messageType, long date, String avatar, String filePath, int transfer_Status) {
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.senderName = senderName;
        this.receiverName = receiverName;
        this.message = message;
        this.messageType = messageType;
        this.date = date;
        this.avatar = avatar;
        this.filePath = filePath;
        this.transfer_Status = transfer_Status;
    }

    public int getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageType() {
        return messageType;
    }

    public long getDate() {
        return date;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getTransfer_Status() {
        return transfer_Status;
    }

    public void setTransfer_Status(int transfer_Status) {
        this.transfer_Status = transfer_Status;
    }

    public int getProgress_rate() {
        return progress_rate;
    }

    public void setProgress_rate(int progress_rate) {
        this.progress_rate = progress_rate;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // Leaves out receiverName, avatar and filePath, so two messages that differ only in those
        // fields log the same text.
        return "ChatMsgEntity{id=" + id + ", senderId=" + senderId + ", receiverId=" + receiverId
                + ", senderName='" + senderName + "', message='" + message + "', messageType='" + messageType
                + "', date=" + date + ", transfer_Status=" + transfer_Status + ", progress_rate=" + progress_rate
                + ", tag='" + tag + "'}";
    }
}
