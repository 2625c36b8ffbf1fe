package com.galdarix.staff.client.port.messageinterface;

import android.content.Context;

import com.galdarix.staff.client.entity.TranObject;

/**
 * A received chat message (text, image or voice) that saves itself to the local database.
 */
public interface ChatMessage {

    void saveMsg(Context context, TranObject tran);
}
