/*
 * Makes the two SOS requests: loadSosNumbers queries the instruction of type "sos", and
 * saveSosNumbers sends a filled-in instruction back under its id. Each builds a parameter map,
 * signs it with SecurityUtil.getSign, sends the same values through the ApiService, and reports
 * the outcome to the attached ISosSettingView. Both call get() when subscribing, so a view must be
 * attached. The stream is bound to the view through bindLifecycle.
 */
package com.fennovel.hddparent.pages.main.mine.card.sos;

import com.fennovel.common.base.BasePresenter;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.net.AppRemoteSubscriber;
import com.fennovel.hddparent.pages.entity.InstructionBean;
import com.fennovel.hddparent.tools.utils.SecurityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class SosSettingPresenter extends BasePresenter<ISosSettingView> {

    /**
     * 获取 SOS 号码
     */
    public void loadSosNumbers(String token, String imei) {
        // The map repeats the positional arguments below so the sign covers what is sent.
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "queryInstructionByType");
        map.put("token", token);
        map.put("imei", imei);
        map.put("type", "sos");
        String sign = SecurityUtil.getSign(map);
        // Work runs off the main thread and results come back on the main thread, where the view
        // callbacks update widgets.
        ApiManager.getInstance().getApiService().queryInstructionByType("1", "queryInstructionByType", token, imei, "sos", sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<InstructionBean>() {
                    @Override
                    public void onNext(InstructionBean bean) {
                        get().onSosLoaded(bean);
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        get().onLoadFailed(code, errorMessage);
                    }
                });
    }

    /**
     * 保存 SOS 号码：param 为各个号码依次以 ; 分隔，空号码留空
     */
    public void saveSosNumbers(String token, String imei, String param, String instructionId) {
        Map<String, String> map = new HashMap<>();
        map.put("ver", "1");
        map.put("method", "sendInstruction");
        map.put("token", token);
        map.put("imei", imei);
        // For example "123;;456", built by the screen with one field per slot.
        map.put("param", param);
        // Must be the id from an earlier loadSosNumbers; the screen does not call this without
        // one.
        map.put("instructionId", instructionId);
        String sign = SecurityUtil.getSign(map);
        ApiManager.getInstance().getApiService().sendInstruction("1", "sendInstruction", token, imei, param, instructionId, sign)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(get().bindLifecycle())
                .subscribe(new AppRemoteSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        get().onSaveSuccess();
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        get().onSaveFailed(code, errorMessage);
                    }
                });
    }
}
