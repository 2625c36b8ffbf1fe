/*
 * Adapts JsonQRCodeParser to plain text: parse hands the CharSequence straight to the inherited QR
 * generator and does no JSON conversion.
 */
package com.galdarix.staff.client.protocol.qrprovider;

import android.graphics.Bitmap;

import com.galdarix.staff.client.protocol.adapter.JsonQRCodeParser;

public class StringQRCodeGenerator<T extends CharSequence> extends AbsQRGenerator implements JsonQRCodeParser<T> {
    @Override
    public Bitmap parse(T data, int target) {
        return generate(data, target);
    }

}
