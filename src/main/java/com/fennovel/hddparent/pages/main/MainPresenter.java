/*
 * Sends two signed requests for the home screen. Each request builds a parameter map that
 * SecurityUtil signs, runs on a computation thread and delivers its result on the main thread.
 * Results go to the view, and both requests are bound to the view's lifecycle so no callback
 * arrives after it ends.
 */
package com.fennovel.hddparent.pages.main;

import android.util.Log;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.AdminBean;
import com.fennovel.hddparent.pages.entity.VersionBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页 Presenter：查询最新版本、当前学生卡的管理员信息（待审核申请数）
 */
public class MainPresenter extends BasePresenter<IMainView> {

    public void checkVersion(String token) {
        // The map holds the same values that are passed to the API call, so the sign covers what
        // is sent; keep the two in step when parameters change.
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "getNewestVersion");
        params.put("token", token);
        String sign = SecurityUtil.getSign(params);
        ApiManager.getInstance().getApiService()
                .getNewestVersion("1", "getNewestVersion", token, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<VersionBean>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        // 查不到新版本不打扰用户
                        Log.d("MainPresenter", "checkVersion: " + code + " " + msg);
                    }

                    // The result goes to the view, which shows an update dialog only for a newer
                    // version name.
                    @Override
                    public void onNext(VersionBean versionBean) {
                        get().onNewestVersion(versionBean);
                    }
                });
    }

    public void fetchAdmin(String token, String imei) {
        // Same signing scheme as checkVersion, with imei added to both the map and the call.
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put("method", "getApplyUnreadList");
        params.put("token", token);
        params.put("imei", imei);
        String sign = SecurityUtil.getSign(params);
        ApiManager.getInstance().getApiService()
                .getApplyUnreadList("1", "getApplyUnreadList", token, imei, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<AdminBean>() {

                    // A failure is only logged; the stored admin data and the badge stay as they
                    // were.
                    @Override
                    public void onFailure(int code, String msg) {
                        Log.d("MainPresenter", "fetchAdmin: " + code + " " + msg);
                    }

                    // The view stores the result and refreshes the badge.
                    @Override
                    public void onNext(AdminBean adminBean) {
                        get().onAdminLoaded(adminBean);
                    }
                });
    }
}
