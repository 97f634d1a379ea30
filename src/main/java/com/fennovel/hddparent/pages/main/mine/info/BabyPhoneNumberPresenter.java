/*
 * Sends a signed request that updates the phone number stored for the student bound to a device
 * IMEI. The outcome goes to the phone-number view on the main thread, and the request is bound to
 * that view's lifecycle.
 */
package com.fennovel.hddparent.pages.main.mine.info;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 宝贝电话逻辑处理
 */
public class BabyPhoneNumberPresenter extends BasePresenter<IBabyPhoneNumberView> {

    /**
     * The sim argument is the new phone number, already checked by the activity.
     */
    public void updatePhoneNumber(String token, String imei, String sim) {
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "updateSimByImei");
        params.put("token", token);
        params.put("imei", imei);
        params.put("sim", sim);
        // Signed over the same ver, method, token, imei and sim values passed to updateSimByImei
        // below; both must stay in step.
        String sign = SecurityUtil.getSign(params);
        ApiManager.getInstance().getApiService()
                .updateSimByImei("1", "updateSimByImei", token, imei, sim, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {

                    @Override
                    public void onFailure(int statusCode, String message) {
                        get().onSaveFailed(statusCode, message);
                    }

                    // Echoes back the number that was sent, since the response body is not used.
                    @Override
                    public void onNext(Object o) {
                        get().onPhoneSaved(sim);
                    }
                });
    }
}
