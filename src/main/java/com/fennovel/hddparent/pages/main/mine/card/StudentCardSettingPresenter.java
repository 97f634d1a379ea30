/*
 * Sends the signed queryInstructionList request for one card and forwards the list or the failure
 * to IStudentCardSettingView. The request subscribes on the computation scheduler, delivers on the
 * main thread and is composed with the view's lifecycle transformer.
 */
package com.fennovel.hddparent.pages.main.mine.card;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.StudentCardSettingListBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentCardSettingPresenter extends BasePresenter<IStudentCardSettingView> {

    /**
     * 获取学生卡的更多设置（名称与指令 id）
     */
    public void loadSettingList(String token, String imei) {
        // The signature is computed over these values; queryInstructionList must receive the same
        // token and imei in the same order.
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "queryInstructionList");
        map.put("token", token);
        map.put("imei", imei);
        String sign = SecurityUtil.getSign(map);
        // The callbacks call get() again when the result arrives, so the lifecycle binding is what
        // keeps them from running after the view ends.
        ApiManager.getInstance().getApiService().queryInstructionList("1", "queryInstructionList", token, imei, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<List<StudentCardSettingListBean>>() {
                    @Override
                    public void onNext(List<StudentCardSettingListBean> list) {
                        get().onSettingListLoaded(list);
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        get().onLoadFailed(code, errorMessage);
                    }
                });
    }
}
