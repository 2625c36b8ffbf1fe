// Stand-in for the app's base library module (razerdp.github.com.baselibrary), which has no artifact;
// written from its callers in this project: boolean settings kept in the app's SharedPreferences.
package razerdp.github.com.baselibrary.helper;

import android.content.Context;
import android.content.SharedPreferences;

import razerdp.github.com.baselibrary.base.AppContext;

public class AppSetting {
    private static final String PREFERENCE_NAME = "app_setting";

    private static SharedPreferences getPreferences() {
        return AppContext.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBooleanPreferenceByKey(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static boolean loadBooleanPreferenceByKey(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }
}
