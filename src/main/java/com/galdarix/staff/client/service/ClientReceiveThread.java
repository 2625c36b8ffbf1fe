/*
 * Reads UDP datagrams from a shared socket, gunzips each payload, and passes the text to a
 * NewMessageListener. The loop runs until setStart(false) or until the socket closes. Calling
 * closeSocket from another thread unblocks receive with a SocketException, which is reported
 * through the ExceptionCallBalk callback when one is set. The socket is closed when the loop
 * exits.
 */
package com.galdarix.staff.client.service;

import android.util.Log;

import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.gzip.GZipUtils;
import com.galdarix.staff.client.port.ExceptionCallBalk;
import com.galdarix.staff.client.util.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class ClientReceiveThread extends Thread
{
    private DatagramSocket socket;
    private ExceptionCallBalk exceptionCallBalk;

    public ClientReceiveThread(DatagramSocket socket)
    {
        this.socket = socket;
    }

    private NewMessageListener messageListener;

    public void setMessageListener(NewMessageListener messageListener)
    {
        this.messageListener = messageListener;
    }

    public void setExceptionCallBalk(ExceptionCallBalk exceptionCallBalk)
    {
        this.exceptionCallBalk = exceptionCallBalk;
    }

    volatile boolean isStart = true;

    public void setStart(boolean isStart)
    {
        this.isStart = isStart;
    }

    @Override
    public void run()
    {
        try
        {
            // 定义接收网络数据的字节数组
            byte[] inBuff = new byte[1024 * 8];
            String content;
            // isStart is volatile, so setStart(false) is seen at the next check, but a receive
            // that is already blocked only returns when a packet arrives or the socket closes.
            while (isStart && !socket.isClosed())
            {
                // Resolved on every iteration; receive then overwrites the packet's address and
                // port with those of the actual sender.
                InetAddress serverAdress = InetAddress.getByName(Constants.SERVER_IP);
                // 以指定字节数组创建准备接收数据的DatagramPacket对象
                DatagramPacket inPacketFromServer =  new DatagramPacket(inBuff, inBuff.length, serverAdress, 25058);

                // 从socket中接收UDP包
                socket.receive(inPacketFromServer);

                long time = System.currentTimeMillis();
                Logger.i("time"+System.nanoTime());
                try {
                    // getData returns the whole 8192-byte buffer whatever the packet length, and
                    // longer datagrams are cut to that size.
                    byte[] data = GZipUtils.decompress(inPacketFromServer.getData());
                    // Decoded with the platform default charset.
                    content = new String(data, 0, data.length);
                    Log.i("received data => ",content);
                    // 将收到的数据转换成字符串后交给监听器处理
                    if(messageListener != null){
                        messageListener.Message(content);
                        Logger.e("dispatching Message used time =>"+(System.currentTimeMillis()-time)+"ms");
                    }
                }catch (Exception e){e.printStackTrace();}
            }
            if(socket != null)
                socket.close();
        }catch (SocketException se){
            se.printStackTrace();
            // setExceptionCallBalk must have been called before an I/O error reaches this handler.
            if(exceptionCallBalk.onReceiveException != null){exceptionCallBalk.onReceiveException.onReceive(se);}
        }
        catch (IOException e)
        {
            e.printStackTrace();
            if(exceptionCallBalk.onReceiveException != null){exceptionCallBalk.onReceiveException.onReceive(e);}
        }finally {
            if(socket != null)
                socket.close();
        }
    }

    public void closeSocket(){
        socket.close();
    }

    @Override
    public void interrupt() {
        super.interrupt();
        Logger.i("HAIER_ASSIST","接收线程退出");
    }

    public interface NewMessageListener{
        public void Message(String message);
    }

}
