/*
 * Callback for a map status change that receives the wrapped status when the change starts, while
 * it runs and when it finishes.
 */
package com.fennovel.baidu.listener;

import com.fennovel.baidu.byo.MyChangeMapStatus;

/**
 * 地图状态变化监听
 */
public interface JimiOnMapStatusChangeListener {

    void onMapStatusChangeStart(MyChangeMapStatus status);

    void onMapStatusChange(MyChangeMapStatus status);

    void onMapStatusChangeFinish(MyChangeMapStatus status);
}
