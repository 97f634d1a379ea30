package com.fennovel.hddparent.pages.device;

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

/**
 * 学生卡列表页面 Presenter：读取当前账号绑定的学生卡
 */
public class DeviceListPresenter extends BasePresenter<IDeviceListView> {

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
