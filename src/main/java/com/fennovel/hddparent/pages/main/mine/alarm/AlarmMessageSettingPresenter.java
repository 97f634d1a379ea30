/*
 * Calls the alarm setting API for the alarm screen: one request lists a device's alarm types, and
 * another switches one type on or off. Each request signs the same fields it sends, runs the call
 * on the computation scheduler, and reports to the view on the main thread, bound to the view's
 * lifecycle.
 */
package com.fennovel.hddparent.pages.main.mine.alarm;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.AlarmSettingBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmMessageSettingPresenter extends BasePresenter<IAlarmMessageSettingView> {

    public void queryAlarmTypes(String token, String imei) {
        // The map repeats the request's ver, method, token and imei, so the sign is computed over
        // exactly the values that are sent.
        Map<String, String> signMap = new HashMap<>();
        signMap.put("ver", "1");
        signMap.put("method", "queryAlarmType");
        signMap.put("token", token);
        signMap.put("imei", imei);
        String sign = SecurityUtil.getSign(signMap);
        ApiManager.getInstance().getApiService().queryAlarmType(
                "1",
                "queryAlarmType",
                token,
                imei,
                sign
        ).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<List<AlarmSettingBean>>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        get().showQueryError(code, msg);
                    }

                    @Override
                    public void onNext(List<AlarmSettingBean> alarmSettingBeans) {
                        get().showAlarmTypes(alarmSettingBeans);
                    }
                });
    }

    /**
     * position and isOpen are final because the anonymous subscriber captures them to tell the
     * view which row to update and to what state.
     */
    public void updateAlarmPush(String token, String imei, final int position, String alarmType, final boolean isOpen) {
        Map<String, String> signMap = new HashMap<>();
        signMap.put("ver", "1");
        signMap.put("method", "updateAlarmPushSet");
        signMap.put("token", token);
        signMap.put("imei", imei);
        signMap.put("alarmType", alarmType);
        // The status is signed as the string "1" or "0", while the request sends the int 1 or 0.
        // Both must stay the same value for the sign to match the request.
        signMap.put("alarmStatus", isOpen ? "1" : "0");
        String sign = SecurityUtil.getSign(signMap);
        ApiManager.getInstance().getApiService().updateAlarmPushSet(
                "1",
                "updateAlarmPushSet",
                token,
                imei,
                alarmType,
                isOpen ? 1 : 0,
                sign
        ).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        get().showSettingFailed(code, msg, position);
                    }

                    @Override
                    public void onNext(Object o) {
                        get().showSettingSuccess(position, isOpen);
                    }
                });
    }
}
