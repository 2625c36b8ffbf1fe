package com.galdarix.staff.client.interfaces.view;

/**
 * Part of the single chat screen that the chat services talk to. The screen's own callbacks are in
 * ISingleChatView.
 */
public interface ISingleChatServiceView {
}
