// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Polygon): a closed shape through points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polygon extends Overlay {

    List<LatLng> points;
    int fillColor;
    Stroke stroke;

    Polygon() {
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
