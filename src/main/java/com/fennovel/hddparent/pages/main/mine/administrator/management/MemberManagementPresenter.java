/*
 * Sends the two signed requests of member management, queryBindMemberList and
 * updateBindMemberRelation. Each one builds a map only to compute the signature, then passes the
 * same values positionally to the API service. The request subscribes on the computation
 * scheduler, observes on the main thread and is composed with the view's lifecycle transformer.
 * Results are forwarded to IMemberManagementView, with the server's code and message on failure.
 */
package com.fennovel.hddparent.pages.main.mine.administrator.management;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.MemberBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberManagementPresenter extends BasePresenter<IMemberManagementView> {

    /**
     * 获取学生卡的绑定成员
     */
    public void loadMembers(String token, String imei) {
        // The signature covers exactly these keys and values; queryBindMemberList must receive the
        // same token and imei, in this order, or the signature will not match what is sent.
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "queryBindMemberList");
        map.put("token", token);
        map.put("imei", imei);
        String sign = SecurityUtil.getSign(map);
        ApiManager.getInstance().getApiService().queryBindMemberList("1", "queryBindMemberList", token, imei, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<List<MemberBean>>() {
                    @Override
                    public void onNext(List<MemberBean> list) {
                        get().onMemberListLoaded(list);
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        get().onLoadFailed(code, errorMessage);
                    }
                });
    }

    /**
     * 成员（phone）只保留 imeis（逗号分隔）这些学生卡，管理员名下的其余学生卡都解绑
     */
    public void updateMemberDevices(String token, String phone, String imeis) {
        // imeis is signed as the joined string received, so the caller's comma-separated value is
        // sent unchanged.
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "updateBindMemberRelation");
        map.put("token", token);
        map.put("phone", phone);
        map.put("imeis", imeis);
        String sign = SecurityUtil.getSign(map);
        ApiManager.getInstance().getApiService().updateBindMemberRelation("1", "updateBindMemberRelation", token, phone, imeis, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        get().onUnbindSuccess();
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        get().onUnbindFailed(code, errorMessage);
                    }
                });
    }
}
