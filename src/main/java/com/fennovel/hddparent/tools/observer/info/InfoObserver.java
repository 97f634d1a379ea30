/*
 * Callbacks fired by InfoObservable when the info is reset or changed.
 */
package com.fennovel.hddparent.tools.observer.info;

import com.fennovel.hddparent.tools.observer.BaseObserver;

public interface InfoObserver extends BaseObserver {
    void onInfoReset();
    void onInfoChanged();
}
