/*
 * Contract for turning character data into a bitmap of a target size.
 */
package com.galdarix.staff.client.protocol.qrprovider;

import android.graphics.Bitmap;

/**
 * 条形码生成器
 */
public interface QRGenerator {

    Bitmap generate(CharSequence data, int target);


}
