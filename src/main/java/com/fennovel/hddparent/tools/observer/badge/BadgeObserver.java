/*
 * Callback for a badge change, sent newest first by BadgeObservable.
 */
package com.fennovel.hddparent.tools.observer.badge;

import com.fennovel.hddparent.tools.observer.BaseObserver;

public interface BadgeObserver extends BaseObserver{
    void onBadgeChanged();
}
