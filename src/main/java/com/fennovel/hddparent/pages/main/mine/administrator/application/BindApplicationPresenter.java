package com.fennovel.hddparent.pages.main.mine.administrator.application;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.BindBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindApplicationPresenter extends BasePresenter<IBindApplicationView> {

    public void fetchAllApplies(String token) {
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "selectAllApplyList");
        map.put("token", token);
        String sign = SecurityUtil.getSign(map);
        ApiManager.getInstance().getApiService()
                .selectAllApplyList("1", "selectAllApplyList", token, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<List<BindBean>>() {
                    @Override
                    public void onFailure(int errorCode, String error) {
                        get().onListLoadError(errorCode, error);
                    }
                    @Override
                    public void onNext(List<BindBean> result) {
                        get().onListLoaded(result);
                    }
                });
    }

    public void updateApplyStatus(String token, String status, String applyId, int position) {
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "updateStatusById");
        map.put("token", token);
        map.put("status", status);
        map.put("applyId", applyId);
        String sign = SecurityUtil.getSign(map);
        ApiManager.getInstance().getApiService()
                .updateStatusById("1", "updateStatusById", token, status, applyId, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    @Override
                    public void onFailure(int errorCode, String error) {
                        get().onStatusUpdateError(errorCode, error);
                    }
                    @Override
                    public void onNext(Object o) {
                        get().onStatusUpdateSuccess(position);
                    }
                });
    }

    public void deleteApply(String token, String applyId, int position) {
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "deleteApplyById");
        map.put("token", token);
        map.put("applyId", applyId);
        String sign = SecurityUtil.getSign(map);
        ApiManager.getInstance().getApiService()
                .deleteApplyById("1", "deleteApplyById", token, applyId, sign)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    @Override
                    public void onFailure(int errorCode, String error) {
                        get().onDeleteError(errorCode, error);
                    }
                    @Override
                    public void onNext(Object o) {
                        get().onDeleteSuccess(position);
                    }
                });
    }

    public void reapply(String token, String applyId, int position) {
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "againApply");
        map.put("token", token);
        map.put("applyId", applyId);
        String sign = SecurityUtil.getSign(map);
        ApiManager.getInstance().getApiService()
                .againApply("1", "againApply", token, applyId, sign)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    @Override
                    public void onFailure(int errorCode, String error) {
                        get().onAgainApplyError(errorCode, error);
                    }
                    @Override
                    public void onNext(Object o) {
                        get().onAgainApplySuccess(position);
                    }
                });
    }

}
