package com.fennovel.hddparent.pages.main.mine.administrator;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.AdminBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

public class BoundMemberPresenter extends BasePresenter<IBoundMemberView> {

    public void fetchUnreadApplies(String token, String imei) {
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "getApplyUnreadList");
        map.put("token", token);
        map.put("imei", imei);
        String sign = SecurityUtil.getSign(map);
        ApiManager.getInstance().getApiService()
                .getApplyUnreadList("1", "getApplyUnreadList", token, imei, sign)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<AdminBean>() {
                    @Override
                    public void onFailure(int errorCode, String error) {
                        get().showError(errorCode, error);
                    }
                    @Override
                    public void onNext(AdminBean result) {
                        get().onAdminLoaded(result);
                    }
                });
    }

}
