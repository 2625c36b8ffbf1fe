/*
 * Approximates a Gaussian blur by applying a running-sum box blur three times. Each pass blurs
 * rows from pixels into buffer, then columns from buffer back into pixels, so the result always
 * ends up in pixels. The source bitmap is not modified, and a radius below 1 returns the unblurred
 * copy.
 */
package com.galdarix.staff.client.util.graphics;

import android.graphics.Bitmap;

/**
 * Box blur run three times in each direction (close to a Gaussian blur) on a copy of the bitmap.
 */
public class FastBlurUtil {

    public static Bitmap toBlur(Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            blurLine(pixels, buffer, w, h, radius, true);
            blurLine(buffer, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each pixel with its neighbours within radius along rows or columns. */
    private static void blurLine(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            // Each channel is summed separately from the packed ARGB int. The window always holds
            // 2*radius+1 samples because edge positions are clamped, so count stays constant.
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            // Fills the window centred on position 0; positions below 0 repeat the first pixel.
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, clamp(i, length), w, horizontal)];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                count++;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, w, horizontal)] = (int) ((a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count));
                // Slides the window one step: pixel i-radius leaves and pixel i+radius+1 enters,
                // both clamped to the line ends. Example with radius 1 and length 4: at i=3,
                // entering index 5 clamps to 3, which repeats the last pixel.
                int leaving = in[index(line, clamp(i - radius, length), w, horizontal)];
                int entering = in[index(line, clamp(i + radius + 1, length), w, horizontal)];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // Row-major address; for columns, line is the x coordinate and i is the y coordinate.
        return horizontal ? line * w + i : i * w + line;
    }
}
