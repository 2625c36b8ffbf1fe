// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient). Positioning is a device,
// so the client reports the position it is given: the one set with setMockLocation(lat, lng)
// (a test hook), else the system property "baidu.location.mock" as "lat,lng", else the device's
// last known position from android.location.LocationManager (not converted to the option's
// coordinate type). With none of these, listeners hear nothing. Fixes go to the registered
// listeners on the main thread after start(), repeated every scan span of 1000 ms or more until
// stop().
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String MOCK_PROPERTY = "baidu.location.mock";

    private static volatile double[] sMockLocation;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            if (location != null) {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Test hook: the position every client reports from now on. */
    public static void setMockLocation(double latitude, double longitude) {
        sMockLocation = new double[]{latitude, longitude};
    }

    /** Test hook: forget the position set with setMockLocation. */
    public static void clearMockLocation() {
        sMockLocation = null;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation currentLocation() {
        double[] mock = sMockLocation;
        if (mock != null) {
            return new BDLocation(mock[0], mock[1]);
        }
        String property = System.getProperty(MOCK_PROPERTY);
        if (property != null) {
            String[] parts = property.split(",");
            if (parts.length == 2) {
                try {
                    return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
                } catch (NumberFormatException ignored) {
                    // not a position; fall through to the device
                }
            }
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                if (!option.isOpenGps() && LocationManager.GPS_PROVIDER.equals(provider)) {
                    continue;
                }
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) {
            // no location permission: nothing to report
            return null;
        }
        return best == null ? null : new BDLocation(best.getLatitude(), best.getLongitude());
    }
}
