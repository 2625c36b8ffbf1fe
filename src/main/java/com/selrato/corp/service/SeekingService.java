package com.selrato.corp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selrato.corp.app.Qtv4App;
import com.selrato.corp.capp.utils.AbstractLocationListener;
import com.selrato.corp.capp.utils.LocationService;

/**
 * Runs location tracking with the application's LocationService while the service is started.
 * Every use of locationService is guarded, so nothing happens while the application has none.
 */
public class SeekingService extends Service {
    public SeekingService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command registers another listener before starting. The listener ignores the
        // location it receives.
        if (locationService != null) {
            locationService.registerListener(new AbstractLocationListener() {
                @Override
                public void onReceiveLocation(Object location) {
                }
            });
            locationService.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates when the service is destroyed.
        if (locationService != null) {
            locationService.stop();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    LocationService locationService = Qtv4App.locationService;


}
