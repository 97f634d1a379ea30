/*
 * Checks the entered password with the server and reports the result to the password verification
 * view. The password is MD5-hashed and signed together with ver, method, token and phone, then
 * sent along with the signature. The reply is observed on the main thread and bound to the view's
 * lifecycle.
 */
package com.fennovel.hddparent.pages.main.mine.setting.account.verification.password;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 密码验证界面Presenter
 *
 */
public class PasswordVerificationPresenter extends BasePresenter<IPasswordVerificationView> {

    /**
     * 密码验证
     * @param token token
     * @param phone phone
     * @param password password
     */
    public void validatePassword(String token, String phone, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "validatePassword");
        params.put("token", token);
        params.put("phone", phone);
        // The hashed password, not the plain one, is what gets signed; the request below hashes it
        // again so both carry the same value, and the two must stay in step.
        params.put("password", SecurityUtil.MD5(password));
        String sign = SecurityUtil.getSign(params);
        ApiManager.getInstance()
                .getApiService().validatePassword("1", "validatePassword", token, phone, SecurityUtil.MD5(password), sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    // Success carries no data the page needs; any emitted item counts as a
                    // validated password.
                    @Override
                    public void onNext(Object o) {
                        get().onPasswordValidated();
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        get().onPasswordError(errorCode, message);
                    }
                });
    }
}
