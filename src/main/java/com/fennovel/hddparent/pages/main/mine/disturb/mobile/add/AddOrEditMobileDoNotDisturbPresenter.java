/*
 * Builds and sends the signed add and update requests for a do-not-disturb period. Each method
 * fills a map with the request parameters and signs it with SecurityUtil.getSign. It then calls
 * the API service with the same values plus the sign, runs the call on the computation scheduler
 * and delivers the result on the main thread. The subscription is bound to the view's lifecycle,
 * and each outcome is reported to the matching view callback.
 */
package com.fennovel.hddparent.pages.main.mine.disturb.mobile.add;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AddOrEditMobileDoNotDisturbPresenter extends BasePresenter<IAddOrEditMobileDoNotDisturbView> {
    public void addDoNotDisturb(String token, String imei, String days, String startTime, String endTime) {
        Map<String, String> map = new HashMap<>();
        // The sign is computed over exactly these map entries, so every value here must match the
        // argument passed to the API call below.
        map.put("ver", "1");
        map.put("method", "sendAttendClassInvisible");
        map.put("token", token);
        map.put("imei", imei);
        map.put("days", days);
        map.put("type", "add");
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        String sign = SecurityUtil.getSign(map);
        ApiManager
                .getInstance()
                .getApiService()
                .addAttendClassInvisible("1", "sendAttendClassInvisible", token, imei, days, "add", startTime, endTime, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        get().onAddSuccess();
                    }

                    // Called by AppRemoteSubscriber on error; forwards the code and message to the
                    // view, which shows the message.
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        get().onAddFailed(errorCode, errorMsg);
                    }
                });
    }

    public void updateDoNotDisturb(String token, String imei, String days, String indexs, String startTime, String endTime, String oldDays) {
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "sendAttendClassInvisible");
        map.put("token", token);
        map.put("imei", imei);
        map.put("days", days);
        // Update requests also carry indexs and oldDays and use type "update"; both appear in the
        // map and in the call, so the sign covers them.
        map.put("indexs", indexs);
        map.put("type", "update");
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("oldDays", oldDays);
        String sign = SecurityUtil.getSign(map);
        ApiManager
                .getInstance()
                .getApiService()
                .updateAttendClassInvisible("1", "sendAttendClassInvisible", token, imei, days, indexs, "update", startTime, endTime, oldDays, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        get().onUpdateSuccess();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        get().onUpdateFailed(errorCode, errorMsg);
                    }
                });
    }
}
