package com.fennovel.hddparent.pages.start.login;

import com.fennovel.common.base.BaseView;
import com.fennovel.hddparent.pages.entity.LoginBean;
import com.trello.rxlifecycle3.LifecycleTransformer;

/**
 * View contract that LoginPresenter reports to; LoginActivity implements it.
 */
public interface ILoginView extends BaseView {

    <T> LifecycleTransformer<T> bindLifecycle(); // 绑定生命周期

    void onLoginSuccess(LoginBean loginBean); // 登录成功

    /**
     * LoginActivity shows only errorMsg and ignores errorCode.
     */
    void onLoginFailed(int errorCode, String errorMsg); // 登录失败
}
