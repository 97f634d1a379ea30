/*
 * Fetches the devices bound to a phone number for the device-selection view. It signs the request
 * fields, sends the request through the shared API service, and hands either the list or the
 * failure to the view on the main thread, tied to the view's lifecycle.
 */
package com.fennovel.hddparent.pages.main.mine.administrator.management.add.device;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.BindDeviceBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectDevicePresenter extends BasePresenter<ISelectDeviceView> {

    public void loadBindDevices(String token, String phone) {
        // The map holds the same ver, method, token and phone values that the request sends. A
        // field changed in one place must be changed in the other, or the sign will not cover what
        // is sent.
        Map<String, String> signMap = new HashMap<>();
        signMap.put("ver", "1");
        signMap.put("method", "getBindImeiRelationByUser");
        signMap.put("token", token);
        signMap.put("phone", phone);
        String sign = SecurityUtil.getSign(signMap);
        ApiManager.getInstance().getApiService().getBindImeiRelationByUser(
                "1",
                "getBindImeiRelationByUser",
                token,
                phone,
                sign
        ).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<List<BindDeviceBean>>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        get().showLoadError(code, msg);
                    }

                    @Override
                    public void onNext(List<BindDeviceBean> deviceBeans) {
                        get().showDeviceList(deviceBeans);
                    }
                });
    }
}
