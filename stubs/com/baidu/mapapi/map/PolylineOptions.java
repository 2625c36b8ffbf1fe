// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.PolylineOptions): a line through points;
// with no renderer, its colour and width are taken and ignored.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> points = new ArrayList<>();

    public PolylineOptions() {
    }

    /** The line needs at least two points. */
    public PolylineOptions points(List<LatLng> points) {
        if (points == null || points.size() < 2) {
            throw new IllegalArgumentException("a polyline needs at least 2 points");
        }
        this.points = new ArrayList<>(points);
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions width(int width) {
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
