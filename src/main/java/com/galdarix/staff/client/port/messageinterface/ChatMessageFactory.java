package com.galdarix.staff.client.port.messageinterface;

/**
 * Creates the ChatMessage matching a message type (one factory for single chats, one for groups).
 */
public interface ChatMessageFactory {

    ChatMessage createTextMessage();

    ChatMessage createImageMessage();

    ChatMessage createVoiceMessage();

    /**
     * Picks the message by the "messageType" of the messageData JSON; null when unknown.
     */
    ChatMessage chooseCreateType(String json);
}
