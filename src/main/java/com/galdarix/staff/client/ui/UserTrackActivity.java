/*
 * Draws one user's recorded location track for a given date on a Baidu map as a coloured polyline.
 * onCreate reads the "date" and "targetUid" extras and calls updatePoints. updatePoints queries
 * api/user/UserRecord with UserId and CreateTime, turns the returned points into LatLngs and draws
 * them. A progress dialog covers the request and is dismissed on every callback path.
 */
package com.galdarix.staff.client.ui;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.pojo.LocationPoints;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.talleren.baselibrary.R;

public class UserTrackActivity extends BaseActionBarActivity {
    BaiduMap mBaiduMap;
    private MapView mapView;
    private PolylineOptions polylineOptions;
    /**
     * The alpha byte is fixed at 0xAA, and three random parts fill the colour bytes. Their maximum
     * sum is 0xFEFFFF + 0xFEFE + 0xFE = 0xFFFFFB, so it never carries into the alpha byte.
     */
    int color = 0xAA000000 + new Random().nextInt(0xFF0000) + new Random().nextInt(0xFF00) + new Random().nextInt(0xFF);
    String date = null;
    /**
     * A field that is never cleared, so repeated updatePoints calls append new points to the
     * earlier ones.
     */
    List<LatLng> latLngs = new ArrayList<>();
    int tuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_track);
        mapView = (MapView) findViewById(R.id.mapView);
        // 获取传递过来的日期
        date = getIntent().getStringExtra("date");
        tuid = extractIntentIntExtra("targetUid");
        mBaiduMap = mapView.getMap();
        updatePoints();
    }

    public void updatePoints(){
        // A fresh options object per request, so a redraw does not reuse the previous line's
        // settings.
        polylineOptions = new PolylineOptions();
        startMaterialProgressDialog();
        Logger.d(this,"start to get user track points: "+tuid+"  "+date);

        BaseApi.FunctionalRequestParamsBuilder request = BaseApi.FunctionalRequestParamsBuilder.initParams(new SocialApi(getBaseActivity()));
        request.setQueryPath("api/user/UserRecord").addQueryParameter("UserId",tuid).addQueryParameter("CreateTime",date).setJsonResolverCallback(new BaseApi.JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(String data, String msg, String status) {
                List<LocationPoints> tmp = LocationPoints.arrayLocationPointsFromData(data);
                // No points means the dialog closes and the map is left as it was.
                if (tmp.isEmpty()) {
                    stopMaterialProgressDialog();
                    return;
                }
                // 进行画画
                for (int i = 0; i < tmp.size(); i++) {
                   final LatLng latLng = new LatLng(tmp.get(i).Lat, tmp.get(i).Lng);
                    latLngs.add(latLng);
                }
                // The map is re-centred on the first returned point, not fitted to the whole
                // track.
                MapStatusUpdate reBoundConfigUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(tmp.get(0).Lat, tmp.get(0).Lng));
                // A polyline needs at least two points. With a single point, nothing is drawn and
                // the map does not move.
                if(latLngs.size()>=2) {
                    // Clearing first removes any earlier overlay, so only the latest line is
                    // shown.
                    mBaiduMap.clear();
                    polylineOptions.points(latLngs).color(color).width(6);
                    mBaiduMap.addOverlay(polylineOptions);
                    mBaiduMap.animateMapStatus(reBoundConfigUpdate);
                }
                stopMaterialProgressDialog();
            }
            @Override
            public void onDataError(int status, String msg, String info) {
                stopMaterialProgressDialog();
                // Status 0 shows the server message and closes the screen. Any other error status
                // only dismisses the dialog.
                if(status == 0) {
                    showToastInfo(msg);
                    finish();
                }
            }
            @Override
            public void onRequestFailure(int status, String message) {
                // A transport failure leaves the screen open with an empty map.
                stopMaterialProgressDialog();
            }
        }).sendGetRequest();
    }

    @Override
    public void getMessage(TranObject msg) {

    }
}
