/*
 * Callbacks a reset-password screen gets from its presenter: a lifecycle binder for requests and
 * the reset's success or error outcome.
 */
package com.fennovel.hddparent.pages.start.reset;

import com.fennovel.common.base.BaseView;
import com.trello.rxlifecycle3.LifecycleTransformer;

public interface IResetPasswordView extends BaseView {

    <T> LifecycleTransformer<T> bindLifecycle();

    void onPasswordResetSuccess();

    void onPasswordResetError(int errorCode, String errorMessage);
}
