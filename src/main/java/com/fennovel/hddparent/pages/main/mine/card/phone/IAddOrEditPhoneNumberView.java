/*
 * View callbacks for the add/edit phone screen. Failures are split between delete and save, and
 * bindLifecycle ties requests to the screen's lifecycle.
 */
package com.fennovel.hddparent.pages.main.mine.card.phone;

import com.fennovel.common.base.BaseView;
import com.trello.rxlifecycle3.LifecycleTransformer;

public interface IAddOrEditPhoneNumberView extends BaseView {
    void onOperationFailed(int code, String message);

    void onSettingFailed(int code, String message);

    void onPhoneSettingSuccess();

    void onPhoneDeleteSuccess();

    <T> LifecycleTransformer<T> bindLifecycle();
}
