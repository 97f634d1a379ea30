/*
 * Sends the two requests behind the mine tab, unbinding a device and loading the device list, and
 * hands each result to the IMineView. Each method signs a map of its parameters with SecurityUtil.
 * It calls the API on the computation scheduler, delivers the result on the Android main thread,
 * and ends the request with the view's lifecycle through bindLifecycle.
 */
package com.fennovel.hddparent.pages.main.mine;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.DeviceBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MinePresenter extends BasePresenter<IMineView> {

    public void untieDevice(String token, String imei) {
        Map<String, String> params = new HashMap<>();
        // The signature is computed over these map entries, while the call passes the same values
        // as separate arguments, so any parameter change must be made in both places.
        params.put("ver", "1");
        params.put("method", "untyingUserDeviceRelation");
        params.put("token", token);
        params.put("imei", imei);
        String sign = SecurityUtil.getSign(params);
        ApiManager.getInstance().getApiService()
                .untyingUserDeviceRelation("1", "untyingUserDeviceRelation", token, imei, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {

                    // A failure goes to the generic showError toast; any successful response,
                    // whatever its body, goes to onUnbound.
                    @Override
                    public void onFailure(int code, String msg) {
                        get().showError(code, msg);
                    }

                    @Override
                    public void onNext(Object o) {
                        get().onUnbound();
                    }

                });
    }

    /**
     * The result reaches onDeviceListLoaded, which also handles a null or empty list, or
     * onDeviceListError, which stops the loading indicators.
     */
    public void loadDeviceList(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "queryBindEquipmentList");
        params.put("token", token);
        String sign = SecurityUtil.getSign(params);
        ApiManager.getInstance().getApiService()
                .queryBindEquipmentList("1", "queryBindEquipmentList", token, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<List<DeviceBean>>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        get().onDeviceListError(code, msg);
                    }

                    @Override
                    public void onNext(List<DeviceBean> deviceBeans) {
                        get().onDeviceListLoaded(deviceBeans);
                    }

                });
    }
}
