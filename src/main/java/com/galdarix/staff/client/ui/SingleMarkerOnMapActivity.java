/*
 * Shows one place on the Baidu map from the intent's coordinates. It puts a marker there, moves
 * the map to it, and writes the name and address below. The navigate button passes the same
 * coordinates to NavigatorActivity, and the call button appears only when a phone number was
 * given.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.galdarix.staff.client.R;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;

/**
 * One place on the map (extras longitude, latitude, shopName, address, optional phone): a marker
 * on it with the map centred there, its name and address below, with buttons to navigate there
 * and to call.
 */
public class SingleMarkerOnMapActivity extends BaseActionBarActivity {
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.shop_address)
    TextView info;
    @BindView(R.id.action_navigate)
    Button navigate;
    @BindView(R.id.to_call)
    Button call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing coordinate defaults to 0, so without extras the marker lands at latitude 0,
        // longitude 0.
        final double longitude = getIntent().getDoubleExtra("longitude", 0);
        final double latitude = getIntent().getDoubleExtra("latitude", 0);
        String name = extractIntentStringExtra("shopName");
        String address = extractIntentStringExtra("address");
        final String phone = extractIntentStringExtra("phone");

        // The @BindView fields are used only after this call.
        setContentView(R.layout.activity_single_marker_on_map);
        // Without a shopName, the title falls back to the generic string.
        setTitle(name == null ? getString(R.string.single_marker_title) : name);
        setCanShowHomeButton(true);
        // With name "Shop" and address "Main St", the text is "Shop\nMain St". With an empty
        // address it is just "Shop", and with no name it is "\nMain St".
        info.setText((name == null ? "" : name) + (TextUtils.isEmpty(address) ? "" : "\n" + address));
        navigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SingleMarkerOnMapActivity.this, NavigatorActivity.class)
                        .putExtra("longitude", longitude).putExtra("latitude", latitude));
            }
        });
        // With no phone, the call button keeps the visibility set in the layout and gets no
        // listener.
        if (!TextUtils.isEmpty(phone)) {
            call.setVisibility(View.VISIBLE);
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
            });
        }

        // LatLng takes latitude first, which is the reverse of the extras' read order above.
        LatLng place = new LatLng(latitude, longitude);
        BaiduMap map = mapView.getMap();
        map.addOverlay(new MarkerOptions().position(place).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker)));
        map.animateMapStatus(MapStatusUpdateFactory.newLatLng(place));
    }

    @Override
    public void getMessage(TranObject o) {
    }
}
