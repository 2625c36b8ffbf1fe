package com.galdarix.staff.client.service;

import android.app.Service;
import android.content.Intent;

/**
 * Base of the long-running IM service: asks the system to restart the service (START_STICKY)
 * when it is killed.
 */
public abstract class MaintainService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }
}
