/*
 * Describes one route target: the activity class to start, the extras bundle copied into its
 * intent, and, for routes that end in an id, the extra key under which RouterActivity puts that
 * last path segment.
 */
package com.galdarix.staff.client.ui.router;

import android.os.Bundle;

public class ActivityPathMap {

    public Class<?> clazzName;
    public String lazyDelaySpecKey;
    public Bundle extraBundle;

    /**
     * A null bundle becomes an empty one, so entries built with null, as the parameter routes are,
     * still give the router a bundle to pass to putExtras.
     */
    public ActivityPathMap(Class<?> clazzName, Bundle extraBundle) {
        this.clazzName = clazzName;
        this.extraBundle = extraBundle == null ? new Bundle() : extraBundle;
    }

    public Class<?> getClazzName() {
        return clazzName;
    }

    public ActivityPathMap setClazzName(Class<?> clazzName) {
        this.clazzName = clazzName;
        return this;
    }

    public Bundle getExtraBundle() {
        return extraBundle;
    }

    public ActivityPathMap setExtraBundle(Bundle extraBundle) {
        this.extraBundle = extraBundle;
        return this;
    }

    public ActivityPathMap setLazyDelaySpecKey(String key) {
        this.lazyDelaySpecKey = key;
        return this;
    }

    public String getLazyDelaySpecKey() {
        return this.lazyDelaySpecKey;
    }
}
