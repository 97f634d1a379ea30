/*
 * Converts a MyLatLng to a screen pixel point through the Baidu Projection held in mProjection.
 */
package com.fennovel.baidu.byo;

import android.graphics.Point;

import com.baidu.mapapi.map.Projection;

/**
 * 坐标与屏幕像素的转换
 */
public class MyProjection {

    public Projection mProjection;

    public Point toScreenLocation(MyLatLng latLng) {
        return mProjection.toScreenLocation(latLng.mLatLng);
    }
}
