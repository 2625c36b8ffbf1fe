/*
 * Renders text as a QR code bitmap with ZXing's QRCodeWriter, turning each matrix module into one
 * Android pixel. Subclasses inherit generate, which routes any CharSequence through the static
 * createQRImage at a square size.
 */
package com.galdarix.staff.client.protocol.qrprovider;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public abstract class AbsQRGenerator implements QRGenerator {

    /**
     * Returns null for null or empty content and when ZXing throws WriterException; otherwise
     * returns a widthPix by heightPix ARGB_8888 bitmap.
     */
    public static Bitmap createQRImage(String content, int widthPix, int heightPix) {
        try {
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // This hint makes ZXing encode non-ASCII text as UTF-8 bytes.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            BitMatrix bitMatrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

            // Row-major buffer: pixel (x, y) sits at y * widthPix + x, so with width 200 the point
            // (3, 2) lands at index 403.
            int[] pixels = new int[widthPix * heightPix];

            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules get 0 in every channel; clear modules get opaque white.
                        pixels[y * widthPix + x] = 0;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap
                    .createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;

    }

    @Override
    public Bitmap generate(CharSequence content, int target) {
        // Null is passed through so that createQRImage's null check returns null, and target
        // serves as both width and height.
        return createQRImage(content == null ? null : content.toString(), target, target);
    }


}
