/*
 * Sends the danger zone list and delete requests for one card and forwards each answer to
 * ISecurityView. Each request puts its parameters in a map, signs the map with
 * SecurityUtil.getSign, then passes the same values plus the signature to the API service. Work
 * runs on the computation scheduler, results are delivered on the main thread, and the view's
 * lifecycle transformer cuts them off when the screen goes away.
 */
package com.fennovel.hddparent.pages.main.mine.security.custom;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.SecurityBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityPresenter extends BasePresenter<ISecurityView> {

    /**
     * 学生卡的自定义危险区域列表
     */
    public void queryDangerZones(String token, String imei) {
        // The map is only used to compute the signature, so its values must be the same as the
        // arguments passed to the call below; a parameter added to the call must be added here
        // too.
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "queryDangerZoneList");
        params.put("token", token);
        params.put("imei", imei);
        String sign = SecurityUtil.getSign(params);

        ApiManager.getInstance().getApiService()
                .queryDangerZoneList("1", "queryDangerZoneList", token, imei, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<List<SecurityBean>>() {
                    // Every failure goes to the view with its code unchanged, including 400 for no
                    // zones; the view decides what each code means.
                    @Override
                    public void onFailure(int code, String msg) {
                        get().onDangerZonesFailed(code, msg);
                    }

                    @Override
                    public void onNext(List<SecurityBean> securityBeans) {
                        get().showDangerZones(securityBeans);
                    }
                });
    }

    /**
     * 删除一个危险区域
     */
    public void deleteDangerZone(String token, String imei, String geozoneId) {
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "deleteDangerZone");
        params.put("token", token);
        params.put("imei", imei);
        params.put("geozoneId", geozoneId);
        String sign = SecurityUtil.getSign(params);

        ApiManager.getInstance().getApiService()
                .deleteDangerZone("1", "deleteDangerZone", token, imei, geozoneId, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        get().onDeleteFailed(code, msg);
                    }

                    // The response body is ignored; any item counts as a successful delete.
                    @Override
                    public void onNext(Object o) {
                        get().onDeleteSuccess();
                    }
                });
    }
}
