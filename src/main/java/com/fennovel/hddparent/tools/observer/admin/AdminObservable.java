/*
 * Process-wide registry that tells admin observers about admin changes and removals.
 */
package com.fennovel.hddparent.tools.observer.admin;

import com.fennovel.hddparent.tools.observer.BaseObservable;

public class AdminObservable extends BaseObservable<AdminObserver> {

    public static volatile AdminObservable instance;

    public static AdminObservable get() {
        if (instance == null) {
            synchronized (AdminObservable.class) {
                if (instance == null) {
                    instance = new AdminObservable();
                }
            }
        }
        return instance;
    }

    public void notifyAdminChanged() {
        // Walks from last to first, so the newest observers hear first, and one that removes
        // itself during its callback does not make the loop skip another.
        for (int position = observers.size() - 1; position >= 0; position--) {
            observers.get(position).onAdminChanged();
        }
    }

    public void notifyAdminRemoved() {
        for (int position = observers.size() - 1; position >= 0; position--) {
            observers.get(position).onAdminRemoved();
        }
    }
}
