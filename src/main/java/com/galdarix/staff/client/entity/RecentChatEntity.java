/*
 * One recent-conversations row stored by xUtils and passed around as Serializable. Identity
 * depends only on the peer id and the conversation type: equals and hashCode ignore the row key
 * and every display field, so a list or set can find an existing row and update it.
 */
package com.galdarix.staff.client.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One row of the recent-conversations list: the peer (user, group, or 0 for system messages), the
 * last message and the unread count. dataType is the IM type of the conversation (2 single chat,
 * 3 group chat, 50 system).
 */
@Table(name = "RecentChatEntity")
public class RecentChatEntity implements Serializable {

    private static final long serialVersionUID = -6617010233405349378L;

    /**
     * Row key; ignored by equals and hashCode, so a row read from the database and a freshly built
     * one can still be equal.
     */
    @Id
    private int id;
    private int dataType;
    private int senderId;
    private String senderName;
    private String avatar;
    private String message;
    /**
     * Kept as text, unlike the long date of a ChatMsgEntity, so any ordering by date here is
     * string ordering.
     */
    private String date;
    private String messageType;
    private int newsCount;

    public RecentChatEntity() {
    }

    /**
     * Sets every field except id, which stays 0 until the row is stored or loaded.
     */
    public RecentChatEntity(int dataType, int senderId, String senderName, String avatar, String message,
                            String date, String messageType, int newsCount) {
        this.dataType = dataType;
        this.senderId = senderId;
        this.senderName = senderName;
        this.avatar = avatar;
        this.message = message;
        this.date = date;
        this.messageType = messageType;
        this.newsCount = newsCount;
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

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public int getNewsCount() {
        return newsCount;
    }

    public void setNewsCount(int newsCount) {
        this.newsCount = newsCount;
    }

    /**
     * A conversation is identified by its peer id and its type.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RecentChatEntity)) return false;
        RecentChatEntity that = (RecentChatEntity) o;
        // Both fields must match. A single chat with user 7 is (7, 2) and a group chat with group
        // 7 is (7, 3), so the two rows stay distinct even though they share id 7.
        return senderId == that.senderId && dataType == that.dataType;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal rows hash alike. For example, (senderId 7,
        // dataType 2) gives 31*7+2 = 219, and the group case (7, 3) gives 220. Overflow simply
        // wraps in int arithmetic.
        return 31 * senderId + dataType;
    }

    @Override
    public String toString() {
        return "RecentChatEntity{senderId=" + senderId + ", dataType=" + dataType + ", senderName='" + senderName
                + "', message='" + message + "', messageType='" + messageType + "', date='" + date
                + "', newsCount=" + newsCount + "}";
    }
}
