// Stand-in for Crosswalk (org.xwalk.core.XWalkPreferences): process-wide web view switches kept in
// a static map. XWalkView applies "support-multiple-windows" (window.open creates a new view
// through XWalkUIClient.onCreateWindowRequested) and "remote-debugging" (WebView contents
// debugging) to the web views it creates afterwards.
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {

    public static final String REMOTE_DEBUGGING = "remote-debugging";
    public static final String SUPPORT_MULTIPLE_WINDOWS = "support-multiple-windows";

    private static final Map<String, Boolean> VALUES = new HashMap<String, Boolean>();

    private XWalkPreferences() {
    }

    public static synchronized void setValue(String key, boolean enabled) {
        VALUES.put(key, enabled);
    }

    /** The stored value, false when the key was never set. */
    public static synchronized boolean getValue(String key) {
        Boolean value = VALUES.get(key);
        return value != null && value;
    }
}
