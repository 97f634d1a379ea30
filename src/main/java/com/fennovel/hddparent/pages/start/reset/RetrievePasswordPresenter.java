/*
 * Talks to the server for the phone-and-code step: asking for a code to be sent and checking a
 * code the user entered. Each method builds a parameter map, signs it with SecurityUtil.getSign,
 * and calls the matching endpoint with the same values passed as separate arguments. Results reach
 * the view on the main thread, bound to its lifecycle.
 */
package com.fennovel.hddparent.pages.start.reset;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class RetrievePasswordPresenter extends BasePresenter<IRetrievePasswordView> {


    /**
     * On success the view receives the code passed in here, not anything from the response, whose
     * payload is ignored. Failures go to onValidateCodeError.
     */
    public void validateCaptcha(final String phone, final String code) {
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "validateCaptcha");
        params.put("phone", phone);
        params.put("code", code);
        String sign = SecurityUtil.getSign(params);

        ApiManager.getInstance().getApiService().validateCaptcha("1", "validateCaptcha", phone, code, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    @Override
                    public void onNext(Object data) {
                        get().onCodeValidated(code);
                    }

                    @Override
                    public void onFailure(final int error_code, final String message) {
                        get().onValidateCodeError(error_code, message);
                    }
                });
    }

    /**
     * The map's method value is captcha, and it must match what is passed to requestCaptcha
     * because the signature is computed from the map. Success shows a fixed message, and failures
     * go to onCaptchaError, which also ends the countdown.
     */
    public void requestCaptcha(final String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "captcha");
        params.put("phone", phone);
        String sign = SecurityUtil.getSign(params);
        ApiManager.getInstance().getApiService().requestCaptcha("1", "captcha", phone, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<String>() {
                    @Override
                    public void onNext(String data) {
                        get().showMessage("验证码已发送");
                    }

                    @Override
                    public void onFailure(final int error_code, final String message) {
                        get().onCaptchaError(error_code, message);
                    }
                });
    }
}
