package com.galdarix.staff.client.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galdarix.staff.client.ui.base.BaseActivity;

/**
 * Reads the device id through TelephonyManager. Call getTelephonyManager(activity) first. Where
 * the id is not readable (no permission or no telephony), the ANDROID_ID is used instead.
 */
public class TelephoneServiceUtil {
    private TelephonyManager telephonyManager;
    private Context context;

    public TelephonyManager getTelephonyManager(BaseActivity activity) {
        context = activity;
        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager;
    }

    @SuppressWarnings("deprecation")
    public String getDeviceId() {
        String deviceId = null;
        try {
            if (telephonyManager != null) deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (deviceId == null && context != null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }
}
