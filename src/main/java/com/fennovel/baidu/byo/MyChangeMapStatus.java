/*
 * Carries a Baidu MapStatus to the map status and draw-frame listeners.
 */
package com.fennovel.baidu.byo;

import com.baidu.mapapi.map.MapStatus;

/**
 * 地图状态
 */
public class MyChangeMapStatus {

    public MapStatus mapStatus;
}
