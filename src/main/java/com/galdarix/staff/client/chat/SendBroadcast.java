/*
 * Wraps a chat object in an Intent with Constants.SEND_ACTION and broadcasts it from the given
 * context under the key userMessage.
 */
package com.galdarix.staff.client.chat;

import android.content.Context;
import android.content.Intent;

import com.galdarix.staff.client.app.Constants;

import java.io.Serializable;

public class SendBroadcast {
    public static void sendBroadcastUser(Context context, Object obj){
        Intent intent=new Intent();
        intent.setAction(Constants.SEND_ACTION);
        // obj must be Serializable, or this cast throws ClassCastException.
        intent.putExtra("userMessage", (Serializable) obj);
        context.sendBroadcast(intent);
    }
}
