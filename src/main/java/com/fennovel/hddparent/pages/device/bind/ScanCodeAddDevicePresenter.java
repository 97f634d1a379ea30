/*
 * Issues the scan page's bind and bind-application requests and reports outcomes to
 * IScanCodeAddDeviceView. Each method fills a map with the request values, signs it with
 * SecurityUtil.getSign, and passes the same values plus the sign to the API service. Work
 * subscribes on the computation scheduler and results are observed on the main thread, because the
 * view reacts by touching dialogs and the scanner. get().bindLifecycle() ends each subscription
 * with the view's lifecycle.
 */
package com.fennovel.hddparent.pages.device.bind;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码绑定设备页面控制层
 */
public class ScanCodeAddDevicePresenter extends BasePresenter<IScanCodeAddDeviceView> {

    /**
     * 提交绑定设备的申请
     *
     * @param imei 设备IMEI号
     * @param accessToken token
     * @param phone 当前登录用户手机号
     * @param name  绑定申请人名称
     */
    public void submitBindApply(String imei, String accessToken, String phone, String name) {
        // Signs ver, method, token, imei, phone and applicantName. A HashMap keeps no insertion
        // order, so the order of these puts carries no meaning.
        Map<String, String> signMap = new HashMap<>();
        signMap.put("ver", "1");
        signMap.put("method", "addBindApplyMember");
        signMap.put("token", accessToken);
        signMap.put("imei", imei);
        signMap.put("phone", phone);
        signMap.put("applicantName", name);

        String sign = SecurityUtil.getSign(signMap);
        ApiManager.getInstance().getApiService()
                .addBindApplyMember("1", "addBindApplyMember",
                        accessToken, imei, phone, name, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    // A failure only shows a toast. Decoding was already resumed by
                    // onApplicantNameConfirmed when this request was sent.
                    @Override
                    public void onFailure(int errorCode, String error) {
                        get().showError(errorCode, error);
                    }

                    // Any emitted value counts as a submitted application, and the payload is
                    // ignored.
                    @Override
                    public void onNext(Object o) {
                        get().onApplySuccess();
                    }
                });
    }

    /**
     * 绑定设备
     *
     * @param imei 设备IMEI号
     * @param accessToken token
     */
    public void bindDevice(String imei, String accessToken) {

        // 请求参数签名
        Map<String, String> signMap = new HashMap<>();
        // The signature covers ver, method, token and imei, the same four values passed to
        // insertUserDeviceRelation.
        signMap.put("ver", "1");
        signMap.put("method", "insertUserDeviceRelation");
        signMap.put("token", accessToken);
        signMap.put("imei", imei);
        String sign = SecurityUtil.getSign(signMap);

        // The view has already stopped decoding when this request is sent, so only the callbacks
        // below restart scanning.
        ApiManager.getInstance().getApiService()
                .insertUserDeviceRelation("1", "insertUserDeviceRelation", accessToken, imei, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    // Failures go to onBindError, where code 10030 opens the tips dialog and other
                    // codes show a toast and call startSpot again.
                    @Override
                    public void onFailure(int errorCode, String error) {
                        get().onBindError(errorCode, error);
                    }

                    // Any emission counts as a bind, and the view then leaves for MainActivity.
                    @Override
                    public void onNext(Object o) {
                        get().onBindSuccess();
                    }
                });
    }
}
