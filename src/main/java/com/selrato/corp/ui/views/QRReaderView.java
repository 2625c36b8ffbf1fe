/*
 * Supplies the activity that QR code handling works from.
 */
package com.selrato.corp.ui.views;

import android.app.Activity;

/**
 * 二维码处理的视图
 */
public interface QRReaderView {
    Activity getActivity();
}
