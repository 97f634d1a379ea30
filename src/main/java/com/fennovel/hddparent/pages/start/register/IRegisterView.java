/*
 * Callbacks that RegisterPresenter uses to report captcha and registration results, plus the
 * lifecycle transformer it binds its requests to.
 */
package com.fennovel.hddparent.pages.start.register;

import com.fennovel.common.base.BaseView;
import com.trello.rxlifecycle3.LifecycleTransformer;

/**
 * 注册页面的V层
 *
 */
public interface IRegisterView extends BaseView {

    void showRegisterSuccess(String userId);

    void showCodeSent();

    <T> LifecycleTransformer<T> bindLifecycle();

    void onCaptchaError(int code, String msg);

    void onRegisterError(int code, String msg);
}
