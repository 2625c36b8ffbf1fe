/*
 * A Crosswalk web view that publishes a JavaScript bridge object under SCHEMA and adds a version
 * tag to the user agent and to every page request. It also turns strong accelerometer readings
 * into shake callbacks. The constructors build and register the bridge. Each attach to a window
 * applies the settings and user agent, installs a resource client that passes main-page events to
 * the registered listener, and starts the sensor; detaching stops the sensor. A nested abstract UI
 * client runs subclass page-load hooks behind exception guards and sends pop-up window requests to
 * a router screen.
 */
package com.selrato.corp.widget;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ValueCallback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.logger.Logger;
import com.selrato.corp.QTV4XWalkClient;
import com.selrato.corp.XWalkCoreClient;
import com.selrato.corp.XWalkJsInterface;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.xwalk.core.XWalkSettings;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class HighLevelXWalkView extends XWalkView {
    /**
     * Page scripts reach the bridge object through this name.
     */
    public static final String SCHEMA = "qtv4app";
    /**
     * Holds the base user agent, read only on the first attach, so a later attach does not add the
     * version suffix a second time.
     */
    String userAgentString;
    AlertDialog ok;
    /**
     * Stays null when setCustomWebClient was given null, and then activity results are not passed
     * on.
     */
    private OpenQTV4XWalkClient client;
    XWalkCoreClient xWalkCoreClient;
    XWalkJsInterface xWalkJsInterface;
    SensorManager sensorManager;
    private Context context;
    SensorListener sensorListener = new SensorListener();

    OnShaked shaked;

    public HighLevelXWalkView(Context context) {
        super(context);
        init(context);
    }

    public HighLevelXWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this. The bridge is built for the activity found from the context and
     * is bound back to this view before it is exposed to scripts under SCHEMA.
     */
    void init(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.context = context;

        xWalkJsInterface = new XWalkJsInterface(CommonUtil.scanForActivity(context)).setWebView(this);
        addJavascriptInterface(xWalkJsInterface, SCHEMA);
    }

    /**
     * The forwarding listener made in onAttachedToWindow reads this field each time an event
     * fires, so it can be set before or after attaching; null means events are dropped.
     */
    OnLoadIsMainPageEvent onLoadIsMainPageEvent = null;

    public void setOnLoadIsMainPageEvent(OnLoadIsMainPageEvent onLoadIsMainPageEvent) {
        this.onLoadIsMainPageEvent = onLoadIsMainPageEvent;
    }

    public XWalkJsInterface getxWalkJsInterface() {
        return xWalkJsInterface;
    }

    /**
     * Reads VERSION_NAME by reflection from the BuildConfig class on every call, with no caching.
     * Any failure, such as a missing class or field or a value that is not a String, leaves
     * "unknownver".
     */
    public String ver() {
        String version="unknownver";
        try{
            Class buildConfig = Class.forName("com.selrato.corp.capp.BuildConfig");
            Field name = buildConfig.getField("VERSION_NAME");
            version = (String) name.get(null);
            Log.d("VERHEADER",version);
        }catch (Exception e){
            e.printStackTrace();
        }
        return version;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        XWalkSettings xWalkSettings = this.getSettings();
        xWalkSettings.setAllowContentAccess(true);
        xWalkSettings.setAllowFileAccess(true);
        xWalkSettings.setAllowFileAccessFromFileURLs(false);
        xWalkSettings.setAllowUniversalAccessFromFileURLs(false);
        xWalkSettings.setDatabaseEnabled(true);
        xWalkSettings.setMediaPlaybackRequiresUserGesture(false);
        xWalkSettings.setJavaScriptEnabled(true);
        xWalkSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        xWalkSettings.setLayoutAlgorithm(XWalkSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        xWalkSettings.setCacheMode(XWalkSettings.LOAD_DEFAULT);
        xWalkSettings.setUseWideViewPort(true);

        // The first attach stores the engine default. Later attaches rebuild the string from that
        // stored base.
        if (userAgentString == null) {
            userAgentString = xWalkSettings.getUserAgentString();
        }
        // For example, if VERSION_NAME is "1.2.3", the user agent becomes the base string followed
        // by " Qtv-Specified-Shield-TearPage/1.2.3".
        xWalkSettings.setUserAgentString(userAgentString+" "+"Qtv-Specified-Shield-TearPage/"+ver());
        // Intercepted URLs are loaded again through view.loadUrl. When that view is this one, the
        // overrides below add the version header.
        xWalkCoreClient = new XWalkCoreClient(this) {
            @Override
            public void onInterceptLoadUrl(XWalkView view, String url) {
                view.loadUrl(url);
            }
        };
        xWalkCoreClient.setOnLoadIsMainPageEvent(new OnLoadIsMainPageEvent() {
            @Override
            public void onLoadIsMainPageEvent(boolean visible) {
                if (onLoadIsMainPageEvent!=null){
                    onLoadIsMainPageEvent.onLoadIsMainPageEvent(visible);
                }
            }
        });
        // Each attach builds a new resource client, which replaces the one from an earlier attach.
        this.setResourceClient(xWalkCoreClient);
        // Reports at the fastest rate. The matching unregister is in onDetachedFromWindow.
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        sensorManager.unregisterListener(sensorListener);
    }

    /**
     * 设置自定义的WebUIClient
     *
     * @param client
     */
    public void setCustomWebClient(final OpenQTV4XWalkClient client) {
        // A null client falls back to a plain QTV4XWalkClient bound to this view.
        this.client = client;
        if (client != null) {
            this.setUIClient(client);
        } else {
            this.setUIClient(new QTV4XWalkClient(this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a client set through setCustomWebClient receives the result, after the engine has
        // handled it.
        if (client != null) {
            client.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void loadUrl(String s) {
        // Every plain URL load carries the version header.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("x-qdapp-header-shield", ver());
        super.loadUrl(s, extraHeaders);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Copies the caller's map so the caller's map is left unchanged. The version header then
        // replaces any caller header of the same name; for example, a caller value "x" becomes
        // "1.2.3".
        Map<String, String> extraHeaders = additionalHttpHeaders == null ? new HashMap<String, String>() : new HashMap<>(additionalHttpHeaders);
        extraHeaders.put("x-qdapp-header-shield", ver());
        super.loadUrl(url, extraHeaders);
    }

    public class SensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {

            //判断摇一摇
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // The threshold is in m/s² and is checked on each axis separately, so gravity
                // alone (about 9.8) never reaches it. For readings (3, 26, 9), x fails and y
                // passes, so onShake fires once. The else-if chain allows at most one call per
                // event, but each event above the threshold fires again.
                int medumValue = 25;
                float x = Math.abs(event.values[0]);
                float y = Math.abs(event.values[1]);
                float z = Math.abs(event.values[2]);
                if (x >= medumValue) {
                    if (shaked != null) {
                        shaked.onShake();
                    }
                } else if (y >= medumValue) {
                    if (shaked != null) {
                        shaked.onShake();
                    }
                } else if (z >= medumValue) {
                    if (shaked != null) {
                        shaked.onShake();
                    }
                }
            }
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            }
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * Subclasses supply the two N hooks, which run after the base client's own handling.
     */
    public abstract static class OpenQTV4XWalkClient extends QTV4XWalkClient {
        public OpenQTV4XWalkClient(XWalkView view) {
            super(view);
        }

        @Override
        public void onJavascriptCloseWindow(XWalkView view) {
            super.onJavascriptCloseWindow(view);
        }

        @Override
        public boolean onCreateWindowRequested(XWalkView view, XWalkUIClient.InitiateBy initiator, ValueCallback<XWalkView> callback) {
            // Makes a new view that is never shown. When a page starts loading in it, the router
            // opens "/web/standalone" with that URL. Passing the view to the callback and
            // returning true marks the request as handled.
            Logger.w("启动新窗口");
            XWalkView xWalkView = new XWalkView(view.getContext());
            XWalkUIClient xWalkUIClient = new XWalkUIClient(xWalkView) {
                @Override
                public void onPageLoadStarted(XWalkView view, String url) {
                    ARouter.getInstance().build("/web/standalone").withString("url",url).navigation();
                }
            };
            xWalkView.setUIClient(xWalkUIClient);
            callback.onReceiveValue(xWalkView);
            return true;
        }


        @Override
        public void onPageLoadStarted(XWalkView view, String url) {
            super.onPageLoadStarted(view, url);
            // An exception from the subclass hook is logged and does not reach the engine.
            try {
                onPageLoadStartedN(view, url);
            } catch (Exception ex) {
                Log.e("HighLevelXWalkView", "onPageLoadStartedN failed", ex);
            }
        }

        @Override
        public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
            super.onPageLoadStopped(view, url, status);
            // Guarded the same way as the start hook, after the base client has handled the stop.
            try {
                onPageLoadStoppedN(view, url, status);
            } catch (Exception ex) {
                Log.e("HighLevelXWalkView", "onPageLoadStoppedN failed", ex);
            }
        }

        public abstract void onPageLoadStartedN(XWalkView view, String url);

        public abstract void onPageLoadStoppedN(XWalkView view, String url, LoadStatus status);
    }

    public interface OnShaked {
        /**
         * 当晃动
         */
        void onShake();
    }
    /**
     * Returns this so the call can be chained; null turns shake callbacks off.
     */
    public HighLevelXWalkView setShaked(OnShaked shaked){
        this.shaked = shaked;
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * xWalkCoreClient reports main-page loads through this interface, and this view passes them to
     * the listener set by setOnLoadIsMainPageEvent.
     */
    public interface OnLoadIsMainPageEvent {
        /**
         * 当加载主页
         * @param visible
         */
        void onLoadIsMainPageEvent(boolean visible);
    }

}
