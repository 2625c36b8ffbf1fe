/*
 * Sends gzip-compressed messages over UDP to the server from a dedicated thread. setMsg compresses
 * the bytes, stores them as the current buffer and wakes the thread. run sends that buffer, then
 * waits on this object's monitor for the next setMsg or a stop. Only the latest buffer is kept, so
 * messages set faster than the loop sends replace unsent ones. setStart(false) ends the loop, and
 * then the socket is closed.
 */
package com.galdarix.staff.client.service;

import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.gzip.GZipUtils;
import com.galdarix.staff.client.port.ExceptionCallBalk;
import com.galdarix.staff.client.util.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class ClientSendThread extends Thread
{

    private byte[] buff;
    private volatile boolean isStart = true;
    /**
     * Guarded by this monitor. It tells the wait loop that a new buffer arrived, so a notify sent
     * before the thread starts waiting is not lost.
     */
    private boolean hasNewMsg;
    private ExceptionCallBalk exceptionCallBalk;

    private DatagramSocket socket;

    public ClientSendThread(DatagramSocket socket)
    {
        this.socket = socket;
    }

    public void setMsg(byte[] buff)
    {
        synchronized (this)
        {
            try {
                // If compression throws, the previous buffer stays in place and is sent again,
                // because hasNewMsg is still set.
                this.buff = GZipUtils.compress(buff);
            } catch (Exception e) {
                e.printStackTrace();
            }
            hasNewMsg = true;
            this.notify();
        }
    }

    public void setExceptionCallBalk(ExceptionCallBalk exceptionCallBalk)
    {
        this.exceptionCallBalk = exceptionCallBalk;
    }


    public void setStart(boolean isStart)
    {
        this.isStart = isStart;
        // The notify wakes a waiting run loop so that it rechecks isStart and exits.
        synchronized (this)
        {
            this.notify();
        }
    }

    private InetAddress serverAdress;

    @Override
    public void run()
    {
        try
        {
            try {
                // Resolved once, before the send loop starts.
                serverAdress = InetAddress.getByName(Constants.SERVER_IP);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            Logger.i("  socket.isClosed()? "+socket.isClosed());
            while (isStart && !socket.isClosed())
            {
                byte[] buff;
                synchronized (this)
                {
                    buff = this.buff;
                    hasNewMsg = false;
                }
                // Before the first setMsg the buffer is null, so the first pass only waits.
                if (buff != null ){
                    DatagramPacket packet =  new DatagramPacket(buff, buff.length, serverAdress, 25058);
                    socket.send(packet);
                    Logger.i("Send OK Time:"+System.currentTimeMillis()+" -> length:"+buff.length);
                }
                synchronized (this)
                {
                    if (!socket.isClosed()){
                        // Looping guards against spurious wakeups; it exits only on a new message
                        // or a stop.
                        while (!hasNewMsg && isStart) {
                            this.wait();
                        }
                    } else {
                        isStart = false;
                    }
                }
            }
            if(socket != null)
                socket.close();
        }
        catch (InterruptedException e)
        {
            // setExceptionCallBalk must have been called before an error reaches these handlers.
            if(exceptionCallBalk.onReceiveException != null){exceptionCallBalk.onReceiveException.onReceive(e);}
            e.printStackTrace();
        }catch (IOException e){
            if(exceptionCallBalk.onReceiveException != null){exceptionCallBalk.onReceiveException.onReceive(e);}
            e.printStackTrace();
        }
    }

    public void closeSocket(){
        socket.close();
    }
}
