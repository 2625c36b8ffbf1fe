/*
 * Routed at /location/navigate, this screen sets up AMap navigation from a start point to a
 * destination. onCreate only shows a progress dialog and requests the device location through the
 * base class's locate. All remaining setup runs in that callback: dismiss the dialog, set the
 * layout, inject extras with ARouter, choose the start point, read the destination, and hand both
 * points and the map view to the NaviBaseActivity state. Nothing is laid out until a location
 * arrives.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.navi.NaviBaseActivity;
import com.orhanobut.logger.Logger;

import org.talleren.baselibrary.R;

@Route(path = "/location/navigate")
public class NavigatorActivity extends NaviBaseActivity {

    //开始的纬度和经度
    double myLatitude;
    /**
     * Start coordinates. They come from the device location unless the Intent supplies myLongitude
     * or myLatitude.
     */
    double myLongitude;

    /**
     * Destination longitude. ARouter injection fills it, and the callback then reads it again from
     * the same extra with a default of 0.
     */
    @Autowired(name = "longitude")
    double longitude;
    @Autowired(name = "latitude")
    double latitude;
    /**
     * Starts as true, but injection writes false whenever the "realnavi" extra is missing.
     */
    @Autowired(name = "realnavi", required = false)
    boolean realNavi = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取当前位置的经纬度
        startMaterialProgressDialog("正在获取当前位置");
        locate(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The device position becomes the default start point.
                myLongitude = location.getLongitude();
                myLatitude = location.getLatitude();

                stopMaterialProgressDialog();
                // The layout is set only after a location arrives, so navi_view cannot be looked
                // up before this callback runs.
                setContentView(R.layout.layout_navigator);
                ARouter.getInstance().inject(NavigatorActivity.this);

                Intent intent = getIntent();
                // If either extra is present, both are read and a missing one becomes 0. For
                // example, only myLatitude=36.1 gives a start of latitude 36.1 and longitude 0.
                if(intent.hasExtra("myLongitude") || intent.hasExtra("myLatitude")){
                    myLongitude = intent.getDoubleExtra("myLongitude", 0);
                    myLatitude = intent.getDoubleExtra("myLatitude", 0);
                }

                longitude = intent.getDoubleExtra("longitude", 0);
                latitude = intent.getDoubleExtra("latitude", 0);

                Logger.d("Navigator intent: "+intent.toString()+"  myLongitude:"+myLongitude+"  myLatitude:"+myLatitude);
                Logger.d("Navigator intent: "+intent.toString()+"  longitude:"+longitude+"  latitude:"+latitude);

                // NaviLatLng takes latitude first, then longitude, which is the reverse of the
                // field order used above.
                mStartLatlng = new NaviLatLng(myLatitude, myLongitude);
                mEndLatlng = new NaviLatLng(latitude, longitude);
                // Appends the points to the base class's start and end lists.
                sList.add(mStartLatlng);
                eList.add(mEndLatlng);

                mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
                // Passes the Activity's saved state, captured by the callback, to the map view's
                // own onCreate, then registers this Activity as its view listener.
                mAMapNaviView.onCreate(savedInstanceState);
                mAMapNaviView.setAMapNaviViewListener(NavigatorActivity.this);
            }
        });

    }

    /**
     * Placeholder points used before the location callback replaces both of them.
     */
    protected NaviLatLng mEndLatlng = new NaviLatLng(36.179154, 120.393194);
    protected NaviLatLng mStartLatlng = new NaviLatLng(36.176120, 120.38590);

    /**
     * Incoming TranObject messages are ignored during navigation.
     */
    @Override
    public void getMessage(TranObject msg) {

    }
}
