/*
 * Callbacks for an admin change or removal, sent by AdminObservable.
 */
package com.fennovel.hddparent.tools.observer.admin;

import com.fennovel.hddparent.tools.observer.BaseObserver;

public interface AdminObserver extends BaseObserver{
    void onAdminChanged();
    void onAdminRemoved();
}
