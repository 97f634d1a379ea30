/*
 * Fluent wrapper over Baidu MarkerOptions that also keeps the position as MyLatLng, which
 * getPosition() returns instead of reading mMarkerOptions.
 */
package com.fennovel.baidu.byo;

import com.baidu.mapapi.map.MarkerOptions;

/**
 * 标记参数
 */
public class MyMarkerOptions {

    public MarkerOptions mMarkerOptions = new MarkerOptions();
    public MyLatLng position;

    public MyMarkerOptions position(MyLatLng latLng) {
        position = latLng;
        mMarkerOptions.position(latLng.mLatLng);
        return this;
    }

    public MyMarkerOptions icon(MyBitmapDescriptor descriptor) {
        mMarkerOptions.icon(descriptor.mBitmapDescriptor);
        return this;
    }

    public MyLatLng getPosition() {
        return position;
    }
}
