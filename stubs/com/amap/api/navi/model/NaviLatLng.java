// Stand-in for the AMap navigation SDK (com.amap.api.navi.model.NaviLatLng): a navigation point,
// latitude first.
package com.amap.api.navi.model;

public class NaviLatLng {

    private final double latitude;
    private final double longitude;

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
