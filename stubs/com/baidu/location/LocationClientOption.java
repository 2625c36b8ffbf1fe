// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): the request
// settings LocationClient follows (GPS, repeat interval); the mode and coordinate type are taken
// and ignored.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    private boolean openGps;
    private int scanSpan;

    public LocationClientOption() {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    /** The coordinate system the caller expects, e.g. "bd09ll". */
    public void setCoorType(String coorType) {
    }

    /** Milliseconds between fixes; below 1000 a single fix is reported. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}
