// Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNaviView): the map and route
// renderer is outside this build, so this is a plain FrameLayout that follows the Activity
// lifecycle and keeps its listener; it tells the listener once it is loaded.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {

    private AMapNaviViewListener listener;
    private boolean created;
    private boolean resumed;

    public AMapNaviView(Context context) {
        super(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMapNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        created = false;
        listener = null;
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public AMapNaviViewListener getAMapNaviViewListener() {
        return listener;
    }

    public boolean isCreated() {
        return created;
    }

    public boolean isResumed() {
        return resumed;
    }
}
