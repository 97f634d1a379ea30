/*
 * Sends the two SMS-code requests for the message verification page and reports each outcome to
 * the view. Both methods build a parameter map and sign it with SecurityUtil.getSign. They then
 * pass the same values one by one, plus the signature, to the API service. The response is
 * observed on the main thread and tied to the view's lifecycle.
 */
package com.fennovel.hddparent.pages.main.mine.setting.account.verification.message;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 短信验证界面Presenter
 *
 */
public class MessageVerificationPresenter extends BasePresenter<IMessageVerificationView> {

    /**
     * 发送验证码
     * @param phone phone
     */
    public void sendCaptcha(String phone){
        // The map exists only to compute the signature; its keys and values must match the
        // arguments given to getCaptcha, or the signature no longer describes the request.
        Map<String,String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "captcha");
        params.put("phone", phone);
        String sign = SecurityUtil.getSign(params);
        ApiManager.getInstance()
                .getApiService().getCaptcha("1", "captcha", phone, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        get().onCaptchaSent();
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        get().onCaptchaError(errorCode, message);
                    }
                });

    }

    /**
     * 验证
     * @param phone phone
     * @param code code
     */
    public void validateCaptcha(String phone, String code){
        // Signed the same way as sendCaptcha, with the entered code added; the success callback
        // hands that same code back to the view.
        Map<String,String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "validateCaptcha");
        params.put("phone", phone);
        params.put("code", code);
        String sign = SecurityUtil.getSign(params);
        ApiManager.getInstance()
                .getApiService().validateCaptcha("1", "validateCaptcha", phone, code, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        get().onValidateSuccess(code);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        get().onValidateError(errorCode, message);
                    }
                });
    }
}
