/*
 * Scans QR codes with a camera view and passes each decoded result to QRCodeResolvePresenter. The
 * presenter calls back through IQRCodeView to open a web page, a profile screen or registration.
 * The scanner view wraps the layout and asks getDetectRect for the area to decode, which also
 * starts a scan-line animation. The camera starts in onResume and stops in onPause.
 */
package com.galdarix.staff.client.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afun.zxinglib.ScanView.ZXingScannerViewNew;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.interfaces.presenter.QRCodeResolvePresenter;
import com.galdarix.staff.client.interfaces.view.IQRCodeView;
import com.galdarix.staff.client.protocol.entity.SelfNameCard;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.ui.web.WebActivity;
import com.galdarix.staff.client.util.crash.CrashHandler;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.talleren.baselibrary.R;

public class QRCodeReaderActivity extends BaseActionBarActivity
        implements ZXingScannerViewNew.ResultHandler, ZXingScannerViewNew.QrSize,
        View.OnClickListener, IQRCodeView {


    /**
     * Registration is opened by class name through Intent.setClassName.
     */
    public static final String REGISTER_PAGE =
            "com.galdarix.staff.client.ui.RegisterActivity";
    private TextView result;

    ZXingScannerViewNew scanView;

    QRCodeResolvePresenter mPresenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new QRCodeResolvePresenter(this);
        scanView = new ZXingScannerViewNew(this);
        // The layout is inflated into the scanner view, which then becomes the content, so
        // findViewById can reach the layout's views.
        scanView.setContentView(R.layout.activity_qrcode_reader);
        // The scanner calls back into getDetectRect on this activity.
        scanView.setQrSize(this);
        setContentView(scanView);
        // Must run after scanView is created, otherwise the null check in setupFormats skips
        // setting the formats.
        setupFormats();
        initUI();
    }


    private void initUI() {
        setCanShowHomeButton(true);
        result = (TextView) findViewById(R.id.editText);
    }

    @Override protected void onResume() {
        super.onResume();
        // Register ourselves as a handler for scan results.
        scanView.setResultHandler(this);
        // Start camera on resume
        scanView.startCamera(-1);
        scanView.setFlash(false);
        scanView.setAutoFocus(true);

    }


    @Override public void handleResult(Result result) {
        // A null result or empty text shows a toast and never reaches the presenter.
        if (result == null || TextUtils.isEmpty(result.getText())) {
            Toast.makeText(getBaseActivity(), "这不是一个合法的二维码",
                    Toast.LENGTH_LONG).show();
            return;
        }
        Logger.w(result.getText());
        mPresenter.obtainResult(result);
    }


    @Override protected void onPause() {
        super.onPause();
        scanView.stopCamera();           // Stop camera on pause
    }

    /**
     * Limits decoding to QR codes only.
     */
    public void setupFormats() {
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        if (scanView != null) {
            scanView.setFormats(formats);
        }
    }

    /**
     * Returns the decode area as the scan window plus a 60 px margin on each side. Y adds the
     * parent's top because the box's top is relative to its parent. For example, parent top 100,
     * box top 50, left 40 and size 200x200 give boxY 150 and the rect (-20, 90, 300, 410). While
     * the box has no width or height, the method returns null and starts no animation.
     */
    @Override public Rect getDetectRect() {
        View boxLayer = findViewById(R.id.scan_window);
        int boxTop = boxLayer.getTop();
        int boxY = ((View) boxLayer.getParent()).getTop() + boxTop;
        int boxX = boxLayer.getLeft();
        int boxWidth = boxLayer.getWidth();
        int boxHeight = boxLayer.getHeight();
        Rect rect = new Rect();
        if (boxWidth == 0 || boxHeight == 0) {
            rect = null;
        } else {
            rect.set(boxX - 60, boxY - 60, boxX + boxWidth + 60, boxY + boxHeight + 60);
            addLineAnim(rect);
        }
        Rect outRect = new Rect();
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        outRect.set(0, 0, metrics.widthPixels, metrics.heightPixels);

        return rect;

    }

    private void addLineAnim(Rect rect) {
        ImageView iv = (ImageView) findViewById(R.id.scanner_line);
        iv.setVisibility(View.VISIBLE);
        if (iv.getAnimation() == null) {
            // Slides the line from 0 down to the rect's height every 3.5 s and repeats forever.
            // The getAnimation check stops repeated detect calls from restarting it.
            TranslateAnimation frameAnimation = new TranslateAnimation(0, 0, 0, rect.height());
            frameAnimation.setDuration(3500);
            frameAnimation.setRepeatCount(Animation.INFINITE);
            iv.startAnimation(frameAnimation);
        }

    }

    @Override public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override public void gotoWebContainer(Uri uri) {
        WebActivity.startWebActivity(this, uri);
        // The web and profile paths finish the scanner. The registration path keeps it in the back
        // stack.
        finish();
    }

    @Override public void gotoPersonalDataActivity(int userId) {
        startActivity(new Intent(getBaseActivity(),
                PersonalFolderActivity.class)
                .putExtra("userId", userId));
        finish();
    }

    /**
     * Uses the name card's uid as the profile's "userId" extra, the same extra used by the int
     * overload.
     */
    @Override public void gotoPersonalDataActivity(SelfNameCard nameCard) {
        int id = nameCard.getUid();
        startActivity(new Intent(getBaseActivity(),
                PersonalFolderActivity.class)
                .putExtra("userId", id));
        finish();
    }

    /**
     * The inviter id travels as the "inviterId" extra.
     */
    @Override public void gotoRegisterFromInviterId(int inviter_Id) {
        Intent intent = new Intent();
        intent.setClassName(this, REGISTER_PAGE);
        intent.putExtra("inviterId", inviter_Id);
        startActivity(intent);
    }

    @Override public void getMessage(TranObject info) {

    }

    /**
     * Gives the presenter the base activity as its Context.
     */
    @Override public Context getContext() {
        return getBaseActivity();
    }

    /**
     * Exceptions from the presenter are sent to the server through CrashHandler.
     */
    @Override public void putUpStacktrace(Exception e) {
        CrashHandler.sendCrashReportsToServer(getBaseActivity(), e);
    }
}
