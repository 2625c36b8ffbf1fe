/*
 * LocService keeps a single LocationClient for the life of the service. onCreate configures that
 * client and attaches the listener, and each onStartCommand starts the client only if it is idle.
 * The listener writes any fix it gets into the cache and then stops the client, so the next start
 * command begins a fresh request.
 */
package com.galdarix.staff.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galdarix.staff.client.util.Logger;
import com.selrato.corp.capp.utils.LocationService;

/**
 * Takes one location fix each time it is started (GetMsgService and every heartbeat start it) and
 * keeps it in the shared "location" cache (LocationService.cacheLocation). A start while a fix is
 * still pending does nothing more.
 */
public class LocService extends Service {
    private LocationClient locationClient;

    /**
     * The client is stopped even when the callback brings a null location, so a failed attempt
     * still leaves the client idle and the next start command can try again.
     */
    private final BDLocationListener listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                LocationService.cacheLocation(LocService.this, location.getLatitude(), location.getLongitude());
                Logger.d(LocService.this, "location: " + location.getLatitude() + "," + location.getLongitude());
            }
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The client is created once per service instance and gets the listener only once, so
        // repeated start commands reuse the same client and never add duplicate listeners.
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        // Coordinates are requested in the gcj02 system, so whatever reads the cached latitude and
        // longitude receives values in that system.
        option.setCoorType("gcj02");
        option.setScanSpan(0);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(listener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The isStarted check keeps a start command from restarting a client whose request is
        // still running.
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
        // If the process is killed, the service is not recreated on its own; the next fix waits
        // for the next explicit start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The client is stopped here so that a pending request cannot call the listener after the
        // service is gone.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
