/*
 * Builds and sends the two signed requests of the new-phone page and passes each result back to
 * the view. Each call puts ver, method and the business values into a map for
 * SecurityUtil.getSign, then passes the same values to ApiService. The request runs on the
 * computation scheduler and its results arrive on the main thread. The view's lifecycle
 * transformer is composed in, so results stop once the page's bound lifecycle ends.
 */
package com.fennovel.hddparent.pages.main.mine.setting.account.verification.account;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 新手机号页面 Presenter：给新号码发验证码，提交修改
 */
public class NewAccountPresenter extends BasePresenter<INewAccountView> {

    public void requestCaptcha(String phone) {
        // The map must mirror the form fields except sign; a key or value that differs from the
        // call arguments gives a signature that does not match the request sent.
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "captcha");
        params.put("phone", phone);
        String sign = SecurityUtil.getSign(params);
        ApiManager.getInstance().getApiService()
                .getCaptcha("1", "captcha", phone, sign)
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

    public void updatePhone(String token, String phone, String code) {
        // Signs token, phone and code together with ver and method, the same five fields
        // updatePhone posts besides sign.
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "updatePhone");
        params.put("token", token);
        params.put("phone", phone);
        params.put("code", code);
        String sign = SecurityUtil.getSign(params);
        ApiManager.getInstance().getApiService()
                .updatePhone("1", "updatePhone", token, phone, code, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        get().onPhoneChanged(phone);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        get().onPhoneChangeFailed(errorCode, message);
                    }
                });
    }
}
