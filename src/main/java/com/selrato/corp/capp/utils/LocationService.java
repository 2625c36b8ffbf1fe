/*
 * Wraps an AMap location client that runs periodic battery-saving positioning, forwards each
 * result to one registered callback, and caches successful coordinates in private shared
 * preferences. The constructor creates the client and option together and applies defaults, which
 * already starts locating. registerListener then attaches the internal listener, and start and
 * stop toggle the client under the same lock used at construction. Static helpers read the cached
 * coordinates back and return 0 when nothing has been stored.
 */
package com.selrato.corp.capp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationService{
    private Context locationContext;
    /**
     * Single callback slot: registering again replaces the previous callback, and clearing it
     * stops forwarding while the client listener stays attached.
     */
    private AbstractLocationListener listener;
    AMapLocationClientOption mLocationOption = null;
    AMapLocationClient mlocationClient;
    /**
     * Serialises client creation with start and stop, so their isStarted checks and calls do not
     * interleave across threads.
     */
    private Object objLock = new Object();

    // 声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Every result, including null or failed ones, reaches the callback before any error
            // check.
            if(listener != null)
                listener.onReceiveLocation(amapLocation);

            if (amapLocation != null) {
                // Error code 0 marks a successful fix, and only those are cached and logged with
                // coordinates.
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    amapLocation.getLocationType();//获取当前定位结果来源
                    double lat = amapLocation.getLatitude();//获取纬度
                    double lng = amapLocation.getLongitude();//获取经度
                    String address = amapLocation.getAddress();
                    String city = amapLocation.getCity();
                    amapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);//定位时间

                    //缓存
                    cacheLocation(locationContext, lat, lng);

                    Log.d("Location", "定位" + ": Lat:" + lat + "  Long:" + lng + " Address :" + address + " City: " + city);
                } else {
                    //记录错误信息，ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };



    /**
     * Positioning starts inside this constructor, but results that arrive before registerListener
     * are neither forwarded nor cached, because the internal listener is only attached there.
     */
    public LocationService(Context context){
        super();
        locationContext = context;
        //初始化配置
        synchronized (objLock){
            if(mlocationClient == null){
                //初始化客户端
                mlocationClient = new AMapLocationClient(context);
                //初始化AMapLocationClientOption对象
                mLocationOption = new AMapLocationClientOption();
                //设置默认配置
                setLocationOption(getDefaultLocationClientOption());
            }
        }
    }

    /**
     * Attaches the internal listener and returns true only for a non-null callback; a null
     * argument clears the slot and returns false.
     */
    public boolean registerListener(AbstractLocationListener listener){
        this.listener = listener;
        if(this.listener != null){
            //设置定位监听
            mlocationClient.setLocationListener(locationListener);
            return true;
        }else{
            return false;
        }
    }

    public void unregisterListener(){
        this.listener = null;
    }


    /**
     * Coordinates are narrowed to float, so about seven significant digits survive; for example,
     * 31.2304567 reads back as roughly 31.230457. apply writes asynchronously.
     */
    public static void cacheLocation(Context context, double lat, double longitude){
        SharedPreferences.Editor editor = context.getSharedPreferences("location", Context.MODE_PRIVATE).edit();
        editor.putFloat("lat", (float) lat);
        editor.putFloat("long", (float)longitude);
        editor.apply();
    }

    /**
     * With nothing cached, this returns 0, which cannot be told apart from a stored latitude of 0.
     */
    public static float getCachedLatitude(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("location", Context.MODE_PRIVATE);
        float defaultValue = 0;
        float value = sharedPref.getFloat("lat", defaultValue);
        return value;
    }

    /**
     * Reads the "long" key and falls back to 0, like the latitude getter.
     */
    public static float getCachedLongtitude(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("location", Context.MODE_PRIVATE);
        float defaultValue = 0;
        float value = sharedPref.getFloat("long", defaultValue);
        return value;
    }

    /**
     * The given option goes to the client only when the internal option exists; the argument is
     * not stored in mLocationOption.
     */
    public boolean setLocationOption(AMapLocationClientOption option) {
        //设置定位参数
        if(mLocationOption != null){
            mlocationClient.setLocationOption(option);
        }
        return false;
    }

    public AMapLocationClientOption getOption(){
        return mLocationOption;
    }

    /**
     * Sets battery-saving mode, a 600000 ms (10-minute) interval, Wi-Fi scanning and GPS-first on
     * the shared option, then applies it and starts locating as a side effect.
     */
    public AMapLocationClientOption getDefaultLocationClientOption(){
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.setInterval(1000*60*10);
        mLocationOption.setWifiScan(true);
        mLocationOption.setGpsFirst(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
        return mLocationOption;
    }

    /**
     * Does nothing when the client is absent or already running, so repeated calls are harmless.
     */
    public void start() {
        synchronized (objLock){
            if(mlocationClient != null){
                if(!mlocationClient.isStarted())
                    mlocationClient.startLocation();
            }
        }
    }

    /**
     * Only a running client is stopped, so calling this twice is harmless.
     */
    public void stop() {
        synchronized (objLock){
            if(mlocationClient != null){
                if(mlocationClient.isStarted())
                    mlocationClient.stopLocation();
            }
        }
    }
}
