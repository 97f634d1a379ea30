/*
 * Callback with no arguments, fired when the map has finished loading.
 */
package com.fennovel.baidu.listener;

/**
 * 地图加载完成监听
 */
public interface JimiOnMapLoadedListener {

    void onMapLoaded();
}
