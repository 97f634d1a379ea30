/*
 * Asks the server for one page of safety alarms and routes the outcome back to the bound view.
 * loadAlarmList builds the request parameters and signs them, then sends the same values through
 * the API service. It runs the call off the main thread and delivers the result on the main
 * thread. The subscription is bound to the view's lifecycle, and it forwards data to showAlarms
 * and failures to onLoadError.
 */
package com.fennovel.hddparent.pages.main.alarm.safety;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.AlarmBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 安全提醒Presenter
 * </pre>
 */
public class SafetyReminderPresenter extends BasePresenter<ISafetyReminderView> {

    public void loadAlarmList(String token,String imei,int page) {
        // The signature is computed over these pairs, while the request passes the same values
        // positionally, so a change to one must be mirrored in the other.
        Map<String,String> params = new HashMap<>();
        params.put("ver","1");
        params.put("method","querySafeAlarmInfoList");
        params.put("token",token);
        params.put("imei",imei);
        params.put("currentPage",String.valueOf(page));
        // The page size is fixed at 15 items per request.
        params.put("pageSize","15");
        String sign = SecurityUtil.getSign(params);
        ApiManager.getInstance()
                .getApiService()
                .querySafeAlarmInfoList("1","querySafeAlarmInfoList",token,imei,String.valueOf(page),"15",sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<List<AlarmBean>>() {
                    @Override
                    public void onNext(List<AlarmBean> data) {
                        get().showAlarms(data);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        get().onLoadError(errorCode,errorMessage);
                    }
                });
    }
}
