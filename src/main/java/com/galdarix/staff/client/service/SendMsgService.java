package com.galdarix.staff.client.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.util.JsonParser.JsonDataConversation;
import com.galdarix.staff.client.util.Logger;
import com.galdarix.staff.client.util.Utils;
import com.galdarix.staff.client.util.sessionid.SessionIdUtil;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends the IM traffic of the UI. On start it opens a new session (SessionIdUtil) and sends the
 * login packet (dataType 7); the server answers with a 2007 "login" command, on which
 * GetMsgService starts the heartbeat. Every broadcast on Constants.SEND_ACTION carrying an entity
 * in the "userMessage" extra is turned into Gson JSON and sent as one (gzipped) datagram through
 * the shared UdpController. On destroy a logout packet (status 0) is sent.
 */
public class SendMsgService extends Service {
    private static final String DEVICE_TYPE = "android";
    private final JsonDataConversation conversation = new JsonDataConversation();
    private UdpController udpController;
    private boolean receiverRegistered = false;

    private final BroadcastReceiver sendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Serializable message = intent.getSerializableExtra(Constants.USER_MSG);
            if (message == null) return;
            byte[] data = conversation.setConvertFromObject(message);
            Logger.i(SendMsgService.this, "send: " + new String(data));
            udpController.sendData(data);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        udpController = UdpController.getSingleInstance();
        udpController.init();
        Utils.registerReceiverNotExported(this, sendReceiver, new IntentFilter(Constants.SEND_ACTION));
        receiverRegistered = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int userId = SharePreferenceUtil.getInstance(this).getId();
        if (userId > 0) {
            new SessionIdUtil().create().saveToCache(this);
            udpController.sendData(loginPacket(userId, Constants.ONLINE));
        }
        return START_STICKY;
    }

    /** The login (status 1) or logout (status 0) packet of dataType LOGIN_OR_LOGOUT. */
    private Map<String, Object> loginPacket(int userId, int status) {
        Map<String, Object> packet = new LinkedHashMap<>();
        packet.put("dataType", Constants.LOGIN_OR_LOGOUT);
        packet.put("userId", userId);
        packet.put("sessionId", SessionIdUtil.getSessionId(this));
        packet.put("deviceType", DEVICE_TYPE);
        packet.put("status", status);
        packet.put("version", Constants._Version);
        return packet;
    }

    @Override
    public void onDestroy() {
        if (receiverRegistered) {
            unregisterReceiver(sendReceiver);
            receiverRegistered = false;
        }
        int userId = SharePreferenceUtil.getInstance(this).getId();
        if (userId > 0) {
            udpController.sendData(loginPacket(userId, 0));
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
