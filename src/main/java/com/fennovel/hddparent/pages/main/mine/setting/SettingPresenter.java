/*
 * Sends the two account requests for the settings screen and reports each result back to the view.
 * Each method builds a parameter map, signs it with SecurityUtil, and then calls the API with the
 * same values plus the signature. The request is subscribed on the computation scheduler, observed
 * on the main thread and bound to the view's lifecycle through bindLifecycle. onFailure and onNext
 * are routed to the view's matching failed and success callbacks.
 */
package com.fennovel.hddparent.pages.main.mine.setting;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class SettingPresenter extends BasePresenter<ISettingView> {
    public void logoutAccount(String phone, String token) {
        Map<String,String> temp = new HashMap<>();
        temp.put("ver","1");
        temp.put("method", "logoutAccount");
        temp.put("token",token);
        temp.put("phone",phone);
        // The signature covers ver, method, token and phone, so these map values must match the
        // arguments passed to logoutAccount below.
        String sign = SecurityUtil.getSign(temp);
        ApiManager.getInstance().getApiService()
                .logoutAccount("1", "logoutAccount", token, phone,sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    @Override
                    public void onFailure(int errCode, String message) {
                        get().onLogoutFailed(errCode,message);
                    }

                    @Override
                    public void onNext(Object o) {
                        get().onLogoutSuccess();
                    }
                });
    }

    public void signOut(String token, String refreshToken) {
        Map<String,String> temp = new HashMap<>();
        temp.put("ver","1");
        temp.put("method", "logout");
        temp.put("token",token);
        temp.put("refreshToken",refreshToken);
        // Here the signature covers refreshToken instead of phone, and the logout call takes sign
        // before the two tokens rather than last.
        String sign = SecurityUtil.getSign(temp);
        ApiManager.getInstance().getApiService()
                .logout("1", "logout", sign, token, refreshToken)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    @Override
                    public void onFailure(int errCode, String message) {
                        get().onSignOutFailed(errCode,message);
                    }

                    @Override
                    public void onNext(Object o) {
                        get().onSignOutSuccess();
                    }
                });
    }


}
