/*
 * Callbacks that SettingPresenter uses to report sign-out and account-deletion results, plus the
 * lifecycle binding it applies to each request.
 */
package com.fennovel.hddparent.pages.main.mine.setting;

import com.fennovel.common.base.BaseView;
import com.trello.rxlifecycle3.LifecycleTransformer;

public interface ISettingView extends BaseView {
    void onSignOutFailed(int errCode, String message);

    void onSignOutSuccess();

    void onLogoutFailed(int errCode, String message);

    <T> LifecycleTransformer<T> bindLifecycle();

    void onLogoutSuccess();
}
