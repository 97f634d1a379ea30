/*
 * Makes the two do-not-disturb requests: loadDoNotDisturb fetches the periods together with the
 * per-day availability, and deleteDoNotDisturb removes one period by its indexs. Each signs its
 * parameter map with SecurityUtil.getSign and sends the same values through the ApiService. The
 * result reaches IMobileDoNotDisturbView on the main thread, bound to the view's lifecycle. get()
 * is called when subscribing, so a view must be attached.
 */
package com.fennovel.hddparent.pages.main.mine.disturb.mobile;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.MobileDisturbBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MobileDoNotDisturbPresenter extends BasePresenter<IMobileDoNotDisturbView> {

    /**
     * 获取免打扰时段和一周各天能否再加时段
     */
    public void loadDoNotDisturb(String token, String imei) {
        // Only the common fields are signed here, mirroring the arguments to
        // queryAttendClassInvisible.
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "queryAttendClassInvisible");
        map.put("token", token);
        map.put("imei", imei);
        String sign = SecurityUtil.getSign(map);
        ApiManager.getInstance().getApiService().queryAttendClassInvisible("1", "queryAttendClassInvisible", token, imei, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<MobileDisturbBean>() {
                    // Null lists inside the bean are left for the view to replace with empty ones.
                    @Override
                    public void onNext(MobileDisturbBean bean) {
                        get().onDisturbLoaded(bean);
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        get().onLoadFailed(code, errorMessage);
                    }
                });
    }

    /**
     * 删除一个免打扰时段
     */
    public void deleteDoNotDisturb(String token, String imei, String indexs) {
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "deleteAttendClassInvisible");
        map.put("token", token);
        map.put("imei", imei);
        // indexs comes from the tapped row's getIndexs and identifies the period to remove.
        map.put("indexs", indexs);
        String sign = SecurityUtil.getSign(map);
        ApiManager.getInstance().getApiService().deleteAttendClassInvisible("1", "deleteAttendClassInvisible", token, imei, indexs, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        get().onDeleteSuccess();
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        get().onDeleteFailed(code, errorMessage);
                    }
                });
    }
}
