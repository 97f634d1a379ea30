/*
 * Sends the captcha and registration requests for the register page and reports each result to the
 * IRegisterView from get(). Each method builds a parameter map, signs it with SecurityUtil.getSign
 * and passes the same values plus the sign to the API. The request runs on a computation thread,
 * results come back on the main thread, and the subscription is tied to the view's lifecycle.
 * requestCaptcha should come first, since register needs the code the user receives.
 */
package com.fennovel.hddparent.pages.start.register;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenter extends BasePresenter<IRegisterView> {


    /**
     * Signs the fixed version, method name "captcha" and phone. The response body is ignored on
     * success, and only showCodeSent is called.
     */
    public void requestCaptcha(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "captcha");
        params.put("phone", phone);
        String sign = SecurityUtil.getSign(params);

        ApiManager.getInstance().getApiService()
                .getCaptcha("1", "captcha",
                        phone,sign)
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<String>() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        get().onCaptchaError(errorCode, errorMessage);
                    }

                    @Override
                    public void onNext(String responseBody) {
                        get().showCodeSent();
                    }
                });
    }

    /**
     * The password is passed through SecurityUtil.MD5 once. The result is both signed and sent, so
     * the two always match.
     */
    public void register(String phone, String password, String captcha) {
        String md5Password = SecurityUtil.MD5(password);
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "register");
        params.put("phone", phone);
        params.put("password", md5Password);
        params.put("code", captcha);
        // The signed map holds all five request values. The captcha travels under the key "code".
        String sign = SecurityUtil.getSign(params);

        ApiManager.getInstance().getApiService()
                .register("1", "register",
                        phone,
                        md5Password,
                        captcha,sign
                )
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<String>() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        get().onRegisterError(errorCode, errorMessage);
                    }

                    @Override
                    public void onNext(String responseBody) {
                        get().showRegisterSuccess(responseBody);
                    }
                });
    }
}
