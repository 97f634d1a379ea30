/*
 * Fetches the fence list for one device and hands the result or failure to the attached
 * ISchoolGuardView. It builds a signed request from version, method name, token and IMEI, and runs
 * it off the main thread, delivering the result on the main thread.
 */
package com.fennovel.hddparent.pages.main.mine.security.school;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.FenceBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolGuardPresenter extends BasePresenter<ISchoolGuardView> {
    public void queryFences(String token, String imei) {
        // This map exists only to compute the signature; its four values must match the arguments
        // passed to the API call, or the sign will not match the request.
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "queryGeozoneInfoByUserId");
        params.put("token", token);
        params.put("imei", imei);
        String sign = SecurityUtil.getSign(params);

        ApiManager.getInstance().getApiService()
                .queryGeozoneInfoByUserId("1", "queryGeozoneInfoByUserId", token, imei, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<List<FenceBean>>() {
                    // Failures, including the NO_DATA code, go straight to the view, which decides
                    // between an empty list and the error page.
                    @Override
                    public void onFailure(int code, String message) {
                        get().onFenceListFailed(code, message);
                    }

                    @Override
                    public void onNext(List<FenceBean> fenceBeans) {
                        get().showFences(fenceBeans);
                    }
                });
    }
}
