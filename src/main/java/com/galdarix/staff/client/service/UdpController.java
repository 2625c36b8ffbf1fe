package com.galdarix.staff.client.service;

import com.galdarix.staff.client.port.ExceptionCallBalk;
import com.galdarix.staff.client.util.JsonParser.JsonDataConversation;
import com.galdarix.staff.client.util.Logger;

import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * The one UDP socket of the IM connection, shared by GetMsgService (receiving, heartbeats,
 * acknowledgements) and SendMsgService (outgoing messages). Datagrams go to
 * Constants.SERVER_IP:SERVER_PORT through ClientSendThread (which gzips them) and come back through
 * ClientReceiveThread, which hands each decoded JSON text to the data callback.
 */
public class UdpController {
    private static UdpController singleInstance;

    private DatagramSocket dSocket;
    private ClientReceiveThread receiveThread;
    private ClientSendThread sendThread;
    private ClientReceiveThread.NewMessageListener onDataCallBack;
    private final ExceptionCallBalk exceptionCallBalk = new ExceptionCallBalk();
    private final JsonDataConversation conversation = new JsonDataConversation();

    private UdpController() {
    }

    public static synchronized UdpController getSingleInstance() {
        if (singleInstance == null) {
            singleInstance = new UdpController();
        }
        return singleInstance;
    }

    /**
     * Opens the socket (on a free local port) unless one is open, and starts the sending thread
     * for it. A failed receive or send closes the socket; the next init() opens a new one.
     */
    public synchronized void init() {
        if (dSocket != null && !dSocket.isClosed()) return;
        try {
            dSocket = new DatagramSocket();
        } catch (SocketException e) {
            Logger.e(this, "udp socket not opened: " + e);
            return;
        }
        exceptionCallBalk.setOnReceiveException(new ExceptionCallBalk.OnReceiveException() {
            @Override
            public void onReceive(Exception e) {
                Logger.w(UdpController.this, "udp socket failed: " + e);
            }
        });
        sendThread = new ClientSendThread(dSocket);
        sendThread.setExceptionCallBalk(exceptionCallBalk);
        sendThread.start();
    }

    /** Prepares the receiving thread for the current socket (started by setRecieveStart). */
    public synchronized void createRecieveThread() {
        if (dSocket == null || dSocket.isClosed()) init();
        if (dSocket == null) return;
        if (receiveThread != null && receiveThread.isAlive()) return;
        receiveThread = new ClientReceiveThread(dSocket);
        receiveThread.setExceptionCallBalk(exceptionCallBalk);
        if (onDataCallBack != null) receiveThread.setMessageListener(onDataCallBack);
    }

    public synchronized void setRecieveStart() {
        if (receiveThread != null && !receiveThread.isAlive()) {
            receiveThread.setStart(true);
            receiveThread.start();
        }
    }

    public synchronized void setOnDataCallBack(ClientReceiveThread.NewMessageListener listener) {
        onDataCallBack = listener;
        if (receiveThread != null) receiveThread.setMessageListener(listener);
    }

    public DatagramSocket getdSocket() {
        return dSocket;
    }

    /** Sends raw JSON bytes, or any other object as its Gson JSON. */
    public void sendData(Object data) {
        if (data == null) return;
        byte[] bytes = data instanceof byte[] ? (byte[]) data : conversation.setConvertFromObject(data);
        ClientSendThread thread;
        synchronized (this) {
            if (dSocket == null || dSocket.isClosed() || sendThread == null || !sendThread.isAlive()) {
                dSocket = null;
                init();
            }
            thread = sendThread;
        }
        if (thread != null) {
            thread.setMsg(bytes);
        } else {
            Logger.w(this, "udp data not sent, socket unavailable");
        }
    }

    /** Stops both threads and closes the socket. */
    public synchronized void stopListening() {
        if (receiveThread != null) {
            receiveThread.setStart(false);
            receiveThread.interrupt();
            receiveThread = null;
        }
        if (sendThread != null) {
            sendThread.setStart(false);
            synchronized (sendThread) {
                sendThread.notify();
            }
            sendThread = null;
        }
        if (dSocket != null) {
            dSocket.close();
        }
    }

    public void removeExceptionCallBalk() {
        exceptionCallBalk.setOnReceiveException(null);
    }
}
