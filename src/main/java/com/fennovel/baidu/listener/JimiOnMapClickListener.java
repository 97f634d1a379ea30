/*
 * Callback with no arguments, fired when the map is clicked.
 */
package com.fennovel.baidu.listener;

/**
 * 地图点击监听
 */
public interface JimiOnMapClickListener {

    void onMapClick();
}
