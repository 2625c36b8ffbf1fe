/*
 * Feeds the application's LocationService listener hand-made fixes and reads the cached
 * coordinates back. A fix with error code 0 is stored; a later one with a nonzero code leaves the
 * earlier values in place. The service is the static instance Qtv4App holds.
 */
package com.selrato.corp.capp.utils;

import android.app.Application;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.selrato.corp.app.Qtv4App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 33, tracking: the application's location service keeps each good fix the location SDK
 * reports in the "location" cache, and drops failed ones.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    /**
     * A fix from the "gps" provider; errorCode 0 marks success.
     */
    private static AMapLocation fix(double lat, double lng, int errorCode) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setErrorCode(errorCode);
        return location;
    }

    @Test
    public void aGoodFixIsCachedAndAFailedOneIsNot() {
        Application app = RuntimeEnvironment.getApplication();
        LocationService service = Qtv4App.locationService;

        service.locationListener.onLocationChanged(fix(36.0671, 120.3826, 0));
        // Idling runs any work the listener posted to the main looper before the cache is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The cache yields floats, so 36.0671 comes back rounded and is compared within 1e-4.
        assertEquals(36.0671f, LocationService.getCachedLatitude(app), 1e-4);
        assertEquals(120.3826f, LocationService.getCachedLongtitude(app), 1e-4);

        service.locationListener.onLocationChanged(fix(0, 0, 12));
        shadowOf(Looper.getMainLooper()).idle();
        // Only latitude is checked after the failed fix.
        assertEquals(36.0671f, LocationService.getCachedLatitude(app), 1e-4);
    }
}
