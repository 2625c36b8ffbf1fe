/*
 * Tests the update check that the main screen triggers. openMain() creates UpdateService through
 * AppStart.serve, builds MainTabBarActivity, lets the bind complete, then runs the start commands
 * queued for the service. In most tests a StandInServer holds the JVM's HTTP proxy port for its
 * try block, so the version request reaches it and gets the JSON the test sets; the tests then
 * wait for requests and dialogs and match them by text. Answers of 1630 and 1631 lead to an offer
 * or a download; 1628, the version the request itself sends, leads to neither.
 */
package com.selrato.corp.services;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.ui.home.MainTabBarActivity;
import com.selrato.corp.capp.AppStart;
import com.selrato.corp.capp.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;


import static com.galdarix.staff.client.ui.AccountTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 36: the main screen starts and binds UpdateService, which asks Mobile/Api/AndroidVersion
 * for the latest version; a newer one is offered in a dialog, the same one is not.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    @Before
    public void loggedOut() {
        // The static singleton can outlive each test's Application, so it is cleared before every
        // test.
        SharePreferenceUtil.sharePreferenceUtil = null;
    }

    /** The main screen with its update service bound, after the service ran the starts it got. */
    private static MainTabBarActivity openMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Creating the service first hands the test the instance; the activity's bind then finds
        // it already registered with its onBind binder.
        UpdateService service = (UpdateService) AppStart.serve(new Intent(app, UpdateService.class));
        MainTabBarActivity main = Robolectric.buildActivity(MainTabBarActivity.class,
                new Intent(app, MainTabBarActivity.class)).setup().get();
        // Idling delivers the service connection to the activity, after which the service holds it
        // as updateNotifierView.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the main screen is bound to the update service", main, service.updateNotifierView);
        Intent started;
        // Drains the queue of started services; serve returns the instance created above, since it
        // is keyed by class name within one Application.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (UpdateService.class.getName().equals(started.getComponent().getClassName())) {
                AppStart.serve(started).onStartCommand(started, 0, 1);
            }
        }
        return main;
    }

    /**
     * The message view exists once the AlertDialog has been shown.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aNewerVersionIsOfferedAndAcceptingDownloadsItsPackage() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Mobile/Api/AndroidVersion",
                    "{\"version\":\"1630\",\"versionName\":\"1.6.30\",\"isForced\":false,\"url\":\"upload/app/QTV4App-1630.apk\",\"size\":2048}");
            openMain();
            // The version request and its answer are handled off the main thread, so the test
            // waits for the dialog.
            until("the offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            // The line is "METHOD path?decoded-query body"; a GET has an empty body, hence the
            // trailing space.
            assertEquals("GET /Mobile/Api/AndroidVersion?version=1628 ", server.request("AndroidVersion"));
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(offer.isShowing());
            assertTrue(message(offer), message(offer).startsWith("您有更新的版本，是否下载？"));

            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The url in the answer is relative, so the download arrives at this same server under
            // /upload/app/.
            until("the download", () -> server.request("QTV4App-1630.apk") != null);
            assertTrue(server.request("QTV4App-1630.apk"), server.request("QTV4App-1630.apk")
                    .startsWith("GET /upload/app/QTV4App-1630.apk"));
        }
    }

    @Test
    public void decliningAForcedUpdateClosesTheMainScreen() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // No isForced and no url; the message checked is the forced-update one.
            server.answer("/Mobile/Api/AndroidVersion", "{\"version\":\"1630\",\"size\":2048}");
            MainTabBarActivity main = openMain();
            until("the offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(message(offer), message(offer).startsWith("你有重要更新的版本"));
            // Declining posts the finish to the main looper, so it is idled before the check.
            offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void theSameVersionOffersNothing() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // The same version is answered with isForced true, so nothing is offered even for a
            // forced answer.
            server.answer("/Mobile/Api/AndroidVersion", "{\"version\":\"1628\",\"isForced\":true}");
            MainTabBarActivity main = openMain();
            until("the check", () -> server.request("AndroidVersion") != null);
            // Waiting after the request gives the answer time to be handled; without it, the check
            // for no dialog could pass before a dialog would have appeared.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertFalse(main.isFinishing());
        }
    }

    @Test
    public void onWifiAForcedUpdateIsDownloadedWithoutAsking() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a connected Wi-Fi network, so an answer without isForced is
        // downloaded without showing a dialog.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        try (StandInServer server = new StandInServer()) {
            server.answer("/Mobile/Api/AndroidVersion", "{\"version\":\"1631\",\"url\":\"upload/app/QTV4App-1631.apk\",\"size\":2048}");
            openMain();
            until("the download", () -> server.request("QTV4App-1631.apk") != null);
            assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        }
    }

    @Test
    public void aClosedMainScreenIsNoLongerBoundNorTold() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpdateService service = (UpdateService) AppStart.serve(new Intent(app, UpdateService.class));
        ActivityController<MainTabBarActivity> main = Robolectric.buildActivity(MainTabBarActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.get(), service.updateNotifierView);
        // Destroying the activity unbinds it; the activity is itself the ServiceConnection, as the
        // unbound connections show.
        main.pause().stop().destroy();
        assertNull(service.updateNotifierView);
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(main.get()));
    }

    @Test
    public void aPackageThatIsNotThisAppsIsNotInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "ExampleCorpApp_1630.apk");
        // Bytes that are not a package, under an .apk name in the cache directory.
        Files.write(apk.toPath(), "not an android package".getBytes(StandardCharsets.UTF_8));
        Intent install = new Intent(app, UpdateService.class).putExtra("command", "install")
                .putExtra("apkfile", apk.getAbsolutePath());
        AppStart.serve(install).onStartCommand(install, 0, 1);
        // No installer activity is started for such a file.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
