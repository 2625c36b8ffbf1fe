/*
 * Checks that the user's invite QR code is drawn and can be read on two screens: the name card
 * dialog opened from the Me tab and the logo on AboutActivity. Graphics run in NATIVE mode so the
 * images are real pixels, and qrText decodes whatever an ImageView shows with ZXing. Each test
 * points Constants.SERVER_IP at 127.0.0.1. Afterwards it restores the address, resets the user
 * singletons and stops the UdpController listener. The About test then long-presses the logo and
 * expects a share intent carrying a saved JPEG.
 */
package com.galdarix.staff.client.views;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.service.UdpController;
import com.galdarix.staff.client.ui.AboutActivity;
import com.galdarix.staff.client.ui.AccountTestSupport;
import com.galdarix.staff.client.ui.home.MainTabBarActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selrato.corp.capp.AppStart;
import com.selrato.corp.capp.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6: the invite QR code of the user (Me "qr_namecard" → QRNameCardDialog; the About page's
 * logo): it encodes http://down.app.example/?inviteCode around the avatar; a long press shares it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRNameCardTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the value of Constants.SERVER_IP from before the test, which tearDown puts back.
     */
    private String serverIp;

    @Before
    public void setUp() {
        // User singletons are reset both before and after each test, so no logged-in user carries
        // over.
        AccountTestSupport.resetUserSingletons();
        serverIp = Constants.SERVER_IP;
        Constants.SERVER_IP = "127.0.0.1";
    }

    @After
    public void tearDown() {
        UdpController.getSingleInstance().stopListening();
        Constants.SERVER_IP = serverIp;
        AccountTestSupport.resetUserSingletons();
    }

    /** A small avatar picture on the device, as a picked photo would be. */
    private String avatarFile() throws Exception {
        // A solid-colour 40×40 PNG in the cache directory; its path serves as Img in the user
        // info.
        Bitmap avatar = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(Color.rgb(200, 60, 60));
        File file = new File(app.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The text encoded in the picture an ImageView shows, or null while it shows no code. */
    private static String qrText(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A fade between placeholder and result shows as a TransitionDrawable, and its last layer
        // is the loaded picture.
        if (drawable instanceof TransitionDrawable) {
            TransitionDrawable fade = (TransitionDrawable) drawable;
            drawable = fade.getDrawable(fade.getNumberOfLayers() - 1);
        }
        if (drawable != null) {
            drawable = drawable.getCurrent(); // Glide wraps a non-square picture for a square view
        }
        // Anything narrower than 200 px is taken to be a placeholder rather than the code, and
        // null tells await to keep polling.
        if (drawable == null || drawable.getIntrinsicWidth() < 200) {
            return null;
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        // getPixels fills w*h ARGB ints row by row, which is the layout RGBLuminanceSource reads.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            // TRY_HARDER helps read a code with the avatar drawn over its middle; any decode
            // failure gives null, so the caller's await keeps polling.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void theMeTabsNameCardShowsTheNicknameAndAnInviteCodeWithTheFetchedInviteCode() throws Exception {
        try (StandInServer server = new StandInServer()) {
            String avatar = avatarFile();
            server.answer("/api/User/Info", "{\"result\":1,\"msg\":\"\",\"data\":{\"Name\":\"李四\",\"Img\":\"" + avatar
                    + "\",\"Gender\":\"女\",\"Age\":30,\"Address\":\"\",\"Mobile\":\"13811112222\",\"InviteCode\":4242}}");
            AccountTestSupport.logIn(42, "李四", "13811112222");
            MainTabBarActivity main = (MainTabBarActivity) AppStart.launch();
            // Switches to the tab holding qr_namecard, then runs the pending fragment transactions
            // so that tab's fragment is attached now rather than later.
            main.getTabhost().setCurrentTab(4);
            main.getSupportFragmentManager().executePendingTransactions();
            // The card needs the fetched InviteCode, 4242, so the test waits for the Info request
            // before clicking.
            assertTrue(AccountTestSupport.await(() -> server.request("/api/User/Info") != null));

            main.findViewById(R.id.qr_namecard).performClick();

            Dialog card = ShadowDialog.getLatestDialog();
            assertTrue(card instanceof QRNameCardDialog);
            assertEquals("李四", ((TextView) card.findViewById(R.id.nick_name)).getText().toString());
            ImageView code = card.findViewById(R.id.qrcode);
            assertTrue("invite code drawn", AccountTestSupport.await(() -> qrText(code) != null));
            // The code is the download address with the invite code as the whole query, as in
            // ?4242.
            assertEquals("http://down.app.example/?4242", qrText(code));
        }
    }

    @Test
    public void theAboutPageShowsTheVersionAndItsInviteCodeIsSharedOnALongPress() throws Exception {
        // Sets the avatar and the invite code on the logged-in user before the page opens.
        AccountTestSupport.logIn(42, "李四", "13811112222").setImg(avatarFile());
        AccountTestSupport.logIn(42, "李四", "13811112222").setInviterCode(4242);
        // ARouter resolves /about/page and the start is only recorded, so the test builds
        // AboutActivity from the recorded intent.
        ARouter.getInstance().build("/about/page").navigation(app);
        Intent open = shadowOf(app).getNextStartedActivity();
        Activity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        assertEquals("当前版本：2.1.1628", ((TextView) about.findViewById(R.id.version)).getText().toString());
        ImageView logo = about.findViewById(R.id.logo);

        assertTrue("invite code drawn", AccountTestSupport.await(() -> qrText(logo) != null));
        assertEquals("http://down.app.example/?4242", qrText(logo));
        logo.performLongClick();

        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri must point at customer_apk_qrcode.jpg, and that file must exist with data
        // in it.
        assertTrue(image.getPath(), image.getPath().endsWith("customer_apk_qrcode.jpg") && new File(image.getPath()).length() > 0);
    }
}
