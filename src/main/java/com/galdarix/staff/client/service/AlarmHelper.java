/*
 * Schedules a repeating RTC_WAKEUP broadcast of the configured action through AlarmManager. The
 * fluent setters must supply the start time, interval and action before startAlarm. stopAlarm
 * cancels the registered intents and relies on startAlarm having run first, since startAlarm is
 * where am is set.
 */
package com.galdarix.staff.client.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galdarix.staff.client.port.AlarmInterface;
import com.galdarix.staff.client.util.Logger;

/**
 * 定时器管理
 */
public class AlarmHelper implements AlarmInterface
{
    private long intervalTime;
    AlarmManager am;
    PendingIntent pendingIntent;
    PendingIntent idlePendingIntent;
    private long triggerAtTime;
    private String action;

    private Context mContext;
    /**
     * Request code for the repeating intent; REQUEST_CODE + 1 is used for the idle-allowed intent,
     * which keeps the two PendingIntents distinct.
     */
    public static final int REQUEST_CODE = 15111;

    public AlarmHelper(Context context)
    {
        this.mContext = context;
    }

    public static AlarmHelper newInstance(Context context)
    {
        AlarmHelper helper = new AlarmHelper(context);
        return helper;
    }

    public void startAlarm()
    {
        Logger.e(" in to alarm");
        am = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
        // With flags 0, an existing matching PendingIntent is reused as is.
        pendingIntent = PendingIntent.getBroadcast(mContext, REQUEST_CODE, new Intent(action), 0);
        am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, intervalTime, pendingIntent);
        // 6.0 及以上另外设置可在低电耗模式下触发的闹钟
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, a separate one-shot alarm at triggerAtTime may fire in
            // low-power idle. setExactAndAllowWhileIdle uses the same PendingIntent, so it
            // replaces the setAndAllowWhileIdle alarm.
            idlePendingIntent = PendingIntent.getBroadcast(mContext, REQUEST_CODE + 1, new Intent(action), 0);
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtTime, idlePendingIntent);
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtTime, idlePendingIntent);
            // This uses the same PendingIntent as the setRepeating call above, so it replaces that
            // exact repeating alarm with an inexact one.
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, intervalTime, pendingIntent);
        }
    }

    /**
     * Requires startAlarm to have run, because am and pendingIntent are only assigned there.
     */
    public void stopAlarm() {
        am.cancel(pendingIntent);
        if (idlePendingIntent != null) {
            am.cancel(idlePendingIntent);
        }
    }

    @Override
    public AlarmInterface setStartTime(long triggerAtTime)
    {
        this.triggerAtTime = triggerAtTime;
        return this;
    }

    @Override
    public AlarmInterface setIntervalTime(long intervalTime)
    {
        this.intervalTime = intervalTime;
        return this;
    }

    @Override
    public AlarmInterface setAction(String action)
    {
        this.action = action;
        return this;
    }


}
