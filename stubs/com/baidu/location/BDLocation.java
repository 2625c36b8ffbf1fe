// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): one position fix, as
// handed to BDLocationListener by LocationClient.
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;
    private long time;

    public BDLocation() {
    }

    public BDLocation(double latitude, double longitude, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** When the fix was taken, in milliseconds since the epoch. */
    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "BDLocation{latitude=" + latitude + ", longitude=" + longitude + ", time=" + time + "}";
    }
}
