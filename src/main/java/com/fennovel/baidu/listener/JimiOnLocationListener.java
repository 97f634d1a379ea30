/*
 * Callback receiving a new location as MyLatLng with its address text.
 */
package com.fennovel.baidu.listener;

import com.fennovel.baidu.byo.MyLatLng;

/**
 * 定位监听
 */
public interface JimiOnLocationListener {

    void onLocationChanged(MyLatLng latLng, String address);
}
