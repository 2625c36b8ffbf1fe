package com.galdarix.staff.client.orderUtil;

import android.content.Context;

import java.math.BigDecimal;

/**
 * Formatting helpers of the order screens.
 */
public class Utils {

    private Utils() {
    }

    /**
     * Puts a number into a string resource with one text argument (e.g. "¥%s", "x%s"). Whole
     * numbers are written without decimals (3 gives "3"), others with at most two (12.5 gives "12.5",
     * 0.125 gives "0.13").
     */
    public static String getResourceString(Context context, int resId, double value) {
        return context.getResources().getString(resId, formatNumber(value));
    }

    private static String formatNumber(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return rounded.scale() <= 0 ? rounded.setScale(0).toPlainString() : rounded.toPlainString();
    }
}
