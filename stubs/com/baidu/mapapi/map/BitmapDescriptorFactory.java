// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptorFactory): makes marker
// images; with no renderer the image is not loaded.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
