package com.fennovel.hddparent.pages.main.mine.setting.account.verification.password;

import com.fennovel.common.base.BaseView;
import com.trello.rxlifecycle3.LifecycleTransformer;

/**
 * description: 密码验证界面View
 *
 */
public interface IPasswordVerificationView extends BaseView {

    /**
     * 密码验证成功
     */
    void onPasswordValidated();

    /**
     * 生命周期绑定
     */
    <T> LifecycleTransformer<T> bindLifecycle();

    /**
     * 验证错误回调
     * @param errorCode errorCode
     * @param message message
     */
    void onPasswordError(int errorCode, String message);
}
