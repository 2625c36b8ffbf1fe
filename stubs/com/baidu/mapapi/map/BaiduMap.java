// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap). There is no map renderer: the
// map keeps its overlays in a list and its centre point, and asks its MapView to redraw.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    private final MapView mapView;
    private final List<OverlayOptions> overlays = new ArrayList<>();
    private LatLng center;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    /** Removes every overlay. */
    public void clear() {
        overlays.clear();
        mapView.invalidate();
    }

    public void addOverlay(OverlayOptions options) {
        if (options != null) {
            overlays.add(options);
            mapView.invalidate();
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        if (update != null && update.getTarget() != null) {
            center = update.getTarget();
            mapView.invalidate();
        }
    }

    public List<OverlayOptions> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    /** The point the map was last centred on, or null. */
    public LatLng getCenter() {
        return center;
    }
}
