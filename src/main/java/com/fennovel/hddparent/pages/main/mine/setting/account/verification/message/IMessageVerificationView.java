package com.fennovel.hddparent.pages.main.mine.setting.account.verification.message;

import com.fennovel.common.base.BaseView;
import com.trello.rxlifecycle3.LifecycleTransformer;

/**
 * description: 短信验证界面View
 *
 */
public interface IMessageVerificationView extends BaseView {

    /**
     * 验证成功
     */
    void onValidateSuccess(String code);

    /**
     * 验证码已发送
     */
    void onCaptchaSent();

    /**
     * 生命周期绑定
     *
     */
    <T> LifecycleTransformer<T> bindLifecycle();

    /**
     * 验证错误回调
     * @param errorCode errorCode
     * @param message message
     */
    void onValidateError(int errorCode, String message);

    /**
     * 验证码发送错误
     * @param errorCode errorCode
     * @param message message
     */
    void onCaptchaError(int errorCode, String message);
}
