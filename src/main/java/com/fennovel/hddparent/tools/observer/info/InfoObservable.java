/*
 * Keeps one shared instance, created lazily by get() with double-checked locking, which relays two
 * events to registered InfoObserver instances: the info changed, or the info was reset.
 */
package com.fennovel.hddparent.tools.observer.info;

import com.fennovel.hddparent.tools.observer.BaseObservable;

public class InfoObservable extends BaseObservable<InfoObserver> {
    public static volatile InfoObservable instance;

    public static InfoObservable get() {
        if (instance == null) {
            synchronized (InfoObservable.class){
                if (instance == null ){
                    instance = new InfoObservable();
                }
            }
        }
        return instance;

    }

    /**
     * The loop runs from the highest index down, so if an observer leaves the list during its
     * callback, the entries still to be visited keep their indices.
     */
    public void notifyInfoChanged() {
        for (int i = observers.size() -1;i >= 0 ; i--) {
            observers.get(i).onInfoChanged();
        }
    }

    public void notifyInfoReset(){
        for (int i = observers.size() -1;i >= 0 ; i--) {
            observers.get(i).onInfoReset();
        }
    }
}
