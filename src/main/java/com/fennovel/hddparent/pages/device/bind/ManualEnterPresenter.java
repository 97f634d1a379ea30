/*
 * Sends the manual bind page's two network requests and passes their outcomes to IManualEnterView.
 * Each method puts the request values into a map, signs it with SecurityUtil.getSign, then sends
 * the same values plus the sign through the API service. Requests subscribe on the computation
 * scheduler and are observed on the main thread, so the view callbacks may touch the UI.
 * get().bindLifecycle() ties each subscription to the view's lifecycle.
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
 * 手动输入IMEI绑定设备页面控制层
 */
public class ManualEnterPresenter extends BasePresenter<IManualEnterView> {

    /**
     * 提交绑定设备的申请
     *
     * @param imei 设备IMEI号
     * @param accessToken token
     * @param phone 当前登录用户手机号
     * @param name  绑定申请人名称
     */
    public void submitBindApply(String imei, String accessToken, String phone, String name) {
        // Signs ver, method, token, phone, imei and applicantName. The call below sends the same
        // values, with "1" and the method name repeated as literals that must stay equal to the
        // map entries.
        Map<String, String> signMap = new HashMap<>();
        signMap.put("ver", "1");
        signMap.put("method", "addBindApplyMember");
        signMap.put("token", accessToken);
        signMap.put("phone", phone);
        signMap.put("imei", imei);
        signMap.put("applicantName", name);

        String sign = SecurityUtil.getSign(signMap);
        ApiManager.getInstance().getApiService()
                .addBindApplyMember("1", "addBindApplyMember",
                        accessToken, imei, phone, name, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    // A failed application only shows the message through showError. Unlike
                    // bindDevice, no error code is handled specially here.
                    @Override
                    public void onFailure(int errorCode, String error) {
                        get().showError(errorCode, error);
                    }

                    // Treats any emitted value as success and ignores the payload.
                    @Override
                    public void onNext(Object o) {
                        get().onApplySuccess();
                    }
                });
    }

    /**
     * 绑定设备
     *
     * @param imei        设备IMEI号
     * @param accessToken token
     */
    public void bindDevice(String imei, String accessToken) {

        // 请求参数签名
        Map<String, String> signMap = new HashMap<>();
        // The signature covers only ver, method, token and imei, the four values sent next to
        // sign.
        signMap.put("ver", "1");
        signMap.put("method", "insertUserDeviceRelation");
        signMap.put("token", accessToken);
        signMap.put("imei", imei);
        String sign = SecurityUtil.getSign(signMap);

        ApiManager.getInstance().getApiService()
                .insertUserDeviceRelation("1", "insertUserDeviceRelation", accessToken, imei, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    // Forwards every failure, with its code, to onBindError, which chooses between
                    // the tips dialog and a toast.
                    @Override
                    public void onFailure(int errorCode, String error) {
                        get().onBindError(errorCode, error);
                    }

                    // Any emission means the device is bound, and the payload is not read.
                    @Override
                    public void onNext(Object o) {
                        get().onBindSuccess();
                    }
                });

    }
}
