/*
 * Checks that each start command of LocService takes one location fix and writes it to the
 * "location" shared preferences, replacing the previous fix.
 */
package com.galdarix.staff.client.service;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.selrato.corp.capp.AppStart;
import com.selrato.corp.capp.utils.LocationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 33, tracking: each start of LocService takes one fix and keeps it in the "location" cache. */
@RunWith(RobolectricTestRunner.class)
public class LocServiceTest {

    /**
     * The mock location is static, so it is cleared after the test so later tests do not see it.
     */
    @After
    public void tearDown() {
        LocationClient.clearMockLocation();
    }

    @Test
    public void aStartCachesTheCurrentPositionAndLaterStartsTheNewOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, LocService.class);
        // AppStart.serve returns the service for the intent, which the test starts by hand.
        LocService service = (LocService) AppStart.serve(start);

        LocationClient.setMockLocation(36.0671, 120.3826);
        service.onStartCommand(start, 0, 1);
        // Idling the main looper lets the fix be delivered and cached before the read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(36.0671f, LocationService.getCachedLatitude(app), 1e-4);
        assertEquals(120.3826f, LocationService.getCachedLongtitude(app), 1e-4);

        // A second start with start id 2 must overwrite the first fix.
        LocationClient.setMockLocation(36.10, 120.45);
        service.onStartCommand(start, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The cache is read directly: floats under keys lat and long, compared within 1e-4.
        SharedPreferences cache = app.getSharedPreferences("location", 0);
        assertEquals(36.10f, cache.getFloat("lat", 0), 1e-4);
        assertEquals(120.45f, cache.getFloat("long", 0), 1e-4);
    }
}
