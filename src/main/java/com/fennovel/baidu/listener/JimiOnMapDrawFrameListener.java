/*
 * Callback given the map status, wrapped in MyChangeMapStatus, for each drawn frame.
 */
package com.fennovel.baidu.listener;

import com.fennovel.baidu.byo.MyChangeMapStatus;

/**
 * 地图绘制每一帧的监听
 */
public interface JimiOnMapDrawFrameListener {

    void onMapDrawFrame(MyChangeMapStatus status);
}
