/*
 * Immutable coordinate holding a Baidu LatLng and copies of its latitude and longitude; convert()
 * returns a new instance converted from GPS coordinates.
 */
package com.fennovel.baidu.byo;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

/**
 * 地图坐标
 */
public class MyLatLng {

    public final LatLng mLatLng;
    public final double latitude;
    public final double longitude;

    public MyLatLng(double latitude, double longitude) {
        this(new LatLng(latitude, longitude));
    }

    /**
     * Reads the fields from latLng directly, so a null latLng throws here.
     */
    public MyLatLng(LatLng latLng) {
        this.mLatLng = latLng;
        this.latitude = latLng.latitude;
        this.longitude = latLng.longitude;
    }

    /**
     * 把GPS坐标(WGS-84)转换为百度坐标(BD-09)
     */
    public MyLatLng convert() {
        return new MyLatLng(new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(mLatLng).convert());
    }
}
