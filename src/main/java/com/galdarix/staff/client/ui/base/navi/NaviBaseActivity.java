package com.galdarix.staff.client.ui.base.navi;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.NaviLatLng;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galdarix.staff.client.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the navigation screen: the AMap navigation view (mAMapNaviView, set by the subclass),
 * the route's start and end points (sList, eList) and a one-shot current-location lookup
 * (locate). The view follows the activity's lifecycle; leaving navigation closes the screen.
 */
public abstract class NaviBaseActivity extends BaseActivity implements AMapNaviViewListener {
    protected AMapNaviView mAMapNaviView;
    protected final List<NaviLatLng> sList = new ArrayList<>();
    protected final List<NaviLatLng> eList = new ArrayList<>();
    private LocationClient locationClient;

    /** Looks up the current position once (GCJ-02, as AMap uses) and hands it to listener. */
    public void locate(final BDLocationListener listener) {
        if (locationClient == null) {
            locationClient = new LocationClient(getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setOpenGps(true);
            option.setCoorType("gcj02");
            option.setScanSpan(0);
            locationClient.setLocOption(option);
        }
        locationClient.registerLocationListener(new BDLocationListener() {
            private boolean delivered = false;

            @Override
            public void onReceiveLocation(BDLocation location) {
                if (delivered || location == null) return;
                delivered = true;
                locationClient.unRegisterLocationListener(this);
                locationClient.stop();
                listener.onReceiveLocation(location);
            }
        });
        if (!locationClient.isStarted()) locationClient.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAMapNaviView != null) mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAMapNaviView != null) mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        if (locationClient != null && locationClient.isStarted()) locationClient.stop();
        if (mAMapNaviView != null) mAMapNaviView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onNaviViewLoaded() {
    }

    @Override
    public void onNaviCancel() {
        finish();
    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }
}
