/*
 * Gson reads and writes this pair through its two private fields. A key missing from the JSON
 * leaves the matching field null.
 */
package com.galdarix.staff.client.entity;

/**
 * Inner JSON of a chat session's messageData: {"content":..., "messageType":"text|image|voice"}.
 */
public class MessageData {

    private String content;

    private String messageType;

    public MessageData() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
