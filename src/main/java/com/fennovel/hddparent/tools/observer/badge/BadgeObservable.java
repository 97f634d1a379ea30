/*
 * Process-wide registry that signals badge changes to badge observers, newest first.
 */
package com.fennovel.hddparent.tools.observer.badge;

import com.fennovel.hddparent.tools.observer.BaseObservable;

public class BadgeObservable extends BaseObservable<BadgeObserver> {

    public static volatile BadgeObservable instance;

    /**
     * Double-checked locking on the volatile field creates the single instance lazily, so threads
     * that race here still get the same object.
     */
    public static BadgeObservable get() {
        if (instance == null) {
            synchronized (BadgeObservable.class) {
                if (instance == null) {
                    instance = new BadgeObservable();
                }
            }
        }
        return instance;
    }

    public void notifyBadgeChanged() {
        for (int position = observers.size() - 1; position >= 0; position--) {
            observers.get(position).onBadgeChanged();
        }
    }
}
