package com.galdarix.staff.client.port.messageinterface;

import android.content.Context;

import com.galdarix.staff.client.entity.TranObject;
import com.google.gson.Gson;

/**
 * Handler of one kind of IM push: parsingJson turns the received JSON into a TranObject,
 * toDealWith then stores it, notifies, or updates local data.
 */
public interface PushMessage {

    Gson gson = new Gson();

    TranObject parsingJson(String json);

    void toDealWith(Context context, TranObject tranObject);
}
