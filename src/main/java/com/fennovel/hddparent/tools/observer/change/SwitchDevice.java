/*
 * Keeps one shared instance, created on first use by get() with double-checked locking on the
 * volatile field, which tells every registered ISwitchDeviceObserver that the device was switched.
 * Observers are called from the last registered to the first.
 */
package com.fennovel.hddparent.tools.observer.change;

import com.fennovel.hddparent.tools.observer.BaseObservable;

public class SwitchDevice extends BaseObservable<ISwitchDeviceObserver> {
    public static volatile SwitchDevice instance;

    public static SwitchDevice get(){
        if (instance == null){
            synchronized (SwitchDevice.class){
                if (instance == null){
                    instance = new SwitchDevice();
                }
            }
        }
        return instance;
    }

    public void notifyDeviceSwitched() {
        for (int i = observers.size() - 1; i >= 0 ; i--) {
            observers.get(i).onDeviceSwitched();
        }
    }
}
