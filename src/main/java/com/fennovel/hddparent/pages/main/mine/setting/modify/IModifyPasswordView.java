/*
 * Callbacks ModifyPasswordPresenter uses to report the outcome of a password change and to bind
 * its request to the screen's lifecycle.
 */
package com.fennovel.hddparent.pages.main.mine.setting.modify;

import com.fennovel.common.base.BaseView;
import com.trello.rxlifecycle3.LifecycleTransformer;

public interface IModifyPasswordView extends BaseView {

    void showError(int code, String msg);

    void onModifySuccess();

    <T> LifecycleTransformer<T> bindLifecycle();
}
