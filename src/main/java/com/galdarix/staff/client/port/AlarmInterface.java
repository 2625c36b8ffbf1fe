package com.galdarix.staff.client.port;

/**
 * A repeating alarm that broadcasts an action (the IM heartbeat), set up fluently and then
 * started.
 */
public interface AlarmInterface {

    AlarmInterface setStartTime(long triggerAtTime);

    AlarmInterface setIntervalTime(long intervalTime);

    AlarmInterface setAction(String action);

    void startAlarm();
}
