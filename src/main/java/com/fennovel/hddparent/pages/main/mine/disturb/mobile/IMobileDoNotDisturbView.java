/*
 * Callbacks that MobileDoNotDisturbPresenter uses to deliver the list load and delete outcomes;
 * bindLifecycle ties each request to the screen's lifecycle.
 */
package com.fennovel.hddparent.pages.main.mine.disturb.mobile;

import com.fennovel.common.base.BaseView;
import com.fennovel.hddparent.pages.entity.MobileDisturbBean;
import com.trello.rxlifecycle3.LifecycleTransformer;

public interface IMobileDoNotDisturbView extends BaseView {
    void onDisturbLoaded(MobileDisturbBean bean);

    void onLoadFailed(int code, String message);

    void onDeleteSuccess();

    void onDeleteFailed(int code, String message);

    <T> LifecycleTransformer<T> bindLifecycle();
}
