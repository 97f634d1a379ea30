/*
 * Sends the new password for a phone and code to the server and reports the outcome to the view.
 * It builds a parameter map, derives a signature from it, then calls the resetPassword endpoint
 * with the same values as separate arguments. Results are observed on the main thread and bound to
 * the view's lifecycle.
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

public class ResetPasswordPresenter extends BasePresenter<IResetPasswordView> {

    /**
     * The password goes through SecurityUtil.MD5 once, and that value is both signed and sent. The
     * map and the call arguments must stay in step, or the signature covers different data than
     * the request carries.
     */
    public void resetPassword(String phone, String pwd, String code) {
        String encryptPass = SecurityUtil.MD5(pwd);
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "resetPassword");
        params.put("phone", phone);
        params.put("password", encryptPass);
        params.put("code", code);
        // Signature over all request parameters
        String sign = SecurityUtil.getSign(params);
        ApiManager.getInstance().getApiService().resetPassword("1", "resetPassword", phone, encryptPass, code, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<String>() {
                    @Override
                    public void onNext(String data) {
                        get().onPasswordResetSuccess();
                    }

                    @Override
                    public void onFailure(final int error_code, final String message) {
                        get().onPasswordResetError(error_code, message);
                    }
                });
    }
}
