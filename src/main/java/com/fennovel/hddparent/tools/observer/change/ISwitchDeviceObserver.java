package com.fennovel.hddparent.tools.observer.change;

import com.fennovel.hddparent.tools.observer.BaseObserver;

/**
 * @Description: 切换设备观察者接口
 */
public interface ISwitchDeviceObserver extends BaseObserver {
    /**
     * 设备被切换回调
     */
    void onDeviceSwitched();
}
