package com.galdarix.staff.client.service;

import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.gzip.GZipUtils;
import com.galdarix.staff.client.port.ExceptionCallBalk;
import com.galdarix.staff.client.port.OnRefreshToolsHelper;
import com.galdarix.staff.client.util.JsonParser.JsonDataConversation;
import com.galdarix.staff.client.util.Logger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one UDP socket of the IM connection, shared by GetMsgService (receiving, heartbeats,
 * acknowledgements) and SendMsgService (outgoing messages). Each outgoing object becomes one
 * gzipped JSON datagram to Constants.SERVER_IP:SERVER_PORT; the datagrams are sent one after
 * another in order, none is dropped. Incoming datagrams are read by ClientReceiveThread, which
 * hands each decoded JSON text to the data callback.
 */
public class UdpController {
    private static UdpController singleInstance;

    private DatagramSocket dSocket;
    private ClientReceiveThread receiveThread;
    private ClientReceiveThread.NewMessageListener onDataCallBack;
    private final ExceptionCallBalk exceptionCallBalk = new ExceptionCallBalk();
    private final JsonDataConversation conversation = new JsonDataConversation();
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    private UdpController() {
    }

    public static synchronized UdpController getSingleInstance() {
        if (singleInstance == null) {
            singleInstance = new UdpController();
        }
        return singleInstance;
    }

    /**
     * Opens the socket (on a free local port) unless one is open. A failed receive closes the
     * socket and asks OnRefreshToolsHelper to rebuild the socket and its receiving thread; a
     * thread stopped by stopListening asks nothing.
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
                synchronized (UdpController.this) {
                    if (receiveThread == null) return;
                    receiveThread = null;
                }
                OnRefreshToolsHelper.getInstance().refresh();
            }
        });
    }

    /** Prepares the receiving thread for the current socket (started by setRecieveStart). */
    public synchronized void createRecieveThread() {
        init();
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
        final byte[] bytes = data instanceof byte[] ? (byte[]) data : conversation.setConvertFromObject(data);
        sender.execute(new Runnable() {
            @Override
            public void run() {
                DatagramSocket socket;
                synchronized (UdpController.this) {
                    init();
                    socket = dSocket;
                }
                if (socket == null) {
                    Logger.w(UdpController.this, "udp data not sent, socket unavailable");
                    return;
                }
                try {
                    byte[] zipped = GZipUtils.compress(bytes);
                    InetAddress server = InetAddress.getByName(Constants.SERVER_IP);
                    socket.send(new DatagramPacket(zipped, zipped.length, server, Constants.SERVER_PORT));
                } catch (Exception e) {
                    Logger.w(UdpController.this, "udp data not sent: " + e);
                }
            }
        });
    }

    /** Stops the receiving thread and closes the socket. */
    public synchronized void stopListening() {
        if (receiveThread != null) {
            receiveThread.setStart(false);
            receiveThread.interrupt();
            receiveThread = null;
        }
        if (dSocket != null) {
            dSocket.close();
        }
    }

    public void removeExceptionCallBalk() {
        exceptionCallBalk.setOnReceiveException(null);
    }
}
