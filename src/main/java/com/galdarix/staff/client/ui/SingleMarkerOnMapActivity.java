package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.util.Utils;

/**
 * One place on the map (extras longitude, latitude, shopName, address, optional phone): the map
 * centred on it, its name and address below, with buttons to navigate there and to call.
 */
public class SingleMarkerOnMapActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final double longitude = getIntent().getDoubleExtra("longitude", 0);
        final double latitude = getIntent().getDoubleExtra("latitude", 0);
        String name = extractIntentStringExtra("shopName");
        String address = extractIntentStringExtra("address");
        final String phone = extractIntentStringExtra("phone");

        int padding = Utils.dip2px(this, 12);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        MapView mapView = new MapView(this);
        root.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView info = new TextView(this);
        info.setPadding(padding, padding, padding, padding);
        info.setText((name == null ? "" : name) + (TextUtils.isEmpty(address) ? "" : "\n" + address));
        root.addView(info);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button navigate = new Button(this);
        navigate.setText("导航");
        navigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SingleMarkerOnMapActivity.this, NavigatorActivity.class)
                        .putExtra("longitude", longitude).putExtra("latitude", latitude));
            }
        });
        buttons.addView(navigate, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        if (!TextUtils.isEmpty(phone)) {
            Button call = new Button(this);
            call.setText("拨打电话");
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
            });
            buttons.addView(call, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(buttons);
        setContentView(root);
        setTitle(name == null ? "位置" : name);
        setCanShowHomeButton(true);

        mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
    }

    @Override
    public void getMessage(TranObject o) {
    }
}
