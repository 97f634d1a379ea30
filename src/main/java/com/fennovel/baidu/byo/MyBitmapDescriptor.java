/*
 * Wraps a Baidu map BitmapDescriptor built from an Android view or a drawable resource id;
 * MyMarkerOptions.icon passes mBitmapDescriptor on to the marker.
 */
package com.fennovel.baidu.byo;

import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

/**
 * 标记图标
 */
public class MyBitmapDescriptor {

    public BitmapDescriptor mBitmapDescriptor;

    /** A null view gives no icon. */
    public MyBitmapDescriptor(View view) {
        mBitmapDescriptor = BitmapDescriptorFactory.fromView(view);
    }

    public MyBitmapDescriptor(int resId) {
        mBitmapDescriptor = BitmapDescriptorFactory.fromResource(resId);
    }
}
