// Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNaviView): the map and route
// renderer is outside this build, so this is a plain FrameLayout that keeps its listener and tells
// it once it is loaded; resume and pause have nothing to run.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {

    private AMapNaviViewListener listener;
    private boolean created;

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the view; the listener set by then hears onNaviViewLoaded on the next main-loop turn. */
    public void onCreate(Bundle savedInstanceState) {
        created = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (created && listener != null) {
                    listener.onNaviViewLoaded();
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        created = false;
        listener = null;
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }
}
