// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Circle): a circle of a radius in metres.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Circle extends Overlay {

    LatLng center;
    int radius;
    int fillColor;
    Stroke stroke;

    Circle() {
    }

    public LatLng getCenter() {
        return center;
    }

    public int getRadius() {
        return radius;
    }
}
