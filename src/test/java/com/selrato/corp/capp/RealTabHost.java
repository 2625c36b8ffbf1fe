package com.selrato.corp.capp;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric, as on a device: Robolectric's own shadow puts
 * the tab indicators on the host itself instead of its TabWidget. Both are named in
 * robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The same for the tab specs, whose indicators Robolectric would keep aside. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
