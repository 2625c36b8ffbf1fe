/*
 * On each alarm broadcast, builds a heartbeat package and puts it in a static bounded queue of
 * five. A Handler then drains the queue. Message 1160 starts draining unless a drain is already
 * running. Message 1161 is posted six seconds after each send; it sends the next queued package,
 * or clears the draining flag when the queue is empty. Each send goes through the UdpController
 * and also starts LocService. setProps must run before broadcasts arrive so that the user id,
 * interval and controller are in place.
 */
package com.galdarix.staff.client.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galdarix.staff.client.entity.HeartBeatPackageContent;
import com.galdarix.staff.client.util.CurrentSystemDate;
import com.galdarix.staff.client.util.Logger;
import com.galdarix.staff.client.util.sessionid.SessionIdUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 收到定时广播时生成心跳包，缓存后通过 udp 依次发送
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver
{

    /**
     * Holds at most five pending packages; once it is full, offer in onReceive drops a new
     * package.
     */
    protected static LinkedBlockingQueue<HeartBeatPackageContent> cacheBlockingQ;
    // 当前能缓存的个数
    protected static int CAPABILITY_OF_CACHED_HEARTBEAT_COUNT ;
    protected static int DELAYED_CACHED_HEART_BEAT_PACKAGE_MILLIS;
    /**
     * True while the chain of delayed 1161 messages is draining the queue, so a new 1160 message
     * does not start a second chain.
     */
    public static AtomicBoolean isRollingOutBlockingQueueProcess ;

    private static UdpController udpController;

    private static final AlarmBroadcastReceiver INSTANCE = new AlarmBroadcastReceiver();

    private Context context;

    private int alarmIntervalTime;
    private int userId;

    public static AlarmBroadcastReceiver getInstance()
    {
        return INSTANCE;
    }
    static{
        CAPABILITY_OF_CACHED_HEARTBEAT_COUNT = 5;
        DELAYED_CACHED_HEART_BEAT_PACKAGE_MILLIS = 1000 * 6;
        isRollingOutBlockingQueueProcess = new AtomicBoolean(false);
        cacheBlockingQ = new LinkedBlockingQueue<HeartBeatPackageContent>(CAPABILITY_OF_CACHED_HEARTBEAT_COUNT);
    }
    private AlarmBroadcastReceiver()
    {
    }

    /**
     * Call this before alarms arrive: newHeartBeatPackage reads userId and the interval, and while
     * the controller is null sendPackage only logs a warning.
     */
    public AlarmBroadcastReceiver setProps(UdpController udpController, int userId, int alarmIntervalTime)
    {
        this.udpController = udpController;
        this.userId = userId;
        this.alarmIntervalTime = alarmIntervalTime;
        return this;
    }

    protected class CacheMyHeartHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1160 is posted by onReceive right after a package is queued.
            if(msg.what == 1160)
            {
                // If a chain is already running, the new package waits for that chain's next 1161
                // message.
                if( ! AlarmBroadcastReceiver.isRollingOutBlockingQueueProcess.get()){
                    takeAndSend();
                }
            }else if(msg.what == 1161)
            {
                // 1161 is the self-scheduled continuation; the flag stays true until a 1161 finds
                // the queue empty.
                isRollingOutBlockingQueueProcess.set(true);
                if( ! cacheIsEmpty()){
                    takeAndSend();
                } else {
                    isRollingOutBlockingQueueProcess.set(false);
                }
            }
        }
    }
    CacheMyHeartHandler handler = new CacheMyHeartHandler();

    /**
     * take blocks until a package is available. Each send schedules a 1161 six seconds later, so
     * queued packages go out at least six seconds apart.
     */
    public void takeAndSend()
    {
        try {
            sendPackage(cacheBlockingQ.take());
            handler.sendEmptyMessageDelayed(1161,DELAYED_CACHED_HEART_BEAT_PACKAGE_MILLIS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public boolean cacheIsEmpty()
    {
        return cacheBlockingQ.isEmpty();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        this.context = context;
        HeartBeatPackageContent content = newHeartBeatPackage();
        // When five packages are already queued, offer returns false and the new package is
        // discarded.
        cacheBlockingQ.offer(content);
        handler.sendEmptyMessage(1160);
    }

    public HeartBeatPackageContent newHeartBeatPackage()
    {
        // Fixed fields are data type 8, device "android" and status 1. The stored user and
        // interval are added, plus a session id read with the context from the latest onReceive.
        return new HeartBeatPackageContent()
                .setDataType(8)
                .setDeviceType("android")
                .setStatus(1)
                .setUserId(userId)
                .setHeartBeatPeriod(alarmIntervalTime)
                .setSessionId(SessionIdUtil.getSessionId(context));
    }

    public void sendPackage(HeartBeatPackageContent content)
    {
        if (udpController != null)
        {
            udpController.sendData(content);
            Logger.i("heart beat goes on: "+ CurrentSystemDate.getDateCN() +" \tUser:" + content.toString() + " instance:"
                    + AlarmBroadcastReceiver.this.getClass().getName());
            try {
                // Each send also starts LocService; a failure to start it is only printed.
                context.startService(new Intent(context, LocService.class));
            }catch (Exception e){e.printStackTrace();}
        } else
            Logger.w(" can't send data, udp controller is unavailable");
    }
}
