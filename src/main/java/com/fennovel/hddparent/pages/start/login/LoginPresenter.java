/*
 * Logs a user in by sending the phone number and the SecurityUtil.MD5 form of the password to the
 * login API. The outcome goes back to the ILoginView from get(). The request runs on a computation
 * thread and its results arrive on the Android main thread. It is bound to the view's lifecycle
 * through bindLifecycle.
 */
package com.fennovel.hddparent.pages.start.login;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.LoginBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面的P层
 *
 */
public class LoginPresenter extends BasePresenter<ILoginView> {

    public void login(String phone, String password) {
        String md5Password = SecurityUtil.MD5(password);
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "login");
        params.put("phone", phone);
        params.put("password", md5Password);
        // The signed map holds the same ver, method, phone and password values that the call below
        // sends, so the sign is built over exactly the fields in the request.
        String sign = SecurityUtil.getSign(params);

        // The compose step applies the view's RxLifecycle transformer, which ends the subscription
        // at the view's matching lifecycle event, so no callback reaches a finished view.
        ApiManager.getInstance().getApiService()
                .login("1", "login",
                        sign, phone,
                        md5Password
                )
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<LoginBean>() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        get().onLoginFailed(errorCode, errorMessage);
                    }

                    @Override
                    public void onNext(LoginBean responseBody) {
                        get().onLoginSuccess(responseBody);
                    }
                });
    }
}
