/*
 * Loads the class schedule for the student bound to a device by sending a signed getClassTable
 * request. On the main thread it hands either the list or the failure code and message to the
 * schedule view, and the request is bound to that view's lifecycle.
 */
package com.fennovel.hddparent.pages.main.mine.schedule;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.ClassScheduleBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassSchedulePresenter extends BasePresenter<IClassScheduleView> {

    /**
     * Called once on start and again on each reload; each call makes a new, independent request.
     */
    public void loadSchedule(String token,String imei) {
        Map<String, String> mapSign = new HashMap<>();
        mapSign.put("ver", "1");
        mapSign.put("method", "getClassTable");
        mapSign.put("token", token);
        mapSign.put("imei", imei);
        // The signature covers the same four values passed to getClassTable, so adding or changing
        // a sent parameter means changing this map too.
        String sign = SecurityUtil.getSign(mapSign);
        ApiManager.getInstance().getApiService()
                .getClassTable("1","getClassTable",token,imei,sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<List<ClassScheduleBean>>() {
                    @Override
                    public void onFailure(int statusCode, String message) {
                        get().onScheduleError(statusCode, message);
                    }

                    // The list is passed through unchanged; the activity shows it with setNewData.
                    @Override
                    public void onNext(List<ClassScheduleBean> classScheduleBeans) {
                        get().onScheduleLoaded(classScheduleBeans);
                    }
                });
    }

}
