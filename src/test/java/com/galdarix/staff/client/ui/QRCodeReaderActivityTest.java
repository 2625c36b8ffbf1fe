/*
 * Feeds QRCodeReaderActivity a rendered QR code and checks which screen, if any, it starts. scan
 * encodes the text with ZXing, turns the bit matrix into a grayscale frame and hands it to the
 * scanner view's onPreviewFrame. It then drains the main looper so any posted result runs.
 * Personal cards of service 1000 and logged-in invite links open PersonalFolderActivity, web links
 * open WebActivity, and a logged-out invite starts registration with the inviter id. Plain text,
 * cards of other services and invite links without a number start nothing.
 */
package com.galdarix.staff.client.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.afun.zxinglib.ScanView.ZXingScannerViewNew;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.ui.web.WebActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7: a QR code seen by the scanner view is decoded and QRResultDispatcherFactory picks the
 * next screen from its text.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeReaderActivityTest {

    private Application app;

    @Before
    public void loggedOut() {
        app = RuntimeEnvironment.getApplication();
        SharePreferenceUtil.sharePreferenceUtil = null;
        // Id -1 is the logged-out case; anInviteLinkOpensTheInvitersFolderWhenLoggedIn overrides
        // it with 5.
        new SharePreferenceUtil(app).setId(-1);
    }

    /** Opens the scanner as the menus do, shows it a frame holding the text as a QR code. */
    private QRCodeReaderActivity scan(String text) throws Exception {
        QRCodeReaderActivity reader = Robolectric.buildActivity(QRCodeReaderActivity.class,
                new Intent(app, QRCodeReaderActivity.class)).setup().get();
        // 300 by 300 is only the requested size, since QRCodeWriter may return a larger matrix;
        // the frame therefore uses the matrix's own width and height.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        byte[] frame = new byte[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Set modules become 0 (black) and clear ones become 255 (white), one luminance
                // byte per pixel in row-major order. For example, with width 300, the pixel at
                // x=2, y=1 lands at index 302.
                frame[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0 : (byte) 255;
            }
        }
        // A false return means the frame did not decode, so that failure is reported here rather
        // than later as a missing activity.
        assertTrue("the frame holds a readable QR code",
                reader.scanView.onPreviewFrame(frame, matrix.getWidth(), matrix.getHeight()));
        // Runs whatever the decode posted to the main looper before the caller reads the started
        // intent.
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    @Test
    public void aPersonalCardOpensThatPersonsFolder() throws Exception {
        // serviceId 1000 is acted on, and uid 42 becomes the userId extra.
        QRCodeReaderActivity reader = scan("{\"serviceId\":1000,\"uid\":42,\"nickname\":\"老王\"}");
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(PersonalFolderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(42, next.getIntExtra("userId", -1));
        assertTrue(reader.isFinishing());
    }

    @Test
    public void aWebLinkOpensTheWebPage() throws Exception {
        QRCodeReaderActivity reader = scan("https://shop.example/item?id=7");
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The scanned URL is passed as the intent data, unchanged.
        assertEquals("https://shop.example/item?id=7", next.getDataString());
        assertTrue(reader.isFinishing());
    }

    @Test
    public void anInviteLinkStartsRegistrationWithTheInviterWhenLoggedOut() throws Exception {
        // The number after ? is read as the inviter id, 77 here; in this case the reader is not
        // finished.
        QRCodeReaderActivity reader = scan("http://down.example/?77");
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(QRCodeReaderActivity.REGISTER_PAGE, next.getComponent().getClassName());
        assertEquals(77, next.getIntExtra("inviterId", -1));
        assertFalse(reader.isFinishing());
    }

    @Test
    public void anInviteLinkOpensTheInvitersFolderWhenLoggedIn() throws Exception {
        new SharePreferenceUtil(app).setId(5);
        QRCodeReaderActivity reader = scan("http://down.example/?77");
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(PersonalFolderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(77, next.getIntExtra("userId", -1));
    }

    @Test
    public void plainTextAndCardsOfOtherServicesOpenNothing() throws Exception {
        QRCodeReaderActivity reader = scan("just some words");
        assertNull(shadowOf(reader).getNextStartedActivity());
        // serviceId 2000 has the same card shape but is not acted on, unlike 1000.
        reader = scan("{\"serviceId\":2000,\"uid\":42}");
        assertNull(shadowOf(reader).getNextStartedActivity());
        assertFalse(reader.isFinishing());
    }

    @Test
    public void anInviteLinkWithoutANumberOpensNothing() throws Exception {
        // ?abc holds no number to read as an inviter id, so nothing is started.
        QRCodeReaderActivity reader = scan("http://down.example/?abc");
        assertNull(shadowOf(reader).getNextStartedActivity());
    }
}
