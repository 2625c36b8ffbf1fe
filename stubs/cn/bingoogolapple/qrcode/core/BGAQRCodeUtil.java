// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode.core.BGAQRCodeUtil): unit conversion used by
// callers that size QR codes.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.TypedValue;

public final class BGAQRCodeUtil {

    private BGAQRCodeUtil() {
    }

    /** Density-independent pixels to pixels, rounded. */
    public static int dp2px(Context context, float dpValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
