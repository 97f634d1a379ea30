/*
 * Callbacks the new-phone page gets from its presenter: the captcha send result, the phone change
 * result, and a lifecycle transformer the presenter adds to each request.
 */
package com.fennovel.hddparent.pages.main.mine.setting.account.verification.account;

import com.fennovel.common.base.BaseView;
import com.trello.rxlifecycle3.LifecycleTransformer;

/**
 * 新手机号页面视图
 */
public interface INewAccountView extends BaseView {

    <T> LifecycleTransformer<T> bindLifecycle();

    void onCaptchaSent();

    void onCaptchaError(int errorCode, String message);

    void onPhoneChanged(String phone);

    void onPhoneChangeFailed(int errorCode, String message);
}
