/*
 * Sends the signed queryFootprint request for one card and one day and routes the outcome to
 * IFootprintView. The request runs on the computation scheduler, is observed on the main thread
 * and is bound to the view's lifecycle. The requested date is captured by both callbacks and
 * passed back, so the view can discard replies for a day no longer selected.
 */
package com.fennovel.hddparent.pages.main.location.footprint;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.FootstepsBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FootprintPresenter extends BasePresenter<IFootprintView> {

    /**
     * 学生卡某天的足迹，date 为 yyyy-MM-dd
     */
    public void queryFootprint(String token, String imei, String date) {
        // This map only feeds SecurityUtil.getSign; the same values are passed positionally to
        // queryFootprint, so changing a parameter means changing both places identically.
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "queryFootprint");
        map.put("token", token);
        map.put("imei", imei);
        map.put("date", date);
        String sign = SecurityUtil.getSign(map);
        // get() is called when the chain is built and again inside each callback, so the view must
        // still be attached at both points.
        ApiManager.getInstance().getApiService().queryFootprint("1", "queryFootprint", token, imei, date, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<List<FootstepsBean>>() {
                    @Override
                    public void onNext(List<FootstepsBean> footsteps) {
                        get().onFootprintLoaded(date, footsteps);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        get().onFootprintError(date, code, msg);
                    }
                });
    }
}
