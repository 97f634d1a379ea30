/*
 * Renames the student bound to a device by sending a signed remote request. The result goes back
 * to the attached name view on the main thread. The request is tied to that view's lifecycle
 * through bindLifecycle.
 */
package com.fennovel.hddparent.pages.main.mine.info;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 宝贝姓名逻辑处理
 */
public class BabyNamePresenter extends BasePresenter<IBabyNameView> {

    /**
     * Token and imei are read by the calling screen and passed in; name is the new value to save.
     */
    public void updateBabyName(String token, String imei, String name) {
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "updateStudentByImei");
        params.put("token", token);
        params.put("imei", imei);
        params.put("name", name);
        // The signature covers exactly the values sent in the call below, so changing a sent value
        // or key means changing both places.
        String sign = SecurityUtil.getSign(params);
        ApiManager.getInstance().getApiService()
                .updateStudentByImei("1", "updateStudentByImei", token, imei, name, "", sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {

                    @Override
                    public void onFailure(int statusCode, String message) {
                        get().onNameSaveFailed(statusCode, message);
                    }

                    // Reports the locally requested name rather than anything from the response
                    // body, which is ignored.
                    @Override
                    public void onNext(Object o) {
                        get().onNameSaved(name);
                    }
                });
    }
}
